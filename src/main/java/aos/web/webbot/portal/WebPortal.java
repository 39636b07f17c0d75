/*
 * Servlet that passes HTTP GET and POST requests to an agent. init reads the agent type and name,
 * optional fallback servlet classes and error messages, and, for the first instance that has a
 * port parameter, builds kernel options. On each request ensureHandler finds or creates the agent
 * lazily. If the agent implements WebRequestHandler it handles the request directly; otherwise a
 * WebRequest event is posted and awaited. When no handler can be set up, or handling fails, a
 * fallback servlet runs or an HTTP 503 or 500 error is sent.
 */
package aos.web.webbot.portal;

import aos.jack.Kernel;
import aos.jack.jak.agent.Agent;

import java.io.IOException;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebPortal
    extends HttpServlet
{
    // Constants for HTTP Status codes.

    static final int STATUS_UNAVAILABLE = 503;
    /**
     * 503 is sent when no handler can be set up, 500 when a handler reports failure.
     */
    static final int STATUS_ERROR = 500;

    // Default (hard-coded) parameter values

    String errorMessage = "JACK Webbot: The request could not be handled.";
    /**
     * Both messages can be replaced by the error_msg and service_msg init parameters.
     */
    String serviceMessage = "JACK Webbot: The request could not be serviced.";
    static final String REQUEST_CLASS_NAME = "aos.web.webbot.portal.WebRequest";

    // Static (unit-wide) parameter values.

    static String port;
    /**
     * Shared by all instances; only the first init that passes the initialized check sets them.
     */
    static String portalName;
    static String namespace;

    // Instance parameter values.

    String agentType;
    String agentName;

    /**
     * Null when the parameter is absent or empty, or the class failed to load or is not a Servlet.
     */
    Class noHandlerClass = null;
    Class noServiceClass = null;

    // Filled in by ensureHandler.

    Agent agent;
    WebRequest webRequest;
    WebRequestHandler requestHandler;

    /**
     * Ensures the kernel options are built and passed to Kernel.init at most once for the class.
     */
    private static boolean initialized = false;
    static Class servletInterface; // Set in loadServletClass

    // Find or create the handling agent.
    // Return true for success, false for fail.
    private boolean ensureHandler()
    {
        // Tests without the lock first, then rechecks webRequest inside it, so concurrent first
        // requests set up the handler only once.
        if ((webRequest==null) && (requestHandler==null)) synchronized(this)
        {
            // Check again now that we're inside the lock.

            if (webRequest != null) return true;

            // Find or create the agent.

            agent = Agent.findLocalAgent(agentName);
            // If no local agent has this name, one is created; any exception leaves the portal
            // without a handler, so the caller sends the no-handler response.
            if (agent==null) {
                try {
                    agent = Kernel.createAgent(agentType, agentName, null);
                } catch (Exception e) {
                    System.err.println("Exception " + e);
                    System.err.println("Cannot construct agent " + agentName + " of type " + agentType);
                    return false;
                }
            }
            // The WebRequest event is still looked up below, but doGet and doPost prefer this
            // direct handler.
            if (agent instanceof WebRequestHandler)
                requestHandler = (WebRequestHandler)agent;

            // Is it a valid web agent handler?
            // We have a handler Agent. Look for requisite event

            webRequest = (WebRequest) agent.findEvent(REQUEST_CLASS_NAME);
            // The agent must offer at least one way to take requests, else this setup fails.
            if ((webRequest==null) && (requestHandler==null)) {
                agent.warning ("Cannot handle web requests.\n" +
                			   "Must handle WebRequest events or implement WebRequestHandler.");
                return false;
            }

        }
        return true;
    }

    /**
     * A fresh servlet instance is made, initialized with this servlet's config and run on every
     * call. It returns false when no class is set or anything throws, so the caller falls back to
     * sendError.
     */
    private boolean invokeServlet (Class servletClass, HttpServletRequest req, HttpServletResponse resp)
    {
        // Create and run the configured fallback servlet, if any.

        if (servletClass == null) return false;
        try	{
            Servlet s = (Servlet)servletClass.newInstance();
            s.init(getServletConfig());
            s.service(req,resp);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void sendNoHandlerError(String method, HttpServletRequest req, HttpServletResponse resp)
        throws IOException
    {
        if (!invokeServlet(noHandlerClass, req, resp))
        {
            System.err.println("WebPortal " + method + " error: no handler");
            resp.sendError(STATUS_UNAVAILABLE, errorMessage);
        }
    }

    private void sendHandlerError(String method, HttpServletRequest req, HttpServletResponse resp)
    throws IOException {
        
        if (!invokeServlet(noServiceClass, req, resp))
        {
            // Reached only when no noservice servlet is set or it failed.
            System.err.println("WebPortal " + method + "error: handler error");
            resp.sendError(STATUS_ERROR, serviceMessage);
        }
    }

    public void doGet(HttpServletRequest httpRequest, HttpServletResponse httpResponse)
        throws IOException, ServletException
    {
        if (!ensureHandler())
        {
            sendNoHandlerError ("GET", httpRequest, httpResponse);
            return;
        }
        if (requestHandler!=null)
        {
            if (!requestHandler.handle(this, httpRequest, httpResponse)) {
                sendHandlerError ("GET", httpRequest, httpResponse);
            }
            return;
        }

        // webRequest.get builds the event from this request; a false result from postEventAndWait
        // is treated as a handler error.
        if (!agent.postEventAndWait(webRequest.get(this,httpRequest, httpResponse))) {
        	sendHandlerError ("GET", httpRequest, httpResponse);
        }
    }

    public void doPost(HttpServletRequest httpRequest, HttpServletResponse httpResponse)
        throws IOException, ServletException
    {
        if (!ensureHandler())
        {
            sendNoHandlerError ("POST", httpRequest, httpResponse);
            return;
        }
        if (requestHandler!=null)
        {
            if (!requestHandler.handle(this, httpRequest, httpResponse)) {
                sendHandlerError ("POST", httpRequest, httpResponse);
            }
            return;
        }
        
        if (!agent.postEventAndWait(webRequest.post(this,httpRequest, httpResponse))) {
            sendHandlerError ("POST", httpRequest, httpResponse);
        }
    }

    /**
     * Returns null for a null or empty name, for a class not assignable to Servlet, or for any
     * load failure, which is printed.
     */
    private Class loadServletClass(String className)
    {
        if ((className==null) || (className.length() == 0))
            return null;

        try {
            Class servletClass;

            servletClass = Class.forName(className);

            // Is it assignable to Servlet?
            if (servletInterface == null)
                servletInterface = classForName("javax.servlet.Servlet");

            // Rejects classes that are not servlets, so invokeServlet's cast cannot fail for a
            // loaded class.
            if (!servletInterface.isAssignableFrom(servletClass))
                return null;

            System.err.println("Loaded class " + className);
            return servletClass;
        } catch (Exception e) {
            System.err.println(e);
        }
        return null;
    }
    
    private String getInitParam(String paramName)
    {
        return getServletConfig().getInitParameter(paramName);
    }
    
    /**
     * Returns deflt only when the parameter is absent; an empty value is kept as is.
     */
    private String getInitParamOrDefault(String paramName, String deflt)
    {
        String p = getInitParam(paramName);
        if (p==null) p = deflt;
        return p;
    }

    public void init()
        throws ServletException
    {
        // JACK initialization
        
        agentType = getInitParam("type");
        agentName = getInitParam("name");
        
        // Per-agent properties
        
        noHandlerClass = loadServletClass(getInitParam("nohandler"));
        
        errorMessage = getInitParamOrDefault("error_msg", errorMessage);
        
        noServiceClass = loadServletClass(getInitParam("noservice"));
        serviceMessage = getInitParamOrDefault("service_msg", serviceMessage);

        String s = getInitParam("port");
        // Without a port parameter init stops here and leaves initialized false, so a later
        // instance that has one can still do the common setup.
        if (s == null)
            return;
        
        // Common properties

        synchronized (this)  {
            if (initialized)
            {
                return;
            }
            initialized = true;
        }

        port = getInitParam("port");
        portalName = getInitParam("portal");
        namespace = getInitParam("ns");
        // An entry that is not configured stays an empty string.
        String[] Opts = { "", "" };
        
        // Configure it.
            
        if (portalName == null || portalName.length() == 0)
            portalName = "=";
        else
            portalName += "=localhost";

        // With portal "p" and port "8080", the result is "-dci.new:p=localhost#8080"; with no
        // portal it is "-dci.new:=#8080".
        if (port != null	&& port.length() != 0)
            Opts[0] = "-dci.new:" + portalName + "#" + port;

        if (namespace != null && namespace.length() != 0)
            Opts[1] = "-dci.ns:" + namespace;

        Kernel.init(Opts);
    }
    
    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError that keeps
     * the same message.
     */
    static Class classForName(String s)
    {
        Class c;

        try {
            c = Class.forName(s);
        } catch (java.lang.ClassNotFoundException e) {
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
        return c;
    }
}
