package com.jalvotra.caimibbssdk;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvotra.caimibbssdk.base.BBSBaseFragment;
import com.jalvotra.caimibbssdk.widget.drag.DragGridView;
import com.jalvotra.caimibbssdk.widget.drag.ExpandGridView;

import java.util.ArrayList;

import unnamed.AnimationEndListener;
import unnamed.BookForumItem;
import unnamed.DragForumAdapter;
import unnamed.ForumDragRunnable;
import unnamed.ForumReturnRunnable;
import unnamed.OtherForumAdapter;

/**
 * Two grids: selected forums, which can be dragged, and other forums. Tapping a movable forum
 * moves it to the other grid with a flying snapshot.
 */
public class BBSForumManagerFragment extends BBSBaseFragment implements AdapterView.OnItemClickListener
{

    private ArrayList<BookForumItem> selectedForums = new ArrayList<BookForumItem>(0);
    private ArrayList<BookForumItem> otherForums = new ArrayList<BookForumItem>(0);

    private DragGridView dragGrid;
    private DragForumAdapter dragAdapter;

    private ExpandGridView otherGrid;
    private OtherForumAdapter otherAdapter;

    private boolean editing = false;

    private Handler handler = new Handler();
    private boolean changed = false;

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

    public static DragForumAdapter getDragAdapter(BBSForumManagerFragment fragment)
    {
        return fragment.dragAdapter;
    }

    public static OtherForumAdapter getOtherAdapter(BBSForumManagerFragment fragment)
    {
        return fragment.otherAdapter;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.bbs_forum_manager_fragment;
    }

    public void splitForums(ArrayList<BookForumItem> allForums)
    {
        // Both lists are reused in place; the adapters built in initViews hold these same list
        // objects.
        selectedForums.clear();
        otherForums.clear();

        int size = allForums.size();
        for (int i = 0; i < size; i++)
        {
            BookForumItem cf = allForums.get(i);
            // Only unselected movable forums go to the other grid. An immovable forum stays
            // selected even when its selected flag is false.
            if (cf.selected == false && cf.movable == true)
                otherForums.add(cf);
            else
                selectedForums.add(cf);
        }
    }

    @Override
    public void initViews()
    {
        super.initViews();
        dragGrid = (DragGridView) findView(R.id.bbs_forum_manager_drag_gv);
        dragAdapter = new DragForumAdapter(getActivity(), selectedForums);
        // Immovable forums never leave this grid, since onItemClick returns for them, so this
        // count stays valid.
        dragGrid.setCantMoveIndex(countFixed(selectedForums));
        dragGrid.setAdapter(dragAdapter);
        dragGrid.setOnItemClickListener(this);

        otherGrid = (ExpandGridView) findView(R.id.bbs_forum_manager_other_gv);
        otherAdapter = new OtherForumAdapter(getActivity(), otherForums);
        otherGrid.setAdapter(otherAdapter);
        otherGrid.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Set before the checks, so even a tap that moves nothing makes collectForums rebuild the
        // list.
        changed = true;
        if (editing)
            return;

        BookForumItem item = (BookForumItem) parent.getAdapter().getItem(position);
        if (!item.movable)
        {
            return;
        }

        ImageView imageView = snapshot(view);
        if (imageView == null)
            return;

        TextView tv = (TextView) view.findViewById(R.id.bbs_forum_tv);
        int parentId = parent.getId();
        if (parentId == R.id.bbs_forum_manager_drag_gv)
        {
            int[] location = new int[2];
            tv.getLocationInWindow(location);

            // The target grid's last item, the one just added, is hidden while the snapshot flies
            // toward it.
            otherAdapter.setLastItemVisible(false);
            item.selected = false;
            otherAdapter.addItem(item);

            // Posted 50 ms later rather than run inline, so it runs after this click handler and
            // the adapter change.
            handler.postDelayed(new ForumReturnRunnable(this, imageView, location, position), 50);
        }
        else if (parentId == R.id.bbs_forum_manager_other_gv)
        {
            int[] location2 = new int[2];
            tv.getLocationInWindow(location2);

            dragAdapter.setLastItemVisible(false);
            item.selected = true;
            dragAdapter.addItem(item);

            handler.postDelayed(new ForumDragRunnable(this, imageView, location2, position), 50);
        }
    }
    
    private int countFixed(ArrayList<BookForumItem> allForums){
        int count = 0;
        for (BookForumItem item : allForums)
        {
            if (item.movable == false)
                count++;
        }
        return count;
    }

    private void animateDrop(View view, int[] startLocation, int[] endLocation, final GridView gv){
        final ViewGroup parent = createOverlay();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = startLocation[0];
        lp.topMargin = startLocation[1];
        // The view is added without lp.
        parent.addView(view);


        // Moves between two window coordinates over 300 ms. fillAfter is false, so the view does
        // not stay at the end position.
        TranslateAnimation translateAnimation = new TranslateAnimation(startLocation[0], endLocation[0], startLocation[1], endLocation[1]);
        translateAnimation.setDuration(300);
        AnimationSet set = new AnimationSet(true);
        set.setFillAfter(false);
        set.addAnimation(translateAnimation);
        // The listener receives the overlay, the moving view and the target grid.
        set.setAnimationListener(new AnimationEndListener(this, parent, view,gv));
        view.clearAnimation();
        view.startAnimation(set);
    }

    private ViewGroup createOverlay()
    {
        // Each call adds a new full-size transparent layer to the window's decor view.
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
        // The old cache is destroyed first so the copy shows the view as it is now.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap b = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);

        ImageView iv = new ImageView(getActivity());
        iv.setImageBitmap(b);
        return iv;
    }

    public ArrayList<BookForumItem> collectForums()
    {
        // Stays null when nothing changed, so callers must handle null.
        ArrayList<BookForumItem> newAll = null;

        if(changed || dragAdapter.isChanged()){
            int size = selectedForums.size();
            size += otherForums.size();

            newAll = new ArrayList<BookForumItem>(size);
            for(int i =0; i< size; i++){
                BookForumItem cf = null;
                if(i < selectedForums.size())
                    cf = selectedForums.get(i);
                else
                    cf = otherForums.get(i-selectedForums.size());

                // Selected forums come first, then the others, with sort values starting at 1.
                // Example: 3 selected and 2 other forums gives the others sort 4 and 5.
                cf.sort = i+1;
                newAll.add(cf);
            }
        }

        return newAll;
    }


    /**
     * Afterwards both lists are null, so splitForums and collectForums must not be called again.
     */
    public void releaseForums(){
        if(selectedForums!=null){
            selectedForums.clear(); selectedForums = null;
        }
        if(otherForums!=null){
            otherForums.clear(); otherForums = null;
        }
    }
}
