/*
 * Shows the unsubscribed forums in the column manager from a list the caller passes in. addForum
 * and deleteForum edit that list directly and refresh. getView blanks the text of the last cell
 * while tailVisible is false, and of the cell at deletePosition.
 */
package com.jalvotra.caimibbssdk.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvotra.caimibbssdk.R;
import com.jalvotra.caimibbssdk.data.BBSForumData;

import java.util.List;

public class OtherAdapter extends BaseAdapter {
    /**
     * The caller's list is held by reference, so adds and deletes made here change it for the
     * caller as well.
     */
    private List<BBSForumData> forums;
    private LayoutInflater inflater;
    private boolean tailVisible = true;
    private int deletePosition = AdapterView.INVALID_POSITION;

    public OtherAdapter(Context context, List<BBSForumData> forums) {
        this.inflater = LayoutInflater.from(context);
        this.forums = forums;
    }

    @Override
    public int getCount() {
        return forums == null ? 0 : forums.size();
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

        // A new view is inflated on every call, so a blanked cell never leaks into another
        // position.
        View view = inflater.inflate(R.layout.bbs_forum_item, null);
        TextView tvName = (TextView) view.findViewById(R.id.bbs_forum_tv);
        BBSForumData channel = getForum(position);
        tvName.setText(channel.name);

        // Unlike DragAdapter, the hidden tail only loses its text and is not marked selected.
        if (!tailVisible && position == forums.size() - 1) {
            tvName.setText("");
        }

        //删除的频道
        if (deletePosition == position) {
            tvName.setText("");
        }

        return view;
    }

    public void addForum(BBSForumData forum) {
        forums.add(forum);
        notifyDataSetChanged();
    }

    public void setDeletePosition(int position) {
        deletePosition = position;
        notifyDataSetChanged();
    }


    public void deleteForum() {
        // Removes by index through List.remove(int); setDeletePosition must first set a valid
        // index, since INVALID_POSITION is not one.
        forums.remove(deletePosition);
        deletePosition = AdapterView.INVALID_POSITION;
        notifyDataSetChanged();
    }

    public void setTailVisible(boolean visible) {
        // No refresh happens here; the change shows on the next getView.
        tailVisible = visible;
    }
}
