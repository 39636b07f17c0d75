/*
 * Each getNode call first runs DiagramController.initPaletteNodes, then returns firstTeamNode,
 * which the inherited reset() also resets.
 */
package aos.other;

import aos.jack.ed.plan.PlanNode;
import app.other.DiagramController;

/** Palette entry 15: DiagramController.firstTeamNode. */
public class ToolAction15 extends ToolAction {
    public PlanNode getNode() {
        DiagramController.initPaletteNodes();
        return DiagramController.firstTeamNode;
    }
}
