package aos.other;

import aos.gui.MainFrame;
import aos.gw.DispatchController;
import aos.gw.GEntity;
import aos.gw.GEntityEventHandler;
import aos.gw.GWLink;
import aos.gw.WorkSpace;
import aos.jack.ed.JackEd;
import aos.jack.ed.Text;
import aos.jack.ed.plan.DocumentNode;
import aos.jack.ed.plan.PlanNode;
import aos.swing.util.DialogHandler;
import aos.util.Properties;
import app.other.LinkMenuFactory;
import app.other.PlanController;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Observable;
import java.util.Observer;

import aos.jack.dicts.BAPI_PlanGraphObjectArgument;

/**
 * Mouse handler that opens the link or node editor on double-click. It only acts once initialize
 * has found a PlanController on the entity tree's root.
 */
public class EditDispatchHandler extends MouseAdapter implements GEntityEventHandler, DispatchController {
    /**
     The entity we are controlling.
     */
    protected GEntity entity;

    /**
     The plan controller found on the root of the entity's tree.
     */
    protected PlanController controller = null;

    /**
     *
     Return false: events handled here are not dispatched any further.
     */
    public boolean continueDispatch() {
        return false;
    }

    // ----------------------------------------------------------------------
    // GEntityEventHandler events...

    /**
     *
     Called to inform the handler
     which entity it should respond to.
     */
    public void initialize(GEntity entity) 
    {
	// A WorkSpace gets no entity and no controller, so every later click on it returns at once.
	if(entity instanceof WorkSpace) return;
	this.entity = entity;
	// Assumes the entity has a "root" child; the controller stays null unless that child's
	// property is a PlanController.
	Object o=this.entity.findData("controller");
	if(o instanceof PlanController) {
	    this.controller=(PlanController)o;
	}
    }

    public void mouseClicked(MouseEvent e) {
        // With no controller found in initialize, clicks are ignored.
        if(controller==null) return;
        // Double-click opens the editor when the plan is editable.
        if(e.getClickCount() > 1 && controller.editable) {
            // Edit the attached link instead, if there is one.
            GWLink link=(GWLink)entity.findData("link");
            // This overwrites the handler's entity, so every later click acts on the link rather
            // than the original entity.
            if(link!=null) {
                entity=link;
            }
            EntitySelection.select(entity, controller);
            if(entity instanceof GWLink) {
                EditDispatchHandler.editLink((GWLink)entity);
            } else {
                EditDispatchHandler.editNode(entity);
            }
        }
    }

    public static void editLink(GWLink link) 
    {
            // Works from the LinkInfo user data. The dialog shows the link's doc and reads the
            // choice labels from the node the link comes from.
            LinkMenuFactory ls=(LinkMenuFactory)link.getUserData(null);

	    // The plan controller is stored on the root entity.
	    Object o=link.findData("controller");
	    PlanController ps=o instanceof PlanController ? (PlanController)o : null;

	    // No LinkInfo means there is nothing to edit. The controller lookup above still runs
	    // first, so a missing "root" child fails before this check.
	    if(ls==null) return;

	    // The controller's resources are needed here, so a root without a PlanController fails
	    // when the dialog is built.
	    EditorDialog dialog=
		new EditorDialog("editLink.editor",
				 ls.getEditorTitle(),
				 ls.getEditorLabel(),
				 ls.getEditorHelp(),
				 new String[] {ls.doc},
				 null,
				 ps.resources);

	    dialog.
		show(JackEd.dialogFrame(),
		     null,
		     ls.getDialogValues(),
		     new DialogHandler() 
		{
		    // The handler keeps its own copies of the link, info and controller so that handle()
		    // does not depend on the enclosing method's locals.
		    private final GWLink editedLink;
		    private final LinkMenuFactory linkInfo;
		    private final PlanController controller;
		    {
			this.editedLink=link;
			this.linkInfo=ls;
			this.controller=ps;
		    }

		    public void handle(Component dialog,
				       int which,
				       Object values) 
		    {
			// Dialog cancelled, die now.
			if(values==null) return;
			// The refresh goes through the owner entity's graph controller; with no owner, the
			// edit is dropped before anything is saved.
			GEntity e=editedLink.src.entity;
			if(e==null) return;
			GraphController gc=(GraphController)e.findData("graphController");

                // Requires a controller property on the link itself, even though the refresh uses
                // the controller captured from the root.
                if((PlanController)editedLink.findData("controller")==null) return;

			Object[] vals=(Object[])values;

			// Two values: choice index and docstring.
			int choice=((Integer)vals[0]).intValue();
			// The dialog returns the choice index first and then a string array whose first
			// element is the doc.
			String doc=((String[])vals[1])[0];

			String[] choices=((PlanNode)linkInfo.fromObject).linkChoiceLabels;
			String label=null;
			// With no choice labels the label becomes null, and the index is ignored.
			if(choices!=null) {
			    label=choices[choice];
			}
            linkInfo.label = label;
            linkInfo.doc = doc;
			// Update with the new data.
			linkInfo.save(editedLink);

			// Update the plan to show the new choice/label.

			gc.view.canvas.refresh();

			// The owner is refreshed, not the link, so the node that carries the link is redrawn.
			controller.refresh(e);

		    } // handle
		} // new
		 ); // dialog.show

	} // editLink

	/**
	 * Opens either a text window or the node editor dialog, and applies the result through
	 * updateNode.
	 */
	public static void editNode(GEntity entity) 
	{
		PlanNode ruo = (PlanNode)entity.getUserData(null);

	    // The plan controller is stored on the root entity.
	    Object o=entity.findData("controller");
	    PlanController ps=o instanceof PlanController ? (PlanController)o : null;

            Enumeration argEnum=ruo.arguments.elements();
            // One slot more than the argument count: slot 0 holds the doc, and argument values
            // follow in order. For example, 2 arguments give {doc, a1, a2}.
            String[] args = new String[ruo.arguments.getSize() + 1];
            args[0] = ruo.doc;
            int i = 1;
            while(argEnum.hasMoreElements()) {
	            args[i++] = (((BAPI_PlanGraphObjectArgument)argEnum.nextElement())).val;
            }

            String[][] choices=null;
            if( ruo.hasChoices() ) {
                choices= ps.getChoices();
            }

	    GraphController gc=(GraphController)entity.findData("graphController");

        // Without a graph controller nothing can be redrawn, so no editor is shown.
        if(gc==null) return;
        
            // If class DocumentNode and new-window is true
            // call the text window and don't put up dialog
            boolean newwindow = Properties.
                    getBooleanProperty("JDE.PlanEditor.UseTextEditorForDoc", false);
            // Documentation nodes go to the text editor only when the property is set; otherwise
            // the same dialog as other nodes is used.
            if (ruo instanceof DocumentNode && newwindow) {
                final Text text = new Text();
                text.val = ruo.doc;
                final PlanNode node = ruo;
                final PlanController controller = ps;
                final GEntity entity_ = entity;
                final GraphController graphController = gc;
                text.addObserver(new Observer() {
                    public void update(Observable x1, Object x2) {
                        // The observer may be notified without a change, and only modified text is
                        // written back.
                        if (text.isModified()) {
                            // Text got updated
                            node.doc = text.val;
							// Passing null for label and args changes only the doc; the position
							// is kept.
							updateNode(entity_, node, controller, graphController,
								node.position.x, node.position.y,
								null, 				// label
								text.val,  			// doc
								null);				// args
                        } // else Text not updated...
                    } // void
                }); // addObserver
	            text.openEditorTitled(MainFrame.getDesktop(),
                          true, 0, 0, null, true, 
                          JackEd.i18nResources.getStringProperty(
                              "dialog.edit.basic.documentation.component.title"));
            } else {
		        EditorDialog dialog=
		            new EditorDialog("editNode.editor",
				             ruo.getEditorTitle(),
				             ruo.getEditorLabel(),
				             ruo.getHelpText(),
				             args,
				             choices,
				             ps.resources);

		        // The editor handler

		        dialog.show(JackEd.dialogFrame(),
                    ruo.getDialogDefaults(),
				    ruo.getDialogValues(),
                    new DialogHandler() {
		    		private final PlanNode node;
		    			{   node=ruo;	}

                    			private final GEntity editedEntity;
                    				{ this.editedEntity=entity; }

		    		private final PlanController controller;
		    			{   controller=ps;   }

                    			private final GraphController graphController;
                    				{   this.graphController=gc;   }

		    			public void handle(Component dialog,
				    			    int which,
								                Object values)
                        {
                            if(values==null) {
                                return;
                            }

                            // Values returned from the editor to this handler.

                            Object[] vals=(Object[])values;

                            int choice=((Integer)vals[0]).intValue();
                            String[] argVals=(String[])vals[1];
                            String docVal=argVals[0];
                            // Strips the doc from slot 0. For example, {doc, a1, a2} becomes {a1,
                            // a2}, mirroring how args was built.
                            String[] argsVals=new String[argVals.length - 1];
                            for (int i = 0; i < argVals.length - 1; i++) {
                                argsVals[i] = argVals[i + 1];
                            }

                            String label=null;
                            if(node.getSubtypes()!=null) {
                                label=node.getSubtypes()[choice];
                            }

							// The real work:
							updateNode(editedEntity, node, controller, graphController,
								node.position.x,node.position.y,
								label, 				// label
								docVal,  			// doc
								argsVals);			// args
                        } // handle
                    } // new
		        ); // end dialog.show
		    }
	} // end editNode


		/**
		 * Applies the edit with the node's current width and height (-1) and marks it dirty, then
		 * redraws the whole canvas before the controller refresh.
		 */
		public static void updateNode(final GEntity entity, final PlanNode node,
			final PlanController controller, final GraphController graphController,
			double x, double y,
			String label, String doc, String[] args) 
		{

			// Update with the new data.
			node.initEntity(entity,
				controller,
				graphController,
			 	x, 	// Position is kept as is
				y, 	// ""
			 	-1, -1,
				true,	// Dirty
			 	label,
			 	doc,
			 	args);

			// Redraw the canvas.
			graphController.view.canvas.refresh(); 

			controller.refresh(entity);

		}
}
