package com.lorvabex.prajiv;

/**
 * One need row for the admin list. userId holds the need's row_id, the id sent to update-resolve.
 */
public class AdminNeedData {
    public String userName;
    public String need;
    public String areaName;
    public String phoneNo;
    public String userId;
    public String status;

    public AdminNeedData(String userName, String need, String areaName, String phoneNo, String userId, String status) {
        this.userName = userName;
        this.need = need;
        this.areaName = areaName;
        this.phoneNo = phoneNo;
        this.userId = userId;
        this.status = status;
    }

    public String getUserName() {
        return userName;
    }

    public String getNeed() {
        return need;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getUserId() {
        return userId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
