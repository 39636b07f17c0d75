/*
 * Each getNode call first runs DiagramController.initPaletteNodes, then returns secondTeamNode,
 * which the inherited reset() also resets.
 */
package aos.other;

import aos.jack.ed.plan.PlanNode;
import app.other.DiagramController;

/** Palette entry 16: DiagramController.secondTeamNode. */
public class ToolAction16 extends ToolAction {
    public PlanNode getNode() {
        DiagramController.initPaletteNodes();
        return DiagramController.secondTeamNode;
    }
}
