/*
 * Shows the signed-in user's home tab: avatar, nickname, counts, copper balance, unread-message
 * badge and a set of entry rows that each log analytics events and open another screen. Cached
 * JSON for the current user is read and bound when the view is first built. A network fetch on
 * every resume, and whenever the fragment is shown again, caches the raw JSON and rebinds the
 * parsed result. The inflated view tree is kept in rootView and reused, and a login listener
 * clears the data on login or logout until the next fetch.
 */
package com.lanrovan.android.bbs.sdk.userhometab;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.jalvotra.point.PointSDK;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSDensityUtil;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSSharedPreferencesUtils;
import com.lanrovan.android.bbs.lib.profession.BBSLibLaunchUtils;
import com.lanrovan.android.bbs.lib.profession.BBSLibNeutronLaunchUtils;
import com.lanrovan.android.bbs.lib.profession.base.BBSBaseFragment;
import com.lanrovan.android.bbs.lib.profession.base.BBSBaseFragmentActivity;
import com.lanrovan.android.bbs.lib.profession.config.BBSHostConfig;
import com.lanrovan.android.bbs.lib.profession.config.BBSLibConfig;
import com.lanrovan.android.bbs.lib.profession.remote.BBSRemoteClient;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSUserHomePageData;
import com.lanrovan.android.bbs.lib.profession.utils.BBSLoginStateUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSMarketCodeUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSPointUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSUrlUtils;
import com.lanrovan.android.bbs.sdk.BBSLaunchUtils;
import com.lanrovan.android.bbs.sdk.BBSNeutronLaunchUtils;
import com.lanrovan.android.bbs.sdk.duiba.CreditActivity;
import com.lanrovan.lib.common.sdk.SDKManager;

public class BBSUserHomeTabFragment extends BBSBaseFragment {

    /**
     * Evaluated once at class initialization, so it holds whatever host BBSHostConfig returned at
     * that moment.
     */
    private static final String memberVerifyUrl = BBSHostConfig.getBbsHost() + "/app/member-verify";
    /**
     * The same key is used for every user; per-user separation comes from the preference file name
     * chosen in readCachedHomePageData and cacheHomePageData.
     */
    private static final String cacheKey = BBSUserHomeTabFragment.class.getSimpleName() + "KEY_CACHE";

    /**
     * One parser shared by all instances, used only to turn the cached JSON back into
     * BBSUserHomePageData.
     */
    private static Gson gson = new Gson();

    /**
     * Both flags default to true and only take effect when a title is supplied (see onCreateView).
     */
    private boolean userVisibility;
    private boolean settingVisibility;
    private String titleText;
    /**
     * Latest parsed data, from cache or network; set to null on login or logout, and
     * bindHomePageData does nothing while it is null.
     */
    private BBSUserHomePageData homePageData;
    /**
     * Created and registered at most once per instance in onCreateView, unregistered in onDestroy.
     */
    private BBSLoginStateUtils.LoginStatusChangeListener loginListener;

    private SimpleDraweeView avatarView;
    private TextView nickNameText;
    private View userInfoLayout;
    private TextView tagCountText;
    private View tagCountLayout;
    private View threadCountLayout;
    private TextView followedCountText;
    private View followedCountLayout;
    private TextView fansCountText;
    private View fansCountLayout;
    private View messageLayout;
    private TextView messageUnreadText;
    private View qaLayout;
    private TextView vipInviteStateText;
    private View visitHistoryLayout;
    private View collectionLayout;
    private View jishiLayout;
    private TextView jishiMoneyText;
    private View callbackLayout;
    private View brotherLayout;
    private View settingView;
    private View vipVerifyLayout;
    private View vipDivideLine;

    /**
     * Kept across onCreateView calls so inflation, view lookup, listener wiring and the cache read
     * happen once per fragment instance; later calls return this same tree.
     */
    private View rootView;


    /**
     * Supplies an empty bundle so onCreate's getArguments() is non-null, both flags fall back to
     * true and the title stays null.
     */
    public static BBSUserHomeTabFragment newInstance() {

        Bundle args = new Bundle();

        BBSUserHomeTabFragment fragment = new BBSUserHomeTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPagePointEnabled(true);
        // Requires arguments to have been set, as newInstance does; the bundle is used without a
        // null check.
        Bundle bundle = getArguments();
        userVisibility = bundle.getBoolean("userhome_uservisibility", true);
        settingVisibility = bundle.getBoolean("userhome_settingvisibility", true);
        titleText = bundle.getString("userhome_titletxt");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        applyStatusBarColor(-1);
        if (rootView == null) {
            // Inflated with a null parent, so the layout's root parameters are not resolved
            // against container.
            rootView = inflater.inflate(R.layout.bbs_user_page_tab_fragment, null);
            avatarView = (SimpleDraweeView) rootView.findViewById(R.id.user_avatar);
            nickNameText = (TextView) rootView.findViewById(R.id.user_nick_name);
            userInfoLayout = rootView.findViewById(R.id.user_info_layout);
            tagCountText = (TextView) rootView.findViewById(R.id.user_tag_count);
            tagCountLayout = rootView.findViewById(R.id.user_tag_count_layout);
            threadCountLayout = rootView.findViewById(R.id.user_thread_count_layout);
            followedCountText = (TextView) rootView.findViewById(R.id.user_followed_count);
            followedCountLayout = rootView.findViewById(R.id.user_followed_count_layout);
            fansCountText = (TextView) rootView.findViewById(R.id.user_fans_count);
            fansCountLayout = rootView.findViewById(R.id.user_fans_count_layout);
            messageLayout =  rootView.findViewById(R.id.user_message_layout);
            messageUnreadText = (TextView) rootView.findViewById(R.id.user_message_unread_count);
            // Badge background built in code: a filled rounded rectangle with 10dp corners, turned
            // into a circle for short counts by the min-width step in updateUnreadCount.
            messageUnreadText.setBackground(createUnreadBackground());
            qaLayout = rootView.findViewById(R.id.user_qa_layout);
            collectionLayout = rootView.findViewById(R.id.user_collection_layout);
            jishiLayout = rootView.findViewById(R.id.user_jishi_layout);
            jishiMoneyText = (TextView)rootView.findViewById(R.id.bbs_user_home_jishi_money);
            callbackLayout = rootView.findViewById(R.id.user_callback_layout);
            brotherLayout = rootView.findViewById(R.id.user_brother_layout);
            settingView = rootView.findViewById(R.id.user_setting);
            visitHistoryLayout = rootView.findViewById(R.id.user_visit_history_layout);
            vipVerifyLayout = rootView.findViewById(R.id.vip_verify_layout);
            vipInviteStateText = (TextView) rootView.findViewById(R.id.vip_invite_verify_state_txt);
            vipDivideLine = rootView.findViewById(R.id.bbs_vip_devide_line_layout);

            if (BBSMarketCodeUtils.isXiaomiMarket()) {
                rootView.findViewById(R.id.user_brother_layout_hide_container).setVisibility(View.GONE);
            }
            // In SDK mode the message, jishi, brother-app and callback rows and two dividers are
            // hidden, and unless grey mode is on the page title gets a fixed label.
            if (BBSLibConfig.isSdkMode()) {
                rootView.findViewById(R.id.user_message_layout_divider).setVisibility(View.GONE);
                jishiLayout.setVisibility(View.GONE);
                brotherLayout.setVisibility(View.GONE);
                messageLayout.setVisibility(View.GONE);
                vipDivideLine.setVisibility(View.GONE);
                callbackLayout.setVisibility(View.GONE);
                if (!BBSLibConfig.isGreyMode()) {
                    //设置tab名称为“更多”
                    ((TextView) rootView.findViewById(R.id.page_title)).setText("更多");
                }
            }
            // Runs after the SDK-mode block, so a supplied title overrides its label; without a
            // title the visibility flags are ignored and both views keep their layout visibility.
            if (titleText != null) {
                settingView.setVisibility(settingVisibility ? View.VISIBLE : View.GONE);
                userInfoLayout.setVisibility(userVisibility ? View.VISIBLE : View.GONE);
                ((TextView) rootView.findViewById(R.id.page_title)).setText(titleText);
            }
            View backIcon = rootView.findViewById(R.id.back_icon);
            // The back icon appears only when the fragment is its own page; tapping it finishes
            // the host activity.
            if (BBSBaseFragmentActivity.isIndependentPage(this)) {
                backIcon.setVisibility(View.VISIBLE);
                backIcon.setOnClickListener(v -> onBackClick(v));
            } else {
                backIcon.setVisibility(View.GONE);
            }
            bindClickListeners();
            // Cached data fills the page before onResume's fetch returns; with nothing cached the
            // result is null and binding leaves the views as inflated.
            homePageData = readCachedHomePageData();
            bindHomePageData();
        }
        // Guards against registering a second listener when onCreateView runs again for the same
        // instance.
        if (loginListener == null) {
            loginListener = new BBSLoginStateUtils.LoginStatusChangeListener() {
                @Override
                public void onLogin() {
                    // Clearing first means a tap on the user info area before the new data arrives
                    // does not open the previous user's page.
                    homePageData = null;
                    loadUserHomeData();
                }

                @Override
                public void onLogout() {
                    homePageData = null;
                    // The user info listener stays attached, but onNicknameClick finds null data
                    // and only logs events.
                    resetViews();
                }
            };
            BBSLoginStateUtils.addListener(loginListener);
        }
        return rootView;
    }

    final void onBackClick(View v) {
        getActivity().finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registered in onCreateView but removed only here, so the listener stays active through
        // view destruction for as long as the fragment exists.
        BBSLoginStateUtils.removeListener(loginListener);
    }

    private GradientDrawable createUnreadBackground() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(Color.parseColor("#FE5E68"));
        gradientDrawable.setCornerRadius(BBSDensityUtil.dpToPx(getActivity(), 10.0F));
        return gradientDrawable;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume refetches, so counts changed on a launched screen are shown on return.
        loadUserHomeData();
    }

    @Override
    public String getPagePointName() {
        return "bbs_my_page";
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Show and hide transactions do not trigger onResume, so becoming visible triggers its own
        // fetch.
        if (!hidden) {
            loadUserHomeData();
        }
    }

    private void updateUnreadCount(int unread) {
        // The badge is hidden when logged out or when the count is zero or negative.
        if (!BBSLoginStateUtils.isLoggedIn() || unread <= 0) {
            messageUnreadText.setVisibility(View.GONE);
        } else {
            messageUnreadText.setVisibility(View.VISIBLE);
            // Counts above 99 are capped in the text: 150 shows "99+", 7 shows "7".
            if (unread > 99) {
                messageUnreadText.setText("99+");
            } else {
                messageUnreadText.setText(String.valueOf(unread));
            }
            // Runs once after the next layout and then removes itself; if the badge is taller than
            // wide, e.g. 30px high and 20px wide for one digit, min width is raised to 30 so the
            // rounded background forms a circle.
            messageUnreadText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    messageUnreadText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int width = messageUnreadText.getWidth();
                    int height = messageUnreadText.getHeight();
                    if (height > width) {
                        messageUnreadText.setMinWidth(height);
                    }
                }
            });
        }
    }

    private void loadUserHomeData()  {
        // The map step writes the raw JSON (baseResult) to the cache, then passes the parsed
        // result on to be stored and bound.
        BBSRemoteClient.fetchUserHomePage().map(result -> {
            cacheHomePageData(result.baseResult);
            return result.result;
        }).subscribe(data -> {
            homePageData = data;
            bindHomePageData();
        }, e -> {
        });
    }

    private void resetViews() {
        // An empty URI clears the avatar image.
        avatarView.setImageURI("");
        nickNameText.setText("");
        tagCountText.setText("0");
        followedCountText.setText("0");
        fansCountText.setText("0");
        jishiMoneyText.setText("0铜钱");
        vipInviteStateText.setText("");
        // Zero always hides the badge.
        updateUnreadCount(0);
    }

    /**
     * Wires the fixed entry rows; the user info area gets its listener later, in bindHomePageData,
     * once data exists.
     */
    private void bindClickListeners() {
        tagCountLayout.setOnClickListener(v -> onPostClick(v));
        threadCountLayout.setOnClickListener(v -> onGroupClick(v));
        followedCountLayout.setOnClickListener(v -> onAttentionClick(v));
        fansCountLayout.setOnClickListener(v -> onFansClick(v));
        messageLayout.setOnClickListener(v -> onMessageClick(v));
        qaLayout.setOnClickListener(v -> onQaClick(v));
        visitHistoryLayout.setOnClickListener(v -> onRecentViewClick(v));
        collectionLayout.setOnClickListener(v -> onCollectionClick(v));
        jishiLayout.setOnClickListener(v -> onJishiClick(v));
        callbackLayout.setOnClickListener(v -> onSuggestionClick(v));
        brotherLayout.setOnClickListener(v -> onBrotherAppClick(v));
        settingView.setOnClickListener(v -> onSettingClick(v));
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAvatarClick(view);
            }
        });
        vipVerifyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onApplyMasterClick(view);
            }
        });
    }

    /**
     * Every handler below first logs through PointSDK and BBSPointUtils, then launches its screen;
     * onRecentViewClick is the one that logs through PointSDK only.
     */
    final void onPostClick(View v) {
        //我的小组
        PointSDK.track("my_group");
        BBSPointUtils.trackEvent("my_group_click");
        BBSNeutronLaunchUtils.launchMyGroup(getActivity());
    }

    final void onGroupClick(View v) {
        //点击我的帖子
        PointSDK.track("my_post");
        BBSPointUtils.trackEvent("my_post_click");
        BBSNeutronLaunchUtils.launchMyPost(getActivity());
    }

    final void onAttentionClick(View v) {
        //关注
        PointSDK.track("my_attention");
        BBSPointUtils.trackEvent("my_attention_click");
        BBSNeutronLaunchUtils.launchFollow(getActivity());
    }

    final void onFansClick(View v) {
        //粉丝
        PointSDK.track("my_fans");
        BBSPointUtils.trackEvent("my_fans_click");
        BBSNeutronLaunchUtils.launchFans(getActivity());
    }

    final void onMessageClick(View v) {
        //信息
        PointSDK.track("Click_My_Message");
        BBSPointUtils.trackEvent("my_message_click");
        BBSNeutronLaunchUtils.launchMessage(getActivity());
    }

    final void onQaClick(View v) {
        //我的问答
        PointSDK.track("my_qa");
        BBSPointUtils.trackEvent("my_qa_click");
        BBSNeutronLaunchUtils.launchMyQuestionAnswer(getActivity());
    }

    final void onRecentViewClick(View v) {
        //最近浏览
        PointSDK.track("my_recentview");
        BBSLaunchUtils.launchVisitHistory(getActivity());
    }

    final void onCollectionClick(View v) {
        //我的收藏
        PointSDK.track("my_collection");
        BBSPointUtils.trackEvent("my_collection_click");
        BBSNeutronLaunchUtils.launchCollect(getActivity());
    }

    final void onJishiClick(View v) {
        PointSDK.track("my_jishi");
        BBSPointUtils.trackEvent("my_jishi_click");
        // Opens CreditActivity directly rather than through the launch utilities the other rows
        // use.
        CreditActivity.start(getActivity());
    }

    final void onSuggestionClick(View v) {
        //投诉,建议
        PointSDK.track("my_suggestion");
        BBSPointUtils.trackEvent("my_suggest_click");
        BBSNeutronLaunchUtils.launchMySuggestion(getActivity());
    }

    final void onBrotherAppClick(View v) {
        //兄弟app
        PointSDK.track("my_brother_app");
        BBSPointUtils.trackEvent("my_brother_app_click");
        BBSNeutronLaunchUtils.launchBrotherApp(getActivity());
    }

    final void onSettingClick(View v) {
        //设置
        PointSDK.track("my_setting");
        BBSPointUtils.trackEvent("my_setting_click");
        BBSNeutronLaunchUtils.launchSettings(getActivity());
    }

    private void onAvatarClick(View v) {
        //点击头像
        PointSDK.track("my_header_with_info");
        BBSPointUtils.trackEvent("my_avator_area_click");
        BBSNeutronLaunchUtils.launchPersonalProfile(getActivity());
    }

    private void onApplyMasterClick(View v) {
        //申请达人认证
        PointSDK.track("apply_master");
        BBSPointUtils.trackEvent("my_apply_master_click");
        // Opens the verification page at memberVerifyUrl, whose host was fixed at class load.
        BBSLibLaunchUtils.launchUrl(getActivity(), memberVerifyUrl);
    }

    private void bindHomePageData() {
        // Null data leaves every view unchanged; non-null data is expected to carry a non-null
        // inner data object.
        if (homePageData != null) {
            // The avatar URL is passed through normalizeUrl before loading.
            avatarView.setImageURI(BBSUrlUtils.normalizeUrl(homePageData.data.avatar));
            nickNameText.setText(homePageData.data.nickname);
            tagCountText.setText(String.valueOf(homePageData.data.tagCount));
            followedCountText.setText(String.valueOf(homePageData.data.followCount));
            fansCountText.setText(String.valueOf(homePageData.data.fansCount));
            // The balance gets a fixed text suffix, e.g. copper 120 shows "120铜钱".
            String jishi = String.valueOf(homePageData.data.copper) + "铜钱";
            jishiMoneyText.setText(jishi);
            updateUnreadCount(homePageData.data.unreadCount);
            vipInviteStateText.setText(homePageData.data.vipInviteState);
            // Attached only once data has been bound, so before the first bind tapping the user
            // info area does nothing.
            userInfoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onNicknameClick(view);
                }
            });
        }
    }

    private void onNicknameClick(View v) {
        //个人主页
        PointSDK.track("my_header_without_info");
        BBSPointUtils.trackEvent("my_nickname_area_click");
        // Checked again because login and logout clear the data while this listener stays
        // attached; a null check means the tap only logs.
        if (homePageData != null) {
            BBSLibNeutronLaunchUtils.launchPersonalHomePage(getActivity(), homePageData.data.uid);
        }
    }

    private BBSUserHomePageData readCachedHomePageData() {
        // The preference file name is derived from the current user id, so each user reads their
        // own cached copy under the shared key.
        String userNameHash = BBSSharedPreferencesUtils.getPrivateKeyName(SDKManager.getInstance().getExtractor().getUserId());
        String json = BBSSharedPreferencesUtils.getString(userNameHash, cacheKey, null);
        // Gson returns null for null input, so a missing cache entry yields null data.
        return gson.fromJson(json, BBSUserHomePageData.class);
    }

    private void cacheHomePageData(String json) {
        // Null or empty JSON is not written, so a blank response keeps the previous cached copy.
        if (!TextUtils.isEmpty(json)) {
            String userNameHash = BBSSharedPreferencesUtils.getPrivateKeyName(SDKManager.getInstance().getExtractor().getUserId());
            BBSSharedPreferencesUtils.putString(userNameHash, cacheKey, json);
        }
    }
}
