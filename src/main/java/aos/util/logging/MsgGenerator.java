package aos.util.logging;

public interface MsgGenerator {
  
  /** Returns the message text.
   */
  
  public String msg();
 
}
