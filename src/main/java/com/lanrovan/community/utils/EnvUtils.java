/*
 * Maps four build flags to an environment type; only four exact combinations are recognised, and
 * every other combination falls back to RELEASE.
 */
package com.lanrovan.community.utils;

import com.lanrovan.community.BuildConfig;

public class EnvUtils {

   public enum EnvType {
      DEBUG,
      TEST,
      STAGING,
      RELEASE,
   }

   public static EnvType getEnvType() {
      // Example: DEBUG and CRASH_REPORT true with MOCK_DATA and LOG_ENABLED false matches TEST,
      // while DEBUG true with LOG_ENABLED true matches no branch and yields RELEASE.
      if (BuildConfig.DEBUG && !BuildConfig.CRASH_REPORT && !BuildConfig.MOCK_DATA && !BuildConfig.LOG_ENABLED) {
         return EnvType.DEBUG;
      } else if (BuildConfig.DEBUG && BuildConfig.CRASH_REPORT && !BuildConfig.MOCK_DATA && !BuildConfig.LOG_ENABLED) {
         return EnvType.TEST;
      } else if (!BuildConfig.DEBUG && !BuildConfig.CRASH_REPORT && BuildConfig.MOCK_DATA && BuildConfig.LOG_ENABLED) {
         return EnvType.STAGING;
      } else if (!BuildConfig.DEBUG && !BuildConfig.CRASH_REPORT && !BuildConfig.MOCK_DATA && BuildConfig.LOG_ENABLED) {
         return EnvType.RELEASE;
      }
      return EnvType.RELEASE;
   }
}
