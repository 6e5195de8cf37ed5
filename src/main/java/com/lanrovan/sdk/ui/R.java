package com.lanrovan.sdk.ui;

public final class R {
  public static final class anim {
    public static final int u_enter_from_bottom = 0x7f05002e;
    public static final int u_exit_from_bottom = 0x7f05002f;
  }
  public static final class attr {
    public static final int reverseLayout = 0x7f01014c;
    public static final int spanCount = 0x7f01014b;
    public static final int stackFromEnd = 0x7f01014d;
    public static final int layoutManager = 0x7f01014a;
  }
  public static final class color {
    public static final int u_baseBG1 = 0x7f0e00f5;
    public static final int u_baseColorBlack1 = 0x7f0e00f6;
    public static final int u_baseColorBlue1 = 0x7f0e00f7;
    public static final int u_baseColorDeepBlue1 = 0x7f0e00f8;
    public static final int u_baseColorGray1 = 0x7f0e00f9;
    public static final int u_baseColorGray2 = 0x7f0e00fa;
    public static final int u_baseColorGray3 = 0x7f0e00fb;
    public static final int u_baseColorGreen1 = 0x7f0e00fc;
    public static final int u_baseColorRed1 = 0x7f0e00fd;
    public static final int u_baseColorRed2 = 0x7f0e00fe;
    public static final int u_baseColorRed3 = 0x7f0e00ff;
    public static final int u_baseColorWhite1 = 0x7f0e0100;
    public static final int u_baseLine1 = 0x7f0e0101;
    public static final int u_baseLine2 = 0x7f0e0102;
    public static final int u_baseTransparent = 0x7f0e0103;
    public static final int u_split_color = 0x7f0e0104;
    public static final int u_trans_white_color = 0x7f0e0105;
    public static final int u_white_pressed = 0x7f0e0106;
  }
  public static final class dimen {
    public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f0a01ce;
    public static final int stock_dialog_round_corner = 0x7f0a0233;
    public static final int stock_round_corner = 0x7f0a0234;
    public static final int u_split_height = 0x7f0a0235;
  }
  public static final class drawable {
    public static final int u_pressed_white = 0x7f020263;
    public static final int u_round_bottom = 0x7f020264;
    public static final int u_round_full = 0x7f020265;
    public static final int u_round_left_bottom = 0x7f020266;
    public static final int u_round_mid = 0x7f020267;
    public static final int u_round_right_bottom = 0x7f020268;
    public static final int u_round_smallcorner_bottom = 0x7f020269;
    public static final int u_round_smallcorner_full = 0x7f02026a;
    public static final int u_round_smallcorner_top = 0x7f02026b;
    public static final int u_round_top = 0x7f02026c;
    public static final int u_top_round_transparent_bg = 0x7f02026d;
  }
  public static final class id {
    public static final int btnCancel = 0x7f100224;
    public static final int btnOK = 0x7f100242;
    public static final int bottomBtn = 0x7f1003be;
    public static final int content = 0x7f1000df;
    public static final int item_touch_helper_previous_elevation = 0x7f100009;
    public static final int tvFirstTitle = 0x7f1003bf;
    public static final int tvSecondTitle = 0x7f1003c0;
  }
  public static final class layout {
    public static final int u_dig_list = 0x7f040104;
    public static final int u_dig_listitem_tempalte = 0x7f040105;
    public static final int u_lay_dig_ok_cancel = 0x7f040106;
    public static final int u_lay_split = 0x7f040107;
  }
  public static final class string {
    public static final int u_dig_cancel = 0x7f09028f;
    public static final int u_str_dig_cancel = 0x7f090290;
    public static final int u_str_dig_confime = 0x7f090291;
  }
  public static final class style {
    public static final int UBaseDialog = 0x7f0b0165;
    public static final int UIOSStyleDialog = 0x7f0b0166;
    public static final int u_bottom_dialog = 0x7f0b022b;
    public static final int u_enterExitFromBottomAnim = 0x7f0b022c;
    public static final int u_split_view_style = 0x7f0b022d;
  }
  public static final class styleable {
    /** Attributes that can be used with a RecyclerView.
           @see #RecyclerView_android_orientation
           @see #RecyclerView_layoutManager
           @see #RecyclerView_reverseLayout
           @see #RecyclerView_spanCount
           @see #RecyclerView_stackFromEnd
         */
    public static final int[] RecyclerView = {
			0x010100c4, 0x010100f1, 0x7f01014a, 0x7f01014b,
			0x7f01014c, 0x7f01014d
		};
    /** <p>This symbol is the offset where the {@link android.R.attr#orientation}
attribute's value can be found in the {@link #RecyclerView} array.
       */
    public static final int RecyclerView_android_orientation = 0;
    /** <p>This symbol is the offset where the {@link com.lanrovan.sdk.ui.R.attr#layoutManager}
attribute's value can be found in the {@link #RecyclerView} array.
     */
    public static final int RecyclerView_layoutManager = 2;
    /** <p>This symbol is the offset where the {@link com.lanrovan.sdk.ui.R.attr#reverseLayout}
attribute's value can be found in the {@link #RecyclerView} array.
     */
    public static final int RecyclerView_reverseLayout = 4;
    /** <p>This symbol is the offset where the {@link com.lanrovan.sdk.ui.R.attr#spanCount}
attribute's value can be found in the {@link #RecyclerView} array.
     */
    public static final int RecyclerView_spanCount = 3;
    /** <p>This symbol is the offset where the {@link com.lanrovan.sdk.ui.R.attr#stackFromEnd}
attribute's value can be found in the {@link #RecyclerView} array.
     */
    public static final int RecyclerView_stackFromEnd = 5;
  }
}
