/*
 * Each getNode call first runs DiagramController.initPaletteNodes, then returns fourthNode, which
 * the inherited reset() also resets.
 */
package aos.other;

import aos.jack.ed.plan.PlanNode;
import app.other.DiagramController;

/** Palette entry 4: DiagramController.fourthNode. */
public class ToolAction4 extends ToolAction {
    public PlanNode getNode() {
        DiagramController.initPaletteNodes();
        return DiagramController.fourthNode;
    }
}
