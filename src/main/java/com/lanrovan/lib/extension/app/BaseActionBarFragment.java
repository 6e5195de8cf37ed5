/*
 * Fragment base that places the subclass's content layout inside an ActionBar and uses the bar's
 * root view as the fragment view.
 */
package com.lanrovan.lib.extension.app;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrovan.lib.extension.app.act.ActionBar;

public abstract class BaseActionBarFragment extends BaseFragment {

    private ActionBar actionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here because onCreate runs before onCreateView, which relies on this field.
        actionBar = new ActionBar(getActivity());
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflater and container go unused; only the layout id is handed to the bar.
        actionBar.addContentLayout(getContentLayoutId());
        return actionBar.getRootView();
    }

    protected abstract int getContentLayoutId();

}
