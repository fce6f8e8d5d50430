// Stand-in's cloud state (not an SDK API): the Gizwits cloud and its gateways, in memory, behind the
// GizWifiSDK stand-in: accounts, SMS codes, tokens, gateways, bindings, shares and the listeners set
// last. The public methods are the plumbing through which the other stand-ins, the start and the tests
// reach it: add gateways, hand command frames to them, read their state, make them reachable or not.
package com.gizwits.gizwifisdk.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.gizwits.gizwifisdk.enumration.GizDeviceSharingUserRole;
import com.gizwits.gizwifisdk.enumration.GizLogPrintLevel;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizDeviceSharingListener;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class GizCloud {
    static final String TAG = "GizWifiSDK", HEX = "0123456789abcdef";
    private static final Random RANDOM = new Random();
    static final Map<String, GizUserInfo> users = new HashMap<>();
    static final Map<String, String> passwords = new HashMap<>(), tokens = new HashMap<>(), codes = new HashMap<>();
    static final Map<String, GizWifiDevice> gateways = new LinkedHashMap<>();
    // uid -> did -> that user's binding of the gateway
    static final Map<String, Map<String, Bind>> bindings = new HashMap<>();
    static final Map<Integer, GizDeviceSharingInfo> shares = new LinkedHashMap<>();
    static int lastShare;
    // the signed-in user whose bindings the devices answer for; the product the SDK was started with
    static String current, productKey = "";
    static boolean lanDisabled;
    static GizLogPrintLevel logLevel;
    static GizWifiSDKListener sdkListener;
    static GizDeviceSharingListener sharingListener;

    static class Bind {
        GizDeviceSharingUserRole role;
        String remark = "";

        Bind(GizDeviceSharingUserRole role) {
            this.role = role;
        }
    }

    public static synchronized void reset() {
        users.clear();
        passwords.clear();
        tokens.clear();
        codes.clear();
        gateways.clear();
        bindings.clear();
        shares.clear();
        current = null;
        sdkListener = null;
        sharingListener = null;
    }

    public static synchronized GizWifiDevice addGateway(String mac) {
        GizWifiDevice d = findDevice(mac);
        if (d == null) {
            String m = mac.toLowerCase();
            d = new GizWifiDevice(m, UUID.nameUUIDFromBytes(m.getBytes()).toString().replace("-", "").substring(0, 22),
                    random(10, "ABCDEFGHIJKLMNOPQRSTUVWXYZ"));
            gateways.put(d.did, d);
        }
        return d;
    }

    /** Sign-up by e-mail for the vendor's account API: a new account, signed in, its uid and token; null if the name is taken. */
    public static synchronized String[] signUp(String email, String password) {
        if (byName(email) != null) return null;
        String uid = GizWifiSDK.newUser(email, password, "", email);
        return new String[]{uid, login(uid)};
    }

    public static synchronized GizWifiDevice findDevice(String didOrMac) {
        for (GizWifiDevice d : gateways.values()) {
            if (d.did.equals(didOrMac) || d.mac.equalsIgnoreCase(didOrMac)) return d;
        }
        return null;
    }

    public static boolean deliver(String did, byte[] frame) {
        GizWifiDevice d = findDevice(did);
        if (d == null) return false;
        apply(d, frame, 0);
        return true;
    }

    public static synchronized Map<String, byte[]> state(String didOrMac) {
        GizWifiDevice d = findDevice(didOrMac);
        return d == null ? new TreeMap<>() : new TreeMap<>(d.state);
    }

    public static synchronized void setReachable(String mac, boolean cloud, boolean lan) {
        GizWifiDevice d = findDevice(mac);
        if (d == null) return;
        GizWifiDeviceNetStatus before = d.getNetStatus();
        boolean online = d.isOnline();
        d.cloud = cloud;
        d.lan = lan;
        changed(d, before, online);
    }

    // A command frame: EEEE.. header (7 bytes), address (bytes 7..9), type (byte 10), value. The
    // gateway keeps it as the address's state and reports it back in the same layout.
    static void apply(GizWifiDevice d, byte[] frame, int sn) {
        log(d.did + " <- " + hex(frame));
        if (frame.length < 11) return;
        byte[] f = frame.clone();
        synchronized (GizCloud.class) {
            d.state.put(String.format("%02X%02X%02X", f[7], f[8], f[9]), f);
        }
        report(d, f, sn);
    }

    // A gateway offline to the SDK (off the cloud, and off the LAN or the LAN disabled) reports nothing.
    static void report(GizWifiDevice d, byte[] frame, int sn) {
        if (!d.isOnline()) return;
        ConcurrentHashMap<String, Object> data = new ConcurrentHashMap<>();
        data.put("binary", frame.clone());
        device(d, l -> {
            l.didReceiveData(GizWifiErrorCode.GIZ_SDK_SUCCESS, d, data, sn);
            l.didReceiveData(d, data, 0);
        });
    }

    static void changed(GizWifiDevice d, GizWifiDeviceNetStatus before, boolean wasOnline) {
        GizWifiDeviceNetStatus now = d.getNetStatus();
        boolean online = d.isOnline();
        if (now != before || online != wasOnline) device(d, l -> {
            if (online != wasOnline) l.didDeviceOnline(d, online);
            if (now != before) l.didUpdateNetStatus(d, now);
        });
    }

    static void sdk(Consumer<GizWifiSDKListener> call) {
        post(() -> sdkListener, call);
    }

    static void sharing(Consumer<GizDeviceSharingListener> call) {
        post(() -> sharingListener, call);
    }

    static void device(GizWifiDevice d, Consumer<GizWifiDeviceListener> call) {
        post(() -> d.listener, call);
    }

    // The listener is read when the callback runs on the main looper: the one set last gets it.
    private static <L> void post(Supplier<L> listener, Consumer<L> call) {
        new Handler(Looper.getMainLooper()).post(() -> {
            L l = listener.get();
            if (l != null) call.accept(l);
        });
    }

    static String uid(String token) {
        return tokens.get(token);
    }

    static String login(String uid) {
        String token = random(32, HEX);
        tokens.put(token, uid);
        current = uid;
        return token;
    }

    static GizUserInfo user(String uid) {
        GizUserInfo u = users.get(uid);
        return u == null ? null : u.copy();
    }

    static GizUserInfo byName(String name) {
        for (GizUserInfo u : users.values()) {
            if (name.equals(u.username)) return u;
        }
        return null;
    }

    static Bind binding(String uid, String did) {
        Map<String, Bind> m = bindings.get(uid);
        return m == null ? null : m.get(did);
    }

    static void bind(String uid, String did, GizDeviceSharingUserRole role) {
        bindings.computeIfAbsent(uid, k -> new LinkedHashMap<>()).putIfAbsent(did, new Bind(role));
    }

    // The user who may share the gateway: its first binder, or the one who shared it.
    static String owner(String did) {
        for (Map.Entry<String, Map<String, Bind>> e : bindings.entrySet()) {
            Bind b = e.getValue().get(did);
            if (b != null && (b.role == GizDeviceSharingUserRole.GizDeviceSharingOwner
                    || b.role == GizDeviceSharingUserRole.GizDeviceSharingSpecial)) return e.getKey();
        }
        return null;
    }

    static List<GizWifiDevice> devices(String uid) {
        List<GizWifiDevice> list = new ArrayList<>();
        Map<String, Bind> m = bindings.get(uid);
        if (m != null) {
            for (String did : m.keySet()) list.add(gateways.get(did));
        }
        return list;
    }

    static GizDeviceSharingInfo share(Predicate<GizDeviceSharingInfo> p) {
        for (GizDeviceSharingInfo s : shares.values()) {
            if (p.test(s)) return s;
        }
        return null;
    }

    static String random(int n, String chars) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(chars.charAt(RANDOM.nextInt(chars.length())));
        return b.toString();
    }

    static byte[] hex(String s) {
        if (!s.matches("([0-9A-Fa-f]{2})+")) return null;
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02X", x));
        return s.toString();
    }

    static void log(String s) {
        if (logLevel != GizLogPrintLevel.GizLogPrintNone) Log.d(TAG, s);
    }
}
