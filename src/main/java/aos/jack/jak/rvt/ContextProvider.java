package aos.jack.jak.rvt;

/**
 * Implemented by objects that can name the context they run in.
 */
public interface ContextProvider {

  /**
  Return a String naming the current context.

  @return the context name
  */
  public String getContext();
  
}
