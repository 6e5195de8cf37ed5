/*
 * Carries the result that WcbSwitchIService.findSwitch hands to its callback: a set of Long switch
 * values, a cached time, start-page entries, an activity notice and two URLs. decode maps indexes
 * 1 to 18 to fields and casts each value to the field's type. Nested models such as StartPageModel
 * and ActivityNoticeModel must arrive as built objects, because cases 4 and 13 only cast and store
 * them.
 */
package com.lanrovan.finance.wcbswitch.models;

import com.lanrovan.finance.startpage.models.StartPageModel;
import com.lanrovan.idl.FieldId;
import com.lanrovan.idl.Marshal;

import java.util.List;

public final class WcbSwitchModel implements Marshal {

    /**
     * The switches are Long rather than Boolean, so callers compare numeric values; null means the
     * index was never decoded or was sent as null.
     */
    @FieldId(1)
    public Long redDotQuery;
    @FieldId(2)
    public Long findRegSuccPopupWin;
    @FieldId(3)
    public Long cachedTime;
    @FieldId(4)
    public List<StartPageModel> startPageModels;
    @FieldId(5)
    public Long messageCenterSwitch;
    @FieldId(6)
    public Long serverWinSwitch;
    @FieldId(7)
    public Long bbsSwitch;
    @FieldId(8)
    public Long pushSwitch;
    @FieldId(9)
    public Long bilogSwitch;
    @FieldId(10)
    public Long activeSwitch;
    @FieldId(11)
    public Long txsqPopupSwitch;
    @FieldId(12)
    public Long appUpdateSwitch;
    @FieldId(13)
    public ActivityNoticeModel activityNoticeModel;
    @FieldId(14)
    public Long inviteUserSwitch;
    @FieldId(15)
    public Long findpwdSwitch;
    @FieldId(16)
    public Long reserveProductSwitch;
    @FieldId(17)
    public String reserveProductUrl;
    @FieldId(18)
    public String fundAipUrl;


    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                redDotQuery = (Long) value;
                break;
            case 2:
                findRegSuccPopupWin = (Long) value;
                break;
            case 3:
                cachedTime = (Long) value;
                break;
            case 4:
                // Only List is checked here; each element must be a StartPageModel when read or a
                // ClassCastException follows.
                startPageModels = (List<StartPageModel>) value;
                break;
            case 5:
                messageCenterSwitch = (Long) value;
                break;
            case 6:
                serverWinSwitch = (Long) value;
                break;
            case 7:
                bbsSwitch = (Long) value;
                break;
            case 8:
                pushSwitch = (Long) value;
                break;
            case 9:
                bilogSwitch = (Long) value;
                break;
            case 10:
                activeSwitch = (Long) value;
                break;
            case 11:
                txsqPopupSwitch = (Long) value;
                break;
            case 12:
                appUpdateSwitch = (Long) value;
                break;
            case 13:
                // value must already be an ActivityNoticeModel instance; this method does not
                // decode nested fields itself.
                activityNoticeModel = (ActivityNoticeModel) value;
                break;
            case 14:
                inviteUserSwitch = (Long) value;
                break;
            case 15:
                findpwdSwitch = (Long) value;
                break;
            case 16:
                reserveProductSwitch = (Long) value;
                break;
            case 17:
                reserveProductUrl = (String) value;
                break;
            case 18:
                fundAipUrl = (String) value;
                break;
            // Indexes past 18 are ignored, so the object keeps its earlier values.
            default:
                break;
        }
    }

}
