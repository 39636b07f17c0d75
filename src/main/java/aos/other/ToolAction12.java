/*
 * Each getNode call first runs DiagramController.initPaletteNodes, then returns twelfthNode, which
 * the inherited reset() also resets.
 */
package aos.other;

import aos.jack.ed.plan.PlanNode;
import app.other.DiagramController;

/** Palette entry 12: DiagramController.twelfthNode. */
public class ToolAction12 extends ToolAction {
    public PlanNode getNode() {
        DiagramController.initPaletteNodes();
        return DiagramController.twelfthNode;
    }
}
