/*
 * Parses the "forum" array of a response into a flat list of BBSSubjectData. Before parsing, it
 * stores the raw array text in BStore under "subject_data". As with the other JsonConvertable
 * types here, parse returns a new instance instead of filling the receiver.
 */
package com.jalvotra.caimibbssdk.data;

import com.jalvotra.caimibbssdk.network.JsonConvertable;
import com.jalvotra.caimibbssdk.utils.BStore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BBSSubjectDataList implements JsonConvertable {
    private ArrayList<BBSSubjectData> subjectDatas;

    @Override
    public JsonConvertable fromJson(JSONObject json) {
        return this.parse(json);
    }

    public ArrayList<BBSSubjectData> getSubjectDatas() {
        return subjectDatas;
    }

    public BBSSubjectDataList() {
    }

    public BBSSubjectDataList(ArrayList<BBSSubjectData> subjectDatas) {
        this.subjectDatas = subjectDatas;
    }

    public BBSSubjectDataList parse(JSONObject json) {
        JSONArray forumJsonArray = json.optJSONArray("forum");
        // Stored before parsing, so the cached text is the array exactly as the server sent it.
        BStore.getInstance().put("subject_data", forumJsonArray.toString());
        ArrayList<BBSSubjectData> forums = BBSSubjectData.parseList(forumJsonArray);
        return new BBSSubjectDataList(forums);
    }
}
