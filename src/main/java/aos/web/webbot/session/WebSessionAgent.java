/*
 * An agent that also serves as an HttpSession: its id is the agent name up to '@', and its
 * attributes live in a Hashtable. Some session features are fixed stubs: null contexts, isNew
 * always false and an empty invalidate. A WebRequest becomes a WebSessionRequest through a
 * template event found with findEvent and cached. The response methods then load a servlet class,
 * named directly or derived from a ".jsp" location, initialise it with the original servlet's
 * config and service the session request against the original response.
 */
package aos.web.webbot.session;

import aos.jack.jak.agent.Agent;
import aos.web.webbot.portal.WebRequest;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.Servlet;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionContext;

/**
 * This is an extension of Agent which implements the HttpSession abstraction
 */
public class WebSessionAgent extends Agent implements HttpSession {
  public static final String NEW_JSP_SUFFIX = "_jsp";
  public static final String NEW_JSP_PACKAGE = "org.apache.jsp.";
  public String root;
  public void setRoot(String root) {
    this.root = root;
  }
  public WebSessionAgent(String name) {
    super(name);
  }
  /**
   * If findEvent finds nothing, the lookup is retried on every call and createSessionRequest
   * returns null.
   */
  WebSessionRequest cachedSessionRequest = null;
  public WebSessionRequest createSessionRequest(WebRequest orig) {
    if (cachedSessionRequest == null) {
      cachedSessionRequest = (WebSessionRequest) findEvent("aos.web.webbot.session.WebSessionRequest");
    }
    if (cachedSessionRequest == null) return null;
    return cachedSessionRequest.request(orig);
  }
  Hashtable pending = new Hashtable();
  /**
   * The target servlet is initialised on every call with the config of the servlet that received
   * the original request. It then receives the WebSessionRequest as its request. This method
   * always returns true.
   */
  public boolean response(WebSessionRequest req, Servlet servlet) throws javax.servlet.ServletException, IOException {
    servlet.init(req.orig.servlet.getServletConfig());
    servlet.service(req,req.orig.response);
    return true;
  }
  // Maps a ".jsp" location to a dotted class name
  private String toClassName(String location) {
     if (location.endsWith(".jsp")) {
      String tmp = location.substring(0,location.length()-4);
      if (tmp.indexOf('/')==0) tmp = tmp.substring(1);
      location = tmp.replace('/','.');
     }
     return location;
  }
  public void response(WebSessionRequest req, String location) throws javax.servlet.ServletException {
    Class service;
    try {
        // Three names are tried in order, for example "pages.home", "pages.home_jsp" and
        // "org.apache.jsp.pages.home_jsp". Failures of the last lookup, newInstance and the cast
        // are wrapped as ServletException, while ServletException from init or service passes
        // through as is.
        try {
          service = Class.forName(toClassName(location));
        } catch (java.lang.ClassNotFoundException except) {
          try {
            service = Class.forName(toClassName(location) + NEW_JSP_SUFFIX);
          } catch (java.lang.ClassNotFoundException nested_except) {
            service = Class.forName(NEW_JSP_PACKAGE + toClassName(location) + NEW_JSP_SUFFIX);
          }
        }
        response(req,(Servlet)service.newInstance());
    } catch (javax.servlet.ServletException except) {
      throw except;
    } catch (Exception except) {
      throw new javax.servlet.ServletException("WebSessionAgent: "+except);
    }
  }
  public void response(HttpServletRequest  request, String className) throws javax.servlet.ServletException {
    // The request must really be a WebSessionRequest, or this cast throws ClassCastException.
    WebSessionRequest req = (WebSessionRequest) request;
    response(req,className);
  }
//
//  HttpSession interface
//
  public String sessionURL(String input) {
    // Uses "&" only when a '?' appears after the first character, so "page?x=1" becomes
    // "page?x=1&jsessionid=" plus the id.
    return input + ((input.indexOf('?') > 0) ? "&jsessionid=" : "?jsessionid=") + getId();
  }
  public String sessionFormMarkup() {
    return "<input type=hidden name=\"jsessionid\" value=\"" + getId() + "\" >";
  }
  /**
   * Taken from the agent's timer at construction. Nothing in this class updates access_time
   * afterwards.
   */
  public long creation_time = timer.getTime();
  public long access_time = creation_time;
  public int inactive_time = 60000;
  public Hashtable values = new Hashtable();
  public long getCreationTime() {
    return creation_time;
  }
  public String getId() {
    String name = name();
    // A name of "s42@portal" gives "s42". A name without '@' makes indexOf return -1, and
    // substring then throws.
    return name.substring(0,name.indexOf('@'));
  }
  public long getLastAccessedTime() {
    return access_time;
  }
  public ServletContext getServletContext() {
    return null;
  }
  public int getMaxInactiveInterval() {
    return inactive_time;
  }
  public HttpSessionContext getSessionContext() {
    return null;
  }
  public Object getValue(String name) {
    return values.get(name);
  }
  public String[] getValueNames() {
    // The array is sized from the current entry count and filled in key enumeration order.
    String[] names = new String[values.size()];
    int i = 0;
    for (Enumeration e = values.keys() ; e.hasMoreElements() ; i++) {
      names[i] = (String) e.nextElement();
    }
    return names;
  }
  public void invalidate() {
  }
  public boolean isNew() {
    return false;
  }
  public void putValue(String name, Object value) {
    // A null value removes the key, because Hashtable cannot store null. setAttribute follows this
    // rule too.
    if (value == null) values.remove(name);
    else values.put(name,value);
  }
  public void removeValue(String name) {
    values.remove(name);
  }
  public void removeAttribute(String name) {
    removeValue(name);
  }
   public Object getAttribute(String name) {
    return getValue(name);
  }
   public Enumeration getAttributeNames() {
    return values.keys();
  }
  public void setAttribute(String name, Object value) {
    putValue(name,value);
  }
  public void setMaxInactiveInterval(int inactive_time) {
    this.inactive_time = inactive_time;
  }
}
