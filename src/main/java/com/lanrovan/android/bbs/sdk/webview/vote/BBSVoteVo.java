/*
 * Plain public fields filled by Gson; options lists the choices in the order the page sent them.
 */
package com.lanrovan.android.bbs.sdk.webview.vote;

import java.util.List;

/**
 * A vote attached to a new thread, as the vote-in-post page sends it (Gson field names).
 */
public class BBSVoteVo {

    public String title;

    public int type;

    public List<String> options;
}
