/*
 * Shows one TextInfo node: its name as title, an optional subtitle, and its content pretty-printed
 * as JSON when it parses, otherwise as raw text. The node comes from the "index" path passed by
 * ConsoleListActivity and resolved by ConsoleSDK.getInfo. A missing node or empty content finishes
 * the screen.
 */
package com.lanrovan.android.console;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.lanrovan.android.console.vo.TextInfo;

public class ConsoleTextActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_console_text);
        Intent intent = getIntent();
        String index = intent.getExtras().getString("index");
        // The cast assumes the path ends at a TextInfo; ConsoleListActivity only opens this screen
        // for TextInfo nodes.
        TextInfo textInfo = (TextInfo) ConsoleSDK.getInstance().getInfo(index);

        if (textInfo == null || TextUtils.isEmpty(textInfo.getContent())) {
            finish();
            return;
        }

        TextView tv = (TextView) findViewById(R.id.title);
        tv.setText(textInfo.name);

        String value;
        try {
            value = formatJson(textInfo.getContent());
        } catch (Exception e) {
            value = textInfo.getContent();
        }

        TextView tv_extend = (TextView) findViewById(R.id.tv_extend);
        if (TextUtils.isEmpty(textInfo.getSubtitle())) {
            // An empty subtitle hides the view entirely instead of leaving a blank line.
            tv_extend.setVisibility(View.GONE);
        } else {
            tv_extend.setText(textInfo.getSubtitle());
        }

        TextView tv2 = (TextView) findViewById(R.id.codeView);
        tv2.setText(value);
    }

    /**
     * Parses the string into a Gson tree and writes it back with pretty printing, so valid JSON
     * gains line breaks and indentation.
     */
    public static String formatJson(String json) throws Exception {
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        JsonParser jp = new JsonParser();
        JsonElement je = jp.parse(json);
        return gson.toJson(je);

    }

}
