/*
 * Activity base that routes setContentView through an ActionBar, so the given layout or view
 * becomes content inside the bar's root, which is then set as the window content.
 */
package com.lanrovan.lib.extension.app.act;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.lanrovan.lib.extension.app.BaseFragmentActivity;

public class BaseActionBarActivity extends BaseFragmentActivity {

    private ActionBar actionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionBar = new ActionBar(this);
        // Must come before any setContentView, as Android rejects window features requested after
        // content is added, so subclasses set content after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void setContentView(int layoutResID) {
        actionBar.addContentLayout(layoutResID);
        super.setContentView(actionBar.getRootView());
    }

    @Override
    public void setContentView(View view) {
        actionBar.addContentView(view);
        super.setContentView(actionBar.getRootView());
    }

}
