/*
 * Process-wide store of the pictures attached to a post, keyed by decimal index strings. Each key
 * maps to a two-element array holding the file name and the extra. count is one past the highest
 * key added and bounds the loops that read the store, so gaps left by remove are skipped.
 * loadAttachments and getPhotoPaths turn the stored names into files through
 * BBSUIHelper.getPhotoFile. Nothing here synchronizes access except getInstance.
 */
package com.jalvotra.caimibbssdk.utils;

import android.content.Context;

import com.jalvotra.caimibbssdk.data.BBSAttachment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The pictures of the post being written: key "0".."count-1" -> photo file name (in the capture
 * directory) and an extra value. One set for the process, shared by the post and picture screens.
 */
public class AttachmentManager {

    private static AttachmentManager instance;

    private final Context context;
    private final Map<String, String[]> entries = new HashMap<String, String[]>();
    private int count;
    private int type;

    private AttachmentManager(Context context) {
        // Keeping the application context lets the single instance outlive the activity that
        // created it.
        this.context = context.getApplicationContext();
    }

    public static synchronized AttachmentManager getInstance(Context context) {
        if (instance == null) {
            instance = new AttachmentManager(context);
        }
        return instance;
    }

    public void clear() {
        entries.clear();
        count = 0;
        type = 0;
    }

    /**
     * Puts a picture under key and counts it.
     */
    public void addAttachment(String key, String fileName, String extra) {
        put(key, fileName, extra);
        // count only grows here: adding key "4" to an empty set makes it 5, and indexes 0 to 3
        // read as empty. A non-numeric key throws NumberFormatException after the entry is already
        // stored.
        count = Math.max(count, Integer.parseInt(key) + 1);
    }

    public void put(String key, String fileName, String extra) {
        // put leaves count unchanged, so a key at or above count is stored but not listed by
        // loadAttachments or getPhotoPaths.
        entries.put(key, new String[]{fileName, extra});
    }

    public void remove(String key) {
        // count is left as it is, so the loops skip the removed index.
        entries.remove(key);
    }

    public String getFileName(String key) {
        String[] entry = entries.get(key);
        return entry == null ? null : entry[0];
    }

    public String getExtra(String key) {
        String[] entry = entries.get(key);
        return entry == null ? null : entry[1];
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        // Lowering count hides higher keys from the loops without deleting them.
        this.count = count;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Fills list with the pictures in key order: url = file name, path = the file's path.
     */
    public void loadAttachments(ArrayList<BBSAttachment> list) {
        list.clear();
        for (int i = 0; i < count; i++) {
            String fileName = getFileName(String.valueOf(i));
            // Missing indexes are skipped; unlike getPhotoPaths, this does not check whether the
            // files exist.
            if (fileName != null) {
                BBSAttachment attachment = new BBSAttachment();
                attachment.setName(fileName);
                attachment.setUrl(fileName);
                attachment.setPath(BBSUIHelper.getPhotoFile(context, fileName).getAbsolutePath());
                list.add(attachment);
            }
        }
    }

    /**
     * The paths of the pictures whose files exist, in key order.
     */
    public ArrayList<String> getPhotoPaths() {
        ArrayList<String> paths = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            String fileName = getFileName(String.valueOf(i));
            File file = fileName == null ? null : BBSUIHelper.getPhotoFile(context, fileName);
            if (file != null && file.exists()) {
                paths.add(file.getAbsolutePath());
            }
        }
        return paths;
    }
}
