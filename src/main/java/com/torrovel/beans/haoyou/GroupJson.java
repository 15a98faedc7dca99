/*
 * Named group holding a list of ChidJson entries.
 */
package com.torrovel.beans.haoyou;

import java.util.List;

public class GroupJson {

    public String NAME;
    public List<ChidJson> DATA;
}
