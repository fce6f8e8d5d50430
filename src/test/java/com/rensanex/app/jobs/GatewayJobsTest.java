/*
 * Runs gateway flows under Robolectric: choosing between two bound gateways and opening each
 * house, online and from cache offline, refreshing and deleting gateways, and sharing a gateway by
 * QR code. In the sharing flow the owner then renames and revokes the guests.
 * switchRefreshAndDeleteGateways first calls secondGateway, which copies the server's sample data
 * into a temporary directory and points the rensanex.server.data property at it. The @After method
 * clears that property so it does not carry into other tests. The helpers find shown text by
 * walking the view tree, press the latest dialog's confirm button, and save a shown QR code to a
 * PNG that accept feeds back through the rensanex.scanner.image property.
 */
package com.rensanex.app.jobs;

import static com.rensanex.app.StandIns.SAMPLE_MAC;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.gizwits.gizwifisdk.api.GizCloud;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizDeviceSharingUserRole;
import com.rensanex.app.AppFlow;
import com.rensanex.app.R;
import com.rensanex.app.framework.sdk.SettingManager;
import com.rensanex.app.framework.webservices.RequestUrlConfig;
import com.rensanex.app.main.activity.home.CommunityActivity;
import com.rensanex.app.main.activity.home.HomeActivity;
import com.rensanex.app.main.activity.home.setting.DevicesActivity;
import com.rensanex.app.main.activity.home.setting.ShareActivity;
import com.rensanex.app.main.widget.SelectDevicesDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

/** The gateways: pick and switch, refresh and delete, share and accept, manage guests. */
@RunWith(RobolectricTestRunner.class)
public class GatewayJobsTest {

    /**
     * The second gateway's MAC: bound as a device, used as the directory name for its copied data,
     * and, lowercased, as the name of its database file.
     */
    private static final String MAC2 = "0A1B2C3D4E60";

    @After
    public void sampleData() {
        // Clears the property set by secondGateway.
        System.clearProperty("rensanex.server.data");
    }

    /**
     * The hub's dialog picks one of two gateways and Settings -> Devices switches to the other, each opening its
     * house; offline the cached house opens; rows refresh the chosen gateway and the other one, which keeps its scenes,
     * and delete the other one: the chosen house still opens offline with its rooms and devices.
     */
    @Test
    public void switchRefreshAndDeleteGateways() throws Exception {
        // Runs first, so MAC2's data is in place before any screen loads.
        secondGateway();
        AppFlow f = new AppFlow();
        // loggedIn returns the hub, kept so that later steps can go back to it.
        Activity hub = f.loggedIn("li@example.com", "secret1");
        SettingManager settings = new SettingManager(f.app);
        for (String mac : new String[]{SAMPLE_MAC, MAC2}) {
            GizWifiSDK.sharedInstance().bindRemoteDevice(settings.getUid(), settings.getToken(), mac, null, null);
        }

        // Tag 0 on the hub opens the house. With two gateways bound it first raises
        // SelectDevicesDialog, which until polls for for up to 3 s.
        f.idle(300).clickTag(0);
        assertTrue(f.until(() -> ShadowDialog.getLatestDialog() instanceof SelectDevicesDialog, 3000));
        ListView choice = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvDevices);
        // Item 1 is MAC2, whose house shows "书房" because secondGateway rewrote "客厅" to it in that
        // copy.
        choice.performItemClick(choice.getChildAt(1), 1, 1);
        assertEquals(HomeActivity.class, f.follow(8000).getClass());
        assertTrue(shows(f, "书房"));

        // Settings -> select device lists both gateways; row 0 is SAMPLE_MAC.
        f.click(R.id.llSet).click(R.id.tvSelectDevice).follow(2000);
        ListView rows = (ListView) f.view(R.id.lvDevices);
        assertTrue(f.until(() -> rows.getChildCount() == 2, 3000));
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        confirm(f);
        hub = f.follow(3000);
        // After the switch, tag 0 opens the sample house straight away, with its "客厅".
        f.idle(1000).clickTag(0);
        assertEquals(HomeActivity.class, f.follow(8000).getClass());
        assertTrue(shows(f, "客厅"));

        // Keeps the active network so that it can be restored after the offline step.
        ConnectivityManager network = f.app.getSystemService(ConnectivityManager.class);
        android.net.NetworkInfo online = network.getActiveNetworkInfo();
        // A null active network makes the app act offline.
        shadowOf(network).setActiveNetworkInfo(null);
        f.back(hub).clickTag(0);
        assertEquals(HomeActivity.class, f.follow(8000).getClass());
        // Offline the app toasts plese_connectinternet, yet the house still opens from the cached
        // copy.
        assertEquals(f.app.getString(R.string.plese_connectinternet), AppFlow.lastToast());
        assertTrue(shows(f, "客厅"));
        shadowOf(network).setActiveNetworkInfo(online);

        refresh(f, 0);
        // The second refresh's hub is kept for the offline check at the end.
        hub = refresh(f, 1);
        // The gateway's database file is its lowercased MAC plus ".db".
        SQLiteDatabase db = SQLiteDatabase.openDatabase(f.app.getDatabasePath(MAC2.toLowerCase() + ".db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        // MAC2 still holds 5 scenes after its refresh.
        assertEquals(5, DatabaseUtils.queryNumEntries(db, "scene_table"));
        db.close();

        f.open(DevicesActivity.class);
        ListView left = (ListView) f.view(R.id.lvDevices);
        assertTrue(f.until(() -> left.getChildCount() == 2, 3000));
        // The holder view of row 1 (MAC2) deletes it after the confirm.
        left.getChildAt(1).findViewById(R.id.holder).performClick();
        confirm(f);
        assertTrue(f.until(() -> left.getCount() == 1, 2000));
        assertFalse(GizCloud.findDevice(MAC2).isBind(settings.getUid()));
        // The delete unbinds MAC2 and also removes its database file.
        assertFalse(f.app.getDatabasePath(MAC2.toLowerCase() + ".db").exists());

        shadowOf(network).setActiveNetworkInfo(null);
        // Offline again, the chosen house still opens from the cache.
        f.back(hub).clickTag(0);
        assertEquals(HomeActivity.class, f.follow(8000).getClass());
        assertTrue(shows(f, "客厅"));
        f.click(R.id.llDevice);
        ListView tab = (ListView) f.view(R.id.lvAllDevices);
        // The device tab of the cached house still lists 3 entries.
        assertTrue(f.until(() -> tab.getChildCount() == 3, 3000));
    }

    /** Settings -> Devices, "update" on the row: the hub opens when the gateway's configuration and scenes are in. */
    private static Activity refresh(AppFlow f, int row) throws Exception {
        // Opens Settings -> Devices; row is 0 or 1, and the two rows must be laid out before one
        // is pressed.
        f.open(DevicesActivity.class);
        assertTrue(shows(f, "Gateways"));
        ListView devices = (ListView) f.view(R.id.lvDevices);
        assertTrue(f.until(() -> devices.getChildCount() == 2, 3000));
        ViewGroup update = (ViewGroup) devices.getChildAt(row).findViewById(R.id.holderUpdate);
        // The row's update holder must be labelled "Update" before it is pressed.
        assertEquals("Update", ((TextView) update.getChildAt(0)).getText().toString());
        update.performClick();
        confirm(f);
        // After the confirm the app lands on CommunityActivity and toasts currentconfig_beenupdate
        // once the configuration and scenes are in.
        Activity hub = f.follow(8000);
        assertEquals(CommunityActivity.class, hub.getClass());
        assertEquals(f.app.getString(R.string.currentconfig_beenupdate), AppFlow.lastToast());
        return hub;
    }

    /**
     * The owner shows two share QR codes; a second user who binds the gateway by its own QR code is bound as a
     * normal user, and the hub unbinds it; that user accepts a share QR code instead, an e-mail user the other;
     * the owner sees both guests, the phone guest under the alias from the server, renames and revokes the phone guest.
     * Phone users, who log in in Chinese, and an e-mail user, who logs in in English.
     */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void shareGateway() throws Exception {
        AppFlow f = new AppFlow();
        SettingManager settings = new SettingManager(f.app);
        // Two phone accounts: the owner and a phone guest; an e-mail user joins later.
        String owner = "13800000000", guestPhone = "13800000001";
        phoneAccount(f, owner, "secret1");
        phoneAccount(f, guestPhone, "secret2");
        // The phone guest's nickname on the server is what the owner's guest list later shows.
        serverProfile(guestPhone, "王五");
        f.loggedIn(owner, "secret1");
        f.home();
        Activity share = f.click(R.id.llSet).click(R.id.tvShare).follow(2000);
        ListView mine = (ListView) f.view(R.id.lvDevices);
        // Each tap on the row makes a new share QR code; first and shown are two separate codes,
        // one for each guest.
        File first = shareQr(f, mine);
        f.back(share);
        File shown = shareQr(f, mine);

        // Clears the stored login so the next loggedIn starts as the guest.
        settings.clear();
        f.loggedIn(guestPhone, "secret2");
        String guest = settings.getUid();
        AppFlow.gatewayQr(SAMPLE_MAC);
        // Scanning the gateway's own QR code takes the guest to CommunityActivity.
        f.clickTag(0).follow(3000);
        assertEquals(CommunityActivity.class, f.follow(8000).getClass());
        // The gateway is unbound from the guest within 2 s. The guest then has no push tags and no
        // selected MAC.
        assertTrue(f.until(() -> !GizCloud.findDevice(SAMPLE_MAC).isBind(guest), 2000));
        assertEquals(Collections.emptySet(), JPushInterface.currentTags());
        assertEquals("", settings.getSelectMac());

        accept(f, shown);
        // Accepting a share QR code instead makes the user a sharing guest of the gateway.
        assertEquals(GizDeviceSharingUserRole.GizDeviceSharingGuest, GizCloud.findDevice(SAMPLE_MAC).getSharingRole());
        assertTrue(f.until(() -> !JPushInterface.currentTags().isEmpty(), 2000));
        // The push tags then hold just the gateway's lowercased MAC.
        assertEquals(Collections.singleton(SAMPLE_MAC.toLowerCase()), JPushInterface.currentTags());

        settings.clear();
        // The e-mail user logs in with English resources and accepts the first code.
        RuntimeEnvironment.setQualifiers("en");
        f.loggedIn("zhao@example.com", "secret3");
        accept(f, first);

        settings.clear();
        RuntimeEnvironment.setQualifiers("zh-rCN");
        f.loggedIn(owner, "secret1");
        f.open(ShareActivity.class);
        ListView shared = (ListView) f.view(R.id.lvDevices);
        assertTrue(f.until(() -> shared.getChildCount() == 1, 3000));
        // holderEdit on the one shared gateway opens its guest management screen.
        shared.getChildAt(0).findViewById(R.id.holderEdit).performClick();
        Activity manage = f.follow(2000);
        ListView guests = (ListView) f.view(R.id.lvDevices);
        assertTrue(f.until(() -> guests.getChildCount() == 2, 3000));
        // Row 0 is the e-mail guest and row 1 the phone guest, whose nickname comes from the
        // server profile.
        assertEquals("E-mail : zhao@example.com", guestText(guests, 0, R.id.tvPhone));
        assertEquals("Nickname : 王五", guestText(guests, 1, R.id.tvName));
        assertEquals("Phone : " + guestPhone, guestText(guests, 1, R.id.tvPhone));
        guests.getChildAt(1).findViewById(R.id.holderUpdate).performClick();
        f.follow(2000);
        // The new nickname is typed, ivRIcon saves it, and the rename screen's result is handed
        // back to the management screen.
        f.type(R.id.etName, "小王").click(R.id.ivRIcon).result(manage);
        assertEquals("Nickname : 小王", guestText(guests, 1, R.id.tvName));
        assertEquals(f.app.getString(R.string.changesuccess), AppFlow.lastToast());
        // The holder view of the phone guest's row revokes it: the list shrinks to one and the
        // gateway is unbound from that user.
        guests.getChildAt(1).findViewById(R.id.holder).performClick();
        assertTrue(f.until(() -> guests.getCount() == 1, 2000));
        assertFalse(GizCloud.findDevice(SAMPLE_MAC).isBind(guest));
    }

    /** The share screen's row opens a new share QR code, saved to a picture. */
    private static File shareQr(AppFlow f, ListView mine) throws Exception {
        // Waits for the single shared gateway row, then taps its holder to open a new QR code.
        assertTrue(f.until(() -> mine.getChildCount() == 1, 3000));
        mine.getChildAt(0).findViewById(R.id.holder).performClick();
        f.follow(2000);
        ImageView qr = (ImageView) f.view(R.id.ivQRcode);
        // The QR drawable is set asynchronously, so the test waits up to 3 s for it.
        assertTrue(f.until(() -> qr.getDrawable() != null, 3000));
        // The bitmap is written as a lossless PNG to a temporary file, so accept can have it
        // scanned later.
        File shown = File.createTempFile("shown", ".png");
        try (FileOutputStream out = new FileOutputStream(shown)) {
            ((BitmapDrawable) qr.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return shown;
    }

    /** The logged-in user scans the share QR code from the share screen: ends on the hub. */
    private static void accept(AppFlow f, File qr) throws Exception {
        // The scanner that ivRIcon starts reads its image from this property.
        System.setProperty("rensanex.scanner.image", qr.getPath());
        f.open(ShareActivity.class);
        f.click(R.id.ivRIcon).follow(2000);
        // The first follow reaches the scanner and the second must reach CommunityActivity after
        // accepting.
        assertEquals(CommunityActivity.class, f.follow(8000).getClass());
    }

    /** The sample gateway's data again under MAC2, its house renamed and its first room a study. */
    private static void secondGateway() throws Exception {
        Path data = Files.createTempDirectory("data");
        // weather.json sits at the data root; each gateway gets a directory named by its MAC.
        Files.copy(Paths.get("stubs/data/weather.json"), data.resolve("weather.json"));
        for (String mac : new String[]{SAMPLE_MAC, MAC2}) {
            Files.createDirectory(data.resolve(mac));
            // Every file of the sample gateway is copied into both directories.
            for (File file : new File("stubs/data", SAMPLE_MAC).listFiles()) {
                String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                // Only MAC2's copy is rewritten: "样板房" becomes "二号房" and "客厅" becomes "书房", so its
                // house and first room can be told apart.
                text = mac.equals(MAC2) ? text.replace("样板房", "二号房").replace("客厅", "书房") : text;
                Files.write(data.resolve(mac).resolve(file.getName()), text.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Points the server at the new directory until the @After method clears it.
        System.setProperty("rensanex.server.data", data.toString());
    }

    /** A phone account, registered with the SMS code that the cloud stand-in logs. */
    private static void phoneAccount(AppFlow f, String phone, String password) {
        // Asking for an SMS code makes the SDK log a message under the GizWifiSDK tag.
        GizWifiSDK.sharedInstance().requestSendPhoneSMSCode("", phone);
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("GizWifiSDK");
        // Takes the newest such log entry, whose last six characters are the code; a message
        // ending in "123456" gives "123456".
        String text = sms.get(sms.size() - 1).msg;
        GizWifiSDK.sharedInstance().registerUserByPhoneAndCode(phone, password, text.substring(text.length() - 6));
        f.idle(200);
    }

    /** The user's profile on the vendor's server, whose sharing aliases come from it. */
    private static void serverProfile(String phone, String nickname) throws Exception {
        // setDoOutput makes HttpURLConnection send a POST with this form body.
        HttpURLConnection c = (HttpURLConnection) new URL(RequestUrlConfig.UPDATE_USERINFO).openConnection();
        c.setDoOutput(true);
        // The nickname is URL-encoded as UTF-8 so that its characters survive the form body.
        c.getOutputStream().write(("username=" + phone + "&phone=" + phone + "&nickname="
                + URLEncoder.encode(nickname, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        // Reading the response code sends the request; only 200 is accepted.
        assertEquals(200, c.getResponseCode());
    }

    /**
     * Waits 300 ms for the dialog to show, then presses btnConfirm on the latest one.
     */
    private static void confirm(AppFlow f) {
        f.idle(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
    }

    /**
     * The text of one view in a guest row, with the label prefix included.
     */
    private static String guestText(ListView guests, int row, int id) {
        return ((TextView) guests.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static boolean shows(AppFlow f, String text) {
        // Searches from the current activity's decor view.
        return shows(f.current.getWindow().getDecorView(), text);
    }

    private static boolean shows(View v, String text) {
        // contentEquals compares the characters of any CharSequence, so styled text matches too. A
        // matching view counts only when it and all its ancestors are visible.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v.isShown();
        }
        // Depth-first over the children; it returns true at the first shown match and false when
        // there is none.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
