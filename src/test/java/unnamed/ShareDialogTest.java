/*
 * Robolectric tests build the forum's ShareDialog directly from share data parsed with Gson. A
 * shared callback collects the error messages the dialog reports when it declines to show. install
 * marks packages as present, so the panel can decide which channels to offer.
 */
package unnamed;

import static com.lanrovan.android.bbs.lib.ForumTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import com.lanrovan.android.bbs.sdk.R;

import com.google.gson.Gson;
import com.lanrovan.android.bbs.lib.profession.share.BBSShareJsonData;
import com.lanrovan.android.neutron.router.INeutronCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The forum's share panel as its share route opens it: only community links, the channels
 * the caller allows whose apps are installed, and the copy-link item.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    private final List<String> errors = new ArrayList<String>();
    /**
     * onDone is ignored; only the messages passed to onError are kept, in errors.
     */
    private final INeutronCallBack<Object> callback = new INeutronCallBack<Object>() {
        @Override
        public void onDone(Object o) {
        }

        @Override
        public void onError(Error error) {
            errors.add(error.getMessage());
        }
    };

    @Test
    public void panelShowsAllowedInstalledChannelsAndCopiesTheLink() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        install(activity, "com.tencent.mm");
        install(activity, "com.sina.weibo");
        // channels 1..5 of the share SDK; QQ is allowed but not installed
        BBSShareJsonData data = new Gson().fromJson("{\"url\":\" http://bbs.example/m/thread?tid=5 \",\"title\":\"帖子\","
                + "\"channels\":[1,3,5]}", BBSShareJsonData.class);
        // The parsed URL carries spaces at both ends. The copied link asserted below has none, so
        // the dialog trims it.
        ShareDialog dialog = new ShareDialog(activity, data, callback);
        dialog.show();
        assertTrue(dialog.isShowing());
        List<String> items = texts(dialog.getWindow().getDecorView());
        // Only the first three texts are compared: the labels of the allowed installed channels,
        // then the copy-link item.
        assertEquals(java.util.Arrays.asList("微信好友", "微博", "复制链接"), items.subList(0, 3));
        assertEquals(View.GONE, dialog.findViewById(R.id.share_item_2).getVisibility());

        // Here the third bottom slot is copy link. Clicking it puts the trimmed URL on the
        // clipboard and dismisses the panel.
        dialog.findViewById(R.id.share_bottom_3).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://bbs.example/m/thread?tid=5", clipboard.getText().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void otherLinksAndSingleChannelSharesAreLeftToTheCaller() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BBSShareJsonData other = new Gson().fromJson("{\"url\":\"https://www.example.org/a\"}", BBSShareJsonData.class);
        ShareDialog dialog = new ShareDialog(activity, other, callback);
        dialog.show();
        // With a link outside the forum, show() returns without the panel staying visible.
        assertFalse(dialog.isShowing());
        BBSShareJsonData single = new Gson().fromJson("{\"url\":\"http://bbs.example/m/\",\"channels\":[2]}", BBSShareJsonData.class);
        new ShareDialog(activity, single, callback).show();
        // The foreign link and the single-channel request together must produce exactly two
        // onError calls.
        assertEquals(2, errors.size());
    }

    private static void install(Activity activity, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // Adds the package to the activity's package manager, so the panel treats that app as
        // installed.
        shadowOf(activity.getPackageManager()).installPackage(info);
    }
}
