/*
 * Feeds a RecyclerView on the @-mention picker with two kinds of row: type 1 shows only a section
 * title, and type 2 shows a person or fund entry with an avatar or a one-character badge. Row data
 * lives in parallel arrays indexed by adapter position. The arrays are either passed in directly
 * or built from the recent and followed lists, with a header row before each section.
 * getItemViewType returns the row's type, which picks both the layout in buildViewHolder and the
 * binding path in bindItemView. Tapping an entry row hands its name back as the activity result
 * and closes the activity.
 */
package com.jalvotra.caimibbssdk.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.jalvotra.caimibbssdk.R;
import com.jalvotra.caimibbssdk.app.activity.BBSAtActivity;
import com.jalvotra.caimibbssdk.data.BBSLastAtData;
import com.lanrovan.lib.wacvolley.cache.WacImageCache;

import java.util.ArrayList;

public class BBSMyChoiceAdapter extends RecyclerView.Adapter<BBSMyChoiceAdapter.ViewHolder> {

    /**
     * names, tags, types and imageUrls are parallel: index i describes row i. getItemCount uses
     * names.length, so the other arrays must be at least that long; tags may be null when passed
     * to the first constructor.
     */
    private String names[];
    private String [] tags ;
    private Context context ;
    private int  [] types ;
    private String [] imageUrls ;
    private RequestQueue requestQueue ;
    private ImageLoader imageLoader ;
    private boolean selectable = false;

    public static class ViewHolder  extends RecyclerView.ViewHolder  {

        TextView title ;
        TextView subtitle ;
        NetworkImageView headImage ;
        LinearLayout container ;
        TextView firstName;

        public ViewHolder(View v ,int type) {
            super(v);
            // Only type 2 rows look up the subtitle, badge, container and image views. For any
            // other type these fields stay null, so binding code must check the type before
            // touching them.
            if (type ==2){
                title = (TextView) v.findViewById(R.id.textView);
                subtitle = (TextView) v.findViewById(R.id.textView1);
                firstName = (TextView) v.findViewById(R.id.tvFundFirstName);
                container = (LinearLayout) v.findViewById(R.id.llMyChoice);
                headImage = (NetworkImageView)v.findViewById(R.id.headPic);
            }else {
                title = (TextView) v.findViewById(R.id.textView);
            }
        }
    }

    public ViewHolder buildViewHolder(ViewGroup viewGroup, int viewType) {
        View v ;
        // Any viewType other than 2, not only 1, gets the plain title layout.
        if (viewType!= 2) {
            v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.bbs_textview, viewGroup, false);
        }
        else {
            v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.bbs_at_mychoice, viewGroup, false);
        }
        return new ViewHolder(v ,viewType);
    }

    public void bindItemView(ViewHolder viewHolder, final int position) {

        if (types[position]==2){
            viewHolder.title.setText(names[position]);
            // A non-empty tag marks the row as a fund. It shows the tag as the subtitle, the fund
            // icon, and a badge holding the first character of the name that isChineseChar
            // accepts.
            if (tags !=null && !TextUtils.isEmpty(tags[position])){
                viewHolder.subtitle.setText(tags[position]);
                viewHolder.headImage.setDefaultImageResId(R.drawable.bbs_search_fund);
                // A null URL cancels any image request left over from a recycled holder, so the
                // default fund icon is what shows.
                viewHolder.headImage.setImageUrl(null, imageLoader);
                char [] temp = names[position].toCharArray();
                // If no character of the name qualifies, the badge shows a single space.
                char firstName = ' ';
                for (int i = 0;i<temp.length;i++){
                    if(isChineseChar(temp[i])){
                        firstName = temp[i] ;
                        break;
                    }
                }
                viewHolder.firstName.setText(firstName + "");
            }else {
                // Without a tag the row is a user. The photo loads from imageUrls and falls back
                // to the user icon if loading fails. Badge and subtitle are cleared because the
                // holder may have been a fund row before.
                viewHolder.headImage.setDefaultImageResId(R.drawable.bbs_user_photo);
                viewHolder.headImage.setErrorImageResId(R.drawable.bbs_user_photo);
                viewHolder.headImage.setImageUrl(imageUrls[position], imageLoader);
                viewHolder.title.setText(names[position]);
                viewHolder.firstName.setText("");
                viewHolder.subtitle.setText("");

            }
            // The listener keeps the position it was bound with. The adapter's context must be a
            // BBSAtActivity, or the cast fails when the row is tapped.
            viewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BBSAtActivity fa = (BBSAtActivity) (context) ;
                    Intent intent = new Intent();
                    // A fund returns its name with the stored tag appended: title "Alpha" with tag
                    // "[001]" gives "Alpha[001]". A user returns the name alone.
                    if (tags  !=null && !TextUtils.isEmpty(tags[position])){
                        intent.putExtra(BBSAtActivity.atNameKey, names[position]+tags[position]);
                    }else {
                        intent.putExtra(BBSAtActivity.atNameKey, names[position]);
                    }
                    // The chosen text goes back under BBSAtActivity.atNameKey with result code
                    // 332, and the picker closes.
                    fa.setResult(332, intent);
                    fa.finish();
                }
            });

        }else {
            viewHolder.title.setText(names[position]);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return types[position];
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder , int i) {
        bindItemView(viewHolder, i);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return buildViewHolder(viewGroup, viewType);
    }

    @Override
    public int getItemCount() {
        return names.length;
    }

    /**
     * Uses the caller's arrays as given. If dataNum is null, every type 2 row is bound as a user.
     */
    public BBSMyChoiceAdapter(Context context , String [] dataSet , String[] dataNum , int [] type , String [] url , RequestQueue requestQueue){
        names = dataSet ;
        tags = dataNum ;
        types = type ;
        this.context = context ;
        this.requestQueue = requestQueue ;
        this.imageUrls = url ;
        // Both constructors build their own ImageLoader over the shared WacImageCache instance.
        imageLoader = new ImageLoader(requestQueue, WacImageCache.getInstance());
    }

    /**
     * With recent entries, rows run [recent header, recent entries, followed header, followed
     * entries], so the size is last + followed + 2. For example, 3 recent and 2 followed give 7
     * rows: header 0, recent 1–3, followed header 4, followed 5–6. With no recent entries, only
     * the followed header and its entries are built, giving followed + 1 rows.
     */
    public BBSMyChoiceAdapter(Context context ,ArrayList<BBSLastAtData> mLastDatas ,ArrayList<BBSLastAtData> mAttentionDatas, RequestQueue requestQueue){
        if (mLastDatas.size() !=0){
            names = new String [mLastDatas.size()+mAttentionDatas.size()+2];
            types = new int [mLastDatas.size()+mAttentionDatas.size()+2];
            tags = new String [mLastDatas.size()+mAttentionDatas.size()+2];
            imageUrls = new String [mLastDatas.size()+mAttentionDatas.size()+2];
            for (int i = 0 ;i < types.length ;i++){
                if (i == 0){
                    names[i] =  context.getResources().getString(R.string.bbs_AtLastest);
                    types[0] = 1 ;
                    imageUrls[0] = "";
                }else if (i < mLastDatas.size()+1){
                    if (mLastDatas.size() !=0){
                        names[i] = mLastDatas.get(i-1).getTitle();
                        if (!TextUtils.isEmpty(mLastDatas.get(i-1).getTag())){
                            // Tags are stored already bracketed, so bindItemView and the click
                            // handler use them as "[tag]" directly.
                            tags[i] = "["+mLastDatas.get(i-1).getTag()+"]";
                        }
                        // The summary field of each entry is used as that row's avatar URL.
                        imageUrls[i] = mLastDatas.get(i-1).getSummary();
                        types[i] = 2 ;
                    }
                }else if (i == mLastDatas.size()+1){
                    if (mAttentionDatas.size()!=0){
                        types[i] = 1 ;
                        names[i] = context.getResources().getString(R.string.bbs_MyAttention);
                        imageUrls[i] = "";
                    }
                }else if ( i > mLastDatas.size()+1){
                    if (mAttentionDatas.size()!=0){
                        // i - last - 2 converts a row index to a followed-list index: with 3
                        // recent entries, row 5 reads followed element 0.
                        names[i] = mAttentionDatas.get(i-mLastDatas.size()-2).getTitle();
                        if (!TextUtils.isEmpty(mAttentionDatas.get(i-mLastDatas.size()-2).getTag())){
                            tags[i] = "["+mAttentionDatas.get(i-mLastDatas.size()-2).getTag()+"]";
                        }
                        types[i] = 2 ;
                        imageUrls[i] = mAttentionDatas.get(i-mLastDatas.size()-2).getSummary();
                    }
                }
            }
        }else {
            names = new String [mAttentionDatas.size()+1];
            types = new int [mAttentionDatas.size()+1];
            tags = new String [mAttentionDatas.size()+1];
            imageUrls = new String [mAttentionDatas.size()+1];
            for (int i = 0 ;i < types.length ;i++){
                if (i == 0){
                    if (mAttentionDatas.size()!=0) {
                        names[i] = context.getResources().getString(R.string.bbs_MyAttention);
                        types[0] = 1;
                        imageUrls[0] = "";
                    }
                }else if (i < mAttentionDatas.size()+1){
                    if (mAttentionDatas.size()!=0){
                        names[i] = mAttentionDatas.get(i-1).getTitle();
                        if (!TextUtils.isEmpty(mAttentionDatas.get(i-1).getTag())){
                            tags[i] = "["+mAttentionDatas.get(i-1).getTag()+"]";
                        }
                        imageUrls[i] = mAttentionDatas.get(i-1).getSummary();
                        types[i] = 2 ;
                    }
                }
            }
        }

        this.context = context ;
        this.requestQueue = requestQueue ;
        imageLoader = new ImageLoader(this.requestQueue, WacImageCache.getInstance());
    }

    private  boolean isChineseChar(char c) {
        return c >= 0x4E00 &&  c <= 0x29FA5;
    }
}
