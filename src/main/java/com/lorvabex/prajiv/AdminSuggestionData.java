/*
 * One suggestion row: the sender's name, the text, the area, the phone and the row id. The id is
 * kept as text, and AdminSuggestionActivity parses it to fetch the next batch.
 */
package com.lorvabex.prajiv;

public class AdminSuggestionData {
    public String areaName;
    public String userName;
    public String phoneNo;
    public String suggestion;
    public String rowId;

    public AdminSuggestionData(String userName, String suggestion, String areaName, String phoneNo, String rowId) {
        this.userName = userName;
        this.suggestion = suggestion;
        this.areaName = areaName;
        this.phoneNo = phoneNo;
        this.rowId = rowId;
    }
}
