package app.other;

import aos.gw.GEntity;
import aos.util.PropertyResources;

/**
 * A diagram controller whose graph may be edited: the node and link dialogs read its choices and
 * resources, and tell it when an entity changed.
 */
public abstract class PlanController extends DiagramController {

    /** Whether double-clicks open the edit dialogs. */
    public boolean editable = true;

    /** Texts of the edit dialogs. */
    public PropertyResources resources;

    /** The choices of the node dialog's choice fields (e.g. event and type names). */
    public abstract String[][] getChoices();

    /** Called after the entity's node or link was changed by a dialog. */
    public abstract void refresh(GEntity entity);
}
