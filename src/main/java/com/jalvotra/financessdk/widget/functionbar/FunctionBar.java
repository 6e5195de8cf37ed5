/*
 * Lays out up to four function buttons in an equal-width white horizontal row and shows a tip icon
 * on a button when its status is true. bindFuncList reuses ButtonView instances by position and
 * records them by funcId in buttonViewMap. bindFuncStatus looks buttons up in that map, so
 * statuses only take effect after the list has been bound. All buttons share one click listener,
 * which finds its ButtonView through the view tag, routes the URL and records the button's event
 * id.
 */
package com.jalvotra.financessdk.widget.functionbar;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvotra.financessdk.JalvotraFundEnv;
import com.jalvotra.financessdk.FinanceWebViewSDK;
import com.jalvotra.financessdk.R;
import com.jalvotra.financessdk.event.SignEvent;
import com.jalvotra.financessdk.router.Router;
import com.jalvotra.financessdk.utils.ImageUtil;
import com.jalvotra.point.PointRouter;
import com.sdk.finances.http.model.HomeFuncBean;
import com.sdk.finances.http.model.HomeFuncListBean;
import com.sdk.finances.http.model.HomeFuncStatusBean;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能条UI实现类
 */
public class FunctionBar extends LinearLayout {

    private HomeFuncListBean listBean;
    private HomeFuncStatusBean statusBean;

    /**
     * Maps each funcId to the button that last showed it; when a later list contains the same
     * funcId again, that button's selected state carries over.
     */
    private Map<String, ButtonView> buttonViewMap = new HashMap<>();
    /**
     * Buttons kept by position and reused across list updates; a button removed from the layout
     * stays here and is added back when the list grows again.
     */
    private ArrayList<ButtonView> buttonViewList = new ArrayList<>();
    private ButtonClickListener clickListener = new ButtonClickListener();

    public FunctionBar(Context context) {
        this(context, null);
    }

    public FunctionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FunctionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.parseColor("#ffffff"));
    }

    /**
     * 添加按钮，显示默认状态
     *
     * @param listBean
     */
    public void bindFuncList(HomeFuncListBean listBean) {
        this.listBean = listBean;

        // An empty list clears the layout but keeps buttonViewList and buttonViewMap, so a later
        // non-empty list reuses those buttons.
        if (listBean == null
                || listBean.getFuncs() == null
                || listBean.getFuncs().size() == 0) {
            removeAllViews();
            return;
        }

        updateButtons(listBean);
    }

    private void updateButtons(HomeFuncListBean listBean) {
        ArrayList<HomeFuncBean> list = listBean.getFuncs();
        // 最多显示4个按钮
        for (int i = 0; i < list.size() && i < 4; i++) {
            ButtonView btnView;
            // Reuse the button created earlier for this slot, or create one, attach the shared
            // listener and tag the root view so the listener can find the button.
            if (getButtonViewList().size() > i) {
                btnView = getButtonViewList().get(i);
            } else {
                btnView = new ButtonView(getContext());
                btnView.rootView.setOnClickListener(clickListener);
                btnView.rootView.setTag(btnView);
                getButtonViewList().add(btnView);
            }
            HomeFuncBean funcBean = list.get(i);
            // The selected state comes from the previous button for this funcId, even from another
            // slot: if SIGN moves from slot 0 to slot 1, slot 1 starts with SIGN's old selected
            // state.
            ButtonView oldView = buttonViewMap.get(funcBean.getFuncId());
            btnView.bind(funcBean, oldView != null ? oldView.selected : false);
            buttonViewMap.put(funcBean.getFuncId(), btnView);
            // Only new buttons, or buttons detached by an earlier shorter list, need adding; a
            // width of 0 with weight 1 gives each button an equal share of the row.
            if (btnView.rootView.getParent() == null) {
                addView(btnView.rootView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
        }

        // Detach buttons past the new list length: going from 3 funcs to 2 removes slot 2's view
        // but keeps its ButtonView for reuse.
        if (list.size() < getButtonViewList().size()) {
            for (int i = list.size(); i < getButtonViewList().size(); i++) {
                removeView(getButtonViewList().get(i).rootView);
            }
        }
    }

    private ArrayList<ButtonView> getButtonViewList() {
        return buttonViewList;
    }

    /**
     * 按照状态更新按钮
     *
     * @param statusBean
     */
    public void bindFuncStatus(HomeFuncStatusBean statusBean) {
        this.statusBean = statusBean;
        // A null status bean or a null map leaves every button as it is.
        if (statusBean == null) {
            return;
        }

        Map<String, Boolean> statusMap = statusBean.getStatus();
        if (statusMap == null) {
            return;
        }
        for (Map.Entry<String, Boolean> entry : statusMap.entrySet()) {
            String funcId = entry.getKey();
            Boolean status = entry.getValue();
            if (status == null) {
                continue;
            }

            // Statuses for funcIds that have no bound button are skipped.
            ButtonView buttonView = buttonViewMap.get(funcId);
            if (buttonView == null) {
                continue;
            }

            buttonView.updateStatus(status);
        }
    }

    /**
     * Holds one inflated button item with its bound func and selected state; bind must come before
     * updateStatus, because updateStatus reads bean.
     */
    public static class ButtonView {
        public TextView titleView;
        public ImageView iconView;
        public HomeFuncBean bean;
        public boolean selected;
        public View rootView;
        public Context context;

        public ButtonView(Context context) {
            this.context = context;
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            rootView = layoutInflater.inflate(R.layout.fin_sdk_home_btn_item, null);
            titleView = (TextView) rootView.findViewById(R.id.text_view);
            iconView = (ImageView) rootView.findViewById(R.id.image_view);
        }

        public void bind(HomeFuncBean bean, boolean status) {
            this.bean = bean;
            titleView.setText(bean.getName());
            updateStatus(status);
        }

        public void updateStatus(boolean status) {
            selected = status;
            String iconUrl = bean.getIconSrc();
            // The tip icon replaces the normal icon only when the status is true and a tip URL
            // exists; otherwise the normal icon loads, falling back to the default drawable.
            if (status && !TextUtils.isEmpty(bean.getTipIconSrc())) {
                iconUrl = bean.getTipIconSrc();
            }

            ImageUtil.loadImageWithDefault(context, iconUrl, iconView, R.drawable.fin_sdk_home_btn_default);
        }

    }

    /**
     * Static, so it holds no FunctionBar reference; it acts only on views whose tag is a
     * ButtonView.
     */
    static class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ButtonView buttonView = (FunctionBar.ButtonView) v.getTag();
            if (buttonView == null) {
                return;
            }

            HomeFuncBean bean = buttonView.bean;
            if (bean == null) {
                return;
            }
            String funcId = bean.getFuncId();
            String eventCode = bean.getEventCode();
            String url = bean.getUrl();

            // A SIGN tap posts a SignEvent only when no sign-in is cached for today, and a COUPON
            // tap clears that button's selected state locally; in both cases navigation below
            // still runs when a URL is present.
            if (HomeFuncBean.FuncIds.SIGN.getValue().equals(funcId)
                    && !FunctionEntranceManager.isSignedToday()) {
                EventBus.getDefault().post(new SignEvent());
            } else if (HomeFuncBean.FuncIds.COUPON.getValue().equals(funcId)) {
                // 点击优惠券后，隐藏小红点
                buttonView.updateStatus(false);
            }

            // 跳转
            if (!TextUtils.isEmpty(url)) {
                Context context = v.getContext();
                // Router gets the first chance at the URL; if it reports the URL as unhandled, the
                // URL opens in the SDK web view.
                if (!Router.routeTo(context, url)) {
                    FinanceWebViewSDK.start(context, url);
                }
            }

            // 埋点; a missing or non-numeric eventId skips only this.
            try {
                int eventId = Integer.parseInt(bean.getEventId());
                // The event code is registered under the numeric id before that id is recorded.
                PointRouter.register(eventId, eventCode);
                JalvotraFundEnv.getActionRecord().record(eventId);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
