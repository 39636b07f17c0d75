package aos.jack.ed;

import aos.apib.Base;
import aos.apib.InStream;
import aos.apib.TypeDict;
import aos.gui.AggDesc;
import aos.gui.BaseAggregate;
import aos.gui.MainFrame;
import aos.gui.TaggedList;
import aos.jack.dicts.BAPI_Filename;
import aos.jack.dicts.BAPI_ProjectInfo;
import aos.util.BaseClass;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The project of the design environment. Its top nodes are TaggedLists, one per kind of
 * component, each holding references (FileRef) to component files kept under the project
 * directory's save_sub folder. On reading, each list becomes the container that its tag's AggDesc
 * describes, so the browser edits the very lists that are saved. The components are read on
 * demand and kept by file name.
 */
public class ProjectInfo extends BAPI_ProjectInfo {
  protected TypeDict typeDict = null;
  protected Hashtable loaded = new Hashtable();

  public void readObjectNotify(InStream in) {
    super.readObjectNotify(in);
    typeDict = in.known_types;
    if (topNodes == null) return;
    for (Enumeration e = topNodes.elements(); e.hasMoreElements(); ) {
      Object o = e.nextElement();
      if (o instanceof TaggedList) attach((TaggedList) o);
    }
  }

  /** Makes the list of tl the container its tag describes, and hands this project to its refs. */
  protected void attach(TaggedList tl) {
    AggDesc desc = MainFrame.getDescForContainerType(tl.tag);
    BaseAggregate agg = (desc == null) ? new BaseAggregate() : MainFrame.aggrFactory.process(desc, null);
    agg.tag = tl.tag;
    if (tl.label != null) agg.label = tl.label;
    if (tl.list != null) {
      for (Enumeration e = tl.list.elements(); e.hasMoreElements(); ) {
        Base b = (Base) e.nextElement();
        if (b instanceof BaseClass) ((BaseClass) b).setData(this);
        agg.addLast(b);
      }
    }
    tl.list = agg;
  }

  /** The project's folder: the folder of its file, with proj_sub below it when that is set. */
  public String getFullProjectDir() {
    File dir = new File(projdir == null ? "." : projdir);
    return (proj_sub == null || proj_sub.length() == 0) ? dir.getPath() : new File(dir, proj_sub).getPath();
  }

  /** The folder of the component files. */
  public File getSaveDir() {
    File dir = new File(projdir == null ? "." : projdir);
    return (save_sub == null || save_sub.length() == 0) ? dir : new File(dir, save_sub);
  }

  /** The component a reference points to if it has been read already, else null. */
  public Base findLoadedFileObject(BAPI_Filename ref) {
    return (ref.filename == null) ? null : (Base) loaded.get(ref.filename);
  }

  /** The component a reference points to, read if need be; null if it has none. */
  public Base findFileObjectQuietly(BAPI_Filename ref) {
    if (ref.filename == null || ref.filename.length() == 0) return null;
    Base b = findLoadedFileObject(ref);
    if (b == null) {
      b = readFileObject(new File(getSaveDir(), ref.filename), ref.filename);
    }
    return b;
  }

  /** As findFileObjectQuietly, and a missing component is reported. */
  public Base findFileObject(BAPI_Filename ref) {
    Base b = findFileObjectQuietly(ref);
    if (b == null) {
      System.err.println("ProjectInfo: component file " + ref.filename + " not found in "
                         + getSaveDir());
    }
    return b;
  }

  /** Reads the component in a file the user picked; it is kept under its path from the save folder. */
  public Base locateFileObject(File file) {
    String base = getSaveDir().getAbsolutePath() + File.separator;
    String path = file.getAbsolutePath();
    String name = path.startsWith(base) ? path.substring(base.length()) : path;
    return readFileObject(file, name.replace(File.separatorChar, '/'));
  }

  protected Base readFileObject(File file, String filename) {
    if (!file.isFile()) return null;
    Base b = InStream.open(file.getPath(), typeDict).readObject();
    if (b instanceof BAPI_Filename) {
      BAPI_Filename f = (BAPI_Filename) b;
      f.filename = filename;
      f.loadName = file.getPath();
      f.setData(this);
    }
    if (b != null) loaded.put(filename, b);
    return b;
  }

  /**
   * The object type (class) of the component whose full user type (package.name) is given, or
   * null if no component read so far has it.
   */
  public String findObjectTypeFromUserType(String userType) {
    for (Enumeration e = loaded.elements(); e.hasMoreElements(); ) {
      Object o = e.nextElement();
      if (!(o instanceof BAPI_Filename)) continue;
      BAPI_Filename f = (BAPI_Filename) o;
      String pkg = Utils.getPackageFromFilename(f.filename);
      String full = (pkg == null || pkg.length() == 0 ? "" : pkg + ".") + f.name;
      if (full.equals(userType)) return (f.type != null) ? f.type : f.getClass().getName();
    }
    return null;
  }
}
