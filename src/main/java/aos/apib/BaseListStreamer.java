/*
 * Describes BaseList to the streaming layer as a type with a single non-static, non-transient
 * field named ":elements", and registers itself under "BaseList" when constructed. Both read and
 * write walk the field numbers that the stream hands back and pass field 0 to the stream's
 * aggregate reader or writer, so a list's contents travel as its elements.
 */
package aos.apib;

//=======================================================
// Streamer for BaseList
//=======================================================
class BaseListStreamer extends StreamerSupport {
private static BaseList sampleList = new BaseList();
private static String[] __list_names = {":elements"};
private static boolean[] __list_transient = {false};
private static boolean[] __list_static = {false};
private static int[] __list_types = {9};
private static EnumInfo[] __list_enuminfos =  {null};
private static String[] __list_comments =  {null};
private static String[] __list_subscripts =  {null};
private static StreamerSupport[][] __list_allowed =  {null};

public BaseListStreamer () {
    __type = "BaseList";
    __icon = null;
    __comment = "Basic list class (implements Base so it can be in a list itself)";
    __field_names = __list_names;
    __field_types = __list_types;
    __field_static = __list_static;
    __field_transient = __list_transient;
    __field_subtypes = __list_subscripts;
    __field_comments = __list_comments;
    __enuminfos = __list_enuminfos;
    // The streamed type comes from the class of a shared sample BaseList instance.
    setStreamedType(sampleList.getClass());
    __allowed = __list_allowed;
    baseclasses = null;

    StreamerSupport.register(__type, this);
}

public boolean isDummy () { return false; }
public Base new_instance () { return new BaseList(); }
public Base[] new_array (int size) { return new BaseList[size]; }

public boolean read (InStream stream, Base base) {
    BaseList curr = (BaseList) base;
    int field_number = -1;
    // nextField takes the previous field number (starting at -1) and returns the next one, and a
    // negative result ends the loop.
    while((field_number = stream.nextField(field_number, this)) >= 0) {
	switch (field_number) {
	case 0: // elements
	    stream.getAggregate(curr, null); 
	    break;
	default:
	    if (field_number < 0 || field_number > 1) {
		// Reading stops at the first field number above 1 and reports failure.
		stream.error ("Reader for BaseList: illegal field number:" +
		      field_number);
		return false;
	    }
	}
    }
    return true;
}

public boolean write (OutStream stream, Base base) {
    BaseList curr = (BaseList) base;
    int field_number = -1;
    while((field_number = stream.nextField(field_number, this)) >= 0) {
	switch (field_number) {
	case 0: // elements
	    // Writes the list's own elements using this streamer and a 0 argument.
	    stream.putAggregate(curr, 0, null, this); 
	    break;
	default:
	    if (field_number < 0 || field_number > 1) {
		stream.error ("Writer for BaseList: illegal field number:" +
		      field_number);
		return false;
	    }
	}
    }
    return true;
}

/**
 * Returns false for every list, empty ones included.
 */
public boolean isDefault (Base base) { return false; } 

public void findNonApib (OutStream stream, Base base) {
    // Casts to Aggregate, so it relies on BaseList being an Aggregate.
    checkNonApibAgg(stream, (Aggregate)base);
}
}
