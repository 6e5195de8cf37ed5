/*
 * Supplies one banner row to a BBSMultipartAdapter; each bind passes the stored banner data and
 * loading flag on to the holder. Both setters store their value and then notify the parent
 * adapter, so the row is counted and bound again.
 */
package com.lanrovan.android.bbs.sdk.jz.hometab.banner;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSBannerData;
import com.lanrovan.android.bbs.lib.profession.widget.BBSMultipartAdapter;

/**
 * Sub adapter that shows the banner row of the tips tab.
 */
public class BBSTipsTabBannerAdapter extends BBSMultipartAdapter.SubAdapter {

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only source of holders for this sub adapter.
        bindHolder((BBSTipsTabBannerHolder) holder, position);
    }

    private BBSBannerData bannerData;
    private boolean bannerLoading;

    public BBSTipsTabBannerAdapter(BBSMultipartAdapter superAdapter) {
        super(superAdapter);
    }

    public BBSTipsTabBannerHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The row view is inflated without being attached, and the RecyclerView attaches it
        // itself.
        View itemView = inflater.inflate(R.layout.bbs_jz_tips_tab_banner_item, parent, false);
        return new BBSTipsTabBannerHolder(itemView);
    }

    public void bindHolder(BBSTipsTabBannerHolder holder, int position) {
        holder.setData(bannerData);
        holder.setLoading(bannerLoading);
    }

    @Override
    public int getItemCount2(){
        // Yields at most one row: 1 when the data is not empty and its banners list holds at least
        // one entry, otherwise 0.
        return BBSBannerData.isEmpty(bannerData) || bannerData.banners.size() == 0 ?
                0 : 1;
    }

    public BBSBannerData getBannerData() {
        return bannerData;
    }

    public void setBannerData(BBSBannerData bannerData) {
        this.bannerData = bannerData;
        notifyParentChanged();
    }

    public void setBannerLoading(boolean bannerLoading){
        this.bannerLoading = bannerLoading;
        notifyParentChanged();
    }
}
