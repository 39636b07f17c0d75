/*
 * Each getNode call first runs DiagramController.initPaletteNodes, then returns thirteenthNode,
 * which the inherited reset() also resets.
 */
package aos.other;

import aos.jack.ed.plan.PlanNode;
import app.other.DiagramController;

/** Palette entry 13: DiagramController.thirteenthNode. */
public class ToolAction13 extends ToolAction {
    public PlanNode getNode() {
        DiagramController.initPaletteNodes();
        return DiagramController.thirteenthNode;
    }
}
