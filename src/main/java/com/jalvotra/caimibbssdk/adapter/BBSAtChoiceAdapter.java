/*
 * Pages through a caller-supplied set of fragments in a ViewPager, one page per entry in the
 * SparseArray, titled from a string array. getItem stamps the page index into the stored
 * fragment's arguments under "position", and instantiateItem and destroyItem keep the array
 * pointing at the fragment instances the pager actually holds.
 */
package com.jalvotra.caimibbssdk.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.ArrayList;

import com.jalvotra.caimibbssdk.data.BBSLastAtData;

public class BBSAtChoiceAdapter extends FragmentPagerAdapter {
	SparseArray<Fragment> fragments = new SparseArray<Fragment>();
	private String[] titles;
	private Fragment currentFragment;
	private ArrayList<BBSLastAtData> items;

	public BBSAtChoiceAdapter(FragmentManager fm, SparseArray<Fragment> fragments, String[] titles, ArrayList<BBSLastAtData> items){
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
		this.items = items; 
	}
	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int index) {
		Bundle bundle = new Bundle();
		bundle.putInt("position", index);
		fragments.get(index).setArguments(bundle);
		return fragments.get(index);
	}

	/**
	 * POSITION_NONE makes the pager treat every page as changed after notifyDataSetChanged, so
	 * pages are rebuilt.
	 */
	public int getItemPosition(Object object) {  
		return POSITION_NONE;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo wraps the index, so pages beyond the title count reuse titles from the start.
		return titles[position % titles.length];
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		fragments.put(position, fragment);

		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		fragments.put(position, (Fragment) object);
		super.destroyItem(container, position, object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		currentFragment = (Fragment) object;
		super.setPrimaryItem(container, position, object);
	}
}
