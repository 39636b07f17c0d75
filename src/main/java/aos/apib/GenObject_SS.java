/*
 * Describes a dictionary-defined class at run time so that GenObject instances, which keep their
 * values in a generic fields array, can be created, streamed and printed. The constructor copies
 * each FieldDef into the parallel per-field arrays inherited from StreamerSupport. resolveClasses
 * must run afterwards to fill base class streamers, enum infos, parsed defaults and allowed
 * classes, which read and write depend on. read and write loop over field numbers handed out by
 * the stream and send inherited fields to base objects reached through base slot 0. formatToString
 * and fieldToString expand the class's tostring pattern by looking fields up by their
 * colon-prefixed names.
 */
package aos.apib;

import aos.apib.apic.boot.ClassDef;
import aos.apib.apic.boot.FieldDef;

import static aos.apib.Base.*;

/**
 * Streamer Support for Genobject -- uses dictionary information to define
 * field types and fields to find reader by field name.
 * Uses the dictionary to get to and from types.
 *
 **/

public class GenObject_SS extends StreamerSupport
{
  private static final StreamerSupport s_base = new StreamerSupport();
  /**
   * Dictionary entry this support was built from; its fields array fixes the order and count of
   * every per-field array here.
   */
  public ClassDef classDef;
  /**
   * Kept so getBaseClassStreamer can retry base class lookups that failed when resolveClasses ran.
   */
  private DefinitionLoader dictionary;
  /**
   * Parsed default per field, all null until resolveClasses fills them; object, list and any
   * fields keep null.
   */
  Object defaultValues[];

////////////////////////////////////////////////////////////////
// 
////////////////////////////////////////////////////////////////

public String
toString()
{
  StringBuffer st = new StringBuffer("GenObject_SS:");
  st.append(classDef);
  return st.toString();
}

//------------------------------------------------------------------------------

public Base
new_instance()
{
  // Each instance is built with this support, which the field walks below get back through
  // getStreamer.
  return new GenObject(this);
}

//------------------------------------------------------------------------------

public Base[]
new_array(int l)
{
  return new Base[l];
}

//------------------------------------------------------------------------------

  public Object
defaultValue(int which)
{
    // lists get a fresh empty list instance as their default.
  if (__field_types[which] == Base.T_LIST)
      return new BaseList();
  // Other types share the single parsed default object, or null if resolveClasses has not run.
  return defaultValues[which];
}

//------------------------------------------------------------------------------

  public boolean
isDefault(Base bb, int which)
{
  GenObject b = (GenObject)bb;
  // Identity first: shared default objects and null-against-null both match here.
  if (b.fields[which] == defaultValues[which])
    return true;

    // a list is only default when it is the very same instance.
  if (__field_types[which] == Base.T_LIST)
      return false;

    // A null on only one side means the value differs; otherwise equals compares by value, so an
    // Integer 5 read from a stream matches a parsed default Integer 5 even though they are
    // distinct objects.
    if (b.fields[which] == null){
	if (defaultValues[which] == null)
	    return true;
	else
	    return false;
    }
    else if (defaultValues[which] == null){
	return false;
    }

    // return true if they're equal.
  return b.fields[which].equals(defaultValues[which]);
}

//------------------------------------------------------------------------------

/**
 * Create & fill a streamer support for a GenObject from some information
 * in the dictionary.
 **/
public
GenObject_SS(String className, ClassDef classDef, DefinitionLoader dictionary)
{
  this.classDef = classDef;
  this.dictionary = dictionary;

  // The type name comes from the caller, not from classDef.
  __type = className;
  this.__comment = classDef.comment;
  this.__icon = classDef.icon;

  // A definition without fields yields zero-length arrays, so every field loop in this class then
  // runs zero times.
  int nf = 0;

  if (classDef.fields == null)
      nf = 0;
  else
      nf = classDef.fields.length;

  __field_names = new String[nf];
  __field_comments = new String[nf];
  __field_types = new int[nf];
  __field_subtypes = new String[nf];

  // The next two arrays are only sized here; their entries stay null until resolveClasses.
  defaultValues = new Object[nf];
  __allowed = new StreamerSupport[nf][];
  __enuminfos = new EnumInfo[nf];
  __field_hidden = new boolean[nf];
  __field_static = new boolean[nf];
  __field_transient = new boolean[nf];
  __field_inherited = new boolean[nf];

  for(int ii = 0; ii<nf; ii++){
    FieldDef fd = classDef.fields[ii];

    // Names get a leading colon; formatToString and fieldToString add the same prefix before
    // comparing, so both sides must agree.
    __field_names[ii] = new StringBuffer(":").append(fd.name).toString();
    __field_types[ii] = fd.type;
    __field_subtypes[ii] = fd.subtype;
    __field_comments[ii] = fd.comment;

    __field_hidden[ii] = fd.isHidden;
    __field_static[ii] = fd.isStatic;
    __field_transient[ii] = fd.isTransient;
    __field_inherited[ii] = fd.inherited;
  }
}

//------------------------------------------------------------------------------

/**
 * Resolve all class references: base classes, enum infos, default
 * values and allowed classes of the fields.
 **/

public void
resolveClasses(DefinitionLoader dm) 
{
  ClassDef classDef = this.classDef;
  this.classDef = classDef;

  int nf = 0;
  int nc = 0;

  if (classDef.fields != null)
      nf = classDef.fields.length;

  // The basetype slot is counted even when it cannot be resolved yet, leaving slot 0 null for
  // getBaseClassStreamer to retry.
  if (classDef.basetype != null)
      nc++;

  // Only api_extends names that the dictionary resolves now are counted. The fill loop below also
  // skips unresolved names, so its indices stay within this count.
  if (classDef.api_extends != null)
    for(int ii = 0; ii<classDef.api_extends.length; ii++){
	if (dm.getStreamer(classDef.api_extends[ii].val)!=null)
	    nc++;
    }

  baseclasses = new StreamerSupport[nc];
  int aa = 0;

  if (classDef.basetype != null)
      baseclasses[aa++] = dm.getStreamer(classDef.basetype);

  if (classDef.api_extends != null)
    for(int ii = 0; ii<classDef.api_extends.length; ii++){
    StreamerSupport ss = dm.getStreamer(classDef.api_extends[ii].val);
    if (ss != null)
        baseclasses[aa++] = ss;
    }

  // resolve classes for all fields, if necessary
  for(int ii = 0; ii<nf; ii++){
    FieldDef fd = classDef.fields[ii];

    // Only enum fields need a lookup here, and it must come before parseDefault so an enum default
    // name can be turned into its value.
    switch(fd.type){
    case T_OBJECT: case T_LIST:
      break;
    case T_ENUM:
      __enuminfos[ii] = dm.getEnumInfo(fd.subtype);
      // A missing enum info is only reported; the field's default then becomes 0.
      if (__enuminfos[ii] == null)
	System.err.println("Can't find info on enum "+fd.subtype);
      break;
    default:
      break;
    }

    defaultValues[ii] = parseDefault(dm, fd.type, fd.value, __enuminfos[ii]);

    // Allowed classes are resolved in two passes, counting first and then filling; e.g. allowed A,
    // B, C with B unknown gives cnt 2 and the array [A, C], since xx does not advance past a null
    // so the next hit overwrites it.
    if (fd.allowed != null && fd.allowed.length > 0){
	int cnt = 0;
	for(int jj = 0; jj<fd.allowed.length; jj++){
	    if (dm.getStreamer(fd.allowed[jj].val)==null)
		System.err.println("Can't find info on class "+fd.allowed[jj].val);
	    else
		cnt++;
	}
	
	// When no allowed class resolves, the entry stays null and readField passes null to the
	// stream.
	if (cnt > 0){
	    __allowed[ii] = new StreamerSupport[cnt];
	    int xx = 0;
	    for(int jj = 0; jj<fd.allowed.length; jj++){
		__allowed[ii][xx] = dm.getStreamer(fd.allowed[jj].val);
		if (__allowed[ii][xx] == null)
		    continue;
		xx++;
	    }
	}
      }
    }
}

//------------------------------------------------------------------------------

private Object
parseDefault(DefinitionLoader dm, int type, String strval, EnumInfo info)
{
  // Absent text gives the type's zero value; numeric text goes through the wrapper constructors,
  // so unparsable text throws NumberFormatException out of resolveClasses.
  Object o = null;

  switch(type){
    // Any text other than "true", in any case, parses as false.
    case T_BOOLEAN:
      if (strval == null)
	o = new Boolean(false);
      else
	o = new Boolean(strval.equalsIgnoreCase("true"));
      break;

    case T_CHAR:
      if (strval == null)
	  o = new Character((char)0);
      else
	  o = new Character(strval.charAt(0));
      break;

    case T_BYTE:
      if (strval == null)
	  o = new Byte((byte)0); 
      else
	  o = new Byte(strval);
      break;

    case T_INT:
      if (strval == null)
	  o = new Integer(0);
      else
	  o = new Integer(strval);
      break;

    // Names match the enum's field names ignoring case and map to the value at the same index;
    // e.g. fields RED, GREEN with values 1, 2 turn "green" into 2, while an unknown name or
    // missing info gives 0.
    case T_ENUM:
      o = new Integer(0);
      if (strval != null){
	  if ((info != null)){
	      
	      for(int ii = 0; ii<info.fields.length; ii++)
		  if  (strval.equalsIgnoreCase(info.fields[ii])){
		      
		      return new Integer(info.values[ii]);
		  }
	      o = new Integer(0);
	  }
      }
      break;

    case T_SHORT:
      if (strval == null)
	  o = new Short((short)0);
      else
	  o = new Short(strval);
      break;

    case T_LONG:
      if (strval == null)
	  o = new Long((long)0);
      else
	  o = new Long(strval);

      break;

    case T_STRING:
      // Strings and symbols keep the raw text, which may be null.
      o = strval;
      break;

    case T_FLOAT:
      if (strval == null)
	o = new Float(0.0f);
      else
	o = new Float(strval);
      break;

    case T_DOUBLE:
      if (strval == null)
	  o = new Double(0.0);
      else
	  o = new Double(strval);
      break;

    case T_SYMBOL:
      o = strval;
      break;

    // These types get no parsed default; lists get a fresh one from defaultValue instead.
    case T_ANY:
    case T_OBJECT:
    case T_LIST:
      break;
  }

  return o;
}

// these two functions just call handlers for each field or base type/class.

public boolean
read(InStream r, Base b)
{
  // Starting at -1 lets the stream hand out the first field number; a negative number ends the
  // loop.
  int which = -1;
  GenObject gb = (GenObject)b;

  while((which = r.nextField(which, this)) >= 0){
      // a field number past our own fields (and the baseclass slot)
      // refers to an inherited field: walk the base classes to find
      // the one that owns it and read it there.
      if (which > __field_names.length){ 
	  boolean found_inherit=false;
	  // Field numbers past this class's fields and its base slot count into the base chain, each
	  // level taking its fields plus one slot; e.g. with 3 own fields, number 7 gives index 3, and
	  // a base with 2 fields reduces it by 3 to field 0 of the next base.
	  int bf_index = (which-__field_names.length-1);
	  GenObject gbb = gb;
	  while (found_inherit==false){
	      // Only base slot 0 is followed at each level; the read fails once the chain ends.
	      GenObject _gbb = (GenObject)getBaseClass(gbb,0);
	      if (_gbb == null){
		  System.err.println("Unable to get base class for inherited field "+which);
		  return false;
	      }

	      gbb = _gbb;
	      GenObject_SS ggss = (GenObject_SS)gbb.getStreamer();
	      if (bf_index<ggss.__field_names.length){
		  if (ggss.readField(r, gbb, bf_index)== false)
		      return false;
		  else{
		      found_inherit=true;
		      break;
		  }                 
	      }else
		  bf_index -= (1+ggss.__field_names.length);
	  }
	  continue;
      }

      if (which < __field_names.length){
	  // Static and transient fields are never read into the object.
	  if (__field_static[which] || __field_transient[which])
	      continue;

	  // An inherited field is read into the first base object up the chain that has a field of the
	  // same name; only if none is found is this object's own slot used.
	  if (__field_inherited[which]){
	      // only handle the first instance of the field.
	      int done_once=0;
	      String wanted_name = __field_names[which];
	      GenObject gbb = gb;
	      while (done_once==0){
		  GenObject _gbb = (GenObject)getBaseClass(gbb,0);
		  if (_gbb == null)
		      break;
		  gbb=_gbb;
		  GenObject_SS ggss = (GenObject_SS)gbb.getStreamer();
		  
		  for(int hh = 0; hh<ggss.__field_names.length; hh++){
		      if (ggss.__field_names[hh].equals(wanted_name)==false)
			  continue;
		      if (ggss.readField(r, gbb, hh)==false)
			  return false;
		      done_once=1; 
		      break;
		  }
	      }
	      if (done_once != 0) 
		  continue;
	  }
	  
	  if (readField(r, gb, which)==false)
	      return false;
      }else
	  if (baseclasses!=null && which<(__field_names.length+baseclasses.length)){
	// Numbers above the field count were taken by the inherited branch, so only the number equal
	// to the field count arrives here, always naming base slot 0.
	r.readBaseClasses(gb,this,which-__field_names.length);
      continue;
    }else{
      // Without base classes, that number and any other unknown one abort the read.
      r.error("Reader for "+__type+" Illegal field number "+which);
      return false;
    }
  }

  return true;
}

//------------------------------------------------------------------------------

  private boolean
readField(InStream r, GenObject gb, int ig)
{
  // Each case boxes the stream's value into the slot; the boxed type must match what writeField
  // casts to later.
  switch(__field_types[ig]){
    case T_BYTE:
      gb.fields[ig] = new Byte(r.getByte());
      break;

    case T_CHAR:
      gb.fields[ig] = new Character(r.getChar());
      break;

    case T_INT:
      gb.fields[ig] = new Integer(r.getInt());
      break;

    case T_LONG:
      gb.fields[ig] = new Long(r.getLong());
      break;

    case T_SHORT:
      gb.fields[ig] = new Short(r.getShort());
      break;

    case T_BOOLEAN:
      gb.fields[ig] = new Boolean(r.getBool());
      break;

    case T_FLOAT:
      gb.fields[ig] = new Float(r.getFloat());
      break;

    case T_DOUBLE:
      gb.fields[ig] = new Double(r.getDouble());
      break;

    case T_SYMBOL:
    case T_STRING:
      // Symbols and strings share one reader, told by a flag which one it is reading.
      gb.fields[ig] = r.getString(__field_types[ig] == T_SYMBOL);
      break;

    case T_OBJECT:
      gb.fields[ig] = r.getObject(__allowed[ig]);
      break;

    case T_LIST:
      // The current list, default or null, is handed to the stream together with the allowed
      // classes.
      gb.fields[ig] = r.getAggregate((Aggregate)gb.fields[ig], __allowed[ig]);
      break;

    case T_ENUM:
      // The enum info may be null if resolveClasses could not find it.
      gb.fields[ig] = new Integer(r.getEnum(__enuminfos[ig]));
      break;

    case T_ANY:
      gb.fields[ig] = r.getOther(__allowed[ig]);
      break;

    default:
      r.error("Reader for "+__type+" Unknown type "+__field_types[ig]);
      return false;
    }
  return true;
}

//------------------------------------------------------------------------------

boolean baseclassesResolved = false;
//------------------------------------------------------------------------------

public synchronized StreamerSupport
getBaseClassStreamer()
{
  // With no slots the method returns before setting the flag, so the check is repeated on later
  // calls.
  if (baseclasses == null || baseclasses.length == 0)
      return null;
  
  if (!baseclassesResolved){
      int foundBCLS = 0;
      // Set before the work, so even a partial resolution runs only once.
      baseclassesResolved = true;
      ClassDef cls = this.classDef;
      
      // The else branch counts slot 0 only when it holds an already resolved basetype.
      if (cls.basetype != null && baseclasses[0] == null){
	  // Uses the stored dictionary, not the one that was passed to resolveClasses.
	  baseclasses[0] = dictionary.getStreamer(cls.basetype);
	  if (baseclasses[0] == null){
	      System.err.println("Unable to find baseclass "+cls.basetype+" of "+cls.name);
	      System.err.println("\tMaybe you need another dictionary or");
	      System.err.println("\t it should be an other_extends");
	  }else
	      foundBCLS++;
      }else if (cls.basetype != null)
	  foundBCLS++;
      
      // api_extends entries start at slot 1 when slot 0 belongs to the basetype, else at slot 0.
      int xx = (cls.basetype != null) ? 1 : 0;
      if (cls.api_extends != null){
	  // xx is bounded by the array, which was sized from the api_extends names that resolved in
	  // resolveClasses.
	  for(int ii = 0; ii<cls.api_extends.length && xx<baseclasses.length; ii++){
	      System.err.println("-> Baseclass"+xx+"="+cls.api_extends[ii].val);
	      if (baseclasses[xx]==null)
		  baseclasses[xx] = dictionary.getStreamer(cls.api_extends[ii].val);
	      if (baseclasses[xx] == null){
		  System.err.println("Unable to find baseclass "+cls.api_extends[ii].val+" of "+cls.name);
	      }else
		  foundBCLS++;
	      xx++;
	  }
      }
      
      // drop the unresolvable baseclasses
      if (foundBCLS != baseclasses.length){
	  // Survivors keep their order; e.g. three slots with slot 1 null become [slot 0, slot 2].
	  StreamerSupport cc[] = new StreamerSupport[foundBCLS];
	  int idx = 0;
	  for(int zz=0; idx<foundBCLS && zz<baseclasses.length; zz++)
	      if (baseclasses[zz] != null)
		  cc[idx++] = baseclasses[zz];
	  baseclasses = cc;
      }
  }
  // When nothing resolved, the array is dropped, so later getBaseClass calls return null at once.
  if (baseclasses.length == 0){
      baseclasses = null;
      return null;
  }else
      return baseclasses[0];
}

public Base getBaseClass(Base b, int ii)
{
  GenObject gb = (GenObject)b;
  
  // Bounds are checked before resolution, which may shrink the array; the object comes from the
  // instance's bases at the same index.
  if (ii < 0 || baseclasses == null || ii >= baseclasses.length)
    return null;

  this.getBaseClassStreamer(); // make sure the baseclasses are resolved
    return gb.bases[ii];
}

//------------------------------------------------------------------------------

public boolean
write(OutStream w, Base b)
{
  // Same field numbering as read, except every number from the field count up to the end of the
  // base slots goes to writeBaseClasses.
  int which = -1;

  GenObject gb = (GenObject)b;

  while((which = w.nextField(which, this)) >= 0){
      if (which < __field_names.length){
	  if (__field_static[which] || __field_transient[which])
	      continue;
	  
	  // inherited fields without a default are written from the
	  // base class that owns them.
	  if (__field_inherited[which] && defaultValues[which] == null){
	      // only handle the first instance of the field.
	      int done_once=0;
	      String wanted_name = __field_names[which];
	      GenObject gbb = gb;
	      while (done_once==0){
		  GenObject _gbb = (GenObject)getBaseClass(gbb,0);
		  if (_gbb == null)
		      break;
		  gbb=_gbb;
		  GenObject_SS ggss = (GenObject_SS)gbb.getStreamer();
		  
		  for(int hh = 0; hh<ggss.__field_names.length; hh++){
		      if (ggss.__field_names[hh].equals(wanted_name)==false)
			  continue;
		      if (ggss.writeField(w, gbb, hh)==false)
			  return false;
		      done_once=1; 
		      break;
		  }
	      }
	      if (done_once != 0) 
		  continue;
	      
	      // fall through & write it normally, since we didn't find a base
	  }
	  
	  if (writeField(w, gb, which)==false)
	      return false;
      }else
	  if (baseclasses!=null && which<(__field_names.length+baseclasses.length)){
	// Any base slot index can arrive here, unlike in read.
	w.writeBaseClasses(gb,which-__field_names.length, this);
	continue;
      }else{
	w.error("Writer for "+__type+" Illegal field number "+which);
	return false;
      }
  }

  return true;
}

//------------------------------------------------------------------------------

  private boolean
writeField(OutStream w, GenObject gb, int ig)
{
  // Scalar writers receive the value, the field index, the parsed default and this support; the
  // casts require each slot to hold the boxed type of its field type, or a ClassCastException
  // follows.
  switch(__field_types[ig]){
    case T_BYTE:
      w.putByte((Byte)gb.fields[ig], ig, (Byte)defaultValues[ig], this);
      break;

    case T_CHAR:
	w.putChar((Character)gb.fields[ig], ig, (Character)defaultValues[ig], this);
      break;

    case T_INT:
      w.putInt((Integer)gb.fields[ig], ig, (Integer)defaultValues[ig], this);
      break;

    case T_ENUM:
      w.putEnum((Integer)gb.fields[ig], ig, (Integer)defaultValues[ig], this, __enuminfos[ig]);
      break;

    case T_LONG:
      w.putLong((Long)gb.fields[ig], ig, (Long)defaultValues[ig], this);
      break;

    case T_SHORT:
      w.putShort((Short)gb.fields[ig], ig, (Short)defaultValues[ig], this);
      break;

    case T_BOOLEAN:
      w.putBool((Boolean)gb.fields[ig], ig, (Boolean)defaultValues[ig], this);
      break;

    case T_DOUBLE:
      w.putDouble((Double)gb.fields[ig], ig, (Double)defaultValues[ig], this);
      break;

    case T_FLOAT:
      w.putFloat((Float)gb.fields[ig], ig, (Float)defaultValues[ig], this);
      break;

    case T_SYMBOL:
    case T_STRING:
      w.putString((String)gb.fields[ig], ig, (String)defaultValues[ig], this);
      break;

    case T_OBJECT:
      // Objects, lists and any-values are written without a default value.
      w.putObject((Base)gb.fields[ig], ig, null, this);
      break;

    case T_LIST:
      w.putAggregate((Aggregate)gb.fields[ig], ig, null, this);
      break;

    case T_ANY:
      w.putOther(gb.fields[ig], ig, null, this);
      break;

    default:
      w.error("Writer for "+__type+" Unknown type "+__field_types[ig]);
      return false;
    }
  return true;
}

  public boolean isDummy(){ return false;}
  /**
   * A whole object never counts as default, unlike single fields.
   */
  public boolean isDefault(Base b){ return false;}
  /**
   * The class is looked up once and cached in a static shared by every instance.
   */
  public Class getStreamedType(){
    if (genObjectClass != null)
	return genObjectClass;
    
    genObjectClass = classForName("aos.apib.GenObject");
    return genObjectClass;
  }
  static Class genObjectClass;

/**
 * ToString support: replaces %T (type), %I (identity hash) and
 * %(field) or %(field.subfield) in the class' tostring pattern.
 **/

public String
formatToString(GenObject go)
{
  // e.g. the pattern "%T(%(x))" on type Point with x 3 builds "Point", then "Point(", then
  // "Point(3", and the tail ")" gives "Point(3)".
  String cur = "";

  // Without a pattern the result is the type and the identity hash in hex.
  if (classDef.tostring == null)
      return __type+"@"+Integer.toHexString(System.identityHashCode(go));

  String sb = classDef.tostring;

  while(true){
    int idx = sb.indexOf('%');
    if (idx < 0){
      cur = cur + sb;
      return cur;
    }

    String p1 = sb.substring(0, idx);
    // A lone trailing percent sign is kept literally and the loop then returns with the empty
    // rest.
    if (sb.length()<=(idx+1)){
      cur = cur + p1 + '%';
      sb = "";
      continue;
    }else
      sb = sb.substring(idx+1); 

    cur = cur+p1;

    switch(sb.charAt(0)){
      case 'T':
	cur = cur + __type;
	sb = sb.substring(1);
	break;

      case 'I':
	cur = cur + Integer.toHexString(System.identityHashCode(go));
	sb=sb.substring(1);
	break;

      case '(':
	  int rparen = sb.indexOf(')', 1);
	  // An opening parenthesis without a closing one is copied as text and scanning goes on after
	  // it.
	  if (rparen <=0){
	      cur = cur+'(';
	      sb=sb.substring(1);
	      continue;
	  }
	  String fieldname = sb.substring(1,rparen);
	  if ((rparen+1)>=sb.length())
	      sb="";
	  else
	      sb = sb.substring(rparen+1);

	  // Prefix the colon so the name matches the stored field names.
	  fieldname = ":"+fieldname;
	  

	  String fs = fieldToString(go, fieldname);
	  // An unknown field is reported and adds nothing to the output.
	  if (fs != null)
	      cur = cur + fs;
	  else
	      System.err.println(__type+": unknown field in tostring "+fieldname);

	  break;

      default:
	  // The percent sign is dropped, but the unknown character stays and is copied as plain text
	  // on the next pass, so "%x" yields "x".
	  System.err.println(__type+": malformed tostring value at "+sb);
	  break;
      }
  }
}

//------------------------------------------------------------------------------

GenObject
findObjectField(GenObject go, String fieldname)
{
    // Returns the field's value only when it is a GenObject; inherited fields are looked up in the
    // first base, falling back to this object's own slot when there is no base object.
    for(int ii = 0; ii<__field_names.length; ii++){
	if (__field_names[ii].equals(fieldname) == false)
	    continue;

	if (__field_inherited[ii]){
	    // i need to go into the baseclass.
	    GenObject ggo = (GenObject)getBaseClass(go,0);
	    if (ggo != null)
		return ((GenObject_SS)ggo.getStreamer()).findObjectField(ggo, fieldname);
	}
	
	if (go.fields[ii] instanceof GenObject)	    
	    return (GenObject)go.fields[ii];
	else
	    return null;
    }
    return null;
}
 
String
fieldToString(GenObject go, String fieldname)
{
    // dotted names: field.subfield
    int dot = -1;
    // e.g. ":pos.x" finds the object in ":pos" and asks its own support for ":x"; a missing
    // sub-object gives the text "null", while an unknown name gives a null result.
    if ((dot=fieldname.indexOf('.'))>0){
	String nn = fieldname.substring(0, dot);
	// a trailing dot just names the field itself
	if (fieldname.length()>(dot+1)){
	    GenObject subgo = findObjectField(go,nn);
	    if (subgo == null)
		return "null";
	    GenObject_SS subss = ((GenObject_SS)subgo.getStreamer());
	    if (subss == null)
		return "null";
	    else
		return subss.fieldToString(subgo,':'+fieldname.substring(dot+1));
	}else
	    fieldname = nn;
    }

  for(int ii = 0; ii<__field_names.length; ii++){
    if (__field_names[ii].equals(fieldname) == false)
      continue;

    if (__field_inherited[ii]){
	// i need to go into the baseclass.
	GenObject ggo = (GenObject)getBaseClass(go,0);
	if (ggo != null)
	    return ((GenObject_SS)ggo.getStreamer()).fieldToString(ggo, fieldname);
    }

    // The own slot is formatted through stringify_value, together with its field index.
    return stringify_value(go.fields[ii], ii);
  }
  // finally check my baseclass for the field info.
  if (baseclasses != null && baseclasses.length > 0){
      GenObject sgo = (GenObject)getBaseClass(go,0); // i have a bc
      if (sgo == null)
	  return null;
      GenObject_SS sss = (GenObject_SS)sgo.getStreamer();
      return sss.fieldToString(sgo, fieldname);
  }
  return null;
}

  
  /**
   * Passes each non-null object, list and any-valued field, other than static and transient ones,
   * to the non-apib checks.
   */
  public void findNonApib(OutStream ow, Base b)
  {
      GenObject gb = (GenObject)b;
      for(int ii = 0; ii<__field_names.length; ii++){
	  if (__field_static[ii] || __field_transient[ii])
	      continue;

	  switch(__field_types[ii]){
	  case T_OBJECT:
	      if (gb.fields[ii] != null)
		  checkNonApibObj(ow, (Base)gb.fields[ii]);
	      break;
	  case T_LIST:
	      if (gb.fields[ii] != null)
		  checkNonApibAgg(ow, (Aggregate)gb.fields[ii]);
	      break;
	  case T_ANY:
	      if (gb.fields[ii] != null)
		  checkNonApibObj(ow, gb.fields[ii]);
	      break;
	  default:
	      break;
	  }
      }
      
      // The base object is searched as well, but only when there is exactly one base class.
      if (baseclasses != null && baseclasses.length == 1){
	  GenObject sgo = (GenObject)getBaseClass(gb,0); // i have a bc
	  if (sgo == null)
	      return;
	  GenObject_SS sss = (GenObject_SS)sgo.getStreamer();
	  sss.findNonApib(ow,sgo);
      }
      
  }    

}
