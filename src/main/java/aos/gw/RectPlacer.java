/*
 * Mouse handler that, once initialized with a non-WorkSpace entity, moves that entity's owner to
 * the pointer and attaches a small red-framed square marker there on every move or drag. Markers
 * come from a pool of 100 entities reused in rotation, so at most 100 are attached at once, and
 * leaving the component detaches all of them.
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
	    if (pool[i].owner != null) {
		pool[i].owner.detachLink(pool[i]);
	    }
	}
    }

    public void mouseClicked(MouseEvent e) {
	if (this.target == null) return;
    }

    int index = 0;

    private void place(MouseEvent e) {
	if (this.target == null) return;
	if (this.target.owner == null) return;
	// PIXEL is the coordinate length of 3 screen pixels, so each marker is a 6-pixel square
	// centred on the pointer.
	double PIXEL = this.target.owner.toCoordDistance(3);
	// The rotating index makes the 101st call reuse pool[0], which is detached from its old owner
	// before being placed again.
	int best_one = index % pool.length;
	index += 1;
	if (pool[best_one].owner != null) {
	    pool[best_one].owner.detachLink(pool[best_one]);
	}
	Coord pos = this.target.owner.screenToCoord(e.getX(), e.getY());
	this.target.owner.setPosition(pos.x, pos.y);
	BBox bbox = pool[best_one].bounds;
	pool[best_one].frameWidth = 4.0;
	bbox.x = pos.x - PIXEL;
	bbox.y = pos.y - PIXEL;
	bbox.w = PIXEL + PIXEL;
	bbox.h = PIXEL + PIXEL;
	this.target.owner.attachLink(pool[best_one]);
    }

    private void createPool() {
	pool = new GEntity[100];
	for (int i = 0; i < pool.length; i++) {
	    GEntity entity = new GEntity();
	    entity.bounds = new BBox(0.0, 0.0, 0.0, 0.0);
	    DefRenderer data = new DefRenderer();
	    entity.renderer = data;
	    data.shapeGenerator = new RectInfo();
	    LineInfo line = new LineInfo();
	    data.strokeGenerator = line;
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
