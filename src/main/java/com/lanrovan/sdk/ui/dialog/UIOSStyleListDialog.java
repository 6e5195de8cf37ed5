/*
 * Shows a list of strings in a dialog window anchored to the bottom that spans the screen width.
 * Items are set with setItems. The listener stored by setOnItemClickListener is read on each tap,
 * so it can be set or replaced after the dialog is built.
 */
package com.lanrovan.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lanrovan.sdk.ui.R;

import java.util.List;

/**
 * A list of choices that rises from the bottom of the screen, with a cancel button under it. A
 * tap on a choice tells the item listener and closes the dialog.
 */
public class UIOSStyleListDialog extends Dialog {
    private final ListView listView;
    private AdapterView.OnItemClickListener onItemClickListener;

    public UIOSStyleListDialog(Context context) {
        super(context, R.style.UIOSStyleDialog);
        setContentView(R.layout.u_dig_list);
        // The window is pinned to the bottom edge at full width, and its height follows the
        // content.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        listView = (ListView) findViewById(R.id.content);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(parent, view, position, id);
                }
                // The dialog closes after the listener runs, and also when no listener is set.
                dismiss();
            }
        });
        findViewById(R.id.bottomBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setItems(List<String> items) {
        // Each call replaces the adapter. ArrayAdapter uses the given list itself as its backing
        // data.
        listView.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.u_dig_listitem_tempalte, items));
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        onItemClickListener = listener;
    }
}
