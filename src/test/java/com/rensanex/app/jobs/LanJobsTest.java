package com.rensanex.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;

import com.gizwits.gizwifisdk.api.GizCloud;
import com.rensanex.app.AppFlow;
import com.rensanex.app.R;
import com.rensanex.app.StandIns;
import com.rensanex.app.framework.config.Configs;
import com.rensanex.app.main.activity.home.HomeActivity;
import com.rensanex.app.main.config.GvsConfig;
import com.rensanex.app.main.internet_part.MyService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.ServerSocket;
import java.util.Collections;

import cn.jpush.android.api.JPushInterface;

/** The LAN session of MyService with the gateway, and the push tags. */
@RunWith(RobolectricTestRunner.class)
public class LanJobsTest {
    private static final String MAC = StandIns.SAMPLE_MAC.toLowerCase();

    @After
    public void stop() {
        StandIns.stop();
    }

    @Test
    public void lanOnlyGatewayCarriesCommandsAndReports() throws Exception {
        AppFlow f = new AppFlow();
        ConnectivityManager cm = (ConnectivityManager) f.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // HomeActivity binds MyService, as the system would hand it over
        ServiceController<MyService> service = Robolectric.buildService(MyService.class).create();
        shadowOf(f.app).setComponentNameAndServiceForBindService(new ComponentName(f.app, MyService.class),
                service.get().onBind(null));
        f.loggedIn("lan@example.com", "secret1");
        Activity home = f.home();
        try {
            // The cloud loses the gateway, still on the LAN: found by discovery, but its TCP port not open yet
            String port = System.getProperty("rensanex.lan.tcp");
            try (ServerSocket closed = new ServerSocket(0)) {
                System.setProperty("rensanex.lan.tcp", String.valueOf(closed.getLocalPort()));
            }
            GizCloud.setReachable(MAC, false, true);
            assertTrue(f.until(() -> ShadowLog.getLogsForTag("MyService").stream().anyMatch(l -> l.msg.contains("sk begin init")), 30000));
            f.idle(1000);
            assertFalse(Configs.isConnect);
            // the port opens; the room tab's search starts the link again: passcode, login
            System.setProperty("rensanex.lan.tcp", port);
            f.click(R.id.llRoom);
            assertTrue(f.until(() -> Configs.isConnect, 30000));
            assertFalse(Configs.isInterNetConnect);
            f.idle(1000);
            assertEquals(View.GONE, home.findViewById(R.id.rlDeviceOffLine).getVisibility());

            // The ceiling light turned off on its control screen: a 0x90 frame to the gateway, its 0x91 back
            f.click(R.id.rlSaloon).follow(3000);
            ListView rows = (ListView) f.view(R.id.lvDevices);
            rows.getAdapter().getView(0, null, rows).findViewById(R.id.rlDetail).performClick();
            f.follow(3000);
            assertEquals(true, f.view(R.id.ivSwitch).getTag());
            f.click(R.id.ivSwitch);
            assertTrue(f.until(() -> "0".equals(GvsConfig.mStatus.get("0a0101")), 5000));
            byte[] kept = GizCloud.state(MAC).get("0A0101");
            assertEquals(0, kept[11]);

            // A command through the bound service turns it on: the screen shows what the gateway reports
            assertTrue(HomeActivity.iBackService.sendMessage("EEEE00090101010a01010101"));
            assertTrue(f.until(() -> Boolean.TRUE.equals(f.view(R.id.ivSwitch).getTag()), 10000));

            // The gateway leaves the LAN: the heartbeat goes unanswered, the link drops, home shows it offline
            GizCloud.setReachable(MAC, false, false);
            assertTrue(f.until(() -> home.findViewById(R.id.rlDeviceOffLine).getVisibility() == View.VISIBLE, 60000));
            assertFalse(Configs.isConnect);
        } finally {
            Configs.isInterNetConnect = true;
            service.destroy();
        }
    }

    @Test
    public void pushTagsFollowTheBoundGateways() throws Exception {
        AppFlow f = new AppFlow();
        Activity hub = f.loggedIn("push@example.com", "secret1");
        f.home();
        assertEquals(Collections.singleton(MAC), JPushInterface.currentTags());
        hub.onBackPressed();
        hub.onBackPressed();
        f.idle(200);
        assertTrue(JPushInterface.currentTags().isEmpty());
    }
}
