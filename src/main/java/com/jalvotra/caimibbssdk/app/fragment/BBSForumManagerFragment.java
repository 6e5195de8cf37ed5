/*
 * Lets the user move forums between two grids: the presenter's forums in a draggable grid and its
 * special forums in a second grid. Tapping a movable forum first adds it to the other grid's
 * adapter. A bitmap snapshot of the tapped cell then flies, inside a full-window overlay, to the
 * target grid's last visible child. When the flight ends, the source adapter deletes the marked
 * forum and the target shows its tail. The editing flag is set from the flight's start to its end,
 * and taps arriving meanwhile are ignored.
 */
package com.jalvotra.caimibbssdk.app.fragment;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvotra.caimibbssdk.R;
import com.jalvotra.caimibbssdk.app.adapter.DragAdapter;
import com.jalvotra.caimibbssdk.app.adapter.OtherAdapter;
import com.jalvotra.caimibbssdk.base.BBSBaseFragment;
import com.jalvotra.caimibbssdk.data.BBSForumData;
import com.jalvotra.caimibbssdk.presenter.HomePresenter;
import com.jalvotra.caimibbssdk.widget.drag.DragGridView;
import com.jalvotra.caimibbssdk.widget.drag.ExpandGridView;

import java.util.List;


public class BBSForumManagerFragment extends BBSBaseFragment implements AdapterView.OnItemClickListener
{

    /**
     * Must be set before initView runs, because initView reads its forum lists.
     */
    private HomePresenter presenter;

    private DragGridView dragGrid;
    private DragAdapter dragAdapter;

    private ExpandGridView otherGrid;
    private OtherAdapter otherAdapter;

    private boolean editing = false;

    /**
     * Posts the delayed flight start to the thread that created the fragment.
     */
    private Handler handler = new Handler();

    // 以下静态方法供外部回调类访问私有成员
    public static ExpandGridView getOtherGrid(BBSForumManagerFragment fragment)
    {
        return fragment.otherGrid;
    }

    public static void animateDrop(BBSForumManagerFragment fragment, View view, int[] startLocation, int[] endLocation, GridView gv)
    {
        fragment.animateDrop(view, startLocation, endLocation, gv);
    }

    public static boolean setEditing(BBSForumManagerFragment fragment, boolean editing)
    {
        fragment.editing = editing;
        return editing;
    }

    public static DragGridView getDragGrid(BBSForumManagerFragment fragment)
    {
        return fragment.dragGrid;
    }

    public static DragAdapter getDragAdapter(BBSForumManagerFragment fragment)
    {
        return fragment.dragAdapter;
    }

    public static OtherAdapter getOtherAdapter(BBSForumManagerFragment fragment)
    {
        return fragment.otherAdapter;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.bbs_forum_manager_fragment;
    }

    /**
     * The forums to manage: the presenter's own forums in the drag grid, its special forums in
     * the other grid.
     */
    public void setPresenter(HomePresenter presenter)
    {
        this.presenter = presenter;
    }

    @Override
    public void initView()
    {
        dragGrid = (DragGridView) findView(R.id.bbs_forum_manager_drag_gv);
        dragAdapter = new DragAdapter(getActivity(), presenter);
        // Passes the drag grid the count of forums whose isMove is false.
        dragGrid.setCantMoveIndex(countFixed(presenter.getForums()));
        dragGrid.setAdapter(dragAdapter);
        dragGrid.setOnItemClickListener(this);

        otherGrid = (ExpandGridView) findView(R.id.bbs_forum_manager_other_gv);
        otherAdapter = new OtherAdapter(getActivity(), presenter.getSpecialForums());
        otherGrid.setAdapter(otherAdapter);
        otherGrid.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (editing)
            return;

        BBSForumData item = (BBSForumData) parent.getAdapter().getItem(position);
        // Forums marked as not movable ignore taps.
        if (!item.isMove)
        {
            return;
        }

        // The snapshot is taken before either adapter changes, so it shows the cell as it was
        // tapped.
        ImageView imageView = snapshot(view);
        if (imageView == null)
            return;

        TextView tv = (TextView) view.findViewById(R.id.bbs_forum_tv);
        int parentId = parent.getId();
        if (parentId == R.id.bbs_forum_manager_drag_gv)
        {
            int[] location = new int[2];
            // The start point is the tapped cell's label, in window coordinates.
            tv.getLocationInWindow(location);

            // Here the target's tail is hidden and the source position is marked; deleteForum and
            // setTailVisible(true) run only when the flight ends.
            otherAdapter.setTailVisible(false);
            dragAdapter.setDeletePosition(position);
            otherAdapter.addForum(item);

            // The 50 ms delay gives the target grid time to lay out the added forum before its
            // location is read.
            handler.postDelayed(() -> flyToLast(imageView, location, otherGrid), 50);
        }
        else if (parentId == R.id.bbs_forum_manager_other_gv)
        {
            int[] location2 = new int[2];
            tv.getLocationInWindow(location2);

            dragAdapter.setTailVisible(false);
            otherAdapter.setDeletePosition(position);
            dragAdapter.addForum(item);

            handler.postDelayed(() -> flyToLast(imageView, location2, dragGrid), 50);
        }
    }
    
    /**
     * The snapshot flies from start to the target grid's last item, the forum just added there.
     */
    private void flyToLast(View view, int[] start, GridView target) {
        // getChildAt takes an index among the visible children, so the last visible position is
        // offset by the first; for example, positions 4 to 11 visible gives child 7.
        View last = target.getChildAt(target.getLastVisiblePosition() - target.getFirstVisiblePosition());
        int[] end = new int[2];
        // With no child found, the end point stays at 0,0.
        if (last != null) {
            last.getLocationInWindow(end);
        }
        // Taps are ignored from here until DropEndListener clears the flag.
        editing = true;
        animateDrop(view, start, end, target);
    }

    private int countFixed(List<BBSForumData> allForums){
        int count = 0;
        for (BBSForumData item : allForums)
        {
            if (item.isMove == false)
                count++;
        }
        return count;
    }

    private void animateDrop(View view, int[] startLocation, int[] endLocation, final GridView gv){
        final ViewGroup parent = createOverlay();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = startLocation[0];
        lp.topMargin = startLocation[1];
        parent.addView(view);


        // Moves the snapshot over 300 ms between the two window points; fillAfter is false, so it
        // does not stay at the end point.
        TranslateAnimation translateAnimation = new TranslateAnimation(startLocation[0], endLocation[0], startLocation[1], endLocation[1]);
        translateAnimation.setDuration(300);
        AnimationSet set = new AnimationSet(true);
        set.setFillAfter(false);
        set.addAnimation(translateAnimation);
        set.setAnimationListener(new DropEndListener(parent, view, gv));
        view.clearAnimation();
        view.startAnimation(set);
    }

    private ViewGroup createOverlay()
    {
        // A transparent full-size layout on the decor view lets the snapshot draw above the whole
        // window.
        ViewGroup topView = (ViewGroup) getActivity().getWindow().getDecorView();
        LinearLayout overlay = new LinearLayout(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        overlay.setLayoutParams(lp);
        overlay.setBackgroundResource(android.R.color.transparent);
        topView.addView(overlay);
        return overlay;
    }

    public boolean isEditing()
    {
        return editing;
    }


    private ImageView snapshot(View view)
    {
        // Dropping the old cache forces a fresh capture, and the bitmap is copied because the
        // cache is released when caching is disabled.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap b = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);

        ImageView iv = new ImageView(getActivity());
        iv.setImageBitmap(b);
        return iv;
    }

    /**
     * When the flight ends the overlay goes, the forum leaves the grid it was tapped in and shows
     * in the target grid.
     */
    private class DropEndListener implements Animation.AnimationListener {
        private final ViewGroup overlay;
        private final View view;
        private final GridView target;

        DropEndListener(ViewGroup overlay, View view, GridView target) {
            this.overlay = overlay;
            this.view = view;
            this.target = target;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The snapshot and then the overlay itself are removed from the window.
            overlay.removeView(view);
            ((ViewGroup) overlay.getParent()).removeView(overlay);
            // The target grid tells which way the forum went, so the opposite adapter deletes its
            // marked forum.
            if (target == otherGrid) {
                dragAdapter.deleteForum();
                otherAdapter.setTailVisible(true);
                otherAdapter.notifyDataSetChanged();
            } else {
                otherAdapter.deleteForum();
                dragAdapter.setTailVisible(true);
                dragAdapter.notifyDataSetChanged();
            }
            // Clearing the flag lets taps through again.
            editing = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
