/*
 * Hosts the recent-history page: it turns on page-point tracking under a fixed page name. On the
 * first onCreateView it builds the history view, the repository model and the presenter, links
 * them to each other and starts the presenter. Later calls return the same view without rebuilding
 * or restarting anything.
 */
package com.lanrovan.android.bbs.sdk.userhometab.history;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrovan.android.bbs.lib.profession.base.BBSBaseFragment;
import com.lanrovan.android.bbs.sdk.userhometab.history.model.BBSVisitHistoryRepositoryImpl;
import com.lanrovan.android.bbs.sdk.userhometab.history.presenter.VisitHistoryPresenterImpl;
import com.lanrovan.android.bbs.sdk.userhometab.history.view.BBSVisitHistoryView;

public class BBSVisitHistoryFragment extends BBSBaseFragment {

    private BBSVisitHistoryView historyView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPagePointEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public String getPagePointName() {
        return "my_recent_history_page";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        applyStatusBarColor(-1);
        // The view is built only once per fragment instance and kept in a field, so a second
        // onCreateView returns the same view with its loaded state.
        if (historyView == null) {
            historyView = new BBSVisitHistoryView(container.getContext());
            IVisitHistoryContract.VisitHistoryModel model = new BBSVisitHistoryRepositoryImpl();
            IVisitHistoryContract.VisitHistoryPresenter presenter = new VisitHistoryPresenterImpl(historyView,model);
            // Both view and model must hold the presenter before start. Start runs the model's
            // cache read, which calls straight back into the presenter and then into the view, and
            // that in turn asks the presenter for a refresh.
            historyView.setPresenter(presenter);
            model.setPresenter(presenter);
            presenter.start();
        }
        return historyView;
    }
}
