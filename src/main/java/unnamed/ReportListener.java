package unnamed;

public interface ReportListener {
    void reportStatus(int status, String url);

    void reportError(Throwable error);
}
