package aos.dci;

public interface MessageHandler {
    public Object process(Object payload, long senderId, int msgId, int hint);
}
