/*
 * Holds optional settings that ConfigBase's constructor copies over its defaults; a field left
 * null keeps the default. The type parameter is the config a subclass builds, as
 * NetworkConfigBuilder does for NetworkConfig.
 */
package unnamed;

import com.lanrovan.android.monitorsdk.constants.ReportingInteractionMode;
import com.lanrovan.android.monitorsdk.crash.sender.HttpSender;
import com.lanrovan.android.monitorsdk.data.ReportField;

public abstract class ConfigBuilder<T> {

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
}
