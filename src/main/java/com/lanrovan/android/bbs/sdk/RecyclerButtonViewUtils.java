/*
 * Builds fixed button sets for recycler button rows. A mode number picks one of four hard-coded
 * groups of label and mipmap icon pairs. A new list is returned on every call, so a caller's
 * changes do not affect later calls.
 */
package com.lanrovan.android.bbs.sdk;

import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.profession.remote.vo.ButtonTypeData;

import java.util.ArrayList;

public class RecyclerButtonViewUtils {
    /**
     * 构建一个按钮的List
     *
     * @param mode 按钮组的类型，0、1、3、4 各对应一组按钮，其他值返回空List
     * @return 按钮的List
     */
    public static ArrayList<ButtonTypeData> buildButtonTypes (int mode) {
        // The list is created before the switch, so unmatched modes, including 2, return this
        // empty list rather than null.
        ArrayList<ButtonTypeData> buttonTypeList = new ArrayList<>();
        switch (mode) {
            case 0 : {
                // The add order is the list order: mode 0 yields four entries, mode 1 four, mode 3
                // three and mode 4 five.
                buttonTypeList.add(new ButtonTypeData("锦囊", R.mipmap.bbs_home_tab_button_item_tips));
                buttonTypeList.add(new ButtonTypeData("公开课", R.mipmap.bbs_home_tab_button_item_class));
                buttonTypeList.add(new ButtonTypeData("消息", R.mipmap.bbs_home_tab_button_item_message));
                buttonTypeList.add(new ButtonTypeData("更多", R.mipmap.bbs_home_tab_button_item_more));
                break;
            }
            case 1 : {
                buttonTypeList.add(new ButtonTypeData("最新提问", R.mipmap.bbs_tips_tab_new_question));
                buttonTypeList.add(new ButtonTypeData("消息", R.mipmap.bbs_message));
                buttonTypeList.add(new ButtonTypeData("我的", R.mipmap.bbs_my));
                buttonTypeList.add(new ButtonTypeData("更多精彩", R.mipmap.bbs_more));
                break;
            }
            case 3 : {
                buttonTypeList.add(new ButtonTypeData("公开课", R.mipmap.bbs_tips_tab_open_talk));
                buttonTypeList.add(new ButtonTypeData("红人馆", R.mipmap.bbs_tips_tab_hot_person));
                buttonTypeList.add(new ButtonTypeData("最新提问", R.mipmap.bbs_tips_tab_new_question));
                break;
            }
            case 4 : {
                buttonTypeList.add(new ButtonTypeData("课程", R.mipmap.classes));
                buttonTypeList.add(new ButtonTypeData("问答", R.mipmap.ask));
                buttonTypeList.add(new ButtonTypeData("小组", R.mipmap.team));
                buttonTypeList.add(new ButtonTypeData("消息", R.mipmap.message));
                buttonTypeList.add(new ButtonTypeData("签到", R.mipmap.sign));
                // Mode 4 is the last case, so this break changes nothing. The breaks in the
                // earlier cases stop them from adding the next case's buttons as well.
                break;
            }
        }
        return buttonTypeList;
    }

}
