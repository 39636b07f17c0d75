package aos.swing.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;

/**
 * Exports the pages of a Printable as one image, the pages one below the other, each the size of
 * the page format's paper: to an image file or to the clipboard.
 */
public class Exporter {
	/** The destination that puts the image on the system clipboard. */
	public static final String CLIPBOARD = "clipboard";

	/**
	 * Exports the pages. A null destination asks for the file (offering the first name with
	 * ".png"); any other destination but "clipboard" is the file's path, its suffix giving the
	 * image format (png when it names none). Returns false when nothing was exported.
	 */
	public static boolean export(Printable printable, PageFormat format, String destination,
			Component parent, String[] names) {
		BufferedImage image;
		try {
			image = render(printable, format);
		} catch (PrinterException e) {
			System.err.println("Export failed: " + e.getMessage());
			return false;
		}
		if (image == null) return false;
		if (CLIPBOARD.equals(destination)) {
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new ImageSelection(image), null);
			return true;
		}
		File file;
		if (destination == null) {
			JFileChooser chooser = new JFileChooser();
			if (names != null && names.length > 0) chooser.setSelectedFile(new File(names[0] + ".png"));
			if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION) return false;
			file = chooser.getSelectedFile();
		} else {
			file = new File(destination);
		}
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		String type = dot < 0 ? "png" : name.substring(dot + 1).toLowerCase();
		try {
			if (!ImageIO.write(image, type, file)) {
				System.err.println("Export failed: no image writer for " + type);
				return false;
			}
		} catch (IOException e) {
			System.err.println("Export failed: " + e.getMessage());
			return false;
		}
		return true;
	}

	/** Draws every page the Printable has onto one image; null when it has none. */
	public static BufferedImage render(Printable printable, PageFormat format) throws PrinterException {
		int width = (int) Math.ceil(format.getWidth());
		int height = (int) Math.ceil(format.getHeight());
		List pages = new ArrayList();
		for (int i = 0;; i++) {
			BufferedImage page = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = page.createGraphics();
			g.setColor(Color.white);
			g.fillRect(0, 0, width, height);
			int result = printable.print(g, format, i);
			g.dispose();
			if (result != Printable.PAGE_EXISTS) break;
			pages.add(page);
		}
		if (pages.isEmpty()) return null;
		BufferedImage image = new BufferedImage(width, height * pages.size(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		for (int i = 0; i < pages.size(); i++) g.drawImage((Image) pages.get(i), 0, i * height, null);
		g.dispose();
		return image;
	}

	/** An image on the clipboard. */
	static class ImageSelection implements Transferable {
		private final Image image;

		ImageSelection(Image image) {
			this.image = image;
		}

		public DataFlavor[] getTransferDataFlavors() {
			return new DataFlavor[] {DataFlavor.imageFlavor};
		}

		public boolean isDataFlavorSupported(DataFlavor flavor) {
			return DataFlavor.imageFlavor.equals(flavor);
		}

		public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
			if (!isDataFlavorSupported(flavor)) throw new UnsupportedFlavorException(flavor);
			return image;
		}
	}
}
