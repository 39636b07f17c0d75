package aos.jack.ed;

import aos.apib.Aggregate;
import aos.gui.CanHandleOpen;
import aos.gui.DefaultNode;
import aos.gui.MainFrame;
import aos.jack.dicts.BAPI_Plan;
import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.dicts.BAPI_PlanGraphLink;
import aos.jack.dicts.BAPI_PlanGraphObject;
import aos.jack.dicts.BAPI_Text;
import aos.jack.dicts.BAPI_Variable;
import aos.jack.ed.plan.PlanNode;
import aos.jack.ed.plan.StartNode;
import aos.other.PlanEditorController;
import aos.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A plan component of the design environment. It writes its agent-language source: the
 * references, relevance and context, and one reasoning method per graph, a state machine over
 * the graph's nodes.
 */
public class Plan extends BAPI_Plan implements JALGenerator, CanHandleOpen {

  /** Shown for a plan that handles no event. */
  public static final String EMPTY_EVENT_LABEL = "<no event>";

  /** Suffix of the generated source file. */
  public static final String SUFFIX = ".plan";

  public String getJALFilename(String baseDir) {
    if (baseDir == null && getData() instanceof ProjectInfo) {
      ProjectInfo project = (ProjectInfo) getData();
      baseDir = Utils.prependPathToFilename(project.getFullProjectDir(), project.jack_sub);
    }
    return Utils.prependPathToFilename(baseDir, Utils.computeFilename(this));
  }

  public String getJALHiddenFilename(String suffix) {
    return JALFile.hiddenPath(getJALFilename(null), suffix);
  }

  /**
   * Writes the source file below baseDir (and jackSub), at path or else where the plan's
   * package and name put it. An existing file is kept (null is returned) unless force is given;
   * with outside, a file changed since it was generated is kept too. A graph error is reported
   * through shell and nothing is written.
   */
  public String generateJAL(String path, String baseDir, String jackSub, boolean interactive,
                            boolean outside, boolean force, String subSection,
                            UserDialogs shell) {
    String dir = baseDir;
    if (jackSub != null && jackSub.length() > 0) {
      dir = Utils.prependPathToFilename(baseDir, jackSub);
    }
    JALFile file = new JALFile(this, path, SUFFIX, dir, null, null);
    String target = file.basePath + file.suffix;
    File out = new File(target);
    if (out.exists()) {
      if (!force) return null;
      if (outside && FileUtils.isNewer(target, JALFile.jtsPath(target))) {
        shell.warning("File changed outside the JDE",
                      new String[] {"'" + target + "' was changed since it was generated."});
        return null;
      }
    }
    if (!writePlan(file, shell)) return null;
    if (out.exists()) file.backup();
    try {
      file.save();
    } catch (IOException e) {
      shell.error("Cannot write file", new String[] {target, e.toString()});
      return null;
    }
    return target;
  }

  /** Writes the plan into file; false if a graph has errors. */
  boolean writePlan(JALFile file, UserDialogs shell) {
    boolean ok = true;
    String base = (superclass == null || superclass.length() == 0) ? "Plan" : superclass;
    file.append("plan " + name + " extends " + file.importType(base, "Plan"));
    file.writeImplements();
    file.append(" {\n");

    FileRef event = null;
    if (handled_event instanceof FileRef && ((FileRef) handled_event).filename != null) {
      event = (FileRef) handled_event;
      Aggregate handles = getStreamer().newAggregate();
      handles.addLast(event);
      file.writeRefs(handles, "event");
    }
    if (posted_events != null) file.writeRefs(posted_events, "event");
    if (cap_interfaces != null) file.writeRefs(cap_interfaces, "interface");
    if (databases != null) file.writeRefs(databases, "data");
    file.indent();
    if (variables != null) writeVariables(file, variables);

    if (event != null && relevant != null && relevant.val != null && relevant.val.length() > 0) {
      file.append("\n");
      file.appendIndentedLine("static boolean relevant(" + file.resolveType(event.filename)
                              + " " + event.refName + ")");
      writeBlock(file, relevant.val);
    }
    if (context != null && context.val != null && context.val.length() > 0) {
      file.append("\n");
      file.appendIndentedLine("context()");
      writeBlock(file, context.val);
    }
    file.unindent();
    file.writeCode();
    file.indent();

    for (Enumeration e = graphs.elements(); e.hasMoreElements(); ) {
      file.append("\n");
      ok &= writeGraph(file, (BAPI_PlanGraph) e.nextElement(), shell);
    }
    if (reasoning_methods != null) {
      for (Enumeration e = reasoning_methods.elements(); e.hasMoreElements(); ) {
        Object o = e.nextElement();
        if (o instanceof BAPI_Text && ((BAPI_Text) o).val != null) {
          file.append("\n");
          file.appendIndentedLine("#reasoning method " + ((BAPI_Text) o).val.trim());
        }
      }
    }
    file.unindent();
    file.writeClose();
    return ok;
  }

  void writeBlock(JALFile file, String text) {
    file.openBlock();
    file.appendIndentedLine(text.trim());
    file.closeBlock();
  }

  void writeVariables(JALFile file, Aggregate vars) {
    for (Enumeration e = vars.elements(); e.hasMoreElements(); ) {
      BAPI_Variable v = (BAPI_Variable) e.nextElement();
      String init = (v.defaultValue == null || v.defaultValue.length() == 0)
        ? "" : " = " + v.defaultValue;
      file.appendIndentedLine(v.type + " " + v.name + init + ";");
    }
  }

  /**
   * Writes the reasoning method of a graph: its variables, then a loop that runs the case of
   * the current node until a node returns. False if the graph has errors.
   */
  boolean writeGraph(JALFile file, BAPI_PlanGraph graph, UserDialogs shell) {
    PlanNode start = null;
    int starts = 0;
    for (Enumeration e = graph.objects.elements(); e.hasMoreElements(); ) {
      Object o = e.nextElement();
      if (o instanceof StartNode) {
        start = (PlanNode) o;
        starts++;
      }
    }
    if (starts != 1) {
      shell.error(starts == 0 ? "No start node" : "More than one start node",
                  new String[] {"Graph '" + graph.name + "' must have exactly one start node."});
      return false;
    }
    boolean ok = checkReachable(graph, start, shell);
    if (!ok) return false;

    String params = "";
    if (graph.parameters != null) {
      for (Enumeration e = graph.parameters.elements(); e.hasMoreElements(); ) {
        BAPI_Variable v = (BAPI_Variable) e.nextElement();
        params += (params.length() == 0 ? "" : ", ") + v.type + " " + v.name;
      }
    }
    file.appendIndentedLine(graph.name.equals("body") ? "body()"
                            : "#reasoning method " + graph.name + "(" + params + ")");
    file.openBlock();
    if (graph.variables != null) writeVariables(file, graph.variables);

    Hashtable nodeNumbers = new Hashtable();
    Hashtable ends = new Hashtable();
    start.findParallelEnd(new Hashtable(), ends, shell);
    file.appendIndentedLine("int __noodle = " + PlanGraphUtils.mapNode(nodeNumbers, start) + ";");
    file.appendIndentedLine("for( ; ; ) {");
    file.indent();
    file.appendIndentedLine("switch(__noodle) {");
    ok &= start.generateNode(graph, nodeNumbers, ends, new Hashtable(), file, shell);
    file.appendIndentedLine("default:");
    file.indent();
    file.appendIndentedLine("return true;");
    file.unindent();
    file.appendIndentedLine("}");
    file.appendIndentedLine("__noodle = __noodle;");
    file.unindent();
    file.appendIndentedLine("}");
    file.closeBlock();
    return ok;
  }

  /**
   * Reports each link that misses an end and each code node that no path from the start node
   * reaches; false if there is one.
   */
  boolean checkReachable(BAPI_PlanGraph graph, PlanNode start, UserDialogs shell) {
    boolean ok = true;
    for (Enumeration e = graph.links.elements(); e.hasMoreElements(); ) {
      BAPI_PlanGraphLink l = (BAPI_PlanGraphLink) e.nextElement();
      if (l.fromObject == null || l.toObject == null) {
        shell.error("Link without a node",
                    new String[] {"A link in graph '" + graph.name + "' is missing a node at one end."});
        ok = false;
      }
    }
    if (!ok) return false;
    Hashtable reached = new Hashtable();
    reach(start, reached);
    for (Enumeration e = graph.objects.elements(); e.hasMoreElements(); ) {
      PlanNode n = (PlanNode) e.nextElement();
      if (n.isCoding() && reached.get(n.id) == null) {
        shell.error("Unreachable node",
                    new String[] {"'" + n.getDisplayName() + "' node '" + n.id + "' in graph '"
                                  + graph.name + "' cannot be reached from the start node."});
        ok = false;
      }
    }
    return ok;
  }

  void reach(BAPI_PlanGraphObject node, Hashtable reached) {
    if (reached.get(node.id) != null) return;
    reached.put(node.id, node);
    for (Enumeration e = node.outLinks.elements(); e.hasMoreElements(); ) {
      reach(((BAPI_PlanGraphLink) e.nextElement()).toObject, reached);
    }
  }

  /** Opening the plan's node opens the plan in its editor window. */
  public boolean handleOpen(MainFrame target, DefaultNode node) {
    new PlanEditorController(this, node).open(MainFrame.getDesktop());
    return true;
  }
}
