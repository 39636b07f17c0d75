package aos.web.webbot.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import aos.web.webbot.portal.WebContainer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 2 over HTTP on loopback: ShopDispatcher hands each request to the ShopSession agent of its
 * jsessionid, whose plan ShowCart runs the page Cart.jsp (class Cart_jsp) with the session agent
 * as the HttpSession.
 */
public class WebSessionTest {

    static WebContainer.Instance web;

    @BeforeClass
    public static void startContainer() throws Exception {
        web = new WebContainer.Instance("/shop/*", "type=aos.web.webbot.session.ShopDispatcher", "name=shop");
        StringBuilder log = new StringBuilder();
        assertTrue(log.toString(), web.awaitReady(log));
    }

    @AfterClass
    public static void stopContainer() {
        web.stop();
    }

    /** A session keeps its items across requests, by its link; another session has its own. */
    @Test(timeout = 30000)
    public void sessionKeepsStateAcrossRequests() throws Exception {
        String first = web.request("/shop/cart?add=apple", null);
        String id = first.substring(4, first.indexOf(' ', 4));
        assertEquals("200 " + id + " [apple] /shop/cart?jsessionid=" + id, first);
        String link = first.substring(first.lastIndexOf(' ') + 1);
        assertEquals("200 " + id + " [apple, pear] " + link, web.request(link + "&add=pear", null));

        String other = web.request("/shop/cart", "add=fig");
        assertNotEquals(id, other.substring(4, other.indexOf(' ', 4)));
        assertTrue(other, other.contains(" [fig] "));
        assertEquals("200 " + id + " [apple, pear, plum] " + link,
                     web.request("/shop/cart", "add=plum&jsessionid=" + id));
    }

    /** A path that no plan's relevance keys name leaves the session request without a plan: 500. */
    @Test(timeout = 30000)
    public void pathWithoutPlanGives500() throws Exception {
        assertEquals("500 ", web.request("/shop/other", null));
    }
}
