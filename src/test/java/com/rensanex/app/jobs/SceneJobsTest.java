/*
 * Drives the app's scene screens end to end under Robolectric through one shared AppFlow, then
 * checks the result in two places: the scene rows DBSceneDao returns and the frame the gateway
 * last received for each address. Each test starts from house(), which logs in and opens
 * HomeActivity. Small helpers then find list rows, tiles and texts by walking the view tree, click
 * them and let the main looper run with idle. Room scenes are read back by their room's id,
 * house-wide scenes by -1 and the scenes from the server by -2. Clicks must come in wizard order:
 * ivR moves the add-scene wizard between its pages, and a failed check keeps it on the same page
 * with a toast.
 */
package com.rensanex.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.rensanex.app.AppFlow;
import com.rensanex.app.R;
import com.rensanex.app.framework.activity.BaseActivity;
import com.rensanex.app.framework.db.dao.DBSceneDao;
import com.rensanex.app.framework.db.entity.Commond;
import com.rensanex.app.framework.db.entity.Scene;
import com.rensanex.app.main.activity.control.tv.TvActivity;
import com.rensanex.app.main.activity.home.CommunityActivity;
import com.rensanex.app.main.activity.home.HomeActivity;
import com.rensanex.app.main.activity.scene.AddGlobalSceneActivity;
import com.rensanex.app.main.activity.scene.AddSceneActivity;
import com.rensanex.app.main.activity.scene.GlobalScenePanelActivity;
import com.rensanex.app.main.activity.scene.SceneControlActivity;
import com.rensanex.app.main.activity.scene.heater.HeaterControlActivity;
import com.rensanex.app.main.bean.SceneBean;
import com.rensanex.app.main.config.GvsConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Scenes: made, run, edited and deleted through the screens; frames checked at the gateway. */
@RunWith(RobolectricTestRunner.class)
public class SceneJobsTest {

    /**
     * Set in house(), and every helper reads the current activity and its views through it, so
     * house() must run before any of them.
     */
    private AppFlow f;

    /** Logged in, the sample gateway bound and its house open on HomeActivity. */
    private Activity house() throws Exception {
        f = new AppFlow();
        f.loggedIn("li@example.com", "secret1");
        return f.home();
    }

    /** The frame the gateway got last for the address: address, type and value, without header and checksum. */
    /** The frame's address, type and value, after the "EEEE0009010101" head. */
    private static String sent(String address) {
        // AppFlow.sent gives the last frame for the address, and stripping the fixed head leaves
        // address, type and value. For example, the lamp switched on is expected as "0A07010101":
        // address 0A0701, type 01, value 01. An address that got no command comes back as "",
        // which the room-temperature check relies on.
        return AppFlow.sent(address).replaceFirst("^EEEE0009010101", "");
    }

    /** The list's row at the position, scrolled to when off screen. */
    private View row(int list, int i) {
        ListView lv = (ListView) f.view(list);
        // Only rows between the first and last visible positions have child views. For any other
        // index, setSelection scrolls the list and idle lets it lay out again, and getChildAt is
        // then indexed from the new first visible position.
        if (i < lv.getFirstVisiblePosition() || i > lv.getLastVisiblePosition()) {
            lv.setSelection(i);
            f.idle(200);
        }
        return lv.getChildAt(i - lv.getFirstVisiblePosition());
    }

    private void pick(int list, int... rows) {
        // Each position is clicked through the ListView itself, so its item-click listener runs as
        // on a real tap, and the position is passed as the id too. All the clicks happen before
        // the single 300 ms idle.
        for (int i : rows) ((ListView) f.view(list)).performItemClick(row(list, i), i, i);
        f.idle(300);
    }

    private void tap(View v) {
        // performClick fires the listener directly, and the idle afterwards lets posted work and
        // started activities settle before the next step.
        v.performClick();
        f.idle(300);
    }

    /** Opens the room whose tile on the house's first floor bears the name. */
    private Activity room(String name) throws Exception {
        List<View> found = new ArrayList<>();
        // Collects every TextView under the floor pager whose text equals the name. Only the first
        // match in layout order is used, so a duplicate name resolves to the earlier tile.
        texts(f.view(R.id.viewpager), name, found);
        // The clickable tile is two levels above its label, so the grandparent is the one clicked.
        // follow(2000) gives the room activity this opens.
        tap((View) found.get(0).getParent().getParent());
        return f.follow(2000);
    }

    /** The home's scene tile with the given name, or null. */
    private View tile(String name) {
        List<View> found = new ArrayList<>();
        texts(f.view(R.id.ll_scene), name, found);
        // Uses the same grandparent rule as room(). Returning null instead of throwing lets a test
        // assert that a deleted scene's tile is gone.
        return found.isEmpty() ? null : (View) found.get(0).getParent().getParent();
    }

    private static void texts(View v, String text, List<View> out) {
        // Depth-first: a node is matched on its exact text, then each child of a ViewGroup is
        // searched in index order, so matches come out in layout order.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) out.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), text, out);
    }

    private static List<String> names(List<Scene> scenes) {
        List<String> l = new ArrayList<>();
        for (Scene s : scenes) l.add(s.getName());
        return l;
    }

    private static String value(Scene scene, BaseActivity a, int device, String name) {
        // Rebuilds the scene's devices through SceneBean and scans the device at that index for
        // the first command with the name. It returns that command's value as stored, e.g. "0" for
        // a lamp switched off, or null when no command has the name. The index follows SceneBean's
        // device order, and an index past the end throws.
        for (Commond c : SceneBean.getSceneBean(scene, a).getDevices().get(device).getCommond()) {
            if (name.equals(c.getName())) return c.getValue();
        }
        return null;
    }

    private void confirmDialog() {
        // Clicks confirm on the most recently shown dialog, so it must run right after the action
        // that opened that dialog.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm));
    }

    /**
     * Makes a scene with a lamp and a fan coil in 餐厅, then checks it is still there after the
     * house is entered again. It then runs the scene, edits and saves it, and finally deletes it
     * through the confirm dialog.
     */
    @Test
    public void roomScene() throws Exception {
        Activity home = house();
        Activity room = room("餐厅");
        // Read right after the room opens, so the scene can later be fetched from DBSceneDao by
        // this room id.
        int rid = GvsConfig.mSelectRoom.getRoom().getId();
        // rlScene shows the room's scene list, and ivRIcon opens the add-scene wizard.
        Activity add = f.click(R.id.rlScene).click(R.id.ivRIcon).follow(2000);
        assertTrue(add instanceof AddSceneActivity);
        f.type(R.id.etName, "晚餐").click(R.id.add_sence_iconll).follow(2000);
        // The icon with tag 2 is the one the stored scene must later carry as R.drawable.icon53.
        // result(add) hands the picker's answer back to the wizard before ivR moves on to the
        // device list.
        f.clickTag(2).click(R.id.ivR).result(add).click(R.id.ivR);
        pick(R.id.lvAddDevices, 0, 3); // 台灯, 风机盘管
        f.click(R.id.ivR);
        tap(row(R.id.lvDevices, 0).findViewById(R.id.svActionIsOpen)); // lamp on
        f.click(R.id.ivR); // the fan coil's set-point as shown: 25℃

        // The new scene is the room's first and only one, and its name and icon come from the
        // wizard's first pages.
        Scene scene = DBSceneDao.getInstance().getByRoom(rid).get(0);
        assertEquals("晚餐", scene.getName());
        assertEquals(R.drawable.icon53, scene.getDrawableId());
        f.back(room);
        assertEquals(1, ((ListView) f.view(R.id.lvScene)).getCount());

        // Both screens are closed so that the scene list checked below belongs to a newly opened
        // room.
        room.finish();
        home.finish();
        f.open(CommunityActivity.class);
        f.idle(1000).clickTag(0); // the house entered again: its config downloaded anew
        home = f.follow(8000);
        assertTrue(home instanceof HomeActivity);
        room = room("餐厅");
        f.click(R.id.rlScene);
        assertEquals("晚餐", ((TextView) row(R.id.lvScene, 0).findViewById(R.id.tvName)).getText().toString());
        // Tapping the row runs the scene, and the 3000 ms idle lets each command reach the gateway
        // before the frames are read.
        pick(R.id.lvScene, 0);
        f.idle(3000);
        assertEquals("0A07010101", sent("0A0701"));
        // Address 0A0A02, type 05, value 0CE2: the fan coil's 25℃ set-point in the two-byte form
        // that CommandFrameTest round-trips.
        assertEquals("0A0A02050CE2", sent("0A0A02"));
        assertEquals("", sent("0A0A03")); // the room temperature is a reading, not a command

        // holderEdit on the row opens SceneControlActivity for that scene.
        tap(row(R.id.lvScene, 0).findViewById(R.id.holderEdit));
        Activity edit = f.follow(2000);
        assertTrue(edit instanceof SceneControlActivity);
        tap(row(R.id.lvDevices, 0).findViewById(R.id.svActionIsOpen)); // lamp off
        tap(row(R.id.lvDevices, 1).findViewById(R.id.ivActionReduce)); // 24℃
        // btnUse sends the edited values at once without saving, which is why lamp off and 24℃
        // (0CB0) show up at the gateway before btnSave is pressed.
        f.click(R.id.btnUse).idle(3000);
        assertEquals("0A07010100", sent("0A0701"));
        assertEquals("0A0A02050CB0", sent("0A0A02"));
        // Saving finishes the editor, and the scene is then read again from DBSceneDao so the
        // checks see what was stored.
        f.click(R.id.btnSave);
        assertTrue(edit.isFinishing());
        f.back(room);
        scene = DBSceneDao.getInstance().getByRoom(rid).get(0);
        // Device 0 is the lamp and device 1 the fan coil, in the order they were picked.
        assertEquals("0", value(scene, (BaseActivity) room, 0, "开关"));
        assertEquals("24", value(scene, (BaseActivity) room, 1, "温度"));

        // The row's holder opens a confirm dialog, and only once it is confirmed is the scene gone
        // from both the database and the list.
        tap(row(R.id.lvScene, 0).findViewById(R.id.holder));
        confirmDialog();
        assertTrue(DBSceneDao.getInstance().getByRoom(rid).isEmpty());
        assertEquals(0, ((ListView) f.view(R.id.lvScene)).getCount());
    }

    /**
     * Makes a house-wide scene across two rooms and opens the TV and heater detail screens from
     * inside the wizard. It then runs the scene from the home grid, edits it in
     * GlobalScenePanelActivity and deletes it.
     */
    @Test
    public void houseScene() throws Exception {
        Activity home = house();
        f.click(R.id.llScene).click(R.id.ivRIcon2).idle(1000); // edit mode: the grid ends with "Add"
        tap(tile(home.getString(R.string.add)));
        Activity add = f.follow(2000);
        assertTrue(add instanceof AddGlobalSceneActivity);
        f.type(R.id.etName, "全家").click(R.id.add_sence_iconll).follow(2000);
        // The icon with tag 4 is expected back on the stored scene as icon55.
        f.clickTag(4).click(R.id.ivR).result(add).click(R.id.ivR);
        pick(R.id.lvAddRooms, 1, 5); // 客厅, 主卧
        f.click(R.id.ivR);
        pick(R.id.lvRooms, 1); // 客厅: all its devices are ticked
        pick(R.id.lvAddDevices, 1, 2, 5); // keep 吊灯, 空调 and 电视
        f.click(R.id.ivR);
        tap(row(R.id.lvDevices, 0).findViewById(R.id.svActionIsOpen)); // lamp off; the air conditioner's 26℃ left as shown
        // rlDetail on the TV row opens its remote, and a key pressed there sends a frame straight
        // away, apart from the scene.
        tap(row(R.id.lvDevices, 2).findViewById(R.id.rlDetail));
        assertTrue(f.follow(2000) instanceof TvActivity);
        assertEquals("电视", f.text(R.id.textView));
        f.clickTag(0); // the remote's first key goes out at once
        assertEquals("0A05010101", sent("0A0501"));
        // Back from the remote, result(add) returns the wizard to its device page, from which ivR
        // goes back to the room list.
        f.current.onBackPressed();
        f.result(add).click(R.id.ivR); // PAGE5 -> PAGE3
        pick(R.id.lvRooms, 3); // 主卧
        f.click(R.id.ivR);
        tap(row(R.id.lvDevices, 0).findViewById(R.id.rlDetail));
        assertTrue(f.follow(2000) instanceof HeaterControlActivity);
        assertEquals("22", f.text(R.id.tvTemp)); // the reported 2200 and 2100, in degrees
        assertEquals(home.getString(R.string.inner_temp) + "  21℃", f.text(R.id.tvActualTemp));
        // Three mode taps in a row must leave the heater screen open, and the isFinishing check
        // below fails if cycling the modes closes it.
        for (int i = 0; i < 3; i++) {
            f.view(R.id.tvMode).performClick();
        }
        f.idle(1000);
        assertFalse(f.current.isFinishing());
        f.current.onBackPressed();
        f.result(add);
        tap(row(R.id.lvDevices, 0).findViewById(R.id.ivActionAdd)); // 23℃
        f.click(R.id.ivR).click(R.id.ivR).idle(1000); // PAGE5 -> PAGE3 -> saved
        assertTrue(add.isFinishing());

        // House-wide scenes are stored with room id -1.
        Scene scene = DBSceneDao.getInstance().getByRoom(-1).get(0);
        assertEquals("全家", scene.getName());
        assertEquals(R.drawable.icon55, scene.getDrawableId());
        home.finish();
        home = f.open(HomeActivity.class); // the home opened anew shows it in its grid
        f.idle(1000).click(R.id.llScene).idle(1000);
        tap(tile("全家"));
        f.idle(3000);
        // Running the tile sends every stored command. For 客厅 that is the lamp off, the air
        // conditioner at 26℃ (value 0D14, the same bytes CommandFrameTest builds for 26 degrees)
        // and the frame for 0A0506. For 主卧 it is the floor heating at the 23℃ set in the wizard
        // (0C7E).
        assertEquals("0A01010100", sent("0A0101"));
        assertEquals("0A0402050D14", sent("0A0402"));
        assertEquals("0A05060106", sent("0A0506"));
        assertEquals("0A0F010100", sent("0A0F01")); // 主卧's floor heating
        assertEquals("0A0F02050C7E", sent("0A0F02"));

        // In edit mode, tapping a tile opens the panel editor instead of running the scene.
        f.click(R.id.ivRIcon2).idle(1000);
        tap(tile("全家"));
        Activity panel = f.follow(2000);
        assertTrue(panel instanceof GlobalScenePanelActivity);
        // Room names sit at rows 1 and 6 of this mixed list, with 客厅's devices from row 2 on, so
        // the row indices below depend on that layout.
        assertEquals("客厅", ((TextView) row(R.id.lvFloorDevices, 1).findViewById(R.id.tvName)).getText().toString());
        assertEquals("主卧", ((TextView) row(R.id.lvFloorDevices, 6).findViewById(R.id.tvName)).getText().toString());
        tap(row(R.id.lvFloorDevices, 2).findViewById(R.id.svActionIsOpen)); // under 一楼 and 客厅: lamp on
        tap(row(R.id.lvFloorDevices, 3).findViewById(R.id.ivActionReduce)); // air conditioner 25℃
        // Sends the panel's current values without saving: the lamp on and the air conditioner at
        // 25℃ (0CE2).
        f.click(R.id.btnUse).idle(3000);
        assertEquals("0A01010101", sent("0A0101"));
        assertEquals("0A0402050CE2", sent("0A0402"));
        f.click(R.id.btnSave).idle(1000);
        assertTrue(panel.isFinishing());
        f.back(home).idle(1000);
        scene = DBSceneDao.getInstance().getByRoom(-1).get(0);
        // The panel supplies the BaseActivity that SceneBean needs. Device 0 is the lamp and
        // device 1 the air conditioner.
        assertEquals("1", value(scene, (BaseActivity) panel, 0, "开关"));
        assertEquals("25", value(scene, (BaseActivity) panel, 1, "温度"));

        tap(tile("全家"));
        f.follow(2000);
        // Deleting from the panel asks for confirmation, and once it is confirmed the scene leaves
        // the -1 list and tile returns null.
        f.click(R.id.btnDelete);
        confirmDialog();
        f.back(home).idle(1000);
        assertTrue(DBSceneDao.getInstance().getByRoom(-1).isEmpty());
        assertEquals(null, tile("全家"));
    }

    /**
     * Checks that the five scenes from the server are stored under room id -2 in this order, and
     * that running 回家 sends its three commands.
     */
    @Test
    public void serverScenes() throws Exception {
        house();
        assertEquals(Arrays.asList("回家", "会议", "派对", "睡眠", "离家"), names(DBSceneDao.getInstance().getByRoom(-2)));
        f.click(R.id.llScene).idle(1000);
        // Each tile but 回家 must be visible. 回家 is tapped below, which would fail on a null tile if
        // it were absent.
        for (String name : new String[]{"会议", "派对", "睡眠", "离家"}) assertTrue(name, tile(name).isShown());
        tap(tile("回家"));
        f.idle(3000);
        assertEquals("0A01010101", sent("0A0101"));
        assertEquals("0A04010101", sent("0A0401"));
        assertEquals("0A0402050D14", sent("0A0402"));
    }

    /**
     * Checks that both wizards refuse to go on without a name or to finish without a device. Each
     * refusal shows a toast and keeps the wizard on the same page, and no scene is written.
     */
    @Test
    public void scenesNeedNameAndDevice() throws Exception {
        Activity home = house();
        // rlSaloon opens a room directly, unlike room(), which finds the room's tile by name.
        Activity room = f.click(R.id.rlSaloon).follow(2000);
        f.click(R.id.rlScene).click(R.id.ivRIcon).follow(2000);
        f.click(R.id.ivR);
        assertEquals(home.getString(R.string.name_not_empty), AppFlow.lastToast());
        assertTrue(f.view(R.id.rlStep1).isShown());
        // With a name typed, two ivR clicks reach the device step with nothing picked.
        f.type(R.id.etName, "空").click(R.id.ivR).click(R.id.ivR);
        assertEquals(home.getString(R.string.choose_a_enquipment), AppFlow.lastToast());
        assertTrue(f.view(R.id.lvAddDevices).isShown());
        // Closed by hand because the wizard is left half filled.
        f.current.finish();

        room.finish();
        // Reset so that the next lastToast check cannot pass on the toast left by the room wizard.
        ShadowToast.reset();
        f.back(home).click(R.id.llScene).click(R.id.ivRIcon2).idle(1000);
        tap(tile(home.getString(R.string.add)));
        f.follow(2000);
        f.click(R.id.ivR);
        assertEquals(home.getString(R.string.name_not_empty), AppFlow.lastToast());
        assertTrue(f.view(R.id.rlStep1).isShown());
        f.type(R.id.etName, "空").click(R.id.ivR);
        pick(R.id.lvAddRooms, 1);
        f.click(R.id.ivR);
        pick(R.id.lvRooms, 1);
        // Picking the room ticks all its devices, so clicking rows 0 to 5 unticks each one and
        // leaves the scene with none.
        pick(R.id.lvAddDevices, 0, 1, 2, 3, 4, 5);
        f.click(R.id.ivR);
        assertEquals(home.getString(R.string.choose_a_enquipment), AppFlow.lastToast());
        assertTrue(f.view(R.id.lvAddDevices).isShown());
        assertEquals(5, DBSceneDao.getInstance().getAllScene().size()); // the server's scenes only
    }
}
