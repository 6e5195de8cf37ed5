/*
 * Holds the reporting settings shared by each concrete config: how a problem is shown to the user,
 * the silent mode, the dialog message, the HTTP body type and method, the report URL and which
 * report fields to collect. The constructor first assigns fixed defaults, then overwrites each one
 * the builder supplies as non-null. Subclasses such as NetworkConfig therefore get a full set of
 * settings by calling super(builder) before they set their own fields.
 */
package unnamed;

import com.lanrovan.android.monitorsdk.constants.ReportingInteractionMode;
import com.lanrovan.android.monitorsdk.crash.sender.HttpSender;
import com.lanrovan.android.monitorsdk.data.ReportField;

public abstract class ConfigBase {

    //交互模式
    protected ReportingInteractionMode interactionMode;

    //静默模式 默默上报
    protected ReportingInteractionMode silentMode;

    //如果是Dialog 对话框提示
    protected String message;

    //exception to json
    protected HttpSender.Type type;

    //post/put
    protected HttpSender.Method method;

    //report url
    protected String reportUrl;

    protected ReportField[] fields;

    /**
     * Defaults are applied first so that any builder field left null keeps its default. The field
     * list below is a new array for each instance, so changing one config's default list does not
     * touch another's.
     */
    public ConfigBase(ConfigBuilder builder) {
        //初始化
        this.setInteractionMode(ReportingInteractionMode.TOAST);
        this.setSilentMode(ReportingInteractionMode.SILENT);
        this.setReportUrl("http://moblog.example/client/api/sendlog");
        this.setType(HttpSender.Type.JSON);
        this.setMethod(HttpSender.Method.POST);
        this.setMessage("程序异常,请重新打开");
        /*
            崩溃上报项DEFAULT
        */

        fields = new ReportField[] {
                ReportField.DEVICE_ID,
                ReportField.APP_VERSION_NAME,
                ReportField.PACKAGE_NAME,
                ReportField.PHONE_MODEL,
                ReportField.AVAILABLE_MEM_SIZE,
                ReportField.CUSTOM_DATA,
                ReportField.STACK_TRACE_HASH,
                ReportField.STACK_TRACE,
                ReportField.USER_COMMENT,
                ReportField.USER_CRASH_DATE,
                ReportField.IS_SILENT,
                ReportField.THREAD_DETAILS,
                ReportField.BRAND,
        };

        // A null builder keeps every default. A builder can only replace values and can never
        // reset one to null, because each null field is skipped.
        if (builder != null) {

            if (builder.interactionMode != null) {
                this.setInteractionMode(builder.interactionMode);
            }

            if (builder.silentMode != null) {
                this.setSilentMode(builder.silentMode);
            }

            if (builder.message != null) {
                this.setMessage(builder.message);
            }

            if (builder.type != null) {
                this.setType(builder.type);
            }

            if (builder.method != null) {
                this.setMethod(builder.method);
            }

            if (builder.reportUrl != null) {
                this.setReportUrl(builder.reportUrl);
            }

            // The builder's array replaces the default list as a whole. It is stored by reference,
            // not copied, so later edits to that array show up here.
            if (builder.fields != null) {
                this.setFields(builder.fields);
            }
        }
    }

    public ReportingInteractionMode getInteractionMode() {
        return interactionMode;
    }

    public void setInteractionMode(ReportingInteractionMode interactionMode) {
        this.interactionMode = interactionMode;
    }

    public void setSilentMode(ReportingInteractionMode silentMode) {
        this.silentMode = silentMode;
    }


    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public HttpSender.Type getType() {
        return type;
    }

    public void setType(HttpSender.Type type) {
        this.type = type;
    }

    public HttpSender.Method getMethod() {
        return method;
    }

    public void setMethod(HttpSender.Method method) {
        this.method = method;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    /**
     * Returns the stored array itself, so a caller writing into it changes this config's field
     * list.
     */
    public ReportField[] getFields() {
        return fields;
    }

    public void setFields(ReportField[] fields) {
        this.fields = fields;
    }
}
