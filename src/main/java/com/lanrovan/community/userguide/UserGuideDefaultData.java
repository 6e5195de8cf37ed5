/*
 * Supplies a fixed set of interest tags as DefaultTag values, each a name, a one-line description
 * and a mipmap icon id; nothing is loaded at runtime, so adding a tag means adding an entry and
 * its icon resource.
 */
package com.lanrovan.community.userguide;

import com.lanrovan.community.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The interest tags offered on the first guide page.
 */
public class UserGuideDefaultData {

    /**
     * Builds a fresh list of four tags on every call, in the order added, so a caller may change
     * its copy without touching later calls.
     */
    public static List<DefaultTag> getDefaultTags() {
        List<DefaultTag> tags = new ArrayList<>();
        tags.add(new DefaultTag("股票", "行情讨论、个股交流", R.mipmap.user_guide_tag_stock));
        tags.add(new DefaultTag("基金", "定投心得、基金点评", R.mipmap.user_guide_tag_fund));
        tags.add(new DefaultTag("理财", "攒钱方法、理财经验", R.mipmap.user_guide_tag_finance));
        tags.add(new DefaultTag("信用卡", "用卡技巧、提额经验", R.mipmap.user_guide_tag_card));
        return tags;
    }

    /**
     * Immutable after construction, and only code in this package can create one, since the
     * constructor is package-private.
     */
    public static class DefaultTag {
        private final String tagName;
        private final String tagDescription;
        private final int tagIconResId;

        DefaultTag(String tagName, String tagDescription, int tagIconResId) {
            this.tagName = tagName;
            this.tagDescription = tagDescription;
            this.tagIconResId = tagIconResId;
        }

        public String getTagName() {
            return tagName;
        }

        public String getTagDescription() {
            return tagDescription;
        }

        public int getTagIconResId() {
            return tagIconResId;
        }
    }
}
