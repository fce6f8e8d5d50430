package com.rensanex.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.rensanex.app.AppFlow;
import com.rensanex.app.R;
import com.rensanex.app.framework.activity.account.ChangePswActivity;
import com.rensanex.app.framework.activity.account.ForgetPswActivity;
import com.rensanex.app.framework.activity.account.LoginActivity;
import com.rensanex.app.framework.activity.account.RegisterActivity;
import com.rensanex.app.framework.activity.account.TermsOfServiceActivtiy;
import com.rensanex.app.framework.config.GizwitsErrorMsg;
import com.rensanex.app.framework.db.MyContent;
import com.rensanex.app.framework.sdk.SettingManager;
import com.rensanex.app.main.activity.home.CommunityActivity;
import com.rensanex.app.main.activity.home.HomeActivity;
import com.rensanex.app.main.activity.home.setting.ChangeUserNameActivity;
import com.rensanex.app.main.activity.home.setting.ReplaceHeadActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Start-up and account from the launcher, through the app's screens and the Gizwits stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private static final String EMAIL = "li@example.com", PHONE = "18618612345", PSW = "secret123";
    private static final long DAY = 24 * 3600 * 1000L;
    private AppFlow f;

    @Before
    public void up() throws Exception {
        f = new AppFlow();
    }

    /** No saved login → login; a login younger than six days → logged in again, the hub; older → login. */
    @Test
    public void splash() throws Exception {
        assertEquals(LoginActivity.class, f.launch().getClass());
        f.account(EMAIL, PSW);
        SettingManager s = new SettingManager(f.app);
        s.setUserName(EMAIL);
        s.setPassword(PSW);
        s.setTokenCreateTime(new Date(System.currentTimeMillis() - 5 * DAY));
        assertEquals(CommunityActivity.class, f.launch().getClass());
        assertFalse(s.getToken().isEmpty());
        assertTrue(s.getTokenCreateTime().getTime() > System.currentTimeMillis() - DAY);
        s.setTokenCreateTime(new Date(System.currentTimeMillis() - 7 * DAY));
        assertEquals(LoginActivity.class, f.launch().getClass());
    }

    /**
     * English UI: an empty field keeps the button off; a name that is no e-mail, or a wrong password, shows
     * the code's message and stays; the right password saves uid and token and opens the hub.
     */
    @Test
    @Config(qualifiers = "en")
    public void logIn() throws Exception {
        f.account(EMAIL, PSW).launch();
        f.type(R.id.etName, "li");
        assertFalse(f.view(R.id.btnLogin).isEnabled());
        f.type(R.id.etPsw, "wrong123").click(R.id.btnLogin);
        assertEquals(f.app.getString(R.string.invalidformat_email), AppFlow.lastToast());
        f.type(R.id.etName, EMAIL).click(R.id.btnLogin).idle(500);
        assertEquals(GizwitsErrorMsg.GIZ_OPENAPI_USERNAME_PASSWORD_ERROR.getDescript(), AppFlow.lastToast());
        assertNull(f.follow(1000));
        f.type(R.id.etPsw, PSW).click(R.id.btnLogin);
        assertEquals(CommunityActivity.class, f.follow(3000).getClass());
        SettingManager s = new SettingManager(f.app);
        assertEquals(32, s.getUid().length());
        assertEquals(32, s.getToken().length());
    }

    /** Sign-up on the Chinese UI: SMS code, count-down, a wrong code refused, the right one → the hub; the terms link. */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void registerByPhone() throws Exception {
        f.launch();
        f.click(R.id.btnRegister);
        assertEquals(RegisterActivity.class, f.follow(1000).getClass());
        TextView terms = (TextView) f.view(R.id.terms_of_service_tv);
        Spanned link = (Spanned) terms.getText();
        link.getSpans(0, link.length(), ClickableSpan.class)[0].onClick(terms);
        assertEquals(TermsOfServiceActivtiy.class.getName(),
                shadowOf(f.app).getNextStartedActivity().getComponent().getClassName());

        f.type(R.id.etPhone, PHONE).click(R.id.btnVerification).idle(500);
        assertFalse(f.view(R.id.btnTryAgain).isEnabled());
        int left = secondsLeft();
        assertTrue(left > 50 && left <= 60);
        String code = sms(PHONE);
        f.type(R.id.etVerifyCode, code.equals("000000") ? "111111" : "000000").type(R.id.etPassword, PSW)
                .click(R.id.btnVerification).idle(300);
        assertEquals(GizwitsErrorMsg.GIZ_OPENAPI_CODE_INVALID.getDescript(), AppFlow.lastToast());
        f.idle(6000);
        assertTrue(secondsLeft() < left);
        f.type(R.id.etVerifyCode, code).click(R.id.btnVerification);
        assertEquals(CommunityActivity.class, f.follow(2000).getClass());
        assertEquals(PHONE, new SettingManager(f.app).getUserName());
    }

    /**
     * Sign-up on the English UI: an e-mail that the cloud holds, refused by the SDK and by the server's sign-up that the
     * screen falls back on, stays on the register screen and says so; a new one with its password → the hub.
     */
    @Test
    @Config(qualifiers = "en")
    public void registerByEmail() throws Exception {
        f.account("taken@example.com", PSW).launch();
        f.click(R.id.btnRegister).follow(1000);
        assertEquals(f.app.getString(R.string.email), ((TextView) f.view(R.id.etPhone)).getHint().toString());
        f.type(R.id.etPhone, "taken@example.com").type(R.id.etPassword, "other1234").click(R.id.btnVerification);
        assertNull(f.follow(2000));
        assertEquals(RegisterActivity.class, f.current.getClass());
        assertEquals(f.app.getString(R.string.register_fail), AppFlow.lastToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", new SettingManager(f.app).getUid());

        f.launch();
        f.click(R.id.btnRegister).follow(1000);
        f.type(R.id.etPhone, EMAIL).type(R.id.etPassword, PSW).click(R.id.btnVerification);
        assertEquals(CommunityActivity.class, f.follow(2000).getClass());
        assertEquals(EMAIL, new SettingManager(f.app).getUserName());
    }

    /** A new password by SMS code, then log in with it. */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void resetBySms() throws Exception {
        phoneAccount();
        Activity login = f.launch();
        f.click(R.id.tvForgot);
        Activity forget = f.follow(1000);
        assertEquals(ForgetPswActivity.class, forget.getClass());
        f.type(R.id.etPhone, PHONE).click(R.id.btnVerification).idle(500);
        f.type(R.id.etVerifyCode, sms(PHONE)).type(R.id.etPassword, "newpass99").click(R.id.btnVerification).idle(500);
        assertEquals(View.VISIBLE, f.view(R.id.llToast).getVisibility());
        f.idle(2500);
        assertTrue(forget.isFinishing());
        f.back(login);
        f.type(R.id.etName, PHONE).type(R.id.etPsw, "newpass99").click(R.id.btnLogin);
        assertEquals(CommunityActivity.class, f.follow(3000).getClass());
    }

    /** A reset by e-mail; the mailed password logs in. */
    @Test
    @Config(qualifiers = "en")
    public void resetByEmail() throws Exception {
        Activity login = f.account(EMAIL, PSW).launch();
        f.click(R.id.tvForgot).follow(1000);
        f.type(R.id.etPhone, EMAIL).click(R.id.btnVerification);
        assertEquals(f.app.getString(R.string.verify_code_senttoemail), AppFlow.lastToast());
        assertTrue(f.current.isFinishing());
        f.back(login);
        f.type(R.id.etName, EMAIL).type(R.id.etPsw, log("Mail to " + EMAIL + ": your new password is (\\w+)"))
                .click(R.id.btnLogin);
        assertEquals(CommunityActivity.class, f.follow(3000).getClass());
    }

    /** Log out from the hub, then from the account screen: confirm, settings cleared, house DB dropped, login. */
    @Test
    public void logOut() throws Exception {
        Activity hub = f.loggedIn(EMAIL, PSW);
        f.home().finish();
        f.back(hub).click(R.id.logout);
        loggedOut(f.app.getDatabasePath(MyContent.DB_NAME));

        f.type(R.id.etName, EMAIL).type(R.id.etPsw, PSW).click(R.id.btnLogin).follow(3000);
        f.idle(1000).clickTag(0);
        ListView gateways = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvDevices);
        gateways.performItemClick(gateways.getChildAt(0), 0, 0);
        f.follow(8000);
        f.idle(1000).click(R.id.llSet).click(R.id.tvAccout).follow(1000);
        File db = f.app.getDatabasePath(MyContent.DB_NAME);
        f.click(R.id.btnLogout);
        loggedOut(db);
    }

    private void loggedOut(File db) throws Exception {
        assertTrue(db.exists());
        TextView question = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvTitle);
        assertEquals(f.app.getString(R.string.logout_content), question.getText().toString());
        dialogClick(R.id.btnConfirm);
        assertEquals(LoginActivity.class, f.follow(1000).getClass());
        assertFalse(db.exists());
        SettingManager s = new SettingManager(f.app);
        assertEquals("", s.getToken());
        assertEquals("", s.getUid());
    }

    /** The profile from the settings tab, changed and saved; the password changed. */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void profile() throws Exception {
        phoneAccount();
        f.launch();
        f.type(R.id.etName, PHONE).type(R.id.etPsw, PSW).click(R.id.btnLogin).follow(3000);
        f.idle(1000);
        Activity home = f.home();
        f.click(R.id.llSet).click(R.id.tvAccout);
        Activity account = f.follow(1000);
        f.idle(500);
        String unknown = f.app.getString(R.string.unkown);
        assertEquals(unknown, f.text(R.id.tvUserName));
        assertEquals(unknown, f.text(R.id.tvGender));
        assertEquals("1960-01-01", f.text(R.id.tvBirthday));
        assertEquals(unknown, f.text(R.id.tvMail));
        assertEquals("186xxxx2345", f.text(R.id.tvPhone));

        f.click(R.id.rlUserName);
        Activity name = f.follow(1000);
        assertEquals(ChangeUserNameActivity.class, name.getClass());
        f.type(R.id.etName, "XiaoLi").click(R.id.ivRIcon);
        f.result(account);
        f.click(R.id.rlGender);
        dialogClick(R.id.cbFemale);
        f.click(R.id.rlBirthday);
        AlertDialog date = ShadowAlertDialog.getLatestAlertDialog();
        NumberPicker[] wheels = new NumberPicker[3];
        collect(date.getWindow().getDecorView(), wheels, new int[1]);
        wheels[0].setValue(1990);
        wheels[1].setValue(5);
        wheels[2].setValue(7);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        f.idle(300).click(R.id.btnSave).idle(500);
        assertEquals(f.app.getString(R.string.modifysuccess), AppFlow.lastToast());

        account.finish();
        f.back(home);
        f.click(R.id.tvAccout).follow(1000);
        f.idle(500);
        assertEquals("XiaoLi", f.text(R.id.tvUserName));
        assertEquals(f.app.getString(R.string.women), f.text(R.id.tvGender));
        assertEquals("1990-05-07", f.text(R.id.tvBirthday));

        f.click(R.id.tvChangePass);
        assertEquals(ChangePswActivity.class, f.follow(1000).getClass());
        f.type(R.id.etOldPsw, "wrong123").type(R.id.etNewPsw, "newpass99").click(R.id.btnConfirm).idle(300);
        assertEquals(f.app.getString(R.string.changefail) + " , "
                + GizwitsErrorMsg.GIZ_OPENAPI_USERNAME_PASSWORD_ERROR.getDescript(), AppFlow.lastToast());
        assertFalse(f.current.isFinishing());
        f.type(R.id.etOldPsw, PSW).click(R.id.btnConfirm).idle(300);
        assertEquals(f.app.getString(R.string.changesuccess), AppFlow.lastToast());
        assertTrue(f.current.isFinishing());
        assertEquals("newpass99", new SettingManager(f.app).getPassword());
    }

    /**
     * From the settings tab the picture screen asks the picker for an image; a file that is no picture is
     * refused before the crop, and confirming without a picture uploads nothing; a picture goes to uCrop's screen,
     * its crop is uploaded, and the settings tab of the house opened again shows the picture downloaded by name;
     * so does it after a second upload, of a picture that the picker hands over as a content URI without a file name.
     */
    @Test
    @Config(shadows = {AppFlow.FdImageDecoder.class, AppFlow.FdBitmapFactory.class, AppFlow.SelfSetMatrix.class})
    public void avatar() throws Exception {
        f.loggedIn(EMAIL, PSW);
        Activity home = f.home();
        f.click(R.id.llSet);
        Activity head = pictureScreen();
        shadowOf(head).receiveResult(picker(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(File.createTempFile("notes", ".txt"))));
        assertEquals(f.app.getString(R.string.imagefile_format_error), AppFlow.lastToast());
        assertNull(shadowOf(f.app).getNextStartedActivity());
        f.click(R.id.ivR);
        assertEquals("获取图片失败", AppFlow.lastToast());

        upload(head, home, Uri.fromFile(AppFlow.qr("me")));
        // the downloaded picture is fitted to the view (64 px); the placeholder (48 px) is not
        ImageView iv = (ImageView) f.view(R.id.ivHead);
        assertEquals(iv.getWidth(), ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth());

        // a second picture, of the view's size in one colour, is shown as it is
        Bitmap red = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        File second = File.createTempFile("red", ".png");
        try (FileOutputStream o = new FileOutputStream(second)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        Pictures.file = second;
        Robolectric.setupContentProvider(Pictures.class, "com.rensanex.test.pictures");
        upload(pictureScreen(), home, Uri.parse("content://com.rensanex.test.pictures/images/7"));
        Bitmap shown = ((BitmapDrawable) ((ImageView) f.view(R.id.ivHead)).getDrawable()).getBitmap();
        assertEquals(Color.RED, shown.getPixel(32, 32));
    }

    /** From the settings tab: Account, then the picture. */
    private Activity pictureScreen() throws Exception {
        f.click(R.id.tvAccout).follow(1000);
        f.click(R.id.rlChangePic);
        Activity head = f.follow(1000);
        assertEquals(ReplaceHeadActivity.class, head.getClass());
        return head;
    }

    /** Select: the picker the picture screen asks for. */
    private Intent picker() {
        f.click(R.id.btnSelect);
        Intent pick = shadowOf(f.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        return pick;
    }

    /** The picture picked, confirmed on uCrop's screen and uploaded; the house opened again on its settings tab. */
    private void upload(Activity head, Activity home, Uri picture) throws Exception {
        shadowOf(head).receiveResult(picker(), Activity.RESULT_OK, new Intent().setData(picture));
        f.crop();
        f.click(R.id.ivR).idle(2000);
        assertEquals(f.app.getString(R.string.updatepic_sucess), AppFlow.lastToast());
        assertTrue(head.isFinishing());
        f.open(HomeActivity.class, home.getIntent());
        f.idle(2000).click(R.id.llSet);
    }

    /** A gallery's provider: its URIs name no file, its type says picture. */
    public static class Pictures extends ContentProvider {
        static File file;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A phone account made through the SDK stand-in, with the code it sent. */
    private void phoneAccount() {
        GizWifiSDK.sharedInstance().requestSendPhoneSMSCode("", PHONE);
        GizWifiSDK.sharedInstance().registerUserByPhoneAndCode(PHONE, PSW, sms(PHONE));
    }

    private int secondsLeft() {
        String t = f.text(R.id.btnTryAgain);
        assertTrue(t, t.endsWith(f.app.getString(R.string.get_after_seconds).trim()));
        return Integer.parseInt(t.replaceAll("\\D", ""));
    }

    private static void collect(View v, NumberPicker[] out, int[] n) {
        if (v instanceof NumberPicker) {
            out[n[0]++] = (NumberPicker) v;
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out, n);
            }
        }
    }

    private void dialogClick(int id) {
        assertTrue(ShadowDialog.getLatestDialog().findViewById(id).performClick());
        f.idle(300);
    }

    private String sms(String phone) {
        f.idle(200);
        return log("SMS to " + phone + ": your verification code is (\\d+)");
    }

    /** The last log line of the Gizwits stand-in that matches, its first group. */
    private static String log(String regex) {
        String found = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GizWifiSDK")) {
            Matcher m = Pattern.compile(regex).matcher(item.msg);
            if (m.matches()) {
                found = m.group(1);
            }
        }
        return found;
    }
}
