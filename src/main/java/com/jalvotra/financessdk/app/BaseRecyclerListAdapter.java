/*
 * Shared base for the SDK's mixed RecyclerView lists, built on ParallaxRecyclerAdapter. Each
 * DisplayItem's type is used directly as the view type. When a holder is created, the subclass's
 * createTypedViewHolder is asked first, and the shared types are the fallback. Binding hands the
 * item at the bound position to the holder's bindData. setData replaces the contents of the
 * parent's list in place and refreshes the whole list.
 */
package com.jalvotra.financessdk.app;

import com.jalvotra.financessdk.data.DisplayItem;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvotra.financessdk.R;
import com.jalvotra.financessdk.widget.ParallaxRecyclerAdapter;
import com.sdk.finances.http.model.PositionListAreaBean;

import java.util.List;


/**
 * Adapter for mixed lists where each DisplayItem supplies its own view type. Subclasses create their
 * own types, and the shared types below are used as the fallback.
 */
public abstract class BaseRecyclerListAdapter extends ParallaxRecyclerAdapter<DisplayItem> {

    public BaseRecyclerListAdapter(List<DisplayItem> data) {
        super(data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup vg, ParallaxRecyclerAdapter adp, int layout) {
        // The int passed here is the view type, which equals a DisplayItem's getType().
        return createViewHolder(vg, adp, layout);
    }

    public static View inflateItemView(int layout, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, ParallaxRecyclerAdapter<DisplayItem> adapter, int layout) {
        // In this callback the int is used as the position in the data list; holders that are not
        // BaseViewHolder receive no data.
        if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder) holder).bindData(getData().get(layout));
        }
    }

    public BaseViewHolder createViewHolder(ViewGroup parent, ParallaxRecyclerAdapter<DisplayItem> adapter, int layout) {
        BaseViewHolder holder = createTypedViewHolder(parent, layout);
        if (holder == null) {
            // 子类未处理的通用类型：100 标题，600 间隔，700 分割线
            switch (layout) {
                case 100:
                    View v = inflateItemView(R.layout.fin_sdk_product_list_title, parent);
                    holder = new SectionHeaderViewHolder(v);
                    break;
                case 600:
                    View spaceView = inflateItemView(R.layout.fin_sdk_section_space, parent);
                    holder = new SectionSpaceViewHolder(spaceView);
                    break;
                case 700:
                    View dividerView = inflateItemView(R.layout.fin_sdk_list_divider, parent);
                    holder = new DividerLineViewHolder(dividerView);
                    break;
                default:
                    // Any type that neither the subclass nor the cases above handle still gets a
                    // holder, showing the empty-state layout, so creation never returns null.
                    holder = new EmptyViewHolder(inflateItemView(R.layout.fin_sdk_assets_finance_empty, parent));
                    break;
            }
        }
        return holder;
    }

    @Override
    public int getItemViewTypeImpl(int position) {
        // For example, an item whose getType() is 600 gets the section-space holder unless the
        // subclass claims type 600.
        return getData().get(position).getType();
    }

    @Override
    public int getItemCount(ParallaxRecyclerAdapter<DisplayItem> adapter) {
        return getData().size();
    }

    public void setData(List<DisplayItem> datas) {
        // The list object is cleared and refilled rather than swapped; passing the adapter's own
        // list would clear it before the copy and leave it empty.
        getData().clear();
        getData().addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Return null for any type the subclass does not handle, so that createViewHolder falls back
     * to the shared types.
     */
    protected abstract BaseViewHolder createTypedViewHolder(ViewGroup parent, int layout);

    public static class SectionHeaderViewHolder extends BaseViewHolder {
        private TextView titleView;

        SectionHeaderViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tvTitleName);
        }

        @Override
        public void bindData(DisplayItem data) {
            if (titleView != null) {
                titleView.setText(getTitle2(data));
            }
        }

        /**
         * The title comes from a PositionListAreaBean, a plain String payload, or "" for any other
         * payload, including null.
         */
        private String getTitle2(DisplayItem data) {
            if (data.getData() instanceof PositionListAreaBean) {
                return ((PositionListAreaBean) data.getData()).getTitle();
            } else if (data.getData() instanceof String) {
                return (String) data.getData();
            } else {
                return "";
            }
        }
    }

    public static class DividerLineViewHolder extends BaseViewHolder {
        DividerLineViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class SectionSpaceViewHolder extends BaseViewHolder {
        SectionSpaceViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class EmptyViewHolder extends BaseViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Root of all holders here; bindData and onViewClick do nothing unless a subclass overrides
     * them.
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public void onViewClick(View view, Object data) {

        }

        public void bindData(DisplayItem data) {

        }

        /**
         * The tag stored under fin_sdk_view_bind_data is read at click time, so bindData must set
         * that tag on the clickable view for onViewClick to get its data.
         */
        protected void setClickListener(final View clickable) {
            clickable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onViewClick(view, clickable.getTag(R.id.fin_sdk_view_bind_data));
                }
            });
        }
    }
}
