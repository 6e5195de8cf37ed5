/*
 * Full-screen dialog that lists name and value entries from a MyAssetsInfoBean, or shows an error
 * panel when the bean is null or has no entries. Both show and setInfoBean go through refresh,
 * which picks fillInfo or showError. fillInfo clears and rebuilds the list each time. Entries are
 * inflated from separate title and content layouts, and top margins vary by position so that
 * consecutive untitled paragraphs sit closer together.
 */
package com.jalvotra.financessdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalvotra.financessdk.R;
import com.sdk.finances.http.model.MyAssetsInfoBean;

import java.util.List;

/**
 * 处理myassets接口的返回值，构造信息介绍弹窗
 *
 */

public class AssetsInfoDialog extends Dialog {
    private final LinearLayout contentView;
    private final ScrollView scrollView;
    private final RelativeLayout errorView;
    private final LinearLayout infoContainer;
    /**
     * May be null; refresh treats null the same as an empty list.
     */
    private MyAssetsInfoBean infoBean;

    public AssetsInfoDialog(Context context, MyAssetsInfoBean bean) {
        super(context, R.style.fin_sdk_Dialog_Fullscreen);
        // Inflated without a parent; setContentView then supplies its layout parameters.
        contentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.fin_sdk_assets_profit_intro, null);
        setContentView(contentView);
        scrollView = (ScrollView)findViewById(R.id.scrollView);
        errorView = (RelativeLayout) findViewById(R.id.rlNetworkError);
        infoContainer = (LinearLayout) findViewById(R.id.llInfo);
        infoBean = bean;
    }

    @Override
    public void show() {
        // Content is built before super.show so the first frame already shows it; the close
        // listener is reattached on each show.
        refresh();
        View view = findViewById(R.id.iVClose);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        super.show();
    }

    private void refresh() {
        if (!isInfoEmpty(infoBean)) {
            fillInfo(infoBean);
        } else {
            showError();
        }
    }

    private void fillInfo(MyAssetsInfoBean bean) {
        scrollView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        // Clearing first keeps repeated refreshes from stacking duplicate rows.
        infoContainer.removeAllViews();
        // Index of the last untitled content entry; starting at -2 keeps i - 1 = -1 at the first
        // entry from matching.
        int noTitleContentIdx = -2;
        List<MyAssetsInfoBean.InfoIconBean> infos = bean.getInfoIcon();
        for (int i = 0; i < infos.size(); i++) {
            MyAssetsInfoBean.InfoIconBean infoIcon = infos.get(i);
            String title = infoIcon.getInfoIconItemName();
            String content = infoIcon.getInfoIconItemValue();
            // Both views are inflated for every entry even when one or neither is added; entries
            // with both strings empty add nothing.
            LinearLayout titleView = createTitleView(title, infoContainer);
            LinearLayout contentView = createContentView(content, infoContainer);
            LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) { //两者都不为空
                infoContainer.addView(titleView);
                infoContainer.addView(contentView);
            } else if (!TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) { //title不为空
                infoContainer.addView(titleView);
            } else if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) { //title为空,content不为空
                // Example: entries [title and content, content only, content only] give the second
                // entry a size20 top gap and the third size4, because the third follows an
                // untitled entry; an untitled first entry keeps the size12 set in
                // createContentView.
                if (noTitleContentIdx == i - 1) {
                    contentParams.setMargins(contentParams.leftMargin,
                            getContext().getResources().getDimensionPixelOffset(R.dimen.fin_sdk_size4), contentParams.rightMargin, contentParams.bottomMargin);
                } else if(i > 0) {
                    contentParams.setMargins(contentParams.leftMargin,
                            getContext().getResources().getDimensionPixelOffset(R.dimen.fin_sdk_size20), contentParams.rightMargin, contentParams.bottomMargin);
                }
                contentView.setLayoutParams(contentParams);
                noTitleContentIdx = i;
                infoContainer.addView(contentView);
            }
        }

    }

    private void showError() {
        scrollView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Re-renders at once, whether or not the dialog is showing.
     */
    public void setInfoBean(MyAssetsInfoBean s) {
        infoBean = s;
        refresh();
    }

    private boolean isInfoEmpty(MyAssetsInfoBean bean) {
        return bean == null || bean.getInfoIcon() == null || bean.getInfoIcon().size() == 0;
    }

    //构造一个title布局，并设置标题内容
    private LinearLayout createTitleView(String info, ViewGroup root) {
        // Passing root with attachToRoot false makes the inflater create LinearLayout params from
        // the container, so the cast holds; titles get a size20 top margin.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.fin_sdk_assets_info_title, root, false);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
        params.setMargins(params.leftMargin, getContext().getResources().getDimensionPixelOffset(R.dimen.fin_sdk_size20), params.rightMargin, params.bottomMargin);
        layout.setLayoutParams(params);
        TextView title = (TextView) layout.findViewById(R.id.tvInfoTitle);
        title.setText(info);
        return layout;
    }

    //构造一个content布局，并设置内容
    private LinearLayout createContentView(String info, ViewGroup root) {
        // Content rows start with a size12 top margin, which fillInfo may override for untitled
        // entries.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.fin_sdk_assets_info_content, root, false);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
        params.setMargins(params.leftMargin, getContext().getResources().getDimensionPixelOffset(R.dimen.fin_sdk_size12), params.rightMargin, params.bottomMargin);
        layout.setLayoutParams(params);
        TextView textView = (TextView) layout.findViewById(R.id.tvInfoContent);
        textView.setText(info);
        return layout;
    }
}
