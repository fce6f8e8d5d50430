/*
 * Drives the logged-in community hub through AppFlow, which clicks views, follows into the next
 * started screen and steps back. The first test checks the weather, the banner and the tile list,
 * which goes from 1 to 3 tiles and back as pickTiles checks and unchecks two boxes on the picker
 * screen. The second feeds three QR codes in turn to the scanner that tile 0 opens. Only the last
 * one binds the gateway, and the test then checks the bound device, the per-gateway database
 * through rows, the push tags, the home screen's name and the message list. Each test builds its
 * own AppFlow and logs in first.
 */
package com.rensanex.app.jobs;

import static com.rensanex.app.StandIns.SAMPLE_MAC;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.jpush.android.api.JPushInterface;

import com.gizwits.gizwifisdk.api.GizCloud;
import com.gizwits.gizwifisdk.api.GizUserInfo;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.rensanex.app.AppFlow;
import com.rensanex.app.R;
import com.rensanex.app.auoxdi.activity.AuoxdiMusicActivity;
import com.rensanex.app.framework.sdk.SettingManager;
import com.rensanex.app.main.activity.home.CommunityActivity;
import com.rensanex.app.main.activity.home.HomeActivity;
import com.rensanex.app.main.activity.home.setting.MessageDetailsActivity;
import com.rensanex.app.main.internet_part.activity.VideoAddActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** The community hub and binding a gateway by its QR code, from the login. */
@RunWith(RobolectricTestRunner.class)
public class HubJobsTest {

    /** Weather, banner, tiles; the picker adds and removes the security and music tiles; they open their screens. */
    @Test
    public void hubWeatherAndTiles() throws Exception {
        AppFlow f = new AppFlow();
        Activity hub = f.loggedIn("li@example.com", "secret1");
        // The weather shows up after login rather than at once, so this waits up to 3000 ms for
        // the temperature before the city is read.
        assertTrue(f.until(() -> "22".equals(f.text(R.id.tvTemp)), 3000));
        assertEquals("BeiJing Sunshine", f.text(R.id.tvCity)); // the English UI spells the located city in pinyin
        assertEquals(3, ((BGABanner) f.view(R.id.banner_guide_content)).getItemCount());
        RecyclerView tiles = (RecyclerView) f.view(R.id.community_item_recyclerview);
        assertEquals(1, tiles.getAdapter().getItemCount());

        // Showing both extra tiles takes the count from 1 to 3; tag 1 then opens the video screen
        // and tag 2 the music screen.
        pickTiles(f, hub, true);
        assertEquals(3, tiles.getAdapter().getItemCount());
        f.clickTag(1);
        assertEquals(VideoAddActivity.class, f.follow(2000).getClass());
        f.back(hub);
        // Scrolls to position 2 and idles 300 ms before tag 2 is clicked, so the last tile has
        // been laid out.
        tiles.scrollToPosition(2);
        f.idle(300).clickTag(2);
        assertEquals(AuoxdiMusicActivity.class, f.follow(2000).getClass());
        f.back(hub);

        // Unchecking both boxes brings the list back to its single tile.
        pickTiles(f, hub, false);
        assertEquals(1, tiles.getAdapter().getItemCount());
    }

    /**
     * Opens the picker from the hub's switch view, sets both boxes to the same value, then leaves
     * through the back icon and passes the picker's result to hub. The hub must be the current
     * screen when this is called.
     */
    private static void pickTiles(AppFlow f, Activity hub, boolean shown) throws Exception {
        f.click(R.id.community_item_switerview).follow(2000);
        ((CheckBox) f.view(R.id.cbSecury)).setChecked(shown);
        ((CheckBox) f.view(R.id.cbMusic)).setChecked(shown);
        f.click(R.id.ivBack).result(hub);
    }

    /**
     * A web link's QR code binds nothing, one whose second parameter has no value is refused; the gateway's binds
     * it, its house and scenes land in <mac>.db, the hub sets the push tags and its home tile opens the house with
     * the user's name; the gateway's messages.
     */
    @Test
    public void bindByQrCode() throws Exception {
        AppFlow f = new AppFlow();
        Activity hub = f.loggedIn("li@example.com", "secret1");
        SettingManager settings = new SettingManager(f.app);
        GizUserInfo profile = new GizUserInfo();
        profile.setName("李雷");
        // The profile name is set on the session's token, so the home screen opened after binding
        // can be checked against "李雷".
        GizWifiSDK.sharedInstance().changeUserInfo(settings.getToken(), null, "", null, profile);

        // A link with no query binds nothing: the scanner shows the binnig_fail dialog and
        // finishes itself within 5000 ms.
        AppFlow.qr("https://example.com/");
        f.clickTag(0);
        Activity scanner = f.follow(3000);
        f.idle(500);
        assertEquals(f.app.getString(R.string.binnig_fail),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvBinding)).getText().toString());
        assertTrue(f.until(scanner::isFinishing, 5000));

        f.back(hub);
        // Parameter b has no value, so the scanner only toasts qrcode_error and stays open; the
        // test finishes it by hand before going back.
        AppFlow.qr("https://example.com/?a=1&b");
        f.clickTag(0);
        scanner = f.follow(3000);
        f.idle(500);
        assertEquals(f.app.getString(R.string.qrcode_error), AppFlow.lastToast());
        assertFalse(scanner.isFinishing());
        scanner.finish();
        f.back(hub);
        // The gateway's code passes through the scanner, and control returns to the hub within
        // 8000 ms.
        AppFlow.gatewayQr(SAMPLE_MAC);
        f.clickTag(0).follow(3000);
        hub = f.follow(8000);
        assertEquals(CommunityActivity.class, hub.getClass());
        assertTrue(GizCloud.findDevice(SAMPLE_MAC).isBind(settings.getUid()));
        assertEquals(5, rows(f, "room_table"));
        assertEquals(5, rows(f, "scene_table"));
        // The tags are set after the return, so the test waits up to 2000 ms; the only tag is the
        // lower-cased MAC.
        assertTrue(f.until(() -> !JPushInterface.currentTags().isEmpty(), 2000));
        assertEquals(Collections.singleton(SAMPLE_MAC.toLowerCase()), JPushInterface.currentTags());
        // With a gateway bound, tag 0 now opens the house rather than the scanner.
        f.clickTag(0);
        assertEquals(HomeActivity.class, f.follow(8000).getClass());
        assertEquals("李雷", f.text(R.id.tvName));

        f.back(hub).click(R.id.ivRIcon).follow(2000);
        ListView messages = (ListView) f.view(R.id.lvMessages);
        // The message rows fill in asynchronously; the one at position 1 opens its details.
        assertTrue(f.until(() -> messages.getChildCount() == 3, 3000));
        messages.performItemClick(messages.getChildAt(1), 1, 1);
        assertEquals(MessageDetailsActivity.class, f.follow(2000).getClass());
        assertEquals("客厅空调滤网需要清洗。", f.text(R.id.tvDetails));
    }

    /**
     * Counts the rows of a table in the database named after the lower-cased MAC, opened read-only
     * and closed by try-with-resources. If the file is missing, openDatabase throws and the test
     * fails.
     */
    private static long rows(AppFlow f, String table) {
        String db = f.app.getDatabasePath(SAMPLE_MAC.toLowerCase() + ".db").getPath();
        try (SQLiteDatabase d = SQLiteDatabase.openDatabase(db, null, SQLiteDatabase.OPEN_READONLY)) {
            return DatabaseUtils.queryNumEntries(d, table);
        }
    }
}
