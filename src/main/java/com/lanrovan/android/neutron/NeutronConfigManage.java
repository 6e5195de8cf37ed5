/*
 * Keeps the routing configuration as a lazily loaded singleton. getConfig prefers a remote config
 * parsed from the scheduled config cache under the "Neutron" project, and falls back to a config
 * parsed from a bundled asset. Both sources pass through parseConfig, which decrypts the text and
 * accepts either a bare JSON array of routes or an object holding "router" and "rewrite" arrays.
 * setRemoteConfig replaces the remote config whenever new data is pushed in.
 */
package com.lanrovan.android.neutron;

import android.app.Application;
import android.support.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanrovan.android.configsdk.ScheduleConfigSDK;
import com.lanrovan.android.configsdk.vo.CacheData;
import com.lanrovan.android.neutron.Rewrite.RewriteRule;
import com.lanrovan.android.neutron.utils.EncryptUtils;
import com.lanrovan.android.neutron.vo.NeutronConfig;
import com.lanrovan.android.neutron.vo.RewriteConfig;
import com.lanrovan.android.neutron.vo.RouterConfig;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.common.utils.FileUtil;

public class NeutronConfigManage {

    private static NeutronConfigManage instance = new NeutronConfigManage();
    /**
     * Stays null until cached or pushed data parses, so getConfig keeps rereading the cache on
     * each call until a parse succeeds.
     */
    NeutronConfig remoteConfig;
    NeutronConfig localConfig;

    private NeutronConfigManage() {
    }

    public static NeutronConfigManage getInstance() {
        return instance;
    }

    /**
     * Remote data wins over the asset, and the cache is read only while no remote config is held.
     */
    @NonNull
    public NeutronConfig getConfig() {
        if (remoteConfig == null) {
            CacheData cacheData = ScheduleConfigSDK.getCacheData("Neutron");
            if (cacheData != null && cacheData.getData() != null) {
                remoteConfig = parseConfig(cacheData.getData());
            }
        }
        return remoteConfig == null ? getDefaultConfig() : remoteConfig;
    }

    public NeutronConfig getDefaultConfig() {
        if (localConfig == null) {
            // The asset is read once; if reading or parsing fails, localConfig stays null and each
            // later call tries again.
            Application application = (Application) SDKManager.getInstance().getContext();
            try {
                byte[] bytes = FileUtil.readBytes(application.getAssets().open("neutron_router_config.json"));
                localConfig = parseConfig(new String(bytes));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return localConfig;
    }

    /**
     * A failed parse sets the field to null, which sends getConfig back to the cache and then to
     * the asset.
     */
    public void setRemoteConfig(String config){
    remoteConfig=parseConfig(config);
    }
    /**
     * Package-private so the console logger can reparse each cached entry; any exception is
     * printed and yields null.
     */
    NeutronConfig parseConfig(String config) {
        try {
            String raw = EncryptUtils.decrypt(config, "REPLACE_WITH_KEY");
            JsonElement json = new JsonParser().parse(raw);
            JsonArray routerArray;
            JsonArray rewriteArray;
            // A bare array carries routes only, and the empty rewrite array lets
            // parseRewriteConfig run its loop zero times; for example,
            // [{"source":"a","target":"b","type":"c"}] gives one route and no rewrites.
            if (json.isJsonArray()) {
                routerArray = json.getAsJsonArray();
                rewriteArray = new JsonArray();
            } else if (json.isJsonObject()) {
                JsonObject jsonObject = json.getAsJsonObject();
                // If a key is missing here, the array is null and the parse helper throws, so the
                // catch turns the whole config into null.
                rewriteArray = jsonObject.getAsJsonArray("rewrite");
                routerArray = jsonObject.getAsJsonArray("router");
            } else {
                return null;
            }
            RouterConfig routerConfig = parseRouterConfig(routerArray);
            RewriteConfig rewriteConfig = parseRewriteConfig(rewriteArray);
            return new NeutronConfig(routerConfig, rewriteConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each entry needs string "source", "target" and "type" fields, and the source is the key for
     * both the target and the type.
     */
    private RouterConfig parseRouterConfig(JsonArray routerArray) {
        RouterConfig routerConfig = new RouterConfig();
        for (int i = 0; i < routerArray.size(); i++) {
            JsonObject jsonObject = routerArray.get(i).getAsJsonObject();
            String source = jsonObject.get("source").getAsString();
            String target = jsonObject.get("target").getAsString();
            String type = jsonObject.get("type").getAsString();
            routerConfig.putTarget(source, target);
            routerConfig.putType(source, type);
        }
        return routerConfig;
    }

    /**
     * Rules are added in array order, each built from the "reg" and "replace" strings.
     */
    private RewriteConfig parseRewriteConfig(JsonArray rewriteArray) {
        RewriteConfig rewriteConfig = new RewriteConfig();
        for (int i = 0; i < rewriteArray.size(); i++) {
            JsonObject jsonObject = rewriteArray.get(i).getAsJsonObject();
            RewriteRule rewriteRule = new RewriteRule(jsonObject.get("reg").getAsString(),
                    jsonObject.get("replace").getAsString());
            rewriteConfig.putRewrite(rewriteRule);
        }
        return rewriteConfig;
    }
}
