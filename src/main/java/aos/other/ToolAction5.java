/*
 * Each getNode call first runs DiagramController.initPaletteNodes, then returns fifthNode, which
 * inherited reset() resets.
 */
package aos.other;

import aos.jack.ed.plan.PlanNode;
import app.other.DiagramController;

/** Palette entry 5: DiagramController.fifthNode. */
public class ToolAction5 extends ToolAction {
    public PlanNode getNode() {
        DiagramController.initPaletteNodes();
        return DiagramController.fifthNode;
    }
}
