/*
 * Exercises the settings tab of HomeActivity under Robolectric: the background picture, the
 * notification switch, the language page with its effect on the login field, and the about page.
 * Each test gets its own AppFlow from the constructor and enters through settingsTab() or
 * general(), which log in, open the house and select the tab. Steps that leave the app, such as
 * picking a file or opening the system's notification settings, are handled with Robolectric
 * shadows: the started intent is read back and the result is delivered by hand. Lasting choices
 * are checked through SettingManager.
 */
package com.rensanex.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.test.platform.app.InstrumentationRegistry;

import com.rensanex.app.AppFlow;
import com.rensanex.app.R;
import com.rensanex.app.framework.activity.account.LoginActivity;
import com.rensanex.app.framework.sdk.SettingManager;
import com.rensanex.app.main.activity.home.HomeActivity;
import com.rensanex.app.main.activity.home.setting.AboutActivity;
import com.rensanex.app.main.activity.home.setting.CommonActivtiy;
import com.rensanex.app.main.activity.home.setting.ReplaceHeadActivity;
import com.rensanex.app.main.activity.home.setting.SettingLanguageActivity;
import com.rensanex.app.main.activity.home.setting.SettingMessageActivity;
import com.rensanex.app.main.internet_part.utils.LanguageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/** The home's settings tab, from the start. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * Created in the constructor and not in a helper, so language() can write a setting before any
     * screen opens.
     */
    private final AppFlow f;

    public SettingsJobsTest() throws Exception {
        f = new AppFlow();
    }

    /** Log in, open the sample house, the settings tab. */
    private HomeActivity settingsTab() throws Exception {
        f.loggedIn("li@example.com", "secret1");
        HomeActivity home = (HomeActivity) f.home();
        // llSet selects the settings tab, and every later click assumes that tab is showing.
        f.click(R.id.llSet);
        return home;
    }

    private Activity general() throws Exception {
        settingsTab();
        // tvCommon opens the general settings screen from which the notification, language and
        // about tests all start.
        f.click(R.id.tvCommon);
        Activity common = f.follow(2000);
        assertEquals(CommonActivtiy.class, common.getClass());
        return common;
    }

    /**
     * Writes a blank ARGB_8888 bitmap of the given size as PNG. PNG is lossless, so a later decode
     * gives exactly w by h pixels, which the background test measures.
     */
    private static File picture(File file, int w, int h) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Picks a 37 by 23 picture for the settings background and crops it. It then checks the stored
     * uri and the size of the bitmap that a newly opened home shows.
     */
    @Test
    @Config(shadows = {AppFlow.FdImageDecoder.class, AppFlow.FdBitmapFactory.class, AppFlow.SelfSetMatrix.class})
    public void settingsBackground() throws Exception {
        HomeActivity home = settingsTab();
        f.click(R.id.setting_takephoto_iv);
        Activity replace = f.follow(2000);
        assertEquals(ReplaceHeadActivity.class, replace.getClass());
        // Kept so the replace screen's result can be handed to home together with the intent that
        // started it.
        Intent asked = replace.getIntent();
        f.click(R.id.btnSelect);
        // btnSelect starts a picker with ACTION_GET_CONTENT, and the test answers it directly with
        // the file's uri.
        Intent get = shadowOf(replace).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        File chosen = picture(new File(f.app.getCacheDir(), "garden.png"), 37, 23);
        shadowOf(replace).receiveResult(get, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        // AppFlow.crop gives the uri of the cropped output, and that uri, not the chosen file's,
        // is what must end up stored.
        Uri out = f.crop();
        f.click(R.id.ivR);
        assertTrue(replace.isFinishing());
        // The finished screen's result code and data are passed to home by hand, using the same
        // intent the replace screen was started with.
        shadowOf(home).receiveResult(asked, shadowOf(replace).getResultCode(), shadowOf(replace).getResultIntent());
        f.idle(500);
        assertEquals(out.toString(), new SettingManager(f.app).get("setting_back_picuri", null));

        // A fresh HomeActivity reads the setting, and a 37×23 bitmap shows it loaded the picked
        // picture.
        HomeActivity again = f.open(HomeActivity.class);
        f.idle(1000);
        Bitmap shown = ((BitmapDrawable) ((ImageView) again.findViewById(R.id.ivSetPc)).getDrawable()).getBitmap();
        assertEquals(37, shown.getWidth());
        assertEquals(23, shown.getHeight());
    }

    /**
     * Starts with the app's notifications disabled, so the switch shows off. Turning it on opens
     * the system notification page for this package, and the switch is checked again after the
     * screen resumes with notifications allowed.
     */
    @Test
    public void notifications() throws Exception {
        general();
        NotificationManager nm = (NotificationManager) f.app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).setNotificationsEnabled(false);
        f.click(R.id.common_message_nextll);
        Activity message = f.follow(2000);
        assertEquals(SettingMessageActivity.class, message.getClass());
        CompoundButton sw = (CompoundButton) f.view(R.id.common_message_switch);
        assertFalse(sw.isChecked());
        sw.performClick();
        Intent settings = shadowOf(f.app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(f.app.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        // back from the system's settings with notifications allowed
        shadowOf(nm).setNotificationsEnabled(true);
        // Calls onResume on the message screen, after which the switch must show the enabled
        // state.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(message);
        assertTrue(sw.isChecked());
    }

    /**
     * With isAuto set, the language page must mark automatic and not English. The test then
     * switches the locale to Chinese and checks that both LanguageUtil and the login field's input
     * rule follow it.
     */
    @Test
    public void language() throws Exception {
        // Written before the screens open, so the language page can read it when it is created.
        new SettingManager(f.app).set("isAuto", true);
        general();
        f.click(R.id.common_languge_nextll);
        Activity language = f.follow(2000);
        assertEquals(SettingLanguageActivity.class, language.getClass());
        assertTrue(((RadioButton) f.view(R.id.setting_language_auto_rb)).isChecked());
        assertFalse(((RadioButton) f.view(R.id.setting_language_english_rb)).isChecked());
        f.click(R.id.setting_language_backiv);
        assertTrue(language.isFinishing());

        // Under the default qualifiers, the current language counts as English.
        assertTrue(LanguageUtil.getCurrentIsEN(f.app));
        RuntimeEnvironment.setQualifiers("zh-rCN");
        assertFalse(LanguageUtil.getCurrentIsEN(f.app));
        // Opened after the locale change, so LoginActivity builds its name field under the Chinese
        // configuration.
        f.open(LoginActivity.class);
        // Chinese: the account is a phone number, an e-mail's signs are not taken
        assertEquals("liexamplecom", f.type(R.id.etName, "li@example.com").text(R.id.etName));
    }

    /**
     * Checks the app name and version text on the about page.
     */
    @Test
    public void about() throws Exception {
        general();
        f.click(R.id.common_info_nextll);
        assertEquals(AboutActivity.class, f.follow(2000).getClass());
        assertEquals("Rensanex", f.text(R.id.tvAppName));
        assertEquals("Version 1.0", f.text(R.id.tvVersion));
    }
}
