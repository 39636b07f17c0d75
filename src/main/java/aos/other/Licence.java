/*
 * Describes one licence record and lets the aos.apib streaming framework read, write, hash and
 * compare it. The record holds string details, a long key, an int period and an array of Allow
 * entries. A single static LicenceStreamer keeps parallel metadata arrays for the nine fields and
 * registers under the type name "Licence". On first setup it builds a default instance. Readers
 * and writers walk stream-chosen field numbers 0 to 8 for the own fields and 9 for the base-class
 * part, and isDefault compares each field with the default instance.
 */
package aos.other;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;







public class Licence implements Base,Serializable
{

public String module;
public String version;
public String licensor;
public String vendorData;
public String password;
public long key;
public String date;
public int period;

public Allow[] users;

/**
 * Sets up the streamer before Util.hashCode is called, so hashing a fresh object still finds the
 * streamer ready.
 */
public int hashCode() {
    STREAMER.setup();
    return Util.hashCode(this);
    }

/**
 * Any object that is not a Base is unequal; Base objects, even of other classes, are left to
 * Util.equals to decide.
 */
public boolean equals(Object that) {
    if (!(that instanceof Base) )
    return false;
    return Util.equals(this,(Base)that);
    }

public StreamerSupport getStreamer() { return STREAMER; }
/**
 * Starts true and is cleared only when readField reads field 7. It records whether a read stream
 * carried a period, because the int itself cannot tell a missing value from 0.
 */
public boolean periodAbsent = true;


/**
 * Defaults are applied only when the streamer reports itself initialized; until then strings and
 * users stay null and key and period stay 0.
 */
public Licence()
{
STREAMER.setup();
StreamerSupport s = this.getStreamer();
if( !s.initialized)
    return;

initDefaults();

}


void initDefaults()
    {
    }

public static final LicenceStreamer STREAMER = new LicenceStreamer();


/**
 * Holds the field metadata for Licence and does the per-field streaming work; its constructor runs
 * once, from the static STREAMER initializer.
 */
static class LicenceStreamer extends StreamerSupport
{


public Base getDefaultInstance() { return defaultInstance; }
Licence defaultInstance;


/**
 * These arrays are parallel and indexed by field number, from module at 0 to users at 8.
 */
private String[]  fieldNames =  { ":module",":version",":licensor",":vendorData",":password",":key",":date",
	":period",":users" };
private String[]  displayNames =  { ":module",":version",":licensor",":vendorData",":password",":key",":date",
	":period",":users" };
private boolean[] transientFlags = new boolean [9];
private boolean[] hiddenFlags = new boolean [9];
private boolean[] staticFlags = new boolean [9];
private int[]     fieldTypes =  { 8 ,8 ,8 ,8 ,8 ,4 ,
	8 ,3 ,10 };
private EnumInfo[] enumInfos  =  { null,null,null,null,null,null,null,null,null };
private String[] fieldComments = { null,null,null,null,null,null,null,null,null };
private StreamerSupport[][] allowed = { null,null,null,null,null,null,null,null,null };
/**
 * Only users, at index 8, names a subtype, so its elements are streamed as Allow objects.
 */
private String[] fieldSubtypes =  { null,null,null,null,null,null,null,null,"Allow" };


public LicenceStreamer() {
__type = "Licence";
__icon     =  null;
__comment  =  null;
__field_names     =  fieldNames;
__display_names   =  displayNames;
__field_types     =  fieldTypes;
__field_static    =  staticFlags;
__field_hidden    =  hiddenFlags;
__field_transient =  transientFlags;
__field_subtypes = fieldSubtypes;
__field_comments =  fieldComments;
__enuminfos = enumInfos;
__allowed =  allowed;
register(__type,this);
}

/**
 * The flag is set before the default instance is built because the Licence constructor itself
 * calls STREAMER.setup(); setting it first makes any such nested call return at once.
 */
private boolean setupDone = false;

protected void setup() {
    if( setupDone)
	return;
    setupDone = true;
    defaultInstance = (Licence) newInstance();
    setStreamedType(defaultInstance.getClass());
    baseclasses = 
	StreamerSupport.findBaseStreamer(
	    defaultInstance.getClass());
    }

protected void init() {
    setup();

    defaultInstance.initDefaults();
    };


public boolean isDummy() {
    return false;
    }


public Base new_instance() {
    return new Licence();
    }

public Base[] new_array(int N) {
    return new Licence[N];
    }




/**
 * Reads fields until nextField returns a negative number, and stops with false at the first field
 * that fails to read.
 */
public boolean read (InStream in, Base containingObj) {
    int fld = -1;
    while ( (fld = in.nextField(fld,this)) >= 0 )
	if( !readField(in,containingObj,fld) )
	    return false;
    return true;
    }


/**
 * Nine own fields take numbers 0 to 8, and 9 reads the base-class part. Numbers from 10 upward go
 * to the base streamer shifted down by ten, so 10 becomes its field 0 and 12 its field 2.
 */
public boolean readField (InStream in, Base containingObj, int fieldNumber) {

    // field numbers past this class's own fields belong to the base class
    if( fieldNumber > __field_names.length)
	return getBaseClassStreamer().readField(
	    in,containingObj,fieldNumber - __field_names.length - 1);


    Licence inst;

    inst = (Licence) containingObj;
    switch ( fieldNumber )
	{
	case 0 :
	    inst.module = in.getString(false);
	    break;
	case 1 :
	    inst.version = in.getString(false);
	    break;
	case 2 :
	    inst.licensor = in.getString(false);
	    break;
	case 3 :
	    inst.vendorData = in.getString(false);
	    break;
	case 4 :
	    inst.password = in.getString(false);
	    break;
	case 5 :
	    inst.key = in.getLong();
	    break;
	case 6 :
	    inst.date = in.getString(false);
	    break;
	case 7 :
	    inst.period = in.getInt();
	    inst.periodAbsent = false;
	    break;
	// The user list is read as an aggregate through Allow's streamer, using this field's entry in
	// the allowed table, which is null here.
	case 8 :
	    inst.users = (Allow[]) in.getAggregate(Allow.STREAMER,__allowed[8]);
	    break;
	case 9 :
	    in.readBaseClasses(containingObj,this,0);
	    break;
	// Only negative numbers reach this error, since numbers above 9 were forwarded before the
	// switch.
	default:
            if( fieldNumber <0 || fieldNumber > 9 ) {
	    in.error("Reader for Licence: illegal field number:"+fieldNumber);
            return false;
            }
	}
    return true;
    }

/**
 * Writes each field that nextField selects, passing the default instance's value alongside the
 * current one; number 9 hands the base-class part to the stream.
 */
public boolean write (OutStream out, Base containingObj) {
    Licence u = (Licence) containingObj;
    int fieldNumber = -1;
    while ( (fieldNumber=out.nextField(fieldNumber,this)) >= 0)
	{
    switch (fieldNumber)
	{
	case 0:
	    out.putString(u.module,fieldNumber,defaultInstance.module,this);
	    break;
	case 1:
	    out.putString(u.version,fieldNumber,defaultInstance.version,this);
	    break;
	case 2:
	    out.putString(u.licensor,fieldNumber,defaultInstance.licensor,this);
	    break;
	case 3:
	    out.putString(u.vendorData,fieldNumber,defaultInstance.vendorData,this);
	    break;
	case 4:
	    out.putString(u.password,fieldNumber,defaultInstance.password,this);
	    break;
	case 5:
	    out.putLong(u.key,fieldNumber,defaultInstance.key,this);
	    break;
	case 6:
	    out.putString(u.date,fieldNumber,defaultInstance.date,this);
	    break;
	case 7:
	    out.putInt(u.period,fieldNumber,defaultInstance.period,this);
	    break;
	case 8:
	    out.putAggregate(u.users,fieldNumber,defaultInstance.users,this);
	    break;
	case 9:
	    out.writeBaseClasses(containingObj,this);
	    break;
	// Unlike reading, writing does not forward numbers above 9, so they report an error here just
	// as negative ones do.
	default:
            if( fieldNumber <0 || fieldNumber > 9 ) {
	    out.error("Writer for Licence: illegal field number:"+fieldNumber);
            return false;
            }
	}
	}
    return true;
    }


/**
 * Strings match if they are the same reference or equal, and a null on only one side means not
 * default. The key and period are compared as plain numbers, and periodAbsent plays no part.
 */
public boolean isDefault(Base baseInst) {
    Licence u = (Licence) baseInst;
    if( u.module != defaultInstance.module) {
	if( u.module == null) return false;
	if( defaultInstance.module == null ) return false;
	if( ! u.module.equals(defaultInstance.module) )
	    return false;
    }
    if( u.version != defaultInstance.version) {
	if( u.version == null) return false;
	if( defaultInstance.version == null ) return false;
	if( ! u.version.equals(defaultInstance.version) )
	    return false;
    }
    if( u.licensor != defaultInstance.licensor) {
	if( u.licensor == null) return false;
	if( defaultInstance.licensor == null ) return false;
	if( ! u.licensor.equals(defaultInstance.licensor) )
	    return false;
    }
    if( u.vendorData != defaultInstance.vendorData) {
	if( u.vendorData == null) return false;
	if( defaultInstance.vendorData == null ) return false;
	if( ! u.vendorData.equals(defaultInstance.vendorData) )
	    return false;
    }
    if( u.password != defaultInstance.password) {
	if( u.password == null) return false;
	if( defaultInstance.password == null ) return false;
	if( ! u.password.equals(defaultInstance.password) )
	    return false;
    }
    if( u.key != defaultInstance.key) return false;
    if( u.date != defaultInstance.date) {
	if( u.date == null) return false;
	if( defaultInstance.date == null ) return false;
	if( ! u.date.equals(defaultInstance.date) )
	    return false;
    }
    if( u.period != defaultInstance.period) return false;
    // Two different user arrays count as default only when both are non-null and empty. For
    // example, an empty array against a null default returns false, and a one-entry array always
    // returns false.
    if( u.users != defaultInstance.users) {
	if( u.users == null) return false;
	if( defaultInstance.users == null ) return false;
	if( u.users.length != 0)
	    return false;
	if( defaultInstance.users.length != 0)
	    return false;
    }
    // Without exactly one base streamer there is nothing more to check, so the own fields decide.
    if( baseclasses == null || baseclasses.length != 1)
	return true;
    return baseclasses[0].isDefault(baseInst);
    }

/**
 * Users is the only aggregate field, so it is the only one handed to checkNonApibAgg before any
 * single base streamer is consulted.
 */
public void findNonApib(OutStream out, Base containingObj) {
    Licence p = (Licence) containingObj;
    checkNonApibAgg(out,p.users);
    if( baseclasses != null && baseclasses.length == 1)
	baseclasses[0].findNonApib(out,containingObj);
    }


}

}
