/*
 * Holds a cache time, two URL strings and feature switches as public long fields marked for
 * MessagePack. getDefaultMode picks a preset by build mode: 1 gives the MQQ preset, and any other
 * value gives the normal preset. The normal preset uses cachedTime 1800 and sets every switch to 1
 * except mqqGuideSwitch. The MQQ preset uses 600 and sets most switches to 0, keeping
 * findpwdSwitch, marketingInfoSwitch and onlineCustomSwitch at 1. Both presets leave the two URLs
 * null, and toString prints every field.
 */
package com.sdk.finances.http.model;

import com.sdk.finances.http.BaseBean;


import org.msgpack.annotation.Message;

/**
 * MessagePack's annotation-based templates pack the fields in declaration order, so reordering,
 * inserting or removing fields changes the packed layout.
 */
@Message
public class SwitchBean extends BaseBean {

    /**
     * The presets set this to 1800 (normal) or 600 (MQQ); its unit is not stated here.
     */
    public long cachedTime;
    public long popupwinSwitch;         //活动弹窗开关
    public long mqqGuideSwitch;
    public long activeSwitch;
    public long messageCenterSwitch;
    public long bbsSwitch;
    public long pushSwitch;
    public long bilogSwitch;
    public long appUpdateSwitch;
    public long findpwdSwitch;
    public String reserveProductUrl;    //预约的产品列表linkurl
    public String fundAipUrl;           //基金定投链接
    public long marketingInfoSwitch;    //营销类型数据接口
    public long hpFuncAreaSwitch;
    public long idxHeadLine;            //首页头条的开关
    public long funcReddotSwitch;
    public long fundListFuncAreaSwitch; //基金页面功能区入口
    public long discoverySwitch;        //发现版功能入口
    public long accountSwitch;
    public long bottomTabSwitch;        //首页底部的TAB选择
    public long hotPatchSwitch;         //热更新开关
    public long deviceFingerPrintCollectSwitch; //收集设备指纹
    public long onlineCustomSwitch;
    public long buyGuideTipSwitch;

    /**
     * Passing 0 always yields the normal preset.
     */
    public static SwitchBean getDefaultMode() {
        return getDefaultMode(0);
    }

    public static SwitchBean getDefaultMode(int buildMode) {
        SwitchBean switchBean;

        // Only 1 is special; 0, 2, negative values and every other int fall to the normal preset.
        switch(buildMode) {
            case 1:
                switchBean = getMQQMode();
                break;
            default:
                switchBean = getNormalMode();
                break;
        }

        return switchBean;
    }

    private static SwitchBean getNormalMode() {
        // Each call builds a fresh instance, so a caller changing the returned defaults does not
        // affect later calls.
        SwitchBean switchBean = new SwitchBean();
        switchBean.cachedTime = 1800;
        switchBean.popupwinSwitch = 1;
        // mqqGuideSwitch is the only switch this preset leaves at 0.
        switchBean.mqqGuideSwitch = 0;
        switchBean.activeSwitch = 1;
        switchBean.messageCenterSwitch= 1;
        switchBean.bbsSwitch = 1;
        switchBean.pushSwitch = 1;
        switchBean.bilogSwitch = 1;
        switchBean.appUpdateSwitch = 1;
        switchBean.findpwdSwitch = 1;
        // Both presets leave the two URLs null, so readers of a default instance must handle null.
        switchBean.reserveProductUrl = null;
        switchBean.fundAipUrl = null;
        switchBean.marketingInfoSwitch = 1;
        switchBean.hpFuncAreaSwitch = 1;
        switchBean.idxHeadLine = 1;
        switchBean.funcReddotSwitch = 1;
        switchBean.fundListFuncAreaSwitch = 1;
        switchBean.discoverySwitch = 1;
        switchBean.accountSwitch = 1;
        switchBean.bottomTabSwitch = 1;
        switchBean.hotPatchSwitch = 1;
        switchBean.deviceFingerPrintCollectSwitch = 1;
        switchBean.onlineCustomSwitch = 1;
        switchBean.buyGuideTipSwitch = 1;
        return switchBean;
    }

    private static SwitchBean getMQQMode() {
        // Like the normal preset, this returns a new instance on each call.
        SwitchBean switchBean = new SwitchBean();
        switchBean.cachedTime = 600;
        switchBean.popupwinSwitch = 0;
        switchBean.mqqGuideSwitch = 0;
        switchBean.activeSwitch = 0;
        switchBean.messageCenterSwitch= 0;
        switchBean.bbsSwitch = 0;
        switchBean.pushSwitch = 0;
        switchBean.bilogSwitch = 0;
        switchBean.appUpdateSwitch = 0;
        switchBean.findpwdSwitch = 1;
        switchBean.reserveProductUrl = null;
        switchBean.fundAipUrl = null;
        switchBean.marketingInfoSwitch = 1;
        // idxHeadLine is not assigned in this preset and keeps the field default 0, while the
        // normal preset sets it to 1.
        switchBean.hpFuncAreaSwitch = 0;
        switchBean.funcReddotSwitch = 0;
        switchBean.fundListFuncAreaSwitch = 0;
        switchBean.discoverySwitch = 0;
        switchBean.accountSwitch = 0;
        switchBean.bottomTabSwitch = 0;
        switchBean.hotPatchSwitch = 0;
        switchBean.deviceFingerPrintCollectSwitch = 0;
        switchBean.onlineCustomSwitch = 1;
        // onlineCustomSwitch above, findpwdSwitch and marketingInfoSwitch are the only switches
        // this preset sets to 1.
        switchBean.buyGuideTipSwitch = 0;

        return switchBean;
    }

    @Override
    public String toString() {
        // The URLs are wrapped in single quotes, so a null URL prints as 'null'.
        return "SwitchBean{" +
                "cachedTime=" + cachedTime +
                ", popupwinSwitch=" + popupwinSwitch +
                ", mqqGuideSwitch=" + mqqGuideSwitch +
                ", activeSwitch=" + activeSwitch +
                ", messageCenterSwitch=" + messageCenterSwitch +
                ", bbsSwitch=" + bbsSwitch +
                ", pushSwitch=" + pushSwitch +
                ", bilogSwitch=" + bilogSwitch +
                ", appUpdateSwitch=" + appUpdateSwitch +
                ", findpwdSwitch=" + findpwdSwitch +
                ", reserveProductUrl='" + reserveProductUrl + '\'' +
                ", fundAipUrl='" + fundAipUrl + '\'' +
                ", marketingInfoSwitch=" + marketingInfoSwitch +
                ", hpFuncAreaSwitch=" + hpFuncAreaSwitch +
                ", idxHeadLine=" + idxHeadLine +
                ", funcReddotSwitch=" + funcReddotSwitch +
                ", fundListFuncAreaSwitch=" + fundListFuncAreaSwitch +
                ", discoverySwitch=" + discoverySwitch +
                ", accountSwitch=" + accountSwitch +
                ", bottomTabSwitch=" + bottomTabSwitch +
                ", hotPatchSwitch=" + hotPatchSwitch +
                ", deviceFingerPrintCollectSwitch=" + deviceFingerPrintCollectSwitch +
                ", onlineCustomSwitch=" + onlineCustomSwitch +
                ", buyGuideTipSwitch=" + buyGuideTipSwitch +
                '}';
    }
}
