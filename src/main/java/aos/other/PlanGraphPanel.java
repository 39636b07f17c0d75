package aos.other;

import aos.gw.GEntity;
import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.dicts.BAPI_PlanGraphObject;
import aos.jack.ed.JackEd;

import aos.jack.ed.plan.PlanNode;
import aos.jack.ed.plan.StartNode;
import app.other.PlanEditor;
import app.other.PlanGraphController;
import app.other.PlanToolButton;
import java.awt.Component;
import java.util.Enumeration;

import aos.gui.PropertyDialog;




public class PlanGraphPanel extends PlanGraphController
    {


    public PlanGraphPanel (Component boss, PlanEditor boss1, BAPI_PlanGraph dict)
	{
	super(boss, boss1, dict);
	}


    /**
     * A second start node is refused. A dialog is shown and nothing is added to the graph.
     */
    public void addNode (PlanToolButton item, int xpos, int ypos)
	{

	// only one start node may exist in the graph
	if (item.getNode() instanceof StartNode)
	    {
	    boolean found = false;
	    Enumeration e = graph.objects.elements();
	    while (e.hasMoreElements())
		{
		BAPI_PlanGraphObject object = (BAPI_PlanGraphObject) e.nextElement();
		if (object instanceof StartNode)
		    {
		    found = true;
		    break;
		    }
		}
	    if (found)
		{
		PropertyDialog.show(JackEd.dialogFrame(), resources,
			"error:startNode.tooMany", "*ok=dismiss.button");
		return;
		}
	    }

	// The object is added to the graph's list only after its entity has been created at (xpos,
	// ypos), with no hidden text, an empty comment and no parameters.
	PlanNode agent = item.newNode();
	String[][] plugin_data = null;
	if (agent.hasExceptionHandler())
	    ((PlanGraphEditorController) context).showExceptions();


	String hidden = null;
	String comment = "";
	String[] parameters = {};


	GEntity entity = agent.createEntityAtPixel(view.workSpace,
		context, this, xpos, ypos, hidden, comment, parameters);

	graph.objects.addLast(agent);

	((PlanGraphEditorController) context).markModified((GraphController) this);

	view.workSpace.repaintCanvas();
	context.reset();

	if (agent.isEnabled())
	    EditDispatchHandler.editNode(entity);
	}
    }
