/*
 * Writes a workspace with OutStream in ascii, binary and xml form, reads it back with
 * WorkSpace.read, and compares the pixels it paints with those of the original. draw builds the
 * canvas, paints twice and returns the pixel array, so equal arrays mean identical drawings. copy
 * performs the write and read through a temporary file, and the shared-object test chains a binary
 * copy into ascii and xml copies.
 */
package aos.gw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import aos.apib.OutStream;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Enumeration;

import org.junit.Test;

/** A workspace written with OutStream and read back draws the same. */
public class WorkSpaceStreamTest {

    /**
     * The canvas is made first so it can be sized; the first paint fits the view to 300 pixels,
     * and only the second paint is compared.
     */
    static int[] draw(WorkSpace ws) {
        ws.getComponent();
        WorkSpaceCanvas canvas = (WorkSpaceCanvas) ws.getCanvas();
        canvas.setSize(300, 300);
        BufferedImage im = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 2; i++) { // the first paint fits the view to the canvas
            Graphics2D g = im.createGraphics();
            g.setClip(0, 0, 300, 300);
            canvas.paint(g);
            g.dispose();
        }
        // Pixels come back row by row, with a scan width of 300.
        return im.getRGB(0, 0, 300, 300, null, 0, 300);
    }

    static GEntity box(WorkSpace ws, double x, double y, String fill) {
        GEntity e = new GEntity();
        e.bounds = new BBox(x, y, 200, 100);
        e.renderer = new DefRenderer("black", fill, 4.0);
        ws.attachLink(e);
        return e;
    }

    /**
     * Two boxes joined by a link whose destination end has a 40 by 40 rectangle arrow, plus a
     * green label centred on the link.
     */
    static WorkSpace sample() {
        WorkSpace ws = new WorkSpace(new BBox(0, 0, 1000, 1000), new BBox(0, 0, 1000, 1000));
        ws.background = "white";
        ws.getComponent();
        GEntity a = box(ws, 100, 100, "blue");
        GEntity b = box(ws, 600, 700, "yellow");
        LinkInfo src = new LinkInfo();
        src.entity = a;
        LinkInfo dst = new LinkInfo();
        dst.entity = b;
        ArrowInfo arrow = new ArrowInfo();
        arrow.bounds = new BBox(0, 0, 10, 10);
        arrow.shape = new RectInfo();
        dst.arrow = arrow;
        dst.arrowSize = new Coord(40, 40);
        GWLink link = ws.createLink(src, dst, null);
        GEntity label = new GEntity();
        label.bounds = new BBox(0, 0, 60, 60);
        label.renderer = new DefRenderer(null, "green", 0);
        link.attach("center", new Coord(0, 0), label, true);
        return ws;
    }

    @Test(timeout = 20000) public void asciiBinaryAndXmlCopiesDrawTheSame() throws Exception {
        WorkSpace ws = sample();
        int[] expected = draw(ws);
        int drawn = 0;
        for (int i = 0; i < expected.length; i++) if ((expected[i] & 0xffffff) != 0xffffff) drawn++;
        // More than a thousand non-white pixels prove the sample really drew something, so equal
        // arrays are not just two blank images.
        assertTrue(drawn > 1000);
        for (String type : new String[] { "ascii", "binary", "xml" }) {
            File f = File.createTempFile("workspace", "." + type);
            f.deleteOnExit();
            // The stream address has the form jacob:type:path, and the type chooses the ascii,
            // binary or xml form.
            OutStream out = OutStream.open("jacob:" + type + ":" + f.getPath());
            out.writeObject(ws);
            out.close();
            WorkSpace copy = WorkSpace.read(f.getPath());
            assertNotNull(type, copy);
            // The copy must hold exactly four children, and its pixels must equal the original's.
            assertEquals(type, 4, copy.children.size());
            assertArrayEquals(type, expected, draw(copy));
        }
    }

    @Test(timeout = 20000) public void aLineReadBackDrawsTheSame() throws Exception {
        WorkSpace ws = new WorkSpace(new BBox(0, 0, 1000, 1000), new BBox(0, 0, 1000, 1000));
        ws.background = "white";
        ws.getComponent();
        GWLine line = new GWLine("red", 8.0);
        line.setCoords(100, 100, 800, 700);
        ws.attachLink(line);
        int[] expected = draw(ws);
        int drawn = 0;
        for (int i = 0; i < expected.length; i++) if ((expected[i] & 0xffffff) != 0xffffff) drawn++;
        assertTrue(drawn > 100);
        assertArrayEquals(expected, draw(copy(ws, "ascii")));
    }

    static WorkSpace copy(WorkSpace ws, String type) throws Exception {
        File f = File.createTempFile("workspace", "." + type);
        f.deleteOnExit();
        OutStream out = OutStream.open("jacob:" + type + ":" + f.getPath());
        out.writeObject(ws);
        out.close();
        return WorkSpace.read(f.getPath());
    }

    /**
     * The nested space's child has the nested space as its owner, so one object is reachable from
     * two places in the stream.
     */
    @Test(timeout = 20000) public void aWorkspaceReadAndWrittenAsAsciiOrXmlKeepsItsSharedObjects() throws Exception {
        WorkSpace ws = sample();
        CoordSpace inner = new CoordSpace(0, 0, 100, 100);
        inner.bounds = new BBox(300, 600, 100, 100);
        ws.attachLink(inner);
        GEntity child = new GEntity();
        child.bounds = new BBox(10, 10, 20, 20);
        inner.attachLink(child); // the child's owner points back at the nested space
        WorkSpace read = copy(ws, "binary");
        // Each form is written from the binary copy, so objects read once are written again.
        for (String type : new String[] { "ascii", "xml" }) {
            WorkSpace copy = copy(read, type);
            int links = 0;
            for (Enumeration en = copy.children.keys(); en.hasMoreElements();) {
                Object o = en.nextElement();
                if (o instanceof GWLink) {
                    links++;
                    // Each link end must be the very object stored as a key in children, not an
                    // equal second instance.
                    assertSame(type, ((GWLink) o).src.entity, copy.children.get(((GWLink) o).src.entity));
                    assertSame(type, ((GWLink) o).dst.entity, copy.children.get(((GWLink) o).dst.entity));
                }
            }
            assertEquals(type, 1, links);
        }
    }
}
