package aos.other;

import aos.gw.GEntity;
import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.dicts.BAPI_PlanGraphObject;
import aos.jack.ed.JackEd;

import aos.jack.ed.plan.PlanNode;
import aos.jack.ed.plan.StartNode;
import java.awt.Component;
import java.util.Enumeration;

import unnamed.PropertyDialog;




public class PlanGraphPanel extends oDOCzOlI
    {


    public PlanGraphPanel (Component boss, PlanEditor boss1, BAPI_PlanGraph dict)
	{
	super(boss, boss1, dict);
	}


    /**
     * A second start node is refused. A dialog is shown and nothing is added to the graph.
     */
    public void addNode (odoSNbNr item, int xpos, int ypos)
	{

	// only one start node may exist in the graph
	if (item.ormCzRss() instanceof StartNode)
	    {
	    boolean found = false;
	    Enumeration e = odICncwL.objects.elements();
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
		PropertyDialog.show(JackEd.dialogFrame(), ovPvnxOP,
			"error:startNode.tooMany", "*ok=dismiss.button");
		return;
		}
	    }

	// The object is added to the graph's list only after its entity has been created at (xpos,
	// ypos), with no hidden text, an empty comment and no parameters.
	PlanNode agent = item.oNCnc0zW();
	String[][] plugin_data = null;
	if (agent.oCCpdcss())
	    ((ow0lImPs) ovboDrrd).oPSoDMDd();


	String hidden = null;
	String comment = "";
	String[] parameters = {};


	GEntity entity = agent.createEntityAtPixel(odDMvOP0.oRsuiniz,
		ovboDrrd, this, xpos, ypos, hidden, comment, parameters);

	odICncwL.objects.addLast(agent);

	((ow0lImPs) ovboDrrd).oP0PwwDW(this);

	odDMvOP0.oRsuiniz.repaintCanvas();
	ovboDrrd.oNbNbNrW();

	if (agent.isEnabled())
	    oR0PwLSx.opbNmmbx(entity);
	}
    }
