package com.jalvotra.financessdk.widget;

import android.view.MotionEvent;
import android.view.View;

class SingleChoicePopupDialog$5 implements View.OnTouchListener {
    View view;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Forwards every touch to the held view and returns its result.
        return view.onTouchEvent(event);
    }
}
