/*
 * Represents a node in a two-level forum tree and flattens that tree into a list. parseList walks
 * the top-level entries and their "childs" arrays, adding each parent and then its children, and
 * each child points back to its parent. isFirLevel and isSecLevel mark the depth. toIdMap indexes
 * the flat list by id for lookup.
 */
package com.jalvotra.caimibbssdk.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BBSSubjectData implements Serializable {
    public String id;
    public String name;
    public boolean isFirLevel; // 是否是第一层
    public boolean isSecLevel; // 是否是第二层
    public boolean hasChildren; // 是否有孩子
    public BBSSubjectData parent; // 父版面
    public String typeId; // 子分类id

    public BBSSubjectData() {
        super();
    }

    public BBSSubjectData(String id, String name, boolean isFirLevel, boolean isSecLevel, boolean hasChildren) {
        this.id = id;
        this.name = name;
        this.isFirLevel = isFirLevel;
        this.isSecLevel = isSecLevel;
        this.hasChildren = hasChildren;
    }

    @Override
    public String toString() {
        return "BBSSubjectData{" +
                "mId='" + id + '\'' +
                ", mName='" + name + '\'' +
                ", mIsFirLevel=" + isFirLevel +
                ", mIsSecLevel=" + isSecLevel +
                ", mHasChildren=" + hasChildren +
                '}';
    }

    /**
     * 是否是二级数据
     */
    public boolean isSecondLevelItem() {
        // True only for entries that parseList built as children (isFirLevel false, isSecLevel
        // true).
        return !isFirLevel && isSecLevel;
    }

    public String getName() {
        return name;
    }

    public static ArrayList<BBSSubjectData> parseList(final JSONArray jsonArray) {
        ArrayList<BBSSubjectData> subjectDataList = new ArrayList<BBSSubjectData>();
        // Reassigned for each top-level entry. Each child references whichever parent instance was
        // current when the child was built.
        BBSSubjectData parentData = null;

        int parentSize = jsonArray.length();
        for (int i = 0; i < parentSize; i++) {
            JSONObject parent = jsonArray.optJSONObject(i);
            if (parent != null) {
                String fId = parent.optString("fid", "");
                String name = parent.optString("fname", "");
                // Created as a first-level entry with hasChildren true. The branch below then sets
                // the flag by whether "childs" is non-empty.
                parentData = new BBSSubjectData(fId, name, true, false, true);
                JSONArray childs = parent.optJSONArray("childs");
                // A parent with no children still goes into the list, with hasChildren set to
                // false.
                if (childs != null && childs.length() > 0) {
                    parentData.hasChildren = true;
                    subjectDataList.add(parentData);
                    int childSize = childs.length();
                    for (int j = 0; j < childSize; j++) {
                        JSONObject child = childs.optJSONObject(j);
                        if (child != null) {
                            String cId = child.optString("fid", "");
                            String cName = child.optString("fname", "");
                            BBSSubjectData childData = new BBSSubjectData(cId, cName, false, true, true);
                            childData.parent = parentData;
                            JSONArray types = child.optJSONArray("types");
                            // Only the "typeid" of the first "types" element is kept as typeId.
                            if (types != null && types.length() > 0) {
                                childData.hasChildren = true;
                                JSONObject typeid = types.optJSONObject(0);
                                childData.typeId = typeid.optString("typeid", "");
                                subjectDataList.add(childData);
                            } else {
                                childData.hasChildren = false;
                                // With no types, the child's own fid serves as its typeId: a child
                                // with fid "12" gets typeId "12".
                                childData.typeId = childData.id;
                                subjectDataList.add(childData);
                            }
                        }
                    }
                } else {
                    parentData.hasChildren = false;
                    subjectDataList.add(parentData);
                }
            }
        }
        return subjectDataList;
    }

    public static HashMap<String, BBSSubjectData> toIdMap(final ArrayList<BBSSubjectData> subjectDataList) {
        HashMap<String, BBSSubjectData> retMap = new HashMap<String, BBSSubjectData>();
        for (BBSSubjectData mSubjectData : subjectDataList) {
            // With duplicate ids, the entry that comes later in the list replaces the earlier one.
            retMap.put(mSubjectData.id, mSubjectData);
        }
        return retMap;
    }
}
