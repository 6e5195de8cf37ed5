/*
 * Lists the device's installed packages that are not system apps, using the context that
 * SDKManager holds, and checks a package name against that list.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lanrovan.lib.common.sdk.SDKManager;

import java.util.ArrayList;
import java.util.List;

public class PackageUtils {

    public static List<PackageInfo> getInstalledUserApps() {
        Context context = SDKManager.getInstance().getContext();
        List<PackageInfo> result = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        // Flags 0 requests basic package info only; the whole list is re-read on every call.
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        for (int i = 0; i < packageInfos.size(); i++) {
            PackageInfo packageInfo = packageInfos.get(i);
            // Bit 1 is ApplicationInfo.FLAG_SYSTEM, so only packages without it are kept.
            if ((packageInfo.applicationInfo.flags & 1) <= 0) {
                result.add(packageInfo);
            }
        }
        return result;
    }

    public static boolean isInstalled(String packageName) {
        // Only non-system apps are searched, so an installed system package gives false.
        for (PackageInfo info : getInstalledUserApps()) {
            if (TextUtils.equals(info.packageName, packageName)) {
                return true;
            }
        }
        return false;
    }
}
