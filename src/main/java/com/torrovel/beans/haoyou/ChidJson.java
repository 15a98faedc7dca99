/*
 * Parsed member node: its own XM, XH and NAME plus a nested list of child entries.
 */
package com.torrovel.beans.haoyou;

import java.util.List;

public class ChidJson {

    public String XM;
    public String XH;
    public String NAME;

    /**
     * Starts at -1 and stays there when nothing sets it.
     */
    public int ISBJ = -1;

    public List<ChidItemJson> DATA;

    public ChidJson() {
    }

    public static class ChidItemJson {
        public String XM;
        public String XH;
    }
}
