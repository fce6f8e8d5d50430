package com.rensanex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.rensanex.app.framework.utils.Base64Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.time.Duration;

/** Drives the app as a user does, for the jobs' tests: the stand-ins, the screens, the looper. */
public class AppFlow {

    public final Application app = RuntimeEnvironment.getApplication();
    public Activity current;

    /** Stand-ins up, the permissions of the manifest granted. */
    public AppFlow() throws Exception {
        freshProcess();
        StandIns.start();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    /**
     * Runs the main looper for the given time (posted callbacks, delayed messages), letting a fifth of
     * it pass for real, so that answers of the stand-ins on other threads arrive.
     */
    public AppFlow idle(long millis) {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return this;
    }

    /** Opens an activity as the system does (create, start, resume). */
    public <T extends Activity> T open(Class<T> cls, Intent intent) {
        if (intent == null) {
            intent = new Intent(app, cls);
        }
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        current = activity;
        idle(200);
        return activity;
    }

    public <T extends Activity> T open(Class<T> cls) {
        return open(cls, null);
    }

    /** Opens the next activity the app started, waiting up to the given time; null if none. */
    public Activity follow(long maxMillis) throws Exception {
        Intent next = next(maxMillis);
        if (next == null) {
            return null;
        }
        return open(target(next), next);
    }

    /** The activity class an intent names. */
    static Class<? extends Activity> target(Intent intent) throws ClassNotFoundException {
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }

    private Intent next(long maxMillis) {
        Intent next = null;
        for (long t = 0; t < maxMillis && next == null; t += 100) {
            idle(100);
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    /** The app's launcher, then the splash's 4 s. */
    public Activity launch() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(target(intent), intent);
        return follow(6000);
    }

    public View view(int id) {
        View v = current.findViewById(id);
        if (v == null) {
            throw new AssertionError("no view " + current.getResources().getResourceEntryName(id) + " on " + current);
        }
        return v;
    }

    public AppFlow type(int id, String text) {
        ((TextView) view(id)).setText(text);
        return this;
    }

    public AppFlow click(int id) {
        View v = view(id);
        if (!v.performClick()) {
            throw new AssertionError("nothing handles a click on " + current.getResources().getResourceEntryName(id));
        }
        return idle(300);
    }

    /** Clicks the first view on screen whose tag equals the given one (list rows, tiles). */
    public AppFlow clickTag(Object tag) {
        View v = find(current.getWindow().getDecorView(), tag);
        if (v == null || !v.performClick()) {
            throw new AssertionError("no clickable view tagged " + tag + " on " + current);
        }
        return idle(300);
    }

    private static View find(View v, Object tag) {
        if (tag.equals(v.getTag())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) v).getChildAt(i), tag);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A cloud account made through the SDK stand-in, as the register screen would. */
    public AppFlow account(String email, String password) {
        GizWifiSDK.sharedInstance().registerUserByEmail(email, password);
        return idle(200);
    }

    /** From the launcher, a user with a cloud account logs in: ends on the hub (CommunityActivity). */
    public Activity loggedIn(String email, String password) throws Exception {
        account(email, password);
        launch();
        type(R.id.etName, email).type(R.id.etPsw, password).click(R.id.btnLogin);
        follow(3000);
        return idle(1000).current;
    }

    /**
     * From the hub, the sample gateway is bound by its QR code and its house opened: ends on HomeActivity. A garbage
     * collection runs after the house has asked the server for its devices' states and before the answer is handled.
     */
    public Activity home() throws Exception {
        gatewayQr(StandIns.SAMPLE_MAC);
        clickTag(0);
        follow(3000);
        follow(8000);
        idle(1000).clickTag(0);
        Intent next = next(8000);
        ActivityController<? extends Activity> house = Robolectric.buildActivity(target(next), next).create();
        Thread.sleep(1500);
        for (WeakReference<Object> collected = new WeakReference<>(new Object()); collected.get() != null; ) {
            System.gc();
        }
        current = house.start().postCreate(null).resume().visible().get();
        return idle(1000).current;
    }

    /** A QR code picture of the text, handed to the scanner stand-in. */
    public static File qr(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        int[] px = new int[240 * 240];
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                px[y * 240 + x] = m.get(x, y) ? 0xff000000 : 0xffffffff;
            }
        }
        File file = File.createTempFile("scan", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(px, 240, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty("rensanex.scanner.image", file.getPath());
        return file;
    }

    /** The QR code a gateway carries: the Base64 of its MAC. */
    public static File gatewayQr(String mac) throws Exception {
        return qr(Base64Utils.getBase64(mac));
    }

    /** A finger put down, moved and lifted at the given fractions of the view's width and height (seek bars, wheels). */
    public AppFlow touch(View v, float fx, float fy) {
        if (!v.isShown() || v.getWidth() == 0) {
            throw new AssertionError("not on screen: " + v);
        }
        long t = android.os.SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, t, action, fx * v.getWidth(), fy * v.getHeight(), 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
        return idle(300);
    }

    /** The current activity has finished with a result: the given one, which asked for it, gets it and resumes. */
    public AppFlow result(Activity to) {
        shadowOf(to).receiveResult(current.getIntent(), shadowOf(current).getResultCode(), shadowOf(current).getResultIntent());
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(to);
        current = to;
        return idle(300);
    }

    /** uCrop's screen, opened for a result by the current one: its confirm, the crop handed back to that one; the crop's file. */
    public android.net.Uri crop() throws Exception {
        Activity from = current;
        Activity crop = follow(1000);
        if (!(crop instanceof com.yalantis.ucrop.UCropActivity)) {
            throw new AssertionError("no crop screen but " + crop);
        }
        idle(1000).click(com.yalantis.ucrop.R.id.menu_crop).idle(1000);
        if (!crop.isFinishing()) {
            throw new AssertionError("the crop screen stays open");
        }
        result(from);
        return com.yalantis.ucrop.UCrop.getOutput(shadowOf(crop).getResultIntent());
    }

    /** The current activity has closed without a result for the given one, under it: that one resumes. */
    public AppFlow back(Activity to) {
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(to);
        current = to;
        return idle(300);
    }

    /** The last frame the sample gateway got at the address, in upper-case hex without its checksum; "" if none. */
    public static String sent(String address) {
        byte[] frame = com.gizwits.gizwifisdk.api.GizCloud.state(StandIns.SAMPLE_MAC).get(address);
        return frame == null ? "" : com.rensanex.app.main.internet_part.utils.ComUtil
                .Bytes2HexString(java.util.Arrays.copyOf(frame, frame.length - 1)).toUpperCase();
    }

    /** Runs the looper until the condition holds, up to the given time; whether it holds. */
    public boolean until(java.util.function.BooleanSupplier condition, long maxMillis) {
        for (long t = 0; t < maxMillis && !condition.getAsBoolean(); t += 100) {
            idle(100);
        }
        return condition.getAsBoolean();
    }

    /** The app's static state as a new process has it (the tests of one class share it). */
    public static void freshProcess() {
        com.rensanex.app.main.config.GvsConfig.clearData();
        com.rensanex.app.framework.config.Configs.mDevice = null;
        com.rensanex.app.framework.config.Configs.myDevicesList = new java.util.ArrayList<>();
        com.rensanex.app.framework.db.MyContent.DB_NAME = "Gvs.db";
    }

    /** The phone on a connected Wi-Fi network, as at home (Robolectric starts with no active network). */
    public AppFlow wifi() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        return this;
    }

    /** Robolectric's legacy image decoder lacks Android 12+'s nCreate(fd, length, ...), the one ImageView.setImageURI takes. */
    @org.robolectric.annotation.Implements(value = android.graphics.ImageDecoder.class, isInAndroidSdk = false)
    public static class FdImageDecoder extends org.robolectric.shadows.ShadowImageDecoder {
        @org.robolectric.annotation.Implementation
        protected static android.graphics.ImageDecoder nCreate(java.io.FileDescriptor fd, long length, boolean animated,
                android.graphics.ImageDecoder.Source src) {
            return nCreate(new java.io.FileInputStream(fd), new byte[16384], animated, src);
        }
    }

    /**
     * Robolectric's legacy BitmapFactory reads a file descriptor to its end and closes it; Android's keeps it open at
     * its offset (uCrop decodes the bounds, then the picture, from one descriptor).
     */
    @org.robolectric.annotation.Implements(android.graphics.BitmapFactory.class)
    public static class FdBitmapFactory extends org.robolectric.shadows.ShadowBitmapFactory {
        @org.robolectric.annotation.Implementation
        protected static Bitmap decodeFileDescriptor(java.io.FileDescriptor fd, android.graphics.Rect padding,
                android.graphics.BitmapFactory.Options opts) {
            java.nio.channels.FileChannel in = new java.io.FileInputStream(fd).getChannel();
            try {
                long at = in.position();
                byte[] all = java.nio.channels.Channels.newInputStream(in).readAllBytes();
                in.position(at);
                return android.graphics.BitmapFactory.decodeStream(new java.io.ByteArrayInputStream(all), padding, opts);
            } catch (java.io.IOException e) {
                return null;
            }
        }
    }

    /** Robolectric's legacy Matrix empties itself when set from itself; Android's keeps its values (uCrop's image view does it). */
    @org.robolectric.annotation.Implements(android.graphics.Matrix.class)
    public static class SelfSetMatrix extends org.robolectric.shadows.ShadowLegacyMatrix {
        @org.robolectric.annotation.RealObject
        private android.graphics.Matrix real;

        @org.robolectric.annotation.Implementation
        @Override
        protected void set(android.graphics.Matrix src) {
            if (src != real) {
                super.set(src);
            }
        }
    }
}
