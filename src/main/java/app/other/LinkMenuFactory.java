package app.other;

import aos.gw.Coord;
import aos.gw.GEntity;
import aos.gw.GWLink;
import aos.gw.WorkSpace;
import aos.jack.dicts.BAPI_PlanGraphLink;
import aos.jack.dicts.BAPI_Point;
import aos.jack.ed.plan.PlanNode;
import aos.other.EditDispatchHandler;
import aos.other.PlanLinkCreator;
import aos.util.PropertyResources;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * A link of a plan graph as the editor keeps it: the streamed link, the link entity drawn for it,
 * its label, its edit dialog and its context menu.
 */
public class LinkMenuFactory extends BAPI_PlanGraphLink {

    public static PropertyResources resources = PlanNode.resources;

    /** The context menu of the link entity: edit, remove. */
    public JPopupMenu createLinkMenu(final GWLink link) {
        JPopupMenu menu = new JPopupMenu();
        JMenuItem mi = new JMenuItem(resources.getStringProperty("context.link.edit.menu", "Edit..."));
        mi.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                EditDispatchHandler.editLink(link);
            }
        });
        menu.add(mi);
        mi = new JMenuItem(resources.getStringProperty("context.link.remove.menu", "Remove"));
        mi.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Object d = link.getData("controller");
                PlanGraphController gc = d instanceof DiagramController
                    ? ((DiagramController) d).graphController : null;
                if (gc == null)
                    return;
                WorkSpace ws = link.workspace;
                gc.removeEntity(link);
                ws.repaintCanvas();
                DiagramController dc = (DiagramController) d;
                if (dc.document != null && !dc.document.isModified())
                    dc.document.setModified(true);
                dc.fireStructureChanged(ws);
            }
        });
        menu.add(mi);
        return menu;
    }

    /** The label entity attached to the link, or null. */
    public static GEntity getLabelEntity(GWLink link) {
        if (link.attachments == null)
            return null;
        for (int i = 0; i < link.attachments.length; i++)
            if (link.attachments[i].entity != null
                && link.attachments[i].entity.findByName("text.label") != null)
                return link.attachments[i].entity;
        return null;
    }

    /** Shows the link's label on its label entity. */
    public void refreshLabel(GWLink link) {
        GEntity text = getLabelEntity(link);
        if (text != null)
            PlanLinkCreator.setLinkText(text, label);
        link.markChanged();
    }

    /**
     * Draws this link in a workspace between the entities of its nodes: fromLink and toLink name
     * the parts of the node entities that the link is attached to.
     */
    public GWLink createLinkEntity(WorkSpace workSpace, PlanEditor context, GEntity from,
                                   String fromLink, GEntity to, String toLink) {
        if (from == null || to == null)
            return null;
        Coord pos = textPosition == null ? null : new Coord(textPosition.x, textPosition.y);
        // a part that the node entity does not have (or no name) joins the node entity itself
        GEntity fromPart = fromLink == null ? null : from.findByName(fromLink);
        GEntity toPart = toLink == null ? null : to.findByName(toLink);
        GWLink link = PlanLinkCreator.buildLink(fromPart == null ? from : fromPart,
                                                toPart == null ? to : toPart, label, pos);
        if (link == null)
            return null;
        link.setUserData(this);
        link.setData("graphController", from.getData("graphController"));
        return link;
    }

    public String getEditorTitle() {
        return resources.getStringProperty("link.editor.title", "Link");
    }

    public String getEditorLabel() {
        return resources.getStringProperty("link.editor.label", "Link");
    }

    public String getEditorHelp() {
        return resources.getStringProperty("link.editor.help", "");
    }

    /** The dialog's start values: the index of the label among the source's choices, the doc. */
    public Object getDialogValues() {
        int choice = 0;
        String[] choices = fromObject instanceof PlanNode ? ((PlanNode) fromObject).linkChoiceLabels : null;
        if (choices != null)
            for (int i = 0; i < choices.length; i++)
                if (choices[i].equals(label))
                    choice = i;
        return new Object[] { new Integer(choice), new String[] { doc } };
    }

    /** Keeps the place of the label and shows the edited label on the link. */
    public void save(GWLink link) {
        GEntity text = getLabelEntity(link);
        for (int i = 0; text != null && i < link.attachments.length; i++)
            if (link.attachments[i].entity == text && link.attachments[i].relpos != null) {
                if (textPosition == null)
                    textPosition = new BAPI_Point();
                textPosition.x = link.attachments[i].relpos.x;
                textPosition.y = link.attachments[i].relpos.y;
            }
        refreshLabel(link);
    }
}
