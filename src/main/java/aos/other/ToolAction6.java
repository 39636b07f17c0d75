/*
 * Each getNode call first runs DiagramController.initPaletteNodes, then returns sixthNode, which
 * inherited reset() resets.
 */
package aos.other;

import aos.jack.ed.plan.PlanNode;
import app.other.DiagramController;

/** Palette entry 6: DiagramController.sixthNode. */
public class ToolAction6 extends ToolAction {
    public PlanNode getNode() {
        DiagramController.initPaletteNodes();
        return DiagramController.sixthNode;
    }
}
