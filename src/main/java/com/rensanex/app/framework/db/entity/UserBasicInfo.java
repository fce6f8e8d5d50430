/*
 * The logged-in user's profile fields, which can only be set; this class has no getters.
 */
package com.rensanex.app.framework.db.entity;

/**
 * The logged-in user's profile.
 */
public class UserBasicInfo {

    private String username;

    private String birthday;

    private String email;

    /**
     * Stored as a String like the other profile fields.
     */
    private String sexy;

    private String userphone;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setSexy(String sexy) {
        this.sexy = sexy;
    }

    public void setUserphone(String userphone) {
        this.userphone = userphone;
    }
}
