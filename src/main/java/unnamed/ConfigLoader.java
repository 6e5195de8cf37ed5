/*
 * Loads the neutron module and router configurations for the app. Module configs come from every
 * file in the assets folder neutron, each parsed from JSON into a ModuleInfo. The router config is
 * an encrypted JSON array, looked up in order: a cached copy in the neutron directory, then a
 * backup copy, then the file bundled in assets. Both stored copies are discarded whenever the
 * saved app version differs from the current one. A cached copy that parses is also written to the
 * backup directory, so the backup follows the last readable cache.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanrovan.android.neutron.utils.EncryptUtils;
import com.lanrovan.android.neutron.vo.ModuleConfig;
import com.lanrovan.android.neutron.vo.ModuleInfo;
import com.lanrovan.android.neutron.vo.RouterConfig;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigLoader {

    private final FileUtil fileUtil;
    /**
     * JSON converter built once in the constructor and reused by parseModuleInfo.
     */
    private final JsonConverter gson;

    public ConfigLoader(FileUtil fileUtil) {
        this.fileUtil = fileUtil;
        this.gson = new JsonConverterBuilder().build();
    }

    /**
     * If listing the assets fails, the array stays empty and an empty ModuleConfig is returned. A
     * file that fails to read is parsed from an empty array. A missing resource stream gives null
     * bytes, and so a null ModuleInfo is added to the config.
     */
    public ModuleConfig loadModuleConfig(Context context) {
        ModuleConfig config = new ModuleConfig();
        String[] assets = new String[0];
        try {
            assets = context.getAssets().list("neutron");
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (String asset : assets) {
            byte[] bytes = new byte[0];
            try {
                // Each file is read as a class-loader resource under /assets/neutron/, not through
                // AssetManager, using the name returned by the listing.
                bytes = fileUtil.readStreamBytes(context.getClass().getResourceAsStream("/assets/neutron/" + asset));
            } catch (IOException e) {
                e.printStackTrace();
            }
            ModuleInfo moduleInfo = parseModuleInfo(bytes);
            config.addModuleInfo(moduleInfo);
        }
        return config;
    }


    /**
     * Returns the first config that parses, trying cache, backup and assets in that order, or null
     * when none does.
     */
    public RouterConfig loadRouterConfig(Context context) {
        RouterConfig config = null;
        // On a version change both stored copies are deleted, so the bundled config replaces them.
        // isVersionChanged also records the new version, so this branch runs once per version
        // change.
        if (isVersionChanged(context)) {

            fileUtil.deleteFile(new File(fileUtil.getNeutronDir(context), "neutron_router_config.json"));
            fileUtil.deleteFile(new File(fileUtil.getBackupDir(context), "neutron_router_config.json"));

            config = loadAssetRouterConfig(context);
        } else {

            config = loadCachedRouterConfig(context);
            if (config == null) {
                //  尝试读取备份目录中的配置文件
                config = loadBackupRouterConfig(context);
            } else {
                //  备份一份
                byte[] data = fileUtil.readFileBytes(new File(fileUtil.getNeutronDir(context), "neutron_router_config.json"));
                cacheRouterConfig(data, context);
            }
            if (config == null) {
                //  尝试读取assets中的配置
                config = loadAssetRouterConfig(context);
            }
        }
        return config;
    }


    /**
     * Any read, decrypt or JSON failure gives null, and loadRouterConfig then moves on to the
     * backup copy.
     */
    private RouterConfig loadCachedRouterConfig(Context context) {
        RouterConfig config = null;
        byte[] data = fileUtil.readFileBytes(new File(fileUtil.getNeutronDir(context), "neutron_router_config.json"));
        try {
            config = parseRouterConfig(data);
        } catch (Exception e) {
            //ignore
        }
        return config;
    }

    /**
     * Fails to null the same way, which lets loadRouterConfig fall through to the bundled asset.
     */
    private RouterConfig loadBackupRouterConfig(Context context) {
        RouterConfig config = null;
        byte[] data = fileUtil.readFileBytes(new File(fileUtil.getBackupDir(context), "neutron_router_config.json"));
        try {
            config = parseRouterConfig(data);
        } catch (Exception e) {
            //ignore
        }
        return config;
    }

    /**
     * A missing asset throws from open, and that also ends as null.
     */
    private RouterConfig loadAssetRouterConfig(Context context) {
        RouterConfig config = null;
        try {
            byte[] data = fileUtil.readStreamBytes(context.getAssets().open("neutron_router_config.json"));
            config = parseRouterConfig(data);
        } catch (Exception e) {
            //ignore
        }
        return config;
    }

    private void cacheRouterConfig(byte[] bytes, Context context) {
        if (bytes != null) {
            File file = new File(fileUtil.getBackupDir(context), "neutron_router_config.json");
            fileUtil.writeBytesToFile(bytes, file);
        }
    }


    /**
     * Decodes the bytes with the platform default charset, decrypts the text with EncryptUtils
     * under a fixed key string, and reads a JSON array of objects with source, target and type
     * fields. For [{"source":"a","target":"b","type":"c"}] it calls putTarget("a","b") and
     * putType("a","c"). A missing field throws JSONException, so one bad entry discards the whole
     * config. Null or empty bytes return null without decrypting.
     */
    private RouterConfig parseRouterConfig(byte[] bytes) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        String jsonString = new String(bytes);
        String decryptedText = EncryptUtils.decrypt(jsonString, "YOUR_AES_KEY");
        RouterConfig config = null;
        JSONArray array = new JSONArray(decryptedText);
        config = new RouterConfig();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = (JSONObject) array.get(i);
            String from = obj.getString("source");
            String to = obj.getString("target");
            String compatType = obj.getString("type");
            config.putTarget(from, to);
            config.putType(from, compatType);
        }
        return config;
    }

    /**
     * Null bytes give null. Otherwise the text decoded with the platform default charset goes to
     * the shared converter as a ModuleInfo.
     */
    public ModuleInfo parseModuleInfo(byte[] bytes) {
        ModuleInfo info = null;
        if (bytes != null) {
            String string = new String(bytes);
            info = gson.fromJson(string, ModuleInfo.class);
        }
        return info;
    }

    /**
     * Compares the version saved in the _wac_nt_ preferences (0.0.0 when none is saved) with
     * VersionUtil's current version, ignoring case, and saves the current one when they differ. If
     * VersionUtil throws, currentVersion stays null, the comparison is false and a change is
     * reported.
     */
    private boolean isVersionChanged(Context context) {
        SharedPreferences sp = context.getSharedPreferences("_wac_nt_", Context.MODE_APPEND);
        String localVersion = sp.getString("version", "0.0.0");
        String currentVersion = null;
        try {
            currentVersion = VersionUtil.getVersion(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (localVersion.equalsIgnoreCase(currentVersion)) {
            return false;
        }

        sp.edit().putString("version", currentVersion).apply();

        return true;
    }
}
