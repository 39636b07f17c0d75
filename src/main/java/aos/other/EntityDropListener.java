package aos.other;

import aos.swing.dnd.Data;
import aos.swing.dnd.DataDnDChooseCursor;
import aos.swing.dnd.SimpleDnDListener;

import java.awt.Component;
import java.awt.Cursor;

import aos.jack.dicts.BAPI_TeamPlan;

public class EntityDropListener
	implements SimpleDnDListener, DataDnDChooseCursor
{
	protected opncvncs view;

	public EntityDropListener(opncvncs view)
	{
		this.view = view;
	}

	public boolean canDrop(Data pData, boolean isSimulation)
	{
		// A drop is accepted only for odoSNbNr data on a view whose controller is ow0lImPs, and
		// only if that controller holds a BAPI_TeamPlan or the data's ormCzRss().isTeamOnly() is
		// false.
		if (    (pData.data != null)
			&& (pData.data instanceof odoSNbNr)
			&& (view.ooizOzR0.ovboDrrd instanceof ow0lImPs)
			&& (((Object) ((ow0lImPs) view.ooizOzR0.ovboDrrd).oOlIbNmP
					instanceof BAPI_TeamPlan)
				|| !((odoSNbNr) pData.data).ormCzRss().isTeamOnly()))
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
		// This listener only receives drops and never starts a drag.
		return false;
	}

	public boolean canHandleMultiDrop(Data pData, boolean isSimulation)
	{
		return false;
	}

	public void drop(Data pData, boolean isSimulation)
	{
		if (pData.data instanceof odoSNbNr) {
			oPc0lImb area = (oPc0lImb) view.ooizOzR0;
			area.oDrMDdSN((odoSNbNr) pData.data, pData.x, pData.y);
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
		// A cursor is chosen only while the drag is being simulated; a real drop gets null.
		if (isSimulation) {
			if (pData.data instanceof odoSNbNr)
			{
				odoSNbNr task = (odoSNbNr)pData.data;
				return task.ormCzRss().getCursor();
			}
			else	
				return Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
		}
		else
			return null;
	}
}
