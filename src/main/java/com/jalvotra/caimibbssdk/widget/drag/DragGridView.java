/*
 * Shows a four-column grid, built on ExpandGridView, whose items can be reordered by dragging
 * after a long press. Each ACTION_DOWN installs a long-click listener holding that event. A long
 * press records the item's size and grab offset, shows a scaled snapshot in a WindowManager
 * overlay and hides the item. Each move repositions the overlay and, when no swap animation is
 * running, slides the cells between the drag position and the cell under the finger one step over.
 * When the target cell's slide ends, DragAdapter.moveForum reorders the data. Release or cancel
 * removes the overlay and refreshes the adapter, which must be a DragAdapter.
 */
package com.jalvotra.caimibbssdk.widget.drag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.jalvotra.caimibbssdk.app.adapter.DragAdapter;

public class DragGridView extends ExpandGridView
{
  /**
   * ImageView added to the window as the overlay; null when no drag is active, which makes
   * moveDragView and removeDragView do nothing.
   */
  private View dragView = null;
  private ViewGroup dragParent = null;
  /**
   * Touch-down point in grid coordinates, set in onInterceptTouchEvent and used for the grab
   * offset.
   */
  public int startX;
  public int startY;
  public int curX;
  public int curY;
  public int dragItemX;
  public int dragItemY;
  private WindowManager windowManager = null;
  private WindowManager.LayoutParams dragLayoutParams = null;
  private int dragOffsetX;
  private int dragOffsetY;
  /**
   * Position the dragged item holds in the data; moved to targetPosition each time a swap
   * completes.
   */
  private int originPosition;
  public int dragPosition;
  /**
   * Cell under the finger, set by reorderItems during moves and by dropDragView on release.
   */
  private int targetPosition;
  private int itemWidth;
  private int itemHeight;
  private int animIndex;
  /**
   * toString of the target cell's animation, used by SwapAnimationListener to pick which animation
   * end commits the move.
   */
  private String lastAnimation;
  private final int columnCount = 4;
  private int itemCount;
  private int rowCount;
  private int remainderCount;
  private final int paddingDp = 15;
  /**
   * Starts at 15 and is converted to pixels once in initDimensions: at density 3 it becomes 45.
   */
  private int paddingPx = paddingDp;
  private int cantMoveIndex;
  /**
   * True from the start of a swap animation until the target cell's animation ends; while true,
   * moves do not start another reorder.
   */
  private boolean reorderEnabled = false;
  /**
   * The overlay is 1.2 times the snapshot: a 200 by 150 snapshot shows as 240 by 180.
   */
  private final double scaleFactor = 1.2D;

  // Accessors used by the long click and animation listeners.
  public static int getOriginPosition(DragGridView view) {
    return view.originPosition;
  }

  public static int setOriginPosition(DragGridView view, int originPosition) {
    view.originPosition = originPosition;
    return originPosition;
  }

  public static ViewGroup setDragParent(DragGridView view, ViewGroup dragParent) {
    view.dragParent = dragParent;
    return dragParent;
  }

  public static boolean setReorderEnabled(DragGridView view, boolean reorderEnabled) {
    view.reorderEnabled = reorderEnabled;
    return reorderEnabled;
  }

  public static int getCantMoveIndex(DragGridView view) {
    return view.cantMoveIndex;
  }

  public static int setItemWidth(DragGridView view, int itemWidth) {
    view.itemWidth = itemWidth;
    return itemWidth;
  }

  public static int getItemCount(DragGridView view) {
    return view.itemCount;
  }

  public static int setItemHeight(DragGridView view, int itemHeight) {
    view.itemHeight = itemHeight;
    return itemHeight;
  }

  public static int getRemainderCount(DragGridView view) {
    return view.remainderCount;
  }

  public static int setItemCount(DragGridView view, int itemCount) {
    view.itemCount = itemCount;
    return itemCount;
  }

  public static int setRemainderCount(DragGridView view, int remainderCount) {
    view.remainderCount = remainderCount;
    return remainderCount;
  }

  public static void accessStopDragMode(DragGridView view) {
    view.stopDragMode();
  }

  public static int setRowCount(DragGridView view, int rowCount) {
    view.rowCount = rowCount;
    return rowCount;
  }

  public static String getLastAnimation(DragGridView view) {
    return view.lastAnimation;
  }

  public static int getTargetPosition(DragGridView view) {
    return view.targetPosition;
  }

  public static int setDragOffsetX(DragGridView view, int dragOffsetX) {
    view.dragOffsetX = dragOffsetX;
    return dragOffsetX;
  }

  public static int setDragOffsetY(DragGridView view, int dragOffsetY) {
    view.dragOffsetY = dragOffsetY;
    return dragOffsetY;
  }

  public DragGridView(Context context) {
    super(context);
    cantMoveIndex = 0;
    initDimensions(context);
  }

  public DragGridView(Context context, AttributeSet attrs) {
    super(context, attrs);
    cantMoveIndex = 0;
    initDimensions(context);
  }

  public DragGridView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    cantMoveIndex = 0;
    initDimensions(context);
  }

  /**
   * Places the overlay so the grab point stays under the finger, using screen coordinates minus
   * the grab offset, at 60% opacity.
   */
  private void moveDragView(int x, int y, int rawX, int rawY)
  {
    if (this.dragView != null) {
      this.dragLayoutParams.alpha = 0.6F;
      this.dragLayoutParams.x = (rawX - this.dragOffsetX);
      this.dragLayoutParams.y = (rawY - this.dragOffsetY);
      this.windowManager.updateViewLayout(this.dragView, this.dragLayoutParams);
    }
  }

  /**
   * Does nothing when no overlay exists, so startDragView can call it before adding a new one.
   */
  private void removeDragView() {
    if (this.dragView != null) {
      this.windowManager.removeView(this.dragView);
      this.dragView = null;
    }
  }

  /**
   * The adapter must be a DragAdapter, or the cast throws.
   */
  private void stopDragMode() {
    ((DragAdapter)getAdapter()).setHideDropItem(false);
  }

  /**
   * Stores the cell under the release point (INVALID_POSITION when there is none), turns the
   * adapter's hide-drop mode on and refreshes the grid.
   */
  private void dropDragView(int x, int y) {
    this.targetPosition = pointToPosition(x, y);
    DragAdapter adapter = (DragAdapter)getAdapter();
    adapter.setHideDropItem(true);
    adapter.notifyDataSetChanged();
  }

  /**
   * toX and toY are multiples of the cell's own size, so 1.2 moves one cell width plus the gap.
   */
  public Animation createSwapAnimation(float toX, float toY)
  {
    // With fillAfter the cell stays at its shifted place after the 300 ms run.
    TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
        Animation.RELATIVE_TO_SELF, toX, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, toY);
    animation.setFillAfter(true);
    animation.setDuration(300L);
    return animation;
  }

  /**
   * Rounds to the nearest pixel: at density 2.75, 15 * 2.75 + 0.5 = 41.75 gives 41. The field
   * initializer has already set 15 when the constructors call this.
   */
  public void initDimensions(Context context) {
    float density = getResources().getDisplayMetrics().density;
    this.paddingPx = ((int)(density * this.paddingPx + 0.5F));
  }

  /**
   * Each touch-down records the start point and installs a fresh long-click listener holding this
   * event; the overlay later opens at the event's screen coordinates.
   */
  public boolean onInterceptTouchEvent(MotionEvent event)
  {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      this.startX = (int)event.getX();
      this.startY = (int)event.getY();
      this.curX = (int)event.getX(); this.curY = (int)event.getY();
      setOnItemClickListener(event);
    }
    return super.onInterceptTouchEvent(event);
  }

  /**
   * Slides every cell between the drag position and the cell at (x, y) one place toward the drag
   * position, to show where the item will land. Only the target cell's animation is remembered, so
   * the data move happens once when it ends.
   */
  public void reorderItems(int x, int y)
  {
    int position = pointToPosition(x, y);
    // Skips points off the grid, cells before cantMoveIndex and the cell already being dragged.
    if ((position >= cantMoveIndex) && (position != AdapterView.INVALID_POSITION) && (position != this.dragPosition)) {
      this.targetPosition = position;
      // The offset is always measured from where the item sits in the data.
      if (this.dragPosition != this.originPosition) {
        this.dragPosition = this.originPosition;
      }
      int offset = 0;
      if ((this.dragPosition != this.originPosition) && (this.dragPosition == this.targetPosition))
        offset = 0;
      else {
        offset = this.targetPosition - this.dragPosition;
      }
      if (offset != 0) {
        int count = Math.abs(offset);
        if (position != this.dragPosition)
        {
          ((ViewGroup)getChildAt(this.dragPosition)).setVisibility(View.INVISIBLE);

          // One step is a cell plus the gap, in cell sizes: padding 40 and width 200 give 1.2.
          float stepX = (float) paddingPx / itemWidth + 1.0F;
          float stepY = (float) paddingPx / itemHeight + 1.0F;
          Log.d("x_vlaue", "x_vlaue = " + stepX);
          // Shift every item between the drag and target positions by one cell
          for (int step = 0; step < count; step++) {
            float deltaY;
            float deltaX;
            // Moving forward, cells shift back one: drag 2 to 5 moves cell 3 left, cell 4 (column
            // 0) up a row and three steps right to the previous row's last column, and cell 5
            // left.
            if (offset > 0) {
              this.animIndex = (step + this.dragPosition + 1);
              if (this.dragPosition / this.columnCount == this.animIndex / this.columnCount) {
                deltaY = 0.0F;
                deltaX = -stepX;
              }
              else if (this.animIndex % this.columnCount == 0) {
                deltaY = -stepY;
                deltaX = 3.0F * stepX;
              } else {
                deltaY = 0.0F;
                deltaX = -stepX;
              }
            } else {
              // Moving back, cells shift forward one: drag 5 to 2 moves cell 4 right, cell 3 (last
              // column) down a row and three steps left, and cell 2 right.
              this.animIndex = (this.dragPosition - step - 1);
              if (this.dragPosition / this.columnCount == this.animIndex / this.columnCount) {
                deltaY = 0.0F;
                deltaX = stepX;
              }
              else if ((1 + this.animIndex) % this.columnCount == 0) {
                deltaY = stepY;
                deltaX = -3.0F * stepX;
              } else {
                deltaY = 0.0F;
                deltaX = stepX;
              }

            }

            ViewGroup child = (ViewGroup)getChildAt(this.animIndex);
            Animation animation = createSwapAnimation(deltaX, deltaY);
            child.startAnimation(animation);
            if (this.animIndex == this.targetPosition) {
              this.lastAnimation = animation.toString();
            }
            // Every shifted cell gets its own listener; each start sets reorderEnabled, and only
            // the target's end commits the move.
            animation.setAnimationListener(new SwapAnimationListener());
          }

        }

      }

    }

  }

  public boolean onTouchEvent(MotionEvent event)
  {
    // Drag handling runs only while an overlay exists and dragPosition is a valid position.
    if ((this.dragView != null) && (this.dragPosition != AdapterView.INVALID_POSITION))
    {
      super.onTouchEvent(event);

      int x = (int)event.getX();
      int y = (int)event.getY();
      switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        this.startX = (int)event.getX(); this.curX = (int)event.getX();
        this.startY = (int)event.getY(); this.curY = (int)event.getY();
        break;
      case MotionEvent.ACTION_MOVE:
        moveDragView(x, y, (int)event.getRawX(), (int)event.getRawY());
        // A move starts a new reorder only when no swap animation is running.
        if (!this.reorderEnabled)
          reorderItems(x, y);
        if (pointToPosition(x, y) != AdapterView.INVALID_POSITION);
        break;
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        // On release or cancel the overlay is removed first, then the drop target is recorded
        // and the adapter refreshed in drag mode.
        removeDragView();
        dropDragView(x, y);
        // Lets the parent intercept touches again after the long press blocked it.
        requestDisallowInterceptTouchEvent(false);
      }
    }
    return super.onTouchEvent(event);
  }

  /**
   * Positions below this index can neither be dragged nor chosen as a target; the default 0 allows
   * all.
   */
  public void setCantMoveIndex(int index) {
    this.cantMoveIndex = index;
  }

  /**
   * Replaces the long-click listener with one that holds this down event for placing the overlay.
   */
  public void setOnItemClickListener(MotionEvent event)
  {
    setOnItemLongClickListener(new DragLongClickListener(event));
  }

  public void startDragView(Bitmap bitmap, int x, int y)
  {
    removeDragView();

    this.dragLayoutParams = new WindowManager.LayoutParams();
    // x and y count from the screen's top-left corner.
    this.dragLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
    // x and y are screen coordinates. With startX 130 and item left 100 the offset is 30, so a
    // touch at screen x 500 puts the overlay at 470.
    this.dragLayoutParams.x = (x - this.dragOffsetX);
    this.dragLayoutParams.y = (y - this.dragOffsetY);
    this.dragLayoutParams.width = (int)(scaleFactor * bitmap.getWidth());
    this.dragLayoutParams.height = (int)(scaleFactor * bitmap.getHeight());
    // Not focusable and not touchable, so touches pass through to the grid.
    this.dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
    this.dragLayoutParams.format = PixelFormat.TRANSLUCENT;
    this.dragLayoutParams.windowAnimations = 0;

    ImageView imageView = new ImageView(getContext());
    imageView.setImageBitmap(bitmap);

    // "window" is the name of the window manager system service.
    this.windowManager = ((WindowManager)getContext().getSystemService("window"));
    this.windowManager.addView(imageView, this.dragLayoutParams);
    this.dragView = imageView;
  }

  /**
   * A long press on a movable item lifts a copy of it under the finger and hides the item.
   */
  private class DragLongClickListener implements AdapterView.OnItemLongClickListener {
    private final MotionEvent event;

    DragLongClickListener(MotionEvent event) {
      this.event = event;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
      if (position < cantMoveIndex || position == AdapterView.INVALID_POSITION) {
        return false;
      }
      originPosition = position;
      dragPosition = position;
      // Turns the adapter position into a child index, since only visible cells are children.
      ViewGroup item = (ViewGroup) getChildAt(position - getFirstVisiblePosition());
      itemWidth = item.getWidth();
      itemHeight = item.getHeight();
      itemCount = getCount();
      // With 10 items this gives 2 full rows and a remainder of 2.
      rowCount = itemCount / columnCount;
      remainderCount = itemCount % columnCount;
      // The grab point inside the item, so the copy keeps its place under the finger.
      dragOffsetX = startX - item.getLeft();
      dragOffsetY = startY - item.getTop();
      // Rebuilds the drawing cache so the snapshot shows the item as it is now; when the cache is
      // null, no overlay is shown but the drag state is still set.
      item.destroyDrawingCache();
      item.setDrawingCacheEnabled(true);
      Bitmap snapshot = item.getDrawingCache() == null ? null : Bitmap.createBitmap(item.getDrawingCache());
      if (snapshot != null) {
        startDragView(snapshot, (int) event.getRawX(), (int) event.getRawY());
      }
      stopDragMode();
      item.setVisibility(View.INVISIBLE);
      reorderEnabled = false;
      dragParent = item;
      requestDisallowInterceptTouchEvent(true);
      return true;
    }
  }

  /**
   * While items slide no reorder starts; when the target item's slide ends, the forums swap.
   */
  private class SwapAnimationListener implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
      reorderEnabled = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
      if (animation.toString().equals(lastAnimation)) {
        ((DragAdapter) getAdapter()).moveForum(originPosition, targetPosition);
        // With the data and drag position both at the target, the next reorder measures its offset
        // from there.
        originPosition = targetPosition;
        dragPosition = targetPosition;
        reorderEnabled = false;
      }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
  }
}
