package com.jalvotra.caimibbssdk.widget;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import unnamed.GlobalLayoutListener;
import unnamed.SavedStateCreator;

/**
 * Carries selectedPosition across a save and restore together with the view's own state.
 */
public class PagerSlidingTabStrip$SavedState extends View.BaseSavedState{
	int selectedPosition;   //当前选中的位置

    public static final Parcelable.Creator<PagerSlidingTabStrip$SavedState> CREATOR = new SavedStateCreator();

	/**
	 * marker is ignored. This public form lets code outside the class reach the private parcel
	 * constructor.
	 */
	public PagerSlidingTabStrip$SavedState(Parcel in, GlobalLayoutListener marker) {
		this(in);
	}

	public PagerSlidingTabStrip$SavedState(Parcelable superState) {
		super(superState);
	}

	private PagerSlidingTabStrip$SavedState(Parcel in) {
		super(in);
		// Must read in the order writeToParcel writes: superclass state, then this int.
		selectedPosition = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(selectedPosition);
	}
}
