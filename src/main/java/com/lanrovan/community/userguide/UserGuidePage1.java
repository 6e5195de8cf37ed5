/*
 * Builds the first guide page: it inflates a layout and adds one checkable row per default tag
 * into a scroll container. It keeps the next button's background in step with whether any row is
 * checked. Each row toggle sends the row's position to two analytics trackers and then switches
 * the button between the gray and red drawables. The first row is checked at startup through the
 * same listener, so with at least one tag the button starts red and one add event is tracked.
 * Callers read the choice through getSelectedTags and attach the next and skip handlers.
 */
package com.lanrovan.community.userguide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvotra.point.PointSDK;
import com.lanrovan.android.bbs.lib.profession.utils.BBSPointUtils;
import com.lanrovan.community.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class UserGuidePage1 extends RelativeLayout {

  /**
   * Rows in the order getDefaultTags returns them, which is also the order they are added to the
   * scroll content; a row's index here is the position reported to analytics.
   */
  private List<UserGuidePage1Item> items;

  public UserGuidePage1(
      Context context) {
    super(context);
    initViews();
  }

  public UserGuidePage1(
      Context context,
      AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews();
  }

  private void initViews() {
    LayoutInflater.from(getContext()).inflate(R.layout.view_user_guide_1, this);
    TextView buttonNext = (TextView) findViewById(R.id.user_guide_next);
    Resources resources = getContext().getResources();

    Drawable nextButtonRed;
    Drawable nextButtonGray;
    // From API 21 getDrawable takes the theme; older platforms only have the one-argument form.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      nextButtonRed = resources.getDrawable(R.drawable.user_guide_next_button,
          getContext().getTheme());
      nextButtonGray = resources.getDrawable(R.drawable.user_guide_next_button_gray,
          getContext().getTheme());
    } else {
      nextButtonRed = resources.getDrawable(R.drawable.user_guide_next_button);
      nextButtonGray = resources.getDrawable(R.drawable.user_guide_next_button_gray);
    }


    // The lambda captures the button and both drawables, so onItemStateChanged can swap
    // backgrounds without keeping them in fields.
    final UserGuidePage1Item.StateChangeListener listener
        = item -> onItemStateChanged(buttonNext, nextButtonGray, nextButtonRed, item);

    LinearLayout scrollContent = (LinearLayout) findViewById(R.id.scroll_content);

    items = new ArrayList<>();
    for (UserGuideDefaultData.DefaultTag tag : UserGuideDefaultData.getDefaultTags()) {
      UserGuidePage1Item item = new UserGuidePage1Item(getContext(), tag);
      item.setStateChangeListener(listener);
      items.add(item);
      scrollContent.addView(item.getView());
    }
    // With no tags nothing is toggled, and the button keeps whatever background the layout gave
    // it.
    if (items.size() > 0) {
      // This goes through the listener, so it tracks an add event for index 0 and turns the button
      // red, just like a user tap.
      items.get(0).toggleAndNotify();
    }
  }

  final void onItemStateChanged(
      TextView buttonNext,
      Drawable nextButtonGray,
      Drawable nextButtonRed,
      UserGuidePage1Item item) {
    Map<String, String> params = new HashMap<>();
    // The row class does not override equals, so indexOf finds the row by identity; toggling the
    // third row reports "2" here and as guide_index below.
    params.put("order", String.valueOf(items.indexOf(item)));
    PointSDK.track(
        item.isChecked()
            ? "guide_group_add"
            : "guide_group_cancel",
        params);
    BBSPointUtils.trackEventWithParams
        (item.isChecked()
            ? "guide_group_add_click"
            : "guide_group_cancel_click"
        , "guide_index", String.valueOf(items.indexOf(item)));
    // The selection is recounted after the toggle, so unchecking the only checked row gives size 0
    // and a gray button.
    if (getSelectedTags().size() == 0) {
      buttonNext.setBackgroundDrawable(nextButtonGray);
    } else {
      buttonNext.setBackgroundDrawable(nextButtonRed);
    }
  }

  /**
   * Returns a new list of the tags of checked rows, in row order; it is empty when nothing is
   * checked.
   */
  List<UserGuideDefaultData.DefaultTag> getSelectedTags() {
    List<UserGuideDefaultData.DefaultTag> selected = new ArrayList<>();
    for (UserGuidePage1Item i : items) {
      if (i.isChecked()) {
        selected.add(i.getTag());
      }
    }
    return selected;
  }

  /**
   * A null listener is ignored, so any handler already set stays in place.
   */
  void setNextClickListener(View.OnClickListener listener) {
    if (listener != null) {
      findViewById(R.id.user_guide_next).setOnClickListener(listener);
    }
  }
  void setSkipClickListener(View.OnClickListener listener) {
    if (listener != null) {
      findViewById(R.id.user_guide_skip).setOnClickListener(listener);
    }
  }
}
