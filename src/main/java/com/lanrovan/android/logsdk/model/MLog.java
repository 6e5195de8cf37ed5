/*
 * Plain log record passed between the store and the uploader. The two-argument constructor stamps
 * the creation time, while the no-arg one leaves every field empty for the store to fill from a
 * row.
 */
package com.lanrovan.android.logsdk.model;

/**
 * One stored log: row id, type, content and creation time (epoch milliseconds as a string).
 */
public class MLog {

    private String content;

    /**
     * Defaults to 0 until setId is called.
     */
    private int id;

    private String time = null;

    private String type;

    public MLog() {
    };

    /**
     * Sets the timestamp to the creation time in epoch milliseconds, as a decimal string. The
     * no-arg constructor leaves it null.
     * The store sets it from the stored row.
     */
    public MLog(String type, String content) {

        time = String.valueOf(System.currentTimeMillis());
        this.type = type;
        // Goes through setContent, so a null content leaves the field null.
        setContent(content);
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns null when content was never set or encoding throws, because every exception is caught.
     */
    public String getContent() {
        try {
            // Encodes and then decodes the text. A null content throws here, ends in the catch,
            // and the method returns null.
            byte[] utf8Bytes = content.getBytes("UTF-8");
            String out = null;
            if(utf8Bytes != null) {
                out = new String(utf8Bytes);
            }
            return out;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * A null value is ignored and the previous content is kept.
     */
    public void setContent(String content) {
        if (content != null) {
            this.content = content;
        }
    }
}
