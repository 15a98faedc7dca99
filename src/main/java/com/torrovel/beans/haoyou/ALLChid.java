/*
 * Flattened member entry: group id and ISBJ are fixed at construction, and name fields are set
 * later.
 */
package com.torrovel.beans.haoyou;

public class ALLChid {
    public final int groupID; //所属GroupID
    public final int ISBJ; //所属ISBJ
    public String XH;
    public String XM;
    public String Name;

    public ALLChid(int groupID, int ISBJ) {
        this.groupID = groupID;
        this.ISBJ = ISBJ;
    }
}
