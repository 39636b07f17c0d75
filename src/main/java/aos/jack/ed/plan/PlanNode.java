package aos.jack.ed.plan;

import aos.apib.JacobExtender;
import aos.gw.Coord;
import aos.gw.GEntity;
import aos.gw.TextArea;
import aos.gw.WorkSpace;
import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.dicts.BAPI_PlanGraphLink;
import aos.jack.dicts.BAPI_PlanGraphObject;
import aos.jack.dicts.BAPI_Point;
import aos.jack.ed.JALFile;
import aos.jack.ed.PlanGraphUtils;
import aos.jack.ed.UserDialogs;
import aos.util.Properties;
import aos.util.PropertyResources;
import aos.util.StringUtils;
import aos.other.EditDispatchHandler;
import app.other.DiagramController;
import app.other.PlanEditor;
import app.other.PlanGraphController;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import aos.jack.dicts.BAPI_PlanGraphObjectArgument;
import aos.gui.FontUtils;
import aos.gui.IconCache;
import aos.gui.Options;

/**
 * Plan Node.
 *
 */

public abstract class PlanNode extends BAPI_PlanGraphObject
	              		implements JacobExtender {

	// Instance Data
	protected Cursor      		cursor;				// The cursor
	protected ImageIcon			icon;				// The plan node icon
	protected String			iconName = null;	// Name of the icon, loaded on demand
	String[]					subtypes = null;	// The types of the node
	String[]					argNames = null;	// The names of arguments for the node
	String						fallbackType = null;// The fallback type for the node
	protected String		  	target;  			// The target
	public String[]				linkChoiceLabels = null;	// Labels offered for out-links
	public String				defaultLinkLabel = null;	// Label of the first out-link
	public static final String	ICON_DIR = "aos/ext/icons/";

	// Constants
	public static final int  MAX_TEXT_SIZE = 9999;
	public static final int  BLOCK_FONT_SIZE = 50;
	public final String YES = "yes",
		NO = "no",
		PASS = "pass",
		FAIL = "fail";

	// Static Data
	public static PropertyResources resources =
		new PropertyResources("aos/jack/ed/resources/Node-i18n");

	
	/**
	 * Constructor.
	 * 
	 * @param	target	the target
	 */
	public PlanNode(String iconName, String planGraphObjectType, String target) {
		super();
		type = planGraphObjectType;
		this.target = target;
		this.iconName = iconName;

	} // PlanNode()
	
	public void loadIcon() {
		// See if the icon is cached, and if so load it
		if(icon == null && IconCache.findIcon(iconName) != null)
			setIcon(IconCache.findIcon(iconName));
	}
	
	/*
	 * Creates a new instance of the same node subclass;
	 * returns null by default.
	 */
	public PlanNode createNode() {
		return null;
	}	
	
	/**
	 * Get the target of the Node.
	 * 
	 * @return The target
	 */
	public String getTarget() {
		
		//Return the target.
		return target;
		
	} // getTarget()


	/*
	 * Get the type of the Node.
	 * 
	 * @return The type
	 */
	public String getType() {
		
		return type; 
		
	} // getType()

	public void setType(String s)
	{
		type=s;
	}
	
	/**
	 * Get the cursor to use when dragging a Node into a plan graph.
	 * 
	 * @return The cursor
	 */
	public Cursor getCursor() {
		
		//Return the cursor.
		return cursor;
		
	} // getCursor()

	
	/**
	 * Get the image (icon) to use when dragging a Node 
	 * into a plan graph and for display purposes.
	 * 
	 * @return The image (icon)
	 */
	public ImageIcon getIcon() {
		
		//Return the image.
		return icon;
		
	} // getIcon()
	

	/**
	 * Get a list of the sub-types for this type of node.
	 * 
	 * @return The list of sub-types
	 */
	public String[] getSubtypes() {
		
		return subtypes;
		
	} // getSubtypes()


	/**
	 * Set the image (icon) to use when dragging a node into a plan graph
	 * and for display purposes. The instance cursor is set as well.
	 */
	public void setIcon(ImageIcon anIcon) {
		
		//Store the icon.
		icon = anIcon;
		
		//Set the icon to also be the cursor.
		Toolkit tkt = Toolkit.getDefaultToolkit();
		
		//Get the best size cursor for this environment.
		Dimension dim = tkt.getBestCursorSize(
			icon.getIconWidth(), icon.getIconHeight());
		
		// The hotspot is the middle of the platform's best cursor size, not of the icon. Example:
		// a best size of 32x32 gives a hotspot at (16,16). anIcon must be non-null, because its
		// size is read at once.
		cursor = tkt.createCustomCursor(icon.getImage(),
			new Point(dim.width / 2, dim.height / 2), "Cursor");
		
	} // setIcon()
	

	public GEntity createEntityAtPixel(WorkSpace	diagram,
									   PlanEditor 	editor,
									   PlanGraphController	graphController,
									   int 			x, 
									   int 			y, 
									   String 		subtyp,
									   String 		docu, 
									   String[]		args) {
	
		//Convert the pixel location into a model location.
		Coord location = diagram.screenToCoord(x, y);
		// A width and height of -1.0 mean the entity keeps its own size, and the pixel point is
		// treated as the centre.
		return createEntityAt(diagram, editor, graphController,
							  location.x, location.y, -1.0, -1.0, true, subtyp, docu, args);
		
	} // createEntityAtPixel()


	public GEntity createEntityAt(WorkSpace	diagram,
								  PlanEditor	editor,
								  PlanGraphController	graphController,
								  double	x, 
								  double 	y,
								  double 	width, 
								  double 	height,
								  boolean 	center,
								  String 	subtyp,
								  String 	docu, 
								  String[]	args) {
	
		//Create the actual instance.
		GEntity entity = WorkSpace.lookupEntity(type);
		
		diagram.attachLink(entity);
		
		//The given width and height are not used; the entity's own size applies.
		width = -1.0;
		height = -1.0;
		//Set the width.
		if (width < 0.0)
			width = entity.bounds.w;
		else
			entity.bounds.w = width;
		//Set the height.
		if (height < 0.0)
			height = entity.bounds.h;
		else
			entity.bounds.h = height;
			
		// initEntity stores the unclamped x,y as the node position. The bounds are then recomputed
		// and clamped below, so position and bounds centre can differ until syncPosition runs.
		initEntity(entity, editor, graphController, x, y, width, height, center, subtyp, docu, args);

		if (center) {
			//Set the center location.
			x -= entity.bounds.w / 2;
			y -= entity.bounds.h / 2;
			
		} // if
		
		//Make sure the location is within the bounds of the diagram.
		if (x < 0)
			x = 0;
		else if (x > (diagram.bounds.w - entity.bounds.w))
			x = diagram.bounds.w - entity.bounds.w;
		
		if (y < 0)
			y = 0;
		else if (y > (diagram.bounds.h - entity.bounds.h))
			y = diagram.bounds.h - entity.bounds.h;
		
		//Assign the bounding rect coordinates.
		entity.bounds.x = x;
		entity.bounds.y = y;
		// The screen box cached as the entity was attached is no longer where it is.
		entity.markChanged();
		
		//Return the new entity.
		return entity;
		
	} // createEntityAt()
	

	public void initEntity(GEntity 	entity, 
						   PlanEditor 	editor,
						   PlanGraphController graphController,
						   double 	x, 
						   double 	y,
						   double 	width,
						   double 	height,
						   boolean 	center,
						   String 	subtype, 
						   String 	docu, 
						   String[] args) {

		// Set up position
		if(position == null) {
			position = new BAPI_Point();
			// The id is set only when no position exists yet, so re-initialising a node keeps its
			// id. The value is the current time in milliseconds.
			id = new StringBuffer().append("").append((new Date()).getTime()).toString();
		}
		position.x = x;
		position.y = y;

		// Set up documentation string
		doc = docu;

		// (Re-)configure arguments, if any specified
		if(args != null) {
			// A non-null args replaces every existing argument, and an empty array clears them. A
			// null args keeps the current ones.
			arguments.empty();
			for(int i=0; i<args.length; i++) {
				BAPI_PlanGraphObjectArgument arg = new BAPI_PlanGraphObjectArgument();
				arg.val = args[i];
				arguments.addLast(arg);
			}
		}

		// Assign subtype
		if(subtype == null & this.subtype != null)
			subtype = this.subtype;
		else if(subtype == null)
			subtype = getDefaultSubtype();
		this.subtype = subtype;

		// Point the entity to its editor and graph controller.
		entity.setData("controller",editor);
		entity.setData("graphController",graphController);

		// Put subtype label in diagram, if entity can handle one
		GEntity is;
		is = entity.findByName("subtype.label");
		if(is != null && is instanceof TextArea) {
			String label = subtype;
			if(label == null) label = type;
			((TextArea)is).text =
				resources.getStringProperty("node.type." + type
											+ "." + label + ".text", subtype);
		} // if

		// Set up text in the node, based on subtype and arguments.
		updateEntity(entity,center);

		// Associate the entity with this node.
		entity.setUserData(this);

	} // initEntity()


	public void refreshText(GEntity entity) {
		updateEntity(entity,true);
	} // refreshText()


	/**
	 * PRE:  N/A
	 * @param center
	 * 				if true, recenter entity at position
	 * POST: description is updated to reflect arguments
	 */
	void updateEntity(GEntity entity,
					  boolean center) {
		
		//Get the controller from the entity.
		PlanEditor controller = (PlanEditor)entity.getData("controller");
		
		//Find the text label.
		GEntity t = entity.findByName("text.label");
		if(t != null && t instanceof TextArea) {
			// Arguments are copied in list order into an array sized from getSize().
			String[] a = new String[arguments.getSize()];
			Enumeration e = arguments.elements();
			for(int i=0; i<a.length; i++)
				a[i] = ((BAPI_PlanGraphObjectArgument)e.nextElement()).val;
			
			// Show the description or the arguments, depending on the editor state.
			String s = buildText(controller,a,((TextArea) t).fontName);

			((TextArea) t).text = s;

			// Control whether text is displayed based on
			// overrideable shouldShowText() method.
			((TextArea) t).visible = shouldShowText(controller);
			((TextArea) t).expandToFit();
		} // if

		//Center the bounds at current 'position.x/y'
		if(center) {
			// position holds the centre, so the top-left corner is half the size away. Example:
			// position.x 100, width 40 gives bounds.x 80.
			entity.bounds.x = position.x - entity.bounds.w / 2.0;
			entity.bounds.y = position.y - entity.bounds.h / 2.0;
		} else {
			entity.bounds.x = position.x;
			entity.bounds.y = position.y;
		}

	} // updateEntity()


	// Whether the node's text label is shown; subclasses may override.
	public boolean shouldShowText(PlanEditor controller) {
	
		return true; 
	
	} // shouldShowText()


	public String buildText(PlanEditor controller,
							String[]   args,
							String 		fs) {
		String s = "";

		// If editing is enabled and there is a description, show only
		// the description; otherwise show the arguments.
		if(controller.isEnabled() && doc != null && !doc.equals("")) {
			s = formatDescription(doc,fs);
		} else {
			// Examine arguments; if all are blank, show the description.
			boolean argsAreBlank = true;
			if(args != null)
				for(int i=0; i<args.length; i++)
					if(!args[i].equals("")) {
						argsAreBlank = false;
						break;
					} // if

			if(argsAreBlank)
				s = formatDescription(doc,fs);
			else {
				// NOTE - build up arguments in reverse order so that
				// they read in the correct order in the diagram
				if(args != null) {
					boolean done = true;
					// Arguments are walked from last to first so each one can be put in front of
					// the text built so far. Trailing blank arguments are dropped, but blanks
					// between filled ones are kept as empty slots. Example: {"a", "", "b", "", ""}
					// gives "a, , b".
					for(int i=args.length-1; i>=0; i--) {
						String t = args[i].trim();
						if(t.equals("") && done)
							continue;
						done = false;
						s = s.equals("") ? t : t + ", " + s;
					} // for
				} // if
			} // if
		} // IF

		return s;

	} // buildText()


	// PRE:  N/A
	// POST: synchronizes 'position' variables with the x,y center values
	//       and returns 'true' if they are not identical (returns
	//       'false' otherwise)
	public boolean syncPosition(GEntity entity) {
		
		//Make sure the position is valid.
		if (position == null) 
			position = new BAPI_Point();
		
		//Calculate the position for the center of the rectangle.
		double x = entity.bounds.x + (entity.bounds.w / 2.0);
		double y = entity.bounds.y + (entity.bounds.h / 2.0);
		
		//If not position changed, return.
		if (x == position.x && y == position.y)
			return false;
		
		//Set the new position.
		position.x = x;
		position.y = y;
		
		return true;
		
	} // syncPosition()


	/**
	 * Returns true if a link can be added from this PlanNode
	 * to the specified node; can be overridden as appropriate by
	 * subclasses.
	 */
	public boolean canAddOutLink(PlanNode node) {
		
		//Default for most nodes is one output link.
		if (outLinks.getSize() >= 1)
			return false;
		
		return(true);
		
	} // canAddOutLink()
	

	/**
	 * Returns true if a link can be added from the specified
	 * node to this PlanNode; can be overridden as appropriate by
	 * subclasses.
	 */
	public boolean canAddInLink(PlanNode node) {
		
		//Default for most nodes is no limit.		
		return(true);
		
	} // canAddInLink()
	 
	
	/**
	 * Generate the subtype names for the node.
	 */
	public String[] getSubtypeNames() {
		
		//If no defined subtypes, return null.
		if (subtypes == null)
			return null;
		
		//Look up the name of each subtype.
		String[] s = new String[subtypes.length];
		
		for (int i = 0; i < subtypes.length; i++) {
			s[i] = resources.getStringProperty("node." + 
				type + "." + subtypes[i] + ".type");
				
		} // for
		
		//Return the sub-type names.
		return s;
		
	} // getSubtypeNames()


	//Get the list of subtype descriptions (defaulting out to type).
	public String[] getSubtypeDescriptions() {
		
		String[] s;
		//Use the type if no subtypes.
		if (subtypes == null)
			s = new String[] {type};
		else
			s = subtypes;
		
		String[] d = new String[s.length];
			for (int i = 0; i < s .length; i++) {
				d[i] = resources.getStringProperty("node." + type + "." + s[i] + ".description");
				
		} // for
		
		//Return the descriptions.
		return d;
		
	} // getSubtypeDescriptions()
	
	
	   
	public String[][] getSubtypeArguments() {
		
		String[] s;
		//Use the type if no subtypes.
		if(subtypes == null)
			s = new String[] { type };
		else
			s = subtypes;
		String[][] ret = new String[s.length][];
		
		for(int i=0; i<ret.length; i++)
		{
			// Each property value is split on "|", giving one row of argument names per subtype,
			// or one row for the type.
			String str = resources.getStringProperty("node." + type + "." + s[i] + ".arguments");
			//Arguments are separated by "|".
			ret[i] = StringUtils.splitString(str,"|");
		} // for

		return ret;
		
	} // getSubtypeArguments()


	public String getSubtypeType() {
		
		//Return the type string.
		return resources.getStringProperty("node." +
			type + "." + subtype + ".type");
		
	} // getSubtypeType()


	/**
	 * Returns the name to display for the plan node.
	 */
	public String getDisplayName() {
		
		//Look up the display name for the type.
		return resources.getStringProperty("node." + type + ".displayName");
		
	} // getDisplayName()



	/**
	 * Return a long description intended for use in
	 * showing help dialogs.
	 */
	public String getHelpText() {
		
		// None by default.
		return null;

	} // getHelpText()


	/**
	 * Nodes that return 'false' here can't have their own user
	 * documentation.
	 */
	public boolean hasDocumentation() {

		return true;

	} // hasDocumentation()


	public boolean isCoding() {

		return true;

	} // isCoding()


	/**
	 * Controls whether inLinks are allowed (checked in validateLinks());
	 * can be overridden as appropriate by subclasses.
	 */
	public boolean acceptsInLinks() {

		// Default for most nodes is allow inLinks.
		return true;

	} // acceptsInLinks()


	/**
	 * Controls whether outLinks are allowed (checked in validateLinks());
	 * can be overridden as appropriate by subclasses.
	 */
	public boolean acceptsOutLinks() {

		// Default for most nodes is allow outLinks.
		return true;

	} // acceptsOutLinks()


	/**
	 * Controls whether missing link labels are warned about;
	 * default implementation returns true. May be overridden as
	 * appropriate by subclasses.
	 */
	protected boolean isLinkCheckEnabled() {

		return true;

	} // isLinkCheckEnabled()


	protected boolean isParallelEnd() {

		return false;

	} // isParallelEnd()


	/* Returns array member at index, or the empty string if
	   no such index exists; e.g. some arguments may have been
	   removed and not replaced in this object.
	*/
	protected String getArgument(int i) {

		String s = "";

		// An index outside the argument list yields "" rather than an exception. Values come back
		// with trailing semicolons stripped.
		if(0 <= i && i < arguments.getSize()) {
			s =
			stripTrailingSemicolons(
			((BAPI_PlanGraphObjectArgument)arguments.elementAt(i)).val);
		} // IF

		return s;
	}


	public boolean shouldWarnMissingLinks() {

		// Missing-link warnings default to on when the property is not set.
		return
			isLinkCheckEnabled() &&
			Properties.getBooleanProperty("JDE.PlanEditor.WarnAboutMissingLinks",true);

	} // shouldWarnMissingLinks()
	

	/**
	 * Reset the node state; empty out by default.
	 * Override as needed by subclasses.
	 */
	public void reset() {}


	public abstract boolean generateCode(BAPI_PlanGraph planGraph,
										 Hashtable nodeNumbers,
										 int noodle,
										 JALFile plan,
										 UserDialogs dialogs);


	// POST: code for node and reachable descendants generated
	// NOTE - returns false on error (we generate messages).
	public boolean generateNode(BAPI_PlanGraph planGraph,
								Hashtable nodeNumbers,
								Hashtable topLevelNames,
								Hashtable reachableNodes,
								JALFile plan,
								UserDialogs dialogs) {

		// reachableNodes marks nodes already emitted. A revisit through a cycle or a shared child
		// writes nothing and returns true, so it does not affect the result.
		if(reachableNodes.get(id) != null) return true;
		reachableNodes.put(id,id);

		boolean ok = validateLinks(planGraph,dialogs);

		// Case labels here and the __noodle targets in generateLinks both come from getNodeNumber,
		// so both must be given the same nodeNumbers table.
		int noodle = getNodeNumber(nodeNumbers,this);

		// The 'coding' flag denotes whether this node
		// contributes to generated code.
		boolean coding = isCoding();

		// Label the node as a case.
		if(coding)
			plan.appendIndentedLine("case " + noodle + ": {");

		// Write doc, if any.
		plan.indent();
		// A non-coding node gets no case label or braces, but its id and doc are still written as
		// comments.
		plan.appendCommentLine("Node ID: " + id);
		if(!coding)
			plan.appendCommentLine("(Documentation only for this Node.)");
		plan.appendIndentedLine("");
		plan.appendCommentLine(doc);
		plan.appendIndentedLine("");

		// Generate code if node supports code.
		if(coding)
			ok &=
				generateCode(planGraph,nodeNumbers,noodle,plan,dialogs);

		plan.unindent();

		if(coding)
			plan.appendIndentedLine("}");

		// Visit children.
		Enumeration e = outLinks.elements();
		while(e.hasMoreElements()) {

			PlanNode n =
				(PlanNode)
				(((BAPI_PlanGraphLink)e.nextElement()).toObject);
			
			// &= does not short-circuit, so every child is generated and reports its own errors
			// even after a failure.
			ok &= n.generateNode(planGraph,
								 nodeNumbers,
								 topLevelNames,
								 reachableNodes,
								 plan,
								 dialogs);
		} // while

		return ok;

	} // generateNode()


	protected void traceEnterNode(JALFile plan) {
		if(!Options.supportTracing) return;
		// Each trace line is written only when tracing is supported. The id is embedded as a
		// quoted string literal in the generated code.
		plan.appendIndentedLine("if(__trace != null) getAgent().blockForTrace(__trace.enterNode(this, \"" + id + "\"));");
	}


	// flag is the code expression telling whether the node succeeded
	protected void traceLeaveNode(JALFile plan, String flag) {
		if(!Options.supportTracing) return;
		plan.appendIndentedLine("if(__trace != null) getAgent().blockForTrace(__trace.leaveNode(this, \"" + id + "\", " + flag + "));");
	}


	protected void traceVariablesChanged(JALFile plan) {
		if(!Options.supportTracing) return;
		plan.appendIndentedLine("if(__trace != null) __trace.variablesChanged(this);");
	} // traceVariablesChanged()


	protected void traceEnterLink(JALFile plan, BAPI_PlanGraphLink l) {
		if(!Options.supportTracing) return;
		plan.appendIndentedLine("if(__trace != null) getAgent().blockForTrace(__trace.enterLink(this, \"" + l.id + "\"));");
	}


	protected void traceLeaveLink(JALFile plan, BAPI_PlanGraphLink l) {
		if(!Options.supportTracing) return;
		plan.appendIndentedLine("if(__trace != null) getAgent().blockForTrace(__trace.leaveLink(this, \"" + l.id + "\"));");
	}


	protected int getNodeNumber(Hashtable nodeNumbers, BAPI_PlanGraphObject n) {
		return PlanGraphUtils.mapNode(nodeNumbers,n);
	}


	// PRE:  N/A
	// POST: look through a nodes' out links until we hit a
	//       parallel end node which ends one level...
	public PlanNode findParallelEnd(Hashtable parallelOwners,
									Hashtable reachableNodes,
									UserDialogs dialogs) {
		return findParallelEndFrom(id,
								   parallelOwners,
								   reachableNodes,
								   dialogs);
	} // findParallelEnd()
	
	
	/**
	 * Find the parallel end.
	 */
	protected PlanNode findParallelEndFrom(String startId,
										   Hashtable parallelOwners,
										   Hashtable reachableNodes,
										   UserDialogs dialogs) {
		
		//Make the end node null to start with.
		PlanNode endNode = null;
		
		//Check whether this node already has a parallel owner.
		Object o = parallelOwners.get(id);
		// parallelOwners records which parallel begin first reached a node. Reaching it again from
		// the same start returns null without recursing, which stops cycles. Reaching it from a
		// different start is reported as an error.
		if(o != null) {
			if (o.equals(startId)) {
				return null;
			}
			else {
				dialogs.error("Node participates in more than one @parallel construct",
					new String[] {"'"	+ getDisplayName() + "' node should not have " + 
					"incoming links from multiple @parallel begin nodes."});
				return null;
			}
		} // if
		
		//Record the parallel owner.
		parallelOwners.put(id,startId);
		
		PlanNode firstEndNode = null;

		//Find the end node.
		Enumeration e = outLinks.elements();

		while(e.hasMoreElements()) {
			PlanNode node = (PlanNode)
				(((BAPI_PlanGraphLink) e.nextElement()).toObject);

			PlanNode endNodeCandidate =
				node.findParallelEndFrom(startId,
										 parallelOwners,
										 reachableNodes,
										 dialogs);

			// A candidate that is itself a parallel end is not accepted as the end node here.
			if(endNodeCandidate != null &&
			   // Do we have a nested parallel?
			   !endNodeCandidate.isParallelEnd()) {
				
				//Set the end node from the first candidate.
				if(firstEndNode == null) {
					firstEndNode = endNodeCandidate;
					endNode = endNodeCandidate;	
				}

				// Check candidate against the first one in case we
				// have some sort of parallel with links to
				// multiple ends.
				else if(firstEndNode != endNodeCandidate) {
					// After a conflict, endNode stays null for the rest of the loop, because it is
					// only assigned when the first candidate is found.
					endNode = null;
					dialogs.error("Node participates in more than one @parallel construct",
						new String[] {"'"	+ getDisplayName() + "' node should not have " + 
						"outgoing links to multiple @parallel end nodes."});
				}
			} // IF
		} //while
		
		//Return the end node.
		return endNode;
		
	} // findParallelEndFrom()
	
	
	// POST: emit error messages if in-link constraints fail
	// PRE:  N/A
	public boolean validateLinks(BAPI_PlanGraph planGraph,
								 UserDialogs dialogs) {
		
		//Validate in and out links.
		boolean ok = true;
		
		// A node that refuses in-links must have none. The last branch also takes a node that
		// refuses in-links and has none.
		if (!acceptsInLinks() && inLinks.getSize() > 0) {
			dialogs.error("In-link to non-coding node",
				new String[] {"'"	+ getDisplayName() + "' node should not have " + 
				"incoming Links."});
				
			ok = false;

		}
		// A node that accepts in-links needs at least one.
		else if(acceptsInLinks() && inLinks.getSize() == 0) {
			// This is only a warning, yet validation still returns false.
			dialogs.warning("Node must have at least one incoming link.",
				new String[] {"The node has no incoming links."});
			
			ok = false;
		}
		else {
			Enumeration e = inLinks.elements();
			int j = 0;
			while(e.hasMoreElements()) {
				BAPI_PlanGraphLink l = 
					(BAPI_PlanGraphLink) e.nextElement();
				// Only links whose source differs from this node count as incoming links from
				// another node.
				if (l.fromObject != l.toObject) {
					j++;
					break;
				}
			}
			// Such a node, for example a start node, needs no link from another node.
			if(j==0 && acceptsInLinks()) {
				dialogs.warning("Node must have at least one incoming link from another node.",
					new String[] {"The node has no incoming links from other nodes."});

				ok = false;
			}
		}
			
		if (!acceptsOutLinks() && outLinks.getSize() > 0) {
			dialogs.error("Out-link from non-coding node",
				new String[] {"'"	+ getDisplayName() + "' node should not have " + 
				"outgoing links."});
				
			ok = false;

		}

		//Return if successful.
		return ok;
		
	} // validateLinks()


	protected boolean hasOutLinkLabel(String s) {

		Enumeration e = outLinks.elements();
		while(e.hasMoreElements()) {
			BAPI_PlanGraphLink l =
				(BAPI_PlanGraphLink)e.nextElement();
			if(l.label != null &&
			   l.label.equalsIgnoreCase(s))
				return true;
		} // while

		return false;

	} // hasOutLinkLabel()


	protected boolean isParallelBegin() {
		return false;
	}


	// PRE:  N/A
	// POST: emit and translate link labels into real code
	protected boolean generateLinks(BAPI_PlanGraph planGraph,
									Hashtable nodeNumbers,
									String     success,
									String     failure,
									JALFile plan,
									UserDialogs   dialogs) {
	
		//Generate error/success conditionals.
		int k  = 0;
		// k counts unlabeled links, g counts links labeled success, and b counts links labeled
		// failure. Labels match ignoring case.
		int g = 0;
		int b = 0;
		Enumeration e = outLinks.elements();
		while(e.hasMoreElements()) {
			BAPI_PlanGraphLink l =
				(BAPI_PlanGraphLink)e.nextElement();
			if(l.label == null) {
				k++;
				traceEnterLink(plan,l);
				// Setting __noodle selects the case that runs next in the generated code.
				plan.appendIndentedLine("__noodle = " + getNodeNumber(nodeNumbers,l.toObject) + ";");
				traceLeaveLink(plan,l);
			}
			else if(l.label.equalsIgnoreCase(success)) {
				g++;
				plan.appendIndentedLine("if(__nodeSucceeded) {");
				plan.indent();
				traceEnterLink(plan,l);
				plan.appendIndentedLine("__noodle = " + getNodeNumber(nodeNumbers,l.toObject) + ";");
				traceLeaveLink(plan,l);
				plan.unindent();
				plan.appendIndentedLine("}");
			}
			else if(l.label.equalsIgnoreCase(failure)) {
				b++;
				plan.appendIndentedLine("if(!__nodeSucceeded) {");
				plan.indent();
				traceEnterLink(plan,l);
				plan.appendIndentedLine("__noodle = " + getNodeNumber(nodeNumbers,l.toObject) + ";");
				traceLeaveLink(plan,l);
				plan.unindent();
				plan.appendIndentedLine("}");
			}
			else 
				dialogs.error("Unrecognized link label",
					new String[] {"The link label '"	+ l.label + "' is not " +
						"appropriate for a '"	+ getDisplayName() + "' node."
					});

		}
		// Special case for nodes w/o any conditionals.
		if(k + g + b == 0) {
			plan.appendIndentedLine("if(__nodeSucceeded) {");
			plan.indent();
			plan.appendIndentedLine("return true;");
			plan.unindent();
			plan.appendIndentedLine("} else {");
			plan.indent();
			plan.appendIndentedLine("return false;");
			plan.unindent();
			plan.appendIndentedLine("}");

			// We're done here.
			return true;
		} // if

		// Now do general tests.
		if(b > 0 && g == 0) {
			plan.appendIndentedLine("if(__nodeSucceeded) {");
			plan.indent();
			plan.appendIndentedLine("return true;");
			plan.unindent();
			plan.appendIndentedLine("}");
		} // if
		// Only a success link exists, so failure must end the plan with false.
		if(g > 0 && b == 0) {
			plan.appendIndentedLine("if(!__nodeSucceeded) {");
			plan.indent();
			plan.appendIndentedLine("return false;");
			plan.unindent();
			plan.appendIndentedLine("}");
		} // if
		// Only unlabeled links exist, but the node defines a failure label, so a failed node still
		// ends the plan with false instead of following the unlabeled link.
		if(failure != null && g+b == 0) {
			plan.appendIndentedLine("if(!__nodeSucceeded) {");
			plan.indent();
			plan.appendIndentedLine("return false;");
			plan.unindent();
			plan.appendIndentedLine("}");
		} // if
				
		//Check for multiple links.
		if(g > 1)
			dialogs.error("Cannot have multiple links with the same label",
				new String[] {"The node has " + g	+ " out-Links " + 
				"labeled '"	+ success + "'"});

		if(b > 1)
			dialogs.error("Cannot have multiple links with the same label",
				new String[] {"The Node has " + b + " out-Links " + 
				"labeled '"	+ failure + "'"});				

		// Labeled and unlabeled out-links may not be mixed on one node.
		if(k > 0 && g+b > 0)
			dialogs.error("Cannot have both labeled and unlabeled links",
				new String[] {"The node has both labeled and unlabeled out-Links."});
				
		//Check labels.
		if(b > 0 && g == 0)
			dialogs.error("Missing link label",
				new String[] {"The link label '"	+ success	+ "' is missing."});

		else if(success != null && shouldWarnMissingLinks() && g == 0)
			dialogs.warning("Missing link label",
				new String[] {"The link label '"	+ success	+ "' is missing."});

		if(failure != null && shouldWarnMissingLinks() && b == 0)
			dialogs.warning("Missing link label",
				new String[] {"The link label '"	+ failure	+ "' is missing."});

		// Always true; label problems are only reported through dialogs and never fail generation.
		return true;

	} // generateLinks()


	protected String stripTrailingSemicolons(String s) {

		// First trim white space, then trim semicolons.
		String t = s.trim();
		int i;
		// The scan skips both semicolons and whitespace, so "x = 1; ;" becomes "x = 1". A string
		// of only semicolons ends with i at -1 and yields "".
		for(i=t.length()-1; i>=0; i--) {
			char c = t.charAt(i);
			if(c != ';' && !Character.isWhitespace(c)) break;
		} // for

		return t.substring(0,i+1);

	} // stripTrailingSemicolons()


	public boolean isEnabled() {
		return true;
	}

	public boolean hasSideEffects()	{
		return false;
	}

	/**
	 * Nodes that may only be placed in a team plan return true.
	 */
	public boolean isTeamOnly() {
		return false;
	}

	/**
	 * Whether the node's task carries an exception handler argument
	 * (see BeginParallelNode); none by default.
	 */
	public boolean hasExceptionHandler() {
		return false;
	}

	/**
	 * Label suggested for the next out-link drawn from this node:
	 * the default label by default.
	 */
	public String getNextLinkLabel() {
		return defaultLinkLabel;
	}

	/**
	 * Whether the node offers a choice of subtypes in its editor.
	 */
	public boolean hasChoices() {
		return subtypes != null;
	}

	public String getEditorTitle() {
		return resources.getStringProperty("node." + type + ".editor.title", getDisplayName());
	}

	public String getEditorLabel() {
		return resources.getStringProperty("node." + type + ".editor.label", getDisplayName());
	}

	/**
	 * Argument names of each subtype, offered by the editor dialog.
	 */
	public Object getDialogDefaults() {
		return getSubtypeArguments();
	}

	/**
	 * The values the editor dialog starts from: the index of the
	 * subtype, then the doc followed by the arguments.
	 */
	public Object getDialogValues() {
		int choice = 0;
		if (subtypes != null)
			for (int i = 0; i < subtypes.length; i++)
				if (subtypes[i].equals(subtype)) choice = i;
		String[] values = new String[arguments.getSize() + 1];
		values[0] = doc;
		for (int i = 1; i < values.length; i++)
			values[i] = ((BAPI_PlanGraphObjectArgument) arguments.elementAt(i - 1)).val;
		return new Object[] { new Integer(choice), values };
	}


	public String getDefaultSubtype() {
		if (this.subtypes == null || this.subtypes.length == 0)
			return this.subtype;
	
		// This also stores the first subtype on the node. With no subtypes, the current subtype,
		// possibly null, is returned unchanged.
		this.subtype = this.subtypes[0];
		return this.subtype;
		
	} // getDefaultSubtype()

	
	/**
	 * Used by PlanEditor to retrieve a context menu for the entity.
	 */
	public JPopupMenu createContextMenu(final GEntity entity) {
		
		//Create the new pop-up menu.
		JPopupMenu menu = new JPopupMenu();
		
		//Add the Edit... menu item.
		JMenuItem mi = new JMenuItem(
			resources.getStringProperty("context.object.edit.menu"));
	
		mi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				//Edit the object.
				EditDispatchHandler.editNode(entity);
			
			} // actionPerformed()
		}); // ActionListener()
		
		//Add the new menu item.
		menu.add(mi);
		
		//Add the Remove menu item.
		mi = new JMenuItem(
			resources.getStringProperty("context.object.remove.menu"));
	
		mi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				// Remove the entity from its graph.

				//Get the diagramController.
				Object d = entity.findUp("root").
					getData("controller");
				
				//Convert the controller to a diagram controller.
				DiagramController ps =
					d instanceof DiagramController ? (DiagramController)d : null;
				
				if (ps != null) {

					PlanGraphController graphController = ps.graphController;
					
					//If the graph controller was valid, remove the entity.
					if (graphController != null) {
						
						// The workspace is read from the entity before removeEntity and refreshed
						// after it.
						WorkSpace ugw = entity.workspace;

						graphController.removeEntity(entity);
						
						ugw.repaintCanvas();

						// Mark the document as modified.
						if(!ps.document.isModified())
							ps.document.setModified(true);

						// Notify the editor that the structure changed.
						ps.fireStructureChanged(ugw);

					} // if
				} // if

			} // actionPerformed()
						
		}); // ActionListener()

		menu.add(mi);
		
		//Return the menu.
		return menu;
		
	} // createContextMenu()


	// PRE:  N/A
	// POST: beautify string as follows:
	//       (1) if property jde.planEditor.firstSentenceOnlyForDesc
	//           is "true", filter onto first sentence.
	//       (2) limit the text to jde.planEditor.limitTextForDesc
	//           characters (default MAX_TEXT_SIZE).
	//       (3) if property jde.planEditor.fitTextForDesc is
	//           "true" (default) and a font spec is given,
	//           split text to build block of appropriate width.
	public static String formatDescription(String s, String fs) {
		
		//Get the first sentence if specified.
		if (Properties.getBooleanProperty("jde.planEditor.firstSentenceOnlyForDesc", false))
			s = StringUtils.getFirstSentence(s);

		//Limit the text size.
		String blk =
			StringUtils.limitTextSize(s,
				Properties.getIntProperty("jde.planEditor.limitTextForDesc",
					MAX_TEXT_SIZE));
		
		//Split text to make a block if specified by the user.
		if (Properties.getBooleanProperty("jde.planEditor.fitTextForDesc",
			true) && fs != null)

			blk = FontUtils.splitTextToMakeBlock(blk,
				FontUtils.decode(System.getProperty("JDE.PlanEditor.ObjectTypeFont", fs)),
				WorkSpace.scratchGraphics.getFontRenderContext(),
				BLOCK_FONT_SIZE);

		return blk;
		
	} // formatDescription()


} // Class PlanNode
