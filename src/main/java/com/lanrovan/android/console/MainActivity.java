/*
 * Lists the names from ConsoleSDK and, on a tap, picks the detail screen from the type of the
 * registered info.
 */
package com.lanrovan.android.console;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrovan.android.console.vo.ListInfo;

/**
 * The console's first screen, opened from ShakeService's button: the names registered with
 * ConsoleSDK. A name opens ConsoleListActivity or ConsoleTextActivity with it as "index".
 */
public class MainActivity extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_console_list);
        ((TextView) findViewById(R.id.title)).setText(R.string.console_title);
        setListAdapter(new ArrayAdapter<String>(this, R.layout.console_list_item_2, R.id.tv_name,
                ConsoleSDK.getInstance().getInfoNames()));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The adapter holds the names, so the row's item is the name itself.
        String name = (String) l.getItemAtPosition(position);
        // Anything that is not a ListInfo goes to the text screen, including a null result from
        // getInfo.
        boolean isList = ConsoleSDK.getInstance().getInfo(name) instanceof ListInfo;
        Intent intent = new Intent(this, isList ? ConsoleListActivity.class : ConsoleTextActivity.class);
        // The extra carries the name itself, not the position.
        intent.putExtra("index", name);
        startActivity(intent);
    }
}
