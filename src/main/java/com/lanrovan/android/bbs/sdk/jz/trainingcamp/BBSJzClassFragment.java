/*
 * Shows the training-camp discover page inside an embedded web view. Each instance builds its URL
 * once from the configured host. The first time the view is created, that URL is passed under
 * "from_url" to a child WacWebViewFragment.
 */
package com.lanrovan.android.bbs.sdk.jz.trainingcamp;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.wacai.webview.app.WacWebViewFragment;
import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.profession.base.BBSBaseFragment;
import com.lanrovan.android.bbs.lib.profession.config.BBSHostConfig;
import com.lanrovan.android.bbs.lib.profession.utils.BBSUrlUtils;

public class BBSJzClassFragment extends BBSBaseFragment {
    private View rootView;
    private String url;

    {
        // Strings are immutable, so the result of each utility call is reassigned. The popup
        // parameter and the hide-back-icon parameter are applied in turn to the host plus path.
        url = BBSHostConfig.getBbsHost() + "/training-camp/discover";
        url = BBSUrlUtils.addGlobalPopupParam(url);
        url = BBSUrlUtils.addHideBackIconParam(url);
    }

    public static BBSJzClassFragment newInstance() {
        Bundle args = new Bundle();
        BBSJzClassFragment fragment = new BBSJzClassFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls. This way the child web view
        // fragment is added only once, not each time the view is created.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.bbs_class_fragment, container, false);

            Bundle bundle = new Bundle();
            bundle.putString("from_url", url);

            WacWebViewFragment fragment = new WacWebViewFragment();
            fragment.setArguments(bundle);

            // The child is placed in the R.id.fragment container of the inflated layout. commit is
            // asynchronous, so the child attaches after this method returns.
            getChildFragmentManager().beginTransaction()
                    .add(R.id.fragment, fragment)
                    .commit();
        }

        return rootView;
    }
}
