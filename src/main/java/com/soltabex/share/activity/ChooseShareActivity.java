/*
 * Shows a grid of share targets built from the auth infos passed in the launching intent, and
 * sends the share to the matching platform when one is tapped. openShareDialog puts the auth list
 * and the share data in the intent as serializable extras "auth_data" and "share_data", and
 * onCreate reads them back before building the grid. On a tap, the subscriber held by
 * SubscribesManager is taken out and replaced by a wrapper that finishes this activity before
 * forwarding each event to it. doShare then starts the platform-specific activity or object, and a
 * click on the root view closes the screen.
 */
package com.soltabex.share.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.soltabex.share.AuthResult;
import com.soltabex.share.AuthType;
import com.soltabex.share.IAuthInfo;
import com.soltabex.share.R;
import com.soltabex.share.ShareData;
import com.soltabex.share.SubscribesManager;
import com.soltabex.share.auth.QQ;
import com.soltabex.share.auth.QZone;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Subscriber;

public class ChooseShareActivity extends Activity implements View.OnClickListener {

    /**
     * Maps each AuthType to its label string resource and icon drawable resource. getData
     * dereferences the lookup result without a null check, so every type that can arrive in
     * auth_data needs an entry here.
     */
    private static final HashMap<AuthType, ItemContent> ITEM_CONTENTS = new HashMap<AuthType, ItemContent>();

    static {
        ITEM_CONTENTS.put(AuthType.TYPE_WEIXIN, new ItemContent(R.string.cs_weixin, R.drawable.cs_ico_weixin_share_btn));
        ITEM_CONTENTS.put(AuthType.TYPE_WEIXIN_CIRCLE, new ItemContent(R.string.cs_friend, R.drawable.cs_ico_friend_share_btn));
        ITEM_CONTENTS.put(AuthType.TYPE_SINA_WEIBO, new ItemContent(R.string.cs_sinaWB, R.drawable.cs_ico_sina_share_btn));
        ITEM_CONTENTS.put(AuthType.TYPE_QQ, new ItemContent(R.string.cs_QQ, R.drawable.cs_ico_qq_share_btn));
        ITEM_CONTENTS.put(AuthType.TYPE_QQ_ZONE, new ItemContent(R.string.cs_kongjian, R.drawable.cs_ico_kongjian_share_btn));
    }

    private ArrayList<IAuthInfo> mAuthDatas;

    private ShareData mShareData;

    public static void openShareDialog(Activity context, ArrayList<IAuthInfo> authData, ShareData data) {
        Intent intent = new Intent(context, ChooseShareActivity.class);
        intent.putExtra("share_data", data);
        intent.putExtra("auth_data", authData);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.choose_share_activity);
        // The order of mAuthDatas sets the grid order, and onItemClick uses the clicked position
        // as an index back into this list.
        mAuthDatas = (ArrayList<IAuthInfo>) this.getIntent().getSerializableExtra("auth_data");
        mShareData = (ShareData) this.getIntent().getSerializableExtra("share_data");

        this.findViewById(R.id.rootView).setOnClickListener(this);

        GridView gridView = (GridView) findViewById(R.id.gridView); // get gridView
        // SimpleAdapter binds the keys to the view ids by position in the two arrays, so
        // "itemImage" fills R.id.itemImage and "itemText" fills R.id.itemText. These keys must
        // match the ones getData puts into each row map.
        SimpleAdapter simpleAdapter = new SimpleAdapter(this, getData(), R.layout.choose_share_item, new String[]{"itemImage", "itemText"},
                new int[]{R.id.itemImage, R.id.itemText});
        gridView.setAdapter(simpleAdapter);
        gridView.setOnItemClickListener(new ItemClickListener());
    }

    /**
     * Builds one row map per auth info, in list order, so grid position i always corresponds to
     * mAuthDatas.get(i). The icon is stored as a drawable resource id, and the label is resolved
     * to a string here.
     */
    private ArrayList<HashMap<String, Object>> getData() {
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> map;

        for (IAuthInfo authInfo : mAuthDatas) {
            ItemContent itemContent = ITEM_CONTENTS.get(authInfo.getType());

            map = new HashMap<String, Object>();
            map.put("itemImage", itemContent.icon);
            map.put("itemText",  this.getString(itemContent.text));
            list.add(map);
        }

        return list;
    }

    @Override
    public void onClick(View v) {
        // Only the root view has this activity registered as its click listener.
        if (v.getId() == R.id.rootView) {
            this.finish();
        }
    }

    class ItemClickListener implements AdapterView.OnItemClickListener {

        private ItemClickListener() {
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Takes the caller's subscriber out of SubscribesManager. Every callback of the
            // wrapper below finishes this chooser first and then forwards the same event, so the
            // screen closes on result, completion or error.
            final Subscriber ownSubscriber = SubscribesManager.getInstance().removeSubscribe();
            final Subscriber<AuthResult> tempSubscriber = new Subscriber<AuthResult>() {

                @Override
                public void onCompleted() {
                    ChooseShareActivity.this.finish();
                    ownSubscriber.onCompleted();
                }

                @Override
                public void onError(Throwable e) {
                    ChooseShareActivity.this.finish();
                    ownSubscriber.onError(e);
                }

                @Override
                public void onNext(AuthResult authResult) {
                    ChooseShareActivity.this.finish();
                    ownSubscriber.onNext(authResult);
                }
            };

            // The wrapper is registered before doShare, so the platform flow finds it when it
            // later removes the current subscriber.
            SubscribesManager.getInstance().addSubscribe(tempSubscriber);
            ChooseShareActivity.doShare(ChooseShareActivity.this, mAuthDatas.get(position), mShareData);
        }
    }

    /**
     * Pairs a label string resource id with an icon drawable resource id for one share target.
     */
    static class ItemContent {
        private int text;

        private int icon;

        private ItemContent(int text, int icon) {
            this.text = text;
            this.icon = icon;
        }
    }

    /**
     * Sina Weibo goes to WBShareActivity, and both WeChat types go to the app's
     * wxapi.WXEntryActivity with an operation_type of 2 for friend or 3 for circle. QQ and QZone
     * share directly from this activity, and any other type does nothing.
     */
    public static void doShare(Activity context, IAuthInfo authInfo, ShareData shareData) {
        switch (authInfo.getType()) {
            case TYPE_SINA_WEIBO:
                Intent intent = new Intent(context, WBShareActivity.class);
                intent.putExtra("share_data", shareData);
                intent.putExtra("auth_data", authInfo);
                context.startActivity(intent);
                break;
            case TYPE_WEIXIN:
                intent = new Intent();
                // The component is built from the running app's own package name, so the app must
                // declare an activity with exactly this class name.
                intent.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity"));
                intent.putExtra("auth_data", authInfo);
                intent.putExtra("share_data", shareData);
                intent.putExtra("operation_type", WXBaseActivity.OPERATION_TYPE_SHARE_FRIEND);
                context.startActivity(intent);
                break;
            case TYPE_WEIXIN_CIRCLE:
                intent = new Intent();
                intent.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity"));
                intent.putExtra("auth_data", authInfo);
                intent.putExtra("share_data", shareData);
                intent.putExtra("operation_type", WXBaseActivity.OPERATION_TYPE_SHARE_CIRCLE);
                context.startActivity(intent);
                break;
            case TYPE_QQ:
                QQ qq = new QQ(context, authInfo);
                qq.share(shareData);
                break;
            case TYPE_QQ_ZONE:
                QZone qzone = new QZone(context, authInfo);
                qzone.share(shareData);
                break;
        }
    }
}
