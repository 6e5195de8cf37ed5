package com.jalvotra.caimibbssdk.app.activity;

import com.jalvotra.caimibbssdk.R;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvotra.caimibbssdk.base.BBSBaseActivity;
import com.jalvotra.caimibbssdk.widget.AtEditView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

import com.android.volley.Response;
import com.jalvotra.caimibbssdk.app.fragment.BBSMainFragment;
import com.jalvotra.caimibbssdk.data.BBSForumData;
import com.jalvotra.caimibbssdk.data.BBSPlates;
import com.jalvotra.caimibbssdk.data.BBSSubjectData;
import com.jalvotra.caimibbssdk.data.BBSSubjectDataList;
import com.jalvotra.caimibbssdk.network.BBSNetError;
import com.jalvotra.caimibbssdk.network.BBSRemoteClient;
import com.jalvotra.caimibbssdk.utils.AttachmentManager;
import com.jalvotra.caimibbssdk.utils.BBSUIHelper;
import com.jalvotra.caimibbssdk.utils.BStore;
import com.jalvotra.caimibbssdk.utils.BitmapScaler;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.wacvolley.toolbox.WacError;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;

public class BBSPostActivity extends BBSBaseActivity {

    private int               pageType                      = 1;
    private String            platesId                       = "";
    private String            content                      = "";
    private String            title                       = "";
    private ArrayList<String> photoPaths;
    private TextView          rightMenuView;
    private String            photoFileName;
    private String            forumId                      = "";
    private String            forumName                    = "";
    private ArrayList<BBSSubjectData> forumList;
    private ArrayList<BBSSubjectData> bookForumList;
    private File              photoFile;
    private HashMap<String, BBSSubjectData> forumMap;
    private EditText          titleEdit;
    private AtEditView        contentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbs_posting_activity);
        // readPageType must run before initViews, because every init step branches on pageType. On
        // an unknown type it calls finish(), but onCreate still goes on to initViews with pageType
        // left at its default of 1.
        readPageType();
        initViews();
    }

    public void readPageType() {
        int type = getIntent().getIntExtra("page_type", -1);

        if (type != 1 && type != 2
                && type != 3
                && type != 4
                && type != 5
                && type != 6) {
            BBSUIHelper.showToast(this.getApplicationContext(),
                    this.getString(R.string.bbs_failure));
            finish();
        }
        else {
            pageType = type;
            if (pageType == 2) {// 该类型不能选择版块
                findViewById(R.id.llForumChoose).setVisibility(View.GONE);
            }

            // Types 1 and 2 are folded into 6 here, so later code only ever sees 3, 4, 5 or 6.
            // Type 2 still differs because its forum chooser row was hidden just above, before the
            // folding.
            if (pageType == 1
                    || pageType == 2) {
                pageType = 6;
            }
        }
    }

    private void initViews() {
        initTitleBar();
        initBottomBar();
        initContentViews();
    }

    private void initTitleBar() {
        View back = findViewById(R.id.llBack);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);

        findViewById(R.id.ivMenu0).setVisibility(View.GONE);
        findViewById(R.id.ivMenu1).setVisibility(View.GONE);

        rightMenuView = (TextView) findViewById(R.id.tvMenu0);
        rightMenuView.setVisibility(View.VISIBLE);
        rightMenuView.setOnClickListener(this);

        // In discussion mode the title field starts hidden and appears only once a forum is
        // chosen.
        if (pageType == 6) {
            findViewById(R.id.etTitle).setVisibility(View.GONE);
            TextView title = (TextView) findViewById(R.id.tvTitle);
            title.setVisibility(View.VISIBLE);
            title.setText(getString(R.string.bbs_txtPostDiscuss));
        }
        else if (pageType == 3
                || pageType == 4) {
            findViewById(R.id.tabSwitch).setVisibility(View.GONE);
            TextView title = (TextView) findViewById(R.id.tvTitle);
            title.setVisibility(View.VISIBLE);
            title.setText(getString(R.string.bbs_txtReplay));
        }
        else if (pageType == 5) {
            findViewById(R.id.tabSwitch).setVisibility(View.GONE);
            TextView title = (TextView) findViewById(R.id.tvTitle);
            title.setVisibility(View.VISIBLE);
            title.setText(getString(R.string.bbs_txtShare));
        }

        refreshPostButton();
    }

    private void initBottomBar() {
        if (pageType == 6) {
            findViewById(R.id.llPhotoBottomBar).setVisibility(View.VISIBLE);
            findViewById(R.id.divider).setVisibility(View.VISIBLE);
            findViewById(R.id.ivAt).setOnClickListener(this);
            findViewById(R.id.llPhotoBottomBar).setOnClickListener(this);
        }
        else {
            findViewById(R.id.llPhotoBottomBar).setVisibility(View.GONE);
            findViewById(R.id.ivAt).setVisibility(View.GONE);
            findViewById(R.id.divider).setVisibility(View.GONE);
        }
        if (pageType == 4) {
            findViewById(R.id.ivAt1).setOnClickListener(this);
            findViewById(R.id.llShareAndReply).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tvShareAndReply))
                    .setText(getString(R.string.bbs_txtReplyAndShare));
            findViewById(R.id.divider).setVisibility(View.VISIBLE);
        }
        else if (pageType == 5) {
            findViewById(R.id.ivAt1).setOnClickListener(this);
            findViewById(R.id.llShareAndReply).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tvShareAndReply))
                    .setText(getString(R.string.bbs_txtShareAndReply));
            findViewById(R.id.divider).setVisibility(View.VISIBLE);
        }
        else if (pageType == 3) {
            findViewById(R.id.llShareAndReply).setVisibility(View.GONE);
            findViewById(R.id.divider).setVisibility(View.VISIBLE);
            findViewById(R.id.llPhotoBottomBar).setVisibility(View.VISIBLE);
            findViewById(R.id.llPhotoBottomBar).setOnClickListener(this);

            findViewById(R.id.ivAt).setVisibility(View.VISIBLE);
            findViewById(R.id.ivAt).setOnClickListener(this);
        }
        else {
            findViewById(R.id.ivAt).setVisibility(View.GONE);
            findViewById(R.id.llShareAndReply).setVisibility(View.GONE);
        }
    }

    private void initContentViews() {
        titleEdit = (EditText) findViewById(R.id.etTitle);
        titleEdit.addTextChangedListener(new InputWatcher(true));

        contentEdit = (AtEditView) findViewById(R.id.etContent);
        // An at-mention passed in by the caller is placed in the content before the listeners are
        // attached.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("auto_at"))) {
            contentEdit.insertAt(getIntent().getStringExtra("auto_at"), true);
        }
        
        // A typed @ opens the picker; the name picked is put after that @.
        contentEdit.setmAtListener(() -> startActivityForResult(new Intent(this, BBSAtActivity.class),
                BBSUIHelper.REQUEST_CODE_WEIBO));
        contentEdit.addTextChangedListener(new InputWatcher(false));

        initPostViews();
    }

    private void initPostViews() {
        if (pageType == 6) {
            // forumMap is checked here while onClick checks forumList. Both are set together in
            // setForumList.
            if (forumMap == null || forumMap.isEmpty()) {
                loadForumList();
            }
            if (bookForumList == null) {
                loadBookForums();
            }
            if (!TextUtils.isEmpty(getIntent().getStringExtra("plates_id"))) {
                forumId = getIntent().getStringExtra("plates_id");
            }
            findViewById(R.id.llPostThread).setVisibility(View.VISIBLE);
            findViewById(R.id.llPostWeibo).setVisibility(View.GONE);
            findViewById(R.id.llForumChoose).setOnClickListener(this);
            contentEdit.setHint(R.string.bbs_txtPostContentHint);
        }
        else if (pageType == 3
                || pageType == 4) {
            findViewById(R.id.llPostThread).setVisibility(View.VISIBLE);
            findViewById(R.id.llPostWeibo).setVisibility(View.GONE);
            findViewById(R.id.llForumTitle).setVisibility(View.GONE);
            contentEdit.setHint(R.string.bbs_txtReplyHint);
        }
        else if (pageType == 5) {
            findViewById(R.id.llPostThread).setVisibility(View.VISIBLE);
            findViewById(R.id.llPostWeibo).setVisibility(View.GONE);
            findViewById(R.id.llForumTitle).setVisibility(View.GONE);
            contentEdit.setHint(R.string.bbs_txtPostWeiboContentHint);
        }
    }

    private void refreshPhotoNum() {
        TextView photoNum = (TextView) findViewById(R.id.tvPhotoNum);
        if (photoNum != null) {
            if ("0".equals(photoNum.getText().toString())) {
                photoNum.setVisibility(View.GONE);
            }
            else {
                photoNum.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showPhotoNum(int num) {
        TextView photoNum = (TextView) findViewById(R.id.tvPhotoNum);
        if (photoNum != null) {
            // Zero or fewer photos hides the badge instead of showing "0".
            if (num > 0) {
                photoNum.setText(String.valueOf(num));
                photoNum.setVisibility(View.VISIBLE);
            }
            else {
                photoNum.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.llBack) {// 回退事件
            hideKeyboard();
            onBackPressed();
        }
        else if (checkNetwork(getApplicationContext())) {
            if (id == R.id.llPhotoBottomBar) {
                hideKeyboard();
                // If there are photos already, the existing set is edited. Otherwise a new photo
                // is picked.
                if (photoPaths != null && photoPaths.size() > 0) {
                    Intent i = BBSUIHelper.newIntentFor(BBSPostActivity.this,
                            BBSEditPictureActivity.class);
                    i.putExtra("extra-new-add", false);
                    this.startActivityForResult(i,
                            BBSUIHelper.REQUEST_CODE_111);
                }
                else {
                    pickPhoto();
                }
            }
            else if (id == R.id.llForumChoose) {
                hideKeyboard();
                if (forumList == null || forumList.isEmpty()) {
                    loadForumList();
                }
                if (bookForumList == null) {
                    loadBookForums();
                }
                // openForumChooser does nothing until both lists are set. A tap before that only
                // starts the loads, and a later tap opens the chooser.
                openForumChooser();
            }
            else if (id == R.id.tvMenu0) {
                hideKeyboard();
                tryPost();
            }
            else if (id == R.id.ivAt || id == R.id.ivAt1) {
                startActivityForResult(
                        new Intent(BBSPostActivity.this, BBSAtActivity.class),
                        BBSUIHelper.REQUEST_CODE_112);
            }
            // The base handler runs after the local handling, and only when the network check
            // passed.
            super.onClick(v);
        }
    }

    private void pickPhoto() {
        BBSUIHelper.showTakePicDialog(this, (dialog, which) -> {
            // Item 0 takes a photo into a new file, item 1 picks one from the gallery.
            if (which == 0) {
                photoFileName = BBSUIHelper.createImageFileName();
                BBSUIHelper.captureImageFromActivity(this, BBSUIHelper.getPhotoFile(this, photoFileName),
                        BBSUIHelper.REQUEST_CODE_CAPTURE);
            } else {
                BBSUIHelper.pickImageFromActivity(this, BBSUIHelper.REQUEST_CODE_PICK_IMAGE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The at-picker and forum chooser answer with their own result codes (332, 150, 152), not
        // RESULT_OK, so they are handled in this branch along with cancellations.
        if (resultCode != RESULT_OK) {
            // A cancelled camera leaves an empty reserved file and a pending attachment. Both are
            // discarded. A failed delete is only reported, so the flow continues.
            if (requestCode == BBSUIHelper.REQUEST_CODE_CAPTURE) {
                AttachmentManager manager = AttachmentManager
                        .getInstance(BBSPostActivity.this);
                manager.clear();
                if (!TextUtils.isEmpty(photoFileName)) {
                    photoFile = BBSUIHelper.getPhotoFile(
                            BBSPostActivity.this, photoFileName);
                    if (photoFile != null && photoFile.exists()
                            && !photoFile.delete()) {
                        SDKManager.getInstance().getUpdater().logError(
                                new RuntimeException(
                                        "BBSPostActivity delete photo file error!"));
                    }
                }
            }
            else if (requestCode == BBSUIHelper.REQUEST_CODE_WEIBO
                    && resultCode == 332) {
                // With result 332, data is read without a null check, so those screens must always
                // return an Intent.
                String atName = data
                        .getStringExtra(BBSAtActivity.atNameKey);

                if (!TextUtils.isEmpty(atName)
                        && contentEdit.isFocused()) {
                    contentEdit.insertAt(atName, false);
                }
            }
            else if (requestCode == BBSUIHelper.REQUEST_CODE_112
                    && resultCode == 332) {
                String atName = data
                        .getStringExtra(BBSAtActivity.atNameKey);

                // The name is inserted only if the content field has focus. Otherwise the pick is
                // dropped.
                if (!TextUtils.isEmpty(atName)
                        && contentEdit.isFocused()) {
                    contentEdit.insertAt(atName, true);
                }
            }
            else if (requestCode == BBSUIHelper.REQUEST_CODE_113) {
                switch (resultCode) {
                    case 150:
                        BBSSubjectData item = (BBSSubjectData) data.getBundleExtra(
                                "RequestBundle").getSerializable(
                                "RequestBundleMid");
                        // A group with no parentId clears forumId and sets only forumName. A
                        // non-group item sends its id alone, with forumName cleared to null.
                        if (item.hasChildren) {
                            if (item.parent != null) {
                                forumId = item.id;
                            }
                            else {
                                forumId = "";
                            }
                            forumName = item.typeId;
                        }
                        else {
                            forumId = item.id;
                            forumName = null;
                        }

                        ((TextView) findViewById(R.id.tvForumName))
                                .setText(item.getName());
                        // Choosing a forum reveals the title field, which makes the title required
                        // and switches post() to postNewThread.
                        if (findViewById(R.id.etTitle).getVisibility() != View.VISIBLE) {
                            findViewById(R.id.etTitle).setVisibility(View.VISIBLE);
                            findViewById(R.id.etTitle).requestFocus();
                        }
                        refreshPostButton();
                        break;
                    // Clearing the forum hides the title field again, so the button check and
                    // post() fall back to the title-less postThread path.
                    case 152:
                        forumId = "";
                        forumName = "";
                        ((TextView) findViewById(R.id.tvForumName))
                                .setText("");
                        findViewById(R.id.etContent).requestFocus();

                        findViewById(R.id.etTitle).setVisibility(View.GONE);
                        refreshPostButton();
                        break;
                    default:
                        break;
                }
            }
        }
        else {
            AttachmentManager manager = AttachmentManager.getInstance(this);
            if (requestCode == BBSUIHelper.REQUEST_CODE_PICK_IMAGE) {
                // A gallery pick gets a fresh file name. The attachment is registered under it
                // before the picked image is copied into that file.
                photoFileName = BBSUIHelper.createImageFileName();
                photoFile = BBSUIHelper.getPhotoFile(
                        this, photoFileName);
                // Create Attachment
                manager.clear();
                manager.addAttachment("0", photoFileName, "-1");
                manager.setType(1);

                Uri uri = data.getData();
                // The editor opens only if the copy succeeded. On failure, the attachment stays
                // registered and no message is shown.
                if (BBSUIHelper.copyUriToFile(this, uri, photoFileName)) {
                    Intent i = BBSUIHelper.newIntentFor(BBSPostActivity.this,
                            BBSEditPictureActivity.class);
                    i.putExtra("extra-new-add", true);
                    this.startActivityForResult(i,
                            BBSUIHelper.REQUEST_CODE_111);
                }
            }
            else if (requestCode == BBSUIHelper.REQUEST_CODE_CAPTURE) {
                // Create Attachment
                manager.clear();
                // The camera path reuses photoFileName chosen before the camera was opened. It is
                // saved in onSaveInstanceState so it survives the activity being recreated while
                // the camera runs.
                manager.addAttachment("0", photoFileName, "1");
                manager.setType(1);

                File file = BBSUIHelper.getPhotoFile(
                        this, photoFileName);
                // A RESULT_OK from the camera does not guarantee a file was written, so existence
                // is checked before scaling and editing.
                if (file.exists() && file.isFile()) {// 判断是否已经生成了图片；
                    BitmapScaler.scale(file.getAbsolutePath());
                    Intent i = BBSUIHelper.newIntentFor(BBSPostActivity.this,
                            BBSEditPictureActivity.class);
                    i.putExtra("extra-new-add", true);
                    this.startActivityForResult(i,
                            BBSUIHelper.REQUEST_CODE_111);
                }
                else {
                    BBSUIHelper.showToast(this.getApplicationContext(),
                            getString(R.string.bbs_callCameraFaild));
                }
            }
            else if (requestCode == BBSUIHelper.REQUEST_CODE_111) {
                // photoPaths is taken from the shared attachment store after editing. Its size
                // drives the badge and decides whether the photo bar opens the editor or the
                // picker.
                photoPaths = manager.getPhotoPaths();
                // Refresh photo count
                showPhotoNum(photoPaths != null ? photoPaths.size() : 0);
            }
        }
    }

    private void refreshPostButton() {
        boolean canPost;
        if (pageType == 6) {
            canPost = isContentValid(content);
            // The title and forum rules apply only while the title field is shown. A plain
            // discussion post needs only valid content.
            if (findViewById(R.id.etTitle).getVisibility() != View.GONE) {
                canPost &= isTitleValid(title) && hasForumSelected();
            }
        }
        else {
            canPost = isContentNotEmpty(content);
        }

        if (canPost) {
            rightMenuView.setTextColor(getResources().getColor(
                    R.color.bbs_white));
            rightMenuView.setEnabled(true);
        }
        else {
            rightMenuView.setTextColor(getResources().getColor(
                    R.color.bbs_lightTitleBar));
            rightMenuView.setEnabled(false);
        }
    }

    private boolean isTitleValid(String title) {
        // Titles can be 1 to 18 characters. 18 passes and 19 fails.
        return !TextUtils.isEmpty(title) && title.length() <= 18;
    }

    private boolean isContentValid(String content) {
        // Content must be 10 to 29999 characters. For example, 9 chars fails, 10 passes, 29999
        // passes and 30000 fails.
        return !TextUtils.isEmpty(content) && content.length() >= 10 &&
                content.length() < 30000;
    }

    private boolean isContentNotEmpty(String content) {
        return !TextUtils.isEmpty(content);
    }

    private boolean hasForumSelected() {
        // Either field is enough, because a top-level group sets only forumName and a non-group
        // item sets forumId while nulling forumName.
        return !TextUtils.isEmpty(forumId) || !TextUtils.isEmpty(forumName);
    }

    private void tryPost() {
        // 判断输入内容是否合法
        if (!(pageType == 1 && !isContentValid(content))
                && !(pageType == 2 && !(isContentValid(content) || isTitleValid(title)))
                && !((pageType == 3
                || pageType == 4
                || pageType == 5) && !isContentNotEmpty(content))) {
            post();
        }
    }

    private void post() {
        // If showLoading returns false, nothing is sent and the button stays as it was.
        if (showLoading(this)) // 是否更新进度条
        {
            if (pageType == 6) {
                // The title field's visibility decides the request. If it is hidden, no forum is
                // chosen and postThread is sent. If it is shown, a forum was picked and
                // postNewThread carries the title and forum.
                if (findViewById(R.id.etTitle).getVisibility() == View.GONE) {
                    postThread();
                }
                else {
                    postNewThread();
                }
            }
            else if (pageType == 3) {
                replyWithQuote();
            }
            else if (pageType == 4) {
                // The checkbox decides whether the weibo reply is also posted to the forum.
                replyWeibo(((CheckBox) findViewById(R.id.cbShareAndReply))
                        .isChecked());
            }
            else if (pageType == 5) {
                forwardWeibo(((CheckBox) findViewById(R.id.cbShareAndReply))
                        .isChecked());
            }
        }
    }

    private void forwardWeibo(boolean postToForum) {
        String weiboId = getIntent().getStringExtra("thread_weibo_id");
        BBSRemoteClient.getInstance(this)
                .forwardWeibo(weiboId, content, postToForum, response -> onPostSucceed(), postErrorListener);
    }

    private void replyWeibo(boolean postToForum) {
        String weiboId = getIntent().getStringExtra("thread_weibo_id");
        BBSRemoteClient.getInstance(this)
                .replyWeibo(weiboId, content, postToForum, response -> onPostSucceed(), postErrorListener);
    }

    private void replyWithQuote() {
        // A quoted reply reads the thread id from the same extra the weibo paths use for the weibo
        // id.
        String threadId = getIntent().getStringExtra("thread_weibo_id");
        String postId = getIntent().getStringExtra("thread_repquote_id");
        AttachmentManager manager = AttachmentManager
                .getInstance(BBSPostActivity.this);

        BBSRemoteClient.getInstance(this)
                .replyThreadWithImages(threadId, content, postId, manager.getPhotoPaths(), response -> onPostSucceed(), postErrorListener);
    }

    private void postThread() {
        AttachmentManager manager = AttachmentManager
                .getInstance(BBSPostActivity.this);
        BBSRemoteClient.getInstance(this)
                .createWeiboWithImages(content, manager.getPhotoPaths(), response -> onPostSucceed(), postErrorListener);
    }

    private void postNewThread() {
        AttachmentManager manager = AttachmentManager
                .getInstance(BBSPostActivity.this);
        BBSRemoteClient.getInstance(this)
                .createThreadWithImages(title, forumId, forumName, content, manager.getPhotoPaths(), response -> onPostSucceed(), postErrorListener);
    }

    private void loadBookForums() {
        BBSRemoteClient.getInstance(this.getApplicationContext())
                .fetchPlates(response -> setBookForums(response.getForums()), null);
    }

    private void setBookForums(ArrayList<BBSForumData> data) {
        // An empty or missing result leaves bookForumList null, so the chooser stays closed and
        // the next tap retries the load.
        if (data == null || data.isEmpty()) {
            return;
        }

        // partitionForums receives the sorted list. Forum id "0" and unbooked entries are left out
        // of the choices.
        Collections.sort(data);// 对版块进行排序；

        ArrayList<BBSForumData> items = BBSMainFragment.sortMovedLast(data);
        bookForumList = new ArrayList<BBSSubjectData>();
        for (BBSForumData item : items) {
            if (item.isMyBook && !item.forumId.equals("0")) {
                bookForumList.add(new BBSSubjectData(item.forumId, item.name, false, false, false));
            }
        }
    }

    /**
     * 加载版块信息
     */
    private void loadForumList() {
        // The cached JSON is used first. An empty cache or a parse failure falls back to a network
        // load.
        String data = BStore.getInstance().getString("subject_data", "");
        ArrayList<BBSSubjectData> forums = null;

        if (!TextUtils.isEmpty(data)) {
            try {
                forums = BBSSubjectData.parseList(new JSONArray(data));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (forums != null) {
            applyForumList(forums);
        }
        else {
            // The request is sent only when showLoading returns true. Otherwise the list stays
            // unset.
            if (showLoading(this)) {
                BBSRemoteClient.getInstance(this)
                        .fetchForumList(response -> {
                            dismissLoading();
                            applyForumList(response.getSubjectDatas());
                        }, postErrorListener);
            }
        }
    }

    private void setForumList(ArrayList<BBSSubjectData> data) {
        forumList = data;
        forumMap = BBSSubjectData.toIdMap(data);

        // The forum from the "plates_id" extra is applied only the first time a list arrives.
        // Later reloads do not override a forum the user chose.
        if (TextUtils.isEmpty(platesId)) {
            platesId = getIntent().getStringExtra("plates_id");
            TextView tvTitle = ((TextView) findViewById(R.id.tvForumName));
            // A known id preselects the forum and shows the title field. An unknown id hides the
            // title and clears the forum, giving a plain discussion post.
            if (forumMap.get(platesId) != null) {
                findViewById(R.id.etTitle).setVisibility(View.VISIBLE);

                BBSSubjectData item = forumMap.get(platesId);
                tvTitle.setText(item.getName());
                if (item.hasChildren) {
                    if (item.parent != null) {
                        forumId = item.id;
                    }
                    forumName = item.typeId;
                }
                else {
                    forumId = item.id;
                    forumName = null;
                }
                refreshPostButton();

            }
            else {
                findViewById(R.id.etTitle).setVisibility(View.GONE);
                forumName = "";
                forumId = "";
            }
        }
    }

    /**
     * 应用论坛列表数据
     * 
     * @param forumList
     *            版块列表
     */
    private void applyForumList(ArrayList<BBSSubjectData> forumList) {
        setForumList(forumList);
    }

    private void openForumChooser() {
        if (forumList == null || forumList.isEmpty()
                || bookForumList == null) {
            return;
        }

        ArrayList<BBSSubjectData> allDatas = new ArrayList<BBSSubjectData>();
        for (BBSSubjectData item : forumList) {
            // Every forum is offered. The booked-forum list is passed separately.
            allDatas.add(item);
        }

        Intent intent = new Intent(BBSPostActivity.this,
                BBSChoosePostForumActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ExtraBundleAllDatas", allDatas);
        bundle.putSerializable("ExtraBundleBookDatas", bookForumList);
        intent.putExtra("ExtraBundle", bundle);
        // The current id is sent only while a forum is selected, which is when the title field is
        // shown.
        if (findViewById(R.id.etTitle).getVisibility() != View.GONE) {
            intent.putExtra("ExtraForumID", forumId);
        }
        startActivityForResult(intent,
                BBSUIHelper.REQUEST_CODE_113);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The lists are emptied and released. Attachments themselves are cleared in finish().
        if (forumList != null) {
            forumList.clear();
            forumList = null;
        }

        if (photoPaths != null) {
            photoPaths.clear();
            photoPaths = null;
        }
    }

    private void onPostSucceed() {
        dismissLoading();

        BBSUIHelper.showToast(this, getString(R.string.bbs_SendSucceed));
        // The result is set before finish() so the caller sees RESULT_OK, and the main list is
        // flagged to reload.
        setResult(RESULT_OK);

        BBSMainFragment.setNeedReloadPages(true);

        finish();
    }

    private final WacErrorListener postErrorListener = new WacErrorListener() {
        @Override
        public void onErrorResponse(WacError error) {
            dismissLoading();
            BBSNetError.handleError(BBSPostActivity.this, error);
        }
    };

    /**
     * Keeps the title or the content as typed and the post button in step with them.
     */
    private class InputWatcher implements TextWatcher {
        private final boolean isTitle;

        InputWatcher(boolean isTitle) {
            this.isTitle = isTitle;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (isTitle) {
                title = s.toString();
            } else {
                content = s.toString();
            }
            refreshPostButton();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Without this, a recreated activity would not know which file the camera was writing, and
        // the camera result could not find the photo.
        outState.putString("file_name", photoFileName);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        photoFileName = savedInstanceState.getString("file_name");
    }

    @Override
    public void finish() {
        // The attachment store is shared through getInstance. It is cleared on every exit, whether
        // by back or after a successful post, so the next post starts with no photos.
        super.finish();

        // 清除发帖/微博中间数据
        AttachmentManager.getInstance(this).clear();
        BBSUIHelper.clearPhotoDirectory(this);
    }
}
