/*
 * Runs the database access classes against Robolectric's SQLite and checks what each reads back
 * after writing. storeHouse writes one central, floor, room, command, widget and device, wiring
 * the ids each insert returns into the next row; most tests build on it. setUp prepares both DAO
 * centers and points the shared static MyContent.DB_NAME at the database these rows go to. One
 * test changes that name on purpose and relies on setUp to restore it for the next test.
 */
package com.rensanex.app.framework.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.rensanex.app.auoxdi.entity.Music;
import com.rensanex.app.auoxdi.entity.MusicDir;
import com.rensanex.app.framework.db.dao.DBAuoxdiMusic;
import com.rensanex.app.framework.db.dao.DBAuoxdiMusicDirDao;
import com.rensanex.app.framework.db.dao.DBCentralDao;
import com.rensanex.app.framework.db.dao.DBCommondDao;
import com.rensanex.app.framework.db.dao.DBDeviceDao;
import com.rensanex.app.framework.db.dao.DBFloorDao;
import com.rensanex.app.framework.db.dao.DBLocationDao;
import com.rensanex.app.framework.db.dao.DBRoomDao;
import com.rensanex.app.framework.db.dao.DBSceneDao;
import com.rensanex.app.framework.db.dao.DBVideoDao;
import com.rensanex.app.framework.db.dao.DBWidgetDao;
import com.rensanex.app.framework.db.entity.CentralControl;
import com.rensanex.app.framework.db.entity.Commond;
import com.rensanex.app.framework.db.entity.Device;
import com.rensanex.app.framework.db.entity.Floor;
import com.rensanex.app.framework.db.entity.LocationInfo;
import com.rensanex.app.framework.db.entity.Room;
import com.rensanex.app.framework.db.entity.Scene;
import com.rensanex.app.framework.db.entity.VideoRecord;
import com.rensanex.app.framework.db.entity.Widget;
import com.rensanex.app.framework.db.utils.DaoCenter;
import com.rensanex.app.framework.db.utils.VideoCenter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        DaoCenter.getInstance().initDaoCenter(context);
        VideoCenter.getInstance().initDaoCenter(context);
        // DB_NAME is static, so it is set again before every test;
        // dropSqliteRemovesTheGatewayDatabaseOnly leaves it at another value.
        MyContent.DB_NAME = "aabbccddeeff.db";
    }

    /** Stores a house the way the QR import does and returns its central. */
    private CentralControl storeHouse() throws Exception {
        // add returns the central with its assigned id, which becomes the device's central id and
        // is checked at the end of houseIsWrittenAndReadBack.
        CentralControl central = DBCentralDao.getInstance()
                .add(new CentralControl(new JSONObject("{\"name\":\"Home\",\"mac\":\"AABBCCDDEEFF\"}")));
        // The floor id "1" matches the floor number 1 given to the room, and the room id "12"
        // matches the 12 given to the device, so getByFloor("1") and getByRoomId(12) find these
        // rows.
        DBFloorDao.getInstance().update(new Floor(new JSONObject("{\"id\":\"1\",\"name\":\"F1\"}")));
        DBRoomDao.getInstance().update(new Room(new JSONObject("{\"id\":\"12\",\"name\":\"Bed\"}"), 1), false);
        Commond commond = new Commond();
        commond.setAddress("0a01");
        // update hands back the command with its assigned id; the widget stores that id as a
        // string, which getById(widget.getCommond()) later resolves to address "0a01".
        commond = DBCommondDao.getInstance().update(commond);
        Widget widget = DBWidgetDao.getInstance().update(new Widget(String.valueOf(commond.getId())));
        DBDeviceDao.getInstance().update(new Device(new JSONObject("{\"id\":\"d1\",\"name\":\"Lamp\"}"),
                12, 1, central.getId(), widget.getId(), 0));
        return central;
    }

    @Test
    public void houseIsWrittenAndReadBack() throws Exception {
        CentralControl central = storeHouse();
        assertEquals("AABBCCDDEEFF", DBCentralDao.getInstance().getMyCentral().getMac());
        assertEquals("F1", DBFloorDao.getInstance().getAllFloor().get(0).getName());
        assertEquals("Bed", DBRoomDao.getInstance().getByFloor("1").get(0).getName());
        List<Device> devices = DBDeviceDao.getInstance().getByRoomId(12, false);
        assertEquals(1, devices.size());
        Device device = devices.get(0);
        assertEquals("d1", device.getDid());
        assertEquals(central.getId(), device.getCentral_id());
        Widget widget = DBWidgetDao.getInstance().getWidgetsById(device.getWid());
        assertEquals("0a01", DBCommondDao.getInstance().getById(widget.getCommond()).getAddress());

        Scene scene = new Scene("Night");
        scene.setRid(12);
        // The scene keeps device ids as text, each followed by "|"; a device with id 1 gives "1|".
        scene.setDevices(device.getId() + "|");
        DBSceneDao.getInstance().add(scene);
        assertEquals(device.getId() + "|", DBSceneDao.getInstance().getByRoom(12).get(0).getDevices());

        // a second download replaces the non-scene rows
        DBDeviceDao.getInstance().clearNotScene();
        assertTrue(DBDeviceDao.getInstance().getAllDevice(false).isEmpty());
        assertEquals(1, DBSceneDao.getInstance().getAllScene().size());
    }

    @Test
    public void updateChangesTheStoredRowInPlace() throws Exception {
        storeHouse();
        DBFloorDao.getInstance().update(new Floor(new JSONObject("{\"id\":\"1\",\"name\":\"Ground\"}")));
        // getAllFloorNoDistinc returns every row, so a size of 1 shows that the second update with
        // id "1" renamed the floor instead of adding another.
        List<Floor> floors = DBFloorDao.getInstance().getAllFloorNoDistinc();
        assertEquals(1, floors.size());
        assertEquals("Ground", floors.get(0).getName());

        Room room = DBRoomDao.getInstance().getById(12);
        room.setDrawable("a.png");
        // With true the drawable "a.png" is written; the following update with false changes the
        // name but leaves the stored drawable, as the asserts on "Master" and "a.png" show.
        DBRoomDao.getInstance().update(room, true);
        room.setName("Master");
        room.setDrawable("b.png");
        // update reports how many rows it changed: one here.
        assertEquals(1, DBRoomDao.getInstance().update(room, false));
        Room stored = DBRoomDao.getInstance().getById(12);
        assertEquals("Master", stored.getName());
        assertEquals("a.png", stored.getDrawable());
        assertEquals(1, DBRoomDao.getInstance().getCount());
    }

    @Test
    public void deleteRemovesOneRowAndMissingRowsAreNotFound() throws Exception {
        // add returns the scene with its id, which getById and delete use to find the row.
        Scene scene = DBSceneDao.getInstance().add(new Scene("Away", 3));
        assertEquals(scene.getId(), DBSceneDao.getInstance().getById(scene).getId());
        assertTrue(DBSceneDao.getInstance().delete(scene));
        assertNull(DBSceneDao.getInstance().getById(scene));
        // A second delete of the same scene finds no row and returns false instead of throwing.
        assertFalse(DBSceneDao.getInstance().delete(scene));
        // An unknown id gives an empty list, while getMyCentrals below gives null when this test
        // has stored no central.
        assertTrue(DBCommondDao.getInstance().getById(new String[] { "99" }).isEmpty());
        assertNull(DBCentralDao.getInstance().getMyCentrals());

        VideoRecord video = DBVideoDao.getInstance().add(new VideoRecord("Door", "127.0.0.1", "admin", "pw"));
        assertEquals("127.0.0.1", DBVideoDao.getInstance().getAllVideo().get(0).getDevice_ip());
        assertTrue(DBVideoDao.getInstance().remove(video));
        assertTrue(DBVideoDao.getInstance().getAllVideo().isEmpty());
    }

    @Test
    public void dropSqliteRemovesTheGatewayDatabaseOnly() throws Exception {
        storeHouse();
        MusicDir dir = new MusicDir(3, 4, "Rock", 1, "player");
        DBAuoxdiMusicDirDao.getInstance().update(dir);
        // log-out points DB_NAME back at the default before dropping
        MyContent.DB_NAME = "Gvs.db";
        // With DB_NAME back at "Gvs.db", dropSqlite removes the gateway database "aabbccddeeff.db"
        // that storeHouse wrote to. The music directory row stays readable afterwards.
        DaoCenter.getInstance().getDao().dropSqlite();
        assertNull(DBCentralDao.getInstance().getMyCentral("aabbccddeeff.db"));
        assertEquals(1, DBAuoxdiMusicDirDao.getInstance().getByDeviceId("player").size());

        MyContent.DB_NAME = "112233445566.db";
        storeHouse();
        // The named drop returns true when the database exists and false on a repeat, once it is
        // gone.
        assertTrue(DaoCenter.getInstance().getDao().dropSqlite(MyContent.DB_NAME));
        assertFalse(DaoCenter.getInstance().getDao().dropSqlite(MyContent.DB_NAME));
        assertTrue(DBFloorDao.getInstance().getAllFloor().isEmpty());
    }

    @Test
    public void auoxdiUpdateInsertsThenChangesByKey() {
        DBAuoxdiMusicDirDao.getInstance().update(new MusicDir(3, 4, "Rock", 1, "player"));
        // The key fields (3, 4, "Rock", "player") match the stored row, so the update changes it
        // in place and returns 1. The fourth argument, 1 to 2, is what getMusicCount reads back.
        assertEquals(1, DBAuoxdiMusicDirDao.getInstance().update(new MusicDir(3, 4, "Rock", 2, "player")));
        assertEquals(2, DBAuoxdiMusicDirDao.getInstance().getByDirId(3).getMusicCount());

        Music music = new Music("a.mp3", 0, 1, 3, "m1", 3, 4, "Rock");
        DBAuoxdiMusic.getInstance().update(music);
        music.setMusicName("b.mp3");
        // Updating the same Music object a second time renames the stored row and does not insert
        // another, so queryByDirId(3) still holds one row with "b.mp3".
        DBAuoxdiMusic.getInstance().update(music);
        List<Music> musics = DBAuoxdiMusic.getInstance().queryByDirId(3);
        assertEquals(1, musics.size());
        assertEquals("b.mp3", musics.get(0).getMusicName());
        assertTrue(DBAuoxdiMusic.getInstance().delete(music));
        assertTrue(DBAuoxdiMusic.getInstance().queryAll().isEmpty());
    }

    @Test
    public void cityPickerWalksProvinceCityDistrict() {
        DBLocationDao dao = DBLocationDao.getInstance();
        // Nothing is inserted here, so the location tables come with the database; at least three
        // provinces are expected.
        List<LocationInfo> provinces = dao.getAllProvinces();
        assertTrue(provinces.size() >= 3);
        // Each level is found by passing the parent's row code to getBySuper: province to city,
        // city to district.
        LocationInfo city = dao.getBySuper(provinces.get(0).getRow_code()).get(0);
        List<LocationInfo> districts = dao.getBySuper(city.getRow_code());
        assertFalse(districts.isEmpty());
        assertEquals(districts.get(0).getName(), dao.getByRowId(districts.get(0).getRow_code()).get(0).getName());
    }
}
