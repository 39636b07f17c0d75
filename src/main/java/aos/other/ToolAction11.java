/*
 * Each getNode call first runs DiagramController.initPaletteNodes, then returns eleventhNode,
 * which the inherited reset() also resets.
 */
package aos.other;

import aos.jack.ed.plan.PlanNode;
import app.other.DiagramController;

/** Palette entry 11: DiagramController.eleventhNode. */
public class ToolAction11 extends ToolAction {
    public PlanNode getNode() {
        DiagramController.initPaletteNodes();
        return DiagramController.eleventhNode;
    }
}
