/*
 * Provides a desktop pane that places internal frames, keeps a Window menu listing them, paints an
 * optional centered background image, and accepts drag-and-drop of tree data to open new frames.
 * Drops flow from canDrop and drop into newInternalFrameForNode, which sizes the frame, picks a
 * position with getBestPosition and builds it through newFrame and addFrameAndComponent.
 * getBestPosition splits the free area of the desktop into rectangles with exclude and picks one
 * with findBest, falling back to a cascade whose offset persists between calls. Frame additions
 * and removals here end in computeMenu, and the DesktopManager installed in the constructor also
 * calls it on frame state changes.
 */
package aos.gui;

import aos.swing.dnd.Data;
import aos.swing.dnd.SimpleDnDListener;
import aos.util.PlatformPropertyResources;
import aos.util.Properties;
import aos.util.PropertyResources;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.VetoableChangeListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.InternalFrameListener;

import aos.swing.dnd.DebugDnD;
import aos.swing.dnd.SimpleDnD;

/**
 * This is a version of JDesktopPane that also includes a desktop window
 * behavior and therefore a drag and drop capability.
 *
 */
public class Desktop extends JDesktopPane implements SimpleDnDListener {
    /**
     * Owning main frame; it is passed to DefaultTree.newTree when frames are built for dropped
     * nodes.
     */
    public MainFrame frame;

    /**
     * Supplies the Window menu label and mnemonic; the lookups below pass "Window" and 'W' as
     * default arguments.
     */
    public static PropertyResources i18nResources =
            new PropertyResources("aos/gui/resources/Desktop-i18n");
    public static PlatformPropertyResources platformResources =
            new PlatformPropertyResources("aos/gui/resources/Desktop");

    /**
     * Last cascade position handed out by getBestPosition; it grows by 20 on each fallback and is
     * shared by all calls on this desktop.
     */
    protected Point cascadeOffset = new Point(0, 0);

    protected ImageIcon backgroundIcon = null;
    protected Color backgroundColor = null;

    protected JComponent[] additionalItems = null;

    /**
     * Reports non-opaque so Swing paints what lies behind the pane; paint fills the background
     * itself only when an icon is set.
     */
    public boolean isOpaque() {
        return (false);
    }

    /**
     * When a background icon is set, fills the whole pane with backgroundColor and draws the icon
     * centered before the frames are painted. Example: a 1000x800 pane and a 200x100 icon give
     * x=(1000-200)/2=400 and y=(800-100)/2=350; an icon larger than the pane gets a negative
     * offset and is cut off on both sides.
     */
    public void paint(Graphics g) {
        if (backgroundIcon != null) {
            int w = getWidth();
            int h = getHeight();
            int bgw = backgroundIcon.getIconWidth();
            int bgh = backgroundIcon.getIconHeight();

            int x = (w - bgw) / 2;
            int y = (h - bgh) / 2;

            g.setColor(backgroundColor);

            g.fillRect(0, 0, w, h);

            g.drawImage(backgroundIcon.getImage(), x, y, null, null);
        }
        // Runs after the background is drawn so the internal frames appear over it.
        super.paint(g);
    }


    /**
     * Takes effect at the next paint; nothing here requests a repaint.
     */
    public void setBackground(ImageIcon icon, Color fillColor) {
        backgroundIcon = icon;
        backgroundColor = fillColor;
    }

    /**
     * the windows menu
     */
    private JMenu windowMenu;

    /**
     * icons for the menu
     */
    protected static ImageIcon closedIcon;
    protected static ImageIcon openedIcon;


    /**
     * this is a desktop, you can dnd onto it
     */
    public Desktop(MainFrame f) {
        // Read before the menu is built; when false the Window menu gets no mnemonic.
        boolean showMenuMnemonics =
                platformResources.getBooleanProperty("desktop.menu.showMnemonics",
                        true);

        // Registers the desktop itself as its own drop listener, so canDrop and drop below receive
        // drags onto the desktop.
        SimpleDnD.allowDnD(this,
                this);


        frame = f;
        // Wraps the pane's current desktop manager so frame resizes and state changes go through
        // DesktopManager, which rebuilds the Window menu.
        setDesktopManager(new DesktopManager(this, getDesktopManager()));

        // The menu must exist before computeMenu runs, since computeMenu empties and refills it.
        windowMenu =
                new JMenu(i18nResources.getStringProperty("desktop.menu.windows.label",
                        "Window"));
        if (showMenuMnemonics) {
            windowMenu.setMnemonic(i18nResources.getCharProperty("desktop.menu.windows.mnemonic",
                    'W'));
        }

        computeMenu();
    }


    /**
     * Removes the area of the exclude rectangle from the list of free
     * rectangles r, splitting each covered free rectangle into the
     * pieces around it.  Pieces smaller than w x h are dropped.
     * Returns whether any free space is left.
     */
    public boolean exclude(Vector r, Rectangle exclude, int w, int h) {
        // Only the rectangles present on entry are examined; pieces appended during this call are
        // not split again here, but later calls see them.
        int nRect = r.size();
        // Scratch buffer: one free rectangle yields at most four pieces (left, top, right,
        // bottom).
        Rectangle[] new0 = new Rectangle[4];

        int ex = exclude.x;
        int ey = exclude.y;
        int e2x = exclude.x + exclude.width;
        int e2y = exclude.y + exclude.height;

        int vacant = 0;

        for (int i = 0; i < nRect; i++) {
            Rectangle ri = (Rectangle) r.elementAt(i);

            // Free rectangles too small for the wanted frame are blanked to (-1,-1,0,0) instead of
            // removed, so indexes stay stable; for any positive w a blank fails this size test
            // again on later calls.
            if (ri.width < w || ri.height < h) {
                ri.x = -1;
                ri.y = -1;
                ri.width = 0;
                ri.height = 0;
                continue;
            }

            // A free rectangle the frame does not touch stays whole and counts as vacant.
            if (!exclude.intersects(ri)) {
                vacant++;
                continue;
            }

            int new0n = 0;
            // The left piece spans the free rectangle's full height up to the frame's left edge,
            // and the top piece then starts at that edge. Example: free (0,0,800,600), frame
            // (100,100,200,200), w=h=50 give left (0,0,100,600) and top (100,0,700,100).
            if (ri.x < ex) {
                int t1x = ri.x;
                int t1y = ri.y;
                int t1w = ex - ri.x;
                int t1h = ri.height;
                if (t1w >= w && t1h >= h) {
                    new0[new0n++] = new Rectangle(t1x, t1y, t1w, t1h);
                }
                if (ri.y < ey) {
                    int t2x = ex;
                    int t2y = ri.y;
                    int t2w = ri.width - (ex - ri.x);
                    int t2h = ey - ri.y;

                    if (t2w >= w && t2h >= h) {
                        new0[new0n++] = new Rectangle(t2x, t2y, t2w, t2h);
                    }
                }
            } else if (ri.y < ey) {
                int t2x = ri.x;
                int t2y = ri.y;
                int t2w = ri.width;
                int t2h = ey - ri.y;
                if (t2w >= w && t2h >= h) {
                    new0[new0n++] = new Rectangle(t2x, t2y, t2w, t2h);
                }
            }

            // The right piece starts at the frame's right edge and top and runs to the free
            // rectangle's bottom; in the example it is (300,100,500,500), and the bottom piece,
            // limited to the frame's width, is (100,300,200,300).
            if (ri.x + ri.width > e2x) {
                int t3x = e2x;
                int t3y = ey;
                int t3w = ri.x + ri.width - e2x;
                int t3h = ri.y + ri.height - ey;
                if (t3w >= w && t3h >= h) {
                    new0[new0n++] = new Rectangle(t3x, t3y, t3w, t3h);
                }

                if (ri.y + ri.height > e2y) {
                    int t4x = ex;
                    int t4y = e2y;
                    int t4w = exclude.width;
                    int t4h = ri.y + ri.height - e2y;
                    if (t4w >= w && t4h >= h) {
                        new0[new0n++] = new Rectangle(t4x, t4y, t4w, t4h);
                    }
                }
            } else if (ri.y + ri.height > e2y) {
                int t4x = ex;
                int t4y = e2y;
                int t4w = ri.x + ri.width - ex;
                int t4h = ri.y + ri.height - e2y;
                if (t4w >= w && t4h >= h) {
                    new0[new0n++] = new Rectangle(t4x, t4y, t4w, t4h);
                }
            }
            // The frame covers the whole rectangle, or every piece is smaller than w x h, so the
            // rectangle is blanked.
            if (new0n == 0) {
                ri.x = -1;
                ri.y = -1;
                ri.width = 0;
                ri.height = 0;
            } else {
                // The first piece overwrites the existing Rectangle in place and the rest are
                // appended, so the caller's Vector holds the split; in the example all four pieces
                // are kept and vacant grows by 4.
                vacant += new0n;
                ri.x = new0[0].x;
                ri.y = new0[0].y;
                ri.width = new0[0].width;
                ri.height = new0[0].height;
                for (int k = 1; k < new0n; k++) {
                    r.addElement(new0[k]);
                }
            }
        }
        dump(r);
        // True when at least one usable rectangle remains after this exclusion.
        return (vacant > 0);
    }


    public void dump(Vector r) {
        int nRect = r.size();
        for (int j = 0; j < nRect; j++) {
            Rectangle dj = (Rectangle) r.elementAt(j);
        }
    }


    /**
     * Picks a free rectangle able to hold rect's size and writes its corner into rect.x and
     * rect.y, or -1,-1 when none fits. The first fitting rectangle is taken, and a later one
     * replaces it only if both its x and its y are strictly smaller.
     */
    public void findBest(Vector r, Rectangle rect) {
        int nRect = r.size();
        // find the closest to the origin,origin
        Rectangle closest = null;

        for (int i = 0; i < nRect; i++) {
            Rectangle temp = (Rectangle) r.elementAt(i);
            if (temp.width < rect.width || temp.height < rect.height) {
                continue;
            }
            if (closest == null) {
                closest = temp;
                continue;
            }
            if (closest.x > temp.x && closest.y > temp.y) {
                closest = temp;
            }
        }
        if (closest == null) {
            rect.x = -1;
            rect.y = -1;
            return;
        }
        rect.x = closest.x;
        rect.y = closest.y;
    }

    /**
     * getBestPosition finds the best place on the desktop to put
     * a frame of the indicated size.
     */
    public Point getBestPosition(int w, int h) {
        return (getBestPosition(w, h, null));
    }

    /**
     * Frames at PALETTE_LAYER or above, and the excluded frame, are not treated as obstacles;
     * every other frame is cut out of the free area.
     */
    public Point getBestPosition(int w, int h, JInternalFrame exclude) {
        int deskW = getWidth();
        int deskH = getHeight();

        // Negative sizes are percentages of the desktop: w=-26 on a desktop 1000 pixels wide gives
        // 260.
        if (w < 0) {
            w = -w * deskW / 100;
        }
        if (h < 0) {
            h = -h * deskH / 100;
        }

        Vector r = new Vector();
        Rectangle big = new Rectangle(0, 0, deskW, deskH);
        Rectangle exTarget = new Rectangle(0, 0, 0, 0);

        int i = 0;
        JInternalFrame[] a = getAllFrames();

        r.addElement(big);
        for (i = 0; i < a.length; i++) {
            if (a[i] == exclude) {
                continue;
            }
            if (a[i].getLayer() >= JLayeredPane.PALETTE_LAYER) {
                continue;
            }
            // Stops as soon as no usable free space remains; i then stays below a.length and the
            // cascade fallback is used.
            if (!exclude(r, a[i].getBounds(exTarget), w, h)) {
                break;
            }
        }
        // The free-space search runs only after a full pass over the frames; exTarget is reused
        // with its size replaced by the wanted one.
        if (i >= a.length) {
            exTarget.width = w;
            exTarget.height = h;
            findBest(r, exTarget);
            if (exTarget.x >= 0 && exTarget.y >= 0) {
                return (new Point(exTarget.x, exTarget.y));
            }
        }

        // Fallback cascade: each call moves 20 pixels right and down, and when the frame would run
        // past the right or bottom edge the offset restarts at (250,0). Example: on an 800x600
        // desktop with a 300x200 frame the offsets go (20,20), (40,40) and so on, until the call
        // that would reach (420,420) restarts at (250,0).
        cascadeOffset.x += 20;
        cascadeOffset.y += 20;
        if (cascadeOffset.x + w > deskW || cascadeOffset.y + h > deskH) {
            cascadeOffset.x = 250;
            cascadeOffset.y = 0;
        }

        return (new Point(cascadeOffset.x, cascadeOffset.y));
    }


    /**
     * Checks in order: a drop with external false is logged and accepted; null data is refused;
     * DraggableToDesktop data decides for itself; otherwise only TreeAutoDrop data whose source is
     * a DefaultNode is accepted.
     */
    public boolean canDrop(Data data, boolean external) {
        if (!external) {
            System.err.println("Unimplemented External DnD: " + data.data + " " + data.src);
            return (true);
        }
        if (data.data == null) {
            return (false);
        }

        if (data.data instanceof DraggableToDesktop) {
            return (((DraggableToDesktop) data.data)
                    .canDropOnDesktop(data, external, this));
        }

        if (data.src == null) {
            return (false);
        }

        if (data.src instanceof DefaultNode && data.data instanceof TreeAutoDrop) {
            return (true);
        }

        return (false);
    }


    /**
     * Refuses drops of several items in every case.
     */
    public boolean canHandleMultiDrop(Data data, boolean external) {
        return (false);
    }


    /**
     * Follows the same order as canDrop: a drop with external false is only logged,
     * DraggableToDesktop data places itself, and TreeAutoDrop data from a DefaultNode opens a tree
     * frame at the drop point through defaultDrop.
     */
    public void drop(Data data, boolean external) {
        if (!external) {
            System.err.println("External DnD onto Desktop " + data);
            return;
        }

        if (data.data == null) {
            return;
        }

        if (data.data instanceof DraggableToDesktop) {
            ((DraggableToDesktop) data.data).dropOnDesktop(data, external, this);

            // Shifts the drop point 25 pixels right and down after use, so a later frame placed
            // from the same Data object does not sit exactly on this one.
            data.x += 25;
            data.y += 25;
            return;
        }

        if (data.src == null) {
            return;
        }

        if (data.src instanceof DefaultNode && data.data instanceof TreeAutoDrop) {
            defaultDrop(data);
            data.x += 25;
            data.y += 25;
        }
    }


    /**
     * Opens a tree frame at the Data's drop coordinates; data.src must be a DefaultNode, as drop
     * checks, or the cast fails.
     */
    public InternalFrame defaultDrop(Data data) {
        return (newInternalFrameForNode(data.x, data.y,
                data.data,
                (DefaultNode) data.src));
    }


    /**
     * Passing -1,-1 makes the next overload compute the position with getBestPosition.
     */
    public InternalFrame newInternalFrameForNode(
            Object completeObject,
            DefaultNode node) {
        return (newInternalFrameForNode(-1, -1, completeObject, node));
    }


    public InternalFrame newInternalFrameForNode(
            int x, int y,
            Object completeObject,
            DefaultNode node) {

        // The default size is given as negative percentages, 26% of the desktop width and 36% of
        // its height; a 1000x800 desktop gives 260x288. The values stay negative here and are
        // converted by getBestPosition and newFrame.
        int width =
                Properties.getIntProperty(MainFrame.application +
                        "MainFrame.Tree.w",
                        -26);
        int height =
                Properties.getIntProperty(MainFrame.application +
                        "MainFrame.Tree.h",
                        -36);

        if ((x == -1) && (y == -1)) {   // unavailable, compute the position
            Point location = getBestPosition(width, height);
            x = (int) location.getX();
            y = (int) location.getY();
        }

        return (newInternalFrameForNode(x, y, width, height, completeObject, node));
    }


    public InternalFrame newInternalFrameForNode(
            int x, int y,
            int width, int height,
            Object completeObject,
            DefaultNode node) {
        // String concatenation yields the node's string form as the title, and "null" for a null
        // node.
        String title = "" + node;
        DefaultTree tree =
                DefaultTree.newTree(frame, completeObject, node);

        TreePanel treePanel = new TreePanel(tree);

        // Frame is closable, resizable and iconifiable but not maximizable, sits on layer 5, and
        // gets the tree's labeller as its label source.
        InternalFrame iframe =
                newFrame(title,
                        x, y, width, height,
                        true, true, false, true,
                        treePanel, 5,
                        tree.labeller);

        iframe.setContents(node);

        // The panel is given its frame only once the frame exists.
        treePanel.setInternalFrame(iframe);

        return (iframe);
    }


    /**
     * The desktop never acts as a drag source: canDrag always answers false and getData returns
     * null.
     */
    public boolean canDrag(
            int who,
            Object dragObject,
            Component c,
            int x, int y) {
        return (false);
    }


    public Object getData(
            int who,
            Object dragObject,
            Component c) {
        return (null);
    }


    /**
     * Rebuilds the Window menu after each removal so a removed frame drops out of it.
     */
    public void remove(Component c) {
        super.remove(c);
        computeMenu();
    }


    /**
     * Same as the full overload but with no label source.
     */
    public InternalFrame newFrame(String title,
                                  int x, int y,
                                  int w, int h,
                                  boolean close, boolean resize, boolean maximize,
                                  boolean iconify, Component component,
                                  int layer) {
        return (newFrame(title, x, y, w, h, close, resize, maximize, iconify,
                component, layer, null));
    }


    /**
     * Creates a frame without sizing it or adding it to the desktop; the caller must add it, for
     * example through addFrameAndComponent.
     */
    public InternalFrame newFrame(String title,
                                  boolean close, boolean resize, boolean maximize,
                                  boolean iconify,
                                  HasObservableLabel obj) {
        InternalFrame inf =
                new InternalFrame(title, close, resize, maximize, iconify, obj);

        initDnD(inf);

        return (inf);
    }


    /**
     * isForm selects the NoTab frame variant; otherwise it behaves like the overload above.
     */
    public InternalFrame newFrame(String title,
                                  boolean close, boolean resize, boolean maximize,
                                  boolean iconify,
                                  boolean isForm,
                                  HasObservableLabel obj) {
        InternalFrame inf;
        inf = null;
        if (isForm) {
            inf = new InternalFrame.NoTab(title, close, resize, maximize, iconify, obj);
        } else {
            inf = new InternalFrame(title, close, resize, maximize, iconify, obj);
        }

        initDnD(inf);

        return (inf);
    }


    /**
     * Attaches debug drag-and-drop listeners to the frame and to its glass pane; each newFrame
     * overload that creates a frame calls it.
     */
    public void initDnD(InternalFrame inf) {
        SimpleDnD.allowDnD(inf,
                new DebugDnD("JInternalFrame " + inf));
        SimpleDnD.allowDnD(inf.getGlassPane(),
                new DebugDnD("GLASSPANE " + inf.getGlassPane().hashCode()));
    }

    /**
     * Negative x, y, w and h are percentages of the desktop bounds, and the result is clamped to
     * fit. With a component, the frame is filled, added on the given layer and shown; without one
     * it is only created and sized.
     */
    public InternalFrame newFrame(String title,
                                  int x, int y,
                                  int w, int h,
                                  boolean close, boolean resize, boolean maximize,
                                  boolean iconify, Component component, int layer,
                                  HasObservableLabel obj) {

        InternalFrame inf =
                new InternalFrame(title, close, resize, maximize, iconify, obj);


        Rectangle r = this.getBounds();

        // negative values are percentages of the desktop size
        if (x < 0) {
            x = -x * r.width / 100;
        }
        if (y < 0) {
            y = -y * r.height / 100;
        }
        if (w < 0) {
            w = -w * r.width / 100;
        }
        if (h < 0) {
            h = -h * r.height / 100;
        }

        // Shifts the frame left to fit, and if it is wider than the desktop pins it at 0 and
        // shrinks it to the desktop width. Example: width 800, x=700, w=200 gives x=600; with
        // w=900, x becomes -100, then x=0 and w=800.
        if (x < 0) {
            x = 0;
        }
        if (x + w > r.width) {
            x = r.width - w;
        }
        if (x < 0) {
            x = 0;
            w = r.width;
        }
        // Same clamping vertically.
        if (y < 0) {
            y = 0;
        }
        if (y + h > r.height) {
            y = r.height - h;
        }
        if (y < 0) {
            y = 0;
            h = r.height;
        }

        inf.setBounds(x, y, w, h);

        if (component != null) {
            addFrameAndComponent(inf, x, y, w, h, component, layer);
        }

        initDnD(inf);

        return (inf);
    }


    /**
     * Needs a non-null frame and component, otherwise it logs and returns. The frame is added on
     * its layer and shown, then sized (w=0 and h=0 mean pack to preferred size) and placed (x=-1
     * and y=-1 mean compute a position), brought to front and listed in the Window menu.
     */
    public void addFrameAndComponent(JInternalFrame inf,
                                     int x, int y,
                                     int w, int h,
                                     Component component, int layer) {
        if (inf == null) {
            System.err.println("Desktop.addFrameAndComponent: frame=null");
            return;
        }
        if (component == null) {
            System.err.println("Desktop.addFrameAndComponent: component=null");
            return;
        }
        // A component that listens for frame events or vetoable changes is registered on its frame
        // automatically.
        if (component instanceof InternalFrameListener) {
            InternalFrameListener temp = (InternalFrameListener) component;
            inf.addInternalFrameListener(temp);
        }
        if (component instanceof VetoableChangeListener) {
            VetoableChangeListener temp = (VetoableChangeListener) component;
            inf.addVetoableChangeListener(temp);
        }

        inf.getContentPane().add(component);

        // The Integer constraint puts the frame in that JLayeredPane layer.
        add(inf, new Integer(layer));

        {

            inf.setVisible(true);

            if ((w == 0) && (h == 0)) {
                inf.pack();
            } else {
                inf.setSize(w, h);
            }
            if ((x == -1) && (y == -1)) {   // unavailable, compute the position
                // Positioned after sizing so the real frame size is used, and the frame itself is
                // left out of the obstacles.
                Point location = getBestPosition(inf.getWidth(), inf.getHeight(), inf);
                inf.setLocation((int) location.getX(),
                        (int) location.getY());
            } else {
                inf.setLocation(x, y);
            }
        }

        inf.moveToFront();

        computeMenu();
    }


    /**
     * icons for the menu
     * set up in the static initializer
     */
    static String appName = MainFrame.application;

    static {
        // Static initializers run in textual order, so appName is set before these lookups build
        // keys such as appName + "Desktop.ClosedIcon"; the second argument is the image resource
        // path.
        closedIcon =
                IconCache.findIcon(appName +
                        "Desktop.ClosedIcon",
                        "aos/gui/images/closed.gif");
        openedIcon =
                IconCache.findIcon(appName +
                        "Desktop.OpenedIcon",
                        "aos/gui/images/opened.gif");
    }


    public JMenu getMenu() {
        return (windowMenu);
    }


    /**
     * Rebuilds the menu from scratch: one item per visible frame in getAllFrames order, with the
     * closed icon for iconified frames and the opened icon otherwise, each with a CntrFrame action
     * for its frame. additionalItems follow, after a separator only when frame items come before
     * them.
     */
    public void computeMenu() {
        if (windowMenu.getItemCount() > 0) {
            windowMenu.removeAll();
        }

        JInternalFrame[] a = getAllFrames();

        for (int i = 0; i < a.length; i++) {
            JInternalFrame f = a[i];
            if (!f.isVisible()) {
                continue;
            }

            ImageIcon icon = (f.isIcon() ? closedIcon : openedIcon);
            JMenuItem temp = new JMenuItem(f.getTitle(), icon);
            temp.addActionListener(new CntrFrame(f));

            windowMenu.add(temp);
        }

        if (additionalItems != null) {
            if (windowMenu.getItemCount() != 0) {
                windowMenu.addSeparator();
            }
            for (int i = 0; i < additionalItems.length; i++) {
                windowMenu.add(additionalItems[i]);
            }
        }
    }


    public JComponent[] getAdditionalItems() {
        return additionalItems;
    }


    /**
     * Replacing the extra items rebuilds the menu at once; null removes them.
     */
    public void setAdditionalItems(JComponent[] additionalItems) {
        this.additionalItems = additionalItems;
        computeMenu();
    }


}
