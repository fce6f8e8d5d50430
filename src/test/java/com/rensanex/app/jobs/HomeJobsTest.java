/*
 * Exercises the sample gateway's house under Robolectric, with image decoding and the matrix
 * shadowed. It covers floors and rooms in the pager, the offline banner, room personalisation
 * saved through DBRoomDao, a room's device list with quick controls, sensor charts, and the device
 * tab. @Before logs in on Wi-Fi and keeps the HomeActivity, which page, rooms and backHome reuse.
 * Controls are checked against the frame AppFlow.sent gives for a key. Reports are injected
 * through report, and their results are read from the views and from GvsConfig.mStatus.
 */
package com.rensanex.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.gizwits.gizwifisdk.api.GizCloud;
import com.rensanex.app.AppFlow;
import com.rensanex.app.R;
import com.rensanex.app.StandIns;
import com.rensanex.app.framework.adapter.MyFragmentAdapter;
import com.rensanex.app.framework.db.dao.DBRoomDao;
import com.rensanex.app.framework.db.entity.Room;
import com.rensanex.app.framework.widget.MViewPager;
import com.rensanex.app.main.activity.control.ChartActivity;
import com.rensanex.app.main.activity.control.DeviceListActivity;
import com.rensanex.app.main.activity.control.air.AirControlActivity;
import com.rensanex.app.main.activity.control.music.MusicControlActivity;
import com.rensanex.app.main.activity.home.HomeActivity;
import com.rensanex.app.main.activity.home.setting.ReColorActivity;
import com.rensanex.app.main.activity.home.setting.ReplaceHeadActivity;
import com.rensanex.app.main.config.GvsConfig;

import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Section D of the jobs from the start: the sample gateway's house, its rooms, their devices, charts, the device tab. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = {AppFlow.FdImageDecoder.class, AppFlow.FdBitmapFactory.class, AppFlow.SelfSetMatrix.class})
public class HomeJobsTest {

    private AppFlow f;
    // The house screen that every test returns to through backHome.
    private HomeActivity home;

    @Before
    public void logInAndOpenTheHouse() throws Exception {
        // Logs in on Wi-Fi and opens the house, then waits 2 s for it to load.
        f = new AppFlow().wifi();
        f.loggedIn("home@example.com", "secret1");
        home = (HomeActivity) f.home();
        f.idle(2000);
    }

    private View page(int floor) {
        // The view of the fragment the pager's adapter holds for that floor index.
        return ((MyFragmentAdapter) ((MViewPager) home.findViewById(R.id.viewpager)).getAdapter()).getItem(floor).getView();
    }

    /** The names on a floor's page: the big first room, then the grid. */
    private List<String> rooms(int floor) {
        List<String> names = new ArrayList<>();
        // Collects the names in the order big room, first grid slot, second grid slot, across
        // every tile found on the page.
        for (int id : new int[] {R.id.tvSaloon, R.id.tvRoom1, R.id.tvRoom2}) {
            for (View v : views(page(floor), id)) {
                names.add(((TextView) v).getText().toString());
            }
        }
        // List.remove(Object) drops only the first empty name, from an unnamed tile.
        names.remove("");
        return names;
    }

    // Every view under v, v included, whose id matches, in depth-first order.
    private static List<View> views(View v, int id) {
        List<View> found = new ArrayList<>();
        if (v.getId() == id) {
            found.add(v);
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                found.addAll(views(((android.view.ViewGroup) v).getChildAt(i), id));
            }
        }
        return found;
    }

    /** Long-presses a room tile and picks a button of the menu that comes up. */
    private void roomMenu(View tile, int button) {
        // The long press shows a popup, and the button is looked up in the most recent popup
        // window.
        tile.performLongClick();
        shadowOf(f.app).getLatestPopupWindow().getContentView().findViewById(button).performClick();
        f.idle(300);
    }

    /** The user comes back to the house from a screen it opened. */
    private void backHome() {
        // Pausing and resuming the kept house activity runs its resume work, as when the user
        // returns to it.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        // Makes the house the current screen again for AppFlow's lookups.
        f.current = home;
        f.idle(500);
    }

    /**
     * Floors and rooms, the offline banner; a room renamed, recoloured, given a photo, the last room with a photo
     * recoloured; a room's block colour saved unpicked.
     */
    @Test
    public void floorsRoomsAndPersonalisedRoom() throws Exception {
        MViewPager pager = (MViewPager) f.view(R.id.viewpager);
        // The sample house has two floors; each page switch updates the title.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("一楼", f.text(R.id.tvRoomTopTitle));
        assertEquals(List.of("客厅", "餐厅", "厨房"), rooms(0));
        pager.setCurrentItem(1);
        assertEquals("二楼", f.text(R.id.tvRoomTopTitle));
        assertEquals(List.of("主卧", "阳台"), rooms(1));
        pager.setCurrentItem(0);

        View banner = f.view(R.id.rlDeviceOffLine);
        assertEquals(View.GONE, banner.getVisibility());
        // Once the gateway is unreachable, the banner shows device_ofline after 2 s and hides
        // again when it is reachable.
        GizCloud.setReachable(StandIns.SAMPLE_MAC, false, false);
        f.idle(2000);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(home.getString(R.string.device_ofline), f.text(R.id.rlDeviceOffLine_txt));
        GizCloud.setReachable(StandIns.SAMPLE_MAC, true, false);
        f.idle(2000);
        assertEquals(View.GONE, banner.getVisibility());

        View saloon = page(0).findViewById(R.id.rlSaloon);
        TextView name = (TextView) saloon.findViewById(R.id.tvSaloon);
        roomMenu(saloon, R.id.btn1);
        // The long press stores the room in GvsConfig.mSelectRoom; its rid is kept for the
        // database checks at the end.
        int rid = Integer.parseInt(GvsConfig.mSelectRoom.getRoom().getRid());
        Dialog edit = ShadowDialog.getLatestDialog();
        ((TextView) edit.findViewById(R.id.etName)).setText("会客厅");
        edit.findViewById(R.id.btnConfirm).performClick();
        // The dialog's confirm renames the tile straight away.
        assertEquals("会客厅", name.getText().toString());

        // btnSetNameColor opens the text-colour picker and btn2 the block-colour picker; red goes
        // to the text and green to the block.
        roomMenu(saloon, R.id.btnSetNameColor);
        assertEquals(ReColorActivity.class, f.follow(2000).getClass());
        f.click(R.id.rbRed).click(R.id.ivR);
        backHome();
        roomMenu(saloon, R.id.btn2);
        f.follow(2000);
        f.click(R.id.rbGreen).click(R.id.ivR);
        backHome();
        // The name view is fetched again from the page after returning.
        name = (TextView) page(0).findViewById(R.id.tvSaloon);
        assertEquals(home.getColor(R.color.gvs_common_red), name.getCurrentTextColor());
        assertEquals(home.getColor(R.color.gvs_common_tran_green), ((ColorDrawable) name.getBackground()).getColor());
        // the dining room's block colour opens on its own picture, and saved unpicked keeps no colour
        roomMenu(views(page(0), R.id.rlRoom1).get(0), R.id.btn2);
        // The dining room's block-colour picker opens on its own picture, given as the defaultRes
        // extra.
        assertEquals(R.drawable.yingyue, f.follow(2000).getIntent().getIntExtra("defaultRes", -1));
        int dining = Integer.parseInt(GvsConfig.mSelectRoom.getRoom().getRid());
        // Confirms without picking a colour, which stores -1 as the block colour.
        f.click(R.id.ivR);
        backHome();
        assertEquals(-1, DBRoomDao.getInstance().getById(dining).getTextBgColor());

        View kitchen = views(page(0), R.id.rlRoom2).get(0);
        roomMenu(kitchen, R.id.btn3);
        ReplaceHeadActivity pick = (ReplaceHeadActivity) f.follow(2000);
        // btnSelect starts a picker for a result; the test answers it with a 40×30 PNG file URI.
        f.click(R.id.btnSelect);
        File photo = File.createTempFile("room", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(pick).receiveResult(shadowOf(pick).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        // f.crop gives the URI of the cropped picture, and ivR confirms it with a result back to
        // the house.
        Uri cropped = f.crop();
        f.click(R.id.ivR).result(home);
        backHome();
        // The tile's hold_tag carries the URI of the cropped photo.
        assertEquals(cropped.toString(), views(page(0), R.id.ivRoom2).get(0).getTag(R.id.hold_tag));
        // the floor's last room holds a photo: its block colour still opens
        roomMenu(views(page(0), R.id.rlRoom2).get(0), R.id.btn2);
        assertEquals(ReColorActivity.class, f.follow(2000).getClass());
        f.click(R.id.rbYellow).click(R.id.ivR);
        backHome();
        TextView kitchenName = (TextView) views(page(0), R.id.tvRoom2).get(0);
        assertEquals(home.getColor(R.color.gvs_common_tran_yellow), ((ColorDrawable) kitchenName.getBackground()).getColor());

        // The database keeps colour resource ids, whereas the views hold resolved colours.
        Room saved = DBRoomDao.getInstance().getById(rid);
        assertEquals("会客厅", saved.getName());
        assertEquals(R.color.gvs_common_red, saved.getTextColorId());
        assertEquals(R.color.gvs_common_tran_green, saved.getTextBgColor());
        // The photo is stored on the room last selected, which is the kitchen.
        assertEquals(cropped.toString(), DBRoomDao.getInstance().getById(Integer.parseInt(GvsConfig.mSelectRoom.getRoom().getRid())).getDrawable());
    }

    /** The frame the gateway last got for an address, without the checksum the cloud path adds. */
    /** The gateway reports a frame by itself, as when a device is switched at the wall. */
    private void report(String hex) {
        // Two hex digits per byte, so an odd last digit is dropped. "EE" parses to 238, which the
        // byte cast stores as -18.
        byte[] frame = new byte[hex.length() / 2];
        for (int i = 0; i < frame.length; i++) {
            frame[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        // Hands the bytes to the gateway's incoming path, then waits 300 ms for the screen to
        // update.
        GizCloud.deliver(StandIns.SAMPLE_MAC, frame);
        f.idle(300);
    }

    /** A row of the room's device list, scrolled into view. */
    private View row(int position) {
        ListView list = (ListView) f.view(R.id.lvDevices);
        // Scrolls the position into view; rows are tagged with their position, and only a laid-out
        // child can match.
        list.setSelection(position);
        f.idle(200);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Integer.valueOf(position).equals(list.getChildAt(i).getTag())) {
                return list.getChildAt(i);
            }
        }
        // Fails when the position has no laid-out row even after scrolling.
        throw new AssertionError("no row " + position);
    }

    private void tap(int position, int control) {
        row(position).findViewById(control).performClick();
        // Two seconds for the control's frame to go out and the row to settle.
        f.idle(2000);
    }

    private void opens(int position, Class<?> screen) {
        row(position).findViewById(R.id.rlDetail).performClick();
        // Takes the next started intent, which must name the screen class and carry the row's
        // position as the Tag extra.
        Intent next = shadowOf(f.app).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(position, next.getIntExtra("Tag", -1));
    }

    private String sensor(int position) {
        return ((TextView) row(position).findViewById(R.id.tvContent)).getText().toString();
    }

    private static List<Float> points(Fragment chart) {
        List<Float> ys = new ArrayList<>();
        // The Y values of the first line of the chart, in order.
        for (PointValue p : ((LineChartView) chart.getView().findViewById(R.id.chart)).getLineChartData().getLines().get(0).getValues()) {
            ys.add(p.getY());
        }
        return ys;
    }

    /** A room's devices with their quick controls and sensor values, a row opens its screen; the sensors' history charts. */
    @Test
    public void roomDevicesAndSensorCharts() throws Exception {
        page(0).findViewById(R.id.rlSaloon).performClick();
        assertEquals(DeviceListActivity.class, f.follow(2000).getClass());
        assertEquals("客厅", f.text(R.id.textView));
        // The living room's list opens, with "吊灯" in row 0.
        assertEquals("吊灯", ((TextView) row(0).findViewById(R.id.tvActionName)).getText().toString());

        // Each tap must produce the exact frame asserted for its key; keys asserted again must
        // match the later tap.
        tap(0, R.id.svActionIsOpen);
        assertEquals("EEEE00090101010A01010100", AppFlow.sent("0A0101"));
        tap(3, R.id.ivActionAdd);
        assertEquals("EEEE00090101010A0402050D46", AppFlow.sent("0A0402"));
        tap(2, R.id.ivActionOpen);
        assertEquals("EEEE00090101010A03010100", AppFlow.sent("0A0301"));
        tap(2, R.id.ivActionStop);
        assertEquals("EEEE00090101010A03020101", AppFlow.sent("0A0302"));
        tap(2, R.id.ivActionClose);
        assertEquals("EEEE00090101010A03010101", AppFlow.sent("0A0301"));
        tap(5, R.id.ivPrevious);
        assertEquals("EEEE00090101010A06030100", AppFlow.sent("0A0603"));
        tap(5, R.id.ivNext);
        assertEquals("EEEE00090101010A06030101", AppFlow.sent("0A0603"));
        tap(5, R.id.ivPlay);
        assertEquals("EEEE00090101010A06020101", AppFlow.sent("0A0602"));
        // After 5 s the rows show the switch off, 27℃ and play on.
        f.idle(5000);
        assertFalse(((CompoundButton) row(0).findViewById(R.id.svActionIsOpen)).isChecked());
        assertEquals("27℃", ((TextView) row(3).findViewById(R.id.tvActionTemp)).getText().toString());
        assertTrue(((CompoundButton) row(5).findViewById(R.id.ivPlay)).isChecked());
        tap(3, R.id.ivActionReduce);
        assertEquals("EEEE00090101010A0402050D14", AppFlow.sent("0A0402"));
        f.idle(5000);
        // A report the gateway sends by itself turns the switch back on, and the temperature row
        // then reads 26℃.
        report("EEEE00090101010A0101010100");
        assertTrue(((CompoundButton) row(0).findViewById(R.id.svActionIsOpen)).isChecked());
        assertEquals("26℃", ((TextView) row(3).findViewById(R.id.tvActionTemp)).getText().toString());
        // Rows 3 and 5 open their control screens with their positions as the Tag.
        opens(3, AirControlActivity.class);
        opens(5, MusicControlActivity.class);

        f.current.finish();
        // Closes the list and returns to the house, where floor 1's big room is "主卧".
        backHome();
        page(1).findViewById(R.id.rlSaloon).performClick();
        f.follow(2000);
        assertEquals("主卧", f.text(R.id.textView));
        row(2).findViewById(R.id.rlDetail).performClick();
        // Row 2 opens the chart screen with Tag 2, titled PM2.5 once loaded.
        ChartActivity chart = (ChartActivity) f.follow(2000);
        assertEquals(2, chart.getIntent().getIntExtra("Tag", -1));
        f.idle(3000);
        assertEquals("PM2.5", f.text(R.id.textView));
        MyFragmentAdapter pages = (MyFragmentAdapter) ((MViewPager) f.view(R.id.viewpager)).getAdapter();
        // Two chart pages, each with 7 points; the maximum is 48 on the first and 70 on the
        // second.
        assertEquals(2, pages.getCount());
        List<Float> hours = points(pages.getItem(0));
        List<Float> week = points(pages.getItem(1));
        assertEquals(7, hours.size());
        assertEquals(48f, Collections.max(hours), 0);
        assertEquals(7, week.size());
        assertEquals(70f, Collections.max(week), 0);
        report("EEEE00090101010A11010150");
        // A new report updates the shown value to "80", with the low_great rating.
        assertEquals("80", f.text(R.id.tvContent));
        assertEquals(chart.getString(R.string.low_great), f.text(R.id.tvUnit2));

        f.current.finish();
        backHome();
        views(page(1), R.id.rlRoom1).get(0).performClick();
        // The balcony's rows show 18℃, 12 with the km/h unit, and 45.
        DeviceListActivity balcony = (DeviceListActivity) f.follow(2000);
        assertEquals("阳台", f.text(R.id.textView));
        assertEquals("18℃", sensor(0));
        assertEquals("12" + home.getString(R.string.speed_km_hour), sensor(1));
        assertEquals("45", sensor(2));
        row(0).findViewById(R.id.rlDetail).performClick();
        f.follow(2000);
        f.idle(3000);
        // The temperature detail shows "18.5", and its first chart peaks at 22.
        assertEquals("18.5", f.text(R.id.tvContent));
        pages = (MyFragmentAdapter) ((MViewPager) f.view(R.id.viewpager)).getAdapter();
        assertEquals(22f, Collections.max(points(pages.getItem(0))), 0);
        f.current.finish();
        // Makes the balcony list current again before its next row is opened.
        f.back(balcony);
        row(1).findViewById(R.id.rlDetail).performClick();
        f.follow(2000);
        assertEquals("12", f.text(R.id.tvDataValue));
        f.current.finish();
        f.back(balcony);
        row(2).findViewById(R.id.rlDetail).performClick();
        f.follow(2000);
        assertEquals("45", f.text(R.id.tvDataValue));
    }

    private String count(int category) {
        // The count text of a category row, such as "1/3".
        return ((TextView) ((ListView) f.view(R.id.lvAllDevices)).getChildAt(category).findViewById(R.id.tvCount)).getText().toString();
    }

    /** The device tab's categories with their counts, a category switched off and on; the value types as a screen decodes them. */
    @Test
    public void deviceTabCategoriesAndReportedValues() throws Exception {
        f.click(R.id.llDevice);
        f.idle(3000);
        ListView categories = (ListView) f.view(R.id.lvAllDevices);
        assertEquals("灯光", ((TextView) categories.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        // Three categories with the counts 1/3, 0/3 and 0/1; lights come first and their switch is
        // on.
        assertEquals("1/3", count(0));
        assertEquals("0/3", count(1));
        assertEquals("0/1", count(2));
        CompoundButton lights = (CompoundButton) categories.getChildAt(0).findViewById(R.id.svActionIsOpen);
        assertTrue(lights.isChecked());
        // Switching lights off sends a frame for each of three keys and shows "0/3"; switching
        // them back on shows "3/3".
        lights.performClick();
        f.idle(5000);
        assertEquals("EEEE00090101010A07010100", AppFlow.sent("0A0701"));
        assertEquals("EEEE00090101010A01010100", AppFlow.sent("0A0101"));
        assertEquals("EEEE00090101010A02010100", AppFlow.sent("0A0201"));
        assertEquals("0/3", count(0));
        lights.performClick();
        f.idle(5000);
        assertEquals("EEEE00090101010A02010101", AppFlow.sent("0A0201"));
        assertEquals("3/3", count(0));

        // Each report covers one value type. The decoded value lands in GvsConfig.mStatus under
        // the lowercased key, such as "0a1701".
        report("EEEE00090101010A170102C800");
        report("EEEE00090101010A17020307");
        report("EEEE00090101010A170304FF00");
        report("EEEE00090101010A170407" + "0102030405060708090A0B0C0D0E" + "00");
        report("EEEE00090101010A170508" + "0102030405060708090A0B0C0D0E0F101112131415161718" + "00");
        report("EEEE00090101010A17060701020300");
        report("EEEE00090101010A1707050D");
        report("EEEE00090101010A17080507" + "0800");
        assertEquals("200", GvsConfig.mStatus.get("0a1701"));
        assertEquals("7", GvsConfig.mStatus.get("0a1702"));
        assertEquals("255", GvsConfig.mStatus.get("0a1703"));
        // The byte runs of 0a1704 and 0a1705 come out as their decimal values joined with no
        // separator. 0a1706 and 0a1707 come out empty.
        assertEquals("1234567891011121314", GvsConfig.mStatus.get("0a1704"));
        assertEquals("123456789101112131415161718192021222324", GvsConfig.mStatus.get("0a1705"));
        assertEquals("", GvsConfig.mStatus.get("0a1706"));
        assertEquals("", GvsConfig.mStatus.get("0a1707"));
        assertEquals("1800", GvsConfig.mStatus.get("0a1708"));
    }
}
