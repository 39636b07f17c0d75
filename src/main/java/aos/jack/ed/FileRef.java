/*
 * Represents, as a tree node, a reference to an object stored in another project file, holding its
 * type, name, filename and an optional refName that may carry an argument list. The target is
 * looked up through the ProjectInfo returned by getData(), and missingFile records whether that
 * lookup last failed. init() loads memberAttrs from the attrs name, rebuilds the field editors and
 * calls updateLabel(), so any change to attrs, refType or name must be followed by init() or
 * updateLabel() before the label and tooltip are current. Drops and component copies go through
 * copyFrom, which rolls its changes back if setModified refuses them.
 */
package aos.jack.ed;

import aos.apib.Base;
import aos.apib.InStream;
import aos.apib.ListChanged;
import aos.gui.BaseAggregate;
import aos.gui.CanAutoEdit;
import aos.gui.CanEditNode;
import aos.gui.DefaultNode;
import aos.gui.Desktop;
import aos.gui.Draggable;
import aos.gui.DraggableToDesktop;
import aos.gui.DropTarget;
import aos.gui.EditableName;
import aos.gui.FileRefDrop;
import aos.gui.JacobFieldEditor;
import aos.gui.JacobObject;
import aos.gui.MainFrame;
import aos.gui.MemberAttrs;
import aos.gui.MenuProvider;
import aos.gui.NodeInfo;
import aos.gui.NotifyOnExpand;
import aos.gui.NullLabel;
import aos.gui.ShowModified;
import aos.gui.StringFieldEditor;
import aos.jack.dicts.BAPI_FileRef;
import aos.jack.dicts.BAPI_Filename;
import aos.jack.dicts.BAPI_NamedType;
import aos.jack.ed.analyst.DesignFactory;
import aos.jack.ed.analyst.DraggableToDesignView;
import aos.swing.dnd.Data;
import aos.util.Support;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.io.File;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import aos.gui.AggregateMenu;

/** A reference to an object in another file.
  **/

public class FileRef extends BAPI_FileRef
    implements EditableName.Configurable,
               CanAutoEdit,
               Draggable,
               DraggableToDesktop,
               DropTarget, 
               NodeInfo, 
               NullLabel,
               JacobObject,
               MenuProvider,
               NotifyOnExpand,
               CanEditNode,
	       ShowModified,
               DraggableToDesignView, 
               Observer
               {

  /**
   * Registered as the class's default icon, and returned whenever a target cannot be resolved or
   * no icon path is available.
   */
  final static public String NULL_ICON = "aos/ext/icons/null_PTR.gif";
  /**
   * Default for noneText, which is shown in place of a null name when hasName is set.
   */
  final static public String NONE_LABEL = "<none>";

  /**
   * Holds a single ":refType" string editor labelled "Type:" with no choices and mode 1, built
   * once in the static block below.
   */
  protected static JacobFieldEditor[] staticFieldEditors = null;
  static {
    // A throwaway instance is created only to obtain the class object under which the default icon
    // is registered.
    DefaultNode.setDefaultIcon(new FileRef().getClass(), NULL_ICON);
    staticFieldEditors = new JacobFieldEditor[] {
      new StringFieldEditor(":refType", 
                            BAPI_FileRef.streamer, 
                            "Type:", null, 
                            1)
    };
  }

  /**
   * Starts as null; the constructors replace each instance's editors through init() straight away.
   */
  protected static JacobFieldEditor[] defaultFieldEditors = null;

  /**
   * Rebuilt by every init() call; it has length 1 when memberAttrs allows member types, and length
   * 0 otherwise.
   */
  private JacobFieldEditor[] fieldEditors = defaultFieldEditors;

  /**
   * The refType that getLabel last saw; when the current refType is a different object, the label
   * is regenerated.
   */
  private String lastRefType = null;

  /**
   * Looked up by init() from the attrs name; it is null when attrs is null or the lookup fails,
   * and most methods then fall back to defaults.
   */
  public MemberAttrs memberAttrs = null;
  /**
   * Set by setDropHandlerName; canBeDroppedHere resolves it lazily, and handleDrop reads its
   * attrs.
   */
  public FileRefDrop dropHandler = null;
  /**
   * True when the project could not find the target; updateMissingState and checkExpandable
   * maintain it, copyFrom copies it, and clearReference resets it.
   */
  protected boolean missingFile = false;
  /**
   * Built by updateLabel and returned unchanged by getTip.
   */
  protected String tooltip = null;
  protected String noneText = NONE_LABEL;
  /**
   * Taken from the i18n resources and replaceable through setNullLabel.
   */
  protected String nullLabelText = JackEd.i18nResources.getStringProperty("fileref.empty.label");

  /**
   * init runs at construction so field editors, label and tooltip are ready before the node is
   * shown.
   */
  public FileRef() {
    super();
    init();
  }

  public FileRef(boolean isData) {
    super();
    // hasName is set before init, so the first label already includes the name, unless
    // memberAttrs.overrideHasName later changes it.
    hasName = isData;
    init();
  }

  public String toString() {
    return "FileRef(TYPE=" + getFullType() + ",ARG=" + refName + ")";
  }

  /**
   * After a stream load, if an editor project exists, the filename is set and the type is not a
   * Named type, the project is attached as data and type is replaced with the project's object
   * type for getFullType(); if no match is found, the loaded type is kept. init then rebuilds
   * cached state against the new type.
   */
  public void readObjectNotify(InStream in) {
    super.readObjectNotify(in);

    if (JackEd.editor != null && JackEd.editor.project != null) {
      if (filename != null) {
        ProjectInfo projinfo = JackEd.editor.project;
        if (type == null || !type.startsWith("aos.jack.ed.Named")) {
          setData(projinfo);
          String objectType = projinfo.findObjectTypeFromUserType(getFullType()); 
          if (objectType != null) {
            type = objectType;
          }
        }
      }
    }
    init();
  }


  /**
   * Sets up cached information related to the attribute set.
   *
   * This method is called automatically after a FileRef is loaded from a file.
   *
   * Regular users should not need to call this method.
   */
  public void init() {
    super.doc = null; // forget cached data object

    // count equals the number of editors to build: 1 when a type editor is wanted, otherwise 0.
    boolean hasTypeEditor = false;
    int count = 0;

    if (attrs != null) {
      // The attrs string names a configured default value, which is cast to MemberAttrs.
      memberAttrs = (MemberAttrs) Support.getDefaultValueFor(attrs);
      if (memberAttrs == null) {
        System.err.println("Warning: can't find <MemberAttrs>: " 
                           + attrs 
                           + " in configuration file");
      } else {
        // Only allowMembersWithType decides whether a type editor is created.
        hasTypeEditor = memberAttrs.allowMembersWithType;

      }
    }
    if (hasTypeEditor) {
      count ++;
    }
    fieldEditors = new JacobFieldEditor[count];

    int i = 0;
    String[] choices;
    if (hasTypeEditor) {
      choices = null;
      // Each configured member type value becomes one choice; without values, choices stays null
      // and the editor is free text.
      if (memberAttrs.memberTypeValues != null) {
        choices = new String[memberAttrs.memberTypeValues.length];
        for (int k = 0; k < memberAttrs.memberTypeValues.length; k ++) {
          choices[k] = memberAttrs.memberTypeValues[k].val;
        }
      }
      // Mode is 1 when there are no choices, 2 when there are choices and allowEditableType is
      // set, and 3 otherwise; the label defaults to "Type:".
      fieldEditors[i] = new StringFieldEditor(":refType", BAPI_FileRef.streamer, 
                                (memberAttrs.memberTypeLabel != null
                                 ? memberAttrs.memberTypeLabel
                                 : "Type:"),
                                choices,
                                (choices == null 
                                 ? 1 
                                 : (memberAttrs.allowEditableType 
                                    ? 2 
                                    : 3)));

      i += 1; 
      // An unset refType defaults to the first choice, so a new member starts with a valid type.
      if (refType == null && choices != null) {
        refType = choices[0];
      }
    }
    // Without a type editor, refType is taken from memberTypeLabel, which may be null.
    if (!hasTypeEditor && memberAttrs != null) {
      refType = memberAttrs.memberTypeLabel;
    }
    // The label is recomputed only after refType has been settled above.
    updateLabel();
    // Named types are forced non-opaque, so icon lookups and drops resolve them through the
    // project.
    if (type != null && type.startsWith("aos.jack.ed.Named")) {
      isOpaque = false;
    }
  }


  /** Check to see if the object this is a reference to is still in the
    * filesystem, and set the state of the missingFile field.
    */

  public void updateMissingState() {
    // With no project attached, nothing can be checked and missingFile keeps its value.
    ProjectInfo projinfo = (ProjectInfo) getData();

    if (projinfo == null) {
      return;
    }
    Base targ = null;

    // An empty filename is normalised to null and counts as having no target.
    if (filename == null || filename.length() == 0) {
      targ = null;
      setFilename(null);
    } else {
      targ = projinfo.findFileObjectQuietly(this);
    }

    // The modified flag is saved and restored, so a change in missing state alone does not mark
    // the object modified; copyFrom, for example, may set it when a target reappears and refreshes
    // type, name and filename.
    boolean oldVal = isModified();
    if (missingFile) {
      if (targ != null) {
        missingFile = false;
        copyFrom((BAPI_Filename) targ);
        setModified(oldVal);
      }
    } else {
      if (targ == null) {
        missingFile = true;
        setModified(oldVal);
      }
    }
  }


  /**
   * Returns true if this object can be expanded.
   *
   * This method is called just before the object is expanded in the tree.
   *
   * Regular users should not need to call this method.
   */
  public boolean checkExpandable() {
    // Every path returns true except a missing project; the method's effect is setting missingFile
    // when the lookup fails.
    if (isOpaque) {
      return true;
    }

    if (missingFile) return true;
    if (filename == null) return true;

    ProjectInfo projinfo = (ProjectInfo) getData();

    if (projinfo == null) {
      System.err.println("FileRef does not have a ProjectInfo");
      return false;
    }

    Base targ = projinfo.findFileObjectQuietly(this);

    if (targ == null) {
      missingFile = true;
      return true;
    }

    return true;

  }

 /**
   * Returns true if the given reference points to the same file as this one.
   *
   * Named references never count as the same reference.
   *
   * Regular users should not need to call this method.
   */
  public boolean isSameReference(Base obj) {
    if (hasName) {
      return false;  // memberships can always be duplicated. 
    } else {
      // The argument is assumed to be a FileRef; unnamed references match when their filename
      // strings are equal, whatever their type or refName.
      FileRef fref = (FileRef) obj;
      return filename.equals(fref.filename);
    }
  }


  public String getDropHandlerName() {
    return dropHandlerName;
  }

  /**
   * Looks up the configured handler by name. If it is a FileRefDrop, its drop permission, allowed
   * classes and baseName are copied, and defname is recorded so canBeDroppedHere can detect a
   * later name change. If the name is not found, a warning is printed and any earlier handler
   * stays in place.
   */
  public void setDropHandlerName(String dropHandlerName) {
    this.dropHandlerName = dropHandlerName;
    Object tmp = Support.getDefaultValueFor(this.dropHandlerName, 
                                            null, null); 
    if (tmp == null) {
      System.err.println("warning: setDropHandlerName: " + dropHandlerName
                         + ": not found");
    }
    if (tmp instanceof FileRefDrop) {
      this.dropHandler = (FileRefDrop) tmp;
      this.dropHandler.defname = this.dropHandlerName;
      this.allowsDrop = dropHandler.allowsDrop;
      this.allowedClasses = FileRefDropHandler.loadClasses(dropHandler.allowed); 
      this.baseName = dropHandler.baseName;
    }
    // Handler attrs go through setAttrs, so init reruns and memberAttrs follows the handler's
    // configuration.
    if (this.dropHandler != null && this.dropHandler.attrs != null) {
      setAttrs(this.dropHandler.attrs);
    }
  }

  /** initialize attribute set from configuration file */
  public void setAttrs(String attrs) {
    this.attrs = attrs;
    // memberAttrs, the field editors and the label all derive from attrs, so init must follow each
    // change.
    init();
  }

  /** specify the label shown when the reference is empty **/
  public void setNullLabel(String label) {
    this.nullLabelText = label;
  }

  public void setNoneText(String label) {
    this.noneText = label;
  }

  /** Returns true if this reference allows an argument list.
    *
    * The member attributes decide: "*" allows arguments for every
    * refType, otherwise the refType must be listed as "/refType/".
    * Without member attributes no arguments are allowed.
    */
  public boolean allowsArgs() {
    // Example: allowArgs "/Plan/Event/" with refType "Plan" searches for "/Plan/", finds it and
    // returns true; with refType "Goal" it returns false.
    if (memberAttrs != null && memberAttrs.allowArgs != null) {
      if (memberAttrs.allowArgs.equals("*")) {
        return true;
      } else {
        String type = "/" + refType + "/";
        return (memberAttrs.allowArgs.indexOf(type) >= 0);
      }
    } else {
      return false;
    }
  }

  public String getRefType() {
    // Never returns null, so label building can concatenate safely.
    return (refType != null ? refType : 
            "");
  }

  /** Regenerates the label field. This method is called every time
    * the type field changes to pick up any change in whether the model can
    * have an argument list.
    */
  public void updateLabel() {
    // Example: with overrideHasName "/Plan/", refType "Plan" gives hasName true and any other type
    // gives false; with "NONE/Plan/", "Plan" gives false and others true.
    if (memberAttrs != null && memberAttrs.overrideHasName != null) {
      // adjust hasName based on whether the refType is listed in
      // overrideHasName; a list starting with "NONE" inverts the result
      boolean why = (!memberAttrs.overrideHasName.startsWith("NONE"));

      String type = "/" + refType + "/";
      if (memberAttrs.overrideHasName.indexOf(type) >= 0) {
        hasName = why;
      } else {
        hasName = !why;
      }
    }
    // compute the label
    label = getRefType();
    if (hasName) {
      if (label.length() > 0) {
        label += " "; 
      }
      label += ((name == null) ? noneText : name);
    }
    // Name cleaning happens after the label is built, so this label still shows the raw name.
    name = getCleanName();

    // A tooltip is only built when a project is attached; otherwise it is null, or a debug note in
    // debug mode.
    if (getData() == null) {
      if (JackEd.debugMode) {
        tooltip = "debugMode: getData => null";
      } else {
        tooltip = null;
      }
    } else {
      // getPackage may rewrite an absolute filename, so the filename shown below reflects that
      // rewrite.
      String pkg = getPackage();
      tooltip = (
                 (refName == null ? "" : "name = " + refName + "\n")
                 + "type = " + getFullType()
                 + (pkg == null ? "" : 
                    ("\npackage = " + (pkg.length() > 0 ? pkg : "empty")))
                 + "\nfilename = " + (filename == null ? "empty" : filename)
                 + (JackEd.debugMode ? "\n(" + type + ")" : "")
                 );
    }
  }


  /** returns the object type getFullType names, or null 
    * if the project file is either being initialized or it cannot
    * be found.
    */
  public String findObjectType() {
    if (JackEd.editor == null || JackEd.editor.project == null) {
      return null;
    }
    // Takes the same path as readObjectNotify but returns the type instead of storing it.
    String objectType = JackEd.editor.project.findObjectTypeFromUserType(getFullType());
    return objectType;

  }


  public String getCleanName() {
    // For OtherFile types, slashes in the name become the platform separator before Utils extracts
    // the basename.
    if (type != null && type.equals("aos.jack.ed.OtherFile")) {
      if (name != null) {
        return Utils.getClassBasename(name.replace('/', File.separatorChar));
      }
    } else if (name != null && type != null && type.startsWith("aos.jack.ed.Named")) {
      // For Named types, everything from "_-" onward is dropped, e.g. "foo_-bar" becomes "foo",
      // and the object is marked modified quietly.
      int pos = name.indexOf("_-");
      if (pos >= 0) {
        System.err.println("warning: fixed bad named-data fileref name=" + name + " (now " + name.substring(0,pos) + ")");
        name = name.substring(0, pos);
        setModifiedQuietly(true);
      }
     
    }
    return name;
  }
  
  public String getPackage() {
    // An absolute filename is replaced by one computed from this object, and the package then
    // comes from java.pkg, or "" when unset; otherwise the package is derived from the filename
    // and may be null.
    if (filename != null && new File(filename).isAbsolute()) {
      // absolute filename: recompute it from this object
      setFilename(Utils.computeFilename(this));
      if (this.java.pkg != null && this.java.pkg.val != null) {
        return this.java.pkg.val;
      } else {
        return "";
      }
    }
    return Utils.getPackageFromFilename(filename);
  }

  public String getFullType() {
    // Example: package "a.b" and name "Ship" give "a.b.Ship"; a null or empty package gives
    // "Ship". Both calls can change filename or name as a side effect.
    String pkg = getPackage();
    String type = getCleanName();
    if (pkg == null) {
      pkg = "";
    } else if (pkg.length() > 0) {
      pkg += ".";
    }
    return pkg + (type == null ? "" : type);
  }


  /** Returns index of first arg character of an bapi file ref 
    * using full syntax <name> { ' ' | '(' } <args> and
    * abbreviated C-style named data syntax is <name>'('<args>')'
    */
  public static int argStart(BAPI_FileRef bapi) {
    // Example: "go (x)" has a space at 2 and "(" at 3, so 2; "f(x)" gives 1; "go" gives -1. The
    // earlier of the two delimiters wins.
    if (bapi.refName == null) {
      return -1;
    }
    int occ1 = bapi.refName.indexOf(' ');
    int occ2 = bapi.refName.indexOf('(');
    if (occ1 < 0) {
      return (occ2 < 0 ? -1 : occ2); 
    } else if (occ2 < 0) {
      return occ1;
    } else {
      return occ1 < occ2 ? occ1 : occ2;
    }
  }

  public static String baseNameOf(BAPI_FileRef bapi) {
    if (bapi.refName == null) {
      return null;
    }
    // Example: "f(x)" gives "f", and a refName with no delimiter is returned whole.
    int occ = argStart(bapi);
    if (occ < 0) {
      return bapi.refName;
    } else {
      return bapi.refName.substring(0, occ);
    }
  }

  public static String argsOf(BAPI_FileRef bapi) {
    if (bapi.refName == null) {
      return "";
    }
    // The result keeps the delimiter: "go (x)" gives " (x)" and "f(x)" gives "(x)".
    int occ = argStart(bapi);
    if (occ < 0) {
      return "";
    } else {
      return bapi.refName.substring(occ);
    }
  }

  public int argStart() {
    return argStart(this);
  }

  public String getBaseName() {
    return baseNameOf(this);
  }

  public String getArgs() {
    return argsOf(this);
  }

  // Return the pointer variant of the icon of a node or icon path. 
  public static String iconFor(Object block) {
    // Accepts a NodeInfo, whose opened icon is used, or an icon path string; anything else gets
    // NULL_ICON.
    String tmp = null;

    if (block instanceof NodeInfo) {
      NodeInfo info = (NodeInfo) block;
      tmp = info.getOpened();
    } else if (block instanceof String) {
      tmp = (String) block;
    } else {
      tmp = null;
    }

    if (tmp == null) {
      return NULL_ICON;
    } else {
      StringBuffer rslt = new StringBuffer(tmp);
      // The last four characters are cut and "_PTR.gif" added, e.g. "icons/plan.gif" becomes
      // "icons/plan_PTR.gif".
      rslt.setLength(rslt.length() - 4);
      rslt.append("_PTR.gif");
      return rslt.toString();
    }
  }

  /** Are we being used as an extern handle? **/
  public boolean isExternal() {
    // External means an ExtClass type, or a filename or package starting with "-", the prefix
    // copyFromComponent adds for external types.
    if (type.equals("aos.jack.ed.ExtClass")) {
      return true;
    } else if (filename.startsWith("-")) {
      return true;
    } else if (java != null && java.pkg != null && java.pkg.val != null && java.pkg.val.startsWith("-")) {
      return true;
    }
    return false;
  }


  /**
   * Set by update when the filename had to be recomputed; getLabel consumes it to refresh the
   * label once.
   */
  private boolean nameChanged = false;

  public void update(Observable o, Object a) {
    // When the filename computed from this object differs from the stored one, Utils resets it and
    // the label is flagged for refresh before the superclass handles the notification.
    String fromName = Utils.computeFilename(this);

    if (filename != null && 
        fromName != null && 
        !fromName.equals(filename)) {
      Utils.resetFilename(this, this.filename);
      nameChanged = true;
    }
    super.update(o, a);
  }


  // Support.NotifyOnExpand
  public boolean aboutToExpand(DefaultNode treenode) {
    // Missing state is refreshed first so checkExpandable sees the current filesystem.
    this.updateMissingState();
    return this.checkExpandable();
  }


  ////////////////////////////////////////////////////////////////////////
  // JacobObject support methods  
  ////////////////////////////////////////////////////////////////////////

  /** Return the field editors describing mutable fields in this object. 
    **/
  
  public JacobFieldEditor[] getFieldEditors() {
    return fieldEditors;
  }

  /**
   * Every proposed field value is accepted.
   */
  public boolean verifyField(int field, Object proposedValue) {
    return true;
  }

  ////////////////////////////////////////////////////////////////////////
  // MenuProvider support methods 
  ////////////////////////////////////////////////////////////////////////

  /**
   * Returns a label based on whether a name has been assigned
   * to this FileRef.
   */

  public String getMenuLabel() {    
    // NamedData offers "Edit Parameters" when refName contains "(", else "Add Parameters".
    // NamedRole offers Specification when refName has a space or "(", e.g. "r (a)" gives "Edit
    // Specification". Other types fall through to Add or Edit Name.
    if (type != null && type.startsWith("aos.jack.ed.Named")) {
      if (type.equals("aos.jack.ed.NamedData")) {
        boolean hasArgs = (refName != null && refName.indexOf('(') >= 0);        
        return (hasArgs ? "Edit" : "Add") + " Parameters";
      } else if (type.equals("aos.jack.ed.NamedRole")) {
        boolean hasArgs = (refName != null && (refName.indexOf(' ') >= 0 || refName.indexOf('(') >= 0));        
        return (hasArgs ? "Edit" : "Add") + " Specification";
      }
    } 
      
    return ((refName == null || refName.length() == 0) ? "Add" : "Edit") 
      + " Name";
  }

  ////////////////////////////////////////////////////////////////////////
  // EditableName support methods 
  ////////////////////////////////////////////////////////////////////////

  /** Returns 1 if the value can be edited, -1 otherwise. Named types
    * are editable when they allow arguments.
    */

  public int editorType() {
    // Missing state is refreshed before deciding, as a side effect of opening the editor.
    updateMissingState();
    if (type != null && type.startsWith("aos.jack.ed.Named")) {
      return (allowsArgs() ? 
              1 : 
              -1);
    } else {
      // A non-named type is editable only with hasName set and either no memberAttrs or
      // allowEditableValue.
      return ((hasName && (memberAttrs == null || memberAttrs.allowEditableValue))? 
              1 : 
              -1);
    }
  }

  /** For named types, the argument list without its surrounding
    * parentheses; otherwise the refName, or "" if there is none.
    */
  public String getValue() {
    // Example: NamedData refName "f(a, b)" has args "(a, b)", so the result is "a, b"; NamedRole
    // "r x" has args " x", which trims to "x".
    if (type != null && type.startsWith("aos.jack.ed.Named")) {
      String tmp = getArgs().trim();
      if (tmp.startsWith("(") && tmp.endsWith(")")) {
        return tmp.substring(1, tmp.length() - 1);
      } else {
        return tmp;
      }
    } else {
      return refNameOrEmpty();
    }
  }

  public void setRefNameQuietly(String name) {
    // An empty string becomes null so that null alone means no name; unlike setValue, the object
    // is not marked modified.
    if (name != null && name.length() == 0) { 
      name = null;
    }
    this.refName = name;
  }

  public String refNameOrEmpty() {
    return (refName == null ? "" : refName);
  }

  /** Set refName field for non-named types. For named types, the value
    * replaces the argument list of refName. An empty refName is stored
    * as null. Marks this object modified and returns true.
    */

  public boolean setValue(String value) {
    // With no type, the value is stored as given.
    if (type == null) {
      refName = value;
    } else if (type.equals("aos.jack.ed.NamedData")) {
      // Example: "a,b" is wrapped as "(a,b)"; with refName "f(x)" the old list after "(" is
      // replaced, giving "f(a,b)". An empty value leaves just "f", while "()" is kept and gives
      // "f()".
      String str = value.trim();
      if (str.length() > 0 && !str.equals("()")) { 
        if (!str.startsWith("(")) {
          str = "(" + str;
        }
        if (!str.endsWith(")")) {
          str += ")";
        }
      }
      int pos = refName.indexOf('('); 
      if (pos < 0) { 
        refName = refName + str;
      } else {
        refName = refName.substring(0, pos) + str;
      }
    } else if (type.equals("aos.jack.ed.NamedRole")) {
      // Only values containing a comma are parenthesised. A value starting with a letter or digit
      // is joined with a space, e.g. base "r" and "x" give "r x", while "a,b" gives "r(a,b)".
      String str = value.trim();
      if (str.indexOf(',') >= 0) { 
        if (!str.startsWith("(")) {
          str = "(" + str;
        }
        if (!str.endsWith(")")) {
          str += ")";
        }
      }
      if (str.length() > 0 && Character.isLetterOrDigit(str.charAt(0))) {
        refName = getBaseName() + " " + str;
      } else {
        refName = getBaseName() + str;

      }
    } else {
      this.refName = value;
    }
    // An empty result is stored as null, matching setRefNameQuietly.
    if (refName != null && refName.length() == 0) {
      refName = null;
    }
    // Always marks modified and reports success; no value is rejected here.
    setModified(true);
    return true;
  }

  public void setValueQuietly(String newValue) {
    // Bypasses the Named-type argument handling and the modified flag.
    setRefNameQuietly(newValue);
  }

  public String[] getChoices() {
    return null;
  }

  // NamedFieldInfo.verifyValue()
  public boolean verifyValue(String field_name) {
    // Named references accept any text; otherwise the value must be a valid class name according
    // to Utils.
    if (hasName) {
      return true;
    }
    return Utils.isValidClassName(field_name);
  }

  // EditableName.getClassName()
  public String getClassName() {
    return "aos.jack.ed.FileRef";
  }

  // EditableName.getClassNameForUI()
  public String getClassNameForUI() {
    return "Reference";
  }

  public String getNullLabel() {
    return nullLabelText;
  }

  ////////////////////////////////////////////////
  // NodeLabel
  ////////////////////////////////////////////////

  // Support.NodeLabel
  // Return the label string.
  public String getLabel(boolean sel, boolean foc, boolean exp) {
    // When refType is a different object than last time, the label is rebuilt, and if the new type
    // allows no arguments, they are stripped from refName. Otherwise a pending filename change
    // from update triggers a single rebuild.
    if (this.refType != null && this.refType != lastRefType) { 
      this.updateLabel();
      this.lastRefType = this.refType;
      if (!allowsArgs()) {
        refName = getBaseName();
      }
    } else if (this.nameChanged) {
      this.updateLabel();
      this.nameChanged = false;  
    }
    // Falls back to refType, then to "", when no label has been built.
    if (label != null) {
      return label;
    } else if (refType != null) {
      return refType;
    } else {
      return "";
    }
  }

  // Support.NodeLabel
  public String getValue(boolean sel, boolean foc, boolean exp) {
    // Named references show refName; others show the target name, or noneText when it is null.
    return hasName ? refName : (name == null ? noneText : name);
  }

  ////////////////////////////////////////////////
  // NodeInfo
  ////////////////////////////////////////////////


  //@Overrides Support.NodeInfo
  public String getOpened() {
    // For non-opaque references with a project, a target that is not loaded shows NULL_ICON;
    // otherwise the type's opened icon is turned into its pointer variant.
    String object_icon = JackEd.getTypeOpenedIcon(type);
    if (!isOpaque) {
      ProjectInfo projinfo = (ProjectInfo) getData();
      if (projinfo != null) {
        if (projinfo.findLoadedFileObject(this) == null) {
          return NULL_ICON;
        }
      }
    }
    return iconFor(object_icon);
  }


  //@Overrides Support.NodeInfo
  public String getClosed() {
    // Same rule as getOpened, using the type's closed icon.
    String object_icon = JackEd.getTypeClosedIcon(type);
    if (!isOpaque) {
      ProjectInfo projinfo = (ProjectInfo) getData();
      if (projinfo != null) {
        if (projinfo.findLoadedFileObject(this) == null) {
          return NULL_ICON;
        }
      }
    }
    return iconFor(object_icon);
  }

  //@Overrides Support.NodeInfo
  public String getStatusIcon() {
    return Utils.getStatusIcon(this);
  }

  // Support.NodeInfo
  public Font getFont(boolean sel, boolean foc, boolean exp) {
    return null;
  }

  // Support.NodeInfo
  public Color getFG(boolean sel, boolean foc, boolean exp) {
    return null;
  }

  // Support.NodeInfo
  public Color getBG(boolean sel, boolean foc, boolean exp) {
    return null;
  }

  // Support.NodeInfo 
  public String getTip(boolean sel, boolean foc, boolean exp) {
    return tooltip;
  }



  ////////////////////////////////////////////////
  // dnd methods
  ////////////////////////////////////////////////

  private boolean differs(String s1, String s2) {
    // using == is correct: we're checking for same object
    return (s1 == s2 
            ? false 
            : (s1 == null || s2 == null)
            ? true
            : !s1.equals(s2));
  }

  public String getFilenameOrEmpty() {
    return (filename == null ? "" : filename);
  }

  public void setFilename(String n) {
    filename = n;
  }

  public void copyFrom(Base objToCopy) {
    // missingFile is taken from a FileRef source and reset for anything else, before the
    // NamedComponent case branches off.
    if (objToCopy instanceof FileRef) {
      missingFile = ((FileRef) objToCopy).missingFile;
    } else {
      missingFile = false;
    }
    if (objToCopy instanceof NamedComponent) { 
      copyFromComponent((NamedComponent) objToCopy);
      return;
    }
    // Any other source is treated as a BAPI_Filename; type, name and filename are copied, and the
    // target is marked as referenced.
    BAPI_Filename fref = (BAPI_Filename) objToCopy;

    // The hasRefs field of the target is set; if setModified is refused,
    // the target's hasRefs and this reference's fields are restored.
    boolean modifiedField = false;
    // Old values are kept so that a refused setModified can restore both objects.
    boolean oldVal = fref.hasRefs;
    String oldFrefType = this.type; 
    String oldFrefName = this.name;
    String oldFrefFilename = this.filename;

    fref.hasRefs = true;

    if (differs(this.type, fref.type)) modifiedField = true;
    this.type = fref.type;

    if (differs(this.name, fref.name)) modifiedField = true;
    this.name = fref.name;

    if (differs(this.filename, fref.filename)) modifiedField = true;
    setFilename(fref.filename);

    // The package is reset from the new filename even when no field differs.
    Utils.setPackage(this, Utils.getPackageFromFilename(this.filename));
    if (modifiedField) {
      // A false result means the change was refused; fields are restored and notifyChanged(null)
      // makes views redraw the old values.
      if (!setModified(true)) { 
        fref.hasRefs = oldVal;
        this.type = oldFrefType;
        this.name = oldFrefName;
        setFilename(oldFrefFilename);
        notifyChanged(null);
        return;
      } 
      // The accepted change is announced to listeners with a ListChanged event naming this object,
      // and init refreshes label, tooltip and opacity for the new type.
      setModified(true, new ListChanged(4,
					0, this));
      init();
    }
  }


  /**
   * Filename comes from the component, name from its base type, and refName from the component
   * name plus this reference's current arguments, e.g. component "ship" with args "(x)" gives
   * "ship(x)". An external declared type gets a "-" filename prefix.
   */
  public void copyFromComponent(NamedComponent nc) {
    // The hasRefs field of the component is set; if setModified is
    // refused, it and this reference's fields are restored.
    BAPI_NamedType named = (BAPI_NamedType) nc; 
    ProjectInfo projinfo = (ProjectInfo) named.getData();
    // see whether the type field of the declaration points to an external file
    BAPI_FileRef bapi = nc.getType(); 

    boolean isExt = false;
    if (bapi != null) {
      if (Utils.isExternalFile(bapi)) {
        isExt = true;
      } else {
        // the referenced type may still resolve to an external file
        BAPI_Filename fref = null;
	
	// The declared type is looked up only when both its name and filename are non-empty.
	if (bapi.name != null && bapi.name.length() > 0
	    && bapi.filename != null && bapi.filename.length() > 0) {
	  fref = (BAPI_Filename) projinfo.findFileObjectQuietly(bapi);
	  if (fref != null && Utils.isExternalFile(fref)) {
	    isExt = true;
	  }
	}
      }
    }
    boolean modifiedField = false;
    boolean oldVal = named.hasRefs;
    String oldFrefName = this.name;
    String oldRefName = this.refName;
    String oldFrefFilename = this.filename;

    named.hasRefs = true;

    // Despite the variable's name, this value holds the new filename.
    String newFrefType = nc.getFilename();
    String newFrefName = nc.getBaseType();
    String newRefName = nc.getName() + getArgs();

    if (newFrefName == null) newFrefName = "";
    if (newRefName == null) newRefName = "";
    
    // The "-" prefix is added once and is the marker isExternal tests for.
    if (isExt && !newFrefType.startsWith("-")) {
      newFrefType = "-" + newFrefType;
    }

    if (differs(this.filename, newFrefType)) {
      modifiedField = true;
      setFilename(newFrefType);
    } 

    if (differs(this.name, newFrefName)) {
      modifiedField = true;
      this.name = newFrefName;
    }
    
    if (differs(this.refName, newRefName)) {
      modifiedField = true;
      this.refName = newRefName;
    }

    if (modifiedField) {
      // Same rollback rule as copyFrom: on refusal every changed field and the component's hasRefs
      // are restored.
      if (!setModified(true)) { 
        named.hasRefs = oldVal;
        this.name = oldFrefName;
        this.refName = oldRefName;
        setFilename(oldFrefFilename);
        notifyChanged(null);
        return;
      }
      setModified(true, new ListChanged(4,
					0, this));
      init();
    }
  }

  ////////////////////////////////////////////////////////////////////////
  // DropTarget support methods 
  ////////////////////////////////////////////////////////////////////////


  private Class[] allowedClasses;


  public void setAllowedClasses(Class[] allowedClasses) {
    this.allowedClasses = allowedClasses;
  }


  // dnd.DropTarget.canBeDroppedHere
  public boolean canBeDroppedHere(Data info, boolean isLocal, int ALT_XXX) {
    // The handler is resolved lazily, or again when dropHandlerName no longer refers to the same
    // string object recorded in defname.
    if (this.dropHandler == null) {
      if (this.dropHandlerName != null) {
        setDropHandlerName(this.dropHandlerName);
      }
    } else if (dropHandler.defname != this.dropHandlerName) {
      setDropHandlerName(this.dropHandlerName);
    }
    // Only local drops with a negative ALT_XXX, replace and drop permission, and actual data are
    // considered.
    if (ALT_XXX < 0 && isLocal && allowsReplace && allowsDrop && info.data != null) { 
      if (dropAny) {
        return true;
      } else if (dropHandler == null) {
        allowsDrop = false;
        return false;
      } else if (allowedClasses == null) {
        // With no class list, the assignment caches allowsDrop in dropAny, so later calls return
        // at once.
        return (dropAny = allowsDrop);
      } else {
        ProjectInfo projinfo = (ProjectInfo) getData();
        Base dobj; 
        // Non-opaque references resolve a dropped FileRef to its target before checking classes;
        // other data is checked as is.
        if (isOpaque || !(info.data instanceof BAPI_FileRef)) { 
          dobj = (Base) info.data;
        } else {
          dobj = projinfo.findFileObjectQuietly(((BAPI_FileRef) info.data));
        }
        if (dobj == null) {
          return false;
        } else {
          return FileRefDropHandler.isAllowed(allowedClasses, dobj);
        }
      }
      
    } else {
      return false;
    }
  }

  /** called to handle drop 
   */

  public void handleDrop(Data info, boolean isLocal, int ALT_XXX) {
    Base dobj; 
    ProjectInfo projinfo = (ProjectInfo) getData();

    // A dropped FileRef is resolved through the project; other data is used directly as the
    // target.
    if (info.data instanceof BAPI_FileRef) {
      dobj = projinfo.findFileObjectQuietly((BAPI_FileRef) info.data);
    } else {
      dobj = (Base) info.data;
    }

    // An unnamed named reference takes the handler's baseName and schedules FileRefClosure on the
    // Swing event thread with the destination node.
    if (this.hasName && this.refName == null) {
      DefaultNode dst = (DefaultNode) info.dst;
      this.setRefNameQuietly(baseName);

      SwingUtilities.invokeLater(new FileRefClosure(this, dst));
    }
    // attrs is set directly without init; init runs later in copyFrom only if a field changes.
    if (this.dropHandler.attrs != null) {
      this.attrs = this.dropHandler.attrs;
    }
    copyFrom(dobj);
  }


  ////////////////////////////////////////////////////////////////////////
  // Draggable support methods 
  ////////////////////////////////////////////////////////////////////////

  public boolean isDraggable(int type, Object can_drag, 
                             Component src, int x, int y, int modifiers) {
    // Dragging is always allowed; the call just refreshes missing state.
    this.updateMissingState();
    return true;
  }


  ////////////////////////////////////////////////////////////////////////
  // DraggableToDesktop support methods 
  ////////////////////////////////////////////////////////////////////////

  public boolean canDropOnDesktop(Data info, 
                                  boolean local, 
                                  Desktop desktop) {
    // Only local drags of references that have a filename can open a desktop window.
    if (!local) return false;
    if (filename == null) return false;
    return true;
  }

  protected Base findTarget(MainFrame mainframe) {
    // Opaque (imported) references are refused with an error popup and give null.
    if (isOpaque) {
      Utils.errorPopup(mainframe, "Edit Reference",
                 new String[] {"Editing a reference to an imported object",
                               "is not permitted. Import the object and",
                               "edit it directly."});
      return null;
    } else {
      ProjectInfo projinfo = (ProjectInfo) getData();

      // An empty or missing reference gives an error popup and null; otherwise missing state is
      // refreshed before the non-quiet project lookup.
      if (name == null || missingFile) {
        Utils.errorPopup(mainframe,"This reference has nothing in it!");
        return null;
      }
      
      this.updateMissingState();
      return projinfo.findFileObject(this);
    }
  }

  public void dropOnDesktop(Data info, boolean local, Desktop desktop) {
    Base target;
    // The internal frame opens at the drop coordinates for the resolved target.
    if ((target = findTarget(desktop.frame)) == null) {
      return;
    }
    if (target != null) {
      desktop.newInternalFrameForNode(info.x, info.y, target, (DefaultNode) info.src);
    }
  }

  ////////////////////////////////////////////////////////////////////////
  // CanEditNode support methods 
  ////////////////////////////////////////////////////////////////////////

  public boolean allowEditNode(MainFrame mainframe, DefaultNode node_obj) {
    // Editing is refused for opaque references, matching findTarget.
    if (isOpaque) {
      return false;
    } else {
      return true;
    }
  }


  public void editNode(MainFrame mainframe, DefaultNode node_obj) {
    Base target;
    // editNode returns early when findTarget has already shown its error popup.
    if ((target = findTarget(mainframe)) == null) {
      return;
    }
    if (target != null) {
      MainFrame.getDesktop().newInternalFrameForNode(target, node_obj);
    }
  }


  ////////////////////////////////////////////////////////////////////////
  // MenuProvider support methods 
  ////////////////////////////////////////////////////////////////////////

  public void showNotImplemented(MainFrame mainframe, DefaultNode node_obj) {
    Utils.infoPopup(mainframe, 
                    "This functionality is not implemented yet.");
  }


  public JPopupMenu getMenu(MainFrame mainframe, 
                            Object obj, 
                            Object treenode_obj,
                            Object tree_obj) {
    // The menu acts on the passed object, which may differ from this, and the tree node must have
    // a parent.
    FileRef fileref = (FileRef) obj;
    DefaultNode treenode = (DefaultNode) treenode_obj;
    DefaultNode parent = (DefaultNode) treenode.getParent();
    ProjectInfo projinfo = (ProjectInfo) fileref.getData(); 

    JPopupMenu rslt = new AggregateMenu(mainframe, treenode, false, true);
    Object parentDataObj = parent.getData(); 

    // Reset is offered only when the parent's data is not a BaseAggregate; it goes two places from
    // the end of the aggregate menu, or at 0 when fewer items exist.
    if (!(parentDataObj instanceof BaseAggregate)) {
      JMenuItem reset = new JMenuItem("Reset");
      int pos = rslt.getComponentCount() - 2;  
      reset.addActionListener(new FileRefClosure2(this, fileref));
      rslt.insert(reset, (pos >= 0 ? pos : 0));
    }

    // Locate Missing Component is appended only while the project cannot find the target.
    if (projinfo != null
        && projinfo.findFileObjectQuietly(this) == null) {
      JMenuItem locateFile = new JMenuItem("Locate Missing Component");
      int pos = rslt.getComponentCount();
      locateFile.addActionListener(new FileRefClosure3(this, fileref));
      rslt.insert(locateFile, pos); 
    }
    return rslt;
  }


  ////////////////////////////////////////////////////////////////////////
  // obj methods 
  ////////////////////////////////////////////////////////////////////////

  public void clearReference() {
    // Fields are cleared, relabelled and marked modified only when something is set, but
    // missingFile is reset in every case.
    if (name != null || refName != null) {
      Utils.setPackage(this, ""); 
      name = null;
      setFilename(null);
      refName = null;
      updateLabel();
      setModified(true);
    }
    missingFile = false;
  }

  // Support.CanAutoEdit
  public void autoEdit(Object obj, DefaultNode treenode_obj) {
    FileRef fref = (FileRef) obj;
    // Named types are skipped; every other type goes to the shared Utils auto-edit.
    if (fref.type != null && fref.type.startsWith("aos.jack.ed.Named")) {
      return;
    }

    Utils.autoEdit(obj, treenode_obj);
  }


  public DesignFactory getDesignFactory() {
    // DesignFactory picks the factory for this reference.
    return DesignFactory.getFactory(this);
  }

}
