// Stand-in for a home gateway on the LAN as MyService reaches it (the Gizwits GAgent LAN side):
// it answers UDP discovery with its did and MAC, and serves TCP sessions (passcode 0x06/0x07, login
// 0x08/0x09, heartbeat 0x15/0x16, command 0x90, status report 0x91). It is the gateway of the
// Gizwits stand-in with that MAC (GizCloud): it answers only while that one is on the LAN, and each
// command goes to its state there. Binds the host and ports of the settings rensanex.lan.host (default
// 127.0.0.1), rensanex.lan.udp and rensanex.lan.tcp (default any free port, written back to the setting).
package com.rensanex.standin.lan;

import com.gizwits.gizwifisdk.api.GizCloud;
import com.gizwits.gizwifisdk.api.GizWifiDevice;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class LanGateway {
    private final String mac;
    private final DatagramSocket udp;
    private final ServerSocket tcp;
    private final Thread discovery, accept;

    private LanGateway(String mac) throws IOException {
        this.mac = mac;
        InetAddress host = InetAddress.getByName(System.getProperty("rensanex.lan.host", "127.0.0.1"));
        udp = new DatagramSocket(new InetSocketAddress(host, Integer.getInteger("rensanex.lan.udp", 0)));
        tcp = new ServerSocket(Integer.getInteger("rensanex.lan.tcp", 0), 5, host);
        System.setProperty("rensanex.lan.udp", String.valueOf(udp.getLocalPort()));
        System.setProperty("rensanex.lan.tcp", String.valueOf(tcp.getLocalPort()));
        discovery = thread(this::discovery);
        accept = thread(this::accept);
    }

    public static LanGateway start(String mac) throws IOException {
        return new LanGateway(mac);
    }

    // Returns once the ports are free again.
    public void stop() {
        udp.close();
        try {
            tcp.close();
            discovery.join();
            accept.join();
        } catch (IOException | InterruptedException ignored) {
        }
    }

    private static Thread thread(Runnable r) {
        Thread t = new Thread(r, "lan-gateway");
        t.setDaemon(true);
        t.start();
        return t;
    }

    private GizWifiDevice device() {
        GizWifiDevice d = GizCloud.findDevice(mac);
        return d != null && d.isLAN() ? d : null;
    }

    // A request is header 00000003, length 03, flag, cmd 0003; the answer (cmd 0004) carries the did,
    // the MAC, the version and the product key, each after its 2-byte length.
    private void discovery() {
        byte[] buf = new byte[512];
        while (!udp.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                udp.receive(p);
                GizWifiDevice d = device();
                if (d == null || p.getLength() < 8 || buf[7] != 3) continue;
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                field(body, d.getDid().getBytes(StandardCharsets.US_ASCII));
                field(body, hex(mac));
                field(body, new byte[0]);
                field(body, d.getProductKey().getBytes(StandardCharsets.US_ASCII));
                byte[] answer = frame(0x04, body.toByteArray());
                udp.send(new DatagramPacket(answer, answer.length, p.getSocketAddress()));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void accept() {
        while (!tcp.isClosed()) {
            try {
                Socket s = tcp.accept();
                thread(() -> session(s));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void session(Socket s) {
        boolean loggedIn = false;
        try (Socket socket = s; DataInputStream in = new DataInputStream(socket.getInputStream())) {
            OutputStream out = socket.getOutputStream();
            while (in.readInt() == 3) {
                int len = 0;
                for (int shift = 0, b = 0x80; (b & 0x80) != 0; shift += 7) {
                    b = in.readUnsignedByte();
                    len |= (b & 0x7f) << shift;
                }
                byte[] f = new byte[len];
                in.readFully(f);
                int cmd = (f[1] & 0xff) << 8 | f[2] & 0xff;
                byte[] body = Arrays.copyOfRange(f, 3, f.length);
                GizWifiDevice d = device();
                if (d == null) return;
                byte[] passcode = d.getPasscode().getBytes(StandardCharsets.US_ASCII);
                if (cmd == 0x06) {
                    ByteArrayOutputStream b = new ByteArrayOutputStream();
                    field(b, passcode);
                    out.write(frame(0x07, b.toByteArray()));
                } else if (cmd == 0x08) {
                    loggedIn = body.length > 2 && Arrays.equals(Arrays.copyOfRange(body, 2, body.length), passcode);
                    out.write(frame(0x09, new byte[]{(byte) (loggedIn ? 0 : 1)}));
                } else if (cmd == 0x15) {
                    out.write(frame(0x16, new byte[0]));
                } else if (cmd == 0x90 && loggedIn && body.length >= 11) {
                    GizCloud.deliver(d.getDid(), body);
                    byte[] now = GizCloud.state(mac).get(String.format("%02X%02X%02X", body[7], body[8], body[9]));
                    if (now != null) out.write(frame(0x91, now));
                }
            }
        } catch (IOException ignored) {
        }
    }

    private static void field(ByteArrayOutputStream out, byte[] value) {
        out.write(value.length >> 8);
        out.write(value.length);
        out.write(value, 0, value.length);
    }

    // header 00000003, length of what follows (MQTT-style), flag 0, cmd (2 bytes), body
    private static byte[] frame(int cmd, byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0);
        out.write(0);
        out.write(0);
        out.write(3);
        int len = body.length + 3;
        do {
            out.write(len > 127 ? len & 0x7f | 0x80 : len);
            len >>= 7;
        } while (len > 0);
        out.write(0);
        out.write(cmd >> 8);
        out.write(cmd);
        out.write(body, 0, body.length);
        return out.toByteArray();
    }

    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }
}
