/*
 * Holds one row of the need list as four public strings read from the cursor: user name, need
 * text, area name and row id.
 */
package com.lorvabex.prajiv;

public class SolvedNeedData {
    public String userName;
    public String need;
    public String areaName;
    public String rowId;
    public SolvedNeedData(String userName, String need,String areaName,String rowId)
    {
        this.userName = userName;
        this.need = need;
        this.areaName = areaName;
        this.rowId = rowId;
    }
}
