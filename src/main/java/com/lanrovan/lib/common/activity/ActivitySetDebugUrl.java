/*
 * Lets the user edit the SDK debug URLs. onCreate adds a label and a single-line EditText for each
 * entry of SDKManager's debug map, and records each EditText in urlEditors under that entry's key.
 * Cancel only closes the screen. Enter copies every field's text back into the map and passes it
 * to DebugUrlUtil.saveDebugUrls before closing.
 */
package com.lanrovan.lib.common.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrovan.lib.common.R;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.common.utils.DebugUrlUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Shows each SDK header as a label over a single-line field. Enter stores the edited values
 * through DebugUrlUtil.
 */
public class ActivitySetDebugUrl extends Activity implements View.OnClickListener {
    private Map<String, EditText> urlEditors;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_set_debug_url);
        // The map must exist before buildFields runs, because buildFields fills it.
        urlEditors = new HashMap<String, EditText>();
        buildFields();
    }

    private void buildFields() {
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Both the label and the field are later sized to this full display width.
        int width = manager.getDefaultDisplay().getWidth();
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.enter).setOnClickListener(this);
        LinearLayout editors = (LinearLayout) findViewById(R.id.content);
        Map<String, String> headers = SDKManager.getInstance().getDebugUrl();
        Set<Map.Entry<String, String>> sets = headers.entrySet();
        for (Map.Entry<String, String> header : sets) {
            LinearLayout item = new LinearLayout(this);
            item.setOrientation(LinearLayout.VERTICAL);
            TextView text = new TextView(this);
            text.setText(header.getKey()+": ");
            text.setSingleLine();
            EditText edit = new EditText(this);
            edit.setText(header.getValue());
            edit.setSingleLine();
            item.addView(text);
            item.addView(edit);
            editors.addView(item);
            // getLayoutParams is non-null only after addView, so the widths and the item's bottom
            // margin are set after the views are attached. The cast holds because item's parent is
            // a LinearLayout.
            edit.getLayoutParams().width = width;
            text.getLayoutParams().width = width;
            text.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
            text.setTextSize(20);
            ((LinearLayout.LayoutParams)item.getLayoutParams()).setMargins(0,0,0,50);
            // The editor is stored under the same key as its map entry, so saveUrls writes the
            // text back to that key.
            urlEditors.put(header.getKey(), edit);
        }
    }

    private void saveUrls() {
        // The edits go into the map that getDebugUrl returns, so any of its keys that has no
        // editor is saved with its old value.
        Map<String, String> headers = SDKManager.getInstance().getDebugUrl();
        for(Map.Entry<String, EditText> edit : urlEditors.entrySet()) {
            headers.put(edit.getKey(), edit.getValue().getText().toString());
        }
        DebugUrlUtil.saveDebugUrls(this, headers);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.enter:
                saveUrls();
                finish();
                break;
        }
    }
}
