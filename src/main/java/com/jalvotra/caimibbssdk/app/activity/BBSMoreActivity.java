package com.jalvotra.caimibbssdk.app.activity;

import com.jalvotra.caimibbssdk.R;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvotra.caimibbssdk.base.BBSBaseActivity;
import com.jalvotra.caimibbssdk.utils.CreditActivity;
import com.jalvotra.caimibbssdk.widget.RoundedImageView;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.jalvotra.caimibbssdk.app.BBSApplication;
import com.jalvotra.caimibbssdk.app.fragment.BBSMainFragment;
import com.jalvotra.caimibbssdk.data.BBSMoreData;
import com.jalvotra.caimibbssdk.network.BBSNetError;
import com.jalvotra.caimibbssdk.network.BBSRemoteClient;
import com.jalvotra.caimibbssdk.utils.BStore;
import com.lanrovan.android.neutron.NeutronManage;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.wacvolley.cache.WacImageCache;
import com.lanrovan.lib.wacvolley.toolbox.WacError;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;

public class BBSMoreActivity extends BBSBaseActivity {
    /**
     * Image loader built on this activity's own request queue and WacImageCache; it only loads the
     * user avatar.
     */
    private ImageLoader accountManager;
    private RequestQueue requestQueue;
    /**
     * Last member data shown; it stays null until the cache or the network supplies one, and the
     * user-info and credit clicks do nothing while it is null.
     */
    private BBSMoreData moreData;

    /**
     * Lets other code push new member data into a live screen; it redraws views, so it must be
     * called on the main thread.
     */
    public static void updateMoreData(BBSMoreActivity activity, BBSMoreData moreData) {
        activity.applyMoreData(moreData);
    }

    private void setMoreData(BBSMoreData moreData) {
        this.moreData = moreData;
    }

    /**
     * The field is set first because updateUserViews reads it rather than taking the argument.
     */
    private void applyMoreData(BBSMoreData moreData) {
        setMoreData(moreData);
        updateUserViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbs_more_activity);

        // Must run before initViews, because initViews loads cached data and may draw the avatar
        // with accountManager; in the other order the loader would still be null.
        initManagers();
        initViews();
    }

    private void initManagers() {
        // One queue per activity instance; onDestroy stops it.
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        accountManager = new ImageLoader(requestQueue, WacImageCache.getInstance());
    }

    private void initViews() {
        initTitleBar();
        //个人中心
        findViewById(R.id.llUserInfo).setOnClickListener(this);
        //消息中心
        findViewById(R.id.llMsg).setOnClickListener(this);
        //我的帖子
        findViewById(R.id.llMyTheme).setOnClickListener(this);
        //我的收藏
        findViewById(R.id.llMyCollection).setOnClickListener(this);
        findViewById(R.id.llrecommend).setOnClickListener(this);
        findViewById(R.id.llWCHall).setOnClickListener(this);
        //全区版块
        findViewById(R.id.llAll).setOnClickListener(this);
        //每日签到
        findViewById(R.id.llSign).setOnClickListener(this);
        //积分兑换
        findViewById(R.id.llExchange).setOnClickListener(this);
        findViewById(R.id.llParty).setOnClickListener(this);
        //版权协议
        findViewById(R.id.llAgreement).setOnClickListener(this);
        // 登出按钮
        findViewById(R.id.bbs_more_logout).setOnClickListener(this);

        // Only test environments show the block with the app version.
        if (SDKManager.getInstance().getExtractor().isTestEnv()) {
            findViewById(R.id.ll_more_info_for_bbs_app).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.more_version)).setText(
                    getString(R.string.bbs_more_version_code, SDKManager.getInstance().getAppVersion()));
        } else {
            findViewById(R.id.ll_more_info_for_bbs_app).setVisibility(View.GONE);
        }

        // Cached data fills the screen at once, before the network refresh in onResume can arrive.
        loadCachedData();
    }

    private void initTitleBar() {
        View backView = findViewById(R.id.llBack);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.tvTitle);
        title.setVisibility(View.VISIBLE);
        title.setText(R.string.bbs_txtMore);
        setTitle(R.string.bbs_txtMore);

        findViewById(R.id.tabSwitch).setVisibility(View.GONE);
        findViewById(R.id.ivMenu0).setVisibility(View.GONE);
        findViewById(R.id.tvMenu0).setVisibility(View.GONE);

        ImageView searchView = (ImageView) findViewById(R.id.ivMenu1);
        searchView.setVisibility(View.VISIBLE);
        searchView.setImageResource(R.drawable.bbs_ico_search);
        searchView.setOnClickListener(this);
    }

    protected void loadCachedData() {
        BBSMoreData moreData = null;
        // The empty default means nothing is cached, so parsing is skipped; malformed JSON is
        // logged and ignored, leaving the screen blank.
        String jsonString = BStore.getInstance().getString("more_data", "");
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject jsonObj = new JSONObject(jsonString);
                moreData = new BBSMoreData(jsonObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (moreData != null) {
            applyMoreData(moreData);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume means that returning from the sign-in or credit pages shows
        // the updated sign state and coins.
        refreshUserInfo();
    }

    @Override
    protected void onDestroy() {
        requestQueue.stop();
        super.onDestroy();
    }

    private void refreshUserInfo() {
        // Without a network the refresh is skipped silently and the cached values stay on screen.
        if (!checkNetwork(getApplicationContext())) {
            return;
        }

        // The member info is kept under "more_data" and shown.
        BBSRemoteClient.getInstance(this).fetchUserInfo(response -> {
            // Cache and screen are overwritten only when the response holds a "member" object;
            // otherwise both keep their previous contents.
            JSONObject member = response.getJson().optJSONObject("member");
            if (member != null) {
                BStore.getInstance().putString("more_data", member.toString());
                applyMoreData(new BBSMoreData(member));
            }
        }, new WacErrorListener() {
            @Override
            public void onErrorResponse(WacError error) {
                // Failures go to the shared error handler; the screen keeps whatever data it had.
                BBSNetError.handleError(BBSMoreActivity.this, error);
            }
        });
    }

    private void updateUserViews() {
        // Nothing can be drawn before the first data arrives, whether from cache or network.
        if (moreData == null) {
            return;
        }

        BBSMoreData moreData = this.moreData;

        TextView isSignView = (TextView) findViewById(R.id.tvIsSigned);
        // Each view is null-checked, so a layout lacking one of these ids simply skips that field.
        if (isSignView != null) {
            if (moreData.isSigned()) {
                isSignView.setText(R.string.bbs_txtDayIsSign);
            } else {
                isSignView.setText(R.string.bbs_txtDayNotSign);
            }
        }

        TextView moneyView = (TextView) findViewById(R.id.tvMoney);
        if (moneyView != null) {
            int money = moreData.getMoney();
            // Negative balances are shown as zero, e.g. -5 is displayed with the 0 coins text.
            if (money < 0) {
                money = 0;
            }
            String text = String.format(getString(R.string.bbs_txtMoneyCount), money);
            moneyView.setText(text);
        }

        RoundedImageView userIconView = (RoundedImageView) findViewById(R.id.ivUserIcon);
        if (userIconView != null) {
            String iconUrl = moreData.getIconUrl();
            // An empty URL falls back to the bundled default photo instead of a network load.
            if (!TextUtils.isEmpty(iconUrl)) {
                userIconView.setImageUrl(iconUrl, accountManager);
            } else {
                userIconView.setImageResource(R.drawable.bbs_user_photo);
            }
        }

        TextView userNameView = (TextView) findViewById(R.id.tvUserName);
        if (userNameView != null) {
            String userName = moreData.getUserName();
            // An empty name clears the label, so a previous name never lingers.
            if (!TextUtils.isEmpty(userName)) {
                userNameView.setText(userName);
            } else {
                String username = moreData.getUserName();
                if (!TextUtils.isEmpty(username)) {
                    userNameView.setText(username);
                } else {
                    userNameView.setText("");
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.llBack) {
            onBackPressed();
        } else if (id == R.id.bbs_more_logout) {
            // Logout flags the main fragment to reload, sets result 12 and hands off to the logout
            // route; this screen is not finished here.
            BBSMainFragment.setNeedReloadData(true);
            setResult(12);
            NeutronManage.getInstance().open("nt://sdk-user/logout");
        } else if (id == R.id.llAgreement) {
            Intent intent = new Intent(this, BBSCopyRightActivity.class);
            startActivity(intent);
        } else if (id == R.id.llExchange) {
            openCreditPage();
        } else {
            // Each remaining id maps to a site path. The request code stays 0 except for the
            // message center, which uses 10.
            String urlPath = "";
            int resultCode = 0;
            if (id == R.id.llUserInfo) {
                // The user page URL comes from member data, so the tap is ignored until data has
                // loaded.
                if (moreData == null) {
                    return;
                }
                urlPath = moreData.getUserPageUrl();
            } else if (id == R.id.llMsg) {
                resultCode = 10;
                urlPath = "home.php?mod=space&do=pm&subop=system&need_zinfo=1";
            } else if (id == R.id.llMyTheme) {
                urlPath = "home.php?mod=space&do=thread&view=me&need_zinfo=1";
            } else if (id == R.id.llMyCollection) {
                urlPath = "home.php?mod=space&do=favorite&view=me&type=thread&need_zinfo=1";
            } else if (id == R.id.llrecommend) {
                urlPath = "m/master?need_zinfo=1";
            } else if (id == R.id.llWCHall) {
                urlPath = "home.php?mod=follow&do=follower&type=4&filter=new&need_zinfo=1";
            } else if (id == R.id.llAll) {
                urlPath = "forum.php?action=1&need_zinfo=1";
            } else if (id == R.id.llSign) {
                urlPath = "m/sign/index?need_zinfo=1";
            } else if (id == R.id.llParty) {
                urlPath = "forum-16826-1.html?need_zinfo=1";
            } else if (id == R.id.ivMenu1) {
                urlPath = "search.php?mod=forum&need_zinfo=1";
            }
            // An id matching no branch leaves the path empty, and buildPageUrl turns that into the
            // base URL plus "/".
            Intent intent = new Intent(this, BBSBrowseActivity.class);
            intent.putExtra("from_url", buildPageUrl(urlPath));
            startActivityForResult(intent, resultCode);
        }
    }

    private String buildPageUrl(String url) {
        // A relative path has no scheme, so "m/sign/index?need_zinfo=1" becomes base +
        // "/m/sign/index?need_zinfo=1"; a value that already has a scheme, such as a full user
        // page URL, is returned unchanged.
        String scheme = Uri.parse(url).getScheme();
        if (TextUtils.isEmpty(scheme)) {
            return BBSApplication.getBaseUrl() + "/" + url;
        }
        return url;
    }

    private void openCreditPage() {
        // The credit page URL comes from member data, so nothing opens before data has loaded.
        if (moreData == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, CreditActivity.class);
        // The credit screen receives its bar and title colours as hex strings and is started with
        // request code 11.
        intent.putExtra("navColor", "#f04a3a");
        intent.putExtra("titleColor", "#ffffff");
        intent.putExtra("url", moreData.getCreditUrl());
        startActivityForResult(intent, 11);
    }
}
