/*
 * Holds the per-type field tables that a streamer uses: names, types, enum labels and flags, plus
 * a static registry of streamers and default hooks that read, write and create nothing. Field
 * lookup tries a rename mapping first, then a case-insensitive match on local names, then the
 * first base-class streamer, which numbers inherited fields after the local ones. Instance
 * creation goes through a retargeted class, or a class named after '#' in a type string, and falls
 * back to new_instance() when either fails. Before output, the checkNonApib methods walk objects
 * and register with the OutStream any object that must be written outside the Jacob format.
 * initJacob calls init() on each entry of all_messages, and delayInitialization marks
 * initialization as pending.
 */
package aos.apib;

import aos.util.IdentityHashtable;

import java.util.Enumeration;
import java.util.Hashtable;

public class StreamerSupport {

  /**
   * Starts true; delayInitialization clears it and initJacob sets it again once every init() has
   * returned.
   */
  public static boolean  initialized = true;
  /**
   * Set by initJacob; delayInitialization reads it only to warn that the calls came in the wrong
   * order.
   */
  public static boolean	initJacobCalled = false;
  /**
   * Maps an in-stream field name to a real field name; findField checks it before the local names.
   * It is created lazily by addMapping.
   */
  public Hashtable       mappings;
  public String   __type;
  public String   __icon, __comment;
  /**
   * __field_names, __field_types, __enuminfos and the flag arrays are parallel and indexed by
   * local field number, which is what findField returns for local fields.
   */
  public String[] __field_names;
  public String[] __display_names;
  public int[]    __field_types;
  public String[] __field_subtypes;  // Help for aggregates/arrays
  public EnumInfo[]   __enuminfos;	// col. enum fields will have an EnumInfo
  public boolean[] __field_hidden, __field_static, __field_inherited;
  public boolean[] __field_transient;
  /**
   * Stays -1 until initFields runs; then it holds the length of the longest field name.
   */
  public int longest_field = -1;
  public String[] __field_comments;
  public StreamerSupport[][] __allowed;

  /**
   * Filled by register(); initJacob walks its elements and calls init() on each.
   */
  public static TypeDict all_messages = new TypeDict();
  public static Hashtable all_enums = new Hashtable();

  public static StreamerSupport streamer = new StreamerSupport();
  /**
   * Set by setTarget; newInstance creates this class instead of calling new_instance, and clears
   * it after the first failure.
   */
  private Class target;
  /**
   * Cached by newInstance(String) from the default instance; an extension class must be this class
   * or a subclass of it.
   */
  private Class instanceType;

  // Base class streamers; only the first one is used for lookups
  public StreamerSupport[] baseclasses; 


  /**
   * Resolved on first use through classForName and then shared by findBaseStreamer, isApibClass
   * and the initializer of streamedType.
   */
  static Class baseType; // Accessed by Type not by string
  static Class serializableType;
  /**
   * Defaults to Base until setTarget or setStreamedType replaces it; isApibStreamable and
   * checkNonApibObj compare an object's exact class with it.
   */
  protected Class streamedType = ((baseType != null)? baseType: (baseType = classForName("aos.apib.Base")));

//// to avoid calling expensive 'isAssignableFrom' each time, keep a cache of (serializable) objects
  private static final IdentityHashtable apibCache = new IdentityHashtable();
  /**
   * apibCache stores these markers as the cached answer of isApibClass for each class, and they
   * are compared by identity.
   */
  private static final Object APIB_MARK  = "apib";
  private static final Object NOT_APIB_MARK = "notapib";

  /**
   * Maps an aggregate type name to the Aggregate class that newAggregate(String) creates; addMap
   * fills it.
   */
  Hashtable aggregateClasses = new Hashtable();

  ////////////////////////////////////////////////////////////////////////////////
  ////////                     In-stream class names                  ////////
  ////////////////////////////////////////////////////////////////////////////////

  public void addMapping(String a, String b) {
    // Passing a null b removes the mapping; mapping to "##DISCARD##" makes findField return -2 for
    // that name.
    if(mappings == null) mappings = new Hashtable();
    if(b == null)
      mappings.remove(a);
    else
      mappings.put(a, b);
  }

  ////////////////////////////////////////////////////////////////////////////////
  ////////                          Meta Info                         ////////
  ////////////////////////////////////////////////////////////////////////////////

  protected void init() { }

  protected void setup() { }

  /**
   * The default records nothing; checkNonApibObj and checkNonApibAgg call it for each Base they
   * reach, so a streamer can report the objects reachable from b to out.
   */
  public void findNonApib(OutStream out, Base b) { }

  ////////////////////////////////////////////////////////////////////////////////
  ////////                          Meta Lookup                       ////////
  ////////////////////////////////////////////////////////////////////////////////

  // Invocations for classes that will not immediately have initJacob called
  public static synchronized void delayInitialization() {
  	initialized = false;
	// initJacob has already run init() over the registry, so a streamer registered after this
	// point may never see init().
	if(initJacobCalled) {
	  System.err.println("Jacob::delayInitialization called after initJacob\nThis is generally not a good idea.");
	  Thread.dumpStack();
	}
  }

  public static void initApib() { initJacob(); }

  /**
   * It shares the class lock with delayInitialization, so the two flags never change in an
   * interleaved way.
   */
  public static synchronized void initJacob() {
    // This routine just calls init() for all classes, giving them a chance to finish any
    // pending initialization. 
    Enumeration e = all_messages.elements();

	// This is set before any init() runs, so a delayInitialization call made from inside an init()
	// on the same thread still prints the warning.
	initJacobCalled = true;
    while(e.hasMoreElements()) {

	StreamerSupport p = (StreamerSupport)e.nextElement();
	p.init();
   }

   // Reached only after every init() has returned; an exception from init() leaves initialized as
   // it was.
   initialized = true;
  }

  public Base getDefaultInstance() { return null; }

  /**
   * Loads s through BootLoader and makes an instance with the no-arg constructor, so the class
   * must be a Base with an accessible no-arg constructor.
   */
  public static StreamerSupport getStreamer(String s) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
    return ((Base)BootLoader.loadClass(s).newInstance()).getStreamer();
  }

  /**
   * Afterwards the streamer of subst creates instances of orig; for example retarget("p.Sub",
   * "p.Orig") makes that streamer build p.Orig objects.
   */
  public static void retarget(String subst, String orig) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
    StreamerSupport p = getStreamer(subst);
    p.setTarget(BootLoader.loadClass(orig));
  }

  /**
   * Each row is {subst, orig}; the first row that throws stops the remaining rows.
   */
  public static void retarget(String[][] args) throws InstantiationException, IllegalAccessException,	ClassNotFoundException {
    for (int i = 0; i < args.length; i++) {
      retarget(args[i][0], args[i][1]);
    }
  }

  public String getType() { return __type; }

  /**
   * Only index 0 passes without a message; every index returns b itself.
   */
  public Base getBaseClass(Base b, int index) {
	if (index != 0)
		System.err.println("getBaseClass(" + index + "): (multiple inheritance) is not supported");
	return b;
  }

  /**
   * Returns a one-element array with the streamer of the second Base-implementing class found
   * going up the superclass chain, or null if there is none. A failed instantiation is printed and
   * the walk goes on.
   */
  public static StreamerSupport[] findBaseStreamer(Class my_class) {
    Class	my_base = ((baseType != null)? baseType: (baseType = classForName("aos.apib.Base"))), 
		real_base = null;

    Class c_class = my_class;

    // Walk up the superclass chain. The first class that directly implements
    // a Base interface is our own class; the next one found is the base class,
    // and an instance of it supplies the base streamer.
    while (c_class != null) {
      Class[] interfaces = c_class.getInterfaces();
      for (int i = 0; i < interfaces.length; i++) {
        if (my_base.isAssignableFrom(interfaces[i])) {
          if (real_base == null) {
            real_base = c_class;
            // break leaves only the interface loop, so the walk moves on to the superclass.
            break;
          } else {
            // found another class, that wasn't exactly our class.
            // create an instane, and THAT's our base class
            try {
              // Needs an accessible no-arg constructor; if it has none the exception is caught
              // below.
              Base	b = (Base)c_class.newInstance();
		StreamerSupport superClass[] = new StreamerSupport[1];
		superClass[0] = b.getStreamer();
		return superClass;
            } catch (Exception e) {
              System.err.println("ERROR: Unable to create baseclass for " + c_class.getName());
              e.printStackTrace();
            }
          }
        }
      }
      c_class = c_class.getSuperclass();
    }

    return null; 
  }

  public boolean isDefault(Base x) { return false; }

  public boolean isDefault(Base x, int field_no) { return false; }

  /**
   * It also replaces streamedType, so checkNonApibObj then expects objects of exactly class c.
   */
  public void setTarget(Class c) {
    target = c;
    setStreamedType(c);
  }

  /* Creates an instance of the retargeted class. If that fails, the target is
     dropped and new_instance() is used instead. */
  public final Base newInstance() {
    // Without a target the result is whatever new_instance gives, which is null in this default.
    if (target == null) return new_instance();
    try {
      Object object = target.newInstance();
      // A null or non-Base result falls through to the failure messages below.
      if (object != null && object instanceof Base)
        return (Base)object;
    } catch (Exception e) {	
      System.err.println("Retargetting of "+__type+" to "+target.getName()+" got "+e);
      e.printStackTrace();
    }
    System.err.println("Failed to retarget "+__type+" to "+target.getName());
    System.err.println("Reverting to default target");
    // Clearing target sends later calls straight to new_instance without trying the target again.
    target = null;
    return new_instance();
  }

  /**
   * The class name follows '#': "T#p.Ext" gives realtype "p.Ext". A missing '#', or a '#' as the
   * last character, means plain newInstance().
   */
  public final Base newInstance(String typeString) {
    int index = typeString.indexOf('#');
    if (index < 0 || index >= typeString.length() - 1) return newInstance();

    String  realtype = typeString.substring(index + 1);

    if (instanceType == null) {
      instanceType = newInstance().getClass();
    }

    Object o = null;
    Class c = null;
    try {
      c = BootLoader.loadClass(realtype);
      // Rejects extension classes outside the default instance's hierarchy and uses the base type
      // instead.
      if (!instanceType.isAssignableFrom(c)) {
        System.err.println("Jacob error: found " + typeString + " but extension " +
                           realtype + " is not an instance of " +
                           instanceType.getName());
        return newInstance();
      }
    } catch (Exception e) { return newInstance(); }

    try { o = c.newInstance(); }
    catch (Exception e) {
      System.err.println("Unable to create " + __type + " got " + e);
      e.printStackTrace();
    }

    if (o != null) return (Base)o;
    return newInstance();  // Return base type

  }

  ////////////////////////////////////////////////////////////////////////////////
  ////////                            Reflection                      ////////
  ////////////////////////////////////////////////////////////////////////////////

  //
  // default implementations.
  //

  public Base new_instance() { return null; }
  /**
   * The array's elements are all null.
   */
  public Base[] new_array(int len) { return new Base[len]; }

  ////////////////////////////////////////////////////////////////////////////////
  ////////                        Serialization                       ////////
  ////////////////////////////////////////////////////////////////////////////////

  public boolean read(InStream in, Base b) { return false; }
  public boolean readField(InStream in_s, Base base, int field_no) { return false; }

  public boolean write(OutStream os, Base n) { return false; }

  /**
   * true marks the default streamer, which has no field tables and whose read and write return
   * false.
   */
  public boolean isDummy() { return true; }

  ////////////////////////////////////////////////////////////////////////////////
  ////////                               Misc                         ////////
  ////////////////////////////////////////////////////////////////////////////////

  public int findField(String name) { return findField(name, false); }

  /**
   * Returns a local index 0..len-1, -2 for a discarded name, 1+len+baseIndex for an inherited
   * field, or -1. __field_names must be set and name must not be empty.
   */
  public int findField(String name, boolean localOnly) {
    int len = __field_names.length;
    Object translation;

    // The mapped name is looked up again, mappings included, so a mapping can hide a local field
    // of the same name.
    if (mappings != null && (translation = mappings.get(name)) != null) {
      String realname = (String)translation;
      if (realname.equals("##DISCARD##")) return -2;
      return findField(realname, localOnly); // See if we can find a real field
    }

    // Matching ignores case, so "Color" finds "color".
    for (int i = 0; i < len; i++) {
      if (name.equalsIgnoreCase(__field_names[i])) return i;
    }

    // A name without ':' is retried once with ':' added, and only after the local search fails, so
    // both forms reach the base lookup.
    if (name.charAt(0) == ':') { /* It is a base class method */

      // This lets callers that walk the chain themselves (findStreamerForField, findFieldIndex)
      // see only this streamer's fields.
      if(localOnly) return -1;   // Exit immediately w/out recursing from here

      StreamerSupport b = getBaseClassStreamer();
      // Guards a streamer that lists itself as its own base.
      if (b == this) return -1;	/* self-recusion */
      if(b == null) return -1;

      // The base uses a full search, so its own bases are searched too and their offsets nest.
      int val = b.findField(name);
      // With 3 local fields, base index 2 gives 1+3+2=6, so inherited indices start at len+1.
      if (val != -1) return 1 + __field_names.length + val;

    } else {
      return findField(":" + name);
    }
    return -1;
  }

  /*
    Deal with qualified references like Shape.filter. Walks up the base
    class chain and returns the first streamer that has the field,
    skipping streamers whose type doesn't match the qualifier.
  */
  public StreamerSupport findStreamerForField(String name) {

    String streamer = null, field = null;

    // Only the first '.' splits: "Shape.filter" gives qualifier "Shape" and field ":filter".
    int n = name.indexOf('.');
    if (n >= 0) {
      streamer = name.substring(0, n);
      field = name.substring(n+1);
    } else field = name;

    // Ensure that the field is generic.
    if(!field.startsWith(":")) field = ":" + field;

    StreamerSupport me = this;

    while(me != null) {
      // If the streamer is given, and is something other than
      // me; move along. Else look.
      if(streamer == null || streamer.equalsIgnoreCase(me.__type)) {
        // localOnly keeps each streamer answering only for its own fields, while the loop does the
        // climbing.
        if (me.findField(field, true) >= 0) return me;
      }
      me = me.getBaseClassStreamer();
    }

    return null;
  }

  /**
   * Walks the chain like findStreamerForField, but returns the index local to the matching
   * streamer, with no offset; findStreamerForField tells which streamer owns it.
   */
  public int findFieldIndex(String name) {

    String streamer = null, field = null;
    int ret = -1;

    int n = name.indexOf('.');
    if (n >= 0) {
      streamer = name.substring(0, n);
      field = name.substring(n+1);
    } else field = name;

    // Ensure that the field is generic.
    if(!field.startsWith(":")) field = ":" + field;

    StreamerSupport me = this;

    while(me != null) {
      // If the streamer is given, and is something other than
      // me; move along. Else look.
      if(streamer == null || streamer.equalsIgnoreCase(me.__type)) {
        ret = me.findField(field, true);
        if (ret >= 0) {
          return ret;
	}
      }
      me = me.getBaseClassStreamer();
    }

    return -1;
  }

  /**
   * Only the first base is used for lookups; null when there are none.
   */
  public StreamerSupport getBaseClassStreamer() { 
	if (baseclasses != null && baseclasses.length > 0)
  		return baseclasses[0];
	else
		return null; 
  }

  /**
   * True for this streamer itself, and otherwise searched through every listed base recursively.
   */
  public boolean derivedFrom(StreamerSupport s) {
    if (s == this) return true;
    if (baseclasses == null) return false;
    int length = baseclasses.length;
    if (length == 0) return false;
    // A streamer whose first base is itself matches nothing but itself.
    if (baseclasses[0] == this) return false; // Prevent recusion
    for (int i = 0; i < length; i++) {
      if (baseclasses[i] != null && baseclasses[i].derivedFrom(s))
        return true;
    }
    return false;
  }

  public Class getStreamedType() { return streamedType; }

  public void setStreamedType(Class streamedType) {
    this.streamedType = streamedType;
  }

  /**
   * Exact class match, so a subclass of streamedType returns false.
   */
  public boolean isApibStreamable(Base obj) {
    if (obj.getClass() != streamedType) return false;
    return true;
  }

  /**
   * Non-Base objects are handed to out at most once, null is ignored, and Base values go to the
   * Base overload.
   */
  protected void checkNonApibObj(OutStream out, Object obj) {
    if (obj == null) return;

    if (obj instanceof Base) { checkNonApibObj(out, (Base)obj); return; }
 
    if (out.hasBeenSeen(obj)) return;

    out.addNonApib(obj);

  }

  // Tells whether the object's class is a Jacob class; the answer is cached per class
  private static boolean isApibClass(Base b) {
    Class obj_class = b.getClass();
    Object a;

    // A cache hit answers without reflection.
    if ((a = apibCache.get(obj_class)) != null) {
      if (a == APIB_MARK) return true;
      return false;
    }

    Class c_class = obj_class;
    Class[] interfaces;

    while (a == null && c_class != null) {
      interfaces = c_class.getInterfaces();
      for (int i = 0; (interfaces != null && i < interfaces.length); i++) {
        if ((baseType != null ? baseType : (baseType = classForName("aos.apib.Base"))).isAssignableFrom(c_class)) {
          apibCache.put(obj_class, APIB_MARK);
          return true;
        }
      }

      for (int i = 0; (interfaces != null && i < interfaces.length); i++) {
        if ((serializableType != null ?  serializableType :  (serializableType = classForName("java.io.Serializable"))).isAssignableFrom(c_class)) {
          // generate serialization in this case
          apibCache.put(obj_class, NOT_APIB_MARK);
          return false;
        }
      }

	c_class = c_class.getSuperclass();
    }

    // The loop ends without returning only at the top of the chain, so neither test matched
    // anywhere.
    if (c_class == null) {
      throw new Error("Serializing non Jacob && non Serializable object "+b + " of type "+ b.getClass());
    }
    return false;
  }

 
  /**
   * An object whose exact class differs from its streamer's streamed type, and is not a Jacob
   * class, is handed to out whole; otherwise its streamer's findNonApib scans it.
   */
  protected void checkNonApibObj(OutStream out, Base b) {
    if (b == null) return;

    if (out.hasBeenSeen(b)) return;
    
    // look for b.getStreamer().getStreamedType() compatible with b.getClass()
    StreamerSupport s = b.getStreamer();
    if (s.getStreamedType() != b.getClass()) {
      if (!isApibClass(b)) {
        // force serialization of the object
        out.addNonApib(b);
        return;
      }
    }

    s.findNonApib(out, b);
  }

  /**
   * Skips the array, or any element, that out has already seen, as well as null elements; each
   * remaining element is scanned by its own streamer.
   */
  protected void checkNonApibAgg(OutStream out, Base[] bl) {
    if (bl == null) return;

    if (out.hasBeenSeen(bl)) return;

    for(int j = 0;  j < bl.length; j++) {
      if (bl[j]==null) continue;
      if (out.hasBeenSeen(bl[j])) continue;

      Base b = (Base)bl[j];

      b.getStreamer().findNonApib(out, b);
    }

  }

  protected void checkNonApibAgg(OutStream out, Aggregate a) {
    if (a == null) return;
    
    if(out.hasBeenSeen(a)) return;
    
    // Same scan as the array version, over the aggregate's enumeration; each element must be a
    // Base or the cast throws.
    final Enumeration elements = a.elements();
    while(elements.hasMoreElements()) {
      Base b = (Base)elements.nextElement();
      if(b == null) continue;
      if(out.hasBeenSeen(b)) continue;
      b.getStreamer().findNonApib(out, b);
    }
  }

  /**
   * With 4 local fields, a match at baseclasses[1], directly or through its own bases, returns 5;
   * otherwise it returns -1.
   */
  public int findSuper(String name) {
    if(baseclasses == null) return -1;
    int length = baseclasses.length, i;
    for(i = 0; i < length; i++) {
      if(baseclasses[i] == null) continue;
      if(name.equalsIgnoreCase(baseclasses[i].__type))
	return i +
                 (__field_names == null ? 0 : __field_names.length);
      if(baseclasses[i].findSuper(name) >= 0)
	return i +
                 (__field_names == null ? 0 : __field_names.length);
    }
    return -1;
  }

  /**
   * __field_names must be set first; longest_field only grows, because each length is compared
   * with its current value.
   */
  protected void initFields() {
    if(__field_names == null) return;
    for(int i = 0; i < __field_names.length; i++) {
      if(__field_names[i].length() > longest_field)
	longest_field = __field_names[i].length();
    }
  }

  /**
   * Locks all_messages so that concurrent registrations do not overlap; initJacob later walks
   * these entries.
   */
  protected static void register(String name, StreamerSupport init_method) { 
    synchronized(all_messages) {
      all_messages.add(name, init_method);	// add mapping string to method
    } 
  }

  public String toString() { 
    return getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(this)) +
		"[for: " + __type + "]"; 
  }

  public Aggregate newAggregate() { return new BaseList(); }

  /**
   * Unknown types use the default BaseList; a class that fails to instantiate is printed and
   * removed, so later calls fall back without retrying it.
   */
  public Aggregate newAggregate(String type) {
    if(aggregateClasses == null) return newAggregate();
    Object o = aggregateClasses.get(type);
    if(o == null) return newAggregate();
    try {
      return (Aggregate)((Class)o).newInstance();
    } catch (Exception e) {
      System.err.println("Can't load " + o);
      aggregateClasses.remove(type);
      return newAggregate();
    }
  }

  public void addMap(String type, Class map_class) {
    if(aggregateClasses == null) aggregateClasses = new Hashtable();
    aggregateClasses.put(type, map_class);
  }

  /**
   * Copies by round trip: b is written into a MemoryBuffer and read back with tdb resolving the
   * types, so the result is built from the stream, not shared with b.
   */
  public Base copy(Base b, TypeDict tdb) {
    MemoryBuffer mb = new MemoryBuffer(2000);
    BinaryOutStream out = new BinaryOutStream(mb);
    out.writeObject(b);
    BinaryInStream in = new BinaryInStream(mb, tdb);
    return in.readObject();
  }

  /**
   * For an enum field whose EnumInfo values are {1, 4} and fields are {"A", "B"}, l=4 returns "B"
   * and l=2 returns ":UNKNOWN".
   */
  public String stringify_value(long l, Base n, String field_name) {
    int no = findField(field_name);
    // The base streamer resolves the same name again and prints the value under its own numbering.
    if (no >= __field_names.length) { // inherited field: the base streamer prints it
      return getBaseClassStreamer().stringify_value(l, n, field_name);
    }
    // Unknown (-1) and discarded (-2) names also print the plain number.
    if (no < 0 || __field_types[no] != 12) { // 12: enum field
      return String.valueOf(l);
    }

    if (__enuminfos == null
          || __enuminfos[no] == null
          || __enuminfos[no].values == null)
        return ":UNKNOWN";
    for (int i = 0; i < __enuminfos[no].values.length; i++) {
      if (__enuminfos[no].values[i] == l)
        return __enuminfos[no].fields[i];
    }
    return ":UNKNOWN";
  }

  public String stringify_value(Object o, Base n, String field_name) {
    return String.valueOf(o);
  }
  public String stringify_value(double d, Base n, String field_name) {
    return String.valueOf(d);
  }
  public String stringify_value(boolean b, Base n, String field_name) {
    return String.valueOf(b);
  }
  public String stringify_value(char c, Base n, String field_name) {
    return String.valueOf(c);
  }

  /**
   * field is a local index, and for enum fields o must be an Integer. The label comes from
   * findLabelForIndex rather than the fields array.
   */
  public String stringify_value(Object o, int field) {
    // Only enum fields get a label; everything else is printed as is.
    if(__field_types[field] != 12) return String.valueOf(o);
    int  value = ((Integer)o).intValue();
    if (__enuminfos == null
          || __enuminfos[field] == null
          || __enuminfos[field].values == null)
        return ":UNKNOWN";
    for (int i = 0; i < __enuminfos[field].values.length; i++) {
      if (__enuminfos[field].values[i] == value)
        return __enuminfos[field].findLabelForIndex(i);
    }
    return ":UNKNOWN";
  }

  /**
   * Type codes 9, 14 and 10 count as non-atomic; any other code is atomic.
   */
  public boolean isFieldAtomic(int i) {
    if (__field_types[i] == 9)
      return false;
    if (__field_types[i] == 14)
      return false;
    if (__field_types[i] == 10)
      return false;
    return true;
  }

  /**
   * Reading is delegated to the shared GetStream instance.
   */
  public Object getField(Base n, int field) {
    return GetStream.instance.get(this, n, field);
  }

  public int nFields() { return __field_names.length; }

  /**
   * The second constructor argument picks depth-first (true) or breadth-first (false), as the
   * paired methods show.
   */
  public ApibTraverser depthFirstTraverser(Base n) {
    return new ApibTraverser(n, true, false, null);
  }

  public ApibTraverser depthFirstTraverser(Base n, boolean all, TraversalController tc) {
    return new ApibTraverser(n, true, all, tc);
  }

  public ApibTraverser breadthFirstTraverser(Base n) {
    return new ApibTraverser(n, false, false, null);
  }

  public void traverseDepthFirst(Base n) { traverseDepthFirst(n, false, null); }

  /**
   * Pulls every element and discards it, so any effect comes from the traversal itself, for
   * example through tc.
   */
  public void traverseDepthFirst(Base n, boolean with_null, TraversalController tc) {
    ApibTraverser tt = new ApibTraverser(n, true, with_null, tc);
    if(tt == null) return;
    while(tt.hasMoreElements())
      tt.nextElement();
  }

  public void traverseBreadthFirst(Base n) { traverseBreadthFirst(n, false, null); }

  public void traverseBreadthFirst(Base n, boolean with_null, TraversalController tc) {
    ApibTraverser tt = new ApibTraverser(n, false, with_null, tc);
    if(tt == null) return;
    while(tt.hasMoreElements())
      tt.nextElement();
  }


  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError, so field initializers can
   * call this without a try block.
   */
  static Class classForName(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
