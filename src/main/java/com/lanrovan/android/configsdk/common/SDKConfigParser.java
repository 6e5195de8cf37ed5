package com.lanrovan.android.configsdk.common;

import com.lanrovan.android.configsdk.vo.SdkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads the module list by reflection from the public field sdkList of
 * com.lanrovan.android.neutron.SDKConfig, which needs a no-arg constructor. A missing class or field
 * throws to the caller.
 */
class SDKConfigParser {
    List readSdkList() throws Exception {
        List<SdkInfo> sdkInfoList = new ArrayList<>();
        Class<?> sdkConfig = Class.forName("com.lanrovan.android.neutron.SDKConfig");
        Object sdkConfigObject = sdkConfig.newInstance();
        if (sdkConfigObject != null) {
            Field field = sdkConfigObject.getClass().getField("sdkList");
            Map<String, String[]> map = (Map<String, String[]>) field.get(sdkConfigObject);
            Iterator<String[]> iterator = map.values().iterator();
            while (iterator.hasNext()) {
                String[] item = iterator.next();
                // Each map value is [name, version]. Map keys are ignored, and arrays shorter than
                // two elements throw.
                String name = item[0];
                String version = item[1];
                sdkInfoList.add(new SdkInfo(name, version));
            }
        }
        return sdkInfoList;
    }
}
