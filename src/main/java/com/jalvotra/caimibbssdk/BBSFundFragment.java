/*
 * Hosts a tabbed pager of fund pages. onCreateView inflates the layout under a themed inflater,
 * builds a BBSFundAdapter from the "code" and "mc" arguments, and binds it to both the ViewPager
 * and the tab indicator. The adapter's current page is refreshed on each resume and each time the
 * selected tab is tapped again.
 */
package com.jalvotra.caimibbssdk;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.jalvotra.caimibbssdk.adapter.BBSFundAdapter;
import com.jalvotra.caimibbssdk.widget.BBSTabPageIndicator;

public class BBSFundFragment extends Fragment{
	
	private BBSFundAdapter pagerAdapter;
	private View rootView = null;
	
	private String code= "", name="";
	
	// 供外部回调类访问私有成员
	public static BBSFundAdapter getPagerAdapter(BBSFundFragment fragment) {
		return fragment.pagerAdapter;
	}
	
	@Override
	public Animation onCreateAnimation(int transit, boolean enter,
			int nextAnim) {
		return super.onCreateAnimation(transit, enter, nextAnim);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = null;
		// Cloning the inflater with the indicator theme lets the layout's tab indicator take its
		// styles from that theme rather than from the activity's.
		LayoutInflater localInflater = inflater.cloneInContext(
				new ContextThemeWrapper(getActivity(), R.style.Theme_BBSPageIndicatorDefaults));

		// With no container nothing is inflated, the method returns null and pagerAdapter stays
		// unset.
		if(container != null){
			rootView = localInflater.inflate(R.layout.bbs_fund_view, null);
            
            ViewPager pager = (ViewPager) rootView.findViewById(R.id.pager);
            // Arguments must have been set; a missing key gives null for that value.
            code = getArguments().getString("code");
            name = getArguments().getString("mc");
            pagerAdapter = new BBSFundAdapter(getChildFragmentManager(),code,name);
             
            pager.setAdapter(pagerAdapter);
            
            
            BBSTabPageIndicator titlePageIndicator = (BBSTabPageIndicator)rootView.findViewById(R.id.indicator);
            titlePageIndicator.setViewPager(pager);
            titlePageIndicator.setOnTabReselectedListener(position -> pagerAdapter.refreshCurrentFragment());
            view = rootView;
		}
		 
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Covers the case where onCreateView ran without a container and so built no adapter.
		if(pagerAdapter != null){
			pagerAdapter.refreshCurrentFragment();
		}

	}

}
