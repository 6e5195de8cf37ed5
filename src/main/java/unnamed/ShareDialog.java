/*
 * Builds a bottom-anchored share sheet from a BBSShareJsonData and reports back through an
 * INeutronCallBack. The constructor lays out all views at once: share slots are marked free, the
 * channel list is narrowed by the data's share types and by which apps are installed, and each
 * channel, then a copy-link item, claims the next free slot. show() opens the sheet only when the
 * URL is present, the share-type list does not hold exactly one entry and the host matches;
 * otherwise it reports an error. A click either copies the link or launches a share limited to the
 * picked channel, then cancels the dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovan.android.bbs.lib.profession.BBSLibNeutronLaunchUtils;
import com.lanrovan.android.bbs.lib.profession.share.BBSShareJsonData;
import com.lanrovan.android.bbs.sdk.R;
import com.lanrovan.android.neutron.router.INeutronCallBack;
import com.soltabex.share.AuthType;
import com.soltabex.share.ShareJsonData;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享Dialog。
 */
public class ShareDialog extends Dialog {

    /**
     * activity supplies the clipboard, toast and share launch; callback gets show's errors and the
     * share results; shareData is read for every item and never changed.
     */
    private Activity activity;
    private INeutronCallBack<Object> callback;
    private BBSShareJsonData shareData;

    public ShareDialog(Activity context, BBSShareJsonData shareData, INeutronCallBack<Object> callback) {
        super(context);
        this.activity = context;
        this.callback = callback;
        this.shareData = shareData;

        // Views are built here, so all slots are bound before show is ever called.
        setupViews();
    }

    private void setupViews() {
        // Must come before setContentView, as Android requires window features to be requested
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bbs_widget_share_dialog);

        Window window = getWindow();
        if (window != null) {
            // Pins the sheet to the bottom at full width, with its height wrapping the content.
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.bbs_share_dialog_animation);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            window.setBackgroundDrawable(null);
        }

        // INVISIBLE is the free-slot marker findFreeShareItemView looks for, so every slot must
        // start in this state.
        findViewById(R.id.share_bottom_1).setVisibility(View.INVISIBLE);
        findViewById(R.id.share_bottom_2).setVisibility(View.INVISIBLE);
        findViewById(R.id.share_bottom_3).setVisibility(View.INVISIBLE);
        findViewById(R.id.share_bottom_4).setVisibility(View.INVISIBLE);
        findViewById(R.id.share_bottom_5).setVisibility(View.INVISIBLE);
        findViewById(R.id.share_bottom_6).setVisibility(View.INVISIBLE);
        findViewById(R.id.share_bottom_7).setVisibility(View.INVISIBLE);
        findViewById(R.id.share_bottom_8).setVisibility(View.INVISIBLE);

        // Both rows start GONE; row one is shown again below and row two only when needed.
        findViewById(R.id.share_item_1).setVisibility(View.GONE);
        findViewById(R.id.share_item_2).setVisibility(View.GONE);

        findViewById(R.id.bbs_share_cancel_layout).setOnClickListener(CancelClickListener.create(this));

        // The order of these checks sets the slot order: QQ, QQ zone, WeChat, WeChat moments, then
        // Weibo.
        List<AuthType> channels = new ArrayList<>();
        if (isChannelAvailable(AuthType.TYPE_QQ)) {
            channels.add(AuthType.TYPE_QQ);
        }
        if (isChannelAvailable(AuthType.TYPE_QQ_ZONE)) {
            channels.add(AuthType.TYPE_QQ_ZONE);
        }
        if (isChannelAvailable(AuthType.TYPE_WEIXIN)) {
            channels.add(AuthType.TYPE_WEIXIN);
        }
        if (isChannelAvailable(AuthType.TYPE_WEIXIN_CIRCLE)) {
            channels.add(AuthType.TYPE_WEIXIN_CIRCLE);
        }
        if (isChannelAvailable(AuthType.TYPE_SINA_WEIBO)) {
            channels.add(AuthType.TYPE_SINA_WEIBO);
        }

        // A missing app removes all of its channels even when the share data allows them, e.g.
        // without the QQ app both QQ and QQ zone go.
        if (!PackageUtils.isInstalled("com.tencent.mobileqq")) {
            channels.remove(AuthType.TYPE_QQ);
            channels.remove(AuthType.TYPE_QQ_ZONE);
        }
        if (!PackageUtils.isInstalled("com.tencent.mm")) {
            channels.remove(AuthType.TYPE_WEIXIN);
            channels.remove(AuthType.TYPE_WEIXIN_CIRCLE);
        }
        if (!PackageUtils.isInstalled("com.sina.weibo")) {
            channels.remove(AuthType.TYPE_SINA_WEIBO);
        }

        findViewById(R.id.share_item_1).setVisibility(View.VISIBLE);
        // Row two appears at four or more channels, i.e. five items with the copy link; with no
        // share types and only WeChat missing, three channels stay and row two remains GONE.
        if (channels.size() >= 4) {
            findViewById(R.id.share_item_2).setVisibility(View.VISIBLE);
        }

        for (AuthType channel : channels) {
            bindShareItem(channel);
        }

        // The null channel stands for the copy-link item, which always comes last.
        bindShareItem(null);
    }

    void onCancelClicked(View view) {
        cancel();
    }

    @Override
    public void show() {
        // An empty URL fails first; a list of exactly one share type fails next, even for a
        // matching host; a null or empty list passes to the host check.
        if (TextUtils.isEmpty(shareData.getUrl())) {
            callback.onError(new Error("分享链接不能为空"));
        } else if (shareData.getShareTypes() != null && shareData.getShareTypes().size() == 1) {
            callback.onError(new Error("唯一渠道，不需要拦截"));
        } else {
            Uri uri = Uri.parse(shareData.getUrl());
            // Both words are checked case-insensitively anywhere in the host, so "bbs" in a
            // subdomain and "example" in the domain name are enough.
            if (uri != null && uri.getHost() != null && uri.getHost().toLowerCase().contains("bbs") && uri.getHost().toLowerCase().contains("example")) {
                super.show();
            } else {
                callback.onError(new Error("不是社区的链接，不需要拦截"));
            }
        }
    }

    private void bindShareItem(AuthType channel) {
        // When no free slot is left the item is silently not shown.
        RelativeLayout v = findFreeShareItemView();
        if (v != null) {
            // Each slot is expected to hold the icon at child 0 and the title at child 1.
            ImageView image = (ImageView) v.getChildAt(0);
            TextView title = (TextView) v.getChildAt(1);
            // Marking the slot VISIBLE takes it out of the free pool for the next call.
            v.setVisibility(View.VISIBLE);

            if (channel == null) { // Copy URL
                image.setImageResource(R.mipmap.bbs_icon_share_copy_url);
                title.setText("复制链接");
                v.setOnClickListener(CopyLinkClickListener.create(this));
            } else {
                switch (channel) {
                    case TYPE_SINA_WEIBO:
                        image.setImageResource(R.mipmap.bbs_icon_share_weibo);
                        title.setText("微博");
                        break;
                    case TYPE_QQ_ZONE:
                        image.setImageResource(R.mipmap.bbs_icon_share_q_zone);
                        title.setText("QQ空间");
                        break;
                    case TYPE_QQ:
                        image.setImageResource(R.mipmap.bbs_icon_share_qq);
                        title.setText("QQ");
                        break;
                    case TYPE_WEIXIN:
                        image.setImageResource(R.mipmap.bbs_icon_share_we_chat);
                        title.setText("微信好友");
                        break;
                    case TYPE_WEIXIN_CIRCLE:
                        image.setImageResource(R.mipmap.bbs_icon_share_circle_friends);
                        title.setText("朋友圈");
                        break;
                }
                // The lambda captures this item's channel, so each slot shares only its own
                // channel.
                v.setOnClickListener(view -> onShareItemClicked(channel, view));
            }
        }
    }

    void copyLinkToClipboard(View view) {
        // The URL is non-empty here only because show refuses to open otherwise.
        String link = shareData.getUrl();
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Surrounding whitespace is trimmed before copying.
        cm.setText(link.trim());

        Toast.makeText(activity, "链接已复制到剪切板", Toast.LENGTH_SHORT).show();
        cancel();
    }

    /**
     * Shares first, then cancels, so the launch still has the share data to read.
     */
    final void onShareItemClicked(AuthType channel, View view) {
        shareToChannel(channel);
        cancel();
    }

    private RelativeLayout findFreeShareItemView() {
        // Scans row one first, then row two, and returns the first INVISIBLE child, so items fill
        // slots left to right and top to bottom.
        LinearLayout topParent = (LinearLayout) findViewById(R.id.share_item_1);
        for (int index = 0; index < topParent.getChildCount(); index++) {
            RelativeLayout v = (RelativeLayout) topParent.getChildAt(index);
            if (v.getVisibility() == View.INVISIBLE) {
                return v;
            }
        }

        LinearLayout bottomParent = (LinearLayout) findViewById(R.id.share_item_2);
        for (int index = 0; index < bottomParent.getChildCount(); index++) {
            RelativeLayout v = (RelativeLayout) bottomParent.getChildAt(index);
            if (v.getVisibility() == View.INVISIBLE) {
                return v;
            }
        }

        return null;
    }

    private boolean isChannelAvailable(AuthType channel) {
        // No list, or an empty one, allows every channel.
        if (shareData.getShareTypes() == null || shareData.getShareTypes().isEmpty()) {
            return true;
        }

        for (Integer i : shareData.getShareTypes()) {
            // Each stored integer is mapped back to an AuthType for comparison; a channel is
            // available when any entry maps to it.
            if (ShareJsonData.int2Type(i) == channel) {
                return true;
            }
        }

        return false;
    }

    private void shareToChannel(AuthType channel) {
        // Holds only the clicked channel, converted back to its integer form.
        ArrayList<Integer> channels = new ArrayList<>();
        channels.add(ShareJsonData.type2Int(channel));

        INeutronCallBack<Object> routeCallback = new INeutronCallBack<Object>() {
            @Override
            public void onDone(Object o) {
                callback.onDone(o);
            }

            @Override
            public void onError(Error error) {
                // Errors are reported through onDone with the error's message, so the caller's
                // onError is never reached from a share.
                callback.onDone(error.getMessage());
            }
        };

        // A fresh share data copies url, title, image and description, so the caller's data keeps
        // its own channel list.
        BBSShareJsonData content = new BBSShareJsonData();
        content.setUrl(shareData.getUrl());
        content.setTitle(shareData.getTitle());
        content.setImgUrl(shareData.getImgUrl());
        content.setDescription(shareData.getDescription());
        // The new data carries the single-channel list, leaving shareData's own list unchanged.
        content.setShareTypes(channels);

        BBSLibNeutronLaunchUtils.launchShare(activity, content, routeCallback);
    }
}
