/*
 * Chooses the action bar style: the libe_actionbar_style theme attribute, or the red default style
 * when the theme does not set it.
 */
package com.lanrovan.lib.extension.app.act;

import android.content.Context;
import android.content.res.TypedArray;

import com.lanrovan.lib.extension.R;

 class DefaultActionBarConfig extends ActionBarStyleConfig {
    
    public DefaultActionBarConfig(Context context) {
        super(context);
        
        // Read through the passed context, not the stored application context, so that context's
        // own theme decides.
        TypedArray array = context.obtainStyledAttributes(R.styleable.libe_ationbar);
        
        int theActionStyleId = array.getResourceId(R.styleable.libe_ationbar_libe_actionbar_style, -1);
        array.recycle();
        
        if(theActionStyleId<=0){
            theActionStyleId = R.style.libe_actionbarstyle_red;
        }
        setStyleId(theActionStyleId);
        
    }
}
