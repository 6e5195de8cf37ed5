/*
 * Supplies the forum pages of a ViewPager, one per forum captured at construction. getItem chooses
 * a feed fragment or a web fragment from each forum's URL. instantiateItem and destroyItem keep
 * created fragments in a list aligned with page index. Selection is pushed only to web fragments.
 * If the page to select has not been created yet, its index waits in pendingPosition and is
 * applied when getItem builds that page.
 */
package com.jalvotra.caimibbssdk.app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jalvotra.caimibbssdk.app.fragment.BBSMainWebFragment;
import com.jalvotra.caimibbssdk.app.fragment.BBSMoneySaidFragment;
import com.jalvotra.caimibbssdk.data.BBSForumData;
import com.jalvotra.caimibbssdk.presenter.HomePresenter;
import com.lanrovan.wacwebview.WvWebViewFragment;
import com.lanrovan.wacwebview.util.NetUtil;

import java.util.ArrayList;

/**
 * Pages follow presenter.getForums() as it was when the adapter was made. Created fragments are
 * cached by position in fragments so that reloadPage and selectPage can reach them.
 */
public class BBSViewPagerAdapter extends FragmentStatePagerAdapter {

    private Context context;
    private ArrayList<BBSForumData> forums;
    private ArrayList<Fragment> fragments;
    /**
     * -1 means no selection is waiting; selectPage sets it and getItem consumes it.
     */
    private int pendingPosition=-1;


    public BBSViewPagerAdapter(Context context, FragmentManager fm , HomePresenter presenter) {
        super(fm);
        this.context = context;
        this.fragments = new ArrayList<>();
        // The forums as they are now: the column manager edits the presenter's list while this
        // adapter shows, and the pages are rebuilt with a new adapter when it closes.
        this.forums = new ArrayList<>(presenter.getForums());
    }

    @Override
    public Fragment getItem(int position) {
        BBSForumData channel = forums.get(position);
        String url = channel.url;
        String fid = channel.forumId;
        // Both fragment kinds receive the forum URL under "from_url" and the forum id under
        // "arg_page_id".
        Bundle bundle = new Bundle();
        bundle.putString("from_url", url);
        bundle.putString("arg_page_id", fid);
        Fragment fragment;
        // A URL containing "/m/feed" gets the feed fragment with page_type 5; every other URL gets
        // the web fragment.
        if (url.contains("/m/feed")) {
            bundle.putInt("page_type", 5);
            fragment = Fragment.instantiate(context, BBSMoneySaidFragment.class.getName(), bundle);
        }else{
            fragment = Fragment.instantiate(context, BBSMainWebFragment.class.getName(), bundle);
            // A waiting selection is applied only when the page is a web fragment; a pending index
            // that lands on a feed page stays set.
            if(pendingPosition==position){
                pendingPosition=-1;
                ((BBSMainWebFragment) fragment).setPageSelected(true);
            }
        }
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment ;
        // A cached fragment is returned without calling super, so the base adapter is not asked to
        // attach it a second time.
        if (fragments.size()>position){
            fragment = fragments.get(position);
            if (fragment != null){
                return fragment ;
            }
        }
        fragment = (Fragment) super.instantiateItem(container, position);
        // Pads with nulls so pages can be cached out of order: creating position 3 first turns an
        // empty list into [null, null, null, fragment].
        while (fragments.size()<=position){
            fragments.add(null);
        }
        fragments.set(position, fragment);
        return fragment ;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only pages after index 7 are destroyed, together with their cache slot. The first eight
        // pages (0–7) stay attached and cached, so their state survives being swiped away, while
        // page 9 is dropped and rebuilt later.
        if(position > 7){
            super.destroyItem(container,position,object);
            fragments.set(position, null);
        }
    }

    public void selectPage(int position) {
        if (position>=0) {
            // Every cached web fragment is deselected first, so at most one ends up selected.
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment instanceof BBSMainWebFragment) {
                    ((BBSMainWebFragment) fragment).setPageSelected(false);
                }
            }
            Fragment fragment = getFragment(position);
            if (fragment == null) {
                // The target page has no fragment yet, so getItem marks it selected when it
                // creates it.
                this.pendingPosition = position;
            } else {
                if (fragment instanceof BBSMainWebFragment) {
                    ((BBSMainWebFragment) fragment).setPageSelected(true);
                }
            }
        }
    }


    public Fragment getFragment(int position){
        // Returns null for a negative index, an index past the cache, or a slot cleared by
        // destroyItem.
        if(position>=0&&fragments.size()>position&&fragments.get(position)!=null){
            return fragments.get(position);
        }
        return null;
    }

    @Override
    public int getCount() {
        return forums.size();
    }

    public CharSequence getPageTitle(int position) {
        BBSForumData channel = forums.get(position);
        return channel.name;
    }

    public void reloadPage(int index){
        // An index never cached, or a slot that is null, reloads nothing.
        if(fragments.size()>index){
            Fragment fragment = fragments.get(index);
            reloadFragment(fragment);
        }
    }

    private void reloadFragment(Fragment fragment){
        if(fragment!=null){
            if(fragment instanceof BBSMoneySaidFragment){
                // Only fragments currently added to their activity are reloaded.
                if(fragment.isAdded()) {
                    ((BBSMoneySaidFragment) fragment).reload();
                }
            }else if(fragment  instanceof WvWebViewFragment){
                if(fragment.isAdded()) {
                    WebView mWebView = ((WvWebViewFragment) fragment).getWebView();
                    // Without a network the WebView is hidden instead of reloaded; a later reload
                    // with a network shows it again.
                    if (NetUtil.isNetworkAvailable()) {
                        mWebView.setVisibility(View.VISIBLE);
                        ((WvWebViewFragment) fragment).getWebView().reload();
                    } else {
                        mWebView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
}
