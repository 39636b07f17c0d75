/*
 * Each getNode call first runs DiagramController.initPaletteNodes, then returns ninthNode, which
 * inherited reset() resets.
 */
package aos.other;

import aos.jack.ed.plan.PlanNode;
import app.other.DiagramController;

/** Palette entry 9: DiagramController.ninthNode. */
public class ToolAction9 extends ToolAction {
    public PlanNode getNode() {
        DiagramController.initPaletteNodes();
        return DiagramController.ninthNode;
    }
}
