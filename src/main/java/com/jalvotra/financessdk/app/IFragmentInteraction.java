package com.jalvotra.financessdk.app;

/**
 * A page inside a pager or tab host: told when it may interact with the user (shown) or not.
 */
public interface IFragmentInteraction {

    void changedInteractionStatus(boolean interaction);

    void onFragmentShow();
}
