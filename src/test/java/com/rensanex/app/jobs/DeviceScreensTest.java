/*
 * Drives the device-list, device-management and Wi-Fi onboarding screens under Robolectric through
 * AppFlow, which logs in, opens activities, clicks, types, waits with idle and follows started
 * activities. deviceListAndManagement binds three gateways in GizCloud and marks one reachable. It
 * then walks subscribing, renaming and unbinding through the list, settings, swipe menu, details
 * and side menu. newDeviceOnWifi runs Airlink and hotspot configuration and checks the intent
 * handed to CaptureActivity. Each test calls loggedIn before opening any screen, and calls follow
 * after every click that starts an activity before it reads that screen's views.
 */
package com.rensanex.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizCloud;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.rensanex.app.AppFlow;
import com.rensanex.app.R;
import com.rensanex.app.framework.activity.account.LoginActivity;
import com.rensanex.app.framework.activity.account.UserManageActivity;
import com.rensanex.app.framework.activity.device.ChangeDeviceNameActivity;
import com.rensanex.app.framework.activity.device.DeviceDetailsActivity;
import com.rensanex.app.framework.activity.device.DeviceListActivity;
import com.rensanex.app.framework.activity.device.DeviceManageActivity;
import com.rensanex.app.framework.activity.device.ProductChooseActivity;
import com.rensanex.app.framework.activity.device.SettingActivity;
import com.rensanex.app.framework.activity.onboarding.AirlinkActivity;
import com.rensanex.app.framework.activity.onboarding.AutoConfigActivity;
import com.rensanex.app.framework.activity.onboarding.SearchDeviceActivity;
import com.rensanex.app.framework.activity.onboarding.SoftApConfigActivity;
import com.rensanex.app.framework.config.Configs;
import com.rensanex.app.framework.sdk.SettingManager;
import com.rensanex.app.framework.zxing.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The device list and management, and a new device on Wi-Fi: screens opened by intent, as the system does. */
@RunWith(RobolectricTestRunner.class)
public class DeviceScreensTest {

    /**
     * Presses a button on the dialog shown most recently, then waits one second so that the
     * button's work (unbind, rename, delete, log out) is done before the caller asserts. The
     * caller must have raised the dialog just before; a dismissed dialog fails the isShowing
     * check.
     */
    private static void confirm(AppFlow f, int button) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(button).performClick();
        f.idle(1000);
    }

    @Test
    public void deviceListAndManagement() throws Exception {
        AppFlow f = new AppFlow();
        f.loggedIn("dev@example.com", "secret1");
        // Reads the logged-in user's uid and token, which the binds below and the later binding
        // checks use.
        SettingManager s = new SettingManager(f.app);
        // a new user's list offers to add a device
        f.open(DeviceListActivity.class);
        // A long wait so the list has loaded before its layout is checked.
        f.idle(6000);
        // With no gateway bound, the empty-state layout is the one shown.
        assertTrue(f.view(R.id.llNoDevice).isShown());

        // Three gateways with distinct MACs; only lan is made reachable below, which is what puts
        // it first in the list.
        GizWifiDevice wan = GizCloud.addGateway("A1B2C3D4E5F6"), lan = GizCloud.addGateway("B1B2C3D4E5F6"),
                other = GizCloud.addGateway("C1B2C3D4E5F6");
        for (GizWifiDevice d : new GizWifiDevice[]{wan, lan, other}) {
            // Binding each one with the logged-in user's uid and token is what makes it appear
            // when the list is opened again.
            GizWifiSDK.sharedInstance().bindRemoteDevice(s.getUid(), s.getToken(), d.getMacAddress(), null, null);
        }
        GizCloud.setReachable(lan.getMacAddress(), true, true);
        // Opened again so that the list loads the new bindings.
        f.open(DeviceListActivity.class);
        f.idle(6000);
        ListView list = (ListView) f.view(R.id.lvDevices);
        assertEquals(4, list.getCount()); // the LAN device first, then the others, then the "add" footer
        // Position 0 is lan; clicking it subscribes the device and stores it in Configs.mDevice,
        // the device SettingActivity then works on.
        list.performItemClick(null, 0, 0);
        f.idle(1000);
        assertTrue(lan.isSubscribed());
        assertSame(lan, Configs.mDevice);

        // settings of the subscribed device: rename, unbind
        f.open(SettingActivity.class);
        f.click(R.id.tvChangeName);
        assertEquals(ChangeDeviceNameActivity.class, f.follow(1000).getClass());
        // type and click return the flow, so the new name and the OK press chain; the wait lets
        // the rename reach the device.
        f.type(R.id.etChangeName, "Hall").click(R.id.tvOk).idle(700);
        assertEquals("Hall", lan.getRemark());
        // The rename screen finishes itself once the name is saved.
        assertTrue(f.current.isFinishing());
        f.open(SettingActivity.class);
        f.click(R.id.tvUnBind);
        // The left button cancels: the dialog closes and lan stays bound.
        confirm(f, R.id.left_btn);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(lan.isBind(s.getUid()));
        f.click(R.id.tvUnBind);
        // The right button confirms: lan is unbound and the app returns to the device list.
        confirm(f, R.id.right_btn);
        assertFalse(lan.isBind(s.getUid()));
        assertEquals(DeviceListActivity.class, f.follow(1000).getClass());
        // Lets the list reload without lan.
        f.idle(6000);

        // side menu: my devices, the swipe menu's rename and delete
        f.click(R.id.ivMenu).click(R.id.rlDevices);
        assertEquals(DeviceManageActivity.class, f.follow(1000).getClass());
        // With lan gone, row 0 is wan and row 1 is other, as the asserts below rely on.
        list = (ListView) f.view(R.id.listView);
        ((ViewGroup) list.getChildAt(0).findViewById(R.id.utils_slider_menu)).getChildAt(1).performClick();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.etContent)).setText("Lounge");
        // The rename dialog comes from child 1 of wan's swipe menu, and its text is set through
        // etContent. Confirming renames wan both in the cloud and on the row's label.
        confirm(f, R.id.btnConfirm);
        assertEquals("Lounge", wan.getRemark());
        assertEquals("Lounge", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        ((ViewGroup) list.getChildAt(1).findViewById(R.id.utils_slider_menu)).getChildAt(0).performClick();
        // Child 0 of the second row's swipe menu deletes: confirming unbinds other and leaves one
        // row.
        confirm(f, R.id.btnConfirm);
        assertFalse(other.isBind(s.getUid()));
        assertEquals(1, list.getCount());

        // details: the device's QR code, rename, delete
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(DeviceDetailsActivity.class, f.follow(1000).getClass());
        // Tapping the QR picture shows the device's QR code in ivQRcode.
        f.click(R.id.ivQrPic);
        assertTrue(f.view(R.id.ivQRcode).isShown());
        Bitmap qr = ((BitmapDrawable) ((ImageView) f.view(R.id.ivQRcode)).getDrawable()).getBitmap();
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        // Reads the drawable's pixels as one ARGB int per pixel, row by row, the layout
        // RGBLuminanceSource expects.
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // ZXing binarises the luminance and decodes the QR text, which must end with "&mac="
        // followed by wan's MAC.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText();
        assertTrue(text, text.endsWith("&mac=" + wan.getMacAddress()));
        f.type(R.id.etName, "Kitchen").click(R.id.ivConfirm).idle(700);
        assertEquals("Kitchen", wan.getRemark());
        f.click(R.id.btnDelete);
        // Confirming the delete unbinds wan and finishes the details screen.
        confirm(f, R.id.btn_comfirm);
        assertFalse(wan.isBind(s.getUid()));
        assertTrue(f.current.isFinishing());

        // side menu: account, log out
        f.open(DeviceListActivity.class);
        f.click(R.id.ivMenu).click(R.id.rlAccount);
        assertEquals(UserManageActivity.class, f.follow(1000).getClass());
        // Reopened because follow left the account screen as the current one.
        f.open(DeviceListActivity.class);
        f.click(R.id.ivMenu).click(R.id.rlLogout);
        // Confirming log out empties the stored token and leads to the login screen.
        confirm(f, R.id.btn_comfirm);
        assertEquals("", s.getToken());
        assertEquals(LoginActivity.class, f.follow(1000).getClass());

        f.open(ProductChooseActivity.class);
        // On the product chooser, the purifier entry leads to the device search screen.
        f.click(R.id.rlPurifier);
        assertEquals(SearchDeviceActivity.class, f.follow(1000).getClass());
    }

    @Test
    public void newDeviceOnWifi() throws Exception {
        AppFlow f = new AppFlow();
        f.loggedIn("dev@example.com", "secret1");
        f.open(AirlinkActivity.class);
        // With no Wi-Fi name entered, Configure only shows the airlink_wifi_empty toast.
        f.click(R.id.btnConfig);
        assertEquals(f.app.getString(R.string.airlink_wifi_empty), AppFlow.lastToast());
        f.click(R.id.ivBack);
        // Back leads to AutoConfigActivity, where the SSID and password are typed before Next
        // returns to Airlink.
        assertEquals(AutoConfigActivity.class, f.follow(1000).getClass());
        f.type(R.id.etSsid, "HomeNet").type(R.id.etPsw, "pw12345").click(R.id.btnNext);
        assertEquals(AirlinkActivity.class, f.follow(1000).getClass());
        f.view(R.id.btnConfig).performClick();
        assertTrue(f.view(R.id.llConfiging).isShown());
        // Configuration has started: the progress layout is shown and the countdown starts at
        // "60".
        assertEquals("60", f.text(R.id.tvCountDown));

        // the device that joined is handed to the scanner, whose QR code binds it
        Intent capture = null;
        // Polls up to 30 times with 100 ms waits (about 3 s) and stops at the first activity
        // started; getNextStartedActivity returns null until one has been.
        for (int i = 0; i < 30 && capture == null; i++) {
            capture = shadowOf(f.idle(100).app).getNextStartedActivity();
        }
        // The mac extra names the device that joined; its did and passcode must match the extras
        // handed to the scanner.
        GizWifiDevice joined = GizCloud.findDevice(capture.getStringExtra("mac"));
        assertEquals(joined.getDid(), capture.getStringExtra("did"));
        assertEquals(joined.getPasscode(), capture.getStringExtra("passcode"));
        // Sets this MAC as the gateway whose QR code the scanner reads.
        AppFlow.gatewayQr(joined.getMacAddress());
        // Opens the scanner with the captured intent itself, so it gets the same extras.
        f.open(CaptureActivity.class, capture);
        String uid = new SettingManager(f.app).getUid();
        // Waits up to 50 × 200 ms (10 s) for the scan to bind the device to the user.
        for (int i = 0; i < 50 && !joined.isBind(uid); i++) {
            f.idle(200);
        }
        assertTrue(joined.isBind(uid));

        // hotspot mode
        f.open(SoftApConfigActivity.class, new Intent(f.app, SoftApConfigActivity.class).putExtra("ssid", "HomeNet"));
        f.click(R.id.btnConfig);
        // In hotspot mode the scanner is started within a second, again with the did matching the
        // device found by its mac.
        capture = shadowOf(f.idle(1000).app).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());
        assertEquals(GizCloud.findDevice(capture.getStringExtra("mac")).getDid(), capture.getStringExtra("did"));
    }
}
