/*
 * Exposes the variables of a VariableIntrospection object as a monitor node with one child per
 * variable. The variable count is taken once at construction, the children are built on the first
 * getContents call, and each child asks the introspection object for its value by index whenever
 * it is read.
 */
package aos.jack.jak.plan;

import aos.jack.jak.rvt.ArrayMonitor;
import aos.jack.jak.rvt.DefaultMonitor;
import aos.jack.jak.trace.VariableIntrospection;

public class VariableMonitor extends ArrayMonitor {

  VariableIntrospection introspection;

  /**
   * Fixed at construction from variableNames(); a null array gives zero children.
   */
  int count;

  class VarInsp extends DefaultMonitor {

    private final VariableMonitor owner;

    int index;
    String name;

    public VarInsp(String varName, int ind) {
      super(new Object(), "RVT.VAR");
      owner = VariableMonitor.this;
      index = ind;
      name = varName;
    }

    /**
     * The value is fetched on every call, so repeated reads show the variable's current value.
     */
    public String getValue() {
      return new StringBuffer("[")
          .append(name).append(" = ")
          .append(owner.introspection.getVariableValue(index))
          .append("]").toString();
    }
  }

  public VariableMonitor(VariableIntrospection v) {
    super("RVT.VARIABLES", "", new Object(), null);
    introspection = v;
    String[] names = introspection.variableNames();
    if (names != null) {
      count = names.length;
    } else {
      count = 0;
    }
  }

  boolean contentsAdded = false;

  public String getContents() {
    if (!contentsAdded) {
      // Set before adding so the children are created only once; later calls reuse them.
      contentsAdded = true;
      String[] names = introspection.variableNames();
      String[] types = introspection.variableTypes();
      // Assumes variableTypes() has at least count entries.
      for (int i = 0; i < count; i++) {
        add(new VarInsp(new StringBuffer(String.valueOf(types[i]))
            .append(" ")
            .append(names[i]).toString(),
            i));
      }
    }
    return super.getContents();
  }

  public int nChildren() {
    return count;
  }

}
