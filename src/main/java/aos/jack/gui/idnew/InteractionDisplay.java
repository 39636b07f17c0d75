package aos.jack.gui.idnew;

import aos.dci.Addressable;
import aos.dci.Handle;
import aos.dci.Message;
import aos.dci.Portal;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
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
 * Interaction diagram display. It is registered at the portal under the display name
 * (jack.tracing.idisplay.name) and receives the IDTraceInfo records that
 * InteractionDisplayProxy instances send; it draws one column per agent and one arrow per
 * message or goal, tuned by an InteractionDisplayTuning.
 */
public class InteractionDisplay extends JComponent implements Addressable {

    /**
     * Opens a display under the given name with the default tuning and traces the local agents to
     * it through a proxy.
     */
    public static InteractionDisplay create(String name) {
        InteractionDisplayTuning tuning = new InteractionDisplayTuning();
        tuning.setDefaults();
        InteractionDisplay display = new InteractionDisplay(name, tuning);
        InteractionDisplayProxy.create(name);
        display.open();
        return display;
    }

    /** One agent column. */
    static class Column {
        String name;
        String label;
        AgentDisplay display;
        int x;
        int width;
    }

    String name;
    InteractionDisplayTuning tuning;
    Handle handle;
    Font font;
    JFrame frame;

    /** Columns from left to right, and the same columns by agent name. */
    Vector columns = new Vector();
    Hashtable columnsByName = new Hashtable();
    /** Drawn entries in arrival order; a received message is drawn with its send. */
    Vector messages = new Vector();
    /** Sends waiting for their receive, by trace ident. */
    Hashtable pendingSends = new Hashtable();
    NamePattern[] agentPatterns;
    NamePattern[] messagePatterns;
    /** Height of the diagram rows used so far. */
    int bottom;

    public InteractionDisplay(String name, InteractionDisplayTuning tuning) {
        this.name = name;
        this.tuning = tuning;
        font = Font.decode(tuning.font);
        AgentDisplay[] agents = tuning.agents == null ? new AgentDisplay[0] : tuning.agents;
        agentPatterns = new NamePattern[agents.length];
        for (int i = 0; i < agents.length; i++) {
            AgentDisplay a = agents[i];
            agentPatterns[i] = new NamePattern(a.name);
            a.nameBGCol = colour(a.nameBackgroundColour, Color.lightGray);
            a.nameTextCol = colour(a.nameTextColour, Color.black);
            a.lineCol = colour(a.lineColour, Color.gray);
            a.actualFont = a.font == null ? font : Font.decode(a.font);
            if (a.showAtStart && !a.hide) column(a.name);
        }
        MessageDisplay[] mess = tuning.messages == null ? new MessageDisplay[0] : tuning.messages;
        messagePatterns = new NamePattern[mess.length];
        for (int i = 0; i < mess.length; i++)
            messagePatterns[i] = new NamePattern(mess[i]);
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

    /** Adds one trace record to the diagram and schedules a repaint. */
    public void add(IDTraceInfo info) {
        // The repaint is scheduled for every record, also for one that only adds a column.
        try {
            synchronized (this) {
                if (column(info.agent) == null) return;
                MessageDisplay md = null;
                for (int i = 0; i < messagePatterns.length && md == null; i++)
                    if (info.mess != null && messagePatterns[i].matches(info.mess))
                        md = (MessageDisplay) messagePatterns[i].getInfo();
                if (md != null && md.hide) return;
                int h = md != null && md.height > 0 ? md.height : tuning.messageHeight;
                IDMess m;
                switch (info.type) {
                case IDTraceInfo.SEND:
                    m = new IDMess(bottom, bottom, info);
                    pendingSends.put(info.id, m);
                    break;
                case IDTraceInfo.RECV:
                    IDMess send = (IDMess) pendingSends.remove(info.id);
                    if (send != null) {
                        // Drawn at its own row only when the true temporal order is asked for.
                        send.recv = new IDMess(bottom, tuning.temporal ? bottom : send.messpos, info);
                        send.recv.displayInfo = md;
                        if (tuning.temporal) bottom += h;
                        return;
                    }
                    m = new IDMess(bottom, bottom, info);
                    break;
                case IDTraceInfo.GOAL:
                    if (!tuning.goals) return;
                    m = new IDMess(bottom, bottom, info);
                    break;
                default:
                    return;
                }
                m.displayInfo = md;
                messages.addElement(m);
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

    /** The column of the named agent, made on first use; null when the agent is hidden. */
    synchronized Column column(String agent) {
        Column c = (Column) columnsByName.get(agent);
        if (c != null || agent == null) return c;
        int at = agent.indexOf('@');
        String base = at < 0 ? agent : agent.substring(0, at);
        AgentDisplay a = null;
        for (int i = 0; i < agentPatterns.length && a == null; i++)
            if (agentPatterns[i].matches(agent) || agentPatterns[i].matches(base))
                a = tuning.agents[i];
        if (a != null && a.hide) return null;
        // A column made at start under the short name is taken over by the agent.
        c = (Column) columnsByName.get(base);
        if (c == null) {
            c = new Column();
            c.display = a;
            c.width = a != null && a.width > 0 ? a.width : tuning.agentWidth;
            c.label = a != null && a.displayedName != null ? a.displayedName : base;
            Column last = columns.size() == 0 ? null : (Column) columns.lastElement();
            c.x = last == null ? 0 : last.x + last.width;
            columns.addElement(c);
        }
        c.name = agent;
        columnsByName.put(agent, c);
        return c;
    }

    static Color colour(String s, Color dflt) {
        if (s == null) return dflt;
        try {
            return Color.decode(s);
        } catch (NumberFormatException e) {
            try {
                return (Color) Color.class.getField(s).get(null);
            } catch (Exception e2) {
                return dflt;
            }
        }
    }

    int headerHeight() {
        return getFontMetrics(font).getHeight() + 6;
    }

    public synchronized Dimension getPreferredSize() {
        Column last = columns.size() == 0 ? null : (Column) columns.lastElement();
        int w = last == null ? tuning.agentWidth : last.x + last.width;
        return new Dimension(w + 4 * tuning.agentWidth, headerHeight() + bottom + tuning.messageHeight);
    }

    protected synchronized void paintComponent(Graphics g) {
        g.setColor(Color.white);
        g.fillRect(0, 0, getWidth(), getHeight());
        int top = headerHeight();
        for (int i = 0; i < columns.size(); i++) {
            Column c = (Column) columns.elementAt(i);
            AgentDisplay a = c.display;
            g.setFont(a != null ? a.actualFont : font);
            g.setColor(a != null ? a.nameBGCol : Color.lightGray);
            g.fillRect(c.x + 1, 0, c.width - 2, top - 2);
            g.setColor(a != null ? a.nameTextCol : Color.black);
            g.drawString(c.label, c.x + 3, top - 5);
            g.setColor(a != null ? a.lineCol : Color.gray);
            g.drawLine(c.x + c.width / 2, top, c.x + c.width / 2, getHeight());
        }
        g.setFont(font);
        FontMetrics fm = g.getFontMetrics();
        int head = Math.max(2, tuning.headHeight / 3);
        for (int i = 0; i < messages.size(); i++) {
            IDMess m = (IDMess) messages.elementAt(i);
            Column from = (Column) columnsByName.get(m.agent);
            int h = m.displayInfo != null && m.displayInfo.height > 0 ? m.displayInfo.height : tuning.messageHeight;
            int y = top + m.messpos + h - 4;
            int x = from.x + from.width / 2;
            String text = m.mess;
            g.setColor(Color.black);
            if (m.type == IDTraceInfo.GOAL) {
                // A goal is an arrow from the agent's line back to it.
                int x2 = x + from.width / 3;
                g.drawLine(x, y - h / 3, x2, y - h / 3);
                g.drawLine(x2, y - h / 3, x2, y);
                g.drawLine(x2, y, x, y);
                arrowHead(g, x2, y, x, y, head);
                g.drawString(text, x2 + 3, y);
            } else if (m.type == IDTraceInfo.RECV) {
                // A receive whose send was not traced comes in from the left.
                g.drawLine(x - from.width / 2, y, x, y);
                arrowHead(g, x - from.width / 2, y, x, y, head);
                g.drawString(tuning.showAgents ? "-> " + m.agent + ": " + text : text, x + 3, y - 2);
            } else if (m.recv == null) {
                // Sent, but not yet received.
                g.drawLine(x, y, x + from.width / 2, y);
                g.drawString(tuning.showAgents ? m.agent + " ->: " + text : text, x + 3, y - 2);
            } else {
                Column to = (Column) columnsByName.get(m.recv.agent);
                int x2 = to == null ? x + from.width / 2 : to.x + to.width / 2;
                int y2 = top + m.recv.messpos + h - 4;
                if (to == from) {
                    g.drawLine(x, y, x + from.width / 3, y);
                    g.drawLine(x + from.width / 3, y, x + from.width / 3, y2 + h / 3);
                    g.drawLine(x + from.width / 3, y2 + h / 3, x, y2 + h / 3);
                    arrowHead(g, x + from.width / 3, y2 + h / 3, x, y2 + h / 3, head);
                } else {
                    g.drawLine(x, y, x2, y2);
                    arrowHead(g, x, y, x2, y2, head);
                }
                if (tuning.showAgents) text = m.agent + " -> " + m.recv.agent + ": " + text;
                int tx = Math.min(x, x2) + 3;
                if (tx + fm.stringWidth(text) > getWidth()) tx = Math.max(0, getWidth() - fm.stringWidth(text));
                g.drawString(text, tx, Math.min(y, y2) - 2);
            }
        }
    }

    /** Draws the two strokes of an arrow head at the (x2, y2) end of a line. */
    public static void arrowHead(Graphics g, int x1, int y1, int x2, int y2, int size) {
        double a = Math.atan2(y2 - y1, x2 - x1);
        for (int s = -1; s <= 1; s += 2) {
            double b = a + Math.PI + s * Math.PI / 6;
            g.drawLine(x2, y2, x2 + (int) Math.round(size * Math.cos(b)), y2 + (int) Math.round(size * Math.sin(b)));
        }
    }
}
