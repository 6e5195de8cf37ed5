/*
 * Both methods take the same list position, so one implementation answers for every row.
 */
package com.lanrovan.android.bbs.sdk.userhometab.history.view;

/**
 * Tells the day headers of the visit history where a new day starts and what it is called.
 */
public interface IBBSVisitHistoryCaculator {

    boolean isFirstOfDay(int position);

    String getDateTitle(int position);
}
