package app.other;

import aos.gw.WorkSpace;
import aos.jack.dicts.BAPI_Plan;
import aos.jack.dicts.BAPI_PlanGraph;

import java.awt.Component;
import java.util.Enumeration;

import javax.swing.JPanel;

/**
 * This class will provide a context for the plan graph controller
 * as well as provide UI (swing) functionality
 */
public abstract class PlanEditor {

	protected int position = 0;
	public PlanGraphController context;
	protected Component component;
	protected boolean enabled = false;
	public final static int MODE_NONE = 0;
	public final static int MODE_ACTIVE = 1;
	public boolean active = true;
	public PlanEditorBase editor;

	static{
		//------------- Load editor types from setting ---------------------
		String clsRoot = System.getProperty("jack.ed.planEditorTypes", "aos/jack/ed/resources/planEditorTypes.dat");
		// Runs once, when this class is first initialised, so editor types are loaded before any
		// subclass is used. The "jack.ed.planEditorTypes" system property replaces the default
		// resource path.
		WorkSpace.loadTypes(clsRoot);
	}

	/**
	 * Utility function - finds the specified graph in the plan
	 */
	public static BAPI_PlanGraph findGraph(BAPI_Plan plan, String name) {
		// A missing plan or name gives null instead of an exception.
		if (name == null || plan == null)
			return null;
		//---- find the graph ----
		for (Enumeration en=plan.graphs.elements(); en.hasMoreElements(); ) {
			BAPI_PlanGraph g = (BAPI_PlanGraph) en.nextElement();
			// The first graph with a matching name wins; later graphs with the same name are never
			// returned.
			if (g.name.equals(name))
				return g;
		}
		// Null means no graph has that name, so callers must check for it.
		return null;
	}


	public void setupPanel(JPanel framePanel, int position) {
	}

	public int getPanelIndex(JPanel framePanel) {
		return 0;
	}

	public void reset(){
		// Do nothing here
	}

	public int getPosition() {
		return position;
	}

	public boolean isEnabled(){
		return enabled;
	}

	public void setEnabled(boolean enabled){
		this.enabled = enabled;
	}

	public void clearComponent(){
		component = null;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
