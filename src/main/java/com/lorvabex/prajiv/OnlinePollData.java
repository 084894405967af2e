/*
 * One candidate row: name, photo path and party for display, and the poll id posted when voting.
 */
package com.lorvabex.prajiv;

public class OnlinePollData {
    public String userName;
    public String photo;
    public String partyName;
    int pollId;

    public OnlinePollData(String userName, String photo, String partyName,int pollId) {
        this.userName = userName;
        this.photo = photo;
        this.partyName = partyName;
        this.pollId = pollId;
    }
}
