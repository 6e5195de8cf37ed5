/*
 * Wraps one inflated row for a tag, filling in its name, description and icon, and keeps a checked
 * flag that the checkbox image mirrors. A tap on the checkbox image calls toggleAndNotify, which
 * flips the flag and the image and then tells the one registered listener. toggle on its own
 * changes the state silently. A row starts unchecked and shows the layout's own checkbox image
 * until its first toggle.
 */
package com.lanrovan.community.userguide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrovan.community.R;

class UserGuidePage1Item {

  /**
   * Field initializers run before the constructor body, so this listener already exists when the
   * constructor attaches it to the checkbox.
   */
  private View.OnClickListener checkboxListener = this::onCheckboxClicked;

  private void onCheckboxClicked(
      View view) {
    toggleAndNotify();
  }

  private StateChangeListener stateChangeListener;

  private View view;

  private UserGuideDefaultData.DefaultTag tag;

  private boolean checked = false;

  UserGuidePage1Item(Context context, UserGuideDefaultData.DefaultTag tag) {
    this.tag = tag;

    // Inflated without a parent, so nothing shows until the caller adds getView() to a container.
    view = LayoutInflater.from(context).inflate(R.layout.view_user_guide_1_item, null);

    ((TextView) view.findViewById(R.id.tag_name)).setText(tag.getTagName());
    ((TextView) view.findViewById(R.id.tag_description)).setText(tag.getTagDescription());
    ImageView checkbox = (ImageView) view.findViewById(R.id.user_guide_page_1_checkbox);
    checkbox.setOnClickListener(checkboxListener);

    ImageView icon = (ImageView) view.findViewById(R.id.tag_icon);
    icon.setImageResource(tag.getTagIconResId());
  }

  public void setStateChangeListener(StateChangeListener listener) {
    this.stateChangeListener = listener;
  }

  View getView() {
    return view;
  }

  boolean isChecked() {
    return checked;
  }

  /**
   * The listener runs after the flip, so isChecked inside it already returns the new state.
   */
  public void toggleAndNotify() {
    toggle();
    if (stateChangeListener != null) {
      stateChangeListener.onStateChanged(this);
    }
  }

  public void toggle() {
    // The checkbox is looked up again from the row view on each call; only the row view is kept in
    // a field.
    ImageView checkbox = (ImageView) view.findViewById(R.id.user_guide_page_1_checkbox);
    checked = !checked;
    if (checked) {
      checkbox.setImageResource(R.mipmap.user_guide_checkbox_ed);
    } else {
      checkbox.setImageResource(R.mipmap.user_guide_checkbox_un);
    }
  }

  UserGuideDefaultData.DefaultTag getTag() {
    return tag;
  }

  interface StateChangeListener {
    void onStateChanged(UserGuidePage1Item item);
  }
}
