/*
 * Lets plan tool buttons be dropped onto a plan graph editor panel, where each drop adds a node at
 * the drop point. canDrop decides whether a drop is accepted, drop casts the view's owner to
 * PlanGraphPanel and calls addNode with the drop's x and y, and chooseCursor picks the cursor
 * shown while a drop is only being simulated. The listener is only a drop target and never starts
 * a drag.
 */
package aos.other;

import aos.swing.dnd.Data;
import aos.swing.dnd.DataDnDChooseCursor;
import aos.swing.dnd.SimpleDnDListener;

import java.awt.Component;
import java.awt.Cursor;

import aos.jack.dicts.BAPI_TeamPlan;
import app.other.PlanToolButton;

public class EntityDropListener
	implements SimpleDnDListener, DataDnDChooseCursor
{
	protected DndPanel view;

	public EntityDropListener(DndPanel view)
	{
		this.view = view;
	}

	public boolean canDrop(Data pData, boolean isSimulation)
	{
		// A drop is accepted only for PlanToolButton data on a view whose controller is PlanGraphEditorController, and
		// only if that controller holds a BAPI_TeamPlan or the data's getNode().isTeamOnly() is
		// false.
		if (    (pData.data != null)
			&& (pData.data instanceof PlanToolButton)
			&& (view.owner.context instanceof PlanGraphEditorController)
			&& (((Object) ((PlanGraphEditorController) view.owner.context).plan
					instanceof BAPI_TeamPlan)
				|| !((PlanToolButton) pData.data).getNode().isTeamOnly()))
			return true;
		else
			return false;
	}

	public boolean canDrag(
		int op,
		Object pDragData,
		Component pTrackingComponent,
		int pX,
		int pY)
	{
		// Always false, so no drag ever starts from this view and getData is never needed to
		// supply drag data.
		return false;
	}

	public boolean canHandleMultiDrop(Data pData, boolean isSimulation)
	{
		return false;
	}

	public void drop(Data pData, boolean isSimulation)
	{
		// Only the data type is checked here, not the team-plan rule in canDrop; view.owner must
		// be a PlanGraphPanel, or the cast throws ClassCastException.
		if (pData.data instanceof PlanToolButton) {
			PlanGraphPanel area = (PlanGraphPanel) view.owner;
			area.addNode((PlanToolButton) pData.data, pData.x, pData.y);
		}
	}

	public Object getData(
		int op,
		Object pDragData,
		Component pTrackingComponent)
	{
		return null;
	}

	public Cursor chooseCursor(int pIntent, Data pData, boolean isSimulation)
	{
		// While the drop is only simulated, a tool button shows its node's own cursor and any
		// other data shows a crosshair; for a real drop null is returned.
		if (isSimulation) {
			if (pData.data instanceof PlanToolButton)
			{
				PlanToolButton task = (PlanToolButton)pData.data;
				return task.getNode().getCursor();
			}
			else	
				return Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
		}
		else
			return null;
	}
}
