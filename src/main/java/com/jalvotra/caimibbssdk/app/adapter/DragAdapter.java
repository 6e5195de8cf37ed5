/*
 * Backs the draggable grid of subscribed forums in the column manager. It reads the presenter's
 * forum list and sends add, move and delete through the presenter before refreshing. The grid
 * therefore depends on the list it read reflecting those edits. getView styles forums that cannot
 * be moved. It can also blank three cells: the drop target after a move, the last cell while
 * tailVisible is false, and the cell at deletePosition.
 */
package com.jalvotra.caimibbssdk.app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvotra.caimibbssdk.R;
import com.jalvotra.caimibbssdk.data.BBSForumData;
import com.jalvotra.caimibbssdk.presenter.HomePresenter;

import java.util.List;

public class DragAdapter extends BaseAdapter {

    private Context context;
    private List<BBSForumData> forums;
    private HomePresenter presenter;
    private LayoutInflater inflater;
    private boolean hideDropItem = false;

    /**
     * dropPending and dropPosition form a one-shot marker set by moveForum. The first getView for
     * that position draws an empty selected slot and clears the flag.
     */
    private boolean dropPending = false;
    private boolean tailVisible = true;
    private int dropPosition;
    public int deletePosition = AdapterView.INVALID_POSITION;

    public DragAdapter(Context context, HomePresenter presenter) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.forums = presenter.getForums();
        this.presenter = presenter;
    }

    @Override
    public int getCount() {
        return  forums == null? 0 : forums.size();
    }

    public BBSForumData getForum(int position) {
        return (forums != null && !forums.isEmpty()) ? forums.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return getForum(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new view is inflated on every call and convertView is ignored, so styling from one
        // position never carries over to another.
        View view = inflater.inflate(R.layout.bbs_forum_item, null);
        TextView tvName = (TextView) view.findViewById(R.id.bbs_forum_tv);
        BBSForumData channel = getForum(position);
        tvName.setText(channel.name);

        // A forum whose isMove is false gets text 2dp larger in pixels (density 3 adds 6px), is
        // disabled, uses the normal item color and loses its background.
        if (!channel.isMove) {
            Resources res = context.getResources();
            tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    tvName.getTextSize() +
                            2 * res.getDisplayMetrics().density);
            tvName.setEnabled(false);
            tvName.setTextColor(res.getColor(R.color.bbs_subscribe_item_text_color_normal));
            tvName.setBackgroundDrawable(null);
        }

        //被拖动的频道
        if (dropPending && position == dropPosition
                && !hideDropItem) {
            // When hideDropItem is true this block is skipped and dropPending stays set, so a
            // later draw still shows the slot.
            tvName.setText("");
            tvName.setSelected(true);
            tvName.setEnabled(true);
            dropPending = false;
        }

        // While the tail is hidden, the last cell is drawn as an empty selected slot.
        if (!tailVisible && position == forums.size() - 1) {
            tvName.setText("");
            tvName.setSelected(true);
            tvName.setEnabled(true);
        }

        //删除的频道
        if (deletePosition == position) {
            tvName.setText("");
        }

        return view;
    }

    public void addForum(BBSForumData forum) {
        presenter.addForum(forum);
        notifyDataSetChanged();
    }

    public void moveForum(int dragPostion, int dropPostion) {
        // The presenter reorders the list; the adapter only remembers where the forum landed so it
        // can draw the slot there.
        presenter.moveForum(dragPostion, dropPostion);
        dropPosition = dropPostion;
        dropPending = true;
        notifyDataSetChanged();
    }

    public void setDeletePosition(int position){
        deletePosition = position;
        notifyDataSetChanged();
    }

    public void deleteForum() {
        // setDeletePosition must first set a valid index; the marker returns to INVALID_POSITION
        // afterwards.
        presenter.removeForum(forums.get(deletePosition));
        deletePosition = AdapterView.INVALID_POSITION;
        notifyDataSetChanged();
    }

    public void setTailVisible(boolean visible) {
        // No refresh happens here; the change shows on the next getView.
        tailVisible = visible;
    }

    /**
     * 显示放下的频道
     */
    public void setHideDropItem(boolean show) {
        // true stops the empty drop slot from being drawn.
        hideDropItem = show;
    }
}
