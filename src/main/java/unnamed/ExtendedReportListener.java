package unnamed;

public interface ExtendedReportListener extends ReportListener {

    void reportStatusWithExtra(int status, String url, Extra extra);

    public interface Extra {
    }
}
