/*
 * Each getNode call first runs DiagramController.initPaletteNodes, then returns secondNode, which
 * the inherited reset() also resets.
 */
package aos.other;

import aos.jack.ed.plan.PlanNode;
import app.other.DiagramController;

/** Palette entry 2: DiagramController.secondNode. */
public class ToolAction2 extends ToolAction {
    public PlanNode getNode() {
        DiagramController.initPaletteNodes();
        return DiagramController.secondNode;
    }
}
