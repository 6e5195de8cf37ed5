/*
 * Parses the "atlist" array of a response into BBSLastAtData items and returns a new LastDataList
 * rather than filling the receiver. A missing array yields an empty list instead of an exception.
 */
package com.jalvotra.caimibbssdk.data;

import com.jalvotra.caimibbssdk.network.JsonConvertable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LastDataList implements JsonConvertable {
    private ArrayList<BBSLastAtData> atItems;

    @Override
    public JsonConvertable fromJson(JSONObject json) {
        return this.parse(json);
    }

    public ArrayList<BBSLastAtData> getAtItems() {
        return atItems;
    }

    public LastDataList() {
    }

    public LastDataList(ArrayList<BBSLastAtData> atItems) {
        this.atItems = atItems;
    }

    public LastDataList parse(JSONObject json) {
        ArrayList<BBSLastAtData> atItems = new ArrayList<BBSLastAtData>();
        JSONArray forumJsonArray = json.optJSONArray("atlist");
        // The null check is part of the loop condition, so a missing "atlist" skips the loop.
        // Entries that are not objects, or that fail to parse, are logged and dropped.
        for (int i = 0; forumJsonArray != null && i < forumJsonArray.length(); i++) {
            try {
                JSONObject forumJsonObject = forumJsonArray.getJSONObject(i);
                atItems.add(new BBSLastAtData(forumJsonObject));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return new LastDataList(atItems);
    }

}
