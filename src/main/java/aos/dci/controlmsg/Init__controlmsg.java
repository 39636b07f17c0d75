/*
 * Builds a dictionary that maps each message type name to its streamer. The static block fills the
 * shared dict once when the class loads, and initialize adds the same entries to a caller's
 * dictionary. Both paths go through addTypes, so a new message type needs one line there.
 */
package aos.dci.controlmsg;

import aos.apib.Initializer;
import aos.apib.TypeDict;
import aos.other.ConnectMessage;
import aos.other.ControlMessage;
import aos.other.NameServerQueryMessage;
import aos.other.PingMessage;
import aos.other.PortalInfo;
import aos.other.PortalInfoTable;
import aos.other.ReplyString;
import aos.other.ReverseConnectMessage;

public final class Init__controlmsg implements Initializer
{
    public void initialize(TypeDict dict) { addTypes(dict); }
    public static TypeDict dict;
    static {
        // Filled in the static block, so dict holds all eight entries before any caller can read
        // it.
        dict = new TypeDict();
        addTypes(dict);
    }
    public static void addTypes(TypeDict dict)
    {
        // Registers the streamer of each message type under its class name.
        dict.add("ReplyString", ReplyString.STREAMER);
        dict.add("ControlMessage", ControlMessage.streamer);
        dict.add("ReverseConnectMessage", ReverseConnectMessage.streamer);
        dict.add("ConnectMessage", ConnectMessage.streamer);
        dict.add("NameServerQueryMessage", NameServerQueryMessage.streamer);
        dict.add("PingMessage", PingMessage.streamer);
        dict.add("PortalInfo", PortalInfo.streamer);
        dict.add("PortalInfoTable", PortalInfoTable.streamer);
    }
}
