package com.jalvotra.caimibbssdk.app.fragment;

import static com.lanrovan.android.bbs.lib.ForumTestSupport.awaitText;
import static com.lanrovan.android.bbs.lib.ForumTestSupport.idleUntil;
import static com.lanrovan.android.bbs.lib.ForumTestSupport.readToEnd;
import static com.lanrovan.android.bbs.lib.ForumTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalvotra.caimibbssdk.CommunitySupport;
import com.jalvotra.caimibbssdk.R;
import com.jalvotra.caimibbssdk.app.adapter.BBSMoneySaidAdapter;
import com.jalvotra.caimibbssdk.data.BBSViewFeed;
import com.jalvotra.caimibbssdk.network.BBSRemoteClient;
import com.lanrovan.community.activity.CommunityActivity;
import com.lanrovan.lib.common.sdk.SDKManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import server.StubServer;

/**
 * The feed column of the forum home, page by page, with praise.
 */
@RunWith(RobolectricTestRunner.class)
public class BBSMoneySaidFragmentTest {

    @After
    public void signOut() {
        CommunitySupport.signOut();
    }


    @Test
    public void feedColumnListsNewestFirstLoadsTheNextPageAndPraises() throws Throwable {
        String tag = String.valueOf(System.nanoTime());
        CommunityActivity home = openHomeAfterElevenPosts(tag);
        View screen = home.getWindow().getDecorView();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertEquals("ten posts and the footer", 11, list.getAdapter().getItemCount());
        assertTrue(texts(screen).toString(), texts(screen).indexOf("动态11-" + tag) < texts(screen).indexOf("动态10-" + tag));

        list.smoothScrollToPosition(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        idleUntil(() -> list.getAdapter().getItemCount() > 11);

        list.scrollToPosition(0);
        awaitText(screen, "动态11-" + tag);
        RecyclerView.ViewHolder top = list.findViewHolderForAdapterPosition(0);
        String time = ((TextView) top.itemView.findViewById(R.id.time)).getText().toString();
        assertTrue(time, time.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
        top.itemView.findViewById(R.id.llPraise).performClick();
        awaitText(screen, "1");
        String feedId = ((BBSViewFeed) BBSMoneySaidAdapter.getItems((BBSMoneySaidAdapter) list.getAdapter()).get(0)).getFeedId();
        assertTrue(CommunitySupport.awaitLiked(feedId, false).isLiked());
    }

    /** A next page that fails to load is asked for again on the next scroll to the end. */
    @Test
    public void failedNextPageIsLoadedAgain() throws Throwable {
        String tag = String.valueOf(System.nanoTime());
        CommunityActivity home = openHomeAfterElevenPosts(tag);
        View screen = home.getWindow().getDecorView();
        RecyclerView list = screen.findViewById(R.id.recyclerView);

        // On Wi-Fi, as a device reports it (Robolectric's mobile network has no subtype name).
        ConnectivityManager manager = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Map<String, String> offline = new HashMap<String, String>(StubServer.start());
        offline.put("http://bbs.example", "http://127.0.0.1:9/community");
        SDKManager.getInstance().setDebugUrl(offline);
        try {
            ShadowToast.reset();
            list.smoothScrollToPosition(10);
            idleUntil(() -> ShadowToast.shownToastCount() > 0);
        } finally {
            SDKManager.getInstance().setDebugUrl(StubServer.start());
        }
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.smoothScrollToPosition(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        awaitText(screen, "动态1-" + tag);
    }

    /** Leaving the home while a page past the last one is loading neither crashes nor toasts. */
    @Test
    public void leavingWhileAPagePastTheLastLoads() throws Throwable {
        CommunityActivity home = openHomeAfterElevenPosts(String.valueOf(System.nanoTime()));
        RecyclerView list = home.getWindow().getDecorView().findViewById(R.id.recyclerView);
        String lastPage = home.getString(R.string.bbs_IsLastOne);
        boolean[] answered = new boolean[1];
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                answered[0] = true;
            }
        });
        ShadowToast.reset();
        while (!lastPage.equals(ShadowToast.getTextOfLatestToast())) {
            answered[0] = false;
            readToEnd(list);
            idleUntil(() -> answered[0]);
        }

        // The user leaves as the next page is asked for, before its answer is back.
        FragmentManager manager = home.getSupportFragmentManager();
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int state) {
                if (state == RecyclerView.SCROLL_STATE_IDLE) {
                    manager.beginTransaction().remove(manager.getFragments().get(0)).commitNow();
                }
            }
        });
        ShadowToast.reset();
        answered[0] = false;
        readToEnd(list);
        idleUntil(() -> answered[0]);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /** Signs in, posts eleven feeds tagged with tag and opens the home on the newest. */
    private static CommunityActivity openHomeAfterElevenPosts(String tag) throws Throwable {
        CommunitySupport.signIn("tester");
        int[] posted = new int[1];
        for (int i = 1; i <= 11; i++) {
            BBSRemoteClient.getInstance(RuntimeEnvironment.getApplication()).createWeiboWithImages("动态" + i + "-" + tag,
                    new ArrayList<String>(), response -> posted[0]++, CommunitySupport.FAIL);
            int want = i;
            idleUntil(() -> posted[0] == want);
        }
        CommunityActivity home = Robolectric.buildActivity(CommunityActivity.class).setup().get();
        awaitText(home.getWindow().getDecorView(), "动态11-" + tag);
        return home;
    }
}
