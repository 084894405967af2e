/*
 * Holds one member row for the admin list (name, area, phone and row id), with the id passed last
 * to the constructor.
 */
package com.lorvabex.prajiv;

public class AdminMembersData {


    public String userId,userName,areaName,phoneNumber;



    public AdminMembersData( String userName, String areaName, String phoneNumber,String userId) {
        this.userName = userName;
        this.areaName = areaName;
        this.phoneNumber = phoneNumber;
        this.userId = userId;
    }

}
