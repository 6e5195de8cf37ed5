package unnamed;

public class ReportBody {

    private String text;

    private int code;

    private String timestamp = null;

    private String extra;

    public ReportBody() {
    };

    /**
     * Sets the timestamp to the creation time in epoch milliseconds, as a decimal string. The
     * no-arg constructor leaves it null.
     */
    public ReportBody(String text) {

        timestamp = String.valueOf(System.currentTimeMillis());
        setText(text);
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }

    /**
     * Returns null when text was never set or encoding throws, because every exception is caught.
     */
    public String encodeUtf8() {
        try {
            byte[] utf8Bytes = text.getBytes("UTF-8");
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
     * A null value is ignored and the previous text is kept.
     */
    public void setText(String text) {
        if (text != null) {
            this.text = text;
        }
    }
}
