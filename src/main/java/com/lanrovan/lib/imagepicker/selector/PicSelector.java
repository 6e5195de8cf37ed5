/*
 * Keeps the selection in PicRecyclerViewAdapter while a folder list switches which album fills the
 * four-column grid. The adapter reports count changes through onSelectedCountChanged. A photo tap
 * opens PicExhibition with copies of the album and the selection, and a confirmed result replaces
 * the adapter's selection. Done returns a copy of the adapter's paths.
 */
package com.lanrovan.lib.imagepicker.selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrovan.lib.imagepicker.ImagePicker;
import com.lanrovan.lib.imagepicker.R;
import com.lanrovan.lib.imagepicker.adapter.PicFolderAdapter;
import com.lanrovan.lib.imagepicker.adapter.PicRecyclerViewAdapter;
import com.lanrovan.lib.imagepicker.model.PicFolderInfo;
import com.lanrovan.lib.imagepicker.utils.DeviceUtils;
import com.lanrovan.lib.imagepicker.utils.PicTools;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks photos from the device's albums: a grid of one album's photos (all photos first), up to
 * "ExtraSelectNumMax" of them, starting from "ExtraSelectData". A tap on a photo opens it in
 * PicExhibition. "Done" returns the chosen paths as "ExtraSelectPicList".
 */
public class PicSelector extends Activity implements PicRecyclerViewAdapter.OnPicSelectListener {
    /**
     * Request code that ties onActivityResult back to the PicExhibition launch.
     */
    private static final int REQUEST_EXHIBITION = 1;

    private PicRecyclerViewAdapter picAdapter;
    private PicFolderAdapter folderAdapter;
    private List<PicFolderInfo> folders;
    private int selectNumMax;
    private TextView doneView;
    private TextView folderView;
    private ListView folderList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_activity_pic_selector);
        // When the extra is missing this defaults to 1, unlike PicExhibition's 0.
        selectNumMax = getIntent().getIntExtra("ExtraSelectNumMax", 1);

        picAdapter = new PicRecyclerViewAdapter(this, selectNumMax, DeviceUtils.getScreenWidth(this));
        ArrayList<String> selected = getIntent().getStringArrayListExtra("ExtraSelectData");
        // Copied so changes made here don't reach the caller's intent list; a missing list starts
        // an empty selection.
        picAdapter.setSelectedPaths(selected == null ? new ArrayList<String>() : new ArrayList<String>(selected));
        picAdapter.setListener(this);
        RecyclerView picGrid = (RecyclerView) findViewById(R.id.p_rv_pics);
        picGrid.setLayoutManager(new GridLayoutManager(this, 4));
        picGrid.setAdapter(picAdapter);

        doneView = (TextView) findViewById(R.id.p_tv_done);
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("ExtraSelectPicList",
                        new ArrayList<String>(picAdapter.getSelectedPaths())));
                finish();
            }
        });
        findViewById(R.id.p_tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Folders are loaded once here, and folder index 0 is the first album shown.
        folders = PicTools.loadPicFolders(this);
        folderAdapter = new PicFolderAdapter(this);
        folderAdapter.setFolders(folders);
        folderList = (ListView) findViewById(R.id.p_lv_folders);
        folderList.setAdapter(folderAdapter);
        folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list hides after a pick, so a tap on the folder name must reopen it.
                showFolder(position);
                folderList.setVisibility(View.GONE);
            }
        });
        folderView = (TextView) findViewById(R.id.p_tv_folder);
        folderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                folderList.setVisibility(folderList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        // Without folders the grid stays empty and showFolder is never called, since it would
        // index an empty list.
        if (folders != null && folders.size() > 0) {
            showFolder(0);
        }
        // Sets the done text for the starting selection, which no change callback has reported
        // yet.
        onSelectedCountChanged(picAdapter.getSelectedPaths().size());
    }

    /**
     * Order matters for onImageClick: it later reads the folder adapter's selected position to
     * find the album behind a tapped index.
     */
    private void showFolder(int position) {
        folderAdapter.setSelectedPosition(position);
        picAdapter.setImages(folders.get(position).getPics());
        picAdapter.notifyDataSetChanged();
        folderView.setText(folders.get(position).getName());
    }

    @Override
    public void onSelectedCountChanged(int currentSelectCount) {
        doneView.setText(getString(R.string.p_done_count, currentSelectCount, selectNumMax));
    }

    @Override
    public void onImageClick(int pos) {
        // pos is passed as the start index into this album's paths, so it must index the folder
        // chosen in the folder adapter.
        List<String> paths = folders.get(folderAdapter.getSelectedPosition()).getPicPaths();
        ImagePicker.startExhibition(this, new ArrayList<String>(paths),
                new ArrayList<String>(picAdapter.getSelectedPaths()), selectNumMax, pos, REQUEST_EXHIBITION);
    }

    /** The photo screen hands back the selection as changed there. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Leaving PicExhibition through back finishes without setResult, which returns
        // RESULT_CANCELED, so changes made there are dropped; only Done updates the selection.
        if (requestCode == REQUEST_EXHIBITION && resultCode == RESULT_OK && data != null) {
            ArrayList<String> selected = data.getStringArrayListExtra("ExtraSelectPicList");
            if (selected != null) {
                // The returned list replaces the adapter's selection, and the count is taken from
                // it directly.
                picAdapter.updateSelectedPaths(selected);
                onSelectedCountChanged(selected.size());
            }
        }
    }
}
