/*
 * Shows a paged list of money-said posts in a RecyclerView, either the home feed (page_type 5) or
 * one forum chosen by the code and mc arguments. onCreateView requests page 1 and builds the list
 * once, reusing the same root view on later calls. Request, scroll and click listener classes
 * reach private state through the static helpers. Pages after the first send the first page's
 * request time, which the callbacks store through setFirstRequestTime. When there is nothing to
 * show, the empty panel offers a login button to logged-out users.
 */
package com.jalvotra.caimibbssdk;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalvotra.caimibbssdk.adapter.BBSMoneySaidAdapter;

import java.util.ArrayList;

import unnamed.BBSHelperFactory;
import unnamed.BBSUrlHelper;
import unnamed.BBSUserHelper;
import unnamed.FirstPageFailure;
import unnamed.FirstPageSuccess;
import unnamed.ItemClickListener;
import unnamed.ListenerHost;
import unnamed.LoginButtonListener;
import unnamed.MoneySaidItem;
import unnamed.NextPageFailure;
import unnamed.NextPageFailureAlt;
import unnamed.NextPageSuccess;
import unnamed.NextPageSuccessAlt;
import unnamed.PageFailure;
import unnamed.PageSuccess;
import unnamed.RequestManager;
import unnamed.RequestParams;
import unnamed.ScrollListener;

public class BBSMoneySaidFragment extends Fragment {

    private View rootView = null;
    /**
     * Next page to request after the first; page 1 comes from onCreateView and reloadFirstPage, so
     * this starts at 2.
     */
    private int pageIndex = 2;

    public ArrayList<MoneySaidItem> items;
    protected RecyclerView recyclerView;
    public RecyclerView.LayoutManager layoutManager;
    public BBSMoneySaidAdapter adapter;
    private BBSUserHelper requestHelper;
    
    // 首页每个帖子的请求时间，第N页使用首页请求时间。上拉刷新后这个时间需要更新
    private String firstRequestTime = "";

    // 加载的最大页码
    private int loadedPage = -1;

    public BBSMoneySaidFragment() {
    }

    // 供回调类访问
    public static int setLoadedPage(BBSMoneySaidFragment fragment, int page) {
        fragment.loadedPage = page;
        return page;
    }

    public static String setFirstRequestTime(BBSMoneySaidFragment fragment, String time) {
        fragment.firstRequestTime = time;
        return time;
    }

    public static void showNoDataExternal(BBSMoneySaidFragment fragment) {
        fragment.showNoData();
    }

    public static View getRootView(BBSMoneySaidFragment fragment) {
        return fragment.rootView;
    }

    public static void loadPageExternal(BBSMoneySaidFragment fragment, int page) {
        fragment.loadPage(page);
    }

    public static int getLoadedPage(BBSMoneySaidFragment fragment) {
        return fragment.loadedPage;
    }

    public static int getPageIndex(BBSMoneySaidFragment fragment) {
        return fragment.pageIndex;
    }

    // 返回当前页码后加一
    public static int incrementPageIndex(BBSMoneySaidFragment fragment) {
        // Example: with pageIndex 2 the call returns 2 and leaves 3 for the next call.
        return fragment.pageIndex++;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestHelper = BBSHelperFactory.create(getActivity());
    }

    /**
     * 加载页面内容
     *
     * @param pageIndex 需要加载的页码
     */
    private void loadPage(int pageIndex) {
        // Arguments are required here; page_type 5 selects the home feed and any other value a
        // forum request, where -1 means no type parameter.
        int pageType = getArguments().getInt("page_type");
        if (pageType == 5) {
	        //首页
	        if (pageIndex == 1) {
	           // The first page sends only pullPage and uses different callback classes from later
	           // pages.
	           RequestParams request = new RequestParams();
	           request.put("pullPage", "1");
	           RequestManager.getInstance(getActivity()).loadHomeMoneySaid(request,
	                    new FirstPageSuccess(this), new FirstPageFailure(this));
	        } else {
	        	RequestParams request = new RequestParams();
	            request.put("pullPage", "" + pageIndex);
	            // Later pages send the first page's request time, which stays empty until a
	            // callback sets it.
	            request.put("firstPageRequestTime", firstRequestTime);
	            RequestManager.getInstance(getActivity()).loadHomeMoneySaid(request,
	                    new NextPageSuccess(this), new NextPageFailure(this));
	        }
        } else {
            String code = getArguments().getString("code");
            String mc = getArguments().getString("mc");

            if (pageIndex == 1) {
                // 获取第一页
                RequestParams params = new RequestParams();
                params.put("code", code);
                params.put("mc", mc);
                // -1 leaves the type parameter out; other values are sent as text.
                if (pageType != -1) {
                	params.put("type", "" + pageType);
                }
                params.put("pullPage", "" + pageIndex);
                RequestManager.getInstance(getActivity()).loadMoneySaid(params,
                        new PageSuccess(this), new PageFailure(this));

            } else {
            	RequestParams params = new RequestParams();
                params.put("code", code);
                params.put("mc", mc);
                if (pageType != -1) {
                	params.put("type", "" + pageType);
                }
                params.put("pullPage", "" + pageIndex);
                params.put("firstPageRequestTime", firstRequestTime);
                RequestManager.getInstance(getActivity()).loadMoneySaid(params,
                        new NextPageSuccessAlt(this), new NextPageFailureAlt(this));
            }
        }

        // 隐藏进度条
        if (rootView != null && rootView.findViewById(R.id.progressBar) != null) {
            // Reached only when rootView exists, which is not yet the case on the very first call
            // from onCreateView.
            rootView.findViewById(R.id.progressBar).setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = null;
        // Page 1 is requested on every view creation, even when the cached rootView is reused.
        loadPage(1);
        // With no container, null is returned and no view is built.
        if(container != null){
            if (rootView == null) {
                // Built once; later calls return the same view, so the list, adapter and scroll
                // listener survive view recreation.
                rootView = inflater.inflate(R.layout.bbs_recycle_view, null);
                recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
                rootView.findViewById(R.id.rlNoData).setVisibility(View.GONE);

                layoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(layoutManager);
                items = new ArrayList<>();
                adapter = new BBSMoneySaidAdapter(getActivity(),items,requestHelper);
                adapter.setOnItemClickListener(new ItemClickListener(this));
                recyclerView.setAdapter(adapter);
                
                recyclerView.setOnScrollListener(new ScrollListener(this));
            }
            view = rootView;
        }
        return view;
    }

    public void reloadFirstPage() {
        loadPage(1);
    }
    private void showNoData() {
    	// Needs rootView; the message shown and the login button depend on the login state.
    	rootView.findViewById(R.id.recyclerView).setVisibility(View.GONE);
    	if(BBSUrlHelper.isLoggedIn()){
    		rootView.findViewById(R.id.rlNoData).setVisibility(View.VISIBLE);
             TextView tvText = (TextView)rootView.findViewById(R.id.tvText);
             tvText.setText(R.string.bbs_WeiboNoData);
             rootView.findViewById(R.id.btLogin).setVisibility(View.GONE);
    	}else{
    		rootView.findViewById(R.id.rlNoData).setVisibility(View.VISIBLE);
    		TextView tvText = (TextView)rootView.findViewById(R.id.tvText);
    		tvText.setText(R.string.bbs_NeedLoginToSeeWeibo);
    		Button bLogin = (Button)rootView.findViewById(R.id.btLogin);
    		bLogin.setVisibility(View.VISIBLE);
    		bLogin.setOnClickListener(new LoginButtonListener(this));
    	}
    }
    

    /**
     * 获取监听者，理论上列表的父组件需要提供监听才行。
     *
     * @return 监听者，可能为null
     */
    public ListenerHost getListener() {
        // Lookup order: target fragment, then parent fragments upward, then the activity; null if
        // none of them implements ListenerHost.
        ListenerHost listener = null;

        final Fragment target = getTargetFragment();
        if ((target != null) && (target instanceof ListenerHost)) {
            listener = (ListenerHost) target;

        } else {
            // 在父组件中查找
            listener = findListener(getParentFragment());

            if (listener == null) {
                // 在Activity中查找
                final FragmentActivity activity = getActivity();
                if ((activity != null) && (activity instanceof ListenerHost)) {
                    listener = (ListenerHost) activity;
                }
            }
        }

        return listener;
    }

    private ListenerHost findListener(Fragment frag) {
        ListenerHost ret = null;
        // Recurses up the parent chain until it finds a ListenerHost or runs out of parents.
        if (frag != null) {
            if (frag instanceof ListenerHost) {
                ret = (ListenerHost) frag;

            } else {
                // 向上一级查找
                ret = findListener(frag.getParentFragment());
            }
        }
        return ret;
    }
}
