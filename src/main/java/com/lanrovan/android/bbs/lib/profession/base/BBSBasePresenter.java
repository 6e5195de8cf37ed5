package com.lanrovan.android.bbs.lib.profession.base;

/**
 * What every screen presenter of the forum is to its view.
 */
public interface BBSBasePresenter {
}
