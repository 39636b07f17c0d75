package app.other;

import aos.jack.ed.plan.PlanNode;
import aos.swing.dnd.DnDButton;

/**
 * A node palette button: dragged onto a graph, it adds a new node of its prototype's kind there.
 * The button itself is the dragged data.
 */
public class PlanToolButton extends DnDButton {
    protected PlanNode node;

    public PlanToolButton(PlanNode node) {
        super(node.getIcon(), null);
        this.node = node;
        data = this;
    }

    /** The prototype node of this palette entry. */
    public PlanNode getNode() {
        return node;
    }

    /** A new node of the prototype's kind, with its icon. */
    public PlanNode newNode() {
        PlanNode n = node.createNode();
        n.loadIcon();
        return n;
    }
}
