/*
 * Keeps finance data across launches in two stores. Small typed values go into a private
 * SharedPreferences file, and MessagePack-encoded lists and objects go to MessagePackCache under
 * fixed keys. init must run first because it sets the application context that every preference
 * read and write needs; before that, getters return their defaults and putters do nothing. Each
 * writer packs items in order into one byte array, and each reader unpacks them one after another
 * until the stream ends, so a cached list comes back in the order it was saved. The switch model
 * reader and writer share the class lock.
 */
package unnamed;

import com.jalvotra.financessdk.utils.PackageUtil;

import com.jalvotra.financessdk.utils.StrongUtils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanrovan.finance.advert.models.WacbaoAdvert;
import com.lanrovan.finance.position.models.UserPositions;
import com.lanrovan.finance.product.models.WcbTypeTab;
import com.lanrovan.finance.toprecomm.models.WacbaoTopPro;
import com.lanrovan.finance.wcbswitch.models.WcbSwitchModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.util.ArrayList;
import java.util.List;

import org.msgpack.packer.Packer;
import org.msgpack.unpacker.Unpacker;

/**
 * 理财缓存.
 */
public class FinanceCache {
    /**
     * Holds the application context, not the caller's, so the stored reference is not tied to any
     * one activity; it stays null until init runs.
     */
    private static Context appContext;

    /**
     * 初始化缓存
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();

        // Version state is checked before the banner flag is reset, and both need appContext,
        // which is set on the line above.
        initVersionState();

        initBannerFlag();
    }

    public static void initVersionState() {
        String preVersionName = getString("fin_previous_version_name", "");
        int preVersionCode = getInt("fin_previous_version_code", 0);
        String curVersionName = PackageUtil.getVersionName(appContext);
        int curVersionCode = PackageUtil.getVersionCode(appContext);

        // The stored version is refreshed on first open or when the version code changes; a change
        // in the version name alone leaves it as is. For example, with no first-open flag stored
        // the default true applies, so the current name and code are saved and the flag becomes
        // false.
        if (getBoolean("fin_is_first_open", true) || (curVersionCode != preVersionCode)) {
            putString("fin_previous_version_name", curVersionName);
            putInt("fin_previous_version_code", curVersionCode);

            putBoolean("fin_is_first_open", false);
        }
    }

    /**
     * 重置Banner的加载标志
     */
    public static void initBannerFlag() {
        // Each init call clears this flag.
        putBoolean("fin_is_banner_loaded", false);
    }

    /**
     * 获取 SharedPreferences
     */
    public static SharedPreferences getPreferences() {
        // With no context yet this returns null, and the typed getters fall back to their
        // defaults.
        return appContext ==  null ? null : appContext.getSharedPreferences("finance_cache_preference", Context.MODE_PRIVATE);
    }

    /**
     * 获取String
     */
    public static String getString(String key, String defaultValue) {
        SharedPreferences preferences = getPreferences();
        if (preferences != null) return preferences.getString(key, defaultValue);

        return defaultValue;
    }

    /**
     * 写String
     */
    public static void putString(String key, String value) {
        SharedPreferences preferences = getPreferences();
        // apply writes to disk asynchronously, while later reads from the same preferences see the
        // value at once.
        if (preferences != null) preferences.edit().putString(key, value).apply();
    }

    /**
     * 获取Boolean
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences preferences = getPreferences();
        if (preferences != null) return preferences.getBoolean(key, defaultValue);

        return defaultValue;
    }

    /**
     * 写Boolean
     */
    public static void putBoolean(String key, boolean value) {
        SharedPreferences preferences = getPreferences();
        if (preferences != null) preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * 获取Int
     */
    public static int getInt(String key, int defaultValue) {
        SharedPreferences preferences = getPreferences();
        if (preferences != null) return preferences.getInt(key, defaultValue);

        return defaultValue;
    }

    /**
     * 写Int
     */
    public static void putInt(String key, int value) {
        SharedPreferences preferences = getPreferences();
        if (preferences != null) preferences.edit().putInt(key, value).apply();
    }

    /**
     * 缓存是否失效
     */
    public static boolean isExpired(long maxAgeSeconds, String key) {
        long ageMillis = MessagePackCache.getAgeMillis(key);
        // A maxAgeSeconds of minus one means the entry never expires, and an age of zero counts as
        // expired. The age is truncated to whole seconds: with maxAgeSeconds 1800, an age of
        // 1,800,000 ms gives 1800 and is expired, while 1,799,999 ms gives 1799 and is not.
        return maxAgeSeconds != -1 && (ageMillis == 0 || (maxAgeSeconds <= ageMillis / 1000));
    }

    /**
     * 读广告列表缓存
     */
    public static List<WacbaoAdvert> getAdvertisementList() {
        List<WacbaoAdvert> wacbaoAdverts = null;
        byte[] bytes = MessagePackCache.loadBytes("advertisementList");
        // Missing bytes or an empty array yield null rather than an empty list.
        if (bytes == null || bytes.length == 0) return null;

        ByteArrayInputStream stream = new ByteArrayInputStream(bytes);

        Unpacker unpacker = MessagePackCache.getMessagePack().createUnpacker(stream);
        wacbaoAdverts = new ArrayList<>();
        try {
            WacbaoAdvert wacbaoAdvert;

            // Reading stops at a null object, or when the unpacker reaches the end of the stream
            // and throws EOFException, which is the normal exit. Any other exception is printed,
            // and the items read so far are returned.
            while ((wacbaoAdvert = unpacker.read(WacbaoAdvert.class)) != null) {
                wacbaoAdverts.add(wacbaoAdvert);
            }
        } catch (EOFException e) {
            // continue
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StrongUtils.closeQuietly(stream);
            StrongUtils.closeQuietly(unpacker);
        }

        return wacbaoAdverts;
    }

    /**
     * 保存广告列表
     */
    public static void saveAdvertisementList(List<WacbaoAdvert> wacbaoAdverts) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        Packer packer = MessagePackCache.getMessagePack().createPacker(stream);

        try {
            for (WacbaoAdvert wacbaoAdvert : wacbaoAdverts) {
                // Items are packed back to back with no count in front, which is why the readers
                // loop until the end of the stream.
                packer.write(wacbaoAdvert);
            }
            // The bytes are saved only after every item has been packed, so an exception part-way
            // through leaves the previous cache in place.
            MessagePackCache.saveBytes(stream.toByteArray(), "advertisementList");
        } catch (EOFException e) {
            // continue
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StrongUtils.closeQuietly(stream);
            StrongUtils.closeQuietly(packer);
        }
    }

    /**
     * 读取顶部推荐产品列表
     */
    public static List<WacbaoTopPro> getTopProductList() {
        List<WacbaoTopPro> list = null;
        byte[] bytes = MessagePackCache.loadBytes("wacbaoTopProductList");
        // Follows the advert list reader: null on missing bytes, and a partial list when a read
        // fails.
        if (bytes == null || bytes.length == 0) return null;

        ByteArrayInputStream stream = new ByteArrayInputStream(bytes);

        Unpacker unpacker = MessagePackCache.getMessagePack().createUnpacker(stream);
        list = new ArrayList<>();
        try {
            WacbaoTopPro pro;
            while ((pro = unpacker.read(WacbaoTopPro.class)) != null) {
                list.add(pro);
            }
        } catch (EOFException e) {
            // continue
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StrongUtils.closeQuietly(stream);
            StrongUtils.closeQuietly(unpacker);
        }

        return list;
    }

    /**
     * 保存顶部推荐产品列表
     */
    public static void saveTopProductList(List<WacbaoTopPro> list) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        Packer packer = MessagePackCache.getMessagePack().createPacker(stream);

        try {
            for (WacbaoTopPro pro : list) {
                packer.write(pro);
            }
            // Saved under the same key that getTopProductList reads.
            MessagePackCache.saveBytes(stream.toByteArray(), "wacbaoTopProductList");
        } catch (EOFException e) {
            // continue
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StrongUtils.closeQuietly(stream);
            StrongUtils.closeQuietly(packer);
        }
    }

    /**
     * Reads the cached tabs under the key that updateTabProduct rewrites, with the same null and
     * partial-read rules as the other list readers.
     */
    public static List<WcbTypeTab> getTabProductList() {
        List<WcbTypeTab> wcbTypeTabs = null;
        byte[] bytes = MessagePackCache.loadBytes("tabProductList");
        if (bytes == null || bytes.length == 0) return null;

        ByteArrayInputStream stream = new ByteArrayInputStream(bytes);

        Unpacker unpacker = MessagePackCache.getMessagePack().createUnpacker(stream);
        wcbTypeTabs = new ArrayList<>();
        try {
            WcbTypeTab tab;
            while ((tab = unpacker.read(WcbTypeTab.class)) != null) {
                wcbTypeTabs.add(tab);
            }
        } catch (EOFException e) {
            // continue
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StrongUtils.closeQuietly(stream);
            StrongUtils.closeQuietly(unpacker);
        }

        return wcbTypeTabs;
    }

    /**
     * 更新某一个wcbTypeTab
     */
    public static void updateTabProduct(WcbTypeTab tab, int tabId) {
        // The whole list is read here, then rewritten in full with the matching entries replaced.
        List<WcbTypeTab> tabs = getTabProductList();
        // A null tab, or no cached list to update, leaves the cache untouched.
        if (tab == null || tabs == null) return;

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        Packer packer = MessagePackCache.getMessagePack().createPacker(stream);

        try {
            for (WcbTypeTab te : tabs) {
                // Every entry whose tabId equals tabId is replaced by tab. If none matches, the
                // list is saved unchanged and tab is not added. For example, tabs 1, 2, 3 updated
                // with id 2 are written as 1, tab, 3.
                if (te.tabId.intValue() == tabId) {
                    packer.write(tab);
                } else {
                    packer.write(te);
                }
            }

            MessagePackCache.saveBytes(stream.toByteArray(), "tabProductList");
        } catch (EOFException e) {
            // continue
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StrongUtils.closeQuietly(stream);
            StrongUtils.closeQuietly(packer);
        }
    }

    /**
     * 读持仓数据缓存
     */
    public static UserPositions getPositions() {
        UserPositions userPositions = null;
        byte[] bytes = MessagePackCache.loadBytes("positionList");
        if (bytes == null || bytes.length == 0) return null;

        ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
        Unpacker unpacker = MessagePackCache.getMessagePack().createUnpacker(stream);
        // A read that throws leaves this placeholder in place, so the caller gets an empty
        // UserPositions rather than null; only missing bytes give null.
        userPositions = new UserPositions();
        try {
            userPositions = unpacker.read(UserPositions.class);
        } catch (EOFException e) {
            // continue
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StrongUtils.closeQuietly(stream);
            StrongUtils.closeQuietly(unpacker);
        }

        return userPositions;
    }

    /**
     * 保存持仓数据缓存
     */
    public static void savePositions(UserPositions userPositions) {
        if (userPositions == null) {
            return;
        }

        // Positions are saved only when DefaultValues.booleanOrDefault returns true for
        // dataStatus; otherwise the earlier cache stays.
        if (!DefaultValues.booleanOrDefault(userPositions.dataStatus)) {
            return;
        }

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        Packer packer = MessagePackCache.getMessagePack().createPacker(stream);

        try {
            packer.write(userPositions);
            MessagePackCache.saveBytes(stream.toByteArray(), "positionList");
        } catch (EOFException e) {
            // continue
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StrongUtils.closeQuietly(stream);
            StrongUtils.closeQuietly(packer);
        }
    }

    /**
     * 读总开关信息
     */
    public synchronized static WcbSwitchModel getSwitchModel() {
        // This method and saveSwitchModel both lock on the FinanceCache class, so a read cannot
        // interleave with a save.
        WcbSwitchModel wcbSwitchModel = MessagePackCache.loadObject(WcbSwitchModel.class, "wcbSwitch");
        if (wcbSwitchModel == null) {
            // When loadObject returns null, freshly built defaults are returned and are not saved.
            wcbSwitchModel = defaultSwitchModel();
        }

        return wcbSwitchModel;
    }

    /**
     * 获取默认的总开关数据
     */
    public static WcbSwitchModel defaultSwitchModel() {
        // Builds a new model on each call: every Long switch is zero, cachedTime is 1800, and the
        // start page models and both URLs are null.
        WcbSwitchModel switchModel = new WcbSwitchModel();
        switchModel.redDotQuery = 0L;
        switchModel.findRegSuccPopupWin = 0L;
        switchModel.cachedTime = 1800L;
        switchModel.startPageModels = null;
        switchModel.messageCenterSwitch = 0L;
        switchModel.serverWinSwitch = 0L;
        switchModel.bbsSwitch = 0L;
        switchModel.pushSwitch = 0L;
        switchModel.bilogSwitch = 0L;
        switchModel.activeSwitch = 0L;
        switchModel.txsqPopupSwitch = 0L;
        switchModel.appUpdateSwitch = 0L;
        switchModel.inviteUserSwitch = 0L;
        switchModel.findpwdSwitch = 0L;
        switchModel.reserveProductSwitch = 0L;
        switchModel.reserveProductUrl = null;
        switchModel.fundAipUrl = null;

        return switchModel;
    }

    /**
     * 保存总开关信息
     */
    public synchronized static void saveSwitchModel(WcbSwitchModel switchModel) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        Packer packer = MessagePackCache.getMessagePack().createPacker(stream);
        try {
            // The model is packed as given; if an exception is thrown it is printed and nothing is
            // saved.
            packer.write(switchModel);
            MessagePackCache.saveBytes(stream.toByteArray(), "wcbSwitch");
        } catch (EOFException e) {
            //continue
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StrongUtils.closeQuietly(stream);
            StrongUtils.closeQuietly(packer);
        }
    }
}
