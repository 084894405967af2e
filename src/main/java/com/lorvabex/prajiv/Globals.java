package com.lorvabex.prajiv;

import android.app.Application;

/**
 * The application object: holds the server path and the constituency from the settings, and the
 * resident's profile as MenuActivity reads it from the local database.
 */
public class Globals extends Application {
    String path;
    int constituency;
    private String name, area, phone, memberId;

    @Override
    public void onCreate() {
        super.onCreate();
        path = getString(R.string.server_path);
        constituency = getResources().getInteger(R.integer.constituency);
    }

    public String getPath() {
        return path;
    }

    public int getConstituency() {
        return constituency;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    /**
     * The member id that setMemberId stored; a vote, a need and a suggestion are posted with it.
     */
    public String getMemberId() {
        return memberId;
    }
}
