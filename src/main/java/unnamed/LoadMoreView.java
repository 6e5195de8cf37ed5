/*
 * Inflates a list footer with four exclusive states (load more, loading, done, at end) and
 * switches between them. inflate must run before any show method, because it fills the state
 * fields those methods use. Right after inflation every state is hidden.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lanrovan.android.bbs.sdk.R;

public class LoadMoreView {
    private RelativeLayout rootView;
    private RelativeLayout loadMoreView;
    private RelativeLayout loadDoneView;
    private RelativeLayout atEndView;
    private RelativeLayout loadingView;

    public RelativeLayout inflate(ViewGroup group){
        // Inflating with the group as parent attaches the layout and returns the group, so the
        // footer is then found inside it by its id.
        rootView = (RelativeLayout)LayoutInflater.from(group.getContext())
                .inflate(R.layout.bbs_widget_load_more, group)
                .findViewById(R.id.bbs_load_more);

        bindViews();

        return rootView;
    }

    private void bindViews(){
        loadMoreView = (RelativeLayout) rootView.findViewById(R.id.load_more);
        loadDoneView = (RelativeLayout) rootView.findViewById(R.id.load_done);
        atEndView = (RelativeLayout) rootView.findViewById(R.id.at_end);
        loadingView = (RelativeLayout) rootView.findViewById(R.id.loading);

        // Nothing is shown until a caller picks a state.
        showOnly(null);
    }

    public void showLoading(){
        showOnly(loadingView);
    }

    public void showAtEnd(){
        showOnly(atEndView);
    }

    public void showLoadDone(){
        showOnly(loadDoneView);
    }

    public void showLoadMore(){
        showOnly(loadMoreView);
    }

    // Hides every state view, then shows the given one if any
    private void showOnly(View view){
        loadMoreView.setVisibility(View.GONE);
        loadDoneView.setVisibility(View.GONE);
        atEndView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);

        if(view != null){
            view.setVisibility(View.VISIBLE);
        }
    }
}
