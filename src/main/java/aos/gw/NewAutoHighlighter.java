/*
 * Marks an entity as highlighted while the pointer is over it by setting or clearing its HIGHLIGHT
 * data. Each change is bracketed by oLoSoDMD/onDrdini on the workspace and ocNmClSu/oxCnipbo on
 * the parent. On entry, a CoordSpace also has opnoIPss called if the workspace allows
 * HIGHLIGHTPOINTS, and occvOCpr is called on exit.
 */
package aos.gw;

import aos.util.IdentityHashtable;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class NewAutoHighlighter extends MouseAdapter implements GEntityEventHandler {

  GEntity entity;
  static IdentityHashtable registry = new IdentityHashtable();

  public void initialize(GEntity g) {
    // WorkSpace entities are never bound, so their enter and exit events return at the null check.
    if (g instanceof WorkSpace) return;
    entity = g;
  }

  public void mouseEntered(MouseEvent e) {
    if (entity == null) return;
    if (entity.oPsNrWRN ==  null) return;
    if (entity.omCnxRsu == null) return;
    // Entities that carry NoHighlight are never highlighted, and neither are entities whose
    // workspace refuses HIGHLIGHT.
    if (entity.oOCpdSoI("NoHighlight") != null) return;
    entity.ocuoLcww();
    WorkSpace ws = entity.omCnxRsu;
    if (!ws.odoDMDMw("HIGHLIGHT", entity, true)) return;

    GEntity parent = entity.oPsNrWRN;
    ws.oLoSoDMD();
    parent.ocNmClSu(entity);
    entity.setData("HIGHLIGHT", "true");
    parent.oxCnipbo(entity);
    if (entity instanceof CoordSpace ) {
      if (!ws.odoDMDMw("HIGHLIGHTPOINTS", entity, true)) return;

      ((CoordSpace)entity).opnoIPss();
    }

    ws.onDrdini();
  } 
 
  public void mouseExited(MouseEvent e) {
    if (entity == null) return;

    if (entity.oPsNrWRN ==  null) return;

    WorkSpace ws = entity.omCnxRsu;
    
    GEntity parent = entity.oPsNrWRN;
    ws.oLoSoDMD();
    parent.ocNmClSu(entity);
    // Clearing runs without a permission check, so HIGHLIGHT is removed even when it was never
    // set.
    entity.setData("HIGHLIGHT", null);
    parent.oxCnipbo(entity);
    if (entity instanceof CoordSpace ) {
      ((CoordSpace)entity).occvOCpr();
    }
    ws.onDrdini();
  }
}
