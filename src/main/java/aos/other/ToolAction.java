package aos.other;

import aos.jack.ed.plan.PlanNode;

/**
 * A node palette entry, shared by every plan editor: it stands for one of the palette's node
 * prototypes (DiagramController.firstNode ...). reset() puts the prototype back to its first
 * state.
 */
public abstract class ToolAction {
    /** The palette node of this entry. */
    public abstract PlanNode getNode();

    public void reset() {
        getNode().reset();
    }
}
