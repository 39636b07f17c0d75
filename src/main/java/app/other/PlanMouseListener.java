package app.other;

import aos.gw.DispatchController;
import aos.gw.GEntity;
import aos.gw.GEntityEventHandler;
import aos.gw.GWLink;
import aos.gw.LinkPoint;
import aos.gw.WorkSpace;

import aos.jack.ed.plan.PlanNode;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/**
 * Mouse handler for one diagram entity; it stays inert until initialize finds a DiagramController
 * on the root entity.
 */
public class PlanMouseListener extends MouseAdapter implements GEntityEventHandler, DispatchController
{
    GEntity entity = null;
    DiagramController controller = null;

    @Override
    public boolean continueDispatch()
    {
        // Always true, so other handlers on the same entity still get each event after this one.
        return true;
    }

    @Override
    public void initialize(GEntity ge)
    {
        entity = ge;
        // the controller is stored on the root entity
        Object o = entity.findUp("root").getData("controller");
        if (o instanceof DiagramController) {
            controller = (DiagramController) o;
        } // if ()
    }

    @Override
    public void mouseReleased(MouseEvent me)
    {
        if (entity != null && controller != null) {
            if (controller.active) {
                // Entities without a container or workspace are skipped, because deselectEntity
                // and showPopupMenu use entity.workSpace.
                if (entity.owner == null) {
                    return;
                } // if ()
                if (entity.workspace == null) {
                    return;
                } // if ()
                // The popup trigger is checked on both press and release, since Swing platforms
                // differ on which event carries it.
                if (me.isPopupTrigger()) {
                    showPopupMenu(me);
                } // if ()
            } // if ()
        } // if ()
    } // mouseReleased()

    @Override
    public void mousePressed(MouseEvent me)
    {
        if (entity != null && controller != null) {
            if (controller.active) {
                if (entity.owner == null) {
                    return;
                } // if ()
                if (entity.workspace == null) {
                    return;
                } // if ()
                // check if user is trying to draw a link (link mode or shift down)
                GWLink linkToDrag = (GWLink) entity.getData("link");
                // A link drag starts only from a plain node: not a link, not a part carrying a
                // "link" attribute, and not a link point.
                if ((controller.getPosition() == 1 || me.isShiftDown()) && !(entity instanceof GWLink) && (linkToDrag == null) && !(entity instanceof LinkPoint)) {
                    // allow user to drag out to draw a link
                    LinkCreateDragHandler lh = new LinkCreateDragHandler();
                    // A new handler is made for each press, so no drag state carries over between
                    // presses.
                    lh.initialize(entity);
                    lh.mousePressed(me);
                } else {
                    // deselect currently selected item
                    deselectEntity(entity, controller);
                    if (me.isPopupTrigger()) {
                        showPopupMenu(me);
                    } // if ()
                } // if ()
            }
        } // if ()
    } // mousePressed()

    /**
     * Resets and un-highlights the entity, or its owning link if it has one. The workspace is
     * updated before listeners hear of the change and the view is refreshed. ge.workSpace must be
     * non-null.
     */
    public static void deselectEntity(GEntity ge, DiagramController ps)
    {
        WorkSpace work = ge.workspace;
        GEntity r = ge;
        GWLink linkToDrag = (GWLink) r.getData("link");
        if (linkToDrag != null) {
            r = linkToDrag;
        } // if ()
        r.markChanged();
        r.setData("HIGHLIGHT", "false");
        r.invalidate();
        ps.selectionChanged();
        work.repaintCanvas();
    } // deselectEntity()

    public void showPopupMenu(MouseEvent e)
    {
        WorkSpace work = entity.workspace;
        GWLink linkToDrag = (GWLink) entity.getData("link");
        JPopupMenu menu = null;
        // use the link itself if this entity belongs to one
        if (linkToDrag != null) {
            // This overwrites the field, so later events on this listener work on the link.
            entity = linkToDrag;
        } // if ()
        if (entity instanceof GWLink) {
            // show menu for link only
            LinkMenuFactory lmf = (LinkMenuFactory) entity.getUserData(null);
            if (lmf != null) {
                menu = lmf.createLinkMenu((GWLink) entity);
            } // if ()
        } else {
            // show menu for node
            PlanNode pn = (PlanNode) entity.getUserData(null);
            if (pn != null) {
                menu = pn.createContextMenu(entity);
            } // if ()
        } // if ()
        if (menu != null) {
            // The event source must be a JComponent; the menu is placed at the click position
            // within that source.
            menu.show((JComponent) e.getSource(), e.getX(), e.getY());
        } // if ()
    } // showPopupMenu()
}
