/*
 * Builds a plain-text report of every graph in the controller's plan and shows it in a read-only,
 * scrollable message dialog. getText produces the report and show() displays it.
 */
package aos.other;

import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.dicts.BAPI_PlanGraphObject;
import aos.jack.ed.JackEd;
import aos.util.PropertyResources;

import java.util.Enumeration;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A summary of a plan's graphs: for each graph its nodes (type, subtype, documentation) and its
 * number of links.
 */
public class PlanSummaryWindow {
    public static PropertyResources resources = PlanGraphEditorController.resources;

    protected PlanEditorController window;

    public PlanSummaryWindow(PlanEditorController window) {
        this.window = window;
    }

    public String getText() {
        StringBuffer b = new StringBuffer();
        // Each graph gives a header line followed by one indented line per node. For example, a
        // graph with two nodes and one link gives "Main: 2 nodes, 1 links", then lines such as "
        // type subtype: doc".
        for (Enumeration g = window.plan.graphs.elements(); g.hasMoreElements(); ) {
            BAPI_PlanGraph graph = (BAPI_PlanGraph) g.nextElement();
            b.append(graph.name).append(": ").append(graph.objects.getSize()).append(" nodes, ")
             .append(graph.links.getSize()).append(" links\n");
            for (Enumeration o = graph.objects.elements(); o.hasMoreElements(); ) {
                BAPI_PlanGraphObject n = (BAPI_PlanGraphObject) o.nextElement();
                b.append("    ").append(n.type);
                // The subtype is left out when null, and the documentation is left out when null
                // or empty, so a bare node prints only its type.
                if (n.subtype != null)
                    b.append(" ").append(n.subtype);
                if (n.doc != null && n.doc.length() > 0)
                    b.append(": ").append(n.doc);
                b.append('\n');
            }
        }
        return b.toString();
    }

    public void show() {
        JTextArea text = new JTextArea(getText(), 15, 50);
        text.setEditable(false);
        // The text area is 15 rows by 50 columns inside a scroll pane, so a long summary scrolls.
        JOptionPane.showMessageDialog(JackEd.dialogFrame(), new JScrollPane(text),
            resources.getStringProperty("dialog.summary.title", "Plan summary"), JOptionPane.PLAIN_MESSAGE);
    }
}
