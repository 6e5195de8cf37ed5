/*
 * Shows @-mention search results, one row per BBSSearchAtData in the constructor's list, all rows
 * sharing one layout. A row with a code is shown as a fund, with the bracketed code and a
 * one-character badge. A row without a code is a user whose avatar loads through Volley. Tapping a
 * row makes the hosting BBSAtActivity return the chosen name and finish.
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
import com.jalvotra.caimibbssdk.data.BBSSearchAtData;
import com.lanrovan.lib.wacvolley.cache.WacImageCache;

import java.util.ArrayList;

public class BBSSearchAdapter extends RecyclerView.Adapter<BBSSearchAdapter.ViewHolder> {

    private Context context;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    /**
     * Holds the caller's list by reference; getItemCount and bindItemView read it live, so callers
     * must notify the adapter after changing it.
     */
    private ArrayList<BBSSearchAtData> data ;


    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView subtitle;
        LinearLayout container ;
        NetworkImageView headImage ;
        TextView  firstName ;

        /**
         * type is ignored here: every row looks up the same five views from the same layout.
         */
        public ViewHolder(View v, int type) {
            super(v);
            title = (TextView) v.findViewById(R.id.textView);
            subtitle = (TextView) v.findViewById(R.id.textView1);
            container = (LinearLayout) v.findViewById(R.id.llMyChoice);
            headImage = (NetworkImageView) v.findViewById(R.id.headPic);
            firstName = (TextView) v.findViewById(R.id.tvFundFirstName);
        }
    }

    public ViewHolder buildViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.bbs_at_mychoice, viewGroup, false);
        return new ViewHolder(v, viewType);
    }

    public void bindItemView(ViewHolder viewHolder, final int position) {
        viewHolder.title.setText(data.get(position).getUserName());
        // A non-empty code marks a fund row; an empty or null code makes it a user row.
        if (!TextUtils.isEmpty(data.get(position).getCode())){
            viewHolder.subtitle.setText("["+data.get(position).getCode()+"]");
            viewHolder.headImage.setDefaultImageResId(R.drawable.bbs_search_fund);
            // A null URL cancels any request left from a recycled holder, so the fund icon stays
            // visible.
            viewHolder.headImage.setImageUrl(null, imageLoader);
            // The badge is the first character of the user name. The name must be non-empty here,
            // or substring throws.
            viewHolder.firstName.setText(data.get(position).getUserName().substring(0,1));
        }else {
            viewHolder.headImage.setDefaultImageResId(R.drawable.bbs_user_photo);
            viewHolder.headImage.setErrorImageResId(R.drawable.bbs_user_photo);
            viewHolder.headImage.setImageUrl(data.get(position).getAvatar(), imageLoader);
            // Badge and subtitle are cleared because the holder may have shown a fund row before.
            viewHolder.firstName.setText("");
            viewHolder.subtitle.setText("");

        }
        // The listener keeps the bound position. The context must be a BBSAtActivity, or the cast
        // fails when the row is tapped.
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BBSAtActivity fa = (BBSAtActivity) (context) ;
                Intent intent = new Intent();
                if (TextUtils.isEmpty(data.get(position).getCode())){
                    intent.putExtra(BBSAtActivity.atNameKey,data.get(position).getUserName());
                }else {
                    // Same format as BBSMyChoiceAdapter: name "Alpha" with code "001" returns
                    // "Alpha[001]".
                    intent.putExtra(BBSAtActivity.atNameKey,data.get(position).getUserName()+"["+data.get(position).getCode()+ "]");
                }
                fa.setResult(332, intent);
                fa.finish();
            }
        });
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        bindItemView(viewHolder, i);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return buildViewHolder(viewGroup, viewType);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public BBSSearchAdapter(Context context, ArrayList<BBSSearchAtData> mLastDatas, RequestQueue requestQueue) {
        data = mLastDatas ;
        this.context = context;
        this.requestQueue = requestQueue;
        // The ImageLoader shares the WacImageCache singleton with the other adapters.
        imageLoader = new ImageLoader(this.requestQueue, WacImageCache.getInstance());
    }

}
