package aos.jack.jak.rvt;

import static org.junit.Assert.*;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The hub's rules that the viewer's commands rest on: monitors found by their hex id, trace
 * settings built per traceable and kind, and remote gates released once.
 */
public class HubRulesTest {

    static RvtMonitorHub hub;

    @BeforeClass
    public static void makeHub() {
        hub = RvtMonitorHub.getMonitor(null);
    }

    /** The other tests of this JVM run without a hub, as the runtime does when tracing is off. */
    @AfterClass
    public static void dropHub() {
        RvtMonitorHub.instance = null;
    }

    @Test(timeout = 10000)
    public void changeStateEnablesAndDiscardsMonitorsById() {
        Object a = new Object(), b = new Object();
        MonitorID ma = hub.add(a, "a"), mb = hub.add(b, "b");
        hub.changeState("trace:false:" + Long.toHexString(ma.id) + ":" + Long.toHexString(mb.id));
        assertFalse(ma.enabled);
        assertFalse(mb.enabled);
        // one command word applies to every key after it; a bad key is skipped
        hub.changeState("trace:true:zz:" + Long.toHexString(mb.id));
        assertFalse(ma.enabled);
        assertTrue(mb.enabled);
        hub.changeState("discard:" + Long.toHexString(ma.id));
        assertNull(hub.findMonitorById(ma.id));
        assertSame(mb, hub.findMonitorById(mb.id));
        // discard:-1 drops everything but the portal monitor
        hub.changeState("discard:-1");
        assertNull(hub.findMonitorById(mb.id));
        assertSame(hub.portalMonitor, hub.findMonitorById(hub.portalMonitor.id));
    }

    @Test(timeout = 10000)
    public void traceStatesAreKeptPerTraceableAndKind() {
        hub.putPendingValue("7", new Object());
        set("7", "design", "sync");
        set("7", "other", "async");
        assertTrue(hub.isTraceEnabled("7"));
        assertEquals("sync", hub.getTraceOption("7", "design"));
        set("7", "design", "off");
        assertNull(hub.getTraceOption("7", "design"));
        assertEquals("other:async", hub.traceSettings.get("7"));
        set("7", "other", "off");
        assertFalse(hub.isTraceEnabled("7"));
        // a traceable the hub has not handed out is not set
        set("8", "design", "sync");
        assertNull(hub.getTraceOption("8", "design"));
    }

    static void set(String id, String tag, String val) {
        SetTraceStatesInspector request = new SetTraceStatesInspector();
        TraceState s = new TraceState();
        s.id = id;
        s.tag = tag;
        s.val = val;
        request.traceStates = new TraceState[] { s };
        assertTrue(request.process(null, null) instanceof RvtResult);
    }
}
