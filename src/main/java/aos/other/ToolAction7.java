/*
 * Each getNode call first runs DiagramController.initPaletteNodes, then returns seventhNode, which
 * the inherited reset() also resets.
 */
package aos.other;

import aos.jack.ed.plan.PlanNode;
import app.other.DiagramController;

/** Palette entry 7: DiagramController.seventhNode. */
public class ToolAction7 extends ToolAction {
    public PlanNode getNode() {
        DiagramController.initPaletteNodes();
        return DiagramController.seventhNode;
    }
}
