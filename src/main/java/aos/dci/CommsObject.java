package aos.dci;

/** Creates a communications object from the given argument.*/
public interface CommsObject {
    /**
     * Builds a communications object from arg; any failure is thrown to the caller.
     */
    public abstract Object createCommsObject(Object arg) 
      throws Exception;
}
