/*
 * Builds RxJava Observables for the finance SDK's JSON endpoints, each URL formed from a path on
 * the fund site or the main site. Every public getter hands its URL and bean class to
 * requestByType, whose int picks the source: an in-process SparseArray keyed by the URL's
 * hashCode, the Volley disk cache read directly, a request on the default Volley queue, or all
 * three concatenated in that order. Each source pushes into a Subject it creates on the spot, so
 * cache reads happen and the network request is enqueued when the method is called, not when
 * someone subscribes. Beans taken from disk or the network are written into the memory cache.
 */
package com.sdk.finances.http;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

import android.text.TextUtils;
import android.util.SparseArray;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.DiskBasedCache;
import com.jalvotra.financessdk.JalvotraFundEnv;
import com.jalvotra.financessdk.manager.ErrorManager;
import com.jalvotra.financessdk.utils.SDKLog;
import com.sdk.finances.http.model.AnnounceBean;
import com.sdk.finances.http.model.BannerListBean;
import com.sdk.finances.http.model.FpClassifyListBean;
import com.sdk.finances.http.model.FpTabDataBean;
import com.sdk.finances.http.model.FpTabListBean;
import com.sdk.finances.http.model.HeadlineMemberEntranceBean;
import com.sdk.finances.http.model.HomeFuncListBean;
import com.sdk.finances.http.model.HomeFuncStatusBean;
import com.sdk.finances.http.model.MipNumBean;
import com.sdk.finances.http.model.MyAssetsInfoBean;
import com.sdk.finances.http.model.PositionListBean;
import com.sdk.finances.http.model.RedDotBean;
import com.sdk.finances.http.model.StockIndexListBean;
import com.sdk.finances.http.model.SwitchBean;
import com.sdk.finances.http.model.TradeListBean;
import com.sdk.finances.http.model.WechatSubBindStatusBean;
import com.sdk.finances.http.model.WelfareBean;
import com.lanrovan.lib.wacvolley.VolleyTools;
import com.lanrovan.lib.wacvolley.builder.JsonObjectRequestBuilder;
import com.lanrovan.lib.wacvolley.builder.RequestBuilder;
import com.lanrovan.lib.wacvolley.toolbox.WacError;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;
import com.lanrovan.lib.wacvolley.toolbox.WacRequest;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subjects.ReplaySubject;
import rx.subjects.Subject;

public class DataObservables {

    /**
     * Source-only marker for the int that picks the data source in requestByType; it declares no
     * members and does not restrict the values passed.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DataSource {

    }

    /**
     * Last bean seen per URL, keyed by url.hashCode(), written by updateMemoryCache and read by
     * deliverMemoryCache; being static, it is shared by all callers for as long as the class is
     * loaded.
     */
    private static SparseArray<BaseBean> memoryCache = new SparseArray<>();

    private static SparseArray sparseCache = new SparseArray<>();

    public static Observable<FpTabDataBean> getProductsByClassify(int tabId, @DataSource int dataSource) {
        String url = prefixFundHost("/finance/app/productByClassifyId.do?classifyId=" + tabId);
        return requestByType(url, FpTabDataBean.class, dataSource);
    }

    public static Observable<FpTabDataBean> getPositionsByClassify(int tabId, @DataSource int dataSource) {
        String url = prefixFundHost("/finance/app/position/positionByClassifyId.do?classifyId=" + tabId + "&cvn=1");

        return requestByType(url, FpTabDataBean.class, dataSource);
    }

    public static Observable<BannerListBean> getBanners(@DataSource int dataSource) {
        // Scenario 1 selects these banners, while getSecondaryBanners passes 0 to the same
        // endpoint.
        return getBanner(1, dataSource);
    }

    public static Observable<BannerListBean> getSecondaryBanners(@DataSource int dataSource) {
        return getBanner(0, dataSource);
    }

    public static Observable<FpTabDataBean> getHomepageProducts(@DataSource int dataSource) {
        String url = prefixFundHost("/finance/app/homepage/productList.do");
        return requestByType(url, FpTabDataBean.class, dataSource);
    }

    public static Observable<FpTabDataBean> getNewerHomepageProducts(@DataSource int dataSource) {
        String url = prefixFundHost("/finance/app/newerhomepage/productList.do");
        return requestByType(url, FpTabDataBean.class, dataSource);
    }

    public static Observable<FpClassifyListBean> getMarketClassifyProducts(@DataSource int dataSource) {
        // Built on the main site rather than the fund site, unlike the other endpoints here.
        String url = prefixPrimaryHost("/client/market/home/productList");
        return requestByType(url, FpClassifyListBean.class, dataSource);
    }

    public static Observable<BannerListBean> getBanner(int scenario, @DataSource int dataSource) {
        String url = prefixFundHost("/finance/app/banner/banner.do?scenario=" + scenario);
        return requestByType(url, BannerListBean.class, dataSource);

    }

    public static Observable<AnnounceBean> getAreaAnnouncements(int areaId, @DataSource int dataSource) {
        String url = prefixFundHost("/finance/app/areaannonce.do?areaId=" + areaId);
        return requestByType(url, AnnounceBean.class, dataSource);
    }

    public static Observable<RedDotBean> getRedDots(@DataSource int dataSource) {
        String url = prefixFundHost("/finance/app/reddot/reddot.do");
        return requestByType(url, RedDotBean.class, dataSource);
    }

    public static Observable<StockIndexListBean> getStockIndexes(@DataSource int dataSource) {
        String url = prefixFundHost("/finance/app/fund/exponent.do");
        return requestByType(url, StockIndexListBean.class, dataSource);
    }

    public static Observable<FpTabDataBean> getSdkProducts(@DataSource int dataSource) {
        String url = prefixFundHost("/finance/app/sdkProductList.do");
        return requestByType(url, FpTabDataBean.class, dataSource);
    }

    public static Observable<PositionListBean> getPositions(@DataSource int dataSource) {
        String url = prefixFundHost("/finance/app/position/position.do");
        return requestByType(url, PositionListBean.class, dataSource);
    }

    public static Observable<HomeFuncListBean> getHomeFuncs(@DataSource int dataSource) {
        String url = prefixFundHost("/finance/app/func-entrance.do?area=1");

        return requestByType(url, HomeFuncListBean.class, dataSource);
    }

    public static Observable<HomeFuncStatusBean> getFuncStatus(String funcId, @DataSource int dataSource) {
        // A null funcId is sent as an empty value, giving func.do?funcId=, instead of the text
        // null that string concatenation would produce.
        String url = prefixFundHost("/finance/app/reddot/func.do?funcId=" + (funcId == null ? "" : funcId));
        return requestByType(url, HomeFuncStatusBean.class, dataSource);
    }

    public static Observable<HeadlineMemberEntranceBean> getHeadlineMemberEntrance(@DataSource int dataSource) {
        String url = prefixFundHost("/finance/app/bbs/headline.do");
        return requestByType(url, HeadlineMemberEntranceBean.class, dataSource);
    }

    public static Observable<TradeListBean> getTrades(int page, @DataSource int dataSource) {
        String url = prefixFundHost("/finance/app/tradeList.do?page=" + page);
        return requestByType(url, TradeListBean.class, dataSource);
    }

    public static Observable<MipNumBean> getMipNum(@DataSource int dataSource) {
        String url = prefixFundHost("/finance/app/fund/aip/usermipnum.do");
        return requestByType(url, MipNumBean.class, dataSource);
    }

    public static Observable<SwitchBean> getSwitch(@DataSource int dataSource) {
        String url = prefixFundHost("/finance/app/wcbSwitch.do");
        return requestByType(url, SwitchBean.class, dataSource);
    }

    public static Observable<WelfareBean> getWelfareArea3(@DataSource int dataSource) {
        String url = prefixFundHost("/finance/app/marketinginfo.do?areaId=3");
        return requestByType(url, WelfareBean.class, dataSource);
    }

    public static Observable<WelfareBean> getWelfareArea4(@DataSource int dataSource) {
        String url = prefixFundHost("/finance/app/marketinginfo.do?areaId=4");
        return requestByType(url, WelfareBean.class, dataSource);
    }

    public static Observable<MyAssetsInfoBean> getMyAssetsInfo(@DataSource int dataSource) {
        String url = prefixFundHost("/finance/app/infoIcon.do");
        return requestByType(url, MyAssetsInfoBean.class, dataSource);
    }

    /**
     * The tabs of the finance market page.
     */
    public static Observable<FpTabListBean> getTabList(@DataSource int dataSource) {
        String url = prefixFundHost("/finance/app/tabList.do");
        return requestByType(url, FpTabListBean.class, dataSource);
    }

    public static Observable<WechatSubBindStatusBean> getWechatSubBindStatus(@DataSource int dataSource) {
        String url = prefixFundHost("/finance/act/wechat/isBind.html");
        return requestByType(url, WechatSubBindStatusBean.class, dataSource);
    }

    // 1: memory cache, 2: disk cache, 3: network, otherwise all three in that order
    public static <T extends BaseBean> Observable<T> requestByType(String url, Class<T> clazz, int dataType) {
        Observable<T> observable;
        if (dataType == 1) {
            observable = requestOnce(url, clazz);
        } else if (dataType == 2) {
            observable = requestWithMemoryCache(url, clazz, true);
        } else if (dataType == 3) {
            observable = requestWithCacheFlag(url, true, clazz, true);
        } else {
            // concat subscribes to each source only after the previous one completes, so a
            // subscriber gets the memory hit, then the disk hit, then the network result, tagged
            // by setDataType with 1, 2 and 3; all three Subjects are created here, so the network
            // request is already queued before the earlier sources are read.
            observable = Observable.concat(
                    requestOnce(url, clazz),
                    requestWithMemoryCache(url, clazz, true),
                    requestWithCacheFlag(url, true, clazz, true)
            );
        }
        return observable;
    }


    private static String prefixPrimaryHost(String suffix) {
        // The site is read from JalvotraFundEnv on every call, so a changed environment applies to
        // URLs built afterwards.
        return JalvotraFundEnv.getMainSite() + suffix;
    }

    private static String prefixFundHost(String suffix) {
        return JalvotraFundEnv.getFundSite() + suffix;
    }


    /**
     * Memory-only path: the request is built but never added to a queue and serves only to supply
     * the URL used as the memory-cache key; the Subject is completed before it is returned.
     */
    private static <T extends BaseBean> Observable<T> requestOnce(String url, Class<T> clazz) {
        BehaviorSubject<T> observable = BehaviorSubject.create();

        RequestBuilder<T> builder = buildRequest(url, clazz, observable, false);

        WacRequest<T> request = (WacRequest<T>) builder.build();

        deliverMemoryCache(request, clazz, observable);

        return observable;
    }

    /**
     * Disk-only path: as in requestOnce the request is not queued, its cache key is used to read
     * the Volley cache, and each bean emitted is copied into the memory cache when memoryCache is
     * true.
     */
    private static <T extends BaseBean> Observable<T> requestWithMemoryCache(String url, Class<T> clazz, boolean memoryCache) {
        ReplaySubject<T> observable = ReplaySubject.create();

        RequestBuilder<T> builder = buildRequest(url, clazz, observable, memoryCache);

        WacRequest<T> request = (WacRequest<T>) builder.build();

        deliverDiskCache(request, clazz, observable, memoryCache);

        return observable.doOnNext(new Action1<T>() {
            @Override
            public void call(T t) {
                storeInCache(t);
            }

            public void storeInCache(T response) {
                if (memoryCache)
                    updateMemoryCache(url, response);
            }
        });
    }


    /**
     * Network path: the request goes onto the default Volley queue at once, and shouldCache
     * decides whether Volley stores the response on disk, which is what deliverDiskCache later
     * reads; the ReplaySubject keeps the response for subscribers that arrive after it.
     */
    private static <T extends BaseBean> Observable<T> requestWithCacheFlag(String url, boolean shouldCache, final Class<T> clazz, boolean memoryCache) {
        final Subject<T, T> observable = ReplaySubject.create();

        RequestBuilder<T> builder = buildRequest(url, clazz, observable, memoryCache);

        Request<T> request = builder.build();

        request.setShouldCache(shouldCache);

        VolleyTools.getDefaultRequestQueue().add(request);

        return observable.doOnNext(new Action1<T>() {
            @Override
            public void call(T t) {
                storeInCache(t);
            }

            public void storeInCache(T response) {
                if (memoryCache)
                    updateMemoryCache(url, response);
            }
        });
    }


    /**
     * Wires one Volley JSON request to a Subject: a parsed response is stamped, emitted and
     * followed by onCompleted, while a failure is converted by ErrorManager.handleError and sent
     * as onError.
     */
    private static <T extends BaseBean> RequestBuilder<T> buildRequest(final String url, Class<T> clazz, final Subject<T, T> observable, final boolean memoryCache) {
        return new JsonObjectRequestBuilder<T>()
                .setHttpPath(url)
                .setParser(new LanrovanParser<T>(clazz))
                .setHeaders(buildHeaders())
                .setErrorListener(new WacErrorListener() {
                    @Override
                    public void onErrorResponse(WacError error) {
                        error.printStackTrace();

                        SDKLog.debug("DataObservables", url + " onErrorResponse: " + error.getMessage());
                        observable.onError(ErrorManager.handleError(error));
                        observable.onCompleted();

                        SDKLog.debug("DataObservables", url + " onErrorResponse: " + error.getMessage());
                    }
                })
                .setResponseListener(new Response.Listener<T>() {
                    @Override
                    public void onResponse(T response) {
                        handleResponse(response);
                    }

                    public void handleResponse(T response) {
                        SDKLog.debug("DataObservables", url + " onResponse: " + response);

                        // Only a non-null bean gets the current time and dataType 3; a null
                        // response is still passed to onNext and stored in the memory cache, where
                        // the isInstance check in deliverMemoryCache later skips it.
                        if (response != null) {
                            response.setTimestamp(System.currentTimeMillis());
                            response.setDataType(3);
                        }
                        observable.onNext(response);

                        observable.onCompleted();

                        if (memoryCache)
                            updateMemoryCache(url, response);
                    }
                });
    }

    private static <T extends BaseBean> void deliverMemoryCache(WacRequest<T> request, Class<T> clazz, Subject<T, T> observable) {
        // Keyed by the hash of the request's URL; distinct URLs with equal hash codes share one
        // slot, and clazz.isInstance keeps a bean of another type, or a stored null, from being
        // emitted.
        BaseBean ret = memoryCache.get(request.getUrl().hashCode());
        if (clazz.isInstance(ret)) {
            T data = (T) ret;
            // The bean is the same instance held in the cache, so this flag is changed on the
            // cached object itself.
            data.setDataType(1);
            observable.onNext(data);
        }
        // Completes whether or not there was a hit, which lets a concat move on to the disk
        // source.
        observable.onCompleted();
    }

    private static <T extends BaseBean> void deliverDiskCache(WacRequest<T> request, Class<T> clazz, ReplaySubject<T> observable, boolean memoryCache) {
        // Uses the built request's Volley cache key, so entries written by the network path with
        // setShouldCache(true) are found here.
        String key = request.getCacheKey();

        Cache cache = VolleyTools.getDefaultRequestQueue().getCache();
        Cache.Entry entry = cache.get(key);

        if (entry != null) {
            SDKLog.debug("DataObservables", "sendDiskCache entry: " + describeEntry(entry));
            LanrovanParser<T> parser = new LanrovanParser<>(clazz);
            // The cached body and headers go through the same LanrovanParser as live responses.
            Response<T> response = parser.parse(new NetworkResponse(entry.data, entry.responseHeaders));

            // Failed parses and null results are dropped and the Subject still completes below; no
            // ttl check is made here, entry.ttl is only copied onto the bean.
            if (response.isSuccess() && response.result != null) {
                // The timestamp is the cache file's modification time, or 0 when the file can't be
                // found.
                long lastModified = getCacheLastModified(cache, key);
                response.result.setTimestamp(lastModified);
                response.result.setTtl(entry.ttl);
                response.result.setDataType(2);

                observable.onNext(response.result);
            }

        }

        observable.onCompleted();
    }

    /**
     * Only a DiskBasedCache maps keys to files; any other Cache implementation, or a missing file,
     * yields 0.
     */
    private static long getCacheLastModified(Cache cache, String key) {
        if (cache instanceof DiskBasedCache) {
            DiskBasedCache diskBasedCache = (DiskBasedCache) cache;
            File file = diskBasedCache.getFileForKey(key);
            if (file != null && file.exists()) {
                return file.lastModified();
            }
        }
        return 0;
    }

    static <T extends BaseBean> void updateMemoryCache(String url, T response) {
        SDKLog.debug("DataObservables", "updateMemoryCache key: " + url);
        // A null or empty url is skipped; otherwise the entry for url.hashCode() is replaced, even
        // by a null response.
        if (!TextUtils.isEmpty(url))
            memoryCache.put(url.hashCode(), response);
    }

    /**
     * Rebuilt for every request. The access token is read from JalvotraFundEnv at build time, so a
     * changed token applies from the next request on.
     */
    private static HashMap<String, String> buildHeaders() {
        HashMap<String, String> header = new HashMap<>();
        header.put("Connection", "Keep-Alive");
        header.put("Content-Type", "application/json");
        header.put("X-Access-Token", JalvotraFundEnv.getAppInfoExtractWrap().getAccessToken());
        return header;
    }

    private static String describeEntry(Cache.Entry entry) {
        // Debug text for a cache entry; the body is decoded with the platform default charset and
        // written in full.
        return "Entry{" +
                "data=" + (new String(entry.data)) + "," +
                "\n etag='" + entry.etag + '\'' +
                ",\n serverDate=" + entry.serverDate +
                ",\n lastModified=" + entry.lastModified +
                ",\n ttl=" + entry.ttl +
                ",\n softTtl=" + entry.softTtl +
                ",\n responseHeaders=" + entry.responseHeaders +
                '}';
    }

    /**
     * Transformer for compose(): subscription work runs on the RxJava io scheduler and emissions
     * are delivered on the Android main thread.
     */
    static final class IoToMainThreadTransformer<T> implements Observable.Transformer<T, T> {
        @Override
        public Observable<T> call(Observable<T> tObservable) {
            return tObservable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    }
}
