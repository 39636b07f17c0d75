/*
 * Interface for sending info, warning and error messages to the user, each kind offered with a
 * bare prompt, a prompt with tags, or a key, prompt and tags.
 */
package aos.jack.ed;

public interface UserDialogs {
  
  /**
   * Severity codes run from 1 for errors to 3 for information.
   */
  public static final int ERROR = 1,
    WARNING = 2,
    INFORMATION = 3;
  
  public void info(String prompt);
  
  public void info(String prompt, String[] tags);
  
  public void info(String key, String prompt, String[] tags);
  
  public void warning(String prompt);
  
  public void warning(String prompt, String[] tags);
  
  public void warning(String key, String prompt, String[] tags);
  
  public void error(String prompt);
  
  public void error(String prompt, String[] tags);
  
  public void error(String key, String prompt, String[] tags);
  
  public boolean recordMessages(int operation);
  
  public String  getWhere();
  
}
