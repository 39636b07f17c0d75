package aos.other;

import aos.gw.GEntity;
import app.other.PlanController;

/**
 * Selection of the entity that an edit dialog is opened on.
 */
public class EntitySelection {

    /** Makes the entity the only selected entity of its workspace and tells the controller. */
    public static void select(GEntity entity, PlanController controller) {
        if (entity.workspace == null)
            return;
        entity.workspace.setSelection(entity);
        controller.selectionChanged();
        entity.workspace.repaintCanvas();
    }
}
