/*
 * Swing component that shows a WorkSpace, which is registered as its focus, mouse, motion and key
 * listener and as its drag-and-drop handler. paint either copies from an off-screen buffer or
 * fills the background and lets the workspace draw. When the component's size differs from the
 * recorded canvasSize, paint records the new size and calls resetView, which refits the view box,
 * rebuilds the buffer and asks the workspace to repaint. paint and refresh lock the canvas, while
 * fitting locks the workspace.
 */
package aos.gw;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

import aos.swing.dnd.SimpleDnD;

public class WorkSpaceCanvas extends JComponent {

   WorkSpace workSpace;

   /**
    * Size that the buffer and view were last fitted to; currentSize is refilled by getSize on each
    * paint.
    */
   Dimension canvasSize = new Dimension(10,10);
   Dimension currentSize = new Dimension(10,10);


   /**
    * Pixels per paper unit, set by fitToBounds.
    */
   public double scale;
   public double zoomOffset = 0;
   /** the largest scale the view may zoom to; 0 for no limit */
   public double maxScale = 0;


   static final Color palette[] = {
      Color.white,
      Color.lightGray,
      Color.gray,
      Color.darkGray,
      Color.black,
      Color.red,
      Color.pink,
      Color.orange,
      Color.yellow,
      Color.green,
      Color.magenta,
      Color.cyan,
      Color.blue
   };

   protected int colorIndex = 0;


   public WorkSpaceCanvas(WorkSpace ws)
   {
      // Field initialisers have already run, so backgroundColor is still null here and the
      // workspace's colour string is always used when present.
      if (backgroundColor == null && ws.background != null)
         backgroundColor = GW.parseColor(ws.background);
      
      SimpleDnD.allowDnD(this,ws);
      // Passes a Color, so this is the inherited overload rather than the String one below and
      // does not refresh.
      setBackground(backgroundColor);
      addFocusListener(ws);
      addMouseListener(ws);
      addMouseMotionListener(ws);
      addKeyListener(ws);
      setRequestFocusEnabled(true);

      workSpace = ws;
   }



   public void repaintBox(BBox box)
   {
      // The casts truncate fractions toward zero; for example, x 3.7 becomes 3.
      repaintRegion((int)box.x,
		    (int)box.y,
		    (int)box.w,
		    (int)box.h);
   }


   public void repaintRegion(int x,int y,int wd,int ht)
   {
      // negative values are clamped to zero
      if (x < 0)
	 x = 0;
      if (y < 0)
	 y = 0;
      if (wd < 0)
	 wd = 0;
      if (ht < 0)
	 ht = 0;
      repaint(x,y,wd,ht);
   }

   // for debugging
   public void debugRepaint(int x,int y,int wd,int ht)
   {
      System.err.println("RP:"+x+":"+y+":"+wd+":"+ht);
      super.repaint(x,y,wd,ht);
   }


   protected boolean useBuffer = false;
   BufferedImage buffer = null;
   Color backgroundColor = null;

   private void createBuffer()
   {
      // Sized to canvasSize. Without a background colour it keeps the image's initial black
      // pixels.
      buffer = new BufferedImage(canvasSize.width,
				 canvasSize.height,
				 BufferedImage.TYPE_INT_RGB);

      Graphics2D gr = (Graphics2D)buffer.getGraphics();      
      if (backgroundColor != null) {
	 gr.setColor(backgroundColor);
	 gr.fillRect(0,0,canvasSize.width,canvasSize.height);
	 gr.setColor(Color.black);
      }
   }


   public void setBackground(String anId)
   {
      // A null id keeps the current colour but still refreshes.
      if (useBuffer && buffer == null)
	 createBuffer();

      if (anId != null)
	 backgroundColor = GW.parseColor(anId);
      refresh();
   }




   public Graphics2D getDrawGraphics()
   {
      // Without buffering the component's own graphics are used; when these are null, for example
      // before the component is shown, drawing falls back to the buffer.
      if (!useBuffer) {
	 Graphics2D gr = (Graphics2D)getGraphics();
	 if (gr != null)
	    return gr;
      }
      if (buffer == null)
	 createBuffer();
      if (buffer == null)
	 return null;
      return (Graphics2D)buffer.getGraphics();
   }



   public void setCanvasSize(Dimension d)
   {
      // Only records the size; a mismatch with the real size makes the next paint call resetView.
      canvasSize.width = d.width;
      canvasSize.height = d.height;
   }


   public synchronized void paint(Graphics g0)
   {
      Graphics2D g = (Graphics2D)g0;

      try {

	 Rectangle r = g.getClipBounds();

	 getSize(currentSize);

	 g.getTransform();

	 // On the first paint, or after a resize, nothing is drawn here; resetView asks the workspace
	 // to repaint afterwards.
	 if (buffer == null || 
	     canvasSize.width != currentSize.width ||
	     canvasSize.height != currentSize.height) {
	    canvasSize.width = currentSize.width;
	    canvasSize.height = currentSize.height;
	    resetView();
	    return;
	 }


	 if (useBuffer) {
	    // Copies the clip rectangle one to one from the buffer to the same place on screen.
	    g.drawImage(buffer,
			r.x,
			r.y,
			r.x+r.width,
			r.y+r.height,
			r.x,
			r.y,
			r.x+r.width,
			r.y+r.height,null);
	 }
	 else {
	    g0.setColor(backgroundColor);
	    g0.fillRect(r.x,r.y,r.width,r.height);
	    g0.setColor(Color.black);

	    workSpace.paint(g);
	 }
      }
      finally {
	 // Runs even if drawing throws. Each paint with a positive count takes one off and schedules
	 // another, so a count of N gives N further paints.
	 if (workSpace.eventCount > 0) {
	    workSpace.eventCount--;
	    System.err.println("Repaints remaining="+workSpace.eventCount);
	    repaint();
	 }
      }

   }


   /** keeps the view that was scrolled inside the paper, at the same scale */
   public void viewChanged()
   {
      fitToBounds(false);
   }


   public void resetView()
   {
      // Holding the workspace keeps the view box and buffer from changing while other threads lock
      // it.
      synchronized(workSpace) {
	 fitView();
	 createBuffer();
	 workSpace.repaintCanvas();
      }
   }


   int resizeCount = 0;

   /**
    * Only the first call recomputes the scale; later resizes keep it and refit only the view box.
    */
   public void fitView()
   {
      // true forces conversion to fit, other than that
      // keep the existing scale.

      fitToBounds(resizeCount++ < 1);
   }


   /**
    * Asks Swing to repaint the whole canvas; the workspace draws in paint. Takes no lock, so a
    * thread that holds the workspace may call it while paint holds the canvas.
    */
   public void requestRepaint()
   {
      repaintRegion(0,0,canvasSize.width,canvasSize.height);
   }


   public synchronized void refresh()
   {
      Graphics2D g = getDrawGraphics();
      // Without buffering, or without graphics, this only schedules a repaint; otherwise the
      // workspace draws into the buffer, which paint then copies.
      if (!useBuffer || g == null)
         repaintRegion(0,0,canvasSize.width,canvasSize.height);
      else {
	 if (backgroundColor != null) {
	    g.setColor(backgroundColor);
	    g.fillRect(0,0,canvasSize.width,canvasSize.height);
	    g.setColor(Color.black);
	 }
	 workSpace.paint(g);
	 Graphics2D scrgr = (Graphics2D)getGraphics();

	 repaintRegion(0,0,canvasSize.width,canvasSize.height);

      }

   }



   public void fitToBounds(boolean recalcScale)
   {
      synchronized(workSpace) {
	 BBox box = workSpace.view;
	 BBox paperBox = workSpace.coordinates;


	 // Candidate scales for each axis. Example: a canvas of 800x600 and a view of 400x200 give 2
	 // and 3, and the smaller one, 2, makes the whole view width fit.
	 double totalWidth = ((double)canvasSize.width/(double)box.w);
	 double totalHeight = ((double)canvasSize.height/(double)box.h);


	 if (recalcScale) {
	    if (totalWidth < totalHeight)
	       scale = totalWidth;
	    else
	       scale = totalHeight;
	 }


	 // Visible height (tw) and width (wd) in paper units at the chosen scale.
	 double tw = (double)canvasSize.height/scale;
	 double wd = (double)canvasSize.width/scale;

	 // If the visible area is larger than the paper on both axes, the scale is raised to fit the
	 // paper. Example: a canvas of 800x600 with a 100x100 paper at scale 2 shows 400x300; choosing
	 // width gives scale 8, so 100x75 is shown.
	 if (wd > paperBox.w && tw > paperBox.h) {
	    // fits now
	    if (totalWidth < totalHeight) {
	       scale = (double)canvasSize.width/paperBox.w;
	    }
	    else {
	       scale = (double)canvasSize.height/paperBox.h;
	    }

	    tw = canvasSize.height/scale;
	    wd = canvasSize.width/scale;
	 }

 	 // keep the view box inside the paper box
	 if (box.x + wd > paperBox.x + paperBox.w) {
	    // try to fit
	    box.x = paperBox.x + paperBox.w - wd;
	 }
 	 if (box.x < paperBox.x)
 	    box.x = paperBox.x;
 	 if (box.y + tw > paperBox.y + paperBox.h) {
	    // try to fit
	    box.y = paperBox.y + paperBox.h - tw;
 	 }
 	 if (box.y < paperBox.y)
 	    box.y = paperBox.y;

	 // The view box becomes the visible area, and the scroll bars are then updated to match it.
	 box.h = tw;
	 box.w = wd;	 

	 workSpace.updateScrollBars();
      }
   }
   
}
