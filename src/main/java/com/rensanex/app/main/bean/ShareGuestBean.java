/*
 * Carries six strings describing a guest (phone, alais, two guest ids, a device id and an email).
 * It implements Parcelable so the object can be passed between Android components. writeToParcel
 * writes the six fields, and the Parcel constructor reads them back in the identical order, which
 * keeps the round trip correct.
 */
package com.rensanex.app.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用于分享的用户的实体类。
 */
public class ShareGuestBean implements Parcelable {

    private String phone;
    private String alais;
    private String guestId;
    private String guestUid;
    private String deviceId;
    private String email;

    public ShareGuestBean() {
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them, so a new field has to be
     * added at the same position in both.
     */
    protected ShareGuestBean(Parcel in) {
        phone = in.readString();
        alais = in.readString();
        guestId = in.readString();
        guestUid = in.readString();
        deviceId = in.readString();
        email = in.readString();
    }

    /**
     * Android finds this public static CREATOR field by name to rebuild single instances and
     * arrays when unparcelling.
     */
    public static final Creator<ShareGuestBean> CREATOR = new Creator<ShareGuestBean>() {
        @Override
        public ShareGuestBean createFromParcel(Parcel in) {
            return new ShareGuestBean(in);
        }

        @Override
        public ShareGuestBean[] newArray(int size) {
            return new ShareGuestBean[size];
        }
    };

    /**
     * Writes the same alais field that setAlais does.
     */
    public void configDefaultUserName(String name) {
        alais = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(phone);
        dest.writeString(alais);
        dest.writeString(guestId);
        dest.writeString(guestUid);
        dest.writeString(deviceId);
        dest.writeString(email);
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAlais() {
        return alais;
    }

    public void setAlais(String alais) {
        this.alais = alais;
    }

    public String getGuestId() {
        return guestId;
    }

    public void setGuestId(String guestId) {
        this.guestId = guestId;
    }

    public String getGuestUid() {
        return guestUid;
    }

    public void setGuestUid(String guestUid) {
        this.guestUid = guestUid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
