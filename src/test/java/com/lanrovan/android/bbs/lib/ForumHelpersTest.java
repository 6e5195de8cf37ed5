/*
 * Covers two helpers that need no server. BBSLabelUtils turns forum markup into ordered text and
 * image blocks, into plain text and into HTML. BBSDialogController keeps one queue per activity
 * that shows a single dialog at a time, and the second test drives that queue with plain dialogs
 * through show, enqueue and dismiss, then finishes the activity.
 */
package com.lanrovan.android.bbs.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.lanrovan.android.bbs.lib.profession.utils.BBSComparableDialogController;
import com.lanrovan.android.bbs.lib.profession.utils.BBSDialogController;
import com.lanrovan.android.bbs.lib.profession.utils.BBSLabelUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * Helpers other parts build on: the forum markup and the one-dialog-at-a-time queue of an
 * activity.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumHelpersTest {

    /**
     * Markup becomes text and image blocks in order (addresses completed), plain text with
     * images as "[图片]", and HTML.
     */
    @Test
    public void markupBecomesBlocksTextAndHtml() {
        // The post mixes a bold tag, an image with a protocol-relative address and a link, so each
        // markup kind appears once around the image.
        String post = "[b]先看图[/b][img]//img.example/a.png[/img]再看[url=https://bbs.example/t/1]帖子[/url]";
        // The image splits the post into three blocks: the text before it, the image, and the text
        // after it.
        List<BBSLabelUtils.ImageTextVo> blocks = BBSLabelUtils.parseImageText(post);
        assertEquals(3, blocks.size());
        assertEquals("<b>先看图</b>", blocks.get(0).getText());
        // The address given as "//img.example/a.png" comes back with "https:" in front.
        assertEquals("https://img.example/a.png", blocks.get(1).getImageUrl());
        assertEquals("再看<a href=\"https://bbs.example/t/1\">帖子</a>", blocks.get(2).getText());
        // In plain text the tags go away, the link keeps only its label and the image becomes
        // "[图片]".
        assertEquals("先看图[图片]再看帖子", BBSLabelUtils.toPlainText(post));
        assertEquals("一 二", BBSLabelUtils.replaceLineBreaks("一<br/>二"));
    }

    /**
     * One dialog shows at a time; the queue goes by priority once it is dismissed, and a
     * finished activity has no queue.
     */
    @Test
    public void dialogsShowOneAtATimeByPriority() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        // getController returns the same queue for the same activity on each call, as the next
        // line asserts.
        BBSComparableDialogController queue = BBSDialogController.getController(activity);
        assertSame(queue, BBSDialogController.getController(activity));
        Dialog first = new Dialog(activity);
        Dialog later = new Dialog(activity);
        Dialog urgent = new Dialog(activity);

        // The first dialog is shown at once; the enqueued ones wait while it is showing.
        queue.showDialog(first);
        queue.enqueueDialog(later, 10);
        // The lower number comes first: urgent (5) shows before later (10), though it was enqueued
        // after it.
        queue.enqueueDialog(urgent, 5);
        assertTrue(first.isShowing());
        assertFalse(later.isShowing() || urgent.isShowing());

        // Dismissing through the queue, rather than on the dialog, is what lets the next one show.
        queue.dismissDialog(first);
        assertTrue(urgent.isShowing());
        assertFalse(later.isShowing());
        queue.dismissDialog(urgent);
        assertTrue(later.isShowing());

        // Once the activity is finishing, getController gives null instead of making a new queue.
        activity.finish();
        assertNull(BBSDialogController.getController(activity));
    }
}
