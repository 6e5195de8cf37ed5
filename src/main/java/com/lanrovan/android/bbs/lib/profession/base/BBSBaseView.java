/*
 * Declares setPresenter, through which a presenter is attached to its view.
 */
package com.lanrovan.android.bbs.lib.profession.base;

/**
 * A screen view of the forum; it is handed its presenter, which it casts to its own contract.
 */
public interface BBSBaseView<T extends BBSBasePresenter> {

    void setPresenter(BBSBasePresenter presenter);
}
