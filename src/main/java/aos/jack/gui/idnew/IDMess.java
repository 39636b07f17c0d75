package aos.jack.gui.idnew;

/*
 * Internal representation of messages in Interaction Diagram display
 */

public class IDMess 
{
    public int type;
    public String agent;
    public String mess;
    public String id;
    public int messpos;
    public int inmesspos;
    public IDMess recv;
    public MessageDisplay displayInfo;

    /**
     * Constructor
     * @param position position of this message on the diagram
     * @param repositioning position of the message
     * @param details info describing the event
     */
    public IDMess( int position, int repositioning, IDTraceInfo details )
    {
        // The type code comes from IDTraceInfo, such as SEND or RECV.
        type = details.type;
        inmesspos = position;
        messpos = repositioning;
        agent = details.agent;
        mess = details.mess;
        id = details.id;
        // The receive pairing is left null here and is not set by this constructor.
        recv = null;
    }

}
