/*
 * Picks a stroke generator per entity by evaluating an array of conditionals, then forwards stroke
 * and paint requests to whichever generator the conditionals pick. Because it extends
 * StrokeGenerator itself, it can sit wherever a fixed stroke generator is used, for example as a
 * DefRenderer's strokeGenerator. When the conditionals yield nothing, or yield something that is
 * not a StrokeGenerator, both getStroke and getPaint return null. The nested streamer describes
 * the single persisted field, the conditions array, and reads, writes and compares it against a
 * default instance for the stream format.
 */
package aos.gw;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;

import java.awt.Paint;
import java.awt.Stroke;
import java.io.Serializable;

public class CondStroke
        extends StrokeGenerator
        implements Base,Serializable
    {
// __SS
public StreamerSupport getStreamer() { return streamer; }
/**
 * A single streamer is shared by every instance; it is created when the class is initialized, and
 * its constructor passes the type name to register.
 */
public static final CondStroke.__SS streamer = new CondStroke.__SS();

/**
 * Persisted as field 0; a null result from Conditional.evaluate over this array makes getStroke
 * and getPaint return null.
 */
public Conditional[] conditions;
public
Stroke getStroke(GEntity gw)
    {
    Base b = Conditional.evaluate(gw,conditions);
    if (b != null) {
        // A result of the wrong type is reported on standard error and handled like no match, so
        // the caller gets null rather than a cast failure.
        if (! (b instanceof StrokeGenerator)) {
            System.err.println( "ConsStroke: " + b +
                                            " is not a StrokeGenerator");
            return null;
        }
        return ((StrokeGenerator)b).getStroke(gw);
    }
    return null;
    }

public
Paint getPaint(GEntity gw)
    {
    // The conditions are evaluated again here instead of reusing the result from getStroke, so the
    // stroke and the paint can come from different generators if the entity changes between the
    // two calls.
    Base b = Conditional.evaluate(gw,conditions);
    if (b != null) {
        if (! (b instanceof StrokeGenerator)) {
            System.err.println( "ConsStroke: " + b +
                                            " is not a StrokeGenerator");
            return null;
        }
        return ((StrokeGenerator)b).getPaint(gw);
    }
    return null;
    }


////////////////////////////////////////////////////////////////////
//--------------------           _init           ------------------+

// Initialize streamer support data for this type. Then call
// the default constructor for this type to create the
// default instance that other objects are compared to if
// they are written to a file.

public CondStroke()
    {
    // When the streamer reports it is not initialized, initDefaults is skipped here; the
    // streamer's init later applies it to the default instance.
    CondStroke.streamer.setup();
    if ( ! getStreamer().initialized) return;
    initDefaults();
    }

void initDefaults()
    {
    }



////////////////////////////////////////////////////////////////////
//--------------------               __SS               ------------
static class __SS
    extends StreamerSupport
    {
public Base getDefaultInstance() { return defaultInstance; }
CondStroke defaultInstance = null;

// ...............................................................
private String[] fieldNames =
    { ":stroke",
    };
private String[] displayNames =
    { ":stroke",
    };
private boolean[] transientFlags =
    { false,
    };
private boolean[] staticFlags =
    { false,
    };
private boolean[] hiddenFlags =
    { false,
    };
private int[] fieldTypes =
    { 10,
    };
private EnumInfo[] enumInfos =
    { null,
    };
private String[] fieldComments =
    { null,
    };
private StreamerSupport[][] allowed =
    { null,
    };
private String[] subtypes =
    {
    "Conditional",
    };

public
__SS()
    {
    __type = "CondStroke";
    __icon = null;
    __comment = null;
    __field_names = fieldNames;
    __display_names = displayNames;
    __field_types = fieldTypes;
    __field_static = staticFlags;
    __field_hidden = hiddenFlags;
    __field_transient = transientFlags;
    __field_subtypes = subtypes;
    __field_comments = fieldComments;
    __enuminfos = enumInfos;
    __allowed = allowed;
    register(__type, this);
    }
private boolean setupDone = false;
protected
void setup()
    {
    // The flag is set before newInstance, so if building the default instance reaches this
    // constructor again, its call to setup returns at once instead of recursing.
    if (setupDone == true) return;
    setupDone = true;
    defaultInstance = (CondStroke)newInstance();
    setStreamedType(defaultInstance.getClass());
    baseclasses = findBaseStreamer(defaultInstance.getClass());
    }

protected
void init()
    {
    // setup runs first so that defaultInstance exists, then initDefaults is applied to it,
    // covering the case where its constructor returned early.
    setup();
    defaultInstance.initDefaults();
    }

public boolean isDummy()
    {
    return false;
    }
public Base new_instance()
    {
    return new CondStroke();
    }
public Base[] new_array(int size)
    {
    return new CondStroke[size];
    }

//---------------------------------------------+
public
boolean read(InStream str, Base base)
    {
    int fieldno = -1;
    // Field numbers come from nextField, starting from -1; the loop ends on a negative number, and
    // the first field that fails to read stops it with false.
    while ( (fieldno = str.nextField( fieldno, this)) >= 0) {
        if (!readField(str, base, fieldno)) {
            return false;
        }
    }
    return true;
    }

public
boolean readField(InStream str, Base ob, int fieldno)
    {
    // Numbers 0 to n-1 are this type's fields, n marks the base-class section, and larger numbers
    // are shifted for the base streamer: with one field here, fieldno 2 becomes base field 0 (2 -
    // 1 - 1).
    if (fieldno > __field_names.length) {
        return getBaseClassStreamer().readField(str, ob,
                fieldno - __field_names.length - 1);
    }
    CondStroke obj = (CondStroke)ob;

    switch (fieldno) {
    case 0:
        obj.conditions = (Conditional[])str.getAggregate(
                                Conditional.streamer,__allowed[0]);
        break;
    case 1:
        str.readBaseClasses(ob, this, 0);
        break;
    default:
        // Numbers above 1 were handed on before the switch, so only negative numbers reach this
        // error.
        if (fieldno < 0 || fieldno > 1) {
            str.error("Reader for CondStroke: illegal field number:"+fieldno);
            return false;
        }
    }
    return true;
    }

//---------------------------------------------+
public
boolean write(OutStream str, Base base)
    {
    CondStroke obj = (CondStroke)base;

    int fieldno = -1;
    while ( (fieldno = str.nextField( fieldno, this)) >= 0) {
        switch (fieldno) {
        case 0:
            str.putAggregate( obj.conditions, fieldno,
                            defaultInstance.conditions,this);
            break;
        case 1:
            str.writeBaseClasses(base, this);
            break;
        default:
            if (fieldno < 0 || fieldno > 1) {
                str.error("Writer for CondStroke: illegal field number:"
                                + fieldno);
                return false;
            }
        }
    }
    return true;
    }

//---------------------------------------------+
public
boolean isDefault(Base y)
    {
    CondStroke obj0 = (CondStroke)y;
    // The arrays count as default when they are the same reference, or when both are non-null and
    // empty; an empty array against a null default returns false.
    if (obj0.conditions!=defaultInstance.conditions) {
        if (obj0.conditions == null) return false;
        if (defaultInstance.conditions == null) return false;
        if (obj0.conditions.length != 0) return false;
        if (defaultInstance.conditions.length != 0) return false;
    }
    // Inherited fields are compared only when exactly one base streamer was found; otherwise this
    // type's field decides alone.
    if (baseclasses==null || baseclasses.length != 1) {
        return true;
    }
    return baseclasses[0].isDefault(y);
    }

//---------------------------------------------+
public
void findNonApib(OutStream str, Base ob)
    {
    CondStroke obx = (CondStroke)ob;
    checkNonApibAgg(str, obx.conditions);

    if (baseclasses==null || baseclasses.length != 1) {
        return;
    }
    baseclasses[0].findNonApib(str, ob);
    }

    }
}
