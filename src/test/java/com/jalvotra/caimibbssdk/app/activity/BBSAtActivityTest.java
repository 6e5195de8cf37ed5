package com.jalvotra.caimibbssdk.app.activity;

import static com.lanrovan.android.bbs.lib.ForumTestSupport.awaitText;
import static com.lanrovan.android.bbs.lib.ForumTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.jalvotra.caimibbssdk.CommunitySupport;
import com.jalvotra.caimibbssdk.R;
import com.jalvotra.caimibbssdk.network.BBSRemoteClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/**
 * Picking a user to @ from the post screen by searching the forum's authors.
 */
@RunWith(RobolectricTestRunner.class)
public class BBSAtActivityTest {

    @After
    public void signOut() {
        CommunitySupport.signOut();
    }


    @Test
    public void searchedAuthorIsHandedBackToThePostScreen() throws Throwable {
        CommunitySupport.signIn("tester3");
        boolean[] posted = new boolean[1];
        BBSRemoteClient.getInstance(RuntimeEnvironment.getApplication()).createWeiboWithImages("有人会@我吗",
                new ArrayList<String>(), response -> posted[0] = true, CommunitySupport.FAIL);
        idleUntil(() -> posted[0]);
        CommunitySupport.signIn("tester");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BBSPostActivity.class).putExtra("page_type", 6);
        BBSPostActivity post = Robolectric.buildActivity(BBSPostActivity.class, intent).setup().get();
        post.findViewById(R.id.ivAt).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(post).getNextStartedActivityForResult();
        BBSAtActivity at = Robolectric.buildActivity(BBSAtActivity.class, picker.intent).setup().get();
        ((EditText) at.findViewById(R.id.etSearchContent)).setText("tester3");
        at.findViewById(R.id.btn_search).performClick();
        RecyclerView found = at.findViewById(R.id.searchRecyclerView);
        awaitText(found, "tester3");
        found.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(332, shadowOf(at).getResultCode());
        assertEquals("tester3", shadowOf(at).getResultIntent().getStringExtra(BBSAtActivity.atNameKey));
    }

    /** The picker recreated after a rotation still shows its two tabs and their pages. */
    @Test
    public void recreatedPickerKeepsItsTabs() throws Throwable {
        CommunitySupport.signIn("tester");
        ActivityController<BBSAtActivity> controller = Robolectric.buildActivity(BBSAtActivity.class).setup();
        controller.recreate();
        BBSAtActivity at = controller.get();
        awaitText(at.findViewById(R.id.indicator), at.getString(R.string.bbs_user));
        assertEquals(2, ((ViewPager) at.findViewById(R.id.vPager)).getAdapter().getCount());
    }
}
