/*
 * Each getNode call first runs DiagramController.initPaletteNodes, then returns eighthNode, which
 * the inherited reset() also resets.
 */
package aos.other;

import aos.jack.ed.plan.PlanNode;
import app.other.DiagramController;

/** Palette entry 8: DiagramController.eighthNode. */
public class ToolAction8 extends ToolAction {
    public PlanNode getNode() {
        DiagramController.initPaletteNodes();
        return DiagramController.eighthNode;
    }
}
