// Stand-in for the Gizwits IoT SDK's GizDeviceSharing: the owner of a gateway shares it by a one-time
// QR code ("did=<did>&code=<code>", as the scanner screen reads it), a guest accepts it, the owner
// lists, renames and removes the guests. Answers come through the listener set last, on the main
// looper (the state lives in GizCloud).
package com.gizwits.gizwifisdk.api;

import android.graphics.Bitmap;

import com.gizwits.gizwifisdk.enumration.GizDeviceSharingType;
import com.gizwits.gizwifisdk.enumration.GizDeviceSharingUserRole;
import com.gizwits.gizwifisdk.enumration.GizDeviceSharingWay;
import com.gizwits.gizwifisdk.enumration.GizUserAccountType;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizDeviceSharingListener;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.gizwits.gizwifisdk.api.GizCloud.*;
import static com.gizwits.gizwifisdk.enumration.GizWifiErrorCode.*;

public class GizDeviceSharing {
    public static void setListener(GizDeviceSharingListener listener) {
        sharingListener = listener;
    }

    // Sharing makes the first binder the owner.
    public static void sharingDevice(String token, String deviceID, GizDeviceSharingWay sharingWay,
                                     String guestUser, GizUserAccountType guestUserType) {
        // The sharing way and the guest arguments are ignored in this stub, so every share is a
        // QR-code share; the SDK can also share to a guest account named by guestUser and
        // guestUserType.
        String u = uid(token);
        Bind b = binding(u, deviceID);
        GizWifiErrorCode r = u == null ? GIZ_OPENAPI_TOKEN_INVALID : b == null || b.role != GizDeviceSharingUserRole.GizDeviceSharingOwner
                && b.role != GizDeviceSharingUserRole.GizDeviceSharingSpecial ? GIZ_OPENAPI_SHARING_NOT_ALLOWED : GIZ_SDK_SUCCESS;
        GizDeviceSharingInfo s = null;
        if (r == GIZ_SDK_SUCCESS) {
            b.role = GizDeviceSharingUserRole.GizDeviceSharingOwner;
            s = new GizDeviceSharingInfo(++lastShare, deviceID, u, random(8, "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"));
            shares.put(s.id, s);
        }
        int id = s == null ? 0 : s.id;
        Bitmap qr = s == null ? null : qr("did=" + deviceID + "&code=" + s.code);
        sharing(l -> l.didSharingDevice(r, deviceID, id, qr));
    }

    private static Bitmap qr(String text) {
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
            int w = m.getWidth(), h = m.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) pixels[y * w + x] = m.get(x, y) ? 0xff000000 : 0xffffffff;
            }
            return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            return null;
        }
    }

    public static void acceptDeviceSharingByQRCode(String token, String QRCode) {
        String u = uid(token);
        GizDeviceSharingInfo s = share(x -> x.guest == null && x.code.equals(QRCode));
        GizWifiErrorCode r = u == null ? GIZ_OPENAPI_TOKEN_INVALID : s == null ? GIZ_OPENAPI_CODE_INVALID : GIZ_SDK_SUCCESS;
        if (r == GIZ_SDK_SUCCESS) {
            s.guest = u;
            bind(u, s.did, GizDeviceSharingUserRole.GizDeviceSharingGuest);
        }
        sharing(l -> l.didAcceptDeviceSharingByQRCode(r));
    }

    // The accepted shares of the device that the user made.
    public static void getDeviceSharingInfos(String token, GizDeviceSharingType sharingType, String deviceID) {
        // The sharing type is ignored in this stub, which lists only shares the signed-in user
        // made; the SDK uses the type to choose between shares made by the user and shares made to
        // the user.
        String u = uid(token);
        List<GizDeviceSharingInfo> list = new ArrayList<>();
        for (GizDeviceSharingInfo s : shares.values()) {
            if (s.did.equals(deviceID) && s.owner.equals(u) && s.guest != null) list.add(s);
        }
        GizWifiErrorCode r = u == null ? GIZ_OPENAPI_TOKEN_INVALID : GIZ_SDK_SUCCESS;
        sharing(l -> l.didGetDeviceSharingInfos(r, deviceID, list));
    }

    public static void unbindUser(String token, String deviceID, String guestUID) {
        String u = uid(token);
        GizDeviceSharingInfo s = share(x -> x.did.equals(deviceID) && x.owner.equals(u) && guestUID.equals(x.guest));
        GizWifiErrorCode r = u == null ? GIZ_OPENAPI_TOKEN_INVALID : s == null ? GIZ_OPENAPI_SHARING_NOT_ALLOWED : GIZ_SDK_SUCCESS;
        if (r == GIZ_SDK_SUCCESS) {
            shares.remove(s.id);
            Map<String, Bind> m = bindings.get(guestUID);
            if (m != null) m.remove(deviceID);
        }
        sharing(l -> l.didUnbindUser(r, deviceID, guestUID));
    }

    public static void modifySharingInfo(String token, int sharingID, String alias) {
        String u = uid(token);
        GizDeviceSharingInfo s = shares.get(sharingID);
        GizWifiErrorCode r = u == null ? GIZ_OPENAPI_TOKEN_INVALID
                : s == null || !s.owner.equals(u) ? GIZ_OPENAPI_SHARING_NOT_ALLOWED : GIZ_SDK_SUCCESS;
        if (r == GIZ_SDK_SUCCESS) s.alias = alias;
        sharing(l -> l.didModifySharingInfo(r, sharingID));
    }
}
