/*
 * Describes one traced interaction event as a Message carrying a type code (SEND, RECV, START, END
 * or GOAL), the agent and optional message text and id.
 */
package aos.jack.gui.idnew;

import aos.dci.Message;

public class IDTraceInfo extends Message
{
    public int type;
    public String agent;
    public String mess;
    public String id;
    static public final int SEND = 1;
    static public final int RECV = 2;
    static public final int START = 3;
    static public final int END = 4;
    static public final int GOAL = 5;

    public IDTraceInfo( int t, String ag, String m, String i )
        {
        type = t;
        agent = ag;
        id = i;
        mess = m;
    }

    /**
     * For events without message details; mess and id become empty strings rather than null.
     */
    public IDTraceInfo( int t, String ag )
        {
        type = t;
        agent = ag;
        id = "";
        mess = "";
    }

}
