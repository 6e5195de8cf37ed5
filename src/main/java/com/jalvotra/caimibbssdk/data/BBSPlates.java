/*
 * Turns the "nav" array of a response into a list of BBSForumData through the JsonConvertable
 * interface. Both fromJson and parse return a new BBSPlates holding the parsed list and leave the
 * receiver unchanged, so callers must use the return value.
 */
package com.jalvotra.caimibbssdk.data;

import com.jalvotra.caimibbssdk.network.JsonConvertable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BBSPlates implements JsonConvertable {
    private ArrayList<BBSForumData> forums;

    @Override
    public JsonConvertable fromJson(JSONObject json) {
        return this.parse(json);
    }

    public ArrayList<BBSForumData> getForums() {
        return forums;
    }

    /**
     * An empty instance used to call parse. Its forums field stays null.
     */
    public BBSPlates() {
    }

    public BBSPlates(ArrayList<BBSForumData> forums) {
        this.forums = forums;
    }

    public BBSPlates parse(JSONObject json) {
        ArrayList<BBSForumData> forums = new ArrayList<BBSForumData>();
        JSONArray forumJsonArray = json.optJSONArray("nav");
        // An entry that is not a JSON object throws inside the try, is logged and skipped, so the
        // result can be shorter than the array.
        for (int i = 0; i < forumJsonArray.length(); i++) {
            try {
                JSONObject forumJsonObject = forumJsonArray.getJSONObject(i);
                forums.add(new BBSForumData(forumJsonObject));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return new BBSPlates(forums);
    }

    @Override
    public String toString() {
        return "BBSPlates{" +
                "list=" + forums +
                '}';
    }
}
