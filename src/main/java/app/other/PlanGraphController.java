package app.other;

import aos.gw.BBox;
import aos.gw.GEntity;
import aos.gw.GWLink;
import aos.gw.WorkSpace;
import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.ed.JackEd;
import aos.jack.ed.plan.PlanNode;
import aos.util.IdentityHashtable;
import aos.util.PropertyResources;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyVetoException;
import java.util.Date;
import java.util.Enumeration;

import javax.swing.JInternalFrame;

import aos.jack.dicts.BAPI_PlanGraphObjectArgument;

/**
 * Base controller which keeps a plan graph and its work space view in step.
 */
public abstract class PlanGraphController implements MouseListener {
	/**
	 * Create a new controller for the given component, edit context and graph.
	 * 
	 * @param graph
	 *            The graph to wrap
	 */
	public PlanGraphController(Component component, PlanEditor context, BAPI_PlanGraph graph) {
		this.component = component;
		this.context = context;
		this.graph = graph;

		// Construct the graph view
		view = new GraphHost(this);
		view.canvas.addMouseListener(this);
		// Entity clicks in the work space are delivered to this controller, as well as raw canvas
		// clicks.
		view.workSpace.addEvent("MOUSECLICKED", this, -2147483640);

		// Initial view box at 100% zoom
		int defaultZoom = 100;
		// The view box extent is 125 canvas units divided by the zoom percent. An 800x600 canvas
		// at zoom 100 gives 1000x750. The 125 is a literal here and in applyZoom, so changing
		// ZOOM_FACTOR does not change it.
		view.workSpace.view.w = (125.0 * getCanvasSize()
				.getWidth())
				/ defaultZoom;
		view.workSpace.view.h = (125.0 * getCanvasSize()
				.getHeight())
				/ defaultZoom;

		view.workSpace.repaintCanvas();

		// The new size is passed on only when the edit context is a DiagramController. Other
		// contexts ignore resizes.
		component.addComponentListener(new ComponentAdapter() {
			private final Component sizedComponent;
			private final PlanGraphController controller;

			{
				controller = PlanGraphController.this;
				sizedComponent = component;
			}

			public void componentResized(ComponentEvent c) {
				if (controller.context instanceof DiagramController) {
					DiagramController utils = (DiagramController) controller.context;
					if (JackEd.debugMode)
						System.err.println("**PlanGraphEditotController: size="
								+ sizedComponent.getWidth() + "x" + sizedComponent.getHeight());
					utils.frameInfo.fr_width = sizedComponent.getWidth();
					utils.frameInfo.fr_height = sizedComponent.getHeight();
					utils.updateFrame(controller);
				}

			}
		});
	}

	/** The size of the canvas, or the size the view asks for while it is not laid out yet. */
	public Dimension getCanvasSize() {
		Dimension d = view.workSpace.getCanvas().getSize();
		return d.width > 0 && d.height > 0 ? d : view.component.getPreferredSize();
	}

	/** Return {@link #view} */
	public GraphHost getView() {
		return view;
	}

	// //////////////////////////////////////////////////////////////
	//
	// Callback.
	//
	// //////////////////////////////////////////////////////////////

	/**
	 * Handle a mouse click by taking the keyboard focus and selecting the
	 * internal frame, if the component is one.
	 * 
	 * @param e
	 *            The event which generated the call
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		// Focus is requested only when the canvas does not already have it.
		if (!view.canvas.hasFocus())
			view.canvas.requestFocus();
		try {
			// Selecting the frame can be vetoed. A veto is logged and the click is otherwise
			// ignored.
			if (component instanceof JInternalFrame) {
				if (!((JInternalFrame) component).isSelected())
					((JInternalFrame) component).setSelected(true);
			}
		} catch (PropertyVetoException ex) {
			System.err.println("Couldn't get focus");
		}

	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	/**
	 * Apply a zoom factor to the view ({@link #view}). Only the zoom is affected; the
	 * origin is preserved.
	 * 
	 * @param zoom
	 *            The zoom factor in percent
	 */
	public void applyZoom(int zoom) {
		// A larger zoom gives a smaller box. An 800x600 canvas at zoom 200 gives 500x375.
		BBox b = new BBox();
		b.w = (125.0 * getCanvasSize().getWidth()) / zoom;
		b.h = (125.0 * getCanvasSize().getHeight()) / zoom;
		// The origin is copied from the current box so that only the extent changes.
		b.x = view.workSpace.view.x;
		b.y = view.workSpace.view.y;
		view.workSpace.setView(b);
		view.workSpace.repaintCanvas();
	}

	/**
	 * Clamp the absolute zoom factor so that it is between 50 and 300 inclusive.
	 * 
	 * @return the clamped zoom
	 */
	public int clampZoom(int zoom) {
		// The sign is dropped before clamping, so -400 becomes 300 and -20 becomes 50.
		// Integer.MIN_VALUE stays negative after negation and so clamps to 50.
		if (zoom < 0)
			zoom = -zoom;
		if (zoom < 50) {
			zoom = 50;
		} else if (zoom > 300) {
			zoom = 300;
		}
		return zoom;
	}

	// //////////////////////////////////////////////////////////////
	//
	// Utilities for Link.
	//
	// //////////////////////////////////////////////////////////////

	/**
	 * Register the given link between two existing object nodes with the
	 * structure.
	 * 
	 * @param fromObject
	 *            The object the link emanates from (not null)
	 * @param toObject
	 *            The object the link terminates at (not null)
	 * @param link
	 *            The GWEntity corresponding to the link to create
	 * @param label
	 *            The link label
	 */
	public LinkMenuFactory createLink(GEntity fromObject, GEntity toObject, GWLink link,
			String label) {
		LinkMenuFactory l = new LinkMenuFactory();
		// The id is the creation time in milliseconds, as a decimal string.
		l.id = "" + (new Date()).getTime(); // Timestamp used as the link id
		l.fromLink = fromObject.name;
		l.toLink = toObject.name;

		// Both objects must hold a "root" entity that wraps a PlanNode. Otherwise the endpoint is
		// null and the addLast calls below throw.
		GEntity fromObjectData = fromObject.findUp("root");
		GEntity toObjectData = toObject.findUp("root");
		l.fromObject = fromObjectData == null ? null : (PlanNode) fromObjectData.getUserData(null);
		l.toObject = toObjectData == null ? null : (PlanNode) toObjectData.getUserData(null);
		// The link is entered in three lists: the source's outLinks, the target's inLinks and
		// graph.links. removeLink and removeObject undo all three.
		l.fromObject.outLinks.addLast(l);
		l.toObject.inLinks.addLast(l);
		l.label = label;
		link.setUserData(l); // Wrap the renderer's GEntity
		graph.links.addLast(l);
		return l;
	}

	/**
	 * Remove the given link from the structure.
	 * 
	 * @param link
	 *            The GWEntity corresponding to the link to remove
	 */
	public void removeLink(GWLink link) {
		// The link must wrap a LinkMenuFactory, as set by createLink.
		LinkMenuFactory l = (LinkMenuFactory) link.getUserData(null);
		link.setData("controller", null);
		graph.links.rm(l);

		l.fromObject.outLinks.rm(l);
		l.toObject.inLinks.rm(l);

		view.workSpace.removeLink(link);
		view.workSpace.detachLink(link);
	}

	/**
	 * Remove the given object entity from the structure. Any links to/from it are also
	 * removed.
	 * 
	 * @param entity
	 *            The GWEntity corresponding to the object to remove
	 */
	public void removeObject(GEntity entity) {
		// Links are ignored here and are removed through removeLink.
		if (entity instanceof GWLink)
			return;

		entity.setData("graphController", null);
		PlanNode node = (PlanNode) entity.getUserData(null);

		graph.objects.rm(node);

		// Each attached link is dropped from its other endpoint and from the graph. The removed
		// node's own inLinks and outLinks are left unchanged.
		for (Enumeration e = node.inLinks.elements(); e.hasMoreElements();) {
			LinkMenuFactory l = (LinkMenuFactory) e.nextElement();
			l.fromObject.outLinks.rm(l);
			graph.links.rm(l);
		}

		for (Enumeration e = node.outLinks.elements(); e.hasMoreElements();) {
			LinkMenuFactory l = (LinkMenuFactory) e.nextElement();
			l.toObject.inLinks.rm(l);
			graph.links.rm(l);
		}
		// the node's link entities go with it
		for (Enumeration e = entity.links.keys(); e.hasMoreElements();) {
			GWLink link = (GWLink) e.nextElement();
			view.workSpace.removeLink(link);
			view.workSpace.detachLink(link);
		}
		view.workSpace.detachLink(entity);
	}

	/**
	 * Recreate the entire work space using the currently cached object/link structure.
	 * 
	 * @param workSpace
	 *            The work space to be populated
	 * @param graph
	 *            The graph containing the objects/links to be added
	 * @param context
	 *            The edit context to wrap each node
	 */
	public static void populateWorkSpace(WorkSpace workSpace, BAPI_PlanGraph graph,
			PlanEditor context, PlanGraphController controller) {
		// Maps each graph object to its created entity
		IdentityHashtable h = new IdentityHashtable();

		// The work space is cleared first, so repopulating never duplicates entities. beginUpdate
		// and endUpdate bracket all the changes.
		workSpace.beginBatch();
		workSpace.clear();

		BAPI_PlanGraphObjectArgument arg;
		// Objects are created before links because each link looks up its endpoint entities in h.
		// An endpoint that is not in graph.objects maps to null.
		for (Enumeration e = graph.objects.elements(); e.hasMoreElements();) {
			PlanNode obj = (PlanNode) e.nextElement();
			// argNames stays null when arguments is null or empty. Otherwise it holds each
			// argument's val in list order.
			String[] argNames = null;
			if (obj.arguments != null) {
				int argSize = obj.arguments.getSize();
				if (argSize != 0) {
					argNames = new String[argSize];
					Enumeration argEnum = obj.arguments.elements();
					for (int i = 0; i < argSize; i++) {
						arg = (BAPI_PlanGraphObjectArgument) argEnum.nextElement();
						argNames[i] = arg.val;
					}
				}
			}

			h.put(obj, obj.createEntityAt(workSpace, context, controller, obj.position.x, obj.position.y,
					-1.0, -1.0, true, obj.subtype, obj.doc, argNames));
		}
		for (Enumeration e = graph.links.elements(); e.hasMoreElements();) {
			LinkMenuFactory l = (LinkMenuFactory) e.nextElement();
			l.createLinkEntity(workSpace, context, (GEntity) h.get(l.fromObject), l.fromLink,
					(GEntity) h.get(l.toObject), l.toLink);
		}
		workSpace.endBatch();
	}

	/** Recreate the entire work space using the currently cached object/link structure. */
	public void repopulate() {
		populateWorkSpace(view.workSpace, graph, context, this);
	}

	/**
	 * Refresh the text in every node and link.
	 */
	public void refreshGraphics() {
		view.workSpace.beginBatch();
		// Entities that wrap neither a PlanNode nor a LinkMenuFactory are skipped.
		for (Enumeration e = view.workSpace.children.elements(); e.hasMoreElements();) {
			GEntity entity = (GEntity) e.nextElement();
			Object o = entity.getUserData(null);
			if (o instanceof PlanNode) {
				((PlanNode) o).refreshText(entity);
			} else if (o instanceof LinkMenuFactory) {
				((LinkMenuFactory) o).refreshLabel((GWLink) entity);
			}
		}
		view.workSpace.endBatch();
	}

	/**
	 * Remove every entity enumerated by the work space, then refresh it.
	 */
	public void clearEntities() {
		for (Enumeration e = view.workSpace.children.elements(); e.hasMoreElements();)
			removeEntity((GEntity) e.nextElement());
		view.workSpace.repaintCanvas();
	}

	/** Delete a single entity from the structure. */
	public void removeEntity(GEntity entity) {
		if (entity instanceof GWLink)
			removeLink((GWLink) entity);
		else
			removeObject(entity);
		view.workSpace.repaintCanvas();
	}

	/**
	 * A utility to create a blank workspace.
	 */
	public static WorkSpace createBlankWorkSpace() {
		// The system property jack.ed.planEditorBlank overrides the default resource path.
		return WorkSpace.read(System.getProperty("jack.ed.planEditorBlank",
				"aos/jack/ed/resources/planEditorBlank.dat"));
	}

	/** The graph we're wrapping */
	public BAPI_PlanGraph graph;

	/** The host which actually manages the graphics of the viewer */
	public GraphHost view;

	/** The context being edited */
	public PlanEditor context;

	/**
	 * The component which this controller manages.
	 */
	protected Component component;

	public static final double ZOOM_FACTOR = 1.25;

	public static PropertyResources resources;

	static {
		resources = new PropertyResources("aos/jack/ed/resources/PlanGraphController-i18n");
	}

}
