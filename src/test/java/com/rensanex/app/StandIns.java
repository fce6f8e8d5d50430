package com.rensanex.app;

import com.gizwits.gizwifisdk.api.GizCloud;
import com.rensanex.app.framework.webservices.RequestUrlConfig;
import com.rensanex.standin.lan.LanGateway;
import com.rensanex.standin.server.StandInServer;

import java.net.URI;

/** Starts and stops the stand-ins on loopback for the start and the tests. */
public final class StandIns {

    /** The sample gateway of the server stand-in's data (stubs/data). */
    public static final String SAMPLE_MAC = "0A1B2C3D4E5F";

    /* The running stand-ins, kept JVM-wide: each test class runs in its own sandbox class loader. */
    private static final String RUNNING = "rensanex.standins.running";

    private StandIns() {
    }

    /** A fresh cloud, the server on the port that RequestUrlConfig names (it adds the data's gateways to the cloud), the sample gateway's LAN side. */
    public static void start() throws Exception {
        stop();
        GizCloud.reset();
        // MyService's discovery goes to the broadcast address unless set: here it finds the gateway on loopback
        System.getProperties().putIfAbsent("rensanex.lan.host", "127.0.0.1");
        StandInServer server = StandInServer.start(URI.create(RequestUrlConfig.BASE_GiZIP).getPort());
        System.getProperties().put(RUNNING, new Object[] {server, LanGateway.start(SAMPLE_MAC)});
    }

    public static void stop() {
        Object[] running = (Object[]) System.getProperties().remove(RUNNING);
        for (Object standIn : running == null ? new Object[0] : running) {
            try {
                standIn.getClass().getMethod("stop").invoke(standIn);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
