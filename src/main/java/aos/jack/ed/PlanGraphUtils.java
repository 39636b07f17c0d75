package aos.jack.ed;

import aos.apib.Base;
import aos.jack.dicts.BAPI_Plan;
import aos.jack.dicts.BAPI_PlanGraphObject;
import aos.jack.dicts.BAPI_Text;
import aos.jack.dicts.BAPI_TextLine;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Helpers for a plan's graphs: the case numbers of their nodes in the generated code, and the
 * graph reasoning methods. A graph other than the plan's own body, pass, fail and establish
 * methods is a reasoning method of the plan, listed in its reasoning_methods as a text line
 * holding the graph's name, beside the textual methods.
 */
public class PlanGraphUtils {

  /** The graphs that stand for the plan's own methods. */
  static final String[] RESERVED_NAMES = { "body", "pass", "fail", "establish" };

  /**
   * The case number of a node in the generated state machine: numbers are given from 1 in the
   * order nodes are first asked for, and a node keeps its number.
   */
  public static int mapNode(Hashtable nodeNumbers, BAPI_PlanGraphObject node) {
    Integer n = (Integer) nodeNumbers.get(node.id);
    if (n == null) {
      n = new Integer(nodeNumbers.size() + 1);
      nodeNumbers.put(node.id, n);
    }
    return n.intValue();
  }

  static boolean isReserved(String name) {
    for (int i = 0; i < RESERVED_NAMES.length; i++) {
      if (RESERVED_NAMES[i].equals(name)) return true;
    }
    return false;
  }

  /** The name of a textual reasoning method: the first word of its text, after comments. */
  static String methodName(BAPI_Text text) {
    if (text.val == null) return null;
    StreamTokenizer st = new StreamTokenizer(new StringReader(text.val));
    st.slashSlashComments(true);
    st.slashStarComments(true);
    try {
      st.nextToken();
    } catch (IOException e) {
      return null;
    }
    return st.sval;
  }

  /** True if the plan has a reasoning method of this name, textual or graph. */
  static boolean hasReasoningMethod(BAPI_Plan plan, String name) {
    if (plan.reasoning_methods == null) return false;
    for (Enumeration e = plan.reasoning_methods.elements(); e.hasMoreElements(); ) {
      Object o = e.nextElement();
      if (o instanceof BAPI_Text && name.equals(methodName((BAPI_Text) o))) return true;
      if (o instanceof BAPI_TextLine && name.equals(((BAPI_TextLine) o).val)) return true;
    }
    return false;
  }

  /**
   * Makes room for a new graph: false if the plan has a method of that name already, else the
   * graph's reasoning method is listed (the plan's own methods are not) and true is returned.
   */
  public static boolean possiblyAddReasoningMethod(BAPI_Plan plan, String name) {
    if (hasReasoningMethod(plan, name)) return false;
    if (isReserved(name)) return true;
    if (plan.reasoning_methods == null) {
      plan.reasoning_methods = plan.getStreamer().newAggregate();
    }
    BAPI_TextLine line = new BAPI_TextLine();
    line.val = name;
    plan.reasoning_methods.addLast(line);
    plan.setModified(true);
    return true;
  }

  /** Drops the reasoning method of a graph that is removed. */
  public static boolean possiblyRemoveGRM(BAPI_Plan plan, String name) {
    Base item = getBrowserGRMItem(plan, name);
    if (item != null) {
      plan.reasoning_methods.rm(item);
      plan.setModified(true);
    }
    return true;
  }

  /** Renames the reasoning method of a graph; false if the new name is taken. */
  public static boolean possiblyRenameGRM(BAPI_Plan plan, String oldName, String newName) {
    if (hasReasoningMethod(plan, newName)) return false;
    possiblyRemoveGRM(plan, oldName);
    return possiblyAddReasoningMethod(plan, newName);
  }

  /** The text line that lists a graph's reasoning method, or null. */
  public static Base getBrowserGRMItem(BAPI_Plan plan, String name) {
    if (plan.reasoning_methods == null) return null;
    for (Enumeration e = plan.reasoning_methods.elements(); e.hasMoreElements(); ) {
      Object o = e.nextElement();
      if (o instanceof BAPI_TextLine && name.equals(((BAPI_TextLine) o).val)) return (Base) o;
    }
    return null;
  }
}
