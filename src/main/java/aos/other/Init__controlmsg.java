package aos.other;

import aos.apib.Initializer;
import aos.apib.TypeDict;

public final class Init__controlmsg implements Initializer
{
    public void initialize(TypeDict dict) { addTypes(dict); }
    public static TypeDict dict;
    static {
        dict = new TypeDict();
        addTypes(dict);
    }
    public static void addTypes(TypeDict dict)
    {
        // Registers the streamer of each message type under its class name.
        dict.add("ReplyString", orClIbNm.oCClSoLI);
        dict.add("ControlMessage", ControlMessage.streamer);
        dict.add("ReverseConnectMessage", ReverseConnectMessage.ovlSxMvO);
        dict.add("ConnectMessage", oRLSNdIb.streamer);
        dict.add("NameServerQueryMessage", NameServerQueryMessage.streamer);
        dict.add("PingMessage", PingMessage.streamer);
        dict.add("PortalInfo", PortalInfo.streamer);
        dict.add("PortalInfoTable", PortalInfoTable.streamer);
    }
}
