/*
 * Pairs an activity result's code with its Intent, to be passed on as one value.
 */
package com.android.lanrovan.webview.vo;

import android.content.Intent;

public class ResultData {

    public int resultCode;
    public Intent data;
}
