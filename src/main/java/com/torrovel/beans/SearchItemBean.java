/*
 * Search result entry for one person, tagged with its group and an optional parent group.
 */
package com.torrovel.beans;

public class SearchItemBean {

    public String XH;
    public String XM;
    public String XMHaedPinYing;
    public String superNroupName;
    /**
     * Starts at -1; the constructor leaves it unset.
     */
    public int superGroupID = -1;
    public int groupID;
    public String groupName;

    public SearchItemBean(int groupID, String groupName) {
        this.groupID = groupID;
        this.groupName = groupName;
    }
}
