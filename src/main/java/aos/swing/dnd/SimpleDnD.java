package aos.swing.dnd;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseEvent;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Drag and drop between components of this program, on Swing's own drag and drop
 * (java.awt.dnd). A component registered with allowDnD(component, listener) becomes a drag
 * source and a drop target served by the listener. A tree registered with a null listener
 * hands each drag and drop to the listener registered for the node under the pointer
 * (allowDnD(node, listener)). Drops from other programs reach the listeners with the
 * transferred object (a String or a file list) as data, no source, and local false.
 */
public class SimpleDnD {
   static final int ACTIONS = DnDConstants.ACTION_COPY_OR_MOVE | DnDConstants.ACTION_LINK;

   /** Listeners by component or tree node; a tree registered with null maps to NO_LISTENER. */
   static final Map listeners = new WeakHashMap();
   static final Object NO_LISTENER = new Object();

   /** Drags whose gesture began at or before this time (ms) do not start. */
   static long vetoTime = 0;

   /** The drag running in this program, and the context that shows its cursor. */
   static Data current = null;
   static DragSourceContext currentContext = null;

   static final DataFlavor LOCAL_FLAVOR = localFlavor();

   private static DataFlavor localFlavor() {
      try {
         return new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=" + Data.class.getName());
      } catch (ClassNotFoundException e) {
         throw new IllegalStateException(e.toString());
      }
   }

   /**
    * Lets target (a component, or a tree node shown by a tree registered with a null
    * listener) take part in drag and drop, served by listener. Registering again only
    * replaces the listener.
    */
   public static void allowDnD(Object target, SimpleDnDListener listener) {
      boolean known;
      synchronized (listeners) {
         known = listeners.containsKey(target);
         listeners.put(target, listener == null ? NO_LISTENER : listener);
      }
      if (known || !(target instanceof Component) || GraphicsEnvironment.isHeadless())
         return;
      Component c = (Component) target;
      DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(c, ACTIONS, new Source(c));
      new DropTarget(c, ACTIONS, new Target(c), true);
   }

   /** Refuses the drags whose gesture began at or before time (ms), e.g. a mouse release. */
   public static void setVetoDnD(long time) {
      vetoTime = time;
   }

   static SimpleDnDListener listenerFor(Object o) {
      Object l;
      synchronized (listeners) {
         l = listeners.get(o);
      }
      return (l instanceof SimpleDnDListener) ? (SimpleDnDListener) l : null;
   }

   /** The tree node at x,y when c is a tree that hands on to its nodes, else c itself. */
   static Object objectAt(Component c, int x, int y) {
      if (listenerFor(c) == null && c instanceof JTree) {
         TreePath path = ((JTree) c).getPathForLocation(x, y);
         return path == null ? null : path.getLastPathComponent();
      }
      return c;
   }

   /** The Data that a drag or drop event carries: the local one, or one made of foreign data. */
   static Data dataOf(Transferable t, boolean fetch) {
      try {
         if (t.isDataFlavorSupported(LOCAL_FLAVOR))
            return (Data) t.getTransferData(LOCAL_FLAVOR);
         Data d = new Data();
         DataFlavor[] flavors = t.getTransferDataFlavors();
         if (fetch && flavors.length > 0) {
            DataFlavor f = t.isDataFlavorSupported(DataFlavor.javaFileListFlavor)
               ? DataFlavor.javaFileListFlavor
               : t.isDataFlavorSupported(DataFlavor.stringFlavor) ? DataFlavor.stringFlavor : flavors[0];
            d.data = t.getTransferData(f);
         }
         return d;
      } catch (UnsupportedFlavorException e) {
         return null;
      } catch (java.io.IOException e) {
         return null;
      }
   }

   /** Starts drags from one component. */
   static class Source extends DragSourceAdapter implements DragGestureListener {
      Component component;

      Source(Component c) {
         component = c;
      }

      public void dragGestureRecognized(DragGestureEvent dge) {
         if (dge.getTriggerEvent().getWhen() <= vetoTime)
            return;
         Point p = dge.getDragOrigin();
         Object src = objectAt(component, p.x, p.y);
         SimpleDnDListener l = listenerFor(src);
         int action = dge.getDragAction();
         if (l == null || !l.canDrag(action, src, component, p.x, p.y))
            return;
         Data d = new Data();
         d.src = src;
         d.action = action;
         d.data = l.getData(action, src, component);
         current = d;
         try {
            dge.startDrag(null, new Transfer(d), this);
         } catch (java.awt.dnd.InvalidDnDOperationException e) {
            current = null;
         }
      }

      public void dragEnter(DragSourceDragEvent dsde) {
         currentContext = dsde.getDragSourceContext();
      }

      public void dragDropEnd(DragSourceDropEvent dsde) {
         current = null;
         currentContext = null;
      }
   }

   /** What a local drag transfers: the Data itself, and its data as text for other programs. */
   static class Transfer implements Transferable {
      Data data;

      Transfer(Data d) {
         data = d;
      }

      public DataFlavor[] getTransferDataFlavors() {
         return new DataFlavor[] { LOCAL_FLAVOR, DataFlavor.stringFlavor };
      }

      public boolean isDataFlavorSupported(DataFlavor f) {
         return LOCAL_FLAVOR.equals(f) || DataFlavor.stringFlavor.equals(f);
      }

      public Object getTransferData(DataFlavor f) throws UnsupportedFlavorException {
         if (LOCAL_FLAVOR.equals(f))
            return data;
         if (DataFlavor.stringFlavor.equals(f))
            return String.valueOf(data.data);
         throw new UnsupportedFlavorException(f);
      }
   }

   /** Takes drops on one component. */
   static class Target implements DropTargetListener {
      Component component;

      Target(Component c) {
         component = c;
      }

      /** Fills d in for the pointer at p and returns the listener there, or null. */
      SimpleDnDListener aim(Data d, Point p, int action) {
         d.x = p.x;
         d.y = p.y;
         d.action = action;
         d.dstComponent = component;
         d.dst = objectAt(component, p.x, p.y);
         return listenerFor(d.dst);
      }

      void tell(int id, Point p) {
         SimpleDnDListener l = listenerFor(component);
         if (l instanceof DragOverClient) {
            MouseEvent me = new MouseEvent(component, id, System.currentTimeMillis(), 0, p.x, p.y, 0, false);
            if (id == MouseEvent.MOUSE_ENTERED) ((DragOverClient) l).dragEnter(me);
            else if (id == MouseEvent.MOUSE_EXITED) ((DragOverClient) l).dragExit(me);
            else ((DragOverClient) l).dragOver(me);
         }
      }

      void over(DropTargetDragEvent dtde) {
         boolean local = dtde.isDataFlavorSupported(LOCAL_FLAVOR);
         Data d = local ? current : dataOf(dtde.getTransferable(), false);
         if (d == null) {
            dtde.rejectDrag();
            return;
         }
         SimpleDnDListener l = aim(d, dtde.getLocation(), dtde.getDropAction());
         if (l != null && l.canDrop(d, local)) {
            dtde.acceptDrag(dtde.getDropAction());
            if (l instanceof DataDnDChooseCursor && currentContext != null) {
               Cursor c = ((DataDnDChooseCursor) l).chooseCursor(d.action, d, local);
               if (c != null) currentContext.setCursor(c);
            }
         } else {
            dtde.rejectDrag();
         }
      }

      public void dragEnter(DropTargetDragEvent dtde) {
         tell(MouseEvent.MOUSE_ENTERED, dtde.getLocation());
         over(dtde);
      }

      public void dragOver(DropTargetDragEvent dtde) {
         tell(MouseEvent.MOUSE_DRAGGED, dtde.getLocation());
         over(dtde);
      }

      public void dropActionChanged(DropTargetDragEvent dtde) {
         over(dtde);
      }

      public void dragExit(DropTargetEvent dte) {
         tell(MouseEvent.MOUSE_EXITED, new Point(-1, -1));
      }

      public void drop(DropTargetDropEvent dtde) {
         boolean local = dtde.isDataFlavorSupported(LOCAL_FLAVOR);
         if (!local) dtde.acceptDrop(dtde.getDropAction());
         Data d = dataOf(dtde.getTransferable(), true);
         SimpleDnDListener l = d == null ? null : aim(d, dtde.getLocation(), dtde.getDropAction());
         if (l == null || !l.canDrop(d, local)) {
            if (local) dtde.rejectDrop();
            else dtde.dropComplete(false);
            return;
         }
         if (local) dtde.acceptDrop(dtde.getDropAction());
         l.drop(d, local);
         dtde.dropComplete(true);
      }
   }
}
