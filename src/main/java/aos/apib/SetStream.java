package aos.apib;

import aos.util.Support;

/*
 * InStream which is used to set a single field of an object. The
 * streamer reads the object from this stream; nextField only hands
 * out the chosen field, and the matching getter returns the new value.
 */

public class SetStream extends InStream {

    /**
     * Shared instance; set methods synchronize so concurrent callers don't overwrite each other's
     * field, type and value.
     */
    public static final SetStream instance = new SetStream();
    private int fieldIndex;
    private int fieldType;
    private Object value;
   
    public void close() { }
    // Since this is an inStream we must implement these methods

    /** 
     * Set <code>obj</code> field <code>fieldname</code> to the new
     * boolean value. If <code>fieldname</code> is not a valid field
     * of the <code>obj</code>'s class, nothing happens. The type
     * specified is the default java type that fieldname is used to
     * represent.
     */
    public void set(Base obj, String fieldname, boolean newval) {
	StreamerSupport sobj =  obj.getStreamer();
	int findex = sobj.findField(fieldname);
	// Only -2 is treated as "no such field"; other indexes are passed on unchanged.
	if (findex == -2) {
	    return;
	}
	set(sobj, obj, findex, newval);
    }
    /**
     * @see SetStream#set(Base obj, String fieldname, boolean newval)
     */
    public void set(Base obj, String fieldname, char newval) {
	StreamerSupport sobj =  obj.getStreamer();
	int findex = sobj.findField(fieldname);
	if (findex == -2) {
	    return;
	}
	set(sobj, obj, findex, newval);
    }
    /** @see #set(Base obj, String fieldname, boolean newval) */
    public void set(Base obj, String fieldname, byte newval) {
	StreamerSupport sobj =  obj.getStreamer();
	int findex = sobj.findField(fieldname);
	if (findex == -2) {
	    return;
	}
	set(sobj, obj, findex, newval);
    }
    /** @see #set(Base obj, String fieldname, boolean newval) */
    public void set(Base obj, String fieldname, short newval) {
	StreamerSupport sobj =  obj.getStreamer();
	int findex = sobj.findField(fieldname);
	if (findex == -2) {
	    return;
	}
	set(sobj, obj, findex, newval);
    }
    /** @see #set(Base obj, String fieldname, boolean newval) */
    public void set(Base obj, String fieldname, int newval) {
	StreamerSupport sobj =  obj.getStreamer();
	int findex = sobj.findField(fieldname);
	if (findex == -2) {
	    return;
	}
	set(sobj, obj, findex, newval);
    }
    /** @see #set(Base obj, String fieldname, boolean newval) */
    public void set(Base obj, String fieldname, long newval) {
	StreamerSupport sobj =  obj.getStreamer();
	int findex = sobj.findField(fieldname);
	if (findex == -2) {
	    return;
	}
	set(sobj, obj, findex, newval);
    }
    /** @see #set(Base obj, String fieldname, boolean newval) */
    public void set(Base obj, String fieldname, float newval) {
	StreamerSupport sobj =  obj.getStreamer();
	int findex = sobj.findField(fieldname);
	if (findex == -2) {
	    return;
	}
	set(sobj, obj, findex, newval);
    }
    /** @see #set(Base obj, String fieldname, boolean newval) */
    public void set(Base obj, String fieldname, double newval) {
	StreamerSupport sobj =  obj.getStreamer();
	int findex = sobj.findField(fieldname);
	if (findex == -2) {
	    return;
	}
	set(sobj, obj, findex, newval);
    }
    /** @see #set(Base obj, String fieldname, boolean newval) */
    public synchronized void set(StreamerSupport sobj, Base obj, int fieldno, boolean newval) {
	fieldIndex = fieldno;
	// fieldType comes from the streamer, so a value of the wrong Java type is rejected later by
	// the getter, which logs and returns a zero or null.
	fieldType = sobj.__field_types[fieldIndex];
	value = new Boolean(newval);
	// The streamer reads obj from this stream, and nextField hands it only fieldIndex, so just
	// that field changes.
	sobj.read(this, obj);
    }
    /** @see #set(Base obj, String fieldname, boolean newval) */
    public synchronized void set(StreamerSupport sobj, Base obj, int fieldno, char newval) {
	fieldIndex = fieldno;
	fieldType = sobj.__field_types[fieldIndex];
	value = new Character(newval);
	sobj.read(this, obj);
    }
    /** @see #set(Base obj, String fieldname, boolean newval) */
    public synchronized void set(StreamerSupport sobj, Base obj, int fieldno, byte newval) {
	fieldIndex = fieldno;
	fieldType = sobj.__field_types[fieldIndex];
	value = new Byte(newval);
	sobj.read(this, obj);
    }
    /** @see #set(Base obj, String fieldname, boolean newval) */
    public synchronized void set(StreamerSupport sobj, Base obj, int fieldno, short newval) {
	fieldIndex = fieldno;
	fieldType = sobj.__field_types[fieldIndex];
	value = new Short(newval);
	sobj.read(this, obj);
    }
    /**  @see #set(Base obj, String fieldname, boolean newval) */
    public synchronized void set(StreamerSupport sobj, Base obj, int fieldno, int newval) {
	fieldIndex = fieldno;
	fieldType = sobj.__field_types[fieldIndex];
	value = new Integer(newval);
	sobj.read(this, obj);
    }
    /**  @see #set(Base obj, String fieldname, boolean newval) */
    public synchronized void set(StreamerSupport sobj, Base obj, int fieldno, long newval) {
	fieldIndex = fieldno;
	fieldType = sobj.__field_types[fieldIndex];
	value = new Long(newval);
	sobj.read(this, obj);
    }
    /** @see #set(Base obj, String fieldname, boolean newval) */
    public synchronized void set(StreamerSupport sobj, Base obj, int fieldno, float newval) {
	fieldIndex = fieldno;
	fieldType = sobj.__field_types[fieldIndex];
	value = new Float(newval);
	sobj.read(this, obj);
    }
    /** @see #set(Base obj, String fieldname, boolean newval) */
    public synchronized void set(StreamerSupport sobj, Base obj, int fieldno, double newval) {
	fieldIndex = fieldno;
	fieldType = sobj.__field_types[fieldIndex];
	value = new Double(newval);
	sobj.read(this, obj);
    }
    /** @see #set(Base obj, String fieldname, boolean newval) */
    public synchronized void set(StreamerSupport sobj, Base obj, int fieldno, Object newval) {
	fieldIndex = fieldno;
	fieldType = sobj.__field_types[fieldIndex];
	value = newval;
	sobj.read(this, obj);
    }
    public SetStream() {
	super(null);
    }
    /* Not used in SetStream */
    public Base readObject() {
	return null;
    }

    public int nextField(int f, StreamerSupport sobj) {
	// A negative f asks for the first field, which is fieldIndex; any later request returns -1 to
	// end the read.
	if (f < 0) return fieldIndex;
	return -1;
    }

    /**
     * Each getter checks both the declared field type code and the boxed value class before
     * unboxing.
     */
    public char getChar() {
	if (fieldType != 0 || !(value instanceof Character)) {
	    System.err.println("SetStream.getChar called on non char");
	    return 0;
	}
	return ((Character) value).charValue();
    }
    public boolean getBool() {
	if (fieldType != 5 || !(value instanceof Boolean)) {
	    System.err.println("SetStream.getBool called on non bool");
	    return false;
	}
	return ((Boolean) value).booleanValue(); 
    }
    public byte getByte() {
	if (fieldType != 1 || !(value instanceof Byte)) {
	    System.err.println("SetStream.getByte called on non byte");
	    return 0;
	}
	return ((Byte) value).byteValue();
    }

    public short getShort() {
	if (fieldType != 2 || !(value instanceof Short)) {
	    System.err.println("SetStream.getShort called on non short");
	    return 0;
	}
	return ((Short) value).shortValue();
    
    }

    public int getInt() {
	if (fieldType != 3 || !(value instanceof Integer)) {
	    System.err.println("SetStream.getInt called on non int");
	    return 0;
	}
	return ((Integer) value).intValue();
    }

    public long getLong() {
	if (fieldType != 4 || !(value instanceof Long)) {
	    System.err.println("SetStream.getLong called on non Long");
	    return 0;
	}
	return ((Long) value).longValue();
    }

    public String getString(boolean multiline) {
	// A null value is accepted for string fields and clears them without any type check.
	if (value == null) {
	    return null;
	}
	// Types 8, 11 and 15 all carry String values.
	if (fieldType != 8 && fieldType != 11 && fieldType != 15) {
	    System.err.println("SetStream.getString called for non :string, :text or :filename");
	    return null;
	}
	if (!(value instanceof String)) {
	    System.err.println("SetStream.getString called with " + 
			       Support.toString(value) + " which is not a String");
	    return null;
	}
	String v = (String) value;
	// Only a warning; the value with a newline is still returned.
	if (v != null && !multiline && v.indexOf('\n') >= 0) {
	    System.err.println("warning: got a newline in a :string (or :filename)");
	}
	return v;
    }
    
    public int getEnum(EnumInfo context) {
	if (fieldType != 12 || !(value instanceof Integer)) {
	    System.err.println("SetStream.getEnum called on non Enum");
	    return 0;
	}
	return ((Integer) value).intValue();
    }

    public float getFloat() {
	if (fieldType != 6 || !(value instanceof Float)) {
	    System.err.println("SetStream.getFloat called on non Float");
	    return 0;
	}
	return ((Float) value).floatValue();
    }	    
    
    public double getDouble() {
	if (fieldType != 7 || !(value instanceof Double)) {
	    System.err.println("SetStream.getDouble called on non double");
	    return 0;
	}
	return ((Double) value).doubleValue();
    }	    

    public byte[] getData() {
	if (fieldType != 13 || !(value instanceof byte[])) {
	    System.err.println("SetStream.getData called on non data");
	    return null;
	}
	return (byte[]) value;
    }

    public Base getObject(StreamerSupport[] requested_support) {
	// Null clears the object field without a type check, as in getString.
	if (value == null) {
	    return null;
	}
	if (fieldType != 9 || !(value instanceof Base)) {
	    System.err.println("SetStream.getObject called on non Object");
	    return null;
	}
	return (Base) value;
    }

    public Object getOther(StreamerSupport[] requested_support) {
	// Other fields take any value, including null, without a class check.
	if (fieldType != 14) {
	    System.err.println("SetStream.getOther called on non Object");
	    return null;
	}
	return value;
    }
	    
    public Base[] getAggregate(StreamerSupport xbob_ss, 
			       StreamerSupport[] requested_support) {
	if (fieldType != 10) {
	    System.err.println("SetStream.getAggregate called on non Aggregate");
	    return null;
	}
	if (value instanceof Base[]) 
	    return (Base[]) value;
	// A BaseList is copied into a new array of the size from getSize, with the element type set by
	// xbob_ss.
	if (value instanceof BaseList) {
	    BaseList aodont = (BaseList) value;
	    Base[] a = xbob_ss.new_array(aodont.getSize());
	    aodont.fillArray(a);
	    return a;
	}
	System.err.println("SetStream.getAggregate Base[] called on non Aggregate");
	return null;
    }

    public Aggregate getAggregate(Aggregate aggregate, 
				  StreamerSupport[] requested_support) {
	if (fieldType != 10 || !(value instanceof Aggregate)) {
	    System.err.println("SetStream.getAggregate called on non Aggregate");
	    return null;
	}
	return (Aggregate) value;
    }
}
