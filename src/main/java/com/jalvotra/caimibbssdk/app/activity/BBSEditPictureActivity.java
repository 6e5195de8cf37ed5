/*
 * Lets the user review, add and delete the pictures attached to a post. Two lists drive it:
 * attachments, loaded from the AttachmentManager store, and imgStates, with one entry per picture
 * shown. Each state is matched to an attachment by comparing its file name with getUrl(). Taking
 * or picking a photo writes a file, registers it in the store under the next numeric key and
 * appends a state; setupGallery then rebuilds the gallery and the thumbnail slots. Deletion, the
 * confirm button and the back dialog prune attachments against imgStates, and removeAttachment
 * shifts the store's keys down after each removal.
 */
package com.jalvotra.caimibbssdk.app.activity;

import com.jalvotra.caimibbssdk.R;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.jalvotra.caimibbssdk.base.BBSBaseActivity;
import com.jalvotra.caimibbssdk.data.BBSAttachment;
import com.jalvotra.caimibbssdk.widget.ZoomGallery;

import java.io.File;
import java.util.ArrayList;

import com.jalvotra.caimibbssdk.utils.AttachmentManager;
import com.jalvotra.caimibbssdk.utils.BitmapScaler;
import com.jalvotra.caimibbssdk.widget.GalleryAdapter;
import com.jalvotra.caimibbssdk.widget.GalleryListener;
import com.jalvotra.caimibbssdk.utils.BBSUIHelper;

public class BBSEditPictureActivity extends BBSBaseActivity implements GalleryListener
{
    /**
     * Name of the photo file being captured or picked. It is kept across recreation because the
     * camera result arrives later and looks the file up by this name.
     */
    private String fileName;
    /**
     * Store key for the next picture, read from the store's count just before a file is
     * registered.
     */
    private int fileCount;

    private ArrayList<BBSAttachment> attachments = new ArrayList<BBSAttachment>();
    /**
     * Snapshot of the states taken at opening, compared with imgStates on back to detect changes.
     * It is left empty when the screen opens to add a picture.
     */
    private ArrayList<ImgState> originalStates = new ArrayList<ImgState>();
    /**
     * Pictures currently shown, in gallery order. A deleted persisted picture leaves this list but
     * keeps its attachment until the confirm or back path decides what to do with it.
     */
    private ArrayList<ImgState> imgStates = new ArrayList<ImgState>();

    private ZoomGallery gallery;
    private LinearLayout layoutPic;
    private View zoomLayout;
    private View thumbnailsView;
    private View zoomInButton;
    private View zoomOutButton;

    private AttachmentManager attachmentManager;

    // 以下静态方法供外部回调类访问私有成员
    public static int setPendingIndex(BBSEditPictureActivity activity, int index)
    {
        activity.pendingIndex = index;
        return index;
    }

    public static String setFileName(BBSEditPictureActivity activity, String fileName)
    {
        activity.fileName = fileName;
        return fileName;
    }

    public static ArrayList<BBSAttachment> getAttachments(BBSEditPictureActivity activity)
    {
        return activity.attachments;
    }

    public static int setFileCount(BBSEditPictureActivity activity, int fileCount)
    {
        activity.fileCount = fileCount;
        return fileCount;
    }

    public static ArrayList<ImgState> getImgStates(BBSEditPictureActivity activity)
    {
        return activity.imgStates;
    }

    public static ZoomGallery getGallery(BBSEditPictureActivity activity)
    {
        return activity.gallery;
    }

    public static AttachmentManager getAttachmentManager(BBSEditPictureActivity activity)
    {
        return activity.attachmentManager;
    }

    public static String getFileName(BBSEditPictureActivity activity)
    {
        return activity.fileName;
    }

    public static void pruneUnconfirmed(BBSEditPictureActivity activity)
    {
        activity.pruneUnconfirmed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbs_edit_picture);
        setupTitleBar();

        zoomLayout = findViewById(R.id.zoomLayout);

        zoomInButton = findViewById(R.id.zoomin);
        zoomInButton.setOnClickListener(this);

        zoomOutButton = findViewById(R.id.zoomout);
        zoomOutButton.setOnClickListener(this);

        thumbnailsView = findViewById(R.id.imgThumbnails);
        findViewById(R.id.btnDelete).setOnClickListener(this);

        gallery = (ZoomGallery) this.findViewById(R.id.gallery);
        gallery.setSelectedChangeListener(this);
        gallery.setOnClickListener(this);

        layoutPic = (LinearLayout) this.findViewById(R.id.viewPic);

        // loadAttachments fills the list from the store, and syncStates then adds a state for each
        // attachment that has none yet.
        attachmentManager = AttachmentManager.getInstance(this);
        attachmentManager.loadAttachments(attachments);
        ImgState.syncStates(imgStates, attachments);

        // 如果不是新增图片, 则将内存中的图片全视作已持久化
        boolean isNewAdd = getIntent().getBooleanExtra("extra-new-add", false);
        // Example: opened with two stored pictures and no extra flag, both states become persisted
        // and originalStates gets equal copies, so backing out untouched skips the dialog.
        if (!isNewAdd && imgStates != null && !imgStates.isEmpty())
        {
            for (ImgState imgState : imgStates)
            {
                imgState.persisted = 1;

                // A copy, so originalStates holds objects separate from those in imgStates.
                ImgState newImgState = new ImgState(imgState);
                originalStates.add(newImgState);
            }
        }
        setupGallery(0);
    }

    private void setupGallery(final int selectIndex)
    {
        int destSelectIndex = selectIndex;
        // Deleting the first picture passes -1 here, which is clamped to page 0.
        if (destSelectIndex < 0)
            destSelectIndex = 0;

        // With no pictures, a placeholder background replaces the gallery and the zoom buttons are
        // hidden.
        if (imgStates.size() <= 0)
        {
            layoutPic.setVisibility(View.VISIBLE);
            Bitmap bitmap = BBSUIHelper.getDrawableBitmap(R.drawable.bbs_empty_pic);
            Drawable drawable = new BitmapDrawable(getResources(), bitmap);
            layoutPic.setBackgroundDrawable(drawable);
            gallery.setVisibility(View.GONE);
            zoomInButton.setVisibility(View.GONE);
            zoomOutButton.setVisibility(View.GONE);
        }
        else
        {
            layoutPic.setBackgroundDrawable(null);
            layoutPic.setVisibility(View.GONE);
            gallery.setVisibility(View.VISIBLE);
            zoomInButton.setVisibility(View.VISIBLE);
            zoomOutButton.setVisibility(View.VISIBLE);

            // A new adapter is set on every rebuild, and then the requested page is selected.
            GalleryAdapter galleryAdapter = new GalleryAdapter(BBSEditPictureActivity.this);
            gallery.setAdapter(galleryAdapter);
            gallery.selectPage(destSelectIndex);
        }
        // Runs in both branches, so the slots are cleared even when no pictures remain.
        refreshThumbnails();
    }

    private void refreshThumbnails()
    {
        // 抹去以下5个btn原先的图片缩略图
        for (int[] aTakeButtonId : takeButtonId)
        {
            // Every slot's background is cleared and its radio button is rebound before the filled
            // slots are redrawn, so slots past the last picture end up blank.
            thumbnailsView.findViewById(aTakeButtonId[0]).setBackgroundDrawable(null);
            ((RadioButton) thumbnailsView.findViewById(aTakeButtonId[1])).setOnClickListener(this);
        }

        int size = imgStates.size();
        int btnIndex = 0;
        // Slots map to states by position: state i draws into slot i, and only the slot at the
        // gallery's selected index stays checked.
        for (int i = 0; i < size; i++)
        {
            View btnThumbnails = thumbnailsView.findViewById(takeButtonId[btnIndex][0]);

            String imgFileName = imgStates.get(i).fileName;
            for (BBSAttachment attachment : attachments)
            {
                // The attachment is found by comparing its URL with the state's file name; a state
                // with no match leaves its slot blank.
                if (!imgFileName.equals(attachment.getUrl()))
                    continue;

                Bitmap bm = attachment.loadBitmap();
                // A missing or zero-height bitmap falls back to the placeholder image.
                if(bm==null||bm.getHeight()<=0){
                	bm = BBSUIHelper.getDrawableBitmap(R.drawable.bbs_empty_pic);
                }
                Drawable draw = new BitmapDrawable(bm);
                btnThumbnails.setBackgroundDrawable(draw);
                break;
            }

            ((RadioButton) thumbnailsView.findViewById(takeButtonId[btnIndex][1])).setChecked(gallery
                    .getSelectIndex() == i);

            btnIndex++;
        }
    }

    @Override
    public void onGalleryChanged(ZoomGallery gallery, int index)
    {
        refreshThumbnails();
    }

    /**
     * Each pair holds a thumbnail container id and the id of its radio button, one pair per slot.
     */
    private int[][] takeButtonId = new int[][] { { R.id.layoutTake1, R.id.btnTake1 },
            { R.id.layoutTake2, R.id.btnTake2 }, { R.id.layoutTake3, R.id.btnTake3 },
            { R.id.layoutTake4, R.id.btnTake4 }, { R.id.layoutTake5, R.id.btnTake5 }, };

    /**
     * Index of the picture most recently deleted.
     */
    private int pendingIndex;

    @Override
    public void onClick(View v)
    {
        final int id = v.getId();
        if (id == R.id.ivMenu1)
        {
            // The confirm button in the title bar.
            discardUnused();
        }
        else if (id == R.id.gallery)
        {
            // Tapping the gallery image shows or hides the zoom controls and the thumbnail strip.
            toggleChrome();
        }
        else if (id == R.id.btnDelete)
        {
            if (imgStates == null || imgStates.isEmpty())
                return;

            pendingIndex = gallery.getSelectIndex();
            // The state is always removed; a persisted picture's attachment and file stay until
            // the confirm or back path runs.
            ImgState imgState = imgStates.remove(pendingIndex);
            if (imgState.persisted == 0) // 未持久化则直接移除
            {
                for (int i = 0; i < attachments.size(); i++)
                {
                    if (imgState.fileName.equals(attachments.get(i).getUrl()))
                    {
                        removeAttachment(i);
                        break;
                    }
                }
            }

            // Selects the page before the deleted one; for example, deleting index 2 of three
            // pictures selects index 1.
            setupGallery(pendingIndex - 1);
        }
        else if (id == R.id.zoomin)
        {
            if (gallery != null)
                gallery.settleScroll();
        }
        else if (id == R.id.zoomout)
        {
            if (gallery != null)
                gallery.settlePage();
        }
        else if (id == R.id.btnTake1 || id == R.id.btnTake2 || id == R.id.btnTake3 || id == R.id.btnTake4
                || id == R.id.btnTake5)
        {
            int btnIndex = 0;
            // Finds which slot was tapped by matching the radio button id; the id check above
            // guarantees a match.
            for (int i = 0; i < takeButtonId.length; i++)
            {
                if (v.getId() == takeButtonId[i][1])
                {
                    btnIndex = i;
                    break;
                }
            }

            // 该缩略图已有图片则直接跳转查看, 否则添加新图片
            if (btnIndex < imgStates.size())
            {
                // A filled slot only switches pages when it is not already selected and a network
                // is available.
                if (btnIndex != gallery.getSelectIndex() && BBSUIHelper.isNetworkAvailable(getApplicationContext()))
                {
                	Bitmap bm = attachments.get(btnIndex).getBitmap();
                	if(bm!=null&&bm.getHeight()<=0){
                		
                	}
                    gallery.selectPage(btnIndex);
                }
            }
            else
            {
                showPhotoPicker();
            }
            // The radio checks are recomputed, so they follow the gallery selection rather than
            // the tap.
            refreshThumbnails();
        }
        else
        {
            super.onClick(v);
        }
    }

    private void toggleChrome()
    {
        // The two views flip independently, each from its own current visibility.
        if (zoomLayout.getVisibility() == View.GONE)
        {
            zoomLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            zoomLayout.setVisibility(View.GONE);
        }
        if (thumbnailsView.getVisibility() == View.GONE)
        {
            thumbnailsView.setVisibility(View.VISIBLE);
        }
        else
        {
            thumbnailsView.setVisibility(View.GONE);
        }
    }

    private void showPhotoPicker()
    {
        // Item 0 takes a photo into a new file, item 1 picks one from the gallery.
        BBSUIHelper.showTakePicDialog(this, (dialog, which) -> {
            if (which == 0) {
                // The key and file name are stored in fields before the camera starts, because
                // handleCameraResult reads them when the result comes back.
                fileCount = attachmentManager.getCount();
                fileName = BBSUIHelper.createImageFileName();
                BBSUIHelper.captureImageFromActivity(this, BBSUIHelper.getPhotoFile(this, fileName), BBSUIHelper.REQUEST_CODE_CAPTURE);
            } else {
                BBSUIHelper.pickImageFromActivity(this, BBSUIHelper.REQUEST_CODE_PICK_IMAGE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored and leave both lists unchanged.
        if (resultCode == RESULT_OK)
        {
            if (requestCode == BBSUIHelper.REQUEST_CODE_CAPTURE)
            {
                handleCameraResult();
            }
            else if (requestCode == BBSUIHelper.REQUEST_CODE_PICK_IMAGE)
            {
                handleGalleryResult(data);
            }
        }
    }

    private void handleCameraResult()
    {
        File file = BBSUIHelper.getPhotoFile(this, fileName);
        // No file at the expected path means the camera wrote nothing, so a toast is shown and
        // nothing is recorded.
        if (file == null || !file.exists() || !file.isFile())
        {
            BBSUIHelper.showToast(getApplicationContext(),
                    getString(R.string.bbs_callCameraFaild));
            return;
        }
        // The image file is scaled in place before it is registered.
        BitmapScaler.scaleFile(file.getAbsolutePath());

        // 记录至 attachments
        attachmentManager.put(String.valueOf(fileCount), fileName, String.valueOf(fileCount));
        // Example: with two pictures stored the count is 2, so the new file goes under key "2",
        // the count becomes 3 and the list is reloaded from the store.
        attachmentManager.setCount(fileCount + 1);
        attachmentManager.loadAttachments(attachments);

        // 记录至 imgStates
        ImgState imgState = new ImgState();
        imgState.fileName = fileName;
        imgStates.add(imgState);

        // Selects the new picture; its page index equals fileCount when the store count matched
        // the list size.
        setupGallery(fileCount);
    }

    private void handleGalleryResult(Intent data)
    {
        if (data == null)
            return;

        fileName = BBSUIHelper.createImageFileName();
        // The chosen image is copied into a new local file; if the copy fails, nothing is
        // recorded.
        Boolean ifLoad = BBSUIHelper.copyUriToFile(this, data.getData(), fileName);
        if (!ifLoad)
            return;

        // Unlike the camera path, the count is read only after the copy succeeds.
        fileCount = attachmentManager.getCount();
        // 记录至 attachments
        attachmentManager.put(String.valueOf(fileCount), fileName, String.valueOf(fileCount));
        attachmentManager.setCount(fileCount + 1);
        attachmentManager.loadAttachments(attachments);

        ImgState imgState = new ImgState();
        imgState.fileName = fileName;
        imgStates.add(imgState);

        setupGallery(fileCount);
    }

    private void removeAttachment(int removeIndex)
    {
        // An out-of-range index or an empty list leaves everything unchanged.
        if (attachments.size() <= 0 || removeIndex < 0 || removeIndex >= attachments.size())
            return;

        attachments.remove(removeIndex);
        // 删除本地图片
        File til = BBSUIHelper.getPhotoFile(BBSEditPictureActivity.this, attachmentManager.getFileName(String.valueOf(removeIndex)));
        if (til != null && til.exists() && til.isFile())
            til.delete();
        fileCount = attachmentManager.getCount();
        // 删除 attachmentManager 相应的key,value
        for (int i = removeIndex; i < fileCount - 1; i++)
        {
            // Each later entry moves down one key; for example, with count 4 and index 1 removed,
            // key 1 takes key 2's values and key 2 takes key 3's.
            attachmentManager.put(String.valueOf(i), attachmentManager.getFileName(String.valueOf(i + 1)), attachmentManager.getExtra(String
                    .valueOf(i + 1)));
        }
        // The last key, now a duplicate, is dropped and the count shrinks by one; in the example
        // key 3 goes and the count becomes 3.
        attachmentManager.remove(String.valueOf(--fileCount));
        attachmentManager.setCount(fileCount);
    }

    @Override
    public void finish()
    {
        // Every exit through finish reports RESULT_OK and hands back the launching intent.
        setResult(RESULT_OK, getIntent());
        super.finish();
    }

    @Override
    public void onBackPressed()
    {
        // ArrayList.equals compares element by element with ImgState.equals, so order, file names
        // and persisted flags must all match.
        if (originalStates.equals(imgStates))// 没有进行任何修改,直接返回
        {
            super.onBackPressed();
        }
        else
        {
            // Confirming runs pruneUnconfirmed, which also finishes; cancelling keeps the screen
            // open.
            new AlertDialog.Builder(this).setTitle(R.string.bbs_txtAlertTitleInfo).setMessage(R.string.bbs_dimissPic)
                    .setPositiveButton(R.string.bbs_txtOK, (dialog, which) -> pruneUnconfirmed())
                    .setNegativeButton(R.string.bbs_txtCancel, null).show();
        }
    }

    private void discardUnused()
    {
        // Walking from the end keeps the lower indexes valid while removeAttachment deletes
        // entries and shifts the store's keys.
        for (int i = attachments.size() - 1; i >= 0; i--)
        {
            boolean ifKeep = false;
            for (ImgState imgState : imgStates)
            {
                if (imgState.fileName.equals(attachments.get(i).getUrl()))
                {
                    ifKeep = true;
                    break;
                }
            }
            // An attachment is kept only if some state still names its file, so persisted pictures
            // the user deleted are dropped here.
            if (!ifKeep)
            {
                removeAttachment(i);
            }
        }
        finish();
    }

    private void pruneUnconfirmed()
    {
        for (int i = attachments.size() - 1; i >= 0; i--)
        {
            // Attachments with no matching state are kept, and of the matched ones only
            // unpersisted pictures are removed. On back, pictures added in this session are
            // dropped and deleted persisted ones survive.
            boolean ifKeep = true;
            for (ImgState imgState : imgStates)
            {
                if (imgState.fileName.equals(attachments.get(i).getUrl()))
                {
                    if (imgState.persisted == 1)
                        ifKeep = true;
                    else
                        ifKeep = false;
                    break;
                }
            }
            if (!ifKeep)
            {
                removeAttachment(i);
            }
        }
        finish();
    }

    private void setupTitleBar()
    {
        View vBack = findViewById(R.id.llBack);
        vBack.setVisibility(View.VISIBLE);
        vBack.setOnClickListener(this);

        findViewById(R.id.tvTitle).setVisibility(View.GONE);

        findViewById(R.id.tabSwitch).setVisibility(View.GONE);
        findViewById(R.id.ivMenu0).setVisibility(View.GONE);
        findViewById(R.id.tvMenu0).setVisibility(View.GONE);

        ImageView ivRight = (ImageView) findViewById(R.id.ivMenu1);
        ivRight.setVisibility(View.VISIBLE);
        // The right-hand title button becomes the confirm control, handled as ivMenu1 in onClick.
        ivRight.setImageResource(R.drawable.bbs_ok_btn);
        ivRight.setOnClickListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        outState.putString("file_name", fileName);
        outState.putInt("file_count", fileCount);
        outState.putParcelableArrayList("list_BBSAttachment", attachments);
        // Both lists are saved as parcelables, and onRestoreInstanceState replaces the fields with
        // the restored lists.
        outState.putParcelableArrayList("list_imgstate", imgStates);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // Missing keys fall back to an empty name and a count of 0.
        fileName = savedInstanceState.getString("file_name", "");
        fileCount = savedInstanceState.getInt("file_count", 0);
        attachments = savedInstanceState.getParcelableArrayList("list_BBSAttachment");
        imgStates = savedInstanceState.getParcelableArrayList("list_imgstate");
    }

    public static class ImgState implements Parcelable
    {
        /**
         * Rebuilds states through the private Parcel constructor.
         */
        public static final Parcelable.Creator<ImgState> CREATOR = new Parcelable.Creator<ImgState>() {
            @Override
            public ImgState createFromParcel(Parcel in) {
                return new ImgState(in);
            }

            @Override
            public ImgState[] newArray(int size) {
                return new ImgState[size];
            }
        };

        /** 文件名 */
        public String fileName;
        /** 是否已持久化 */
        int persisted;

        /**
         * 只用在反序列化, 其他地方不要使用
         * 
         * @param in
         */
        private ImgState(Parcel in)
        {
            // Reads the fields in the same order writeToParcel writes them.
            fileName = in.readString();
            persisted = in.readInt();
        }

        public ImgState()
        {

        }

        public ImgState(ImgState imgState)
        {
            fileName = imgState.fileName;
            persisted = imgState.persisted;
        }

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeString(fileName);
            dest.writeInt(persisted);
        }

        @Override
        public boolean equals(Object o)
        {
            if (o == null)
                return false;

            ImgState imgState = (ImgState) o;

            // Two states are equal when both the persisted flag and the file name match.
            return persisted == imgState.persisted && fileName.equals(imgState.fileName);
        }

        /**
         * 同步 listImgState 与 listBBSAttachment 的 size 相同
         * 
         * @param listImgState
         * @param listBBSAttachment
         */
        public static void syncStates(ArrayList<ImgState> listImgState, ArrayList<BBSAttachment> listBBSAttachment)
        {
            if (listImgState == null || listBBSAttachment == null)
                return;

            // Only appends: for each attachment index at or beyond the current state count, a new
            // unpersisted state named by that attachment's URL is added, and extra states are
            // never removed. Example: three attachments and one state add states for indexes 1 and
            // 2.
            int attSize = listBBSAttachment.size();
            int stateSize = listImgState.size();

            for (int i = 0; i < attSize; i++)
            {
                if (i >= stateSize)
                {
                    ImgState imgState = new ImgState();
                    imgState.fileName = listBBSAttachment.get(i).getUrl();
                    listImgState.add(imgState);
                }
            }
        }
    }
}
