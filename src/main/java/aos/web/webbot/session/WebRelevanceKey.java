package aos.web.webbot.session;

/** An interface a plan class can implement to indicate what are the
 * keys used for dispatching commands (i.e. HTTP requests) to the
 * plan.
 */
public interface WebRelevanceKey {
  public String[] getKeys(WebSessionRequest sr);
}
