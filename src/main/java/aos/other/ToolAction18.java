/*
 * Each getNode call first runs DiagramController.initPaletteNodes, then returns fourthTeamNode,
 * which the inherited reset() also resets.
 */
package aos.other;

import aos.jack.ed.plan.PlanNode;
import app.other.DiagramController;

/** Palette entry 18: DiagramController.fourthTeamNode. */
public class ToolAction18 extends ToolAction {
    public PlanNode getNode() {
        DiagramController.initPaletteNodes();
        return DiagramController.fourthTeamNode;
    }
}
