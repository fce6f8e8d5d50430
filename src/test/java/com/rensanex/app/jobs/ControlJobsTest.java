package com.rensanex.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.gizwits.gizwifisdk.api.GizCloud;
import com.rensanex.app.AppFlow;
import com.rensanex.app.R;
import com.rensanex.app.StandIns;
import com.rensanex.app.main.activity.control.air.AirControlActivity;
import com.rensanex.app.main.activity.control.curtain.CurtainControlActivity;
import com.rensanex.app.main.activity.control.fancoil.FanCoilActivity2;
import com.rensanex.app.main.activity.control.heater.HeaterControlActivity;
import com.rensanex.app.main.activity.control.light.LightControlActivity;
import com.rensanex.app.main.activity.control.music.MusicControlActivity;
import com.rensanex.app.main.activity.control.tv.TvActivity;
import com.rensanex.app.main.activity.control.ventilation.VentilationActivity;
import com.rensanex.app.main.bean.DeviceBean;
import com.rensanex.app.main.bean.RoomBean;
import com.rensanex.app.main.config.GvsConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The control screens of the sample house's devices. Each command's frame is checked at the
 * device (the last frame per address), and a state the device reports of its own is checked on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlJobsTest {

    private AppFlow f;

    @Test
    public void lightsAndCurtains() throws Exception {
        start();
        // The room tile, then the device's row, as a user goes
        f.click(R.id.rlSaloon).follow(3000);
        ListView rows = (ListView) f.view(R.id.lvDevices);
        rows.getChildAt(index("吊灯")).findViewById(R.id.rlDetail).performClick();
        assertEquals(LightControlActivity.class, f.follow(3000).getClass());
        tap(R.id.ivSwitch);
        check("0A01010100");
        SeekBar dim = (SeekBar) shown(R.id.sbActionSeekBarProgress);
        f.touch(dim, 0.5f, 0.5f);
        assertTrue(dim.getProgress() > 0);
        check(String.format("0A010201%02X", dim.getProgress()));
        report("0A01010101", "0A01020150");
        assertEquals(true, f.view(R.id.ivSwitch).getTag());
        assertEquals("80%", f.text(R.id.tvProgress));

        screen(LightControlActivity.class, "客厅", "色灯");
        f.touch(shown(R.id.cpv), 0.95f, 0.5f);
        check("0A020206FF0000FF");
        tap(R.id.ivSwitch);
        check("0A02010101");

        screen(LightControlActivity.class, "餐厅", "台灯");
        tap(R.id.tbSwitchBtn);
        check("0A07010101");
        report("0A07010100");
        assertEquals(false, ((CompoundButton) f.view(R.id.tbSwitchBtn)).isChecked());
        // Not sent back: the gateway still holds the lamp's own report, which has no checksum byte.
        assertEquals("EEEE00090101010A070101", AppFlow.sent("0A0701"));

        screen(LightControlActivity.class, "餐厅", "GVS色灯");
        f.touch(shown(R.id.cpv2), 0.95f, 0.5f);
        check("0A080101FF");
        check("0A08020100");
        check("0A08030100");

        // Curtain buttons; blinds position and slat angle
        screen(CurtainControlActivity.class, "客厅", "窗帘");
        tap(R.id.ivActionOpen);
        check("0A03010100");
        tap(R.id.ivActionStop);
        check("0A03020101");
        tap(R.id.ivActionClose);
        check("0A03010101");

        screen(CurtainControlActivity.class, "厨房", "百叶窗");
        f.touch(shown(R.id.sbOpen), 0.5f, 0.25f);
        check("0A0C04014B");
        f.touch(shown(R.id.sbAngle), 1f, 1f);
        check("0A0C030164");
        report("0A0C040146", "0A0C030114");
        assertEquals("70%", f.text(R.id.tvOpen));
        assertEquals("20%", f.text(R.id.tvAngle));
    }

    @Test
    public void climate() throws Exception {
        start();
        // Air conditioner: power, set-point (the ring's bottom: 16 + 14 / 2 = 23 °C), mode, fan speed
        screen(AirControlActivity.class, "客厅", "空调");
        tap(R.id.ivSwitch);
        check("0A04010101");
        f.touch(shown(R.id.hcvTempSelect), 0.5f, 0.98f);
        assertEquals("23", f.text(R.id.tvTemp));
        check("0A0402050C7E");
        tap(R.id.tvMainMode);
        tap(R.id.tvHeater);
        check("0A04040102");
        tap(R.id.tvWind);
        tap(R.id.tvHigh);
        check("0A04050103");
        report("0A04010100", "0A0402050D14", "0A04040101", "0A04050102");
        assertEquals(false, f.view(R.id.ivSwitch).getTag());
        assertEquals("26", f.text(R.id.tvTemp));
        assertEquals(f.app.getString(R.string.mode_cool), f.text(R.id.tvMainMode));
        assertEquals(f.app.getString(R.string.wid_mid), f.text(R.id.tvWind));

        // Ventilation: power, auto/manual, airflow
        screen(VentilationActivity.class, "厨房", "新风");
        tap(R.id.ivSwitch);
        check("0A0B010101");
        tap(R.id.tvMainMode);
        tap(R.id.tvHeater);
        check("0A0B040101");
        tap(R.id.tvWind);
        tap(R.id.tvHigh);
        check("0A0B050103");
        report("0A0B040100", "0A0B050101");
        assertEquals(f.app.getString(R.string.wid_auto), f.text(R.id.tvMainMode));
        assertEquals(f.app.getString(R.string.wid_low), f.text(R.id.tvWind));

        // Floor heating: power, set-point (5..35 °C: the bottom is 20 °C), the mode menu tapped three times quickly
        screen(HeaterControlActivity.class, "主卧", "地暖");
        tap(R.id.ivSwitch);
        check("0A0F010101");
        f.touch(shown(R.id.hcvTempSelect), 0.5f, 0.98f);
        check("0A0F020507D0");
        report("0A0F02050C4C", "0A0F010100");
        assertEquals("22", f.text(R.id.tvTemp));
        assertEquals(false, f.view(R.id.ivSwitch).getTag());
        for (int i = 0; i < 3; i++) {
            shown(R.id.tvMode).performClick();
        }
        f.idle(1000);
        assertFalse(f.current.isFinishing());

        // Fan coil: power, set-point, mode, fan speed, operation
        screen(FanCoilActivity2.class, "餐厅", "风机盘管");
        tap(R.id.btnSwitch);
        check("0A0A010101");
        f.touch(shown(R.id.hcvTempSelect), 0.5f, 0.98f);
        check("0A0A02050C7E");
        tap(R.id.btnTiming);
        check("0A0A060102");
        tap(R.id.fancontrol_high_rl);
        check("0A0A050103");
        tap(R.id.opreatemode_night);
        check("0A0A040102");
        report("0A0A040100", "0A0A060101", "0A0A02050D14");
        assertTrue(((CompoundButton) f.view(R.id.opreatemode_protect)).isChecked());
        assertEquals(f.app.getString(R.string.mode_cool1), f.text(R.id.btnTiming));
        assertEquals("26", f.text(R.id.tvTemp));
    }

    @Test
    public void musicAndTv() throws Exception {
        start();
        // Background music: power, play, previous/next, volume (the ring's right: 25 %), loop mode
        screen(MusicControlActivity.class, "客厅", "背景音乐");
        tap(R.id.ivSwitch);
        check("0A06010101");
        tap(R.id.ivPlay);
        check("0A06020101");
        tap(R.id.ivPrevious);
        check("0A06030100");
        tap(R.id.ivNext);
        check("0A06030101");
        f.touch(shown(R.id.hcvTempSelect), 0.95f, 0.5f);
        check("0A06040119");
        f.touch(shown(R.id.hcvTempSelect), 0.1f, 0.3f);
        check("0A06040152"); // the ring follows a new touch on its upper left: 82 %
        tap(R.id.ivMode);
        check("0A06050102");
        report("0A06040132", "0A06050100", "0A06020100");
        assertEquals("50", f.text(R.id.tvVolume));
        assertEquals(R.drawable.music_ic_cycle_one, shadowOf(((ImageView) f.view(R.id.ivMode)).getDrawable()).getCreatedFromResId());
        assertEquals(false, ((CompoundButton) f.view(R.id.ivPlay)).isChecked());

        // TV: the learned buttons (one per command) shown before they have icons, and a new icon for the first
        TvActivity tv = screen(TvActivity.class, "客厅", "电视");
        for (int iv : new int[] {R.id.iv1, R.id.iv3}) {
            assertEquals(R.drawable.tv_btn_placeholder, shadowOf(((ImageView) shown(iv)).getDrawable()).getCreatedFromResId());
        }
        tap(R.id.rlBtn1);
        check("0A05010101");
        tap(R.id.rlBtn3);
        check("0A05030103");
        shown(R.id.rlBtn1).performLongClick();
        shadowOf(f.app).getLatestPopupWindow().getContentView().findViewById(R.id.btn).performClick();
        f.follow(3000);
        tap(R.id.ivIcon2);
        tap(R.id.ivR);
        f.result(tv);
        assertEquals(R.drawable.icon_back, shadowOf(((ImageView) shown(R.id.iv1)).getDrawable()).getCreatedFromResId());
        int id = GvsConfig.mSelectRoom.getDevices().get(index("电视")).getCommond().get(0).getId();
        assertEquals(R.drawable.icon_back, tv.mCommondDao.getById("" + id).getDrawableId());

        // A remote with five commands: the blank slot of its last row does nothing, the remote stays open
        GvsConfig.mSelectRoom.getDevices().get(index("电视")).getCommond().remove(5);
        tv = screen(TvActivity.class, "客厅", "电视");
        View blank = ((ViewGroup) f.view(R.id.llTv)).getChildAt(1).findViewById(R.id.rlBtn3);
        assertFalse(blank.performClick());
        f.idle(1000);
        assertEquals("", AppFlow.sent("0A0506"));
        assertTrue(f.current == tv && !tv.isFinishing());
    }

    /** Logs in from the launcher, binds the sample gateway and opens its house. */
    private void start() throws Exception {
        f = new AppFlow();
        f.loggedIn("li@example.com", "secret1");
        f.home();
    }

    /** The device's control screen, opened as the room's list opens it: the room selected, the row's index as "Tag". */
    private <T extends Activity> T screen(Class<T> cls, String room, String device) {
        for (List<RoomBean> rooms : GvsConfig.mRooms.values()) {
            for (RoomBean r : rooms) {
                if (r.getRoom().getName().equals(room)) {
                    GvsConfig.mSelectRoom = r;
                }
            }
        }
        T screen = f.open(cls, new Intent(f.app, cls).putExtra("Tag", index(device)));
        f.idle(500);
        assertEquals(device, f.text(R.id.textView));
        return screen;
    }

    private static int index(String device) {
        List<DeviceBean> devices = GvsConfig.mSelectRoom.getDevices();
        for (int i = 0; i < devices.size(); i++) {
            if (devices.get(i).getDevice().getName().equals(device)) {
                return i;
            }
        }
        throw new AssertionError("no " + device + " in " + GvsConfig.mSelectRoom);
    }

    /** The view with the id that is on screen (menus hold copies of their buttons). */
    private View shown(int id) {
        View v = shown(f.current.getWindow().getDecorView(), id);
        if (v == null) {
            throw new AssertionError("not shown: " + f.app.getResources().getResourceEntryName(id));
        }
        return v;
    }

    private static View shown(View v, int id) {
        if (v.getId() == id && v.isShown()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shown(((ViewGroup) v).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void tap(int id) {
        View v = shown(id);
        // a toggle button changes with no click listener
        assertTrue(v.performClick() || v instanceof CompoundButton);
        f.idle(1000);
    }

    /** The last frame the device got at the address (the first 6 digits): "EEEE0009010101" + address + type + value. */
    private static void check(String addressTypeValue) {
        assertEquals("EEEE0009010101" + addressTypeValue, AppFlow.sent(addressTypeValue.substring(0, 6)));
    }

    /** The device reports states of its own (as when worked by hand); the screens' 5 s hold after a command passes. */
    private void report(String... addressTypeValue) {
        for (String s : addressTypeValue) {
            String hex = "EEEE0009010101" + s;
            byte[] frame = new byte[hex.length() / 2];
            for (int i = 0; i < frame.length; i++) {
                frame[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            GizCloud.deliver(StandIns.SAMPLE_MAC, frame);
        }
        f.idle(6000);
    }
}
