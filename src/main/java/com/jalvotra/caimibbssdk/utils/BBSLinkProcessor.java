/*
 * Handles in-app links by using the link's host as the action name.
 */
package com.jalvotra.caimibbssdk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jalvotra.caimibbssdk.app.activity.BBSPostActivity;
import com.lanrovan.lib.link.Processor;
import com.lanrovan.lib.link.result.ResultData;

public class BBSLinkProcessor implements Processor {

    @Override
    public ResultData process(Context ctx, String uriString, Object extras) {
        Uri uri = Uri.parse(uriString);

        String action = uri.getHost();
        if ("threadReply".equalsIgnoreCase(action)) {      // 发回复
            String tid = uri.getQueryParameter("tid");
            String repquote = uri.getQueryParameter("repquote");
            Intent intent = new Intent(ctx, BBSPostActivity.class);
            intent.putExtra("page_type", 3);
            intent.putExtra("thread_repquote_id", repquote);
            intent.putExtra("thread_weibo_id", tid);
            ctx.startActivity(intent);
        }

        return null;
    }

}
