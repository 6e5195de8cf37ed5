/*
 * Supplies four ViewPager tabs, each a new BBSMoneySaidFragment filtered to one kind of post for a
 * given code and market code. getItem packs the tab index, code, mc and a page_type into the
 * fragment's arguments. instantiateItem and destroyItem track the live fragments by index, and
 * setPrimaryItem records the visible one so refreshCurrentFragment can reload it.
 */
package com.jalvotra.caimibbssdk.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.jalvotra.caimibbssdk.app.fragment.BBSMoneySaidFragment;

public class BBSFundAdapter extends FragmentStatePagerAdapter {
	SparseArray<Fragment> fragments = new SparseArray<Fragment>();
	private Fragment currentFragment;
    private static final String[] tabTitles = {"全部", "讨论", "新闻", "公告"};
    private String code;
    private String marketCode;

    public BBSFundAdapter(FragmentManager fm, String code, String marketCode) {
        super(fm);
        this.code = code;
        this.marketCode = marketCode;

    }

    @Override
    public Fragment getItem(int position) {
    	BBSMoneySaidFragment ft = new BBSMoneySaidFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("code", code);
        args.putString("mc", marketCode);
        // page_type is the tab index minus one: tab 0 gives -1 and tab 3 gives 2; getCount limits
        // indexes to 0 through 3, so every tab gets one.
        if(position == 0){
        	args.putInt("page_type", -1);
        }else if(position ==1){
        	args.putInt("page_type", 0);
        }else if(position == 2){
        	args.putInt("page_type", 1);
        }else if(position == 3){
        	args.putInt("page_type", 2);
        }
        ft.setArguments(args);
        return ft;
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position % tabTitles.length];
    }

    @Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		fragments.put(position, fragment);

		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removed on destroy, so the array holds only fragments the state adapter still keeps.
		fragments.remove(position);
		super.destroyItem(container, position, object);
	}

    public Fragment getCurrentFragment() {
		return currentFragment;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		currentFragment = (Fragment) object;
		super.setPrimaryItem(container, position, object);
	}

	/**
	 * Does nothing until a page has become primary, or once that fragment is no longer added to
	 * its activity.
	 */
	public void refreshCurrentFragment() {
    	BBSMoneySaidFragment fragment = (BBSMoneySaidFragment)this.getCurrentFragment();
		if (null == fragment || !fragment.isAdded()) {
			return;
		}
		fragment.reload();
	}

}
