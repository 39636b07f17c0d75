package aos.jack.gui.id;

import aos.dci.Addressable;
import aos.dci.Handle;
import aos.dci.Message;
import aos.dci.Portal;
import aos.jack.gui.idnew.NamePattern;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * The older interaction diagram display: registered at the portal under the display name, it
 * keeps the IDTraceInfo records it receives as a list of TraceEntry (x is the agent's column, y
 * the row) and draws one column per agent and one arrow per message or goal.
 */
public class InteractionDisplay extends JComponent implements Addressable {

    /**
     * Installs a proxy that traces the local agents to the display of the given name; unless
     * proxyOnly, also opens that display here with the default tuning.
     */
    public static InteractionDisplay create(String name, boolean proxyOnly) {
        InteractionDisplay display = null;
        if (!proxyOnly) {
            InteractionDisplayTuning tuning = new InteractionDisplayTuning();
            tuning.setDefaults();
            display = new InteractionDisplay(name, tuning);
            display.open();
        }
        new InteractionDisplayProxy(name);
        return display;
    }

    String name;
    InteractionDisplayTuning tuning;
    Handle handle;
    Font font;
    JFrame frame;

    /** Agent names by column, and their column widths. */
    Vector agents = new Vector();
    Vector widths = new Vector();
    /** Entries in arrival order. */
    TraceEntry first, last;
    /** Sends by trace ident, and the receives that matched them. */
    Hashtable sends = new Hashtable();
    Hashtable received = new Hashtable();
    NamePattern[] agentPatterns, messagePatterns;
    int bottom;

    public InteractionDisplay(String name, InteractionDisplayTuning tuning) {
        this.name = name;
        this.tuning = tuning;
        font = Font.decode(tuning.font);
        int na = tuning.agents == null ? 0 : tuning.agents.length;
        agentPatterns = new NamePattern[na];
        for (int i = 0; i < na; i++)
            agentPatterns[i] = new NamePattern(tuning.agents[i].name);
        int nm = tuning.messages == null ? 0 : tuning.messages.length;
        messagePatterns = new NamePattern[nm];
        for (int i = 0; i < nm; i++)
            messagePatterns[i] = new NamePattern(tuning.messages[i].pattern);
        Portal portal = Portal.findPortal(null);
        handle = portal == null ? new Handle(name, this) : new Handle(name, this, portal);
    }

    /** Opens the window, unless there is no screen. */
    public void open() {
        if (GraphicsEnvironment.isHeadless()) return;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                frame = new JFrame("Interaction Display: " + name);
                frame.getContentPane().add(new JScrollPane(InteractionDisplay.this));
                frame.setSize(tuning.width, tuning.height);
                if (tuning.x >= 0 && tuning.y >= 0) frame.setLocation(tuning.x, tuning.y);
                frame.setVisible(true);
            }
        });
    }

    /** Takes the trace records; other messages are ignored. */
    public Object receive(Message msg) {
        if (msg instanceof IDTraceInfo) add((IDTraceInfo) msg);
        return null;
    }

    /** Adds one trace record as a TraceEntry and schedules a repaint. */
    public void add(IDTraceInfo ti) {
        // The repaint is scheduled for every record, also for one that only adds a column.
        try {
            synchronized (this) {
                int x = column(ti.agent);
                if (x < 0) return;
                int h = tuning.messageHeight;
                for (int i = 0; i < messagePatterns.length; i++) {
                    if (ti.mess != null && messagePatterns[i].matches(ti.mess)) {
                        if (tuning.messages[i].hide) return;
                        if (tuning.messages[i].height > 0) h = tuning.messages[i].height;
                        break;
                    }
                }
                TraceEntry e;
                if (ti.type == IDTraceInfo.SEND) {
                    e = new TraceEntry(x, bottom, ti);
                    sends.put(ti.id, e);
                } else if (ti.type == IDTraceInfo.RECV) {
                    TraceEntry send = (TraceEntry) sends.remove(ti.id);
                    // Without temporal order a receive is drawn on the row of its send.
                    e = new TraceEntry(x, send != null && !tuning.temporal ? send.y : bottom, ti);
                    if (send != null) received.put(ti.id, e);
                    if (send != null && !tuning.temporal) h = 0;
                } else if (ti.type == IDTraceInfo.GOAL && tuning.goals) {
                    e = new TraceEntry(x, bottom, ti);
                } else {
                    return;
                }
                if (last == null) first = e; else last.next = e;
                last = e;
                bottom += h;
            }
        } finally {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    revalidate();
                    repaint();
                    if (tuning.autoScroll)
                        scrollRectToVisible(new Rectangle(0, getPreferredSize().height - 1, 1, 1));
                }
            });
        }
    }

    /** The column index of the named agent, made on first use; -1 when the agent is hidden. */
    synchronized int column(String agent) {
        int x = agents.indexOf(agent);
        if (x >= 0 || agent == null) return x;
        int width = tuning.agentWidth;
        for (int i = 0; i < agentPatterns.length; i++) {
            if (agentPatterns[i].matches(agent)
                || agentPatterns[i].matches(agent.indexOf('@') < 0 ? agent : agent.substring(0, agent.indexOf('@')))) {
                if (tuning.agents[i].hide) return -1;
                if (tuning.agents[i].width > 0) width = tuning.agents[i].width;
                break;
            }
        }
        agents.addElement(agent);
        widths.addElement(new Integer(width));
        return agents.size() - 1;
    }

    int left(int column) {
        int x = 0;
        for (int i = 0; i < column; i++) x += ((Integer) widths.elementAt(i)).intValue();
        return x;
    }

    int centre(int column) {
        return left(column) + ((Integer) widths.elementAt(column)).intValue() / 2;
    }

    public synchronized Dimension getPreferredSize() {
        return new Dimension(left(agents.size()) + 4 * tuning.agentWidth,
                             getFontMetrics(font).getHeight() + 6 + bottom + tuning.messageHeight);
    }

    protected synchronized void paintComponent(Graphics g) {
        g.setColor(Color.white);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setFont(font);
        int top = g.getFontMetrics().getHeight() + 6;
        for (int i = 0; i < agents.size(); i++) {
            String a = (String) agents.elementAt(i);
            g.setColor(Color.lightGray);
            g.fillRect(left(i) + 1, 0, ((Integer) widths.elementAt(i)).intValue() - 2, top - 2);
            g.setColor(Color.black);
            g.drawString(a.indexOf('@') < 0 ? a : a.substring(0, a.indexOf('@')), left(i) + 3, top - 5);
            g.drawLine(centre(i), top, centre(i), getHeight());
        }
        int head = Math.max(2, tuning.headHeight / 3);
        int h = tuning.messageHeight;
        for (TraceEntry e = first; e != null; e = e.next) {
            int x = centre(e.x), y = top + e.y + h - 4;
            if (e.type == IDTraceInfo.GOAL) {
                g.drawLine(x, y - h / 3, x + h, y - h / 3);
                g.drawLine(x + h, y - h / 3, x + h, y);
                g.drawLine(x + h, y, x, y);
                aos.jack.gui.idnew.InteractionDisplay.arrowHead(g, x + h, y, x, y, head);
                g.drawString(e.mess, x + h + 3, y);
            } else if (e.type == IDTraceInfo.SEND) {
                TraceEntry r = (TraceEntry) received.get(e.id);
                int x2 = r == null ? x + h : centre(r.x), y2 = r == null ? y : top + r.y + h - 4;
                g.drawLine(x, y, x2, y2);
                if (r != null) aos.jack.gui.idnew.InteractionDisplay.arrowHead(g, x, y, x2, y2, head);
                String text = tuning.showAgents && r != null ? e.agent + " -> " + r.agent + ": " + e.mess : e.mess;
                g.drawString(text, Math.min(x, x2) + 3, Math.min(y, y2) - 2);
            } else if (received.get(e.id) != e) {
                // A receive whose send was not traced comes in from the left.
                g.drawLine(x - h, y, x, y);
                aos.jack.gui.idnew.InteractionDisplay.arrowHead(g, x - h, y, x, y, head);
                g.drawString(e.mess, x + 3, y - 2);
            }
        }
    }
}
