/*
 * Stores account, token, device and display settings in one private SharedPreferences file named
 * "set", with a typed getter and setter for each key. Each setter writes one key and commits at
 * once. Each getter returns a fixed default when the key is absent, and some defaults come from
 * string resources through the stored Context. clean blanks only the account strings, while clear
 * wipes the whole file. The generic set/get overloads use caller-chosen keys in the same file, so
 * those keys share a namespace with the fixed constants below.
 */
package com.rensanex.app.framework.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.rensanex.app.R;

import java.util.Date;

public class SettingManager {

    static String filter = "=====";

    /**
     * Every instance opens the same file by this name, so separate SettingManager objects see each
     * other's writes.
     */
    private final String SHARE_PREFERENCES = "set";
    private final String USER_NAME = "username";
    private final String PHONE_NUM = "phonenumber";
    private final String PASSWORD = "password";
    private final String TOKEN = "token";
    private final String UID = "uid";
    private final String TOKEN_CREATE_TIME = "token_create_time";
    private final String JGID = "registration_id";

    private final String ISSETPUSH = "is_push";
    private final String UNIT = "unit";
    private final String ISFIRSTIN = "is_first_in";
    private final String JI_FEN = "ji_fen";
    private final String JI_FEN_DATE = "ji_fen_date";
    private final String DEVICES = "devices";
    private final String NAME = "name";

    private final String selectMac = "mac";

    private final String LOCATION = "location";

    private final String WEATHER = "weather";

    private final String TEMPRATURE = "tempratrue";

    private final String JUST_REQUESTTOKEN_TIME = "just_requesttoken_time";

    /**
     * Kept for the resource lookups that getName, getLocation and getWeather use as defaults.
     */
    private Context context;
    SharedPreferences preferences;

    public SettingManager(Context context) {
        super();
        this.context = context;
        // MODE_PRIVATE is a static Context constant reached through the instance, so the file is
        // readable only by this app.
        preferences = this.context.getSharedPreferences
                (SHARE_PREFERENCES, context.MODE_PRIVATE);
    }

    /**
     * Writes empty strings rather than removing keys, which the getters cannot tell apart from
     * "never set". Token creation time, devices, push, unit and all other keys are left as they
     * are.
     */
    public void clean() {
        this.setUid("");
        this.setToken("");
        this.setPhoneNumber("");
        this.setPassword("");
        this.setUserName("");
    }

    //记录用户名
    public void setUserName(String name) {
        // commit blocks until the write reaches disk and returns a success flag that is ignored
        // here and in every other setter.
        this.preferences.edit().putString(USER_NAME, name).commit();
    }

    public String getLastRequestTokenTime() {

        // Stored as a string, so callers must parse it; when absent the default is the text "0".
        return preferences.getString(JUST_REQUESTTOKEN_TIME, String.valueOf(0));
    }

    public void setLastRequestTokenTime(String lastRequestTokenTime) {

        this.preferences.edit().putString(JUST_REQUESTTOKEN_TIME, lastRequestTokenTime).commit();

    }

    //记住用户名
    public String getUserName() {
        return this.preferences.getString(USER_NAME, "");
    }

    //记录电话号码
    public void setPhoneNumber(String phoneNumber) {
        this.preferences.edit().putString(PHONE_NUM, phoneNumber).commit();
    }

    //返回电话号码
    public String getPhoneNumber() {
        return this.preferences.getString(PHONE_NUM, "");
    }

    //记录密码
    public void setPassword(String psw) {
        this.preferences.edit().putString(PASSWORD, psw).commit();
    }

    //返回密码
    public String getPassword() {
        return this.preferences.getString(PASSWORD, "");
    }

    //记录token
    public void setToken(String token) {
        this.preferences.edit().putString(TOKEN, token).commit();
    }

    //返回token
    public String getToken() {
        return this.preferences.getString(TOKEN, "");
    }

    /**
     * Stores epoch milliseconds; a null time throws NullPointerException at getTime.
     */
    public void setTokenCreateTime(Date time) {
        preferences.edit().putLong(TOKEN_CREATE_TIME, time.getTime()).commit();
    }

    public Date getTokenCreateTime() {
        Date result = null;
        // Zero is the "absent" sentinel, so a stored time of exactly epoch 0 also reads back as
        // null: setTokenCreateTime(new Date(0)) makes this return null.
        long time = preferences.getLong(TOKEN_CREATE_TIME, 0);
        if (time != 0) {
            result = new Date(time);
        }
        return result;
    }

    public void setUid(String uid) {
        this.preferences.edit().putString(UID, uid).commit();
    }

    public String getUid() {
        return this.preferences.getString(UID, "");
    }

    public void setUnit(boolean isC) {
        this.preferences.edit().putBoolean(UNIT, isC).commit();
    }

    public boolean getUnit() {
        // True until setUnit(false) is written.
        return this.preferences.getBoolean(UNIT, true);
    }

    /**
     * A name that is already stored with another type is overwritten; for example, set("token", 5)
     * replaces the string, and getToken would then throw ClassCastException from
     * SharedPreferences.
     */
    public void set(String name, int value) {
        this.preferences.edit().putInt(name, value).commit();
    }

    /**
     * The int from the file is boxed, so the result is never null.
     */
    public Integer get(String name, int defalt) {
        return this.preferences.getInt(name, defalt);
    }

    public void set(String name, String value) {
        this.preferences.edit().putString(name, value).commit();
    }

    public String get(String name, String defalt) {
        return this.preferences.getString(name, defalt);
    }

    public void set(String name, boolean value) {
        this.preferences.edit().putBoolean(name, value).commit();
    }

    public boolean get(String name, boolean defalt) {
        return this.preferences.getBoolean(name, defalt);
    }

    public void setIsPush(boolean isPush) {
        this.preferences.edit().putBoolean(ISSETPUSH, isPush).commit();
    }

    public boolean isSetPush() {
        return this.preferences.getBoolean(ISSETPUSH, false);
    }

    /**
     * Stores one string under the devices key, whatever its parameter is named.
     */
    public void setDevices(String uid) {
        this.preferences.edit().putString(DEVICES, uid).commit();
    }

    public String getDevices() {
        return this.preferences.getString(DEVICES, "");
    }

    public void setSelectMac(String mac) {
        this.preferences.edit().putString(selectMac, mac).commit();
    }

    public String getSelectMac() {
        return this.preferences.getString(selectMac, "");
    }

    public void setJGID(String jiguangID) {
        this.preferences.edit().putString(JGID, jiguangID).commit();
    }

    public String getJGID() {
        return this.preferences.getString(JGID, "");
    }

    public void setJiFen(long num) {
        this.preferences.edit().putLong(JI_FEN, num).commit();
    }

    public long getJiFen() {
        return this.preferences.getLong(JI_FEN, 0);
    }

    public void setIsFirstIn(boolean isFirstIn) {
        this.preferences.edit().putBoolean(ISFIRSTIN, isFirstIn).commit();
    }

    public boolean isFirstIn() {
        // Defaults to true, so a fresh install reports a first entry until setIsFirstIn(false) is
        // committed.
        return this.preferences.getBoolean(ISFIRSTIN, true);
    }

    public void setName(String name) {
        this.preferences.edit().putString(NAME, name).commit();
    }

    public String getName() {
        // The fallback is resolved from resources on every read, so it follows the current
        // resource configuration.
        return this.preferences.getString(NAME, context.getResources().getString(R.string
                .unkown));
    }

    public void setJiFenDate(Date num) {
        this.preferences.edit().putLong(JI_FEN_DATE, num.getTime()).commit();
    }

    public Date getJiFenDate() {
        Date result = null;
        // Uses the same zero sentinel as getTokenCreateTime, so an absent key and epoch 0 both
        // yield null.
        long time = preferences.getLong(JI_FEN_DATE, 0);
        if (time != 0) {
            result = new Date(time);
        }
        return result;
    }

    public void setLocation(String location){
        this.preferences.edit().putString(LOCATION, location).commit();
    }

    public String getLocation(){
        return this.preferences.getString(LOCATION, context.getResources().getString(R.string
                .defaultlocation));
    }

    public void setWeather(String weather){
        preferences.edit().putString(WEATHER,weather).commit();
    }

    public String getWeather(){
        return this.preferences.getString(WEATHER, context.getResources().getString(R.string
                .defaultweather));
    }

    public void setTemprature(String temprature){
        preferences.edit().putString(TEMPRATURE,temprature).commit();
    }

    public String getTempRature(){
        // This fallback is the literal "20", not a resource string.
        return this.preferences.getString(TEMPRATURE,"20");
    }


    /**
     * Removes every key in the file, including those written through the generic set overloads,
     * unlike clean.
     */
    public void clear() {
        this.preferences.edit().clear().commit();
    }
}
