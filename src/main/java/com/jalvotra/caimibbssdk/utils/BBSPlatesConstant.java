/*
 * Fixed lookup from plate ids to their display names.
 */
package com.jalvotra.caimibbssdk.utils;

import java.util.HashMap;

public class BBSPlatesConstant {

    /**
     * Keys are numeric ids stored as strings, so a lookup needs the text form of the id; a get for
     * an id not listed returns null. The static block fills all 21 entries when the class first
     * loads, before any read.
     */
    public static final HashMap<String, String> PLATE_NAMES = new HashMap<String, String>();

    static {
        PLATE_NAMES.put("16104", "理财规划");
        PLATE_NAMES.put("16100", "理财讲堂");
        PLATE_NAMES.put("16058", "财经新闻");
        PLATE_NAMES.put("16066", "基金");
        PLATE_NAMES.put("16069", "股票");
        PLATE_NAMES.put("16185", "债券");
        PLATE_NAMES.put("16146", "保险");
        PLATE_NAMES.put("16152", "网贷");
        PLATE_NAMES.put("16052", "银行");
        PLATE_NAMES.put("16101", "我爱晒账");
        PLATE_NAMES.put("16144", "薅羊毛");
        PLATE_NAMES.put("16145", "跳蚤市场");
        PLATE_NAMES.put("16791", "贷款");
        PLATE_NAMES.put("16792", "信用卡");
        PLATE_NAMES.put("16057", "财主生活");
        PLATE_NAMES.put("16068", "美女私房话");
        PLATE_NAMES.put("16070", "财主风采");
        PLATE_NAMES.put("16056", "签到有礼");
        PLATE_NAMES.put("16060", "玩转社区");
        PLATE_NAMES.put("16071", "申请美女认证");
        PLATE_NAMES.put("16150", "示例动态");
    }
}
