/*
 * Drives a workspace headlessly through its canvas and its mouse handlers, and checks the pixels,
 * hits, selection and data that result. Every test starts from one 1000 by 1000 workspace whose
 * 400 by 400 canvas has been painted once, so a screen pixel spans 2.5 coordinate units. Entities
 * carry handlers named in their event data, such as Mover, Selector, LinkCreator and
 * NewAutoHighlighter, and a Controller set on the workspace can veto their actions by name.
 * Synthetic MouseEvents are passed straight to the workspace's handler methods, with no window
 * involved.
 */
package aos.gw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import aos.swing.dnd.Data;
import aos.swing.dnd.SimpleDnDListener;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.Observable;
import java.util.Observer;

import org.junit.Before;
import org.junit.Test;

/** The workspace as a component: rendering, mouse handlers named in the data, and printing. */
public class WorkSpaceComponentTest {

    WorkSpace ws;
    WorkSpaceCanvas canvas;

    /**
     * Fresh state for each test: both boxes given to the constructor cover 0..1000, and the canvas
     * is sized before the paint so that the view fits 400 pixels.
     */
    @Before public void setUp() {
        ws = new WorkSpace(new BBox(0, 0, 1000, 1000), new BBox(0, 0, 1000, 1000));
        ws.background = "white";
        ws.getComponent();
        canvas = (WorkSpaceCanvas) ws.getCanvas();
        canvas.setSize(400, 400);
        paint(); // the first paint fits the view to the canvas
    }

    /**
     * Paints the canvas into a new white-free RGB image, so any pixel not painted stays black and
     * a painted background shows white; the explicit clip covers the whole image.
     */
    BufferedImage paint() {
        BufferedImage im = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = im.createGraphics();
        g.setClip(0, 0, 400, 400);
        canvas.paint(g);
        g.dispose();
        return im;
    }

    /**
     * The alpha byte is masked off so results compare against plain 0xRRGGBB constants.
     */
    static int rgb(BufferedImage im, Point p) {
        return im.getRGB(p.x, p.y) & 0xffffff;
    }

    /** true if a pixel next to p is drawn (a thin antialiased line) */
    static boolean drawn(BufferedImage im, Point p) {
        // Scans the 3 by 3 block around p, so a one-pixel line that antialiasing shifts by a pixel
        // still counts; p must be at least one pixel from the image edge.
        for (int dx = -1; dx <= 1; dx++)
            for (int dy = -1; dy <= 1; dy++)
                if ((im.getRGB(p.x + dx, p.y + dy) & 0xffffff) != 0xffffff) return true;
        return false;
    }

    /**
     * A point at the horizontal centre and one fifth of the way down the box; for a box at
     * (100,100) of size 100 it is coordinate (150,120), screen (60,48).
     */
    Point inside(GEntity e) {
        return ws.coordToScreen(e.bounds.x + e.bounds.w / 2, e.bounds.y + e.bounds.h / 5);
    }

    /**
     * Each box is 100 by 100 with a 2-unit black outline and is attached at once, so it is drawn
     * and hit-tested from the next paint on.
     */
    GEntity box(double x, double y, String fill) {
        GEntity e = new GEntity();
        e.bounds = new BBox(x, y, 100, 100);
        e.renderer = new DefRenderer("black", fill, 2.0);
        ws.attachLink(e);
        return e;
    }

    Point centre(GEntity e) {
        return ws.coordToScreen(e.bounds.x + e.bounds.w / 2, e.bounds.y + e.bounds.h / 2);
    }

    /**
     * Events come from the canvas with a click count of one and no popup trigger; modifiers carry
     * the Shift or Ctrl masks for the selection tests.
     */
    MouseEvent mouse(int id, Point p, int modifiers) {
        return new MouseEvent(canvas, id, System.currentTimeMillis(), modifiers, p.x, p.y, 1, false);
    }

    /**
     * Press, a single drag step, then release at the target, which is the minimal sequence that
     * lets a press handler see a move and then finish it.
     */
    void drag(Point from, Point to) {
        ws.mousePressed(mouse(MouseEvent.MOUSE_PRESSED, from, 0));
        ws.mouseDragged(mouse(MouseEvent.MOUSE_DRAGGED, to, 0));
        ws.mouseReleased(mouse(MouseEvent.MOUSE_RELEASED, to, 0));
    }

    /**
     * A link end that names only its entity; every other field keeps its default.
     */
    LinkInfo end(GEntity e) {
        LinkInfo li = new LinkInfo();
        li.entity = e;
        return li;
    }

    /**
     * Box a is filled blue until its SELECTED data is true, when the conditional turns its fill
     * red.
     */
    @Test(timeout = 10000) public void drawsEntitiesLinksAndLabelsWithConditionalFill() {
        GEntity a = box(100, 100, "blue");
        GEntity b = box(700, 100, "blue");
        FillInfo red = new FillInfo();
        red.color = "red";
        Conditional selected = new Conditional();
        selected.tag = "SELECTED";
        selected.value = "true";
        selected.result = red;
        ((DefRenderer) a.renderer).condFill = new Conditional[] { selected };
        GWLink link = ws.createLink(end(a), end(b), null);
        GEntity label = new GEntity();
        label.bounds = new BBox(0, 0, 40, 40);
        label.renderer = new DefRenderer(null, "green", 0);
        // The label is centred on the link's middle; the link runs from x 200 to 700 at y 150, so
        // its midpoint is 450 and the 40-wide label starts at 430.
        link.attach("center", new Coord(0, 0), label, true);

        BufferedImage im = paint();
        assertEquals(0x0000ff, rgb(im, inside(a)));
        assertEquals(GW.parseColor("green").getRGB() & 0xffffff, rgb(im, ws.coordToScreen(label.bounds.x + 20, label.bounds.y + 8)));
        assertEquals(430.0, label.bounds.x, 1.0);
        // Coordinate (300,150) lies on the link between the two boxes, away from both fills.
        assertTrue(drawn(im, ws.coordToScreen(300, 150)));

        // Selecting a marks it SELECTED, and the next paint picks the red fill.
        ws.setSelection(a);
        assertEquals(0xff0000, rgb(paint(), inside(a)));
    }

    /**
     * The Mover handler is named in the data for MOUSEPRESSED, and the MOVED listener records the
     * bounds from before the move.
     */
    @Test(timeout = 10000) public void moverDragsAnEntityUnlessTheControllerVetoes() {
        GEntity a = box(100, 100, "blue");
        a.addEvent("MOUSEPRESSED", "aos.gw.Mover", 0);
        final BBox[] moved = new BBox[1];
        ws.addEvent("MOVED", new MovedListener() {
            public void moved(GEntity entity, BBox orig) { moved[0] = orig; }
        }, 0);
        Point p = centre(a);
        // A drag of 40 by 20 pixels is 100 by 50 units at 2.5 units a pixel, so the box goes from
        // (100,100) to (200,150).
        drag(p, new Point(p.x + 40, p.y + 20));
        assertEquals(200.0, a.bounds.x, 1.0);
        assertEquals(150.0, a.bounds.y, 1.0);
        assertNotNull(moved[0]);
        assertEquals(100.0, moved[0].x, 0.0);

        // The controller refuses only MOVE, so the second drag must leave x at 200.
        ws.setController(new Controller() {
            public boolean test(String action, GEntity other) { return !action.equals("MOVE"); }
        });
        p = centre(a);
        drag(p, new Point(p.x + 40, p.y));
        assertEquals(200.0, a.bounds.x, 1.0);
    }

    /**
     * A plain click selects only a, Shift adds b for two, Ctrl toggles a off, and a later plain
     * click leaves a as the sole selection.
     */
    @Test(timeout = 10000) public void selectorSelectsWithShiftAndControl() {
        GEntity a = box(100, 100, "blue");
        GEntity b = box(400, 100, "blue");
        a.addEvent("MOUSECLICKED", "aos.gw.Selector", 0);
        b.addEvent("MOUSECLICKED", "aos.gw.Selector", 0);
        ws.mouseClicked(mouse(MouseEvent.MOUSE_CLICKED, centre(a), 0));
        assertTrue(ws.isSelected(a));
        ws.mouseClicked(mouse(MouseEvent.MOUSE_CLICKED, centre(b), InputEvent.SHIFT_DOWN_MASK));
        assertEquals(2, ws.getSelectionCount());
        ws.mouseClicked(mouse(MouseEvent.MOUSE_CLICKED, centre(a), InputEvent.CTRL_DOWN_MASK));
        assertFalse(ws.isSelected(a));
        assertTrue(ws.isSelected(b));
        ws.mouseClicked(mouse(MouseEvent.MOUSE_CLICKED, centre(a), 0));
        assertEquals(1, ws.getSelectionCount());
    }

    /**
     * Dragging from a starts a link, which ends on b because the creator refuses only the source
     * itself as an end.
     */
    @Test(timeout = 10000) public void linkCreatorAndLinkMoverReachTheirListeners() {
        final GEntity a = box(100, 100, "blue");
        final GEntity b = box(700, 100, "blue");
        final GEntity c = box(400, 700, "blue");
        final GWLink[] made = new GWLink[1];
        LinkCreateListener creator = new LinkCreateListener() {
            public boolean canLinkEnd(GEntity src, GEntity e) { return e != src; }
            public void createLink(GEntity src, GEntity dest) { made[0] = ws.createLink(end(src), end(dest), null); }
        };
        a.addEvent("MOUSEPRESSED", "aos.gw.LinkCreator", 0);
        a.addEvent("ENDLINKON:CREATELINK", creator, 0);
        b.addEvent("ENDLINKON:CREATELINK", creator, 0);
        drag(centre(a), centre(b));
        assertNotNull(made[0]);
        assertTrue(made[0].dst.entity == b);

        final GEntity[] target = new GEntity[1];
        LinkMoveListener mover = new LinkMoveListener() {
            public boolean canMoveLink(GWLink l, boolean dst, GEntity e) { return e == c; }
            public void moveLink(GWLink l, boolean dst, GEntity e) { target[0] = e; }
        };
        made[0].addEvent("MOUSEPRESSED", "aos.gw.LinkMover", 0);
        c.addEvent("MOVELINKTO:MOVELINK", mover, 0);
        // The paint lays out the new link, so its bounds and x2, y2 give the destination end's
        // position used as the drag start.
        paint();
        Point end = ws.coordToScreen(made[0].bounds.x + made[0].x2, made[0].bounds.y + made[0].y2);
        drag(end, centre(c));
        // The mover accepts only c, so reaching the listener with c shows the end was dropped onto
        // c.
        assertTrue(target[0] == c);
    }

    @Test(timeout = 10000) public void autoHighlighterHighlightsOnHoverWithControllerConsent() {
        GEntity a = box(100, 100, "blue");
        a.addEvent("MOUSEENTER:MOUSEEXIT", "aos.gw.NewAutoHighlighter", 0);
        ws.mouseMoved(mouse(MouseEvent.MOUSE_MOVED, centre(a), 0));
        assertEquals("true", a.getData("HIGHLIGHT"));
        // Screen (390,390) is coordinate (975,975), outside a, so the exit clears HIGHLIGHT.
        ws.mouseMoved(mouse(MouseEvent.MOUSE_MOVED, new Point(390, 390), 0));
        assertNull(a.getData("HIGHLIGHT"));

        // With HIGHLIGHT refused the hover must leave no data on a.
        ws.setController(new Controller() {
            public boolean test(String action, GEntity other) { return !action.equals("HIGHLIGHT"); }
        });
        ws.mouseMoved(mouse(MouseEvent.MOUSE_MOVED, centre(a), 0));
        assertNull(a.getData("HIGHLIGHT"));
    }

    /**
     * The controller refuses HIGHLIGHTPOINTS only, so the hover still highlights the space itself;
     * batchingChanges must be false afterwards, showing the highlighter closed any batch it
     * opened.
     */
    @Test(timeout = 10000) public void autoHighlighterEndsItsBatchAndLeavesEntitiesOutsideTheView() {
        CoordSpace cs = new CoordSpace(0, 0, 100, 100);
        cs.bounds = new BBox(100, 100, 100, 100);
        cs.renderer = new DefRenderer("black", "blue", 2.0);
        cs.addEvent("MOUSEENTER:MOUSEEXIT", "aos.gw.NewAutoHighlighter", 0);
        GEntity inner = new GEntity();
        inner.bounds = new BBox(10, 10, 20, 20);
        cs.attachLink(inner);     // added before its space has a view, so it keeps none
        ws.attachLink(cs);
        ws.setController(new Controller() {
            public boolean test(String action, GEntity other) { return !action.equals("HIGHLIGHTPOINTS"); }
        });
        ws.mouseMoved(mouse(MouseEvent.MOUSE_MOVED, centre(cs), 0));
        assertEquals("true", cs.getData("HIGHLIGHT"));
        assertFalse(ws.batchingChanges);
        // A highlighter run directly on inner, which has no workspace, must exit without giving it
        // one.
        NewAutoHighlighter h = new NewAutoHighlighter();
        h.initialize(inner);
        h.mouseExited(null);
        assertNull(inner.workspace);
    }

    /**
     * Handlers match when their targets are equal strings; execute does nothing, so only queue
     * order is observed.
     */
    static class Move extends ActionHandler {
        final String target;
        Move(String target) { this.target = target; }
        boolean matches(ActionHandler that) { return ((Move) that).target.equals(target); }
        void execute() { }
    }

    /**
     * Both actions target a, so the later one replaces the first even though the first is the last
     * item waiting.
     */
    @Test(timeout = 10000) public void aQueuedActionIsSupersededByALaterOneEvenWhenItIsLast() {
        ActionQueue queue = new ActionQueue(0);
        Move first = new Move("a"), later = new Move("a");
        queue.submit(first);
        queue.submit(later);
        assertSame(later, queue.take());
    }

    /**
     * The exporter prints onto a 600 by 800 page; over a hundred pure blue pixels show the box's
     * fill reached the page.
     */
    @Test(timeout = 10000) public void exporterPrintsTheDrawnEntities() throws Exception {
        box(100, 100, "blue");
        BufferedImage page = new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = page.createGraphics();
        PageFormat pf = new PageFormat();
        assertTrue(ws.createExporter().hasPage(0));
        assertEquals(Printable.PAGE_EXISTS, ws.createExporter().print(g, pf, 0));
        int blue = 0;
        for (int x = 0; x < 600; x++)
            for (int y = 0; y < 800; y++)
                if ((page.getRGB(x, y) & 0xffffff) == 0x0000ff) blue++;
        assertTrue(blue > 100);
    }

    /**
     * Before zooming, coordinate (500,250) times 0.4 gives screen (200,100).
     */
    @Test(timeout = 10000) public void coordinateConversionFollowsTheZoom() {
        Point p = ws.coordToScreen(500, 250);
        assertEquals(200, p.x);
        assertEquals(100, p.y);
        // Setting half of ZOOM_RANGE on the slider takes effect on the slider's mouse release, and
        // the paint applies it; the view then spans 500 units over 400 pixels.
        ws.getZoomSlider().setValue(WorkSpace.ZOOM_RANGE / 2);
        ws.mouseReleased(new MouseEvent(ws.getZoomSlider(), MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false));
        paint();
        assertEquals(500.0, ws.view.w, 1.0);
        p = ws.coordToScreen(500, 250);
        Coord c = ws.screenToCoord(p.x, p.y);
        assertEquals(500.0, c.x, 3.0);
        assertEquals(250.0, c.y, 3.0);
        // At 500 units over 400 pixels one pixel is 1.25 units, so two pixels are 2.5 units and
        // 2.5 times 0.8 gives 2.
        assertEquals(2.0, ws.toCoordDistance(2) * 0.8, 0.01);

        // Half of the horizontal scroll range moves the view's left edge to 500, so screen x 0
        // maps back to coordinate 500.
        ws.getScrollBar(javax.swing.JScrollBar.HORIZONTAL).setValue(WorkSpace.ZOOM_RANGE / 2);
        paint();
        assertEquals(500.0, ws.view.x, 1.0);
        c = ws.screenToCoord(0, 0);
        assertEquals(500.0, c.x, 3.0);
    }

    /**
     * a spans 100..200 and b 150..250, so (175,175) hits both while (600,600) hits only the
     * workspace itself.
     */
    @Test(timeout = 10000) public void hitsAreTheEntitiesUnderThePoint() {
        GEntity a = box(100, 100, "blue");
        GEntity b = box(150, 150, "blue");
        assertTrue(ws.getHits(centre(a).x, centre(a).y).get(a) != null);
        Point both = ws.coordToScreen(175, 175);
        assertTrue(ws.getHits(both.x, both.y).get(a) != null);
        assertTrue(ws.getHits(both.x, both.y).get(b) != null);
        Point none = ws.coordToScreen(600, 600);
        assertNull(ws.getHits(none.x, none.y).get(a));
        assertTrue(ws.getHits(none.x, none.y).get(ws) != null);

        GEntity c = box(700, 700, "blue");
        GWLink link = ws.createLink(end(b), end(c), null);
        // The paint lays out the link from b's centre (200,200) to c's centre (750,750), so
        // (450,450) is on it and a point 20 pixels up and right is off it.
        paint();
        Point on = ws.coordToScreen(450, 450);
        assertTrue(ws.getHits(on.x, on.y).get(link) != null);
        assertNull(ws.getHits(on.x + 20, on.y - 20).get(link));
    }

    @Test(timeout = 10000) public void linkAndLabelFollowAMovedEntity() {
        GEntity a = box(100, 100, "blue");
        GEntity b = box(700, 100, "blue");
        GWLink link = ws.createLink(end(a), end(b), null);
        GEntity label = new GEntity();
        label.bounds = new BBox(0, 0, 40, 40);
        link.attach("center", new Coord(0, 0), label, true);
        paint();
        // The box is detached before its bounds change and attached again after, so the workspace
        // sees the new position.
        ws.detachLink(b);
        b.bounds.y = 500;
        ws.attachLink(b);
        BufferedImage im = paint();
        // a's centre is at y 150 and b's at 550 after the move, so the link's midpoint is near 350
        // and the label's top near 330, above 250.
        assertEquals(link.bounds.y + (link.y1 + link.y2) / 2, label.bounds.y + 20, 1.0);
        assertTrue(label.bounds.y > 250);
        // A point a quarter of the way along the link must be drawn, showing the line follows the
        // new end.
        assertTrue(drawn(im, ws.coordToScreen(link.bounds.x + link.x1 + (link.x2 - link.x1) / 4, link.bounds.y + link.y1 + (link.y2 - link.y1) / 4)));
    }

    /**
     * The listener accepts only data equal to "tool"; the drop point is taken from the data's x
     * and y on the canvas.
     */
    @Test(timeout = 10000) public void dropsGoToTheEntityUnderThePoint() {
        GEntity a = box(100, 100, "blue");
        final Data[] dropped = new Data[1];
        a.addEvent("DND", new SimpleDnDListener() {
            public boolean canDrag(int action, Object o, Component c, int x, int y) { return false; }
            public Object getData(int action, Object o, Component c) { return null; }
            public boolean canDrop(Data d, boolean local) { return "tool".equals(d.data); }
            public boolean canHandleMultiDrop(Data d, boolean local) { return false; }
            public void drop(Data d, boolean local) { dropped[0] = d; }
        }, 0);
        Data d = new Data();
        d.data = "tool";
        d.dstComponent = canvas;
        Point p = centre(a);
        d.x = p.x;
        d.y = p.y;
        assertTrue(ws.canDrop(d, true));
        ws.drop(d, true);
        assertSame(a, dropped[0].dst);
        // At (600,600) no entity lies under the point, so the drop is refused.
        Point none = ws.coordToScreen(600, 600);
        d.x = none.x;
        d.y = none.y;
        assertFalse(ws.canDrop(d, true));
    }

    /**
     * updateBounds with no view gives the space a width of 200 from its own coordinates.
     */
    @Test(timeout = 10000) public void entitiesWithoutAViewOrBoundsAreLaidOutOrSkipped() {
        CoordSpace cs = new CoordSpace(0, 0, 200, 100);
        cs.updateBounds(null);
        assertEquals(200.0, cs.bounds.w, 0.0);
        LinkPoint lp = new LinkPoint();
        lp.isPer = true;
        lp.owner = cs;
        // A proportional point at half of 200 lies at 100, and its bounds are centred there, so x
        // is 100 minus half its width.
        lp.pos = new Coord(0.5, 0.5);
        lp.bounds = new BBox(0, 0, 0, 0);
        lp.updateBounds(null);
        assertEquals(100 - lp.width / 2, lp.bounds.x, 0.0);
        EllipseInfo ellipse = new EllipseInfo();
        // A negative width for the ellipse, and a negative x for the arc, must both yield no
        // shape.
        ellipse.bbox = new BBox(0, 0, -1, 10);
        assertNull(ellipse.getShape(new GEntity()));
        ArcInfo arc = new ArcInfo();
        arc.bbox = new BBox(-10, 0, 10, 10);
        assertNull(arc.getShape(new GEntity()));
    }

    /**
     * setChanged is needed because Observable notifies only after a change is marked.
     */
    static class Source extends Observable {
        void fire(Object arg) { setChanged(); notifyObservers(arg); }
    }

    @Test(timeout = 10000) public void anObservedChangeReachesTheObserverUntilObservingStops() {
        GEntity a = box(100, 100, "blue");
        Source source = new Source();
        final Object[] seen = new Object[1];
        Observer observer = new Observer() {
            public void update(Observable o, Object arg) { seen[0] = arg; }
        };
        // Observing delivers the notified argument to the observer, and stopping removes the event
        // that observing added, leaving none.
        a.observe(source, observer);
        source.fire("moved");
        assertEquals("moved", seen[0]);
        a.stopObserving(source, observer);
        assertEquals(0, a.events.length);
    }

    /**
     * The screen box is copied first, because the later calls may return the same object.
     */
    @Test(timeout = 10000) public void redrawingLeavesTheCachedScreenBoxAsItIs() {
        GEntity a = box(100, 100, "blue");
        BBox before = new BBox(a.getScreenBounds());
        a.redrawSelf();
        a.redrawSelf();
        assertEquals(before.w, a.getScreenBounds().w, 0.0);
        assertEquals(before.x, a.getScreenBounds().x, 0.0);
    }
}
