/*
 * Holds one need as the admin list shows it, as public string fields with getters. status is the
 * only field with a setter, so a row can change state in place while the rest stays as loaded.
 */
package com.lorvabex.prajiv;

/**
 * One need row for the admin list. rowId holds the need's row_id, the id sent to update-resolve.
 */
public class AdminNeedData {
    public String userName;
    public String need;
    public String areaName;
    public String phoneNo;
    public String rowId;
    /**
     * The admin tests flip this between "open" and "closed" through the resolve button.
     */
    public String status;

    public AdminNeedData(String userName, String need, String areaName, String phoneNo, String rowId, String status) {
        this.userName = userName;
        this.need = need;
        this.areaName = areaName;
        this.phoneNo = phoneNo;
        this.rowId = rowId;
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

    public String getRowId() {
        return rowId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
