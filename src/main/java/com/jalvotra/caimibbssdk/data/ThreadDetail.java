/*
 * Holds a thread's title, URL, image, and like and favourite state, read from the "thread" object
 * nested inside a response. The JSON constructor starts the strings as empty and returns early on
 * a null argument or a missing "thread", so the counts stay 0 and the flags false. Only the like
 * count and the like flag can be changed after construction.
 */
package com.jalvotra.caimibbssdk.data;

import com.jalvotra.caimibbssdk.network.JsonConvertable;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 帖子点赞收藏相关信息
 */
public class ThreadDetail implements JsonConvertable, Serializable
{
    private String title; // 帖子标题
    private String url; // 帖子地址
    private int likeNum; // 赞
    private int favNum; // 收藏
    private boolean isLiked;// 当前用户是否赞过
    private boolean isFav;// 当前用户是否收藏过
    private String image;// 帖子图片
    
    @Override
    public JsonConvertable fromJson(JSONObject json)
    {
        return this.parse(json);
    }
    
    /**
     * Strings start empty, so toString shows '' rather than null. Counts and flags keep their Java
     * defaults.
     */
    public ThreadDetail()
    {
        this.title = "";
        this.url = "";
        this.image = "";
    }
    
    public ThreadDetail( final JSONObject json)
    {
        this.title = "";
        this.url = "";
        this.image = "";
        
        if(json == null)
        {
            return;
        }
        JSONObject thread = json.optJSONObject("thread");
        if(thread == null)
        {
            return;
        }
        this.title = thread.optString("title", "");
        this.url = thread.optString("url", "");
        this.likeNum = thread.optInt("likenum", 0);
        this.favNum = thread.optInt("favnum", 0);
        // Only the value 1 sets the flag; 0, 2 or a missing key leave it false.
        this.isLiked = 1 == thread.optInt("islike", 0);
        this.isFav = 1 == thread.optInt("isfav", 0);
        this.image = thread.optString("image", "");
        
    }
    

    @Override
    public String toString()
    {
        return "ThreadDetail{" + "title='" + title + '\'' + ", url='" + url + '\'' + ", likenum=" + likeNum + ", favnum=" + favNum
                + ", islike=" + isLiked + ", isfav=" + isFav + ", image='" + image + '\'' + '}';
    }
    
    public int getLikeNum()
    {
        return likeNum;
    }
    
    public void setLikeNum(int likeNum)
    {
        this.likeNum = likeNum;
    }
    
    public boolean isLiked()
    {
        return isLiked;
    }
    
    public void setLiked(boolean liked)
    {
        isLiked = liked;
    }
    
    /**
     * Returns a new instance and leaves the receiver unchanged.
     */
    public ThreadDetail parse(JSONObject json)
    {
        return new ThreadDetail(json);
    }
}
