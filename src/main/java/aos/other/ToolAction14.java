/*
 * Each getNode call first runs DiagramController.initPaletteNodes, then returns fourteenthNode,
 * which the inherited reset() also resets.
 */
package aos.other;

import aos.jack.ed.plan.PlanNode;
import app.other.DiagramController;

/** Palette entry 14: DiagramController.fourteenthNode. */
public class ToolAction14 extends ToolAction {
    public PlanNode getNode() {
        DiagramController.initPaletteNodes();
        return DiagramController.fourteenthNode;
    }
}
