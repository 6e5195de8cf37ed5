/*
 * Fetches the router config through RouterConfigApi and saves the response as
 * neutron_router_config.json, at most once per 30 minutes across all instances. fetch builds the
 * request once and reuses it, passes it to api.fetchRouterConfig, and writes the returned JSON
 * with saveConfigAsync; errors anywhere in the chain are only logged. The static helpers
 * buildParam and parseModules prepare the constructor's arguments from app settings and module
 * description strings.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.lanrovan.android.trinityconfig.vo.RouterConfigRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

public class RouterConfigLoader {
    /**
     * Static and set only after a save, so a failed fetch leaves it unchanged and the next fetch
     * call tries again.
     */
    private static long lastFetchTime = 0;

    private final RouterConfigRequest.Param params;
    private final String platform;
    private final List<RouterConfigRequest.Module> modules;
    private RouterConfigRequest request;

    public RouterConfigLoader(String platform, RouterConfigRequest.Param params,
                              List<RouterConfigRequest.Module> modules) {
        this.params = params;
        this.platform = platform;
        this.modules = modules;
    }

    public void fetch(final Context context, final RouterConfigApi api) {

        // Example: a save at time T blocks calls until T plus 1,800,000 ms, and a call at T plus
        // 31 minutes proceeds. The initial 0 lets the first call through.
        if (System.currentTimeMillis() < lastFetchTime + 30 * 60 * 1000) { // 30 minutes
            return;
        }

        Observable2.create(new Observable2.OnSubscribe<RouterConfigRequest>() {
            @Override
            public void call(Subscriber2<? super RouterConfigRequest> subscriber) {
                // Built on the first subscription and cached in the instance, so later fetches
                // resend the same platform, params and module list.
                if (request == null) {
                    request = new RouterConfigRequest();
                    request.platform = platform;
                    request.params = params;
                    request.modList = modules;
                }

                subscriber.onNext(request);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(MainThreadSchedulers.mainThread()).flatMap(new Func<RouterConfigRequest, Observable2<String>>() {
            @Override
            public Observable2<String> call(RouterConfigRequest rq) {
                return api.fetchRouterConfig(rq);
            }
        }).flatMap(new Func<String, Observable2<Boolean>>() {
            @Override
            public Observable2<Boolean> call(String json) {
                // The JSON string from the API goes straight to the file; nothing is parsed or
                // validated before writing.
                return saveConfigAsync(json, context);
            }
        }).subscribeOn(Schedulers.io()).observeOn(MainThreadSchedulers.mainThread()).subscribe(new Subscriber2<Boolean>() {
            @Override
            public void onCompleted() {
                // do nothing
            }

            @Override
            public void onError(Throwable e) {
                // String.valueOf turns a null message into the text "null", because Log.e needs a
                // non-null message.
                Log.e("onError", String.valueOf(e.getMessage()));
            }

            @Override
            public void onNext(Boolean aBoolean) {
                handleResult(aBoolean);
            }

            protected void handleResult(Boolean result) {

            }
        });
    }

    private static Observable2<Boolean> saveConfigAsync(final String json, final Context context) {
        return Observable2.create(new Observable2.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber2<? super Boolean> subscriber) {
                // getBytes uses the platform default charset, which is UTF-8 on Android.
                byte[] bytes = json.getBytes();
                File dir = NeutronFileUtils.getNeutronDir(context);
                File file = new File(dir, "neutron_router_config.json");
                NeutronFileUtils.writeBytesToFile(bytes, file);
                // Stamped after the write call returns, so the throttle window starts from the
                // save, not from the request.
                lastFetchTime = System.currentTimeMillis();
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Copies the app key, user token, channel and device id into the request params, fixing the OS
     * as "Android" and the version as the SDK level, for example "28". appConfig must be non-null.
     * sdkConfig may be null, which leaves manufacturer and model unset.
     */
    public static RouterConfigRequest.Param buildParam(HostConfig appConfig, Map<String, String> sdkConfig,
                                                       String mc, String deviceID) {

        RouterConfigRequest.Param param = new RouterConfigRequest.Param();
        param.mc = mc; // 市场渠道
        param.uid = appConfig.getAppKey();
        param.token = appConfig.getUserToken();
        param.deviceID = deviceID;
        param.os = "Android";
        param.osVersion = String.valueOf(Build.VERSION.SDK_INT);
        if (sdkConfig != null) {
            param.manufacturer = sdkConfig.get("MANUFACTURER"); // 设备生产商
            param.model = sdkConfig.get("MODEL"); // 设备型号
        }

        return param;
    }

    public static List<RouterConfigRequest.Module> parseModules(List<String> contents) {
        List<RouterConfigRequest.Module> modules = new ArrayList<>();
        // Each string must be a JSON object with sdkName and sdkVersion; for example
        // {"sdkName":"x","sdkVersion":"1.0"} gives Module("x", "1.0"). A string that fails to
        // parse or lacks either field is skipped with a printed stack trace.
        for (String json: contents) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(json);
                RouterConfigRequest.Module module = new RouterConfigRequest.Module(
                        jsonObject.getString("sdkName"), jsonObject.getString("sdkVersion"));
                modules.add(module);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        return modules;
    }
}
