/*
 * Opens screens directly through AppFlow.open, as the system would, instead of reaching them by
 * clicks. It checks the city picker's result and how it restores, the feedback send with the
 * network taken away and given back, the intro pager, and an IP camera saved to the video
 * database. The last test logs in and opens several control screens, then renders SceneFragment in
 * a bare host and recreates it after its static fields are cleared. JUnit builds a new instance
 * for each test, so each test gets a fresh AppFlow from the constructor, which pick also uses.
 */
package com.rensanex.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.rensanex.app.AppFlow;
import com.rensanex.app.R;
import com.rensanex.app.StandIns;
import com.rensanex.app.framework.activity.CitySelectActivity;
import com.rensanex.app.framework.activity.OperationActivity;
import com.rensanex.app.framework.activity.account.LoginActivity;
import com.rensanex.app.framework.activity.help.FeedBackActivity;
import com.rensanex.app.framework.db.MyContent;
import com.rensanex.app.framework.db.dao.DBSceneDao;
import com.rensanex.app.framework.db.entity.LocationInfo;
import com.rensanex.app.framework.db.entity.Scene;
import com.rensanex.app.framework.zxing.Capture2Activity;
import com.rensanex.app.main.activity.control.AllDeviceListActivity;
import com.rensanex.app.main.activity.control.fancoil.FanCoilActivity;
import com.rensanex.app.main.activity.control.floorheating.FloorHeatingActivity;
import com.rensanex.app.main.activity.home.fragment.SceneFragment;
import com.rensanex.app.main.activity.home.setting.InfoActivity;
import com.rensanex.app.main.bean.DeviceBean;
import com.rensanex.app.main.config.GvsConfig;
import com.rensanex.app.main.internet_part.activity.VideoAddActivity;
import com.umeng.fb.FeedbackAgent;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Screens that no screen opens each opened as the system opens it. */
@RunWith(RobolectricTestRunner.class)
public class OrphanScreensTest {

    private final AppFlow f;

    public OrphanScreensTest() throws Exception {
        f = new AppFlow();
    }

    /**
     * Scans the lvCity adapter for the first LocationInfo whose name equals name, clicks that
     * position and idles 100 ms. If no entry matches, it throws an AssertionError naming the
     * missing place, so a changed list fails with a readable message.
     */
    private void pick(String name) {
        ListView list = (ListView) f.view(R.id.lvCity);
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(((LocationInfo) list.getItemAtPosition(i)).getName())) {
                shadowOf(list).performItemClick(i);
                f.idle(100);
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void pickCity() throws Exception {
        Activity a = f.open(CitySelectActivity.class);
        // 上海市 is picked twice, first as the province and then as its city of the same name. The
        // confirm button stays hidden until a district is picked, and the label then joins all
        // three: 上海市 + 上海市 + 徐汇区.
        pick("上海市");
        pick("上海市");
        assertEquals(View.GONE, f.view(R.id.ivConfirm).getVisibility());
        pick("徐汇区");
        assertEquals("上海市上海市徐汇区", f.text(R.id.tvCity));
        f.click(R.id.ivConfirm);
        assertTrue(a.isFinishing());
        // Confirming finishes with RESULT_OK and puts the province, city and district into the
        // result as LocationInfo extras, with row codes 310000 and 310104 for the province and the
        // district.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        assertEquals("310000", ((LocationInfo) result.getSerializableExtra("province")).getRow_code());
        assertEquals("310104", ((LocationInfo) result.getSerializableExtra("district")).getRow_code());
        assertEquals("上海市", ((LocationInfo) result.getSerializableExtra("city")).getName());

        // opened on the saved pick: after steps back and a new pick, a pause and resume keep them
        a = f.open(CitySelectActivity.class, new Intent(f.app, CitySelectActivity.class).putExtras(result));
        assertEquals("上海市上海市徐汇区", f.text(R.id.tvCity));
        // Two back presses step up through the levels. Picking 北京市 then leaves only that in the
        // label with confirm hidden, and a pause and resume must keep both.
        a.onBackPressed();
        a.onBackPressed();
        pick("北京市");
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
        assertEquals("北京市", f.text(R.id.tvCity));
        assertEquals(View.GONE, f.view(R.id.ivConfirm).getVisibility());
    }

    @Test
    public void feedback() throws Exception {
        Activity a = f.open(FeedBackActivity.class);
        f.click(R.id.ivSend);
        // An empty message is refused with message_is_empty, and nothing reaches the default
        // conversation.
        assertEquals(a.getString(R.string.message_is_empty), AppFlow.lastToast());
        assertTrue(new FeedbackAgent(a).getDefaultConversation().getReplyList().isEmpty());

        ConnectivityManager network = a.getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network, the send is refused with network_is_unreachable and the typed
        // text stays in the field. The later send after the network is restored reuses that text.
        shadowOf(network).setActiveNetworkInfo(null);
        f.type(R.id.etFeedback, "The hall light flickers").click(R.id.ivSend);
        assertEquals(a.getString(R.string.network_is_unreachable), AppFlow.lastToast());
        assertEquals("The hall light flickers", f.text(R.id.etFeedback));
        shadowOf(network).setActiveNetworkInfo(online);
        f.click(R.id.ivSend).idle(500);
        // After the send, the text is the first reply of the default conversation, and a dialog
        // shows feedback_success. Dismissing that dialog finishes the screen.
        assertEquals("The hall light flickers", new FeedbackAgent(a).getDefaultConversation().getReplyList().get(0).content);
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(done.isShowing());
        assertEquals(a.getString(R.string.feedback_success), ((TextView) done.findViewById(R.id.tvTips)).getText().toString());
        done.dismiss();
        f.idle(100);
        assertTrue(a.isFinishing());
    }

    @Test
    public void firstRunIntro() throws Exception {
        Activity a = f.open(OperationActivity.class);
        ViewPager pager = (ViewPager) f.view(R.id.viewPager);
        // The pager has two pages, and the start button becomes visible only on page index 1.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.GONE, f.view(R.id.btnStart).getVisibility());
        pager.setCurrentItem(1);
        f.idle(300);
        assertEquals(View.VISIBLE, f.view(R.id.btnStart).getVisibility());
        // Start opens LoginActivity and finishes the intro screen.
        f.click(R.id.btnStart);
        assertEquals(LoginActivity.class, f.follow(1000).getClass());
        assertTrue(a.isFinishing());
    }

    @Test
    public void ipCamera() throws Exception {
        Activity a = f.open(VideoAddActivity.class);
        f.type(R.id.etVideoName, "Gate").type(R.id.etVideoIp, "127.0.0.1").type(R.id.etUserName, "admin");
        // With name, IP and user filled in but no password, saving only toasts and the screen
        // stays open.
        f.click(R.id.ivRIcon);
        assertEquals("请输入视频密码", AppFlow.lastToast());
        assertFalse(a.isFinishing());
        f.type(R.id.etPassword, "12345").click(R.id.ivRIcon);
        assertTrue(a.isFinishing());
        // Once a password is added, the save finishes the screen and writes exactly one
        // video_table row. Its four columns are joined with "|" so one assertion checks them all.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(a.getDatabasePath(MyContent.DB_VIDEO_NAME).getPath(), null, 0);
             Cursor c = db.rawQuery("select devicename, device_ip, user, passwd from video_table", null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("Gate|127.0.0.1|admin|12345",
                    c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + "|" + c.getString(3));
        }
    }

    @Test
    public void otherScreensShow() throws Exception {
        f.loggedIn("li@example.com", "secret1");
        f.home();
        // Tag 1 selects the dining room into GvsConfig.mSelectRoom, whose device list the fan-coil
        // screen indexes.
        f.clickTag(1); // the dining room, with its fan coil
        assertEquals("餐厅", GvsConfig.mSelectRoom.getRoom().getName());
        List<DeviceBean> devices = GvsConfig.mSelectRoom.getDevices();
        // Finds the fan coil's index in the room's device list. If the room has none, get throws
        // IndexOutOfBoundsException and the test fails. The index is passed as the "Tag" extra.
        int fanCoil = 0;
        while (!"风机盘管".equals(devices.get(fanCoil).getDevice().getName())) {
            fanCoil++;
        }
        f.open(FanCoilActivity.class, new Intent(f.app, FanCoilActivity.class).putExtra("Tag", fanCoil));
        assertEquals("风机盘管", f.text(R.id.textView));
        assertFalse(f.current.isFinishing());
        f.open(AllDeviceListActivity.class);
        assertNotNull(f.view(R.id.lvDevices));
        // The gateway code is staged before Capture2Activity opens, as bindByQrCode does before
        // each scan.
        AppFlow.gatewayQr(StandIns.SAMPLE_MAC);
        assertNotNull(f.open(Capture2Activity.class).findViewById(R.id.vf));
        assertFalse(f.open(InfoActivity.class).isFinishing());
        assertNotNull(f.open(FloorHeatingActivity.class).findViewById(android.R.id.content));

        // Hosts SceneFragment in a bare FragmentActivity with the stored scenes. Reading the
        // tvScene tiles row by row must give every scene name in stored order, followed by the add
        // label. There must be more than one scene, so the order check covers several tiles.
        List<Scene> scenes = DBSceneDao.getInstance().getAllScene();
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, SceneFragment.newInstance(host, scenes)).commitNow();
        ViewGroup rows = host.findViewById(R.id.ll_scene);
        List<String> shown = new ArrayList<>(), names = new ArrayList<>();
        for (int r = 0; r < rows.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) {
                TextView tile = row.getChildAt(i).findViewById(R.id.tvScene);
                if (tile != null) {
                    shown.add(tile.getText().toString());
                }
            }
        }
        for (Scene scene : scenes) {
            names.add(scene.getName());
        }
        names.add(host.getString(R.string.add));
        assertTrue(scenes.size() > 1);
        assertEquals(names, shown);

        // the process dies in the background (its static fields go) and the system recreates the screen
        ActivityController<FragmentActivity> before = Robolectric.buildActivity(FragmentActivity.class).setup();
        before.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, SceneFragment.newInstance(before.get(), scenes)).commitNow();
        Bundle saved = new Bundle();
        before.saveInstanceState(saved);
        // Field.set with a null receiver works only on static fields. Nulling scenes and contexts
        // after the state is saved copies a process that died in the background, so the fragment
        // restored from saved must rebuild the same number of rows without them.
        for (String field : new String[]{"scenes", "contexts"}) {
            Field cleared = SceneFragment.class.getDeclaredField(field);
            cleared.setAccessible(true);
            cleared.set(null, null);
        }
        FragmentActivity after = Robolectric.buildActivity(FragmentActivity.class).setup(saved).get();
        assertEquals(rows.getChildCount(), ((ViewGroup) after.findViewById(R.id.ll_scene)).getChildCount());
    }
}
