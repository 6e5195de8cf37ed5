/*
 * Holds one forum navigation entry parsed from server JSON, and also builds a built-in default
 * list. The JSON constructor fills fields with optX lookups, so absent keys give empty strings,
 * zeros or false. compareTo delegates to compareByOrder, so sorting a list puts fixed entries
 * ahead of movable ones and orders each group by displayOrder.
 */
package com.jalvotra.caimibbssdk.data;

import com.jalvotra.caimibbssdk.app.BBSApplication;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BBSForumData implements Serializable, Comparable
{
    public String forumId; //栏目 id
    public String url; // 栏目首页
    public String name;// 栏目名
    public boolean isMyBook;// 是否收藏
    public int displayOrder; // 顺序
    public boolean isMove; // 可移动性
    
    public String ffid;// 所属顶级版块 fid
    public String typeId;// 子分类id 默认为0
    
    /**
     * Casts without checking, so an argument that is not a BBSForumData throws ClassCastException.
     */
    @Override
    public int compareTo(Object another)
    {
        return compareByOrder((BBSForumData) another);
    }
    
    public BBSForumData()
    {
        
    }

    public BBSForumData(final JSONObject json)
    {
        if(json != null)
        {
            this.forumId = json.optString("id");
            this.url = json.optString("url");
            this.name = json.optString("name");
            // Flags arrive as integers. Only exactly 1 counts as true, so 2 or a missing key gives
            // false.
            this.isMyBook = json.optInt("ismybook", 0) == 1;
            this.displayOrder = json.optInt("displayorder");
            this.isMove = json.optInt("ismove", 0) == 1;
            
            this.ffid = json.optString("fid");
            JSONArray jsonArray = json.optJSONArray("types");
            // Only the first element of "types" is kept. A missing or empty array falls back to
            // "0".
            this.typeId = (jsonArray == null || jsonArray.length() == 0) ? "0" : jsonArray.optString(0);
        }
    }
    
    @Override
    public String toString()
    {
        return "BBSForumData{" +
                "fid='" + forumId + '\'' +
                ", url='" + url + '\'' +
                ", name='" + name + '\'' +
                ", ismybook=" + isMyBook +
                ", displayorder=" + displayOrder +
                ", ismove=" + isMove +
                ", ffid=" + ffid +
                ", typeid=" + typeId +
                '}';
    }

    /**
     * 按照排序大小进行比较
     *
     * @param another 另外一个
     * @return 顺序比较
     */
    public int compareByOrder(BBSForumData another) {
        // A null other, or a movable other against a fixed this, puts this first; a fixed other
        // against a movable this puts this last; otherwise ascending displayOrder.
        if (another == null
                || (another.isMove && !this.isMove)) {
            return -1;
        }
        if (this.isMove && !another.isMove) {
            return 1;
        }
        // Plain subtraction: orders 3 and 5 give -2, which puts this entry first.
        return this.displayOrder - another.displayOrder;
    }
    
    /**
     * Builds a new single-item list on every call. The one entry is fixed and marked as a
     * favourite, and its URL is built from BBSApplication.getBaseUrl() plus "/m/" at call time.
     */
    public static ArrayList<BBSForumData> defaultForums()
    {
        ArrayList<BBSForumData> dataList = new ArrayList<BBSForumData>(1);
        
        BBSForumData item = new BBSForumData();
        item.forumId = "16281";
        item.url = BBSApplication.getBaseUrl() + "/m/";
        item.name = "推荐";
        item.isMyBook = true;
        item.displayOrder = 1;
        item.isMove = false;
        dataList.add(item);
        
        return dataList;
    }
}
