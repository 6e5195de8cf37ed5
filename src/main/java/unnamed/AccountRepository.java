/*
 * Implements AccountApi by wrapping each caller callback in a DelegatingCallback and handing it to
 * a service client from ServiceLocator3, so results flow from the service through the wrapper to
 * the caller. Cached loads read FinanceCache first and call the network only when the entry named
 * by the cache key has expired under the callback's getCacheTtl. Top products are the exception
 * and are fetched on every call. Successful results are saved to FinanceCache before the caller's
 * onSuccess runs. Positions also keep an MD5 value in ProfileUser preferences, written after each
 * loadPositions response and sent with the next position request.
 */
package unnamed;

import com.jalvotra.financessdk.data.ProfileUser;

import com.jalvotra.financessdk.JalvotraFundEnv;

import android.os.Handler;
import android.os.Looper;

import com.lanrovan.finance.advert.models.WacbaoAdvert;
import com.lanrovan.finance.position.models.UserPositions;
import com.lanrovan.finance.product.models.WcbTypeTab;
import com.lanrovan.finance.protocol.models.DeviceInfo;
import com.lanrovan.finance.toprecomm.models.WacbaoTopPro;
import com.lanrovan.finance.useraccount.models.UserAccountModel;
import com.lanrovan.finance.usersourcesystem.models.UserSourceTokenModel;
import com.lanrovan.finance.wcbswitch.models.WcbSwitchModel;
import com.lanrovan.idl.service.ResultError;
import com.lanrovan.payment.account.models.PasswordRequest;
import com.lanrovan.payment.common.models.IMobileResponse;

import java.util.List;

public class AccountRepository implements AccountApi {

    /**
     * Handler on the main looper; cached adverts and top products are posted through it, so their
     * onLoad runs on the UI thread after the load method has already returned.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void sendCheckCode(String mobile, ResponseCallback2<Boolean> callback) {
        // The empty subclass only forwards results; its constructor attaches the header filter and
        // registers itself on the caller's callback.
        DelegatingCallback<Boolean> delegating = new DelegatingCallback<Boolean>(callback) {
        };
        ServiceLocator3.checkCodeService.sendCheckCode(mobile, delegating);
    }

    private Handler getMainHandler() {
        return mainHandler;
    }

    @Override
    public void loadAdvertList(final CachedCallback<List<WacbaoAdvert>> callback) {
        final List<WacbaoAdvert> cached = FinanceCache.getAdvertisementList();
        // Cached delivery and the network fetch are independent. With a cached list and an expired
        // key, the caller gets onLoad and later onSuccess. With no cache and an unexpired key, it
        // gets no call at all.
        if (cached != null) {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    callback.onLoad(cached);
                }
            });
        }
        if (FinanceCache.isExpired(callback.getCacheTtl(), "advertisementList")) {
            DelegatingCallback<List<WacbaoAdvert>> delegating = new DelegatingCallback<List<WacbaoAdvert>>(callback) {
                @Override
                public void onSuccess(List<WacbaoAdvert> value) {
                    handleResult(value);
                }

                // Saving before super.onSuccess means the cache already holds the new list when
                // the caller's onSuccess runs.
                void handleResult(List<WacbaoAdvert> value) {
                    FinanceCache.saveAdvertisementList(value);
                    super.onSuccess(value);
                }
            };
            ServiceLocator3.advertService.wacbaoAdvertList(DeviceUtils.getDeviceInfo(),
                    delegating);
        }
    }

    @Override
    public void loadTopProducts(final CachedCallback<List<WacbaoTopPro>> callback) {
        final List<WacbaoTopPro> cached = FinanceCache.getTopProductList();
        // Here the null check happens inside the posted task, and the request below is made
        // without any expiry check.
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (cached != null) {
                    callback.onLoad(cached);
                }
            }
        });
        DelegatingCallback<List<WacbaoTopPro>> delegating = new DelegatingCallback<List<WacbaoTopPro>>(callback) {
            @Override
            public void onSuccess(List<WacbaoTopPro> value) {
                handleResult(value);
            }

            void handleResult(List<WacbaoTopPro> value) {
                FinanceCache.saveTopProductList(value);
                super.onSuccess(value);
            }
        };
        ServiceLocator3.topProService.wacbaoTopProList(delegating);
    }

    @Override
    public void bindMobile(String mobile, String checkCode, String contractToken, ResponseCallback2<Boolean> callback) {
        DelegatingCallback<Boolean> delegating = new DelegatingCallback<Boolean>(callback) {
        };
        ServiceLocator3.userService.wacAccountBindMobile(mobile, checkCode, contractToken, delegating);
    }

    @Override
    public void bindUserAccount(UserAccountModel userAccount, DeviceInfo deviceInfo, ResponseCallback2<Boolean> callback) {
        DelegatingCallback<Boolean> delegating = new DelegatingCallback<Boolean>(callback) {
        };
        ServiceLocator3.userAccountService.bindUserAccount(userAccount, deviceInfo, delegating);
    }

    @Override
    public void queryUserAccount(ResponseCallback2<UserAccountModel> callback) {
        DelegatingCallback<UserAccountModel> delegating = new DelegatingCallback<UserAccountModel>(callback) {
        };
        ServiceLocator3.userAccountService.queryUserAccount(delegating);
    }

    @Override
    public void upUserSourceToken(UserSourceTokenModel userSourceToken, ResponseCallback2<Boolean> callback) {
        DelegatingCallback<Boolean> delegating = new DelegatingCallback<Boolean>(callback) {
        };
        ServiceLocator3.userSourceTokenService.upUserSourceToken(userSourceToken, delegating);
    }

    @Override
    public void querySourceToken(Integer sourceType, ResponseCallback2<UserSourceTokenModel> callback) {
        DelegatingCallback<UserSourceTokenModel> delegating = new DelegatingCallback<UserSourceTokenModel>(callback) {
        };
        ServiceLocator3.userSourceTokenService.queryUserSourceToken(sourceType, delegating);
    }

    @Override
    public void loadProductByTab(final Integer tabId, final ResponseCallback2<WcbTypeTab> callback) {
        DelegatingCallback<WcbTypeTab> delegating = new DelegatingCallback<WcbTypeTab>(callback) {
            @Override
            public void onSuccess(WcbTypeTab value) {
                handleResult(value);
            }

            void handleResult(WcbTypeTab value) {
                // Each tab's product result is cached under its tabId before the caller sees it.
                FinanceCache.updateTabProduct(value, tabId);
                super.onSuccess(value);
            }
        };
        ServiceLocator3.productListService.productByTab(tabId, delegating);
    }

    @Override
    public void loadPositions(CachedCallback<UserPositions> callback) {
        ProfileUser preferences = new ProfileUser(JalvotraFundEnv.getAppContext());
        UserPositions cached = FinanceCache.getPositions();
        // Expiry is computed once, so deliverCached is told whether a network result will follow;
        // an expired key gives deliverCached(cached, true) and then a positionList request.
        boolean isExpired = FinanceCache.isExpired(callback.getCacheTtl(), "positionList");
        if (cached != null) {
            callback.deliverCached(cached, isExpired);
        } else {
            // With no cached positions, the stored MD5 is reset to null before the request below
            // reads it.
            preferences.edit()
                    .putString("position_list_old_md5", null)
                    .apply();
        }
        if (isExpired) {
            String oldMd5 = preferences.getString("position_list_old_md5", null);
            DelegatingCallback<UserPositions> delegating = new DelegatingCallback<UserPositions>(callback) {
                @Override
                public void onSuccess(UserPositions response) {
                    handleResult(response);
                }

                // Positions are cached, then the response's oldMd5 is stored for the next request,
                // and only then is the caller notified.
                void handleResult(UserPositions response) {
                    FinanceCache.savePositions(response);
                    // save the oldMd5
                    new ProfileUser(JalvotraFundEnv.getAppContext())
                            .edit()
                            .putString("position_list_old_md5", response.oldMd5)
                            .apply();
                    super.onSuccess(response);
                }
            };
            ServiceLocator3.userPositionService.positionList(oldMd5, delegating);
        }
    }

    @Override
    public void syncPositions(final ResponseCallback2<UserPositions> callback) {
        ProfileUser preferences = new ProfileUser(JalvotraFundEnv.getAppContext());
        // Always calls positionSync with the stored MD5; the response is cached, but unlike
        // loadPositions the stored MD5 is left unchanged.
        String oldMd5 = preferences.getString("position_list_old_md5", null);
        DelegatingCallback<UserPositions> delegating = new DelegatingCallback<UserPositions>(callback) {
            @Override
            public void onSuccess(UserPositions response) {
                handleResult(response);
            }

            void handleResult(UserPositions response) {
                FinanceCache.savePositions(response);
                super.onSuccess(response);
            }
        };
        ServiceLocator3.userPositionService.positionSync(oldMd5, delegating);
    }

    @Override
    public void checkPassword(PasswordRequest request, ResponseCallback2<IMobileResponse> callback) {
        DelegatingCallback<IMobileResponse> delegatingCallback = new DelegatingCallback<IMobileResponse>(callback) {

        };
        ServiceLocator3.accountService.hasPwd(request, delegatingCallback);
    }

    @Override
    public void loadSwitch(final CachedCallback<WcbSwitchModel> callback) {
        WcbSwitchModel cached = FinanceCache.getSwitchModel();
        // While the key is fresh, any cached model is delivered synchronously on the calling
        // thread and no request is made. Once the key expires, the cached model is skipped and
        // only the network result is delivered.
        if (!FinanceCache.isExpired(callback.getCacheTtl(), "wcbSwitch")) {
            if (cached != null) {
                callback.onLoad(cached);
            }
            return;
        }

        DelegatingCallback<WcbSwitchModel> delegating = new DelegatingCallback<WcbSwitchModel>(callback) {
            @Override
            public void onSuccess(WcbSwitchModel value) {
                handleResult(value);
            }

            void handleResult(WcbSwitchModel value) {
                FinanceCache.saveSwitchModel(value);
                super.onSuccess(value);
            }

            @Override
            public void onException(ResultError error, Throwable e) {
                // A failed request stores FinanceCache's default model in place of a result before
                // the error reaches the caller.
                FinanceCache.saveSwitchModel(FinanceCache.defaultSwitchModel());
                super.onException(error, e);
            }
        };
        ServiceLocator3.wcbSwitchService.findSwitch(DeviceUtils.getDeviceInfo(),
                delegating);
    }
}
