package unnamed;

import com.lanrovan.android.monitorsdk.crash.util.JSONReportBuilder;
import com.lanrovan.android.monitorsdk.data.ReportField;

import java.util.EnumMap;

import org.json.JSONObject;

/**
 * As with any EnumMap, keys iterate in ReportField declaration order, null keys throw, and null
 * values are allowed.
 */
public class ReportMap extends EnumMap<ReportField, String> {

    public ReportMap() {
        super(ReportField.class);
    }

    public String getValue(ReportField field) {
        return super.get(field);
    }

    public JSONObject toJson() throws JSONReportBuilder.JSONReportException {
        return JSONReportBuilder.buildJSONReport(this);
    }

}
