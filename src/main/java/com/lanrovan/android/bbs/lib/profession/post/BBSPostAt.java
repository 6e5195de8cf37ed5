/*
 * Provides a right-side bottom button that opens @-mention selection. Two triggers lead to the
 * same launchAtSelection: a tap on the button, and the InputAtListener registered with the
 * presenter in the constructor. Each trigger launches the selection screen and then calls
 * point.onAtDone.
 */
package com.lanrovan.android.bbs.lib.profession.post;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.profession.BBSLibNeutronLaunchUtils;

public class BBSPostAt implements BBSPostContract.BBSPostBottomButton {

    private Point point;
    private View bottomView;
    private Activity activity;

    public interface SetInputAtListener {
        void setInputAtListener(BBSPostContract.BBSPostPresenter.InputAtListener inputAtListener);
    }

    public interface Point {
        void onAtDone();
    }

    public BBSPostAt(Activity activity, Point point, SetInputAtListener setInputAtListener) {
        this.activity = activity;
        this.point = point;
        // The listener is registered during construction, so presenter-driven @ input works even
        // before createView runs.
        setInputAtListener.setInputAtListener(new BBSPostContract.BBSPostPresenter.InputAtListener() {
            @Override
            public void inputAt() {
                launchAtSelection();
            }
        });
    }

    @Override
    public Direction getDirection() {
        return Direction.RIGHT;
    }

    @Override
    public View createView(ViewGroup parent, LayoutInflater inflater) {
        if (bottomView == null) {
            bottomView = inflater.inflate(R.layout.bbs_post_at, parent, false);
            bottomView.setOnClickListener(this::onAtClick);
        }
        return bottomView;
    }

    final void onAtClick(View view) {
        launchAtSelection();
    }

    final void launchAtSelection() {
        // point.onAtDone runs right after launchAt returns; no selection result is awaited here.
        BBSLibNeutronLaunchUtils.launchAt(activity);
        point.onAtDone();
    }
}
