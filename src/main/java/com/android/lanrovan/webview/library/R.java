package com.android.lanrovan.webview.library;

public final class R {
	public static final class attr {
		public static final int tool_bar_background = 2130771978;
	}
	public static final class id {
		public static final int cancel = 2131755473;
		public static final int content = 2131755231;
		public static final int enter = 2131755791;
	}
	public static final class string {
		public static final int app_name = 2131296308;
	}
	public static final class xml {
		public static final int planck_file_paths = 2131165184;
	}
	public static final class layout {
		public static final int layout_set_debug_url = 2130968770;
	}
	public static final class style {
		public static final int LanrovanBlueTheme = 2131427478;
		public static final int LanrovanDefaultTheme = 2131427479;
		public static final int LanrovanWhiteTheme = 2131427480;
	}
	public static final class array {
		public static final int carrier = 2131689476;
	}
}
