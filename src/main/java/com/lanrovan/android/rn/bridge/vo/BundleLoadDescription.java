/*
 * Describes one bundle load request and converts it to and from the map passed over the React
 * Native bridge. create builds a request locally from a bundle name and derives its path and info.
 * from rebuilds a request from a bridge map. The constructor is private, so these two factories
 * are the only entry points. The name is stored with its "@wac/" prefix and sent without it.
 */
package com.lanrovan.android.rn.bridge.vo;

import android.support.annotation.Keep;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.lanrovan.android.rn.bridge.bundle.multi.BundleInfoManager;
import com.lanrovan.android.rn.bridge.bundle.multi.SplitBundlePath;

import java.io.Serializable;
import java.util.UUID;

/**
 * 描述如何加载一个bundle
 */
@Keep
public class BundleLoadDescription implements Serializable {
    public static final String KEY_UUID = "uuid";
    public static final String KEY_NAME = "name";
    public static final String KEY_PAGE = "page";
    public static final String KEY_FORCE_RELOAD = "forceReload";
    public static final String KEY_BUNDLE_PATH = "bundlePath";
    public static final String KEY_BUNDLE_INFO = "info";
    /**
     * bundle的name, 带'@wac/'前缀
     */
    public String name;
    /**
     * js的入口页面
     */
    public String page;
    /**
     * bundle的路径
     */
    public String bundlePath;
    /**
     * Looked up through BundleInfoManager; toNativeMap writes it, as its toString text, only when
     * it is non-null.
     */
    BundleInfo info;

    /**
     * 是否强制重新加载rn bundle
     */
    boolean forceReload = false;

    public String uuid;

    private BundleLoadDescription() {
        this.uuid = UUID.randomUUID().toString();
    }

    /**
     * Besides setting the flag, this reloads info by name through loadBundleInfo, whereas create
     * uses getBundleInfo.
     */
    public void setForceReload(boolean forceReload) {
        this.forceReload = forceReload;
        this.info = BundleInfoManager.getInstance().loadBundleInfo(name);
    }

    public static BundleLoadDescription create(String bundleName) {
        return create(bundleName, "");
    }

    /**
     * 创建一个BundleIntent
     * @param bundleName sdk名字
     * @param page js页面的入口
     */
    public static BundleLoadDescription create(String bundleName, String page) {
        BundleLoadDescription bundleIntent = new BundleLoadDescription();
        bundleIntent.name = bundleName;
        bundleIntent.page = page;
        bundleIntent.bundlePath = SplitBundlePath.bundlePath(bundleName);
        bundleIntent.info = BundleInfoManager.getInstance().getBundleInfo(bundleName);
        bundleIntent.forceReload = false;
        return bundleIntent;
    }

    public static BundleLoadDescription from(ReadableMap map) {
        BundleLoadDescription bundleIntent = new BundleLoadDescription();
        bundleIntent.name = map.getString(KEY_NAME);
        // The map holds the bare name, so "home" becomes "@wac/home" here, and toNativeMap strips
        // the prefix again.
        bundleIntent.name = "@wac/" + bundleIntent.name;
        bundleIntent.page = map.getString(KEY_PAGE);
        bundleIntent.bundlePath = map.getString(KEY_BUNDLE_PATH);
        bundleIntent.forceReload = map.getBoolean(KEY_FORCE_RELOAD);
        // Overwrites the random uuid from the constructor, so the request keeps the id carried in
        // the map.
        bundleIntent.uuid = map.getString(KEY_UUID);
        return bundleIntent;
    }

    public WritableNativeMap toNativeMap() {
        WritableNativeMap map = new WritableNativeMap();
        // replace removes every occurrence of the prefix, not only a leading one.
        map.putString(KEY_NAME, name.replace("@wac/", ""));
        map.putString(KEY_PAGE, page);
        map.putString(KEY_BUNDLE_PATH, bundlePath);
        map.putBoolean(KEY_FORCE_RELOAD, forceReload);
        map.putString(KEY_UUID, uuid);
        if (info != null) {
            map.putString(KEY_BUNDLE_INFO, info.toString());
        }
        return map;
    }


}
