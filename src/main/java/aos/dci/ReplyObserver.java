package aos.dci;

/*
 * Default MessageObserver: records the outcome of a send, wakes up
 * threads waiting on it and holds the reply for the sender.
 */
public class ReplyObserver implements MessageObserver {

    public final static String REPLY_SET = "Reply-Set";
    // set when the message is sent
    public long	 timeout;
    // These are set by the receive algorithm and sync calls
    protected Object reply;
    public String status;
    public boolean timedOut;	// timedOut - the send timed out
    public boolean hasFailed;	// hasFailed - send has failed	
    
    public long getTimeout() { return timeout; }

    public synchronized void reset() {
	timeout = (long)0;
	status = null;
	reply = null;
	timedOut = false;
	hasFailed = false;
    }

    /**
     * Each send starts from a clean state, so one observer can be reused; the second argument is
     * stored as the timeout.
     */
    public synchronized void sent(Object Msg, long timeout, int stage) {
	reset();
	this.timeout = timeout;
    }
    
    public synchronized void progress(String descriptor, int stage) {
    }
    
    /**
     * The completion calls wake all waiting threads, which should recheck status, hasFailed and
     * timedOut.
     */
    public synchronized void arrived(String handlerDescriptor) {
	status = handlerDescriptor;
	notifyAll();
    }

    public synchronized  void failed(String failDescriptor) {
	// A null descriptor still leaves a non-null status, so waiters can tell the send ended.
	status = (failDescriptor == null ? "<unspecified failure>" : failDescriptor);
	hasFailed = true;
	notifyAll();
    }

    public synchronized void timeout() {
	status = "timed out";
	timedOut = true;
	notifyAll();
    }

    /**
     * Storing a reply does not notify; only completion calls wake waiters.
     */
    public synchronized void setReply(Object rmsg) {
	reply = rmsg;
    }


    public synchronized  Object getReply() {
	return reply;
    }
}
