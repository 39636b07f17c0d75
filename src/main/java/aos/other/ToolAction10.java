/*
 * Each getNode call first runs DiagramController.initPaletteNodes, then returns tenthNode, which
 * the inherited reset() also resets.
 */
package aos.other;

import aos.jack.ed.plan.PlanNode;
import app.other.DiagramController;

/** Palette entry 10: DiagramController.tenthNode. */
public class ToolAction10 extends ToolAction {
    public PlanNode getNode() {
        DiagramController.initPaletteNodes();
        return DiagramController.tenthNode;
    }
}
