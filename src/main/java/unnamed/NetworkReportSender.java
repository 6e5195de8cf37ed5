/*
 * Runs the same store-and-upload flow for network reports, keeping them in the net-monitor
 * directory under the .net suffix.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

/**
 * 本地上传网络流量类
 */
public class NetworkReportSender extends FileReportSender {
    public NetworkReportSender(Context context, ConfigBase config, Map<String, String> data) {
        super(context, config, data);
        this.fileSuffix = ".net";
        this.folderName = "net-monitor";
    }
}
