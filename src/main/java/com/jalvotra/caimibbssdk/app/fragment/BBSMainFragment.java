/*
 * Shows forum boards as tabbed web pages in a ViewPager, with a title bar that changes by SDK
 * type. loadData checks the network, fetches the board list, and hands it to a HomePresenter. The
 * pager adapter and the forum manager panel share that presenter, so the panel's reordering
 * rebuilds the pages. onLoadFinished then selects the current page so it loads. While the fragment
 * is alive, it registers a URL intercepter with BBSApplication, so links in the web pages can
 * switch tabs instead of loading. Static flags, set from elsewhere, make the next onResume reload
 * the data or only the current page.
 */
package com.jalvotra.caimibbssdk.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.jalvotra.caimibbssdk.R;
import com.jalvotra.caimibbssdk.UrlIntercepter;
import com.jalvotra.caimibbssdk.app.BBSApplication;
import com.jalvotra.caimibbssdk.app.activity.BBSChangeNameActivity;
import com.jalvotra.caimibbssdk.app.activity.BBSPostActivity;
import com.jalvotra.caimibbssdk.app.adapter.BBSViewPagerAdapter;
import com.jalvotra.caimibbssdk.base.BBSBaseFragment;
import com.jalvotra.caimibbssdk.data.BBSForumData;
import com.jalvotra.caimibbssdk.data.BBSPlates;
import com.jalvotra.caimibbssdk.data.JsonObj;
import com.jalvotra.caimibbssdk.network.BBSNetError;
import com.jalvotra.caimibbssdk.network.BBSRemoteClient;
import com.jalvotra.caimibbssdk.presenter.HomePresenter;
import com.jalvotra.caimibbssdk.utils.BBSAppHelper;
import com.jalvotra.caimibbssdk.utils.BBSUIHelper;
import com.jalvotra.caimibbssdk.utils.BStore;
import com.jalvotra.caimibbssdk.widget.PagerSlidingTabStrip;
import com.jalvotra.point.PointSDK;
import com.lanrovan.lib.common.utils.StrUtils;
import com.lanrovan.lib.link.quick.JumpLink;
import com.lanrovan.lib.wacvolley.toolbox.WacError;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;
import com.lanrovan.wacwebview.util.NetUtil;

import java.net.URI;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class BBSMainFragment extends BBSBaseFragment {
    /**
     * Opened by the message button (rl_msg). The base URL is read once, when the class is
     * initialised.
     */
    private static final String BBS_HISTORY_URL_UNUSED = BBSApplication.getBaseUrl() + "/home.php?mod=space&do=pm&subop=system&need_zinfo=1";
    /**
     * Opened by the back slot when the app is not enabled; see setupBackButton.
     */
    private static final String SIGN_URL = BBSApplication.getBaseUrl() + "/app/member/sign?need_login=1&navTitle=每日签到";
    /**
     * Static, so every instance shares both flags and they can be set before this fragment
     * resumes. onResume reads both and then clears them.
     */
    private static boolean needReloadPages = false;
    private static boolean needReloadData = false;
    private ViewPager viewPager;
    private View rootView;
    private PagerSlidingTabStrip tabStrip;
    private BBSForumManagerFragment forumManagerFragment;
    private BBSViewPagerAdapter pagerAdapter;
    private HomePresenter presenter;
    /**
     * Runs the delayed arrow and manager-tab updates in toggleForumManager.
     */
    private Handler handler = new Handler();
    /**
     * Time of the last error toast from refreshMessageCount, in milliseconds. 0 lets the first
     * error show.
     */
    private long lastToastTime = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.bbs_main_fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's lifetime and cleared in onDestroy, so web links switch
        // tabs only while this fragment exists.
        BBSApplication.setUrlIntercepter(new BBSUrlIntercepter());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BBSApplication.setUrlIntercepter(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The view is inflated and set up only once. When the fragment's view is recreated, the
        // same root comes back and initView and loadData do not run again.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            initView();
        }
        return rootView;
    }

    @Override
    public void initView() {
        // Must exist before setupPager, because the adapter is built around it. loadData fills it
        // later.
        presenter = new HomePresenter();
        setupTitleBar();
        setupPager();
        loadData();
    }

    @Override
    protected View findView(int id) {
        return rootView.findViewById(id);
    }

    protected void setupTitleBar() {
        // Hidden only when the arguments set the flag to false. With no arguments the action bar
        // stays shown.
        if (getArguments() != null && !getArguments().getBoolean("isNeedShowActionBar", true)) {
            findView(R.id.llCusActionBar).setVisibility(View.GONE);
        }
        // SDK types 71, 72 and 75 show the message button in place of the more menu. onClick
        // ignores ivMenu1 for these same types.
        if (BBSAppHelper.isSdkType71() || BBSAppHelper.isSdkType72() || BBSAppHelper.isSdkType75()) {
            findView(R.id.rl_msg).setVisibility(View.VISIBLE);
            findView(R.id.ivMenu1).setVisibility(View.GONE);
        } else {
            findView(R.id.rl_msg).setVisibility(View.GONE);
            findView(R.id.ivMenu1).setVisibility(View.VISIBLE);
        }
        setupBackButton();

        TextView tvTitle = (TextView) findView(R.id.tvTitle);
        tvTitle.setVisibility(View.VISIBLE);
        if (BBSAppHelper.isSdkType72()) {
            tvTitle.setText(R.string.bbs_txtLoan);
        } else if (BBSAppHelper.isSdkType75()) {
            tvTitle.setText(R.string.bbs_txtCredit);
        } else {
            tvTitle.setText(R.string.bbs_txtBBS);
        }

        findView(R.id.tabSwitch).setVisibility(View.GONE);
        findView(R.id.ivMenu0).setVisibility(View.VISIBLE);
        findView(R.id.ivMenu0).setOnClickListener(this);
        findView(R.id.ivMenu1).setOnClickListener(this);
        findView(R.id.tvMenu0).setVisibility(View.GONE);
        findView(R.id.rl_msg).setOnClickListener(this);

        // The arrow opens or closes the forum manager panel, and refreshNetData runs loadData
        // again.
        findView(R.id.bbs_fourm_bar_ll).setVisibility(View.VISIBLE);
        findView(R.id.bbs_fourm_arrow_iv).setOnClickListener(this);
        findView(R.id.refreshNetData).setOnClickListener(this);
    }

    private void setupPager() {
        // Built before any forums are loaded. refreshAdapter replaces it once the list arrives.
        pagerAdapter = new BBSViewPagerAdapter(getActivity(), getChildFragmentManager(), presenter);
        viewPager = (ViewPager) findView(R.id.bbs_fourm_pager);
        viewPager.setAdapter(pagerAdapter);
        tabStrip = (PagerSlidingTabStrip) findView(R.id.bbs_forum_tabs);
        tabStrip.setViewPager(viewPager);
        // Tapping the tab that is already selected reloads that page. The offline toast is only a
        // warning, and the reload still runs.
        tabStrip.setOnSameTabClickListener(new PagerSlidingTabStrip.OnSameTabClickListener() {
            @Override
            public void onSameTabClick(int position) {
                if (!NetUtil.isNetworkAvailable()) {
                    Toast.makeText(getActivity(), R.string.bbs_offline_error, Toast.LENGTH_SHORT).show();
                }
                pagerAdapter.reloadPage(position);
            }
        });
        tabStrip.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (!NetUtil.isNetworkAvailable()) {
                    Toast.makeText(getActivity(), R.string.bbs_offline_error, Toast.LENGTH_SHORT).show();
                }
                // The strip records a tapped tab, so a tap and a swipe are tracked apart
                if (tabStrip.tappedPosition == position) {
                    // Cleared so that a later swipe onto the same position counts as a move, not a
                    // tap.
                    tabStrip.tappedPosition = -1;
                    PointSDK.track("BBS_Tab_Clicked", String.valueOf(position));
                } else {
                    PointSDK.track("BBS_Tab_Moved", String.valueOf(position));
                }
                // Lets the adapter load the page that has become visible.
                pagerAdapter.selectPage(position);
            }
        });
    }

    private void onForumsLoaded(ArrayList<BBSForumData> datas) {
        // A null or empty list leaves the presenter and pages as they were. Otherwise the pages
        // are rebuilt and the tab moves to the position from the arguments.
        if (datas != null && !datas.isEmpty()) {
            presenter.loadForums(datas);
            refreshAdapter(getInitialPosition(getArguments()));
        }
    }

    // Keeps the order of both groups, with the moved forums placed last.
    public static ArrayList<BBSForumData> sortMovedLast(ArrayList<BBSForumData> datas) {
        ArrayList<BBSForumData> isMovedDatas = new ArrayList<>();
        ArrayList<BBSForumData> noMovedDatas = new ArrayList<>();
        for (BBSForumData data : datas) {
            if (data.isMove) {
                isMovedDatas.add(data);
            } else {
                noMovedDatas.add(data);
            }
        }
        // The given list is reordered in place and also returned. For example, [A, B moved, C]
        // becomes [A, C, B].
        datas.clear();
        datas.addAll(noMovedDatas);
        datas.addAll(isMovedDatas);
        return datas;
    }

    /**
     * A plate id in the arguments takes priority over a position. -1, the default, means no plate
     * id was given. A result that is negative or not below the forum count falls back to 0.
     */
    private int getInitialPosition(Bundle argument) {
        int position = 0;
        if (argument != null) {
            // Example: with no plate id and position 3 among five forums, the result is 3; with
            // position 7 it falls back to 0. With a plate id, the index comes from the presenter,
            // and a negative index also falls back to 0.
            int plateId = argument.getInt("extra-key-plate-id", -1);
            if(plateId < 0) {
                position = argument.getInt("extra-key-position", 0);
            } else {
                position = presenter.indexOfPlateId(plateId);
            }
            if(position < 0 || position >= presenter.getForums().size()) {
                position = 0;
            }
        }
        return position;
    }

    /**
     * Selects the page shown once the forum list is in, so its held-back page loads.
     */
    private void onLoadFinished() {
        pagerAdapter.selectPage(viewPager.getCurrentItem());
    }

    private void loadData() {
        // When offline, no request is made and the no-data view is shown. The refreshNetData
        // button can call this again.
        if (!BBSUIHelper.isNetworkAvailable(getActivity())) {
            BBSUIHelper.showToast(getActivity(), getString(R.string.bbs_NetUnavailable));
            showNoData(true);
        } else {
            showNoData(false);
            // Both branches fetch the plates the same way. Logged-in users also fetch user info.
            if (BBSApplication.isLoggedIn()) {
                BBSRemoteClient.getInstance(getActivity()).fetchPlates(new Response.Listener() {
                    @Override
                    public void onResponse(Object o) {
                        handlePlates((BBSPlates) o);
                    }

                    public void handlePlates(BBSPlates response) {
                        onForumsLoaded(response.getForums());
                        onLoadFinished();
                    }
                }, new WacErrorListener() {
                    @Override
                    public void onErrorResponse(WacError error) {
                        BBSNetError.handleError(getActivity(), error);
                        // On failure, the current page is still selected, and then the no-data
                        // view hides the pager.
                        onLoadFinished();
                        showNoData(true);
                    }
                });

                // null is passed as the error listener, so this fragment does not react to a
                // failed user-info request.
                BBSRemoteClient.getInstance(getActivity()).fetchUserInfo(new Response.Listener() {
                    @Override
                    public void onResponse(Object o) {
                        handleUserInfo((JsonObj) o);
                    }

                    public void handleUserInfo(JsonObj response) {
                        JSONObject member = response.getJson().optJSONObject("member");
                        // The member object is stored as its JSON text under "more_data".
                        BStore.getInstance().putString("more_data", member.toString());
                    }
                }, null);

            } else {
                BBSRemoteClient.getInstance(getActivity()).fetchPlates(new Response.Listener() {
                    @Override
                    public void onResponse(Object o) {
                        handlePlates((BBSPlates) o);
                    }

                    public void handlePlates(BBSPlates response) {
                        onForumsLoaded(response.getForums());
                        onLoadFinished();
                    }
                }, new WacErrorListener() {
                    @Override
                    public void onErrorResponse(WacError error) {
                        BBSNetError.handleError(getActivity(), error);
                        onLoadFinished();
                        showNoData(true);
                    }
                });
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without an adapter there is no page to reload.
        if (pagerAdapter == null) {
            return;
        }
        // Returning from the browser reloads the current page whatever the result. Requests 101
        // (the post screen opened by ivMenu0) and 102 reload only on RESULT_OK. 101 also clears
        // the pending page reload, so the onResume that follows does not reload a second time.
        if (requestCode == BBSUIHelper.REQUEST_CODE_BROWSE) {
            pagerAdapter.reloadPage(viewPager.getCurrentItem());
        } else if (resultCode == Activity.RESULT_OK) {
            if(requestCode == 101) {
                setNeedReloadPages(false);
                pagerAdapter.reloadPage(viewPager.getCurrentItem());
            } else if(requestCode == 102) {
                pagerAdapter.reloadPage(viewPager.getCurrentItem());
            }
        }
    }

    private void showNoData(boolean needShow) {
        // The no-data view and the pager are shown alternately, never both.
        if (needShow) {
            findView(R.id.ll_no_data).setVisibility(View.VISIBLE);
            findView(R.id.bbs_fourm_pager).setVisibility(View.GONE);
        } else {
            findView(R.id.ll_no_data).setVisibility(View.GONE);
            findView(R.id.bbs_fourm_pager).setVisibility(View.VISIBLE);
        }
    }

    public static void openChangeName(Context context) {
        // The host depends on whether the default forum host is in use. The same host forms both
        // the edit page and the url it returns to.
        String host = BBSAppHelper.isDefaultBbsHost() ? "http://www.staging.example" : "https://www.site.example";
        String url = host + "/user/editNickname.action?url=" + host + "/m/";
        url = url + "&need_zinfo=1";
        Intent browseIntent = new Intent(context, BBSChangeNameActivity.class);
        browseIntent.putExtra("from_url", url);
        context.startActivity(browseIntent);
    }

    /**
     * Set from outside so that the next onResume reloads only the current page.
     */
    public static void setNeedReloadPages(boolean needReload){
        needReloadPages = needReload;
    }

    /**
     * Set from outside so that the next onResume runs loadData again. This takes precedence over a
     * page reload.
     */
    public static void setNeedReloadData(boolean needReload) {
        needReloadData = needReload;
    }

    @Override
    public void onClick(View v) {
        // The retry works even when logged out.
        if (v.getId() == R.id.refreshNetData) {
            loadData();
            return;
        }

        // The more menu needs no login and acts only for SDK types other than 71, 72 and 75,
        // matching setupTitleBar.
        if(v.getId() == R.id.ivMenu1 && !BBSAppHelper.isSdkType71() && !BBSAppHelper.isSdkType72() && !BBSAppHelper.isSdkType75()) {
            if (BBSUIHelper.isNetworkAvailable(getActivity())) {
                String url = BBSApplication.getBaseUrl() + "/app/member/more?need_zinfo=1";
                Intent intent = BBSApplication.createIntent(getActivity(), url);
                startActivity(intent);
            } else {
                BBSUIHelper.showToast(getActivity(), getString(R.string.bbs_NetUnavailable));
            }
            return;
        }

        // Every other button needs a login. A logged-out user is sent to the login link instead.
        if (!BBSApplication.isLoggedIn()) {
            jumpToLogin();
            return;
        }

        if (v.getId() == R.id.ivMenu0) {
            if (BBSUIHelper.isNetworkAvailable(getActivity())) {
                Intent intent = new Intent(getActivity(), BBSPostActivity.class);
                // Page type 6 with the current plate id opens the post screen. Request code 101
                // lets onActivityResult reload the current page after a successful post.
                intent.putExtra("page_type", 6);
                intent.putExtra("plates_id", getCurrentPlateId());
                startActivityForResult(intent, 101);
            } else {
                BBSUIHelper.showToast(getActivity(), getString(R.string.bbs_NetUnavailable));
            }
        }

        if (v.getId() == R.id.bbs_fourm_arrow_iv) {
            // While the manager panel is editing, the arrow does nothing, so the panel cannot
            // close in the middle of an edit.
            if (forumManagerFragment == null || !forumManagerFragment.isEditing()) {
                toggleForumManager();
            }
        }
        if (v.getId() == R.id.rl_msg) {
            BBSUIHelper.openBrowserWithoutId(getActivity(), BBS_HISTORY_URL_UNUSED, 0);
        }
    }

    /**
     * Takes the fid from the query of the current forum's URL; if it matches more than once, the
     * last match wins. For example, "mod=forumdisplay&fid=36" gives "36". An unparsable URL or a
     * missing query throws, and the catch falls back to the forum's own forumId. A query without
     * fid returns the empty string.
     */
    public String getCurrentPlateId() {
        String forumID = "";
        int nowPosition = viewPager.getCurrentItem();
        try {
            URI uri = new URI(presenter.getForums().get(nowPosition).url);
            String str = uri.getQuery();
            Pattern p = Pattern.compile("fid=(\\d+)");
            Matcher matcher = p.matcher(str);
            while (matcher.find()) {
                forumID = matcher.group(1);
            }
        } catch (Exception ex) {
            forumID = presenter.getForums().get(nowPosition).forumId;
        }
        return forumID;
    }

    private void toggleForumManager() {
        // Opening adds the manager panel and closing removes it, both with the slide animations.
        // The arrow and the manager tabs change 200 ms after the commit.
        final FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.page_down, R.anim.page_up);
        final ImageView arrowIv = (ImageView) findView(R.id.bbs_fourm_arrow_iv);
        final View forumTabs = findView(R.id.bbs_forum_manager_tabs);
        if (forumManagerFragment != null) {
            transaction.remove(forumManagerFragment);
            transaction.commit();
            // Cleared at once, so the next toggle or back press opens the panel rather than
            // closing it.
            forumManagerFragment = null;

            // The pages are rebuilt at position 0 and the new order is sent only when the
            // presenter is dirty. Dirty is cleared only when the server accepts the order, so a
            // failed save is sent again on the next close.
            if (presenter.isDirty()) {
                refreshAdapter(0);
                BBSRemoteClient.getInstance(getActivity())
                        .putNavigation(presenter.getForums(), new Response.Listener() {
                            @Override
                            public void onResponse(Object o) {
                                handleNavigationSaved((JsonObj) o);
                            }

                            public void handleNavigationSaved(JsonObj response) {
                                BBSUIHelper.showToast(getActivity(), getString(R.string.bbs_SendPlateSuccess));
                                presenter.setDirty(false);
                            }
                        }, new WacErrorListener() {
                            @Override
                            public void onErrorResponse(WacError error) {
                                BBSNetError.handleError(getActivity(), error);
                            }
                        });
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    forumTabs.setVisibility(View.INVISIBLE);
                    arrowIv.setImageResource(R.drawable.bbs_ico_forum_arrowdown);
                }
            }, 200);
        } else {
            forumManagerFragment = new BBSForumManagerFragment();
            // The panel shares this presenter, so its edits change the forum list that the pages
            // are built from.
            forumManagerFragment.setPresenter(presenter);
            transaction.add(R.id.bbs_fourm_manager_fl, forumManagerFragment);
            transaction.commit();

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    forumTabs.setVisibility(View.VISIBLE);
                    arrowIv.setImageResource(R.drawable.bbs_ico_forum_arrowup);
                }
            }, 200);
        }
    }

    /**
     * Always returns true, so the back press is consumed here. It closes the manager panel if it
     * is open; otherwise goBack runs.
     */
    public boolean onBackPressed() {
        if (forumManagerFragment != null) {
            toggleForumManager();
        } else {
            goBack();
        }
        return true;
    }

    private void refreshAdapter(int position) {
        // Rebuilds the pages from the presenter's forums and moves the tabs to the position.
        if (viewPager != null) {
            // A new adapter replaces the old one, so every page is built again from the
            // presenter's current forums.
            pagerAdapter = new BBSViewPagerAdapter(getActivity(), getChildFragmentManager(), presenter);
            viewPager.setAdapter(pagerAdapter);
            tabStrip.refreshTabs(position);
        }
    }

    private void refreshMessageCount() {
        if (BBSApplication.isLoggedIn()) {
            BBSRemoteClient.getInstance(getActivity().getApplicationContext()).fetchAllNotifyNum(new Response.Listener() {
                @Override
                public void onResponse(Object o) {
                    handleNotifyNum((JsonObj) o);
                }

                public void handleNotifyNum(JsonObj response) {
                    if (response.getJson() != null) {
                        // Each missing count reads as 0. Example: 40 likes + 50 replies + 8
                        // messages + 3 follows = 101, which shows "99+". A total of 0 hides the
                        // badge.
                        int count = response.getJson().optInt("like", 0) + response.getJson().optInt("reply", 0)
                                + response.getJson().optInt("privatemsg", 0) + response.getJson().optInt("follow", 0);
                        if (count > 0) {
                            ((TextView) findView(R.id.view_msg_count)).setText(count > 99 ? "99+" : String.valueOf(count));
                            findView(R.id.view_msg_count).setVisibility(View.VISIBLE);
                        } else {
                            findView(R.id.view_msg_count).setVisibility(View.GONE);
                        }
                    } else {
                        findView(R.id.view_msg_count).setVisibility(View.GONE);
                    }
                }
            }, new WacErrorListener() {
                @Override
                public void onErrorResponse(WacError error) {
                    // Shows the error at most once every three seconds
                    if( (System.currentTimeMillis() - lastToastTime ) > 3000) {
                        lastToastTime = System.currentTimeMillis();
                        BBSNetError.handleError(getActivity().getApplicationContext(), error);
                    }
                    // The badge is hidden on every error, even when the toast is held back.
                    findView(R.id.view_msg_count).setVisibility(View.GONE);
                }
            });
        } else {
            findView(R.id.view_msg_count).setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        // After a login jump, or when the error handler flags the main fragment, the pages are
        // rebuilt at the position from the arguments and both flags are reset.
        if (BBSNetError.loginExpired || BBSNetError.mainFragmentShown) {
            refreshAdapter(getInitialPosition(getArguments()));
            BBSNetError.loginExpired = false;
            BBSNetError.mainFragmentShown = false;
        }
        // A data reload covers a page reload, so at most one runs. Both flags are cleared
        // afterwards either way.
        if(needReloadData) {
            loadData();
        } else if(needReloadPages) {
            pagerAdapter.reloadPage(viewPager.getCurrentItem());
        }
        setNeedReloadData(false);
        setNeedReloadPages(false);
        // The message badge is refreshed on every resume.
        refreshMessageCount();
        super.onResume();
    }

    public void selectTab(String fid) {
        // Both selectTab and isTabSelected map a fid to a tab position through the presenter.
        int targetPos = presenter.indexOfFid(fid);
        tabStrip.setTab(targetPos);
    }

    public boolean isTabSelected(String fid) {
        return presenter.indexOfFid(fid) == tabStrip.getSelectedPosition();
    }

    private void setupBackButton() {
        // When the app is not enabled, the back slot becomes a sign button that opens the daily
        // sign page after login. Otherwise it closes the manager panel if open, or goes back.
        if(!BBSApplication.isEnabled()) {
            findView(R.id.ivBack).setBackgroundResource(R.drawable.bbs_sign);
            findView(R.id.llBack).setOnClickListener(this::onSignClick);
        } else {
            findView(R.id.ivBack).setBackgroundResource(R.drawable.bbs_btn_back);
            findView(R.id.llBack).setOnClickListener(this::onForumArrowClick);
        }
    }

    private void onSignClick(View view) {
        if(!BBSApplication.isLoggedIn()) {
            jumpToLogin();
        } else {
            BBSUIHelper.openBrowserWithoutId(getActivity(), SIGN_URL, 0);
        }
    }

    private void onForumArrowClick(View view) {
        if (forumManagerFragment != null) {
            toggleForumManager();
        } else {
            goBack();
        }
    }

    private void jumpToLogin() {
        BBSUIHelper.showToast(getActivity(), getString(R.string.bbs_DoLogin));
        JumpLink.openLinkDefault(getActivity(), "lanrovan://login", null);
        // Set so that onResume rebuilds the pages after the login screen returns.
        BBSNetError.loginExpired = true;
    }

    /**
     * Decides whether a link in a web page should switch tabs instead of loading. It acts only
     * when the hosting activity implements ITabSwitchSupport and the link has the same host as the
     * base URL.
     */
    public class BBSUrlIntercepter implements UrlIntercepter {
        @Override
        public boolean shouldIntercept(WebView webView, String url) {
            boolean result = false;
            if (getActivity() != null
                    && getActivity() instanceof ITabSwitchSupport) {
                Uri uri = Uri.parse(url);
                if (TextUtils.equals(uri.getHost(), Uri.parse(BBSApplication.getBaseUrl()).getHost())) {
                    String fid = null;
                    // The feed and recommend paths, with or without a trailing slash, map to the
                    // presenter's feed and recommend plates. Any other URL is searched for
                    // "/m/forum?fid=" followed by digits.
                    if (uri.getPath().equals("/m/feed")
                            || uri.getPath().equals("/m/feed/")) {
                        fid = presenter.getFeedPlateId();
                    } else if (uri.getPath().equals("/app/recommend")
                            || uri.getPath().equals("/app/recommend/")) {
                        fid = presenter.getRecommendPlateId();
                    } else {
                        // ffid 为板块的ID
                        Pattern pattern = Pattern.compile("/m/forum\\?fid=([\\d]+)");
                        Matcher matcher = pattern.matcher(url);
                        if (matcher.find()) {
                            // The pattern has one group, so this reads the digits; for example,
                            // "/m/forum?fid=42" gives "42". The presenter then maps that number to
                            // its own forum id.
                            String ffid = matcher.group(matcher.groupCount());
                            fid = presenter.getForumIdByFfid(ffid);
                        }
                    }
                    // Intercepts only when a plate was found and its tab is not already selected.
                    // The activity switches first, then this fragment's tab strip. Otherwise,
                    // false lets the page load the URL.
                    if (!StrUtils.isEmpty((CharSequence) fid) && !isTabSelected(fid)) {
                        //switch tab
                        ((ITabSwitchSupport) getActivity()).switchTab(fid);
                        selectTab(fid);
                        result = true;
                    }
                }
            }
            return result;
        }
    }

    /**
     * Implemented by the hosting activity to follow a tab switch that a web link triggers.
     */
    public interface ITabSwitchSupport {
        public void switchTab(String fid);
    }
}
