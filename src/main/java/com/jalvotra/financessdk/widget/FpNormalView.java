/*
 * Row using the base layout and binding unchanged; it only adds the three standard view
 * constructors.
 */
package com.jalvotra.financessdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class FpNormalView extends FpBaseView {

    public FpNormalView(ViewGroup parent) {
        super(parent);
    }

    public FpNormalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FpNormalView(Context context, AttributeSet attrs,int id) {
        super(context,attrs,id);
    }
}
