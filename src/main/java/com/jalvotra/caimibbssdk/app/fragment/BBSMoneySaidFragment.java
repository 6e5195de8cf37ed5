/*
 * Shows a paged feed list in a RecyclerView, fetching pages through BBSRemoteClient. A "page_type"
 * argument of 5 uses fetchWeiboListByUid with paging parameters only, and any other value uses
 * fetchWeiboList with the "code", "mc" and optional "type" arguments. Page 1 is requested from
 * onCreateView and reload and replaces the list. Later pages are requested when scrolling stops
 * with the last row visible, and they are appended. The feeds list is shared with the adapter, so
 * each change is followed by notifyDataSetChanged, and each response's firstPageRequestTime is
 * sent back with the next later-page request.
 */
package com.jalvotra.caimibbssdk.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.jalvotra.caimibbssdk.R;
import com.jalvotra.caimibbssdk.app.BBSApplication;
import com.jalvotra.caimibbssdk.app.adapter.BBSMoneySaidAdapter;
import com.jalvotra.caimibbssdk.data.BBSRequestParams;
import com.jalvotra.caimibbssdk.data.BBSViewFeed;
import com.jalvotra.caimibbssdk.data.WeiboList;
import com.jalvotra.caimibbssdk.network.BBSNetError;
import com.jalvotra.caimibbssdk.network.BBSRemoteClient;
import com.jalvotra.caimibbssdk.utils.BBSUIHelper;
import com.lanrovan.lib.link.quick.JumpLink;
import com.lanrovan.lib.wacvolley.toolbox.WacError;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;

import java.util.ArrayList;

public class BBSMoneySaidFragment extends Fragment {
    /**
     * Created in onCreate and handed to the adapter in onCreateView, so it exists before any row
     * is bound.
     */
    private RequestQueue requestQueue;
    /**
     * Created once, together with the adapter that holds it; the response handlers only clear it
     * or append to it, then notify the adapter.
     */
    protected ArrayList<BBSViewFeed> feeds;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    protected BBSMoneySaidAdapter adapter;
    /**
     * Stays null until the first onCreateView with a container; after that the same view, list and
     * adapter are returned on every later call.
     */
    private View rootView = null;
    /**
     * Starts at 2 because page 1 is loaded separately. Only the scroll listener increments it; a
     * failed later page sets it back to that page, and a loaded first page back to 2.
     */
    private int pageNo = 2;
    /**
     * Empty until the first response arrives. Every response overwrites it, and it is sent with
     * every later-page request.
     */
    private String firstPageRequestTime = "";
    /**
     * Refreshed on each scroll event and read when scrolling stops. It stays -1 until the first
     * scroll, so the end-of-list check can then only match an adapter with 0 items.
     */
    private int lastVisiblePosition = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestQueue = Volley.newRequestQueue(getActivity());
    }


    private void loadPage(final int pageNo) {
        // 5 selects the per-uid list; in the other branch, -1 means no "type" parameter is sent.
        final int type = getArguments().getInt("page_type");
        if (type == 5) {
            if (pageNo == 1) {
                BBSRequestParams params = new BBSRequestParams();
                // Page 1 sends no firstPageRequestTime; its response supplies the value that later
                // pages send back.
                params.put("pullPage", "1");
                BBSRemoteClient.getInstance(getActivity()).fetchWeiboListByUid(params,
                        new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                handleWeiboList((WeiboList) response);
                            }

                            public void handleWeiboList(WeiboList response) {
                                // Kept so the next later-page request sends the time returned by
                                // this first page.
                                firstPageRequestTime = response.getFirstPageRequestTime();
                                // A new first page is followed by page 2 again.
                                BBSMoneySaidFragment.this.pageNo = 2;
                                // Cleared before refilling, so a reload shows only the fresh first
                                // page rather than appending to the old rows.
                                feeds.clear();
                                // An empty first page hides the list through showEmptyView;
                                // otherwise the list is shown and the no-data panel is hidden in
                                // case an earlier load showed it.
                                if (response.getFeeds().size() == 0) {
                                    showEmptyView();
                                } else {
                                    rootView.findViewById(R.id.recyclerView).setVisibility(View.VISIBLE);
                                    rootView.findViewById(R.id.rlNoData).setVisibility(View.GONE);
                                    feeds.addAll(response.getFeeds());
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }, new WacErrorListener() {
                            @Override
                            public void onErrorResponse(WacError error) {
                                // A failed first page leaves the list and pageNo as they were.
                                BBSNetError.handleError(getActivity(), error);
                            }
                        });
            } else {
                BBSRequestParams params = new BBSRequestParams();
                // The requested page goes out as a string, e.g. page 3 as "3".
                params.put("pullPage", pageNo + "");
                params.put("firstPageRequestTime", firstPageRequestTime);
                BBSRemoteClient.getInstance(getActivity()).fetchWeiboListByUid(params,
                        new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                handleWeiboList((WeiboList) response);
                            }

                            public void handleWeiboList(WeiboList response) {
                                firstPageRequestTime = response.getFirstPageRequestTime();
                                // An empty later page only shows a toast, and none once the screen
                                // is left; the list is kept and pageNo has already moved on.
                                if (response.getFeeds().size() == 0) {
                                    if (getActivity() != null) BBSUIHelper.showToast(getActivity(), getActivity().getString(R.string.bbs_IsLastOne));
                                } else {
                                    rootView.findViewById(R.id.rlNoData).setVisibility(View.GONE);
                                    feeds.addAll(response.getFeeds());
                                }
                                // Notified on both branches so the adapter always redraws after a
                                // later page answers.
                                adapter.notifyDataSetChanged();
                            }
                        }, new WacErrorListener() {
                    @Override
                    public void onErrorResponse(WacError error) {
                        // The failed page is asked for again on the next load.
                        BBSMoneySaidFragment.this.pageNo = pageNo;
                        BBSNetError.handleError(getActivity(), error);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        } else {
            // Sent with both first-page and later-page requests of this branch.
            final String code = getArguments().getString("code");
            final String mc = getArguments().getString("mc");
            if (pageNo == 1) {
                BBSRequestParams params = new BBSRequestParams();
                params.put("code", code);
                params.put("mc", mc);
                // Only a type other than -1 is sent to the server.
                if (type != -1)
                    params.put("type", type + "");
                params.put("pullPage", pageNo + "");
                BBSRemoteClient.getInstance(getActivity()).fetchWeiboList(params,
                        new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                handleWeiboList((WeiboList) response);
                            }

                            public void handleWeiboList(WeiboList response) {
                                // Unlike the per-uid branch, an empty first page simply leaves an
                                // empty visible list; the no-data panel is not shown.
                                firstPageRequestTime = response.getFirstPageRequestTime();
                                BBSMoneySaidFragment.this.pageNo = 2;
                                feeds.clear();
                                feeds.addAll(response.getFeeds());
                                rootView.findViewById(R.id.recyclerView).setVisibility(View.VISIBLE);
                                adapter.notifyDataSetChanged();
                            }
                        }, new WacErrorListener() {
                            @Override
                            public void onErrorResponse(WacError error) {
                                BBSNetError.handleError(getActivity(), error);
                            }
                        });
            } else {
                BBSRequestParams params = new BBSRequestParams();
                params.put("code", code);
                params.put("mc", mc);
                if (type != -1)
                    params.put("type", type + "");
                params.put("pullPage", pageNo + "");
                params.put("firstPageRequestTime", firstPageRequestTime);
                BBSRemoteClient.getInstance(getActivity()).fetchWeiboList(params,
                        new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                handleWeiboList((WeiboList) response);
                            }

                            public void handleWeiboList(WeiboList response) {
                                // Overwritten by every later page too, so the next request sends
                                // the newest returned time.
                                firstPageRequestTime = response.getFirstPageRequestTime();
                                if (response.getFeeds().size() != 0) {
                                    feeds.addAll(response.getFeeds());
                                } else {
                                    // The toast is skipped once the fragment has no activity; the
                                    // list is left as it was.
                                    if (getActivity() != null) BBSUIHelper.showToast(getActivity(), getActivity().getString(R.string.bbs_IsLastOne));
                                }
                                adapter.notifyDataSetChanged();                           }
                        }, new WacErrorListener() {
                            @Override
                            public void onErrorResponse(WacError error) {
                                // The same rollback as in the per-uid branch: the field returns to
                                // the page that failed.
                                BBSMoneySaidFragment.this.pageNo = pageNo;
                                BBSNetError.handleError(getActivity(), error);
                                adapter.notifyDataSetChanged();
                            }
                        });
            }
        }

        // This runs right after the request is issued, on every call, and does not wait for its
        // answer. On the first call from onCreateView, rootView is still null, so the step is
        // skipped.
        if (rootView != null && rootView.findViewById(R.id.progressBar) != null)
            rootView.findViewById(R.id.progressBar).setVisibility(View.GONE);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        // Requested before the view is built; its handlers use the rootView, feeds and adapter
        // created below.
        loadPage(1);

        // With a null container, nothing is built and null is returned.
        if (container != null) {
            // Built only once, so returning to this fragment keeps the loaded rows and the current
            // pageNo.
            if (rootView == null) {
                rootView = inflater.inflate(R.layout.bbs_recycle_view, null);
                recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

                // The no-data panel starts hidden; only showEmptyView reveals it.
                rootView.findViewById(R.id.rlNoData).setVisibility(View.GONE);
                // use a linear layout manager
                layoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(layoutManager);
                // specify an adapter
                feeds = new ArrayList<BBSViewFeed>();
                // The adapter receives the feeds list itself, so the handlers change feeds in
                // place and only need to notify it.
                adapter = new BBSMoneySaidAdapter(getActivity(), feeds, requestQueue);
                adapter.setOnPraiseClick(new BBSMoneySaidAdapter.OnPraiseClick() {
                    @Override
                    public void onPraiseClick(String feedId, boolean praised) {
                        // Sent with false and no success listener. On failure the whole first page
                        // is reloaded, replacing the list, and then the error is reported.
                        BBSRemoteClient.getInstance(getActivity()).likeItem(feedId, false,
                                null, new WacErrorListener() {
                                    @Override
                                    public void onErrorResponse(WacError error) {
                                        reload();
                                        BBSNetError.handleError(getActivity(), error);
                                    }
                                });
                    }
                });

                recyclerView.setAdapter(adapter);
                recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView2, int dx, int dy) {
                        super.onScrolled(recyclerView2, dx, dy);
                        // Looked up on every scroll event, so a listener that becomes available
                        // later is still found.
                        OnScrollTopListener actuator = getScrollTopListener();
                        // The cast holds because layoutManager is always the LinearLayoutManager
                        // set above.
                        lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();//获取最后一个可见view的位置

                        if (actuator != null) {
                            actuator.onScrolled2(recyclerView2, dx, dy);
                        }
                    }

                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView2, int newState) {
                        super.onScrollStateChanged(recyclerView2, newState);

                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            // Starts the next page only when scrolling stops with the last row
                            // visible, e.g. 20 rows with position 19 visible, and only while the
                            // progress bar is hidden.
                            if (lastVisiblePosition + 1 == adapter.getItemCount()) {
                                if (rootView.findViewById(R.id.progressBar).getVisibility() == View.GONE) {
                                    rootView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                                    // The current field value is passed before the increment, so
                                    // the handlers capture the page that was actually requested.
                                    loadPage(pageNo);
                                    // Incremented whether the request succeeds or returns nothing;
                                    // a failure sets it back.
                                    pageNo++;
                                }
                            }
                        }
                    }
                });
            }
            view = rootView;
        }
        return view;
    }


    /**
     * Replaces the list with a fresh page 1; a successful answer also resets pageNo to 2.
     */
    public void reload() {
        loadPage(1);
    }

    /**
     * Hides the list and shows the no-data panel. Logged-in users see a no-data text; logged-out
     * users see a login prompt with a login button.
     */
    private void showEmptyView() {
        rootView.findViewById(R.id.recyclerView).setVisibility(View.GONE);
        if (BBSApplication.isLoggedIn()) {
            rootView.findViewById(R.id.rlNoData).setVisibility(View.VISIBLE);
            TextView tvText = (TextView) rootView.findViewById(R.id.tvText);
            tvText.setText(R.string.bbs_WeiboNoData);
            Button btLogin = (Button) rootView.findViewById(R.id.btLogin);
            btLogin.setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.rlNoData).setVisibility(View.VISIBLE);
            TextView tvText = (TextView) rootView.findViewById(R.id.tvText);
            tvText.setText(R.string.bbs_NeedLoginToSeeWeibo);
            Button btLogin = (Button) rootView.findViewById(R.id.btLogin);
            btLogin.setVisibility(View.VISIBLE);
            btLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opens the login link and sets the shared BBSNetError.loginExpired flag.
                    JumpLink.openLinkDefault( getActivity(),"lanrovan://login",null);//启动登录
                    BBSNetError.loginExpired = true;
                }
            });
        }
    }


    /**
     * Searches in a fixed order: first the target fragment, then the nearest enclosing parent
     * fragment, then the activity. It returns null when none of them implements the interface.
     */
    protected OnScrollTopListener getScrollTopListener() {
        Fragment target = getTargetFragment();
        OnScrollTopListener actuator;
        if (target != null && target instanceof OnScrollTopListener) {
            actuator = (OnScrollTopListener) target;
        } else {
            actuator = findScrollTopListener(getParentFragment());
            if (actuator == null) {
                Activity activity = getActivity();
                actuator = activity != null && activity instanceof OnScrollTopListener ? (OnScrollTopListener) activity : null;
            }
        }
        return actuator;
    }


    private OnScrollTopListener findScrollTopListener(Fragment fragment) {
        // Walks up the parent chain and stops at the first implementer, or at null once it passes
        // the topmost fragment.
        return fragment == null ? null : fragment instanceof OnScrollTopListener ? (OnScrollTopListener) fragment : findScrollTopListener(fragment.getParentFragment());
    }

    /**
     * Receives each scroll delta of the list, forwarded from onScrolled.
     */
    public interface OnScrollTopListener {
        void onScrolled2(RecyclerView view, int dx, int dy);
    }

}
