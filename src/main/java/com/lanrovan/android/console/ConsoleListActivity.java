/*
 * Shows one ListInfo node from the ConsoleSDK registry as a list of child names. The node is found
 * from the "index" extra, an underscore-joined path that ConsoleSDK.getInfo resolves. Tapping a
 * child opens another ConsoleListActivity for a ListInfo or a ConsoleTextActivity for a TextInfo,
 * passing this index with "_" and the child name appended. ConsoleAdapter holds a fixed copy of
 * the names.
 */
package com.lanrovan.android.console;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrovan.android.console.vo.AbsInfo;
import com.lanrovan.android.console.vo.ListInfo;
import com.lanrovan.android.console.vo.TextInfo;

import java.util.ArrayList;
import java.util.List;

public class ConsoleListActivity extends ListActivity {
    ConsoleAdapter adapter;
    ListInfo listInfo;
    /**
     * Path of this node, kept so child paths can be built in onListItemClick.
     */
    String listIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_console_list);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        listIndex = bundle.getString("index");
        // The cast assumes the path ends at a ListInfo; a null result finishes the screen below.
        listInfo = (ListInfo) ConsoleSDK.getInstance().getInfo(listIndex);

        if (listInfo == null) {
            Log.e("ConsoleListActivity", "ListInfo is null");
            finish();
            return;
        }
        TextView tv = (TextView) findViewById(R.id.title);
        tv.setText(listInfo.name);

        adapter = new ConsoleAdapter(this);
        // Items are set before setListAdapter, and the adapter ignores observers, so later changes
        // to the ListInfo do not refresh the list.
        adapter.setItems(listInfo.getNames());
        setListAdapter(adapter);

    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        String name = adapter.getItemName(position);
        AbsInfo infoBean = listInfo.getInfo(name);
        Log.d("TAG", "onListItemClick: " + name);
        if (infoBean instanceof ListInfo) {
            Intent intent = new Intent(this, ConsoleListActivity.class);
            // With index "net" and child "headers" the new index is "net_headers".
            intent.putExtra("index", listIndex + "_" + name);
            startActivity(intent);
        } else if (infoBean instanceof TextInfo) {
            Intent intent = new Intent(this, ConsoleTextActivity.class);
            intent.putExtra("index", listIndex + "_" + name);
            startActivity(intent);
        } else {
            Log.e("TAG", "未知数据类型: " + infoBean.getClass().getName());
        }
    }

    /**
     * Implements ListAdapter directly, with no-op observer methods, so the list is never notified
     * of changes after it is first shown.
     */
    class ConsoleAdapter implements ListAdapter {

        final List<String> items = new ArrayList<>();

        final LayoutInflater inflater;

        ConsoleAdapter(Context context) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void setItems(List<String> optList) {
            // Clearing first makes setItems a replace, not an append.
            items.clear();
            items.addAll(optList);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {

        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {

        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemName(position);
        }

        public String getItemName(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, which is why hasStableIds reports false.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is, since every row uses the same layout.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.console_list_item_2, parent, false);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.tv_name);
            tv.setText(getItemName(position));
            return convertView;
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean isEmpty() {
            return items.isEmpty();
        }
    }

}
