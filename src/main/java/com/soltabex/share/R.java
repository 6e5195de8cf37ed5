package com.soltabex.share;

public final class R {

	public static final class anim {
		public static final int alpha_hide=0x7f05000a;
		public static final int alpha_show=0x7f05000b;
		public static final int dialog_enter_anim=0x7f05001a;
		public static final int dialog_exit_anim=0x7f05001b;
	}
	public static final class array {
		public static final int carrier=0x7f0f0004;
	}
	public static final class attr {
		public static final int tool_bar_background=0x7f01000a;
		public static final int shareMaxTextLength=0x7f010170;
	}
	public static final class color {
		public static final int colorAccent=0x7f0e0027;
		public static final int colorPrimary=0x7f0e0028;
		public static final int colorPrimaryDark=0x7f0e0029;
		public static final int cs_black=0x7f0e002c;
		public static final int cs_darkBrown=0x7f0e002d;
		public static final int cs_dialogContent=0x7f0e002e;
		public static final int cs_dialogTitle=0x7f0e002f;
		public static final int cs_divider=0x7f0e0030;
		public static final int cs_lightBlue=0x7f0e0031;
		public static final int cs_lightGrayD=0x7f0e0032;
		public static final int cs_opacity60=0x7f0e0033;
		public static final int cs_opacity80=0x7f0e0034;
		public static final int cs_shareText=0x7f0e0035;
		public static final int cs_txtComment=0x7f0e0036;
		public static final int cs_white=0x7f0e0037;
	}
	public static final class dimen {
		public static final int cf_size10=0x7f0a0186;
		public static final int cf_size12=0x7f0a0187;
		public static final int cf_size120=0x7f0a0188;
		public static final int cf_size127=0x7f0a0189;
		public static final int cf_size13=0x7f0a018a;
		public static final int cf_size16=0x7f0a018b;
		public static final int cf_size17=0x7f0a018c;
		public static final int cf_size172=0x7f0a018d;
		public static final int cf_size20=0x7f0a018e;
		public static final int cf_size24=0x7f0a018f;
		public static final int cf_size296=0x7f0a0190;
		public static final int cf_size30=0x7f0a0191;
		public static final int cf_size32=0x7f0a0192;
		public static final int cf_size36=0x7f0a0193;
		public static final int cf_size4=0x7f0a0194;
		public static final int cf_size42=0x7f0a0195;
		public static final int cf_size48=0x7f0a0196;
		public static final int cf_size5=0x7f0a0197;
		public static final int cf_size50=0x7f0a0198;
		public static final int cf_size6=0x7f0a0199;
		public static final int cf_size95=0x7f0a019a;
		public static final int cf_txtSizeF2=0x7f0a019b;
		public static final int cf_txtSizeF3=0x7f0a019c;
		public static final int cf_txtSizeF4=0x7f0a019d;
	}
	public static final class drawable {
		public static final int cs_btn_back=0x7f0200b3;
		public static final int cs_btn_camera=0x7f0200b4;
		public static final int cs_btn_camera_n=0x7f0200b5;
		public static final int cs_btn_camera_p=0x7f0200b6;
		public static final int cs_btn_tally_pic=0x7f0200b7;
		public static final int cs_btn_tally_pic_n=0x7f0200b8;
		public static final int cs_btn_tally_pic_p=0x7f0200b9;
		public static final int cs_btn_weibo_menu=0x7f0200ba;
		public static final int cs_btn_weibo_menu_n=0x7f0200bb;
		public static final int cs_btn_weibo_menu_p=0x7f0200bc;
		public static final int cs_dialog_divider_bg=0x7f0200bd;
		public static final int cs_edittext_bg=0x7f0200be;
		public static final int cs_ic_lanrovan_weibo_n=0x7f0200bf;
		public static final int cs_ico_friend_press=0x7f0200c0;
		public static final int cs_ico_friend_share=0x7f0200c1;
		public static final int cs_ico_friend_share_btn=0x7f0200c2;
		public static final int cs_ico_kongjian_press=0x7f0200c3;
		public static final int cs_ico_kongjian_share=0x7f0200c4;
		public static final int cs_ico_kongjian_share_btn=0x7f0200c5;
		public static final int cs_ico_qq_press=0x7f0200c6;
		public static final int cs_ico_qq_share=0x7f0200c7;
		public static final int cs_ico_qq_share_btn=0x7f0200c8;
		public static final int cs_ico_sina_press=0x7f0200c9;
		public static final int cs_ico_sina_share=0x7f0200ca;
		public static final int cs_ico_sina_share_btn=0x7f0200cb;
		public static final int cs_ico_tencent_press=0x7f0200cc;
		public static final int cs_ico_tencent_share=0x7f0200cd;
		public static final int cs_ico_tencent_share_btn=0x7f0200ce;
		public static final int cs_ico_weixin_press=0x7f0200cf;
		public static final int cs_ico_weixin_share=0x7f0200d0;
		public static final int cs_ico_weixin_share_btn=0x7f0200d1;
		public static final int cs_input_line_n=0x7f0200d2;
		public static final int cs_input_line_p=0x7f0200d3;
		public static final int cs_input_text_bg_d=0x7f0200d4;
		public static final int cs_input_text_bg_s=0x7f0200d5;
		public static final int cs_ok_btn=0x7f0200d6;
		public static final int cs_progress_1=0x7f0200d7;
		public static final int cs_progress_2=0x7f0200d8;
		public static final int cs_progress_3=0x7f0200d9;
		public static final int cs_progress_4=0x7f0200da;
		public static final int cs_progress_5=0x7f0200db;
		public static final int cs_progress_6=0x7f0200dc;
		public static final int cs_progress_7=0x7f0200dd;
		public static final int cs_progress_8=0x7f0200de;
		public static final int cs_progress_round=0x7f0200df;
		public static final int cs_yellow_btn=0x7f0200e0;
		public static final int cs_yellow_btn_n=0x7f0200e1;
		public static final int cs_yellow_btn_p=0x7f0200e2;
		public static final int cs_apacity30=0x7f0202b2;
		public static final int cs_csTitleBarBg=0x7f0202b3;
		public static final int cs_bg_img_weibo=0x7f0200ae;
		public static final int cs_bg_img_weibo_n=0x7f0200af;
		public static final int cs_bg_img_weibo_p=0x7f0200b0;
		public static final int cs_bg_input_text=0x7f0200b1;
		public static final int cs_bottom_bar_bg_slice=0x7f0200b2;
	}
	public static final class id {
		public static final int cancel=0x7f1001d1;
		public static final int title=0x7f100061;
		public static final int contentView=0x7f100344;
		public static final int enter=0x7f10030f;
		public static final int rootView=0x7f1001ba;
		public static final int gridView=0x7f1001bb;
		public static final int itemImage=0x7f1001bc;
		public static final int itemText=0x7f1001bd;
		public static final int tvMessage=0x7f1003ba;
		public static final int progressBar=0x7f1003bb;
		public static final int btnOk=0x7f1001de;
		public static final int content=0x7f1000df;
		public static final int btnBack=0x7f10021d;
		public static final int tvCountPrompt=0x7f1003eb;
		public static final int editText=0x7f1003ec;
		public static final int image_pick=0x7f1003ed;
		public static final int weibo_image_share=0x7f1003ee;
		public static final int imageContent=0x7f1003ef;
	}
	public static final class layout {
		public static final int choose_share_activity=0x7f040038;
		public static final int choose_share_item=0x7f040039;
		public static final int layout_set_debug_url=0x7f0400c2;
		public static final int share_progress_around=0x7f040101;
		public static final int weibo_publish=0x7f040116;
	}
	public static final class mipmap {
		public static final int ic_launcher=0x7f030024;
	}
	public static final class string {
		public static final int Alert_MEDIA_BAD_REMOVAL=0x7f09001e;
		public static final int Alert_MEDIA_CHECKING=0x7f09001f;
		public static final int Alert_MEDIA_MOUNTED_READ_ONLY=0x7f090020;
		public static final int Alert_MEDIA_NOFS=0x7f090021;
		public static final int Alert_MEDIA_REMOVED=0x7f090022;
		public static final int Alert_MEDIA_SHARED=0x7f090023;
		public static final int Alert_MEDIA_UNMOUNTABLE=0x7f090024;
		public static final int Alert_MEDIA_UNMOUNTED=0x7f090025;
		public static final int action_settings=0x7f090032;
		public static final int app_name=0x7f090034;
		public static final int cs_AidlError=0x7f09008b;
		public static final int cs_Failed=0x7f09008c;
		public static final int cs_LinkTimeOut=0x7f09008d;
		public static final int cs_QQ=0x7f09008e;
		public static final int cs_error_parameter_message=0x7f09008f;
		public static final int cs_error_type_message=0x7f090090;
		public static final int cs_friend=0x7f090091;
		public static final int cs_image_not_exist=0x7f090092;
		public static final int cs_image_too_large=0x7f090093;
		public static final int cs_kongjian=0x7f090094;
		public static final int cs_mentionedLanrovan=0x7f090095;
		public static final int cs_multiAuth=0x7f090096;
		public static final int cs_multiShare=0x7f090097;
		public static final int cs_not_auth=0x7f090098;
		public static final int cs_promptNeedSecondsGetLog=0x7f090099;
		public static final int cs_shareTitle=0x7f09009a;
		public static final int cs_sharedata_must_not_null=0x7f09009b;
		public static final int cs_sinaWB=0x7f09009c;
		public static final int cs_tencentWB=0x7f09009d;
		public static final int cs_txtAlertTitleInfo=0x7f09009e;
		public static final int cs_txtCancel=0x7f09009f;
		public static final int cs_txtNoNetworkPrompt=0x7f0900a0;
		public static final int cs_txtOK=0x7f0900a1;
		public static final int cs_txtShareMood=0x7f0900a2;
		public static final int cs_txtTransformData=0x7f0900a3;
		public static final int cs_unknowError=0x7f0900a4;
		public static final int cs_weiboCharacterCanInput=0x7f0900a5;
		public static final int cs_weiboErrorEmpty=0x7f0900a6;
		public static final int cs_weiboInputTextExceedCount=0x7f0900a7;
		public static final int cs_weiboTextCountExceedLimitation=0x7f0900a8;
		public static final int cs_weibo_prompt_share_error=0x7f0900a9;
		public static final int cs_weixin=0x7f0900aa;
		public static final int cs_weixinNotInstalledError=0x7f0900ab;
		public static final int cs_weixinNotSupport=0x7f0900ac;
		public static final int hello_world=0x7f0901e3;
		public static final int mylib_app_name=0x7f090255;
		public static final int rp_auth_error=0x7f090278;
		public static final int rp_bad_url=0x7f090279;
		public static final int rp_error_unknown=0x7f09027a;
		public static final int rp_failed_prefix=0x7f09027b;
		public static final int rp_invalid_repayinfo=0x7f09027c;
		public static final int rp_network_offline=0x7f09027d;
		public static final int rp_no_connection_error=0x7f09027e;
		public static final int rp_parse_error=0x7f09027f;
		public static final int rp_service_error=0x7f090280;
		public static final int rp_timeout_error=0x7f090281;
		public static final int rp_volley_error=0x7f090282;
		public static final int rp_wx_authinfo_invalid=0x7f090283;
		public static final int rp_wx_notinstalled=0x7f090284;
		public static final int rp_wx_openwebview_failed=0x7f090285;
		public static final int rp_wx_repaymentinfo_invalid=0x7f090286;
		public static final int title_activity_main=0x7f09028e;
		public static final int wac_auth_error=0x7f090292;
		public static final int wac_offline_error=0x7f090293;
		public static final int wac_parse_error=0x7f090294;
		public static final int wac_service_error=0x7f090295;
		public static final int wac_timeout_error=0x7f090296;
		public static final int wac_volley_error=0x7f090297;
	}
	public static final class style {

		public static final int CustomDialog=0x7f0b00e4;
		public static final int ExternalTheme=0x7f0b00e7;
		public static final int LanrovanBlueTheme=0x7f0b0096;
		public static final int LanrovanDefaultTheme=0x7f0b0097;
		public static final int LanrovanWhiteTheme=0x7f0b0098;
		public static final int cs_dialogWindowAnim=0x7f0b01c4;
		/** Dialog截取成全屏，且没有title
		 */
		public static final int cs_Dialog_Fullscreen=0x7f0b01c3;
		public static final int cs_DialogAnim=0x7f0b01c2;
		public static final int cs_editTextView=0x7f0b01c5;
		public static final int cs_listTitleText=0x7f0b01c6;
		public static final int cs_whiteDownShadow=0x7f0b01c7;

		/** 自定义dialog
		 */
		public static final int cs_CustomDialog=0x7f0b01c1;
	}
	public static final class styleable {
		/** Attributes that can be used with a ShareButton.
		
		Includes the following attributes:
		
		<table>
		<colgroup align="left" />
		<colgroup align="left" />
		<tr><th>Attribute</th><th>Description</th></tr>
		<tr><td><code>{@link #ShareButton_android_button com.soltabex:android_button}</code></td><td></td></tr>
		<tr><td><code>{@link #ShareButton_android_drawablePadding com.soltabex:android_drawablePadding}</code></td><td></td></tr>
		<tr><td><code>{@link #ShareButton_android_gravity com.soltabex:android_gravity}</code></td><td></td></tr>
		<tr><td><code>{@link #ShareButton_android_shadowColor com.soltabex:android_shadowColor}</code></td><td></td></tr>
		<tr><td><code>{@link #ShareButton_android_shadowDx com.soltabex:android_shadowDx}</code></td><td></td></tr>
		<tr><td><code>{@link #ShareButton_android_shadowDy com.soltabex:android_shadowDy}</code></td><td></td></tr>
		<tr><td><code>{@link #ShareButton_android_shadowRadius com.soltabex:android_shadowRadius}</code></td><td></td></tr>
		<tr><td><code>{@link #ShareButton_android_text com.soltabex:android_text}</code></td><td></td></tr>
		<tr><td><code>{@link #ShareButton_android_textColor com.soltabex:android_textColor}</code></td><td></td></tr>
		<tr><td><code>{@link #ShareButton_android_textSize com.soltabex:android_textSize}</code></td><td></td></tr>
		<tr><td><code>{@link #ShareButton_shareMaxTextLength com.soltabex:shareMaxTextLength}</code></td><td></td></tr>
		</table>
		@see #ShareButton_android_button
		@see #ShareButton_android_drawablePadding
		@see #ShareButton_android_gravity
		@see #ShareButton_android_shadowColor
		@see #ShareButton_android_shadowDx
		@see #ShareButton_android_shadowDy
		@see #ShareButton_android_shadowRadius
		@see #ShareButton_android_text
		@see #ShareButton_android_textColor
		@see #ShareButton_android_textSize
		@see #ShareButton_shareMaxTextLength
		 */
		public static final int[] ShareButton = {
			0x01010095, 0x01010098, 0x010100af, 0x01010107,
			0x0101014f, 0x01010161, 0x01010162, 0x01010163,
			0x01010164, 0x01010171, 0x7f010170
		};
		/**
		  <p>Must be a resource reference to a drawable resource.
		  <p>This may also be a drawable resource containing multiple states (for example, a StateListDrawable). For more information, see <a href="{@docRoot}guide/topics/resources/drawable-resource.html">Drawable Resources</a>.
		  
		**/
		public static final int ShareButton_android_button = 3;
		/**
		  <p>Must be a dimension value, which is a floating point number appended with a unit such as "<code>14.5sp</code>".
		Available units are: px (pixels), dp (density-independent pixels), sp (scaled pixels
		based on preferred font size), in (inches), and mm (millimeters).
		<p>This may also be a reference to a resource (in the form
		"<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
		theme attribute (in the form
		"<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
		containing a value of this type.
		  
		**/
		public static final int ShareButton_android_drawablePadding = 9;
		/**
		  <p>May be a combination of the following constant values.
		<table>
		<colgroup align="left" />
		<colgroup align="left" />
		<colgroup align="left" />
		<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
		<tr><td><code>top</code></td><td>0x30</td><td>Push object to the top of its container, not
		      changing its size.</td></tr>
		<tr><td><code>bottom</code></td><td>0x50</td><td>Push object to the bottom of its container, not changing its size.</td></tr>
		<tr><td><code>left</code></td><td>0x03</td><td>Push object to the left of its container, not
		      changing its size.</td></tr>
		<tr><td><code>right</code></td><td>0x05</td><td>Push object to the right of its container, not
		      changing its size.</td></tr>
		<tr><td><code>center_vertical</code></td><td>0x10</td><td>Place object in the vertical center of its container, not
		      changing its size.</td></tr>
		<tr><td><code>fill_vertical</code></td><td>0x70</td><td>Grow the vertical size of the object if needed so it
		      completely fills its container.</td></tr>
		<tr><td><code>center_horizontal</code></td><td>0x01</td><td>Place object in the horizontal center of its container,
		      not changing its size.</td></tr>
		<tr><td><code>fill_horizontal</code></td><td>0x07</td><td>Grow the horizontal size of the object if needed so it
		      completely fills its container.</td></tr>
		<tr><td><code>center</code></td><td>0x11</td><td>Place the object in the center of its container in both the
		      vertical and horizontal axis, not changing its size.</td></tr>
		<tr><td><code>fill</code></td><td>0x77</td><td>Grow the horizontal and vertical size of the object if needed so it
		      completely fills its container.</td></tr>
		<tr><td><code>clip_vertical</code></td><td>0x80</td><td>Additional option that can be set to have the top
		      and/or bottom edges of the child clipped to its container's
		      bounds.  The clip will be based on the vertical gravity: a
		      top gravity will clip the bottom edge, a bottom gravity
		      will clip the top edge, and neither will clip both edges.</td></tr>
		<tr><td><code>clip_horizontal</code></td><td>0x08</td><td>Additional option that can be set to have the left
		      and/or right edges of the child clipped to its container's
		      bounds.  The clip will be based on the horizontal gravity: a
		      left gravity will clip the right edge, a right gravity
		      will clip the left edge, and neither will clip both edges.</td></tr>
		<tr><td><code>start</code></td><td>0x00800003</td><td>Push object to the beginning of its container, not changing
		      its size.</td></tr>
		<tr><td><code>end</code></td><td>0x00800005</td><td>Push object to the end of its container, not changing its size.</td></tr>
		</table>
		  
		**/
		public static final int ShareButton_android_gravity = 2;
		/**
		  <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>", "<code>#<i>argb</i></code>",
		"<code>#<i>rrggbb</i></code>", or "<code>#<i>aarrggbb</i></code>".
		<p>This may also be a reference to a resource (in the form
		"<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
		theme attribute (in the form
		"<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
		containing a value of this type.
		  
		**/
		public static final int ShareButton_android_shadowColor = 5;
		/**
		  <p>Must be a floating point value, such as "<code>1.2</code>".
		<p>This may also be a reference to a resource (in the form
		"<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
		theme attribute (in the form
		"<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
		containing a value of this type.
		  
		**/
		public static final int ShareButton_android_shadowDx = 6;
		/**
		  <p>Must be a floating point value, such as "<code>1.2</code>".
		<p>This may also be a reference to a resource (in the form
		"<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
		theme attribute (in the form
		"<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
		containing a value of this type.
		  
		**/
		public static final int ShareButton_android_shadowDy = 7;
		/**
		  <p>Must be a floating point value, such as "<code>1.2</code>".
		<p>This may also be a reference to a resource (in the form
		"<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
		theme attribute (in the form
		"<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
		containing a value of this type.
		  
		**/
		public static final int ShareButton_android_shadowRadius = 8;
		/**
		  <p>Must be a reference to another resource, in the form "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>"
		or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
		  
		**/
		public static final int ShareButton_android_text = 4;
		/**
		  <p>May be a reference to another resource, in the form
		"<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>" or to a theme
		attribute in the form
		"<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
		<p>May be a color value, in the form of "<code>#<i>rgb</i></code>",
		"<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
		"<code>#<i>aarrggbb</i></code>".
		  
		**/
		public static final int ShareButton_android_textColor = 1;
		/**
		  <p>Must be a dimension value, which is a floating point number appended with a unit such as "<code>14.5sp</code>".
		Available units are: px (pixels), dp (density-independent pixels), sp (scaled pixels
		based on preferred font size), in (inches), and mm (millimeters).
		<p>This may also be a reference to a resource (in the form
		"<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
		theme attribute (in the form
		"<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
		containing a value of this type.
		  
		**/
		public static final int ShareButton_android_textSize = 0;
		/**
		  <p>Must be an integer value, such as "<code>100</code>".
		  
		**/
		public static final int ShareButton_shareMaxTextLength = 10;
	};
}
