/*
 * Inherits all behaviour from WXBaseActivity unchanged, under this package's name.
 */
package com.lanrovan.community.wxapi;

import com.soltabex.share.activity.WXBaseActivity;

public class WXEntryActivity extends WXBaseActivity {
}
