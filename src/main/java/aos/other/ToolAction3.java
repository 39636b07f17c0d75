/*
 * Each getNode call first runs DiagramController.initPaletteNodes, then returns thirdNode, which
 * inherited reset() resets.
 */
package aos.other;

import aos.jack.ed.plan.PlanNode;
import app.other.DiagramController;

/** Palette entry 3: DiagramController.thirdNode. */
public class ToolAction3 extends ToolAction {
    public PlanNode getNode() {
        DiagramController.initPaletteNodes();
        return DiagramController.thirdNode;
    }
}
