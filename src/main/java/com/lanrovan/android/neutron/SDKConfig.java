/*
 * Fills a map in the constructor from each name to a two-element array holding that name and a
 * version string.
 */
package com.lanrovan.android.neutron;

import java.util.HashMap;

public class SDKConfig {
    public HashMap sdkList = new HashMap();
    public SDKConfig(){
        sdkList.put("sdk-bbs2", new String[]{"sdk-bbs2","7.3.1"});
        sdkList.put("sdk-finance",new String[]{"sdk-finance","4.2.2"});
        sdkList.put("sdk-share", new String[]{"sdk-share","3.1.4"});
        sdkList.put("sdk-user",  new String[]{"sdk-user","2.0.17"});
    };
}
