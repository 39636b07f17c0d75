package aos.web.webbot.session;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Test page, as a compiled JSP would be: keeps a list of items in the session, adds the
 * parameter "add" to it, and writes the session id, the items and a link that keeps the session.
 */
public class Cart_jsp extends HttpServlet {
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        HttpSession session = req.getSession(true);
        Vector items = (Vector) session.getAttribute("items");
        if (items == null)
            session.setAttribute("items", items = new Vector());
        if (req.getParameter("add") != null)
            items.addElement(req.getParameter("add"));
        resp.setContentType("text/plain");
        PrintWriter out = resp.getWriter();
        out.println(session.getId() + " " + items + " " + ((WebSessionRequest) req).compose("cart"));
        out.flush();
    }

    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        doGet(req, resp);
    }
}
