package com.jalvotra.caimibbssdk.data;

import com.jalvotra.caimibbssdk.network.JsonConvertable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * User search results read from "searchlist".
 */
public class SearchDataList implements JsonConvertable {
    private ArrayList<BBSSearchAtData> searchItems;

    @Override
    public JsonConvertable fromJson(JSONObject json) {
        return this.parse(json);
    }

    public ArrayList<BBSSearchAtData> getSearchItems() {
        return searchItems;
    }

    public SearchDataList() {
    }

    public SearchDataList(ArrayList<BBSSearchAtData> searchItems) {
        this.searchItems = searchItems;
    }

    public SearchDataList parse(JSONObject json) {
        ArrayList<BBSSearchAtData> searchItems = new ArrayList<BBSSearchAtData>();
        JSONArray forumJsonArray = json.optJSONArray("searchlist");
        // Entries that fail to read are logged and skipped, so the list can be shorter than the
        // array.
        for (int i = 0; i < forumJsonArray.length(); i++) {
            try {
                JSONObject forumJsonObject = forumJsonArray.getJSONObject(i);
                searchItems.add(new BBSSearchAtData(forumJsonObject));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new SearchDataList(searchItems);
    }
}
