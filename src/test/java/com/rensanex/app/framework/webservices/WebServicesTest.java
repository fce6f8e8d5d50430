package com.rensanex.app.framework.webservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gizwits.gizwifisdk.api.GizCloud;
import com.rensanex.app.framework.db.entity.Commond;
import com.rensanex.app.framework.db.entity.Device;
import com.rensanex.app.framework.db.entity.Floor;
import com.rensanex.app.framework.db.entity.Room;
import com.rensanex.app.main.bean.DeviceType;
import com.rensanex.app.StandIns;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/** The web-service classes against the stand-in server and its sample gateway (stubs/data). */
@RunWith(RobolectricTestRunner.class)
public class WebServicesTest {

    private static final String MAC = "0A1B2C3D4E5F";
    /**
     * Sentinel for onFailed, compared with assertSame; it is never a real response.
     */
    private static final JSONObject FAILED = new JSONObject();
    @Before
    public void startServer() throws Exception {
        StandIns.start();
    }

    @After
    public void stopServer() {
        StandIns.stop();
    }

    @Test
    public void houseAndScenesAreFetchedAndParsed() throws Exception {
        JSONObject items = profile(false, MAC).getJSONObject("items");
        assertEquals(MAC, items.getString("mac"));
        Set<DeviceType> types = EnumSet.noneOf(DeviceType.class);
        JSONArray floors = items.getJSONObject("ui").getJSONArray("floor");
        for (int f = 0; f < floors.length(); f++) {
            Floor floor = new Floor(floors.getJSONObject(f));
            JSONArray rooms = floors.getJSONObject(f).getJSONArray("room");
            for (int r = 0; r < rooms.length(); r++) {
                Room room = new Room(rooms.getJSONObject(r), Integer.parseInt(floor.getFid()));
                JSONArray devices = rooms.getJSONObject(r).getJSONArray("device");
                for (int d = 0; d < devices.length(); d++) {
                    // getType is used as an index into DeviceType.values(), so every type in the
                    // data must be a valid ordinal or the test fails with an index error.
                    types.add(DeviceType.values()[new Device(devices.getJSONObject(d), Integer.parseInt(room.getRid()), 1, 1, 1, 0).getType()]);
                    JSONArray widgets = devices.getJSONObject(d).getJSONArray("widget");
                    for (int w = 0; w < widgets.length(); w++) {
                        JSONObject widget = widgets.getJSONObject(w);
                        Commond c = new Commond(widget, widget.getJSONArray("send"), widget.getJSONArray("receive"));
                        assertEquals(c.getAddress(), c.getReceive());
                        // Each widget value must parse as an int, or the NumberFormatException
                        // fails the test.
                        Integer.parseInt(c.getValue());
                    }
                }
            }
        }
        // one device of every kind that DeviceListActivity opens a control screen for (one TV layout)
        assertEquals(EnumSet.complementOf(EnumSet.of(DeviceType.场景, DeviceType.热泵, DeviceType.电视8,
                DeviceType.电视32, DeviceType.电视33, DeviceType.电视56, DeviceType.电视57)), types);

        JSONArray scenes = profile(true, MAC).getJSONArray("items");
        Set<String> names = new HashSet<>();
        for (int i = 0; i < scenes.length(); i++) {
            names.add(scenes.getJSONObject(i).getString("name"));
            JSONObject widget = scenes.getJSONObject(i).getJSONArray("widget").getJSONObject(0);
            // Scene widgets carry no receive array, hence null; each send address must be six
            // characters long.
            assertEquals(6, new Commond(widget, widget.getJSONArray("send"), null).getAddress().length());
        }
        assertEquals(new HashSet<>(Arrays.asList("回家", "会议", "派对", "睡眠", "离家")), names);
    }

    @Test
    public void commandsReachTheGatewayAndItsStatusFollows() throws Exception {
        // Before any command is sent, the sample's status for "0a0401" is "0".
        assertEquals("0", status().get("0a0401"));
        String did = GizCloud.findDevice(MAC).getDid();
        send(did, "EEEE00090101010A04010101");    // 空调 开关 on
        send(did, "EEEE00090101010A0402050D14");  // 空调 温度 26.00 (KNX)
        // The cloud state keys the address in upper case ("0A0401"), while the status reply uses
        // lower case.
        assertNotNull(GizCloud.state(MAC).get("0A0401"));
        JSONObject status = status();
        assertEquals("1", status.get("0a0401"));
        // The temperature comes back without its decimal point: 26.00 reads as "2600".
        assertEquals("2600", status.get("0a0402"));

        AtomicReference<JSONObject> count = new AtomicReference<>();
        new RequestCountService() {
            public void onSuccess(JSONObject response) { count.set(response); }
            public void onFailed() { count.set(FAILED); }
        }.getJson(MAC);
        JSONArray items = await(count).getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            String name = items.getJSONObject(i).getString("name");
            // Only the two names that received commands in this test count as open, with 1; every
            // other name must read 0.
            assertEquals(name, name.equals("空调") || name.equals("灯光") ? 1 : 0, items.getJSONObject(i).getInt("opencount"));
        }
    }

    @Test
    public void anUnknownGatewayFails() throws Exception {
        assertSame(FAILED, profile(false, "FFFFFFFFFFFF"));
    }

    @Test
    public void messagesParse() throws Exception {
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        new RequestMessageService() {
            public void onSuccess(JSONObject response) { answer.set(response); }
            public void onFailed() { answer.set(FAILED); }
        }.getJson(MAC);
        JSONArray items = await(answer).getJSONArray("items");
        assertTrue(items.length() > 0);
        for (int i = 0; i < items.length(); i++) {
            assertTrue(items.getJSONObject(i).optString("messageContent").length() > 0);
            assertEquals(MAC, items.getJSONObject(i).optString("mac"));
            // Every createTime is expected to be exactly 19 characters long.
            assertEquals(19, items.getJSONObject(i).optString("createTime").length());
        }
    }

    /**
     * One callback pair serves both requests; the flag picks getScenceJson or getJson.
     */
    private JSONObject profile(boolean scenes, String mac) throws Exception {
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        RequestProfileService service = new RequestProfileService() {
            public void onSuccess(JSONObject response) { answer.set(response); }
            public void onFailed() { answer.set(FAILED); }
        };
        if (scenes) {
            service.getScenceJson(mac);
        } else {
            service.getJson(mac);
        }
        return await(answer);
    }

    private JSONObject status() throws Exception {
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        new RequestReceiveService() {
            public void onSuccess(JSONObject response) { answer.set(response); }
            public void onFailed() { answer.set(FAILED); }
        }.getJson(MAC);
        // Turns the status items into an address to value map, so a test can look up one address
        // directly.
        JSONArray items = await(answer).getJSONArray("items");
        JSONObject byAddress = new JSONObject();
        for (int i = 0; i < items.length(); i++) {
            byAddress.put(items.getJSONObject(i).getString("address"), items.getJSONObject(i).getString("value"));
        }
        return byAddress;
    }

    private void send(String did, String hex) throws Exception {
        // Two hex digits make each int: "0A" gives 10, and the 24-digit first command gives 12
        // values.
        int[] bytes = new int[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        AtomicReference<String> answer = new AtomicReference<>();
        new SendCmdService() {
            public void onSuccess(String response) { answer.set("ok"); }
            public void onFailed(Throwable error, String content) { answer.set(content); }
        }.sendCmd(RuntimeEnvironment.getApplication(), "token", did, bytes);
        assertEquals("ok", await(answer));
    }

    /**
     * Polls for at most 10 seconds and returns null if no callback has run by then. Idling the
     * main looper runs callbacks posted there, and the short sleep gives the background request
     * time to finish.
     */
    private static <T> T await(AtomicReference<T> answer) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; answer.get() == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return answer.get();
    }
}
