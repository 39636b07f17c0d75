/*
 * Follows the mouse over the target entity's space by placing small square marker entities, with
 * red 4-wide line settings, from a pool of 100 reusable entities, one per move or drag event, and
 * removes them all when the pointer leaves. Nothing happens until initialize() sets a target that
 * is not a WorkSpace; that same call builds the pool.
 */
package aos.gw;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

public class RectPlacer extends MouseAdapter
    implements GEntityEventHandler, MouseMotionListener {

    GEntity target;
    GEntity[] pool;

    public void mouseMoved(MouseEvent e) { place(e); }
    public void mouseDragged(MouseEvent e) { place(e); }

    public void mouseEntered(MouseEvent e) { }

    public void mouseExited(MouseEvent e) {
	if (this.target == null) return;
	for (int i = 0; i < pool.length; i++) {
	    if (pool[i].space != null) {
		pool[i].space.removeEntity(pool[i]);
	    }
	}
    }

    public void mouseClicked(MouseEvent e) {
	if (this.target == null) return;
    }

    int index = 0;

    private void place(MouseEvent e) {
	if (this.target == null) return;
	if (this.target.space == null) return;
	double PIXEL = this.target.space.pixelSize(3);
	// Markers are reused round-robin, so the 101st event takes pool[0] again; it is removed from
	// its current space before being re-added.
	int best_one = index % pool.length;
	index += 1;
	if (pool[best_one].space != null) {
	    pool[best_one].space.removeEntity(pool[best_one]);
	}
	Coord pos = this.target.space.toModel(e.getX(), e.getY());
	this.target.space.setPosition(pos.x, pos.y);
	BBox bbox = pool[best_one].bbox;
	pool[best_one].handleWidth = 4.0;
	// The marker becomes a square of side 2*PIXEL centred on the pointer's model position.
	bbox.x = pos.x - PIXEL;
	bbox.y = pos.y - PIXEL;
	bbox.width = PIXEL + PIXEL;
	bbox.height = PIXEL + PIXEL;
	this.target.space.addEntity(pool[best_one]);
    }

    private void createPool() {
	pool = new GEntity[100];
	for (int i = 0; i < pool.length; i++) {
	    GEntity entity = new GEntity();
	    entity.bbox = new BBox(0.0, 0.0, 0.0, 0.0);
	    owNboDrd data = new owNboDrd();
	    entity.data = data;
	    data.shape = new RectInfo();
	    LineInfo line = new LineInfo();
	    data.lineInfo = line;
	    line.width = 4.0F;
	    line.color = "red";
	    pool[i] = entity;
	}
    }

    public void initialize(GEntity entity) {
	if (entity instanceof WorkSpace) return;
	this.target = entity;
	this.createPool();
    }
}
