/*
 * Wraps a WebRequest as a goal event that also serves as the HttpServletRequest handed to page
 * servlets. Most getters return the parsed fields of orig or pass the call to its raw request.
 * request builds a per-call copy from this template, binds orig, and narrows the relevant plans to
 * those for orig.webapp_path. The plan split is computed once and cached on the event recorded by
 * pruneRelevant, so later requests only look up a table. getSession returns the handling agent,
 * which must therefore implement HttpSession.
 */
package aos.web.webbot.session;

import aos.jack.jak.event.BDIGoalEvent;
import aos.jack.jak.event.Event;
import aos.jack.jak.plan.Plan;
import aos.util.ToObject;
import aos.web.webbot.portal.WebRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.Principal;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletInputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * This is a sample class for extending a WebRequest to provide the Session aspect.
 */
public class WebSessionRequest extends BDIGoalEvent implements HttpServletRequest {
  public WebRequest orig;
  /**
   * Maps a webapp path to its plans, including the plans that apply to every path, in the order of
   * relevant.
   */
  protected Hashtable webRelevant = null;  // Dispatch table
  /**
   * Plans that apply to every path; used when no key matches.
   */
  protected Plan[] webAll = null;  // All plans
  /**
   * Event whose relevant plans are split and which holds the cached result; set by pruneRelevant.
   */
  private WebSessionRequest pruneSource;
  public boolean command(String path) {
    // A prefix test on the webapp path, so "/portal" matches "/portal/x".
    return orig.webapp_path.startsWith(path);
  }
  public String compose(String path) { return orig.compose(path); }

  public String getAuthType() { return orig.request.getAuthType(); }
  public Cookie[] getCookies() { return orig.request.getCookies(); }
  public long getDateHeader(String name) { return orig.request.getDateHeader(name); }
  /**
   * Header names must be given in lower case, since orig.headers is keyed that way.
   */
  public String getHeader(String name) { return (String) orig.headers.get(name); }
  public Enumeration getHeaderNames() { return orig.headers.keys(); }
  public int getIntHeader(String name) { return orig.request.getIntHeader(name); }
  public String getMethod() { return orig.request.getMethod(); }
  public String getPathInfo() { return orig.path; }
  public String getWebappPath() { return orig.webapp_path; }
  /**
   * Returns the path info itself, not a file system path.
   */
  public String getPathTranslated() { return orig.path; }
  public String getQueryString() { return orig.request.getQueryString(); }
  public String getRemoteUser() { return orig.request.getRemoteUser(); }

  /**
   * The id that WebRequest resolved from the query string or the parameters.
   */
  public String getRequestedSessionId() { return orig.id; }
  public String getRequestURI() { return orig.uri; }

  public StringBuffer getRequestURL() { return orig.request.getRequestURL(); }
  public HttpSession getSession() {
    return (HttpSession) agent;
  }
  /**
   * create is ignored and the handling agent is returned.
   */
  public HttpSession getSession(boolean create) {
    return (HttpSession) agent;
  }
  public boolean isRequestedSessionIdFromCookie() { return false; }
  public boolean isRequestedSessionIdFromUrl() { return isRequestedSessionIdFromURL(); }
  /**
   * Session ids come only from the URL or a form, never from cookies, and are not checked.
   */
  public boolean isRequestedSessionIdFromURL() { return true; }
  public boolean isRequestedSessionIdValid() { return true; }

  public Object getAttribute(String key) { return orig.request.getAttribute(key); }
  public Enumeration getAttributeNames() { return orig.request.getAttributeNames(); }
  public String getCharacterEncoding() { return orig.request.getCharacterEncoding(); }
  public void setCharacterEncoding(String encoding) throws UnsupportedEncodingException {
    orig.request.setCharacterEncoding(encoding);
  }
  public int getContentLength() { return orig.request.getContentLength(); }
  public ServletInputStream getInputStream() throws IOException { return orig.request.getInputStream(); }
  /**
   * Reads the parsed table, where a parameter with one value is a String and one with several is a
   * String[].
   */
  public String getParameter(String key) { return (String) orig.parameters.get(key); }
  public Enumeration getParameterNames() { return orig.parameters.keys(); }
  public String[] getParameterValues(String key) { return orig.request.getParameterValues(key); }
  public Map getParameterMap() { return orig.request.getParameterMap(); }
  public String getProtocol() { return orig.request.getProtocol(); }
  public BufferedReader getReader() throws IOException { return orig.request.getReader(); }
  public String getRealPath(String path) {
    // The path is returned unchanged
    return path;
  }
  public String getRemoteAddr() { return orig.ip; }
  public String getRemoteHost() { return orig.host; }
  public String getScheme() { return orig.request.getScheme(); }
  public String getServerName() { return orig.request.getServerName(); }
  public int getServerPort() { return orig.request.getServerPort(); }
  public void setAttribute(String key, Object obj) { orig.request.setAttribute(key,obj); }
  public boolean isSecure() { return orig.request.isSecure(); }
  public Enumeration getHeaders(String name) { return orig.request.getHeaders(name); }
  public String getContextPath() { return orig.request.getContextPath(); }
  public boolean isUserInRole(String role) { return orig.request.isUserInRole(role); }
  public Enumeration getLocales() { return orig.request.getLocales(); }
  public void removeAttribute(String name) { orig.request.removeAttribute(name); }
  public Principal getUserPrincipal() { return orig.request.getUserPrincipal(); }
  public RequestDispatcher getRequestDispatcher(String path) { return orig.request.getRequestDispatcher(path); }
  public Locale getLocale() { return orig.request.getLocale(); }
  public String getServletPath() { return orig.request.getServletPath(); }
  public String getContentType() { return orig.request.getContentType(); }

  /**
   * Records the source event so that computeRelevant, run from bindRequest, can cache the plan
   * split on it.
   */
  protected Plan[] pruneRelevant(Event e1) {
    pruneSource = (WebSessionRequest) e1;
    return super.pruneRelevant(e1);
  }
  private Vector copyVector(Vector input) {
    Vector output = new Vector();
    for (Enumeration e = input.elements() ; e.hasMoreElements() ;) {
      output.addElement(e.nextElement());
    }
    return output;
  }
  /**
   * Requires pruneSource to be set. On first use it walks the source's relevant plans in order:
   * keyed plans join the list of each key they return, other plans join all and every key list,
   * and a key list created later starts as a copy of all so far. Example: A with null keys, B with
   * keys {"/x"} and C not a WebRelevanceKey give all [A,C] and "/x" [A,B,C].
   */
  private Plan[] computeRelevant() {
    WebSessionRequest isa = pruneSource;
    if (isa.webAll == null) {
      // With no relevant plans both caches become empty, so every request gets no plans.
      if ((isa.relevant == null)) {
        isa.webAll = new Plan[0];
        isa.webRelevant = new Hashtable();
        return isa.webAll;
      }
      Vector all = new Vector();
      Hashtable rt = new Hashtable();
//
// Create new all vector and rt table
//
      for (int i = 0 ; i < isa.relevant.length ; i++) {
        Plan plan = isa.relevant[i];
        if (plan instanceof WebRelevanceKey) {
          String[] keys = ((WebRelevanceKey)plan).getKeys(isa);
System.err.println("Plan "+plan+" is WebRelevanceKey; returned array "+keys);
          if (keys != null) {
//
// Must be enumeration of keys specified by the plan
//
            for (int j = keys.length - 1 ; j >= 0 ; j--) {
              Vector vect = (Vector) rt.get(keys[j]);
System.err.println("Vector for "+keys[j]+" is "+vect);
              if (vect == null) {
                // Seeding from all keeps the catch-all plans seen before this key in front of it.
                vect = copyVector(all);
                rt.put(keys[j],vect);
              }
              vect.addElement(plan);
            }
          } else {
//
// Plan returned null so plan is applicable to all
//
            addToAll(plan, all, rt);
          }
        } else {
//
// Non-web plans are always applicable to all
//
          addToAll(plan, all, rt);
        }
      }
//
// Now we have to convert the Vectors into arrays
//
      Plan[] pa = new Plan[all.size()];
      // Arrays replace the vectors so that the cached tables hold fixed Plan[] values.
      all.copyInto(pa);
      isa.webAll = pa;
      isa.webRelevant = new Hashtable();
      for (Enumeration e = rt.keys() ; e.hasMoreElements() ;) {
        String key = (String) e.nextElement();
        Vector vect = (Vector) rt.get(key);
        pa = new Plan[vect.size()];
        vect.copyInto(pa);
        isa.webRelevant.put(key,pa);
      }
    }
//
// Get the array of relevant plans for this request and our overall source
//
    Object po = isa.webRelevant.get(orig.webapp_path);
    if (po != null) return (Plan[]) po;
    return isa.webAll;
  }
  /**
   * Appends plan to all and to each key list made so far; key lists made later get it through
   * copyVector.
   */
  private void addToAll(Plan plan, Vector all, Hashtable rt) {
    all.addElement(plan);
System.err.println("Adding "+plan+" to \tall");
    for (Enumeration f = rt.keys() ; f.hasMoreElements() ;) {
      String key = (String) f.nextElement();
      ((Vector)rt.get(key)).addElement(plan);
System.err.println("Adding "+plan+" to "+key);
    }
  }
  /**
   * Creates a new event initialised from this one and binds orig to it.
   */
  public WebSessionRequest request(WebRequest orig) {
    WebSessionRequest   cp = new WebSessionRequest();
    cp.init(this);
    return cp.bindRequest(orig);
  }
  private WebSessionRequest bindRequest(WebRequest orig) {
    // orig must be set before computeRelevant, which looks up orig.webapp_path.
    this.orig = orig;
    relevant = computeRelevant();
    return this;
  }



  public String  stateInfo() {
    return "aos/web/webbot/session/WebSessionRequest.event "+"["+
            super.stateInfo()
           +"]";
  }

  /**
   * Index 3 is named "sentinel", but getVariable returns pruneSource there; the order must match
   * VARIABLE_TYPES and getVariable.
   */
  private static final String[] VARIABLE_NAMES = {
    "orig",
    "webRelevant",
    "webAll",
    "sentinel",
  };

  private static final String[] VARIABLE_TYPES = {
    "WebRequest",
    "Hashtable",
    "Plan[]",
    "WebSessionRequest",
  };

  public  String[] variableNames() { return VARIABLE_NAMES; }

  public  String[] variableTypes() { return VARIABLE_TYPES; }

  public  Object getVariable(int i) {
    switch (i) {
      case 0: return ToObject.box(orig);
      case 1: return ToObject.box(webRelevant);
      case 2: return ToObject.box(webAll);
      case 3: return ToObject.box(pruneSource);
      default:
        throw new IndexOutOfBoundsException("Event "+this+" does not have variable number "+i);
    }
  }
}
