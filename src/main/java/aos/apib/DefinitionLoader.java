package aos.apib;

import aos.apib.apic.boot.ClassDef;
import aos.apib.apic.boot.EnumDef;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Utility class which can read in a database definition file
 * and produce a type dictionary for use in reading and writing
 * data in the types specified by that collection of definitions.
 *
 */
public class DefinitionLoader {

/// Hash tables for converting the list from the loaded file into a heirarchical 
/// structure.
public Hashtable unprocessed_enums = new Hashtable();
public Hashtable unprocessed_classes = new Hashtable();
public Hashtable processed_enums = new Hashtable();
public Hashtable processed_classes = new Hashtable();
public Vector processed_other = new Vector();
public Vector unprocessed_other = new Vector();

/** Construct the loader. */
public DefinitionLoader () {
  // If the boot definitions fail to initialize, the dictionary is dropped and every later load()
  // call fails early.
  if (!typeDict.initialize("aos.apib.apic.boot.Init__boot")) {
    typeDict = null;
  }
}

/// The type dictionary used to read the definition files.
private TypeDict typeDict = new TypeDict();

/** Load the specified file into the dictionary. */
public boolean load (String name) {
  if (typeDict == null) {
    System.err.println(name + ": can't load due to initialization problems");
    return false;
  }
  InStream file = InStream.open(name, typeDict);
  if (file == null) {
    System.err.println("Failed to open: " + name);
    return false;
  }
  Base x;
  while ((x = file.readObject()) != null) {
    if (x instanceof ClassDef) {
      ClassDef x_class = (ClassDef)x;
      Object o;
      // A repeated name replaces the earlier definition; only a warning is printed.
      if ((o = unprocessed_classes.get(x_class.name)) != null) {
	System.err.println(this + ": warning: class name already seen; ignoring previous" + x_class.name);
      }
      unprocessed_classes.put (x_class.name, x_class);
      // Empty className or basetype strings are normalized to null so later code only has to test
      // for null.
      if (x_class.className != null && x_class.className.equals("")) { x_class.className = null; }
      if (x_class.basetype != null && x_class.basetype.equals("")) { x_class.basetype = null; }
    } else if (x instanceof EnumDef) {
      EnumDef x_enum = (EnumDef)x;
      Object o;
      if ((o = unprocessed_enums.get(x_enum.name)) != null) {
	System.err.println("" + this + ": warning: enum name already seen; ignoring previous" + x_enum.name);
      }
      unprocessed_enums.put (x_enum.name, x_enum);
    } else {
      // Objects that are neither class nor enum definitions are kept in unprocessed_other in file
      // order.
      unprocessed_other.addElement(x);
    }
  }
  return true;
}

/** Return the StreamerSupport object for the type with the given name.  
 * If the type is not known then this function will attempt to dynamically
 * load the class with the given name and register its streamer.
 */
public StreamerSupport getStreamer (String name) {
  Object o;
  // Loaded definitions take precedence over registered streamers with the same name.
  if ((o = processed_classes.get(name)) != null) {
    return (StreamerSupport)o; // Class from the loaded definitions
  }
  if ((o = StreamerSupport.all_messages.find(name)) != null) {
    return (StreamerSupport)o; // Class previously found
  }
  // if type name includes package, separate it and take only
  // rightmost part.  If that too fail go ahead and try class
  // lookup with full name.
  int ix = name.lastIndexOf('.');
  // ix > 0 skips names with no dot and names whose only dot is the first character.
  if (ix > 0) {
    String basename = name.substring(ix + 1);
    if ((o = StreamerSupport.all_messages.find(basename)) != null) {
      return (StreamerSupport)o;
    }
  }
  try {
    // Any failure here (class not found, not instantiable, not a Base) is swallowed and yields
    // null.
    Base curr = (Base)BootLoader.loadClass(name).newInstance();
    StreamerSupport sup = curr.getStreamer();
    StreamerSupport.all_messages.add(name, sup);
    return sup;
  } catch (Exception e) {
  }
  return null;
}

/** Like getStreamer, but finds an EnumInfo, loading the class with the
 * given name if it is not already known.
 */
public EnumInfo getEnumInfo (String name) {
  Object o;
  if ((o = StreamerSupport.all_enums.get(name)) != null) {
    return (EnumInfo)o; // Enum previously found
  }
  // if type name includes package, separate it and take only
  // rightmost part.  If that too fail go ahead and try class
  // lookup with full name.
  int ix = name.lastIndexOf('.');
  if (ix > 0) {
    String basename = name.substring(ix + 1);
    if ((o = StreamerSupport.all_enums.get(basename)) != null) {
      return (EnumInfo)o;
    }
  }
  try {
    // Unlike getStreamer, the loaded object is stored before the cast, so a class that is not an
    // EnumInfo is still registered under this name.
    Object ei = BootLoader.loadClass(name).newInstance();
    StreamerSupport.all_enums.put(name, ei);
    return (EnumInfo)ei;
  } catch (Exception e) {
    e.printStackTrace();
  }
  return null;
}

/** Process the  data which has been loaded into the database. */
public void process () {
  Enumeration en;
  // process enums
  for (en = unprocessed_enums.elements(); en.hasMoreElements();) {
    EnumDef x_enum = (EnumDef) en.nextElement();
    // Enums must be built before classes, since grafting fields in the last loop may refer to
    // them.
    if (processed_enums.get(x_enum.name) == null) {
      processed_enums.put (x_enum.name, new EnumDefInfo(x_enum));
    }
  }

  // process (empty) classes
  for (en = unprocessed_classes.elements(); en.hasMoreElements();) {
    ClassDef x_class = (ClassDef) en.nextElement();
    if (processed_classes.get(x_class.name) == null) {
      GenObject_SS curr = new GenObject_SS(x_class.name, x_class, this);
      processed_classes.put(x_class.name, curr);
      // A class is also reachable by its className when that differs from its definition name;
      // both keys map to the same streamer.
      if (x_class.className != null && !x_class.className.equals(x_class.name)) {
        processed_classes.put(x_class.className, curr);
      }
    }
  }

  // fill in (graft on) fields within classes
  for (en = processed_classes.elements(); en.hasMoreElements();) {
    GenObject_SS curr = (GenObject_SS)en.nextElement();
    curr.resolveClasses(this);
  }
}

/** Add the types found into the type dictionary. */
public void addTypes (TypeDict tdict) {
  for (Enumeration en = processed_classes.elements(); en.hasMoreElements();) {
    StreamerSupport curr = (GenObject_SS)en.nextElement();
    // Types already in the dictionary keep their existing streamer.
    if (!tdict.exists(curr.__type)) {
      tdict.add(curr.__type, curr);
    }
  }
}
}
