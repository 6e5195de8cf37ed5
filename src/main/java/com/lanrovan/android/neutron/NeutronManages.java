/*
 * Routes string-keyed requests to login, question-and-answer, sharing and finance features by
 * mapping each key to a small proxy object that calls one method on one of six service classes.
 * The constructor fills proxyMap once; a caller looks a proxy up by its exact key and calls invoke
 * with an IBundle. Every proxy reads the activity, params and callback out of the bundle, creates
 * a new service instance and passes all three on, so no proxy keeps state between calls. Some
 * proxies hand back the service method's return value, and the rest always return null from
 * invoke.
 */
package com.lanrovan.android.neutron;

import android.app.Activity;

import com.jalvotra.financessdk.FinanceNeutronService;
import com.lanrovan.android.bbs.lib.BBSLibNeutronService;
import com.lanrovan.android.bbs.nano.tips.BBSTipsNeutronService;
import com.lanrovan.android.bbs.sdk.BBSNeutronService;
import com.lanrovan.android.loginregistersdk.LoginRegisterNeutronService;
import com.lanrovan.android.neutron.router.IBundle;
import com.lanrovan.android.neutron.router.INeutronCallBack;
import com.lanrovan.android.neutron.router.Params;
import com.soltabex.share.ShareSdkNeutronService;

import java.util.HashMap;

public class NeutronManages {
    /**
     * Maps a request key string to the INeutronProxy that serves it. HashMap matches keys by full
     * string equality, so the numeric middle part and the trailing suffix must match exactly, and
     * a key that is not registered gives null from get. The map is raw-typed, so a caller has to
     * cast a value to INeutronProxy before calling invoke.
     */
    public HashMap proxyMap = new HashMap();

    /**
     * Registers every proxy up front, and nothing else in this class adds or removes entries, so
     * each new NeutronManages holds its own fresh set of proxy objects. No key is put twice here,
     * so no later put replaces an earlier one, and the order of the puts has no effect on lookups.
     */
    public NeutronManages() {
        //登录版本系列
        proxyMap.put("sdk-user_getHistoryAccounts_1500274906187_1", new NeutronServicegetHistoryAccountsProxy());
        proxyMap.put("sdk-user_getUserAvatarURL_1506395100633_1", new NeutronServicegetUserAvatarURLProxy());
        proxyMap.put("sdk-user_getAgreement_1498808158398_1", new NeutronServicegetAgreementProxy());
		// The register key reaches openRegisterAct, one of the two proxies in this group whose
		// invoke returns the service result instead of null.
		proxyMap.put("sdk-user_register_1477044343714_1", new NeutronServiceopenRegisterActProxy());
        proxyMap.put("sdk-user_loginWithThirdMethod_1498808128186_1", new NeutronServiceloginWithThirdMethodProxy());
        proxyMap.put("sdk-user_chooseUser_1500281099103_1", new NeutronServicechooseUserProxy());
        proxyMap.put("sdk-user_changepassword_1492065996223_1", new NeutronServicechangePasswordProxy());
        proxyMap.put("sdk-user_getCurrentUserModel_1498807289185_1", new NeutronServicegetCurrentUserModelProxy());
        proxyMap.put("sdk-user_loginWithSMSVercode_1498808218166_1", new NeutronServiceloginWithSMSVercodeProxy());
        proxyMap.put("sdk-user_chooseAvatar_1498808452985_1", new NeutronServicechooseAvatarProxy());
        proxyMap.put("sdk-user_getuserinfo_1486974195119_1", new NeutronServicegetUserInfoProxy());
        // The short mobile key reaches bindMobile, while the SMS code request and the
        // bind-with-code step have their own keys further down.
        proxyMap.put("sdk-user_mobile_1492157308554_1", new NeutronServicebindMobileProxy());
        // This plural key ends in _2 while the singular getAgreement key ends in _1; they are
        // different strings and reach different proxy classes.
        proxyMap.put("sdk-user_getAgreements_1517197235463_2", new NeutronServicegetAgreementsProxy());
        proxyMap.put("sdk-user_getSupportThirdMethods_1498808178459_1", new NeutronServicegetSupportThirdMethodsProxy());
        proxyMap.put("sdk-user_fetchUserAvatarURL_1506409274586_1", new NeutronServicefetchUserAvatarUrlProxy());
        proxyMap.put("sdk-user_activeR360_1498808387367_1", new NeutronServiceactiveR360Proxy());
        proxyMap.put("sdk-user_getSMSVercodeForBindMobileNumber_1502866136919_1", new NeutronServicegetSMSVercodeForBindMobileNumberProxy());
        proxyMap.put("sdk-user_bindMobileNumberWithVercode_1502866293762_1", new NeutronServicebindMobileNumberWithVercodeProxy());
        proxyMap.put("sdk-user_getLastUserModel_1498807785358_1", new NeutronServicegetLastUserModelProxy());
        proxyMap.put("sdk-user_fetchCurrentUserModel_1506406456015_1", new NeutronServicefetchCurrentUserModelProxy());
        proxyMap.put("sdk-user_getImageVerifyCode_1525413811580_2", new NeutronServicegetImageVerifyCodeProxy());
        proxyMap.put("sdk-user_getLoginSMSVercode_1498808196971_1", new NeutronServicegetLoginSMSVercodeProxy());
        proxyMap.put("sdk-user_logout_1487159210160_1", new NeutronServicelogoutProxy());
        proxyMap.put("sdk-user_forgetPassword_1500281049434_1", new NeutronServiceforgetPasswordProxy());
        // The login key maps to openLoginAct, not to loginWithUsernameAndPassword, which has its
        // own key two lines below.
        proxyMap.put("sdk-user_login_1477040750144_1", new NeutronServiceopenLoginActProxy());
        proxyMap.put("sdk-user_refreshtoken_1482565434248_1", new NeutronServicerefreshTokenProxy());
        proxyMap.put("sdk-user_loginWithUsernameAndPassword_1498808018510_1", new NeutronServiceloginWithUsernameAndPasswordProxy());
        proxyMap.put("sdk-user_updateCurrentUserModel_1500284386632_2", new NeutronServiceupdateCurrentUserModelProxy());
        proxyMap.put("sdk-user_updateNickName_1498808605059_1", new NeutronServiceupdateNickNameProxy());
        //问答版本系列
        proxyMap.put("sdk-bbs2_recentQuestion_1539165210200_2", new NeutronServiceopenLastQuestionForJizhangProxy());
        proxyMap.put("sdk-bbs2_answerQuestion_1490257694878_1", new NeutronServicecreateAnswerProxy());
        proxyMap.put("sdk-bbs2_askQuestion_1490257599780_1", new NeutronServicecreateQuestionProxy());
        proxyMap.put("sdk-bbs2_answer_detail_1490161202213_1", new NeutronServiceanswerDetailProxy());
        // Shares the recentQuestion action name with the _2 key above. The _1 key reaches
        // openLastQuestion and the _2 key reaches openLastQuestionForJizhang, so a caller must
        // pass the full key to pick one.
        proxyMap.put("sdk-bbs2_recentQuestion_1505104762752_1", new NeutronServiceopenLastQuestionProxy());
        proxyMap.put("sdk-bbs2_answer-comment_1508753244198_1", new NeutronServiceanswerCommentProxy());
        proxyMap.put("sdk-bbs2_question-detail_1489557072817_1", new NeutronServicequestionDetailProxy());
        // There are two selfInfo keys: the _2 one reaches getUserHomePage and the _1 one on the
        // next line reaches openIndependentUserHomeTabPage. Both proxies return null from invoke.
        proxyMap.put("sdk-bbs2_selfInfo_1538193655138_2", new NeutronServicegetUserHomePageProxy());
        proxyMap.put("sdk-bbs2_selfInfo_1505104939702_1", new NeutronServiceopenIndependentUserHomeTabPageProxy());
        // Three get-home-page keys, ending _1, _2 and _3, reach getHomeTabPage, getGreyHomePage
        // and getJzHomeTabPage respectively, and all three proxies return the service result.
        proxyMap.put("sdk-bbs2_get-home-page_1527664217228_1", new NeutronServicegetHomeTabPageProxy());
        proxyMap.put("sdk-bbs2_visit-history_1512562593628_1", new NeutronServiceopenVisitHistoryProxy());
        proxyMap.put("sdk-bbs2_tips_1505095417444_1", new NeutronServiceopenIndependentTipsTabPageProxy());
        proxyMap.put("sdk-bbs2_get-home-page_1527664799597_2", new NeutronServicegetGreyHomePageProxy());
        // The post key is one of the few in this group whose proxy returns the service result; the
        // post-reply key returns null.
        proxyMap.put("sdk-bbs2_post_1487593353662_1", new NeutronServicepostProxy());
        // The two homepage keys split the same way: the _2 key reaches
        // openGreyIndependentHomeTabPage and the _1 key two lines below reaches
        // openIndependentHomeTabPage.
        proxyMap.put("sdk-bbs2_homepage_1525244274940_2", new NeutronServiceopenGreyIndependentHomeTabPageProxy());
        proxyMap.put("sdk-bbs2_post-reply_1487596744367_1", new NeutronServicereplyProxy());
        proxyMap.put("sdk-bbs2_homepage_1505094125289_1", new NeutronServiceopenIndependentHomeTabPageProxy());
        proxyMap.put("sdk-bbs2_get-home-page_1538193455673_3", new NeutronServicegetJzHomeTabPageProxy());
        // Although it uses the sdk-bbs2_ prefix, this is the only entry in the group served by
        // BBSLibNeutronService rather than by the tips or main service.
        proxyMap.put("sdk-bbs2_share_1486204824757_1", new NeutronServicebbsCustomShareProxy());
        //分享版本系列
        proxyMap.put("sdk-share_jump-wechat-miniprogram_1527652344085_1", new NeutronServiceopenMiniProgramProxy());
        // The share login key is routed to the auth method of the share service, not to the
        // login-register service.
        proxyMap.put("sdk-share_login_1478071513310_1", new NeutronServiceauthProxy());
        proxyMap.put("sdk-share_repay_1497429115508_1", new NeutronServicerepayProxy());
        proxyMap.put("sdk-share_unify-share_1484905617827_1", new NeutronServiceshareProxy());
        //理财版本系列
        proxyMap.put("sdk-finance_open-assets-view_1496910221746_1", new NeutronServiceopenAssetsViewProxy());
        proxyMap.put("sdk-finance_open-account-balance_147944859616", new NeutronServiceopenAccountBalanceProxy());
        proxyMap.put("sdk-finance_open-huoqibao_1479448641482_1", new NeutronServiceopenHuoQiBaoProxy());
        proxyMap.put("sdk-finance_open-create-account_1479448684207", new NeutronServiceopenCreateAccountProxy());
        proxyMap.put("sdk-finance_open-settings_1479448703246_1", new NeutronServiceopenSettingsProxy());
        proxyMap.put("sdk-finance_open-product-list-view_1496910241605_1", new NeutronServiceopenProductListViewProxy());
        proxyMap.put("sdk-finance_open-licaijin_1505111704486_1", new NeutronServiceopenLiCaiJinProxy());
        proxyMap.put("sdk-finance_get-assets-view_1479448731921_1", new NeutronServicegetAssetsViewProxy());
        proxyMap.put("sdk-finance_open-product-detail_1479448668418", new NeutronServiceopenProductDetailProxy());
        proxyMap.put("sdk-finance_get-product-list-view_14794487182", new NeutronServicegetProductListViewProxy());
        proxyMap.put("sdk-finance_get-product-assets-view_147944874", new NeutronServicegetProductListAndAssetsViewProxy());
        proxyMap.put("sdk-finance_open-wacaibao-token_1479442497097", new NeutronServiceopenWcbTokenProxy());
        proxyMap.put("sdk-finance_open-shengxibao_1479448615388_1", new NeutronServiceopenShengXiBaoProxy());
        proxyMap.put("sdk-finance_open-product-assets-view_1496910199147_1", new NeutronServiceopenProductListAndAssetsViewProxy());

    }

    /**
     * Handles the getHistoryAccounts key. A fresh LoginRegisterNeutronService is created on every
     * invoke and receives the bundle's activity, params and callback; invoke then returns null, so
     * the caller gets no value back directly.
     */
    public static class NeutronServicegetHistoryAccountsProxy implements INeutronProxy {
        @Override
        public Object invoke(IBundle bundle) {
            // Because the bundle is read first, a null bundle throws NullPointerException before
            // any service object is created; every proxy in this file reads the bundle in this
            // same order.
            Activity activity = bundle.getActivity();
            Params params = bundle.getParams();
            INeutronCallBack callback = bundle.getCallBack();
            new LoginRegisterNeutronService().getHistoryAccounts(activity, params, callback);
            return null;
        }
    }

    /**
     * Handles the getUserAvatarURL key. The similarly named fetchUserAvatarUrl key has its own
     * proxy; this one forwards the three bundle values and returns null.
     */
    public static class NeutronServicegetUserAvatarURLProxy implements INeutronProxy {
        @Override
        public Object invoke(IBundle bundle) {
            Activity activity = bundle.getActivity();
            Params params = bundle.getParams();
            INeutronCallBack callback = bundle.getCallBack();
            new LoginRegisterNeutronService().getUserAvatarURL(activity, params, callback);
            return null;
        }
    }

    /**
     * Handles the singular getAgreement key, which ends in _1; the plural getAgreements key is a
     * separate entry. Returns null after forwarding.
     */
    public static class NeutronServicegetAgreementProxy implements INeutronProxy {
        @Override
        public Object invoke(IBundle bundle) {
            Activity activity = bundle.getActivity();
            Params params = bundle.getParams();
            INeutronCallBack callback = bundle.getCallBack();
            new LoginRegisterNeutronService().getAgreement(activity, params, callback);
            return null;
        }
    }

	/**
	 * Handles the register key. This is one of only two login-register proxies that return the
	 * service result, so invoke passes back whatever openRegisterAct returns.
	 */
	public static class NeutronServiceopenRegisterActProxy implements INeutronProxy {
        @Override
        public Object invoke(IBundle bundle) {
            Activity activity = bundle.getActivity();
            Params params = bundle.getParams();
            INeutronCallBack callback = bundle.getCallBack();
            return new LoginRegisterNeutronService().openRegisterAct(activity, params, callback);
        }
    }

    /**
     * Handles loginWithThirdMethod, while getSupportThirdMethods is served by a separate proxy.
     * Returns null after forwarding.
     */
    public static class NeutronServiceloginWithThirdMethodProxy implements INeutronProxy {
        @Override
        public Object invoke(IBundle bundle) {
            Activity activity = bundle.getActivity();
            Params params = bundle.getParams();
            INeutronCallBack callback = bundle.getCallBack();
            new LoginRegisterNeutronService().loginWithThirdMethod(activity, params, callback);
            return null;
        }
    }

    /**
     * Handles the chooseUser key by forwarding to a new service instance and returning null.
     */
    public static class NeutronServicechooseUserProxy implements INeutronProxy {
        @Override
        public Object invoke(IBundle bundle) {
            Activity activity = bundle.getActivity();
            Params params = bundle.getParams();
            INeutronCallBack callback = bundle.getCallBack();
            new LoginRegisterNeutronService().chooseUser(activity, params, callback);
            return null;
        }
    }

    /**
     * Handles the changepassword key, which is lowercase in the map while the service method is
     * changePassword, so lookups must use the lowercase spelling. Returns null.
     */
    public static class NeutronServicechangePasswordProxy implements INeutronProxy {
        @Override
        public Object invoke(IBundle bundle) {
            Activity activity = bundle.getActivity();
            Params params = bundle.getParams();
            INeutronCallBack callback = bundle.getCallBack();
            new LoginRegisterNeutronService().changePassword(activity, params, callback);
            return null;
        }
    }

    /**
     * Handles getCurrentUserModel. Although the name reads like a getter, invoke returns null
     * rather than anything the service call produces.
     */
    public static class NeutronServicegetCurrentUserModelProxy implements INeutronProxy {
        @Override
        public Object invoke(IBundle bundle) {
            Activity activity = bundle.getActivity();
            Params params = bundle.getParams();
            INeutronCallBack callback = bundle.getCallBack();
            new LoginRegisterNeutronService().getCurrentUserModel(activity, params, callback);
            return null;
        }
    }

    /**
     * Handles loginWithSMSVercode, while the getLoginSMSVercode key is served by its own proxy.
     * Forwards and returns null.
     */
    public static class NeutronServiceloginWithSMSVercodeProxy implements INeutronProxy {
        @Override
        public Object invoke(IBundle bundle) {
            Activity activity = bundle.getActivity();
            Params params = bundle.getParams();
            INeutronCallBack callback = bundle.getCallBack();
            new LoginRegisterNeutronService().loginWithSMSVercode(activity, params, callback);
            return null;
        }
    }

    /**
     * Handles chooseAvatar by forwarding the bundle's activity, params and callback to a new
     * service; returns null.
     */
    public static class NeutronServicechooseAvatarProxy implements INeutronProxy {
        @Override
        public Object invoke(IBundle bundle) {
            Activity activity = bundle.getActivity();
            Params params = bundle.getParams();
            INeutronCallBack callback = bundle.getCallBack();
            new LoginRegisterNeutronService().chooseAvatar(activity, params, callback);
            return null;
        }
    }

    /**
     * Handles the getuserinfo key, lowercase in the map, and calls the service's getUserInfo;
     * invoke returns null.
     */
    public static class NeutronServicegetUserInfoProxy implements INeutronProxy {
        @Override
        public Object invoke(IBundle bundle) {
            Activity activity = bundle.getActivity();
            Params params = bundle.getParams();
            INeutronCallBack callback = bundle.getCallBack();
            new LoginRegisterNeutronService().getUserInfo(activity, params, callback);
            return null;
        }
    }

    /**
     * Handles the short mobile key and calls bindMobile on a new service; returns null.
     */
    public static class NeutronServicebindMobileProxy implements INeutronProxy {
        @Override
        public Object invoke(IBundle bundle) {
            Activity activity = bundle.getActivity();
            Params params = bundle.getParams();
            INeutronCallBack callback = bundle.getCallBack();
            new LoginRegisterNeutronService().bindMobile(activity, params, callback);
            return null;
        }
    }

    /**
     * Handles the getAgreements key ending in _2; forwards to getAgreements and returns null.
     */
    public static class NeutronServicegetAgreementsProxy implements INeutronProxy {
        @Override
        public Object invoke(IBundle bundle) {
            Activity activity = bundle.getActivity();
            Params params = bundle.getParams();
            INeutronCallBack callback = bundle.getCallBack();
            new LoginRegisterNeutronService().getAgreements(activity, params, callback);
            return null;
        }
    }

    /**
     * Handles getSupportThirdMethods. Like its getter-named neighbours in this group, invoke
     * returns null regardless of the service call.
     */
    public static class NeutronServicegetSupportThirdMethodsProxy implements INeutronProxy {
        @Override
        public Object invoke(IBundle bundle) {
            Activity activity = bundle.getActivity();
            Params params = bundle.getParams();
            INeutronCallBack callback = bundle.getCallBack();
            new LoginRegisterNeutronService().getSupportThirdMethods(activity, params, callback);
            return null;
        }
    }

    /**
     * Handles fetchUserAvatarUrl, spelled with Url here while the getUserAvatarURL proxy uses URL;
     * the two are separate keys. Returns null.
     */
    public static class NeutronServicefetchUserAvatarUrlProxy implements INeutronProxy {
        @Override
        public Object invoke(IBundle bundle) {
            Activity activity = bundle.getActivity();
            Params params = bundle.getParams();
            INeutronCallBack callback = bundle.getCallBack();
            new LoginRegisterNeutronService().fetchUserAvatarUrl(activity, params, callback);
            return null;
        }
    }

    /**
     * Handles the activeR360 key by forwarding to activeR360 on a new service instance; returns
     * null.
     */
    public static class NeutronServiceactiveR360Proxy implements INeutronProxy {
        @Override
        public Object invoke(IBundle bundle) {
            Activity activity = bundle.getActivity();
            Params params = bundle.getParams();
            INeutronCallBack callback = bundle.getCallBack();
            new LoginRegisterNeutronService().activeR360(activity, params, callback);
            return null;
        }
    }

    /**
     * Handles getSMSVercodeForBindMobileNumber, which is registered under a separate key from
     * bindMobileNumberWithVercode. Forwards and returns null.
     */
    public static class NeutronServicegetSMSVercodeForBindMobileNumberProxy implements INeutronProxy {
        @Override
        public Object invoke(IBundle bundle) {
            Activity activity = bundle.getActivity();
            Params params = bundle.getParams();
            INeutronCallBack callback = bundle.getCallBack();
            new LoginRegisterNeutronService().getSMSVercodeForBindMobileNumber(activity, params, callback);
            return null;
        }
    }

    /**
     * Handles bindMobileNumberWithVercode; forwards the bundle values and returns null.
     */
    public static class NeutronServicebindMobileNumberWithVercodeProxy implements INeutronProxy {
        @Override
        public Object invoke(IBundle bundle) {
            Activity activity = bundle.getActivity();
            Params params = bundle.getParams();
            INeutronCallBack callback = bundle.getCallBack();
            new LoginRegisterNeutronService().bindMobileNumberWithVercode(activity, params, callback);
            return null;
        }
    }

    /**
     * Handles getLastUserModel; returns null regardless of what the service call produces.
     */
    public static class NeutronServicegetLastUserModelProxy implements INeutronProxy {
        @Override
        public Object invoke(IBundle bundle) {
            Activity activity = bundle.getActivity();
            Params params = bundle.getParams();
            INeutronCallBack callback = bundle.getCallBack();
            new LoginRegisterNeutronService().getLastUserModel(activity, params, callback);
            return null;
        }
    }

    /**
     * Handles fetchCurrentUserModel, a separate key with its own proxy apart from
     * getCurrentUserModel; returns null.
     */
    public static class NeutronServicefetchCurrentUserModelProxy implements INeutronProxy {
        @Override
        public Object invoke(IBundle bundle) {
            Activity activity = bundle.getActivity();
            Params params = bundle.getParams();
            INeutronCallBack callback = bundle.getCallBack();
            new LoginRegisterNeutronService().fetchCurrentUserModel(activity, params, callback);
            return null;
        }
    }

    /**
     * Handles the getImageVerifyCode key, which ends in _2; forwards and returns null.
     */
    public static class NeutronServicegetImageVerifyCodeProxy implements INeutronProxy {
        @Override
        public Object invoke(IBundle bundle) {
            Activity activity = bundle.getActivity();
            Params params = bundle.getParams();
            INeutronCallBack callback = bundle.getCallBack();
            new LoginRegisterNeutronService().getImageVerifyCode(activity, params, callback);
            return null;
        }
    }

    /**
     * Handles getLoginSMSVercode; forwards to a new service instance and returns null.
     */
    public static class NeutronServicegetLoginSMSVercodeProxy implements INeutronProxy {
        @Override
        public Object invoke(IBundle bundle) {
            Activity activity = bundle.getActivity();
            Params params = bundle.getParams();
            INeutronCallBack callback = bundle.getCallBack();
            new LoginRegisterNeutronService().getLoginSMSVercode(activity, params, callback);
            return null;
        }
    }

    /**
     * Handles the logout key. A new service object is created here as in every proxy, so nothing
     * stored on an earlier service instance is reused. Returns null.
     */
    public static class NeutronServicelogoutProxy implements INeutronProxy {
        @Override
        public Object invoke(IBundle bundle) {
            Activity activity = bundle.getActivity();
            Params params = bundle.getParams();
            INeutronCallBack callback = bundle.getCallBack();
            new LoginRegisterNeutronService().logout(activity, params, callback);
            return null;
        }
    }

    /**
     * Handles the forgetPassword key; forwards and returns null.
     */
    public static class NeutronServiceforgetPasswordProxy implements INeutronProxy {
        @Override
        public Object invoke(IBundle bundle) {
            Activity activity = bundle.getActivity();
            Params params = bundle.getParams();
            INeutronCallBack callback = bundle.getCallBack();
            new LoginRegisterNeutronService().forgetPassword(activity, params, callback);
            return null;
        }
    }

    /**
     * Handles the login key. Together with the register proxy, it is one of two login-register
     * proxies whose invoke returns the service result, here whatever openLoginAct returns.
     */
    public static class NeutronServiceopenLoginActProxy implements INeutronProxy {
        @Override
        public Object invoke(IBundle bundle) {
            Activity activity = bundle.getActivity();
            Params params = bundle.getParams();
            INeutronCallBack callback = bundle.getCallBack();
            return new LoginRegisterNeutronService().openLoginAct(activity, params, callback);
        }
    }

    /**
     * Handles the refreshtoken key, lowercase in the map while the method is refreshToken; returns
     * null.
     */
    public static class NeutronServicerefreshTokenProxy implements INeutronProxy {
        @Override
        public Object invoke(IBundle bundle) {
            Activity activity = bundle.getActivity();
            Params params = bundle.getParams();
            INeutronCallBack callback = bundle.getCallBack();
            new LoginRegisterNeutronService().refreshToken(activity, params, callback);
            return null;
        }
    }

    /**
     * Handles loginWithUsernameAndPassword, a separate key from the plain login key; forwards and
     * returns null.
     */
    public static class NeutronServiceloginWithUsernameAndPasswordProxy implements INeutronProxy {
        @Override
        public Object invoke(IBundle bundle) {
            Activity activity = bundle.getActivity();
            Params params = bundle.getParams();
            INeutronCallBack callback = bundle.getCallBack();
            new LoginRegisterNeutronService().loginWithUsernameAndPassword(activity, params, callback);
            return null;
        }
    }

    /**
     * Handles the updateCurrentUserModel key ending in _2; forwards and returns null.
     */
    public static class NeutronServiceupdateCurrentUserModelProxy implements INeutronProxy {
        @Override
        public Object invoke(IBundle bundle) {
            Activity activity = bundle.getActivity();
            Params params = bundle.getParams();
            INeutronCallBack callback = bundle.getCallBack();
            new LoginRegisterNeutronService().updateCurrentUserModel(activity, params, callback);
            return null;
        }
    }

    /**
     * Handles updateNickName, the last login-register proxy; forwards and returns null.
     */
    public static class NeutronServiceupdateNickNameProxy implements INeutronProxy {
        @Override
        public Object invoke(IBundle bundle) {
            Activity activity = bundle.getActivity();
            Params params = bundle.getParams();
            INeutronCallBack callback = bundle.getCallBack();
            new LoginRegisterNeutronService().updateNickName(activity, params, callback);
            return null;
        }
    }

    /**
     * Handles the recentQuestion key ending in _2 and calls openLastQuestionForJizhang on a new
     * BBSTipsNeutronService; returns null.
     */
    public static class NeutronServiceopenLastQuestionForJizhangProxy implements INeutronProxy {
        @Override
        public Object invoke(IBundle bundle) {
            Activity activity = bundle.getActivity();
            Params params = bundle.getParams();
            INeutronCallBack callback = bundle.getCallBack();
            new BBSTipsNeutronService().openLastQuestionForJizhang(activity, params, callback);
            return null;
        }
    }

    /**
     * Handles the answerQuestion key, whose action name differs from the createAnswer method it
     * calls; returns null.
     */
    public static class NeutronServicecreateAnswerProxy implements INeutronProxy {
        @Override
        public Object invoke(IBundle bundle) {
            Activity activity = bundle.getActivity();
            Params params = bundle.getParams();
            INeutronCallBack callback = bundle.getCallBack();
            new BBSTipsNeutronService().createAnswer(activity, params, callback);
            return null;
        }
    }

    /**
     * Handles the askQuestion key, which is routed to createQuestion; returns null.
     */
    public static class NeutronServicecreateQuestionProxy implements INeutronProxy {
        @Override
        public Object invoke(IBundle bundle) {
            Activity activity = bundle.getActivity();
            Params params = bundle.getParams();
            INeutronCallBack callback = bundle.getCallBack();
            new BBSTipsNeutronService().createQuestion(activity, params, callback);
            return null;
        }
    }

    /**
     * Handles the answer_detail key, written with an underscore while question-detail uses a
     * hyphen; invoke returns whatever answerDetail returns.
     */
    public static class NeutronServiceanswerDetailProxy implements INeutronProxy {
        @Override
        public Object invoke(IBundle bundle) {
            Activity activity = bundle.getActivity();
            Params params = bundle.getParams();
            INeutronCallBack callback = bundle.getCallBack();
            return new BBSTipsNeutronService().answerDetail(activity, params, callback);
        }
    }

    /**
     * Handles the recentQuestion key ending in _1, routed to openLastQuestion rather than the
     * ForJizhang variant; returns null.
     */
    public static class NeutronServiceopenLastQuestionProxy implements INeutronProxy {
        @Override
        public Object invoke(IBundle bundle) {
            Activity activity = bundle.getActivity();
            Params params = bundle.getParams();
            INeutronCallBack callback = bundle.getCallBack();
            new BBSTipsNeutronService().openLastQuestion(activity, params, callback);
            return null;
        }
    }

    /**
     * Handles the answer-comment key; forwards to answerComment and returns null.
     */
    public static class NeutronServiceanswerCommentProxy implements INeutronProxy {
        @Override
        public Object invoke(IBundle bundle) {
            Activity activity = bundle.getActivity();
            Params params = bundle.getParams();
            INeutronCallBack callback = bundle.getCallBack();
            new BBSTipsNeutronService().answerComment(activity, params, callback);
            return null;
        }
    }

    /**
     * Handles the question-detail key and passes back to the caller of invoke whatever
     * questionDetail returns.
     */
    public static class NeutronServicequestionDetailProxy implements INeutronProxy {
        @Override
        public Object invoke(IBundle bundle) {
            Activity activity = bundle.getActivity();
            Params params = bundle.getParams();
            INeutronCallBack callback = bundle.getCallBack();
            return new BBSTipsNeutronService().questionDetail(activity, params, callback);
        }
    }

    /**
     * Handles the selfInfo key ending in _2 with a new BBSNeutronService. Despite the get name, it
     * returns null.
     */
    public static class NeutronServicegetUserHomePageProxy implements INeutronProxy {
        @Override
        public Object invoke(IBundle bundle) {
            Activity activity = bundle.getActivity();
            Params params = bundle.getParams();
            INeutronCallBack callback = bundle.getCallBack();
            new BBSNeutronService().getUserHomePage(activity, params, callback);
            return null;
        }
    }

    /**
     * Handles the selfInfo key ending in _1, routed to openIndependentUserHomeTabPage; returns
     * null.
     */
    public static class NeutronServiceopenIndependentUserHomeTabPageProxy implements INeutronProxy {
        @Override
        public Object invoke(IBundle bundle) {
            Activity activity = bundle.getActivity();
            Params params = bundle.getParams();
            INeutronCallBack callback = bundle.getCallBack();
            new BBSNeutronService().openIndependentUserHomeTabPage(activity, params, callback);
            return null;
        }
    }

    /**
     * Handles the get-home-page key ending in _1; invoke returns whatever getHomeTabPage returns.
     */
    public static class NeutronServicegetHomeTabPageProxy implements INeutronProxy {
        @Override
        public Object invoke(IBundle bundle) {
            Activity activity = bundle.getActivity();
            Params params = bundle.getParams();
            INeutronCallBack callback = bundle.getCallBack();
            return new BBSNeutronService().getHomeTabPage(activity, params, callback);
        }
    }

    /**
     * Handles the visit-history key and calls openVisitHistory; returns null.
     */
    public static class NeutronServiceopenVisitHistoryProxy implements INeutronProxy {
        @Override
        public Object invoke(IBundle bundle) {
            Activity activity = bundle.getActivity();
            Params params = bundle.getParams();
            INeutronCallBack callback = bundle.getCallBack();
            new BBSNeutronService().openVisitHistory(activity, params, callback);
            return null;
        }
    }

    /**
     * Handles the tips key, which goes to the main BBSNeutronService rather than to
     * BBSTipsNeutronService; returns null.
     */
    public static class NeutronServiceopenIndependentTipsTabPageProxy implements INeutronProxy {
        @Override
        public Object invoke(IBundle bundle) {
            Activity activity = bundle.getActivity();
            Params params = bundle.getParams();
            INeutronCallBack callback = bundle.getCallBack();
            new BBSNeutronService().openIndependentTipsTabPage(activity, params, callback);
            return null;
        }
    }

    /**
     * Handles the get-home-page key ending in _2 and returns the getGreyHomePage result.
     */
    public static class NeutronServicegetGreyHomePageProxy implements INeutronProxy {
        @Override
        public Object invoke(IBundle bundle) {
            Activity activity = bundle.getActivity();
            Params params = bundle.getParams();
            INeutronCallBack callback = bundle.getCallBack();
            return new BBSNeutronService().getGreyHomePage(activity, params, callback);
        }
    }

    /**
     * Handles the post key and returns whatever post returns, unlike the reply proxy, which
     * returns null.
     */
    public static class NeutronServicepostProxy implements INeutronProxy {
        @Override
        public Object invoke(IBundle bundle) {
            Activity activity = bundle.getActivity();
            Params params = bundle.getParams();
            INeutronCallBack callback = bundle.getCallBack();
            return new BBSNeutronService().post(activity, params, callback);
        }
    }

    /**
     * Handles the homepage key ending in _2; forwards to openGreyIndependentHomeTabPage and
     * returns null.
     */
    public static class NeutronServiceopenGreyIndependentHomeTabPageProxy implements INeutronProxy {
        @Override
        public Object invoke(IBundle bundle) {
            Activity activity = bundle.getActivity();
            Params params = bundle.getParams();
            INeutronCallBack callback = bundle.getCallBack();
            new BBSNeutronService().openGreyIndependentHomeTabPage(activity, params, callback);
            return null;
        }
    }

    /**
     * Handles the post-reply key, which is routed to reply; returns null.
     */
    public static class NeutronServicereplyProxy implements INeutronProxy {
        @Override
        public Object invoke(IBundle bundle) {
            Activity activity = bundle.getActivity();
            Params params = bundle.getParams();
            INeutronCallBack callback = bundle.getCallBack();
            new BBSNeutronService().reply(activity, params, callback);
            return null;
        }
    }

    /**
     * Handles the homepage key ending in _1; forwards to openIndependentHomeTabPage and returns
     * null.
     */
    public static class NeutronServiceopenIndependentHomeTabPageProxy implements INeutronProxy {
        @Override
        public Object invoke(IBundle bundle) {
            Activity activity = bundle.getActivity();
            Params params = bundle.getParams();
            INeutronCallBack callback = bundle.getCallBack();
            new BBSNeutronService().openIndependentHomeTabPage(activity, params, callback);
            return null;
        }
    }

    /**
     * Handles the get-home-page key ending in _3 and returns the getJzHomeTabPage result.
     */
    public static class NeutronServicegetJzHomeTabPageProxy implements INeutronProxy {
        @Override
        public Object invoke(IBundle bundle) {
            Activity activity = bundle.getActivity();
            Params params = bundle.getParams();
            INeutronCallBack callback = bundle.getCallBack();
            return new BBSNeutronService().getJzHomeTabPage(activity, params, callback);
        }
    }

    /**
     * Handles the sdk-bbs2_share key through BBSLibNeutronService.bbsCustomShare, not through the
     * share service used by the sdk-share_ keys; returns null.
     */
    public static class NeutronServicebbsCustomShareProxy implements INeutronProxy {
        @Override
        public Object invoke(IBundle bundle) {
            Activity activity = bundle.getActivity();
            Params params = bundle.getParams();
            INeutronCallBack callback = bundle.getCallBack();
            new BBSLibNeutronService().bbsCustomShare(activity, params, callback);
            return null;
        }
    }

    /**
     * Handles the jump-wechat-miniprogram key with a new ShareSdkNeutronService; returns null.
     */
    public static class NeutronServiceopenMiniProgramProxy implements INeutronProxy {
        @Override
        public Object invoke(IBundle bundle) {
            Activity activity = bundle.getActivity();
            Params params = bundle.getParams();
            INeutronCallBack callback = bundle.getCallBack();
            new ShareSdkNeutronService().openMiniProgram(activity, params, callback);
            return null;
        }
    }

    /**
     * Handles the sdk-share_login key, which reaches auth on the share service; returns null.
     */
    public static class NeutronServiceauthProxy implements INeutronProxy {
        @Override
        public Object invoke(IBundle bundle) {
            Activity activity = bundle.getActivity();
            Params params = bundle.getParams();
            INeutronCallBack callback = bundle.getCallBack();
            new ShareSdkNeutronService().auth(activity, params, callback);
            return null;
        }
    }

    /**
     * Handles the sdk-share_repay key; forwards to repay on the share service and returns null.
     */
    public static class NeutronServicerepayProxy implements INeutronProxy {
        @Override
        public Object invoke(IBundle bundle) {
            Activity activity = bundle.getActivity();
            Params params = bundle.getParams();
            INeutronCallBack callback = bundle.getCallBack();
            new ShareSdkNeutronService().repay(activity, params, callback);
            return null;
        }
    }

    /**
     * Handles unify-share, the last share-group key; forwards to share and returns null.
     */
    public static class NeutronServiceshareProxy implements INeutronProxy {
        @Override
        public Object invoke(IBundle bundle) {
            Activity activity = bundle.getActivity();
            Params params = bundle.getParams();
            INeutronCallBack callback = bundle.getCallBack();
            new ShareSdkNeutronService().share(activity, params, callback);
            return null;
        }
    }

    /**
     * Handles open-assets-view with a new FinanceNeutronService. Returns null, while the
     * get-assets-view proxy returns its result.
     */
    public static class NeutronServiceopenAssetsViewProxy implements INeutronProxy {
        @Override
        public Object invoke(IBundle bundle) {
            Activity activity = bundle.getActivity();
            Params params = bundle.getParams();
            INeutronCallBack callback = bundle.getCallBack();
            new FinanceNeutronService().openAssetsView(activity, params, callback);
            return null;
        }
    }

    /**
     * Handles open-account-balance; forwards to openAccountBalance and returns null.
     */
    public static class NeutronServiceopenAccountBalanceProxy implements INeutronProxy {
        @Override
        public Object invoke(IBundle bundle) {
            Activity activity = bundle.getActivity();
            Params params = bundle.getParams();
            INeutronCallBack callback = bundle.getCallBack();
            new FinanceNeutronService().openAccountBalance(activity, params, callback);
            return null;
        }
    }

    /**
     * Handles the open-huoqibao key, routed to openHuoQiBao; returns null.
     */
    public static class NeutronServiceopenHuoQiBaoProxy implements INeutronProxy {
        @Override
        public Object invoke(IBundle bundle) {
            Activity activity = bundle.getActivity();
            Params params = bundle.getParams();
            INeutronCallBack callback = bundle.getCallBack();
            new FinanceNeutronService().openHuoQiBao(activity, params, callback);
            return null;
        }
    }

    /**
     * Handles open-create-account; forwards to openCreateAccount and returns null.
     */
    public static class NeutronServiceopenCreateAccountProxy implements INeutronProxy {
        @Override
        public Object invoke(IBundle bundle) {
            Activity activity = bundle.getActivity();
            Params params = bundle.getParams();
            INeutronCallBack callback = bundle.getCallBack();
            new FinanceNeutronService().openCreateAccount(activity, params, callback);
            return null;
        }
    }

    /**
     * Handles open-settings; forwards to openSettings and returns null.
     */
    public static class NeutronServiceopenSettingsProxy implements INeutronProxy {
        @Override
        public Object invoke(IBundle bundle) {
            Activity activity = bundle.getActivity();
            Params params = bundle.getParams();
            INeutronCallBack callback = bundle.getCallBack();
            new FinanceNeutronService().openSettings(activity, params, callback);
            return null;
        }
    }

    /**
     * Handles open-product-list-view. Returns null, unlike the get-product-list-view proxy.
     */
    public static class NeutronServiceopenProductListViewProxy implements INeutronProxy {
        @Override
        public Object invoke(IBundle bundle) {
            Activity activity = bundle.getActivity();
            Params params = bundle.getParams();
            INeutronCallBack callback = bundle.getCallBack();
            new FinanceNeutronService().openProductListView(activity, params, callback);
            return null;
        }
    }

    /**
     * Handles the open-licaijin key, routed to openLiCaiJin; returns null.
     */
    public static class NeutronServiceopenLiCaiJinProxy implements INeutronProxy {
        @Override
        public Object invoke(IBundle bundle) {
            Activity activity = bundle.getActivity();
            Params params = bundle.getParams();
            INeutronCallBack callback = bundle.getCallBack();
            new FinanceNeutronService().openLiCaiJin(activity, params, callback);
            return null;
        }
    }

    /**
     * Handles get-assets-view; invoke returns whatever getAssetsView returns.
     */
    public static class NeutronServicegetAssetsViewProxy implements INeutronProxy {
        @Override
        public Object invoke(IBundle bundle) {
            Activity activity = bundle.getActivity();
            Params params = bundle.getParams();
            INeutronCallBack callback = bundle.getCallBack();
            return new FinanceNeutronService().getAssetsView(activity, params, callback);
        }
    }

    /**
     * Handles open-product-detail; forwards to openProductDetail and returns null.
     */
    public static class NeutronServiceopenProductDetailProxy implements INeutronProxy {
        @Override
        public Object invoke(IBundle bundle) {
            Activity activity = bundle.getActivity();
            Params params = bundle.getParams();
            INeutronCallBack callback = bundle.getCallBack();
            new FinanceNeutronService().openProductDetail(activity, params, callback);
            return null;
        }
    }

    /**
     * Handles get-product-list-view and returns the getProductListView result.
     */
    public static class NeutronServicegetProductListViewProxy implements INeutronProxy {
        @Override
        public Object invoke(IBundle bundle) {
            Activity activity = bundle.getActivity();
            Params params = bundle.getParams();
            INeutronCallBack callback = bundle.getCallBack();
            return new FinanceNeutronService().getProductListView(activity, params, callback);
        }
    }

    /**
     * Handles get-product-assets-view, whose key lacks the word list that the method name
     * getProductListAndAssetsView has; returns the service result.
     */
    public static class NeutronServicegetProductListAndAssetsViewProxy implements INeutronProxy {
        @Override
        public Object invoke(IBundle bundle) {
            Activity activity = bundle.getActivity();
            Params params = bundle.getParams();
            INeutronCallBack callback = bundle.getCallBack();
            return new FinanceNeutronService().getProductListAndAssetsView(activity, params, callback);
        }
    }

    /**
     * Reached from the finance key that ends its action with -token; forwards to a new finance
     * service and returns null.
     */
    public static class NeutronServiceopenWcbTokenProxy implements INeutronProxy {
        @Override
        public Object invoke(IBundle bundle) {
            Activity activity = bundle.getActivity();
            Params params = bundle.getParams();
            INeutronCallBack callback = bundle.getCallBack();
            new FinanceNeutronService().openWcbToken(activity, params, callback);
            return null;
        }
    }

    /**
     * Handles the open-shengxibao key; forwards to openShengXiBao and returns null.
     */
    public static class NeutronServiceopenShengXiBaoProxy implements INeutronProxy {
        @Override
        public Object invoke(IBundle bundle) {
            Activity activity = bundle.getActivity();
            Params params = bundle.getParams();
            INeutronCallBack callback = bundle.getCallBack();
            new FinanceNeutronService().openShengXiBao(activity, params, callback);
            return null;
        }
    }

    /**
     * Handles open-product-assets-view, routed to openProductListAndAssetsView. Returns null,
     * while its get- counterpart returns the service result.
     */
    public static class NeutronServiceopenProductListAndAssetsViewProxy implements INeutronProxy {
        @Override
        public Object invoke(IBundle bundle) {
            Activity activity = bundle.getActivity();
            Params params = bundle.getParams();
            INeutronCallBack callback = bundle.getCallBack();
            new FinanceNeutronService().openProductListAndAssetsView(activity, params, callback);
            return null;
        }
    }

}
