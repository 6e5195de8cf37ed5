/*
 * Pull-to-refresh frame that installs the library's classic header and sorts each touch gesture
 * into horizontal or vertical. Each constructor calls initView, which creates the header, sets it
 * as the header view, registers it for refresh UI callbacks and reads the system touch slop.
 * dispatchTouchEvent records the down point and clears both direction flags; on later moves it
 * picks a direction once the finger has travelled past the slop, then keeps it for the rest of the
 * gesture. Vertical moves go through the frame's dispatchTouchEvent, while horizontal and
 * still-undecided moves go through dispatchTouchEventSupper. The two last-update-time setters
 * forward to the header.
 */
package com.jalvotra.financessdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 继承可扩展下拉刷新最后更新时间内容.
 *
 */
public class PtrClassicFrameLayoutExt extends PtrFrameLayout {


    private PtrClassicDefaultHeader header;
    private int downX;
    private int downY;
    private int touchSlop;
    /**
     * At most one of these two flags is set at a time; both are cleared on each ACTION_DOWN and
     * never on up or cancel.
     */
    private boolean isHorizontalDrag = false;
    private boolean isVerticalDrag = false;

    public PtrClassicFrameLayoutExt(Context context) {
        super(context);
        initView();
    }

    public PtrClassicFrameLayoutExt(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PtrClassicFrameLayoutExt(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView(){
        header = new PtrClassicDefaultHeader(getContext());
        setHeaderView(header);
        // Registering the header as a UI handler is what lets it receive the frame's refresh state
        // callbacks.
        addPtrUIHandler(header);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        boolean ret = false;
        // The raw action is used, not the masked one, so up, cancel and pointer actions all land
        // in default.
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) e.getX();
                downY = (int) e.getY();
                isHorizontalDrag = false;
                isVerticalDrag = false;
            // ACTION_DOWN has no break and falls through here, so the down event still reaches the
            // frame after the start point is saved.
            default:
                ret = super.dispatchTouchEvent(e);
                break;
            case MotionEvent.ACTION_MOVE:
                // once a gesture is judged horizontal or vertical it stays so until the next down
                if(isHorizontalDrag){
                    ret =  super.dispatchTouchEventSupper(e);
                }else if(isVerticalDrag){
                    ret = super.dispatchTouchEvent(e);
                }else {
                    int diffX = (int) e.getX() - downX;
                    int diffY = (int) e.getY() - downY;
                    // With a slop of 8, moving 12 across and 5 down marks horizontal; moving 3
                    // across and 10 down fails this test and marks vertical below.
                    if (Math.abs(diffX) > touchSlop && Math.abs(diffX) > Math.abs(diffY)) {
                        isHorizontalDrag = true;
                        ret =  super.dispatchTouchEventSupper(e);
                    }else if(Math.abs(diffY) > touchSlop){
                        isVerticalDrag = true;
                        ret =  super.dispatchTouchEvent(e);
                    }else{
                        // Moves still inside the slop decide nothing, so a later move is tested
                        // again against the same down point.
                        ret =  super.dispatchTouchEventSupper(e);
                    }
                }
                break;
        }
        return ret;
    }

    public PtrClassicDefaultHeader getHeader(){
        return header;
    }

    /**
     * The key is passed to the header created in initView; the null check only skips the call if
     * no header exists.
     */
    public void setLastUpdateTimeKey(String key){
        if(header != null){
            header.setLastUpdateTimeKey(key);
        }
    }

    public void setLastUpdateTimeRelateObject(Object object){
        if(header != null){
            header.setLastUpdateTimeRelateObject(object);
        }
    }
}
