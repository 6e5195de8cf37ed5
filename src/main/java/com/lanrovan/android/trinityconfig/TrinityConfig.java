/*
 * Process-wide singleton that reports which backend environment name to use. The type set with
 * setEnvType only takes effect when the SDK extractor reports a test environment; otherwise the
 * name is always "production".
 */
package com.lanrovan.android.trinityconfig;

import com.lanrovan.android.SDKManager.compiler.annotation.Public;
import com.lanrovan.lib.common.sdk.SDKManager;

@Public
public class TrinityConfig {

    private static TrinityConfig instance = new TrinityConfig();

    private EnvType envType = EnvType.production;

    private TrinityConfig() {
    }

    public static TrinityConfig getInstance() {
        return instance;
    }

    @Deprecated
    public void init() {
        //do nothing
    }

    public void setEnvType(EnvType envType) {
        this.envType = envType;
    }

    public String getEnvName() {
        // Example: isTestEnv false with envType staging still gives "production", while isTestEnv
        // true with staging gives "staging".
        boolean isDebug = SDKManager.getInstance().getExtractor().isTestEnv();

        String envName;
        if (!isDebug) {
            envName = "production";
        } else if (envType == EnvType.staging) {
            envName = "staging";
        } else if (envType == EnvType.test) {
            envName = "test";
        } else {
            envName = "production";
        }

        return envName;
    }

    public enum EnvType {
        production,
        staging,
        test
    }

}
