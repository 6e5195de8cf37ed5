package unnamed;

import java.util.List;

/**
 * Storage for report bodies; loadReports reads at most limit entries.
 */
public interface ReportDao {
    void saveSetting(String key, String value);

    int deleteReports(List<ReportBody> reports);

    List<ReportBody> loadReports(int limit);

    boolean saveReports(List<ReportBody> reports);

    int count();

    void trimTo(int size);
}
