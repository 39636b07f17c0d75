/*
 * Wraps one servlet call as an agent event. setup copies the remote address, URI pieces, query
 * data, headers and parameters out of the request and works out a session id. The helpers then
 * write HTML back, send errors or build session-tagged links. A template instance hands out
 * per-call copies through get or post: each copy is initialised from the template with init and
 * then bound with setup. The getVariable switch and the name and type arrays list the same
 * seventeen fields in the same order, so a new field must be added to all three together.
 */
package aos.web.webbot.portal;

import aos.jack.jak.event.Event;
import aos.util.PathEntry;
import aos.util.ToObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.Servlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpUtils;

/**
 * This is an extension of Event which provides links between the Agent model
 * and the Servlet model.
 */
public class WebRequest extends Event {
  public Servlet servlet;
  public HttpServletRequest request;
  public HttpServletResponse response;
  /**
   * webapp_path starts as an empty string so that setup can append the servlet path and then any
   * path info to it.
   */
  public String host, ip, uri, servlet_path, webapp_path="",
               root, path, id, referer, refsid;
  public int code=-1;
  /**
   * parameters holds a String for a single-valued parameter, a String[] for several, or the text
   * "null" when the container gives no values. data holds the parsed query string, and headers
   * maps lower-cased names to strings.
   */
  public Hashtable parameters, data, headers;
  private void readHeaders() {
    headers = new Hashtable();
    for (Enumeration e = request.getHeaderNames() ; e.hasMoreElements() ;) {
      // Header names are lower-cased so that the fixed "referer" lookup in setup matches whatever
      // case the client sent.
      String key = ((String) e.nextElement()).toLowerCase();
      // Prefixing "" turns a missing header into the text "null", because Hashtable.put rejects
      // null values.
      String value = "" + request.getHeader(key);
      headers.put(key,value);
    }
  }
  private void readParameters() {
    parameters = new Hashtable();
    for (Enumeration e = request.getParameterNames() ; e.hasMoreElements() ;) {
      String key = (String) e.nextElement();
      String[] values = request.getParameterValues(key);
      // The same reasoning applies here: the "null" text keeps a null out of the Hashtable.
      if (values == null)
        parameters.put(key,"null");
      else if (values.length == 1)
        parameters.put(key,values[0]);
      else
        parameters.put(key,values);
    }
  }
  private void traceTable(Hashtable table, String name) {
    if (table == null) return;
    System.err.println("Hashtable "+name+":");
    for (Enumeration al = table.keys(); al.hasMoreElements();) {
      String key = (String) al.nextElement();
      System.err.println(name+" "+key+"="+table.get(key));
    }
    System.err.println("---------------------------");
  }
  public void trace(String name) {
    System.err.println("************ "+name+" ************");
    System.err.println("ip="+ip);
    System.err.println("uri="+uri);
    System.err.println("servlet_path="+servlet_path);
    System.err.println("root="+root);
    System.err.println("path="+path);
    System.err.println("webapp_path="+webapp_path);
    System.err.println("id="+id);
    System.err.println("referer="+referer);
    System.err.println("refsid="+refsid);
    traceTable(parameters,"Parameters");
    traceTable(headers,"Headers");
    traceTable(data,"Data");
  }
  /**
   * Lets both parameters and data be read alike. A String comes back unchanged and an array gives
   * its first element; an empty array or any other object gives null.
   */
  private String firstValue(Object o) {
    if (o instanceof String) return (String) o;
    if (o instanceof String[]) {
      String[] sa = (String[]) o;
      if (sa.length > 0) return sa[0];
    }
    return null;
  }
  /**
   * The result is cached in id. The raw query data is checked before the merged parameters, so
   * "?jsessionid=abc" yields "abc". When neither holds the key, the result is null and the next
   * call searches again.
   */
  public String sessionId() {
    if (id != null) return id;
    if (data != null) {
      id = firstValue(data.get("jsessionid"));
      if (id != null) return id;
    }
    if (parameters != null) {
      id = firstValue(parameters.get("jsessionid"));
      if (id != null) return id;
    }
    return id;
  }
  protected void setup(Servlet servlet, HttpServletRequest request, HttpServletResponse response) {
    this.servlet = servlet;
    this.request = request;
    this.response = response;
    ip = request.getRemoteAddr();
    host = request.getRemoteHost();
    uri = request.getRequestURI();
    servlet_path = request.getServletPath();
    if (servlet_path != null)
      webapp_path += servlet_path;
    path =  request.getPathInfo();
    if (path == null)
      path = "/";
    else
      webapp_path += path;
    // root is the part of the URI before the servlet path. For example, uri "/app/portal/page"
    // with servlet_path "/portal" gives i = 4 and root "/app".
    int i = uri.indexOf(servlet_path);
    root = uri.substring(0,i);
    String qs = request.getQueryString();
    if (qs != null)
      data = HttpUtils.parseQueryString(qs);
    // Headers must be read before the referer lookup below, which reads from them.
    readHeaders();
    readParameters();
    // Discover reference
    referer = (String) headers.get("referer");
    if (referer != null) {
      // refsid is the jsessionid from the referring page's query. For example, a referer ending
      // "x?jsessionid=42" gives "42".
      int j = referer.indexOf('?');
      if (j >= 0) {
        String args = referer.substring(j+1);
        refsid = firstValue(HttpUtils.parseQueryString(args).get("jsessionid"));
      }
    }
    // This runs last because sessionId needs data and parameters filled first.
    id = sessionId();
  }
  /**
   * Streams the file opened through PathEntry into the response as text/html, 1000 chars at a
   * time. IO errors are printed to stderr instead of being thrown. The writer is only flushed, and
   * the reader is closed in finally.
   */
  public void htmlResponse(String file) {
    Reader reader = null;
    PrintWriter writer;
    char[] buffer = new char[1000];
    try {
      response.setContentType("text/html");
      writer = new PrintWriter(response.getWriter());
      reader = new InputStreamReader(PathEntry.open(file));
      int num;
      while ((num = reader.read(buffer,0,buffer.length)) != -1)
        writer.write(buffer,0,num);
      writer.flush();
    } catch (IOException e) {
      System.err.println("Exception "+e);
    } finally {
      try { if (reader != null) reader.close(); } catch (IOException e) { }
    }
  }
  public void error(String msg) throws IOException {
    response.sendError(HttpServletResponse.SC_BAD_REQUEST,msg);
  }
  /**
   * For example, root "/app", servlet_path "/portal" and path "home" give
   * "/app/portal/home?jsessionid=42". A path with a leading slash would produce a doubled slash.
   */
  public String compose(String path, String id) {
    StringBuffer sb = new StringBuffer();
    sb.append(root);
    sb.append(servlet_path);
    sb.append("/");
    sb.append(path);
    sb.append("?jsessionid=");
    sb.append(id);
    return sb.toString();
  }
  public String compose(String path) {
    return compose(path,id);
  }
  /**
   * The template itself is never bound. A fresh copy takes the template's state through init and
   * then reads this call's request in setup.
   */
  public WebRequest get(Servlet servlet, HttpServletRequest request, HttpServletResponse response) {
    WebRequest   cp = new WebRequest();
    cp.init(this);
    return cp.bindForGet(servlet, request, response);
  }
  private WebRequest bindForGet(Servlet servlet, HttpServletRequest request, HttpServletResponse response) {
    setup(servlet, request, response);
    return this;
  }
  /**
   * This currently binds exactly as get does.
   */
  public WebRequest post(Servlet servlet, HttpServletRequest request, HttpServletResponse response) {
    WebRequest   cp = new WebRequest();
    cp.init(this);
    return cp.bindForPost(servlet, request, response);
  }
  private WebRequest bindForPost(Servlet servlet, HttpServletRequest request, HttpServletResponse response) {
    setup(servlet, request, response);
    return this;
  }



  /**
   * Wraps the superclass state text in brackets after this event's path name.
   */
  public String  stateInfo() {
    return "aos/web/webbot/portal/WebRequest.event "+"["+
            super.stateInfo()
           +"]";
  }

  private static final String[] VARIABLE_NAMES = {
    "servlet",
    "request",
    "response",
    "host",
    "ip",
    "uri",
    "servlet_path",
    "webapp_path",
    "root",
    "path",
    "id",
    "referer",
    "refsid",
    "code",
    "parameters",
    "data",
    "headers",
  };

  private static final String[] VARIABLE_TYPES = {
    "Servlet",
    "HttpServletRequest",
    "HttpServletResponse",
    "String",
    "String",
    "String",
    "String",
    "String",
    "String",
    "String",
    "String",
    "String",
    "String",
    "int",
    "Hashtable",
    "Hashtable",
    "Hashtable",
  };

  public  String[] variableNames() { return VARIABLE_NAMES; }

  public  String[] variableTypes() { return VARIABLE_TYPES; }

  /**
   * Index i is the position in VARIABLE_NAMES, and each value passes through ToObject.box. Any
   * index outside 0 to 16 throws.
   */
  public  Object getVariable(int i) {
    switch (i) {
      case 0: return ToObject.box(servlet);
      case 1: return ToObject.box(request);
      case 2: return ToObject.box(response);
      case 3: return ToObject.box(host);
      case 4: return ToObject.box(ip);
      case 5: return ToObject.box(uri);
      case 6: return ToObject.box(servlet_path);
      case 7: return ToObject.box(webapp_path);
      case 8: return ToObject.box(root);
      case 9: return ToObject.box(path);
      case 10: return ToObject.box(id);
      case 11: return ToObject.box(referer);
      case 12: return ToObject.box(refsid);
      case 13: return ToObject.box(code);
      case 14: return ToObject.box(parameters);
      case 15: return ToObject.box(data);
      case 16: return ToObject.box(headers);
      default:
        throw new IndexOutOfBoundsException("Event "+this+" does not have variable number "+i);
    }
  }
}
