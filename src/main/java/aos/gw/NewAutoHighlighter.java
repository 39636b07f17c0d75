/*
 * Highlights an entity while the mouse is over it by setting and clearing its HIGHLIGHT data
 * inside a batch, detaching and reattaching the entity around each change; for a CoordSpace, its
 * link points are highlighted and cleared too.
 */
package aos.gw;

import aos.util.IdentityHashtable;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class NewAutoHighlighter extends MouseAdapter implements GEntityEventHandler {

  GEntity entity;
  static IdentityHashtable registry = new IdentityHashtable();

  public void initialize(GEntity g) {
    // A workspace leaves entity null, so both handlers return at once and the workspace is never
    // highlighted.
    if (g instanceof WorkSpace) return;
    entity = g;
  }

  public void mouseEntered(MouseEvent e) {
    if (entity == null) return;
    if (entity.owner ==  null) return;
    if (entity.workspace == null) return;
    // Entities holding NoHighlight data, or refused by the HIGHLIGHT controller, are not
    // highlighted.
    if (entity.findData("NoHighlight") != null) return;
    entity.markChanged();
    WorkSpace ws = entity.workspace;
    if (!ws.testController("HIGHLIGHT", entity, true)) return;

    GEntity parent = entity.owner;
    ws.beginBatch();
    parent.detachLink(entity);
    entity.setData("HIGHLIGHT", "true");
    parent.attachLink(entity);
    if (entity instanceof CoordSpace ) {
      // Point highlighting needs its own permission; if it is refused, the batch ends without it.
      if (!ws.testController("HIGHLIGHTPOINTS", entity, true)) { ws.endBatch(); return; }

      ((CoordSpace)entity).highlightLinkPoints();
    }

    ws.endBatch();
  } 
 
  public void mouseExited(MouseEvent e) {
    if (entity == null) return;

    if (entity.owner ==  null) return;
    if (entity.workspace == null) return;

    WorkSpace ws = entity.workspace;
    
    GEntity parent = entity.owner;
    ws.beginBatch();
    parent.detachLink(entity);
    // Unlike entering, no controller is asked here, so leaving always removes the highlight.
    entity.setData("HIGHLIGHT", null);
    parent.attachLink(entity);
    if (entity instanceof CoordSpace ) {
      ((CoordSpace)entity).unHighlightAll();
    }
    ws.endBatch();
  }
}
