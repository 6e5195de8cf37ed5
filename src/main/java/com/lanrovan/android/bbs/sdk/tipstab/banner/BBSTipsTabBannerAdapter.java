/*
 * Supplies the banner row to a multipart list adapter: it contributes one row when banner data
 * exists and none otherwise. The setters store the data or loading flag and ask the parent to
 * refresh, and bindBannerHolder then passes both values to the BBSTipsTabBannerHolder inflated
 * from the banner item layout.
 */
package com.lanrovan.android.bbs.sdk.tipstab.banner;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSBannerData;
import com.lanrovan.android.bbs.lib.profession.widget.BBSMultipartAdapter;

public class BBSTipsTabBannerAdapter extends BBSMultipartAdapter.SubAdapter {

    private BBSBannerData bannerData;

    private boolean loading;

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return createBannerHolder(parent, viewType);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBannerHolder((BBSTipsTabBannerHolder) holder, position);
    }

    public BBSTipsTabBannerAdapter(BBSMultipartAdapter adapter) {
        super(adapter);
    }

    // Holder
    public BBSTipsTabBannerHolder createBannerHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.bbs_tips_tab_banner_item, parent, false);
        return new BBSTipsTabBannerHolder(itemView);
    }

    public void bindBannerHolder(BBSTipsTabBannerHolder holder, int position) {
        holder.setBannerData(bannerData);
        holder.setLoading(loading);
    }

    @Override
    public int getItemCount2() {
        // A row exists only when isEmpty says no and the list has entries, so a null or empty list
        // gives zero rows and the holder, with its shimmer, is shown only once banners exist.
        return !BBSBannerData.isEmpty(bannerData) && bannerData.banners.size() != 0 ? 1 : 0 ;
    }

    // Access
    public BBSBannerData getBannerData() {
        return bannerData;
    }

    public void setBannerData(BBSBannerData bannerData) {
        this.bannerData = bannerData;
        // Each setter asks the parent multipart adapter to refresh, which is how the new values
        // reach bindBannerHolder.
        notifyParentChanged();
    }

    public void setBannerLoading(boolean loading) {
        this.loading = loading;
        notifyParentChanged();
    }
}
