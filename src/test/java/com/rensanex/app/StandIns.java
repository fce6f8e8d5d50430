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

    private static StandInServer server;
    private static LanGateway gateway;

    private StandIns() {
    }

    /** A fresh cloud, the server on the port that RequestUrlConfig names (it adds the data's gateways to the cloud), the sample gateway's LAN side. */
    public static void start() throws Exception {
        stop();
        GizCloud.reset();
        server = StandInServer.start(URI.create(RequestUrlConfig.BASE_GiZIP).getPort());
        gateway = LanGateway.start(SAMPLE_MAC);
    }

    public static void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
        if (gateway != null) {
            gateway.stop();
            gateway = null;
        }
    }
}
