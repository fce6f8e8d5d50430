// Stand-in for the Gizwits IoT SDK's entry point GizWifiSDK: accounts, binding and listing of
// gateways, onboarding, against the in-memory cloud of GizCloud. Every answer comes through the
// listener set last, on the main looper; where a callback has a GizWifiErrorCode and an int-coded
// variant, both are called, the former first.
package com.gizwits.gizwifisdk.api;

import android.content.Context;
import android.util.Log;

import com.gizwits.gizwifisdk.enumration.GizDeviceSharingUserRole;
import com.gizwits.gizwifisdk.enumration.GizLogPrintLevel;
import com.gizwits.gizwifisdk.enumration.GizUserAccountType;
import com.gizwits.gizwifisdk.enumration.GizWifiConfigureMode;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.enumration.GizWifiGAgentType;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static com.gizwits.gizwifisdk.api.GizCloud.*;
import static com.gizwits.gizwifisdk.enumration.GizWifiErrorCode.*;

public class GizWifiSDK {
    private static final GizWifiSDK INSTANCE = new GizWifiSDK();

    public static GizWifiSDK sharedInstance() {
        return INSTANCE;
    }

    /**
     * Only the first product key is kept here. The context, the app info and the cloud-service
     * info are ignored, unlike the SDK, which needs the app ID in the app info to start.
     */
    public void startWithAppInfo(Context context, ConcurrentHashMap<String, String> appInfo,
                                 List<ConcurrentHashMap<String, String>> productInfo,
                                 ConcurrentHashMap<String, String> cloudServiceInfo, boolean autoSetDeviceDomain) {
        if (productInfo != null && !productInfo.isEmpty()) productKey = productInfo.get(0).get("productKey");
    }

    public void setLogLevel(GizLogPrintLevel level) {
        logLevel = level;
    }

    public void setListener(GizWifiSDKListener listener) {
        sdkListener = listener;
    }

    public void disableLAN(boolean disable) {
        lanDisabled = disable;
        sdk(l -> l.didDisableLAN(GIZ_SDK_SUCCESS));
    }

    // The code reaches the phone as an SMS does: in the log.
    public void requestSendPhoneSMSCode(String appSecret, String phone) {
        String code = random(6, "0123456789");
        codes.put(phone, code);
        Log.i(TAG, "SMS to " + phone + ": your verification code is " + code);
        sdk(l -> l.didRequestSendPhoneSMSCode(0, GIZ_SDK_SUCCESS.name()));
    }

    public void registerUserByPhoneAndCode(String phone, String password, String code) {
        GizWifiErrorCode r = !code.equals(codes.get(phone)) ? GIZ_OPENAPI_CODE_INVALID
                : byName(phone) != null ? GIZ_OPENAPI_PHONE_UNAVALIABLE : GIZ_SDK_SUCCESS;
        if (r == GIZ_SDK_SUCCESS) codes.remove(phone);
        registered(r, phone, password, phone, null);
    }

    public void registerUserByEmail(String email, String password) {
        registered(byName(email) != null ? GIZ_OPENAPI_EMAIL_UNAVALIABLE : GIZ_SDK_SUCCESS, email, password, "", email);
    }

    private void registered(GizWifiErrorCode r, String name, String password, String phone, String email) {
        String uid = r == GIZ_SDK_SUCCESS ? newUser(name, password, phone, email) : "";
        String token = r == GIZ_SDK_SUCCESS ? login(uid) : "";
        sdk(l -> l.didRegisterUser(r.ordinal(), r.name(), uid, token));
    }

    static String newUser(String name, String password, String phone, String email) {
        GizUserInfo u = new GizUserInfo();
        u.uid = random(32, HEX);
        u.username = name;
        u.phone = phone;
        u.email = email;
        users.put(u.uid, u);
        passwords.put(u.uid, password);
        return u.uid;
    }

    public void userLoginWithUserName(String userName, String password) {
        GizUserInfo u = byName(userName);
        GizWifiErrorCode r = u == null ? GIZ_OPENAPI_USER_NOT_EXIST
                : !password.equals(passwords.get(u.uid)) ? GIZ_OPENAPI_USERNAME_PASSWORD_ERROR : GIZ_SDK_SUCCESS;
        loggedIn(r, r == GIZ_SDK_SUCCESS ? u.uid : "");
    }

    public void userLoginAnonymous() {
        loggedIn(GIZ_SDK_SUCCESS, newUser(null, null, "", null));
    }

    private void loggedIn(GizWifiErrorCode r, String uid) {
        String token = r == GIZ_SDK_SUCCESS ? login(uid) : "";
        sdk(l -> {
            l.didUserLogin(r, uid, token);
            l.didUserLogin(r.ordinal(), r.name(), uid, token);
        });
    }

    public void userLogout(String uid) {
        GizWifiErrorCode r = users.containsKey(uid) ? GIZ_SDK_SUCCESS : GIZ_OPENAPI_USER_NOT_EXIST;
        if (r == GIZ_SDK_SUCCESS) {
            tokens.values().removeIf(uid::equals);
            if (uid.equals(current)) current = null;
        }
        sdk(l -> l.didUserLogout(r.ordinal(), r.name()));
    }

    public void changeUserPassword(String token, String oldPassword, String newPassword) {
        String uid = uid(token);
        GizWifiErrorCode r = uid == null ? GIZ_OPENAPI_TOKEN_INVALID
                : !oldPassword.equals(passwords.get(uid)) ? GIZ_OPENAPI_USERNAME_PASSWORD_ERROR : GIZ_SDK_SUCCESS;
        if (r == GIZ_SDK_SUCCESS) passwords.put(uid, newPassword);
        passwordChanged(r);
    }

    public void changeUserPasswordByCode(String phone, String code, String newPassword) {
        GizUserInfo u = byName(phone);
        GizWifiErrorCode r = u == null ? GIZ_OPENAPI_USER_NOT_EXIST
                : !code.equals(codes.get(phone)) ? GIZ_OPENAPI_CODE_INVALID : GIZ_SDK_SUCCESS;
        if (r == GIZ_SDK_SUCCESS) {
            codes.remove(phone);
            passwords.put(u.uid, newPassword);
        }
        passwordChanged(r);
    }

    // The mail, with a new password, reaches the user in the log.
    public void changeUserPasswordByEmail(String email) {
        GizUserInfo u = byName(email);
        if (u != null) {
            passwords.put(u.uid, random(10, HEX));
            Log.i(TAG, "Mail to " + email + ": your new password is " + passwords.get(u.uid));
        }
        passwordChanged(u == null ? GIZ_OPENAPI_USER_NOT_EXIST : GIZ_SDK_SUCCESS);
    }

    private void passwordChanged(GizWifiErrorCode r) {
        sdk(l -> {
            l.didChangeUserPassword(r);
            l.didChangeUserPassword(r.ordinal(), r.name());
        });
    }

    public void getUserInfo(String token) {
        GizUserInfo u = user(uid(token));
        sdk(l -> l.didGetUserInfo(u == null ? GIZ_OPENAPI_TOKEN_INVALID : GIZ_SDK_SUCCESS, u));
    }

    // Changes the profile (name, gender, birthday); the login name stays, as changing it needs a
    // verified code for a phone or e-mail account.
    public void changeUserInfo(String token, String username, String SMSVerifyCode,
                               GizUserAccountType accountType, GizUserInfo additionalInfo) {
        GizUserInfo u = users.get(uid(token));
        if (u != null && additionalInfo != null) {
            u.name = additionalInfo.name;
            u.birthday = additionalInfo.birthday;
            u.gender = additionalInfo.gender;
        }
        sdk(l -> l.didChangeUserInfo(u == null ? GIZ_OPENAPI_TOKEN_INVALID : GIZ_SDK_SUCCESS));
    }

    public List<GizWifiDevice> getDeviceList() {
        return devices(current);
    }

    // Every gateway is of the one product the SDK was started with, so the list is all the user's.
    public void getBoundDevices(String uid, String token, List<String> productKeys) {
        String u = uid(token);
        if (u != null) current = u;
        List<GizWifiDevice> list = devices(u);
        GizWifiErrorCode r = u == null ? GIZ_OPENAPI_TOKEN_INVALID : GIZ_SDK_SUCCESS;
        sdk(l -> {
            l.didDiscovered(r, new ArrayList<>(list));
            l.didDiscovered(r.ordinal(), new ArrayList<>(list));
        });
    }

    /**
     * productKey and productSecret are ignored. The gateway is found by its MAC alone and checked
     * against its own passcode, so no product secret is ever checked, unlike the SDK, which sends
     * them to the cloud with the bind request.
     */
    public void bindRemoteDevice(String uid, String token, String mac, String productKey, String productSecret) {
        GizWifiDevice d = findDevice(mac);
        bound(bindFor(token, d, d == null ? null : d.passcode), d == null ? "" : d.did);
    }

    public void bindDevice(String uid, String token, String did, String passCode, String remark) {
        GizWifiErrorCode r = bindFor(token, findDevice(did), passCode);
        if (r == GIZ_SDK_SUCCESS && remark != null) binding(uid(token), did).remark = remark;
        bound(r, did);
    }

    // The first user to bind a gateway may share it; a later one binds it as a normal user.
    private static GizWifiErrorCode bindFor(String token, GizWifiDevice d, String passcode) {
        String u = uid(token);
        if (u == null) return GIZ_OPENAPI_TOKEN_INVALID;
        if (d == null) return GIZ_OPENAPI_DEVICE_NOT_FOUND;
        if (!d.passcode.equals(passcode)) return GIZ_OPENAPI_PASSCODE_INVALID;
        bind(u, d.did, owner(d.did) == null ? GizDeviceSharingUserRole.GizDeviceSharingSpecial
                : GizDeviceSharingUserRole.GizDeviceSharingNormal);
        log(u + " bound " + d.did);
        return GIZ_SDK_SUCCESS;
    }

    private void bound(GizWifiErrorCode r, String did) {
        sdk(l -> {
            l.didBindDevice(r, did);
            l.didBindDevice(r.ordinal(), r.name(), did);
        });
    }

    // Unbinding also ends the shares the user made of the gateway or accepted for it.
    public void unbindDevice(String uid, String token, String did) {
        String u = uid(token);
        Map<String, Bind> m = bindings.get(u);
        GizWifiErrorCode r = u == null ? GIZ_OPENAPI_TOKEN_INVALID
                : m == null || m.remove(did) == null ? GIZ_OPENAPI_DEVICE_NOT_BOUND : GIZ_SDK_SUCCESS;
        if (r == GIZ_SDK_SUCCESS) shares.values().removeIf(s -> s.did.equals(did) && (u.equals(s.owner) || u.equals(s.guest)));
        sdk(l -> {
            l.didUnbindDevice(r, did);
            l.didUnbindDevice(r.ordinal(), r.name(), did);
        });
    }

    // A new gateway joins the given network: online through the cloud and on the LAN.
    public void setDeviceOnboarding(String ssid, String key, GizWifiConfigureMode mode, String softAPSSIDPrefix,
                                    int timeout, List<GizWifiGAgentType> gagentTypes) {
        GizWifiDevice d = addGateway(random(12, HEX));
        d.lan = true;
        log(d.mac + " joined " + ssid);
        sdk(l -> {
            l.didSetDeviceOnboarding(GIZ_SDK_SUCCESS, d.mac, d.did, d.getProductKey());
            l.didSetDeviceWifi(0, d);
        });
    }
}
