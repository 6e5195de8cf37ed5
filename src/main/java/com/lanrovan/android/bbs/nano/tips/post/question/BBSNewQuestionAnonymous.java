/*
 * Provides a right-side bottom-bar toggle for asking a question anonymously. createView inflates
 * the layout once and caches it. Each tap flips the anonymous flag, records an open or close
 * analytics event, and swaps the icon and text colour to match. isAnonymous reports the flag,
 * which is false until the first tap.
 */
package com.lanrovan.android.bbs.nano.tips.post.question;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvotra.point.PointSDK;
import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.profession.post.BBSPostContract;
import com.lanrovan.android.bbs.lib.profession.utils.BBSPointUtils;

public class BBSNewQuestionAnonymous implements BBSPostContract.BBSPostBottomButton {

    /**
     * Starts false and changes only through the click listener.
     */
    private boolean anonymous;
    private View view;

    private int checkedTextColor = Color.parseColor("#4267B2");
    private int uncheckedTextColor = Color.parseColor("#90949c");

    private int checkedImageRes = R.mipmap.bbs_anonymous_checked;
    private int uncheckedImageRes = R.mipmap.bbs_anonymous_unchecked;

    @Override
    public Direction getDirection() {
        return Direction.RIGHT;
    }

    @Override
    public View createView(ViewGroup container, LayoutInflater layoutInflater) {
        // The view is cached, so later calls return the same view and ignore the container and
        // inflater passed in.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.bbs_new_question_anonymous, container, false);

            ImageView anonymousSwitch = (ImageView) view.findViewById(R.id.anonymous_switch);
            TextView anonymousText = (TextView) view.findViewById(R.id.anonymous_text);

            view.setOnClickListener(v -> {
                // The flag flips before the branch, so the branch styles and tracks the new state.
                anonymous = !anonymous;
                if (anonymous) {
                    PointSDK.track("ask_open_anonymity");
                    BBSPointUtils.trackEvent("ask_open_anonymity_click");
                    anonymousSwitch.setImageResource(checkedImageRes);
                    anonymousText.setTextColor(checkedTextColor);
                } else {
                    PointSDK.track("ask_close_anonymity");
                    BBSPointUtils.trackEvent("ask_close_anonymity_click");
                    anonymousSwitch.setImageResource(uncheckedImageRes);
                    anonymousText.setTextColor(uncheckedTextColor);
                }
            });
        }
        return view;
    }

    public boolean isAnonymous() {
        return anonymous;
    }
}
