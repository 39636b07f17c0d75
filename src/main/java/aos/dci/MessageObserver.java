package aos.dci;

/*
 * The MessageObserver interface is notified about the progress of a
 * message send and holds a reply (if any) for delivery to the sender.
 */
public interface MessageObserver {

    /**
     * Called when the message goes out; ReplyObserver treats this as the start of a fresh
     * exchange.
     */
    public void sent(Object omsg, long transid, int stage);
    
    public void arrived(String handlerDescriptor);

    public void failed(String failDescriptor);

    public void progress(String peername, int stage);

    public void timeout();

    public void setReply(Object reply);

    public Object getReply();
}
