package aos.swing.util;

import aos.gw.BBox;
import aos.gw.WorkSpace;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.AttributedString;
import java.util.Vector;

/**
 * Printing help: the page format in use, a printer job, and a page made of text lines
 * (wrapped to the page width) followed by a workspace drawn below them.
 */
public class PrintUtils {
   /** The page format chosen for printing; null until someone sets it. */
   public static PageFormat currentPageFormat = null;

   protected double pageWidth, pageHeight, marginX, marginY;

   /** The queued lines: a TextLayout and its indent each. */
   protected Vector lines = new Vector();
   protected Vector indents = new Vector();

   /** The printer job of this printing context, made on first use. */
   protected PrinterJob printerJob = null;

   public PrinterJob getPrinterJob() {
      if (printerJob == null)
         printerJob = PrinterJob.getPrinterJob();
      return printerJob;
   }

   /**
    * Prints the pages of printable in the format given on this context's printer job, after the
    * print dialog when asked for. False when the dialog is cancelled or printing fails.
    */
   public boolean print(Printable printable, boolean showDialog, PageFormat format) {
      PrinterJob job = getPrinterJob();
      job.setPrintable(printable, format);
      if (showDialog && !job.printDialog())
         return false;
      try {
         job.print();
         return true;
      } catch (PrinterException e) {
         System.err.println("Printing failed: " + e.getMessage());
         return false;
      }
   }

   /** The size of the page and the margins kept free on each side. */
   public void setPageBounds(double width, double height, double marginX, double marginY) {
      pageWidth = width;
      pageHeight = height;
      this.marginX = marginX;
      this.marginY = marginY;
   }

   public void clearText() {
      lines.removeAllElements();
      indents.removeAllElements();
   }

   public void addSingleLine(FontRenderContext frc, String text, Font font) {
      addLine(new TextLayout(text.length() == 0 ? " " : text, font, frc), 0);
   }

   public void addBlankLine(FontRenderContext frc, Font font) {
      addSingleLine(frc, " ", font);
   }

   public void addMultipleLine(FontRenderContext frc, String text, Font font) {
      addMultipleLine(frc, text, font, 0);
   }

   /** Queues text, wrapped at spaces to the page width less the indent, one line a paragraph at least. */
   public void addMultipleLine(FontRenderContext frc, String text, Font font, int indent) {
      float width = (float) (pageWidth - 2 * marginX - indent);
      String[] paragraphs = text.split("\n", -1);
      for (int i = 0; i < paragraphs.length; i++) {
         if (paragraphs[i].length() == 0 || width <= 0) {
            addSingleLine(frc, paragraphs[i], font);
            continue;
         }
         AttributedString as = new AttributedString(paragraphs[i]);
         as.addAttribute(TextAttribute.FONT, font);
         LineBreakMeasurer lbm = new LineBreakMeasurer(as.getIterator(), frc);
         while (lbm.getPosition() < paragraphs[i].length())
            addLine(lbm.nextLayout(width), indent);
      }
   }

   protected void addLine(TextLayout layout, int indent) {
      lines.addElement(layout);
      indents.addElement(Integer.valueOf(indent));
   }

   /** Draws the queued lines from the top margin down and returns the position below the last. */
   public double printAllLines(Graphics2D g) {
      double y = marginY;
      for (int i = 0; i < lines.size(); i++) {
         TextLayout layout = (TextLayout) lines.elementAt(i);
         y += layout.getAscent();
         layout.draw(g, (float) (marginX + ((Integer) indents.elementAt(i)).intValue()), (float) y);
         y += layout.getDescent() + layout.getLeading();
      }
      return y;
   }

   /**
    * Draws the entities of ws in the page area top below the top margin and xOffset right of
    * the left margin: scaled to fill the area, or at one point a unit; clipped to the area and
    * framed on request.
    */
   public void printWorkSpace(Graphics2D g, WorkSpace ws, double top, int xOffset,
                              boolean scaleToFit, boolean bordered, boolean clipped) {
      double x = marginX + xOffset;
      double y = marginY + top;
      double w = pageWidth - marginX - x;
      double h = pageHeight - marginY - y;
      if (w <= 0 || h <= 0)
         return;
      Graphics2D gg = (Graphics2D) g.create();
      gg.translate(x, y);
      if (clipped)
         gg.clip(new Rectangle2D.Double(0, 0, w, h));
      ws.setGraphics(gg, new Dimension((int) w, (int) h));
      BBox box = ws.computeBounds(gg);
      if (box.hasArea()) {
         if (!scaleToFit)
            box = new BBox(box.x, box.y, w, h);
         ws.setView(box);
         ws.paintTo(gg);
      }
      gg.dispose();
      if (bordered)
         g.draw(new Rectangle2D.Double(x, y, w, h));
   }
}
