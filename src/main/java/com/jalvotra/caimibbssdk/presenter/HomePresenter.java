/*
 * Splits a forum list into the user's main list and a separate special list, and keeps the main
 * list editable, searchable and flagged when changed. A caller first passes server data to
 * loadForums, which also records the forum ids whose URL paths match the feed and recommend pages.
 * The caller then reads the lists, edits the main list with add, remove and move, and checks
 * isDirty to decide whether to save. The dirty flag goes back to false only through setDirty. The
 * index lookups search only the main list, never the special list.
 */
package com.jalvotra.caimibbssdk.presenter;

import android.net.Uri;

import com.jalvotra.caimibbssdk.data.BBSForumData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomePresenter {

    /**
     * Main list: every loaded forum that is not in the special list, plus any forum added later.
     * It is kept in the order set by sorting and user moves.
     */
    private List<BBSForumData> forumList = new ArrayList<>();
    /**
     * Forums that are not on the user's list but have the move flag set. Kept apart so they never
     * show up in the index lookups.
     */
    private List<BBSForumData> specialForumList = new ArrayList<>();
    /**
     * Stay null until a loaded forum's URL path matches the feed or recommend page.
     */
    private String feedPlateId;
    private String recommendPlateId;
    private boolean dirty = false;

    /**
     * A null or empty input returns early and keeps the lists from the last load, so a failed
     * fetch does not blank the screen. Any other input replaces both lists completely. For each
     * item, the id check runs on every item in input order, so if two forums match the same path,
     * the later one's id wins. Both lists are sorted by the natural order of BBSForumData.
     */
    public void loadForums(List<BBSForumData> forumList) {
        if (forumList != null && !forumList.isEmpty()) {
            this.forumList.clear();
            specialForumList.clear();
            for (int i = 0; i < forumList.size(); i++) {
                BBSForumData data = forumList.get(i);
                if (!data.isMyBook && data.isMove) {
                    specialForumList.add(data);
                } else {
                    this.forumList.add(data);
                }
                updateFeedAndRecommendIds(data);
            }
            Collections.sort(this.forumList);
            Collections.sort(specialForumList);
        }
    }

    public List<BBSForumData> getForums() {
        // Falls back to the default forums only while the main list is empty. Otherwise it returns
        // the live list, so later add, remove and move calls change what callers already hold.
        return forumList.isEmpty() ? BBSForumData.defaultForums() : forumList;
    }

    public List<BBSForumData> getSpecialForums() {
        return specialForumList;
    }

    /**
     * Appends at the end without sorting again, so a new forum stays last until the next load.
     */
    public void addForum(BBSForumData forum) {
        dirty = true;
        forum.isMyBook = true;
        forumList.add(forum);
    }

    public void removeForum(BBSForumData forum) {
        dirty = true;
        forum.isMyBook = false;
        forumList.remove(forum);
    }

    /**
     * Moves one item and shifts the others. Example, moving from 1 to 3 in [A,B,C,D]: inserting B
     * at index 4 gives [A,B,C,D,B], and removing index 1 gives [A,C,D,B]. Moving from 3 to 1:
     * inserting D at index 1 gives [A,D,B,C,D], and removing index 4 (the old item, pushed one
     * step right) gives [A,D,B,C].
     */
    public void moveForum(int from, int to) {
        dirty = true;
        BBSForumData temp = forumList.get(from);
        if (from < to) {
            forumList.add(to + 1, temp);
            forumList.remove(from);
        } else {
            forumList.add(to, temp);
            forumList.remove(from + 1);
        }
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * Turns the int into its decimal text, for example 16104 becomes "16104", so it can be
     * compared with the string forumId. Returns -1 if no forum matches.
     */
    public int indexOfPlateId(int plateId) {
        String plateIdString = String.valueOf(plateId);
        return indexOfPlateIdString(plateIdString);
    }

    public int indexOfPlateIdString(String plateIdString) {
        for (int i = 0; i < forumList.size(); i++) {
            BBSForumData data = forumList.get(i);
            if (data != null && plateIdString.equals(data.forumId)) {
                return i;
            }
        }

        return -1;
    }

    private void updateFeedAndRecommendIds(BBSForumData data) {
        // Matches the path with and without a trailing slash. The query and host are ignored.
        Uri uri = Uri.parse(data.url);
        if (uri.getPath().equals("/m/feed") || uri.getPath().equals("/m/feed/")) {
            feedPlateId = data.forumId;
        }

        if (uri.getPath().equals("/app/recommend") || uri.getPath().equals("/app/recommend/")) {
            recommendPlateId = data.forumId;
        }
    }

    public int indexOfFid(String fid) {
        for (int i = 0; i < forumList.size(); i++) {
            BBSForumData data = forumList.get(i);
            if (data != null && fid.equals(data.forumId)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns an empty string rather than null when no forum in the main list has that ffid.
     */
    public String getForumIdByFfid(String ffid) {
        for (int i = 0; i < forumList.size(); i++) {
            BBSForumData data = forumList.get(i);
            if (data != null && ffid.equals(data.ffid)) {
                return data.forumId;
            }
        }

        return "";
    }

    public String getFeedPlateId() {
        return feedPlateId;
    }

    public String getRecommendPlateId() {
        return recommendPlateId;
    }
}
