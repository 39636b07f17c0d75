/*
 * Each getNode call first runs DiagramController.initPaletteNodes, then returns firstNode, which
 * inherited reset() resets.
 */
package aos.other;

import aos.jack.ed.plan.PlanNode;
import app.other.DiagramController;

/** Palette entry 1: DiagramController.firstNode. */
public class ToolAction1 extends ToolAction {
    public PlanNode getNode() {
        DiagramController.initPaletteNodes();
        return DiagramController.firstNode;
    }
}
