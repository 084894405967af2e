/*
 * Holds one poll entry read from the database (name, photo path, party, row id and three term
 * values), which AdminOnlinePollDataAdapter shows.
 */
package com.lorvabex.prajiv;

public class AdminOnlinePollData {
    public String userName;
    public String partyName;
    public String photo;
    public String term1;
    public String term2;
    public String term3;
    int pollId;

    /**
     * photo comes before partyName in the parameters, unlike the field order, so callers must pass
     * them in this order.
     */
    public AdminOnlinePollData(String userName, String photo, String partyName, int pollId, String term1, String term2, String term3) {
        this.userName = userName;
        this.partyName = partyName;
        this.pollId = pollId;
        this.photo = photo;
        this.term1 = term1;
        this.term2 = term2;
        this.term3 = term3;
    }
}
