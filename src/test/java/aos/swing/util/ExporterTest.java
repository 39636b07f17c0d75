/*
 * Tests that Exporter renders each page of a Printable and stacks the pages vertically into one
 * image, written either to a file whose suffix picks the image format or to the system clipboard.
 * A shared two-page Printable and a helper that builds a margin-free page format of a given size
 * drive all three tests.
 */
package aos.swing.util;

import org.junit.Test;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.*;

/**
 * Export of printed pages as one image: to a file in the format its suffix names, or to the
 * clipboard (needs a display).
 */
public class ExporterTest {
  /** Two pages; the second has a black square in its top left corner. */
  static final Printable TWO_PAGES = new Printable() {
    public int print(Graphics g, PageFormat f, int page) {
      // Page indexes start at 0, so pages 0 and 1 exist and index 2 ends the export.
      if (page > 1) return NO_SUCH_PAGE;
      if (page == 1) {
        g.setColor(Color.black);
        g.fillRect(0, 0, 10, 10);
      }
      return PAGE_EXISTS;
    }
  };

  /**
   * The imageable area covers the whole paper, so the expected image is w wide and, for two pages,
   * 2h tall.
   */
  static PageFormat format(int w, int h) {
    Paper paper = new Paper();
    paper.setSize(w, h);
    paper.setImageableArea(0, 0, w, h);
    PageFormat f = new PageFormat();
    f.setPaper(paper);
    return f;
  }

  @Test(timeout = 10000)
  public void pagesGoOneBelowTheOtherIntoTheFile() throws Exception {
    File file = File.createTempFile("export", ".png");
    file.deleteOnExit();
    assertTrue(Exporter.export(TWO_PAGES, format(60, 40), file.getPath(), null, new String[] {"body"}));
    BufferedImage image = ImageIO.read(file);
    assertEquals(60, image.getWidth());
    assertEquals(80, image.getHeight());
    // Pixel (5,5) lies on blank page 0 and reads white; (5,45) is 5 rows into page 1, which starts
    // at y=40, so it falls inside its 10 by 10 black square.
    assertEquals(0xffffff, image.getRGB(5, 5) & 0xffffff);
    assertEquals(0, image.getRGB(5, 45) & 0xffffff);
  }

  @Test(timeout = 10000)
  public void aFormatWithNoWriterExportsNothing() throws Exception {
    File file = new File(System.getProperty("java.io.tmpdir"), "export-test.nosuchformat");
    assertFalse(Exporter.export(TWO_PAGES, format(60, 40), file.getPath(), null, null));
  }

  @Test(timeout = 10000)
  public void theClipboardGetsTheImage() throws Exception {
    assertTrue(Exporter.export(TWO_PAGES, format(30, 20), Exporter.CLIPBOARD, null, null));
    Image image = (Image) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.imageFlavor);
    assertEquals(30, image.getWidth(null));
    // Two stacked pages of height 20 give 40.
    assertEquals(40, image.getHeight(null));
  }
}
