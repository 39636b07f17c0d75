package aos.apib;

/**
 * Get the contents of a specified APIB field.
 */
public class GetStream extends OutStream {
	/**
	 * One shared instance serves every caller; get(StreamerSupport, Base, int) is synchronized
	 * because fieldIndex, currentBase and result are per-call state kept in fields.
	 */
	static public final GetStream instance = new GetStream();
	private int fieldIndex;
	public Object result;  // value of the last field written to this stream
	Base currentBase;
	public void close(){};
    
    /**
      * get the value of the found field.
      * @param obj object  to look in
      * @param tag field to look for
      * @return the value of the field or null if the field does not exist
    */
	public Object get(Base obj, String tag) {
		StreamerSupport str = obj.getStreamer();
		int n = str.findField(tag);
		// -2 is the value findField returns for an unknown tag, so that case returns null without
		// writing anything.
		if (n == -2)
		return null;
		else return get(str, obj, n);
	}
    
    /**
      * get the value of the found field.
      * @param str streamer for the object to look in
      * @param obj object to look at
      * @param n index of field to look for
	  * @return the value of the field
    */
	public synchronized Object get(StreamerSupport str, Base obj, 
                                   int n) {
		// Both fields must be set before str.write, because nextField and the aggregate
		// putAggregate read them during the write.
		fieldIndex = n;
		currentBase = obj;
		str.write(this, obj);
		// Cleared so a finished lookup keeps no reference to the object it inspected.
		currentBase = null;
		return result;
	}

	/**
	 * This stream only captures a single field value, so operations that would write a whole
	 * object or buffer are rejected with an Error.
	 */
	public void reset(MemoryBuffer buf) {
		throw new Error("getStream: reset called");
	}

	public void writeObject(Base obj) {
		throw new Error("getStream: writeObject called");
	}
				
	public void writeBaseClasses(Base object, int index,
                                 StreamerSupport baseClass) {
		throw new Error("getStream: writeBaseClasses called");
	}
				
	public void putBool(boolean value, int index, boolean dummy,
                        StreamerSupport streamer) {
		result = new Boolean(value);
	}
				
	public void putChar(char value, int index, char dummy,
                        StreamerSupport streamer) {
		result = new Character(value);
	}

	public void putByte(byte value, int index, byte dummy,
                        StreamerSupport streamer) {
		result = new Byte(value);
	}
				
	public void putShort(short value, int index, short dummy,
                         StreamerSupport streamer) {
		result = new Short(value);
	}
				
	public void putInt(int value, int index, int dummy,
                       StreamerSupport streamer) {
		result = new Integer(value);
	}
				
	public void putLong(long value, int index, long dummy,
                        StreamerSupport streamer) {
		result = new Long(value);
	}
				
	public void putString(String value, int index, String dummy,
                          StreamerSupport streamer) {
		result = value;
	}
				
	public void putEnum(int value,int index, int dummy,
                        StreamerSupport streamer, EnumInfo info) {
		result = new Integer(value);
	}
				
	public void putFloat(float value, int index, float dummy,
                         StreamerSupport streamer) {
		result = new Float(value);
	}
				
	public void putDouble(double value, int index, double dummy,
                          StreamerSupport streamer) {
		result = new Double(value);
	}
				
	public void putData(byte[] value, int index, byte[] dummy,
                        StreamerSupport streamer) {
		result = value;
	}
				
	public void putObject(Base obj, int index, Base dummy, 
                          StreamerSupport streamer) {
		result = obj;
	}
			
	public void putOther(Object obj, int index, Object dummy,
                         StreamerSupport streamer) {
		result = obj;
	}
				
	public void putAggregate(Base obj[], int index, Base dummy[], 
                             StreamerSupport streamer) {
		// A Base[] field is wrapped together with its owner, index and streamer. This uses
		// currentBase, which is set only while get is running.
		result = new GenAggregate(obj, currentBase, index, streamer);
	}
				
	public void putAggregate(Aggregate obj, int index, Aggregate dummy,
                             StreamerSupport streamer) {
		result = obj;
	}
				
	/**
	 * The first call (lastField == -1) returns the requested index, and the second returns -1 and
	 * clears fieldIndex. This makes the streamer write exactly one field, so result holds that
	 * field's value only.
	 */
	public int nextField(int lastField, StreamerSupport streamer) {
		if (lastField == -1) return fieldIndex;
		else return fieldIndex = -1;
	}
	
}
