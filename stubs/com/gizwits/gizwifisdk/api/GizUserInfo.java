// Stand-in for the Gizwits IoT SDK's GizUserInfo: an account's profile as the cloud holds it.
package com.gizwits.gizwifisdk.api;

import com.gizwits.gizwifisdk.enumration.GizUserGenderType;

public class GizUserInfo {
    String uid, username, name, phone, email, birthday;
    GizUserGenderType gender = GizUserGenderType.GizUserGenderUnknown;

    GizUserInfo copy() {
        GizUserInfo u = new GizUserInfo();
        u.uid = uid;
        u.username = username;
        u.name = name;
        u.phone = phone;
        u.email = email;
        u.birthday = birthday;
        u.gender = gender;
        return u;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public GizUserGenderType getUserGender() {
        return gender;
    }

    public void setUserGender(GizUserGenderType gender) {
        this.gender = gender;
    }
}
