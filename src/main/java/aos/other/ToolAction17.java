/*
 * Each getNode call first runs DiagramController.initPaletteNodes, then returns thirdTeamNode,
 * which the inherited reset() also resets.
 */
package aos.other;

import aos.jack.ed.plan.PlanNode;
import app.other.DiagramController;

/** Palette entry 17: DiagramController.thirdTeamNode. */
public class ToolAction17 extends ToolAction {
    public PlanNode getNode() {
        DiagramController.initPaletteNodes();
        return DiagramController.thirdTeamNode;
    }
}
