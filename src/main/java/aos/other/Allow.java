/*
 * Holds one user name and IP address pair and lets the aos.apib streaming framework read, write,
 * hash and compare it. A single static AllowStreamer describes the two string fields through
 * parallel metadata arrays and registers itself under the type name "Allow". On first setup it
 * builds a default instance. Reading and writing walk the field numbers the stream hands out, with
 * 0 and 1 as the own fields and 2 as the base-class part, and isDefault compares an object against
 * the default instance.
 */
package aos.other;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;







public class Allow implements Base,Serializable
{

public String user;
public String IPaddress;

/**
 * Sets up the streamer before Util.hashCode is called, so a hash taken first thing on a fresh
 * object still finds the streamer ready.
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
 * Defaults are applied only when the streamer reports itself initialized; until then the new
 * object keeps Java's field defaults, so both strings are null.
 */
public Allow()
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

public static final AllowStreamer STREAMER = new AllowStreamer();


/**
 * Holds the field metadata for Allow and does the per-field streaming work; its constructor runs
 * once, from the static STREAMER initializer.
 */
static class AllowStreamer extends StreamerSupport
{


public Base getDefaultInstance() { return defaultInstance; }
Allow defaultInstance;


/**
 * The metadata arrays below are parallel and indexed by field number: index 0 is user and index 1
 * is IPaddress.
 */
private String[]  fieldNames =  { ":user",":IPaddress" };
private String[]  displayNames =  { ":user",":IPaddress" };
private boolean[] transientFlags = new boolean [2];
private boolean[] staticFlags = new boolean [2];
private boolean[] hiddenFlags = new boolean [2];
private int[]     fieldTypes =  { 8 ,8 };
private EnumInfo[] enumInfos  =  { null,null };
private String[] fieldComments = { null,null };
private StreamerSupport[][] allowed = { null,null };
private String[] fieldSubtypes =  { null,null };


public AllowStreamer() {
__type = "Allow";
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
 * The flag is set before the default instance is built because the Allow constructor itself calls
 * STREAMER.setup(); setting it first makes any such nested call return at once.
 */
private boolean setupDone = false;

protected void setup() {
    if( setupDone)
	return;
    setupDone = true;
    defaultInstance = (Allow) newInstance();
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
    return new Allow();
    }

public Base[] new_array(int N) {
    return new Allow[N];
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
 * With two own fields, numbers 0 and 1 fill user and IPaddress, and 2 reads the base-class part.
 * Numbers from 3 upward go to the base streamer shifted down by three, so 3 becomes its field 0.
 */
public boolean readField (InStream in, Base containingObj, int fieldNumber) {

    // field numbers past this class's own fields belong to the base class
    if( fieldNumber > __field_names.length)
	return getBaseClassStreamer().readField(
	    in,containingObj,fieldNumber - __field_names.length - 1);


    Allow inst;

    inst = (Allow) containingObj;
    switch ( fieldNumber )
	{
	case 0 :
	    inst.user = in.getString(false);
	    break;
	case 1 :
	    inst.IPaddress = in.getString(false);
	    break;
	case 2 :
	    in.readBaseClasses(containingObj,this,0);
	    break;
	// Only negative numbers reach this error, since numbers above 2 were forwarded before the
	// switch.
	default:
            if( fieldNumber <0 || fieldNumber > 2 ) {
	    in.error("Reader for Allow: illegal field number:"+fieldNumber);
            return false;
            }
	}
    return true;
    }

/**
 * Writes each field that nextField selects, passing the default instance's value alongside the
 * current one; number 2 hands the base-class part to the stream.
 */
public boolean write (OutStream out, Base containingObj) {
    Allow u = (Allow) containingObj;
    int fieldNumber = -1;
    while ( (fieldNumber=out.nextField(fieldNumber,this)) >= 0)
	{
    switch (fieldNumber)
	{
	case 0:
	    out.putString(u.user,fieldNumber,defaultInstance.user,this);
	    break;
	case 1:
	    out.putString(u.IPaddress,fieldNumber,defaultInstance.IPaddress,this);
	    break;
	case 2:
	    out.writeBaseClasses(containingObj,this);
	    break;
	default:
            if( fieldNumber <0 || fieldNumber > 2 ) {
	    out.error("Writer for Allow: illegal field number:"+fieldNumber);
            return false;
            }
	}
	}
    return true;
    }


/**
 * Strings match if they are the same reference or equal; a null on only one side means not
 * default, for example user "x" against a null default returns false.
 */
public boolean isDefault(Base baseInst) {
    Allow u = (Allow) baseInst;
    if( u.user != defaultInstance.user) {
	if( u.user == null) return false;
	if( defaultInstance.user == null ) return false;
	if( ! u.user.equals(defaultInstance.user) )
	    return false;
    }
    if( u.IPaddress != defaultInstance.IPaddress) {
	if( u.IPaddress == null) return false;
	if( defaultInstance.IPaddress == null ) return false;
	if( ! u.IPaddress.equals(defaultInstance.IPaddress) )
	    return false;
    }
    // Without exactly one base streamer there is nothing more to check, so the own fields decide.
    if( baseclasses == null || baseclasses.length != 1)
	return true;
    return baseclasses[0].isDefault(baseInst);
    }

/**
 * Allow has no aggregate fields of its own, so only a single base streamer is consulted.
 */
public void findNonApib(OutStream out, Base containingObj) {
    Allow p = (Allow) containingObj;
    if( baseclasses != null && baseclasses.length == 1)
	baseclasses[0].findNonApib(out,containingObj);
    }


}

}
