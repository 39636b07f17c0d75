package aos.web.webbot.portal;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Interface class to implement the  behavior of
 * handling URLs as sent in response to WebRequest events.
 */
public interface WebRequestHandler {
  public boolean handle(WebPortal servelt, HttpServletRequest request, HttpServletResponse response);
}
