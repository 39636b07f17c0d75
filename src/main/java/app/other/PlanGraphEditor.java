package app.other;

import aos.gw.GEntity;
import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.dicts.BAPI_PlanGraphLink;
import aos.jack.dicts.BAPI_PlanGraphObject;
import aos.jack.jak.trace.PlanIntrospection;

import java.awt.Component;
import java.awt.SystemColor;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Graph controller that also holds per-run state: named variables, plan sets keyed by
 * introspection, and graph entities indexed by the id of their link or plan object.
 */
public class PlanGraphEditor extends PlanGraphController {

    /** 
     *  Internal representation of a variable.  
     */
    public static class Variable {
        public String name;
        public String value;
        public String type;
        public Variable(String name, String value, String type) {
            this.name  = name ;
            this.value = value;
            this.type  = type ;
        }
    }

    /** 
     *  Information about one of the plans being executed. 
     */
    public static class PlanSet implements Styleable {
        public PlanIntrospection introspection; 
        public  String planName;
        public  String text;
        public  boolean enabled;
        /**
         * The plan name is read once here, so a null introspection throws. Every new set starts
         * enabled.
         */
        public PlanSet(PlanIntrospection introspection, String text) {
            this.introspection = introspection;
            this.planName = introspection.getPlanName();
            this.text     = text;
            this.enabled  = true;
        }
        
        /**
         * Used to color the plan names in the plan list.
         */
        public Component styleComponent(Component object) {
            // Disabled sets are drawn in the inactive text colour so they stand apart from active
            // plans in the list.
            object.setForeground(enabled ? SystemColor.textText : SystemColor.textInactiveText);
            return object;
        }

        /**
         * The list shows the plan name, not the title text.
         */
        public String toString() {
            return planName;
        }
    }


    /**
     * Keyed by variable name with Variable values. Hashtable rejects null keys and values, so a
     * null name throws.
     */
    public  Hashtable variables           = new Hashtable();
    public  Hashtable entitiesById        = new Hashtable();
    public  Hashtable planSets            = new Hashtable();
    public  Hashtable alternatePlanSets   = new Hashtable();

    public boolean showLabels = true;
    public boolean showValues = true;

    public aos.jack.jak.trace.PlanIntrospection selectedPlan = null;
    

    public PlanGraphEditor(Component base, PlanEditor parent, BAPI_PlanGraph graph) {
        super(base, parent, graph);
    }


    /** Set the value of the variable with this name.  If the variable does not
     * already exist, it will be added. */
    public void setVariable(String name, String value, String type) {
        // An existing Variable is changed in place, so anything holding it sees the new value and
        // type.
        Variable v = (Variable)variables.get(name);
        if (v != null) {
            v.value = value;
            v.type  = type;
        } else 
            variables.put(name, new Variable(name, value, type));
    }

    /** Get the plan set for this plan introspection, which will be created
     * if it does not already exist. */
    public PlanSet getPlanSet(PlanIntrospection key, String title) {
        PlanSet ps = (PlanSet)planSets.get(key);
        key.getPlanName();
        if (ps != null)
            ps.text = title;
        else {
            ps = new PlanSet(key, title);
            planSets.put(key, ps);
        }
        return ps;
    }

    /** Get the alternate plan set for this plan introspection, which will be
     * created if it does not already exist, and disable the ordinary plan set
     * of the same plan. */
    public PlanSet getAlternatePlanSet(PlanIntrospection key, String title) {
        PlanSet ps = (PlanSet)alternatePlanSets.get(key);
        key.getPlanName();
        if (ps != null)
            ps.text = title;
        else {
            ps = new PlanSet(key, title);
            alternatePlanSets.put(key, ps);
        }
        // The ordinary set is disabled on every call, even when the alternate set already existed.
        // An ordinary set created after this still starts enabled.
        PlanSet planSet = (PlanSet)planSets.get(key);
        if (planSet != null)
            planSet.enabled = false;
        return ps;
    }
 
    public boolean updateVariableValue(String name, String value) {
        Variable v = (Variable)variables.get(name);
        if (v != null) {
            v.value = value;
            return true;
        } else
            return false;
    }



    public void repopulate() {
        super.repopulate();
        // Entries are only added or overwritten here, never cleared, so ids from an earlier
        // population stay mapped. Entities whose object is neither a link nor a plan object, or
        // whose id is null, are not indexed.
        Enumeration enum1 = view.workSpace.children.elements();
        while (enum1.hasMoreElements()) {
            GEntity ent = (GEntity)enum1.nextElement();
            Object obj = ent.getUserData(null);
            if (obj != null) {
                String id = null;
                if (obj instanceof BAPI_PlanGraphLink)
                    id = ((BAPI_PlanGraphLink)obj).id;
                else if (obj instanceof BAPI_PlanGraphObject)
                    id = ((BAPI_PlanGraphObject)obj).id;                
                if (id != null)
                    entitiesById.put(id, ent);
            }
        }        
    }

    /**
     * Returns null for an unknown id. A null id throws, because Hashtable does not accept null
     * keys.
     */
    public GEntity getEntity(String id) {
        return (GEntity)entitiesById.get(id);
        
    }
}
