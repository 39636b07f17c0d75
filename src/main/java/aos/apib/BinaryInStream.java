package aos.apib;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

/************************************/
/** In Stream for binary APIB data.
  The data format is....
  * MAGIC | FLAGS (int)
  * TOTAL_LEN (int)
  * TABLE_START (int)
  *(* (int), OTHER_SIZE (int), OTHER (serialized array of objects))  (if flag bit 0 set)
  * OBJECTS  (serialized objects)
  * OBJECTS_LEN (int)  (at TABLE_START)
  * TYPES (indices into strings table)
  * STRINGS_LEN (int)
  * STRING_ENDS (int offsets)
  * STRINGS (array of strings)
  *
  */


public class BinaryInStream extends InStream {
  /** The magic number used to bell the Binary cat. */
  public final static int MAGIC = 0x35792400;

  /* input stream */
  private InputStream in;
  /* data buffer */
  private MemoryBuffer buffer;
  /* Table of type strings */
  private String[] strings;
  /* Table of objects read from stream */
  private Base[] objects;

  /*Temporary variables storing stats.*/
  private int pos, dataLength, otherCount, objectsStart, tableStart, objectCount, reserved, stringCount;
  private byte[] data;

  public synchronized void close() {
    try {
      in.close();
    } catch(Exception e) {
    }
  }

  private void updateData() {
    dataLength = buffer.data.length;
    data = buffer.data;
  }

  private void ensureCapacity(int n) {
    buffer.ensureCapacity(n);
    updateData();
  }


  /* Read aggregation from network */
  public synchronized Base readObject() {
    int flags, recordEnd = -1;
    if (in != null) {
      if (dataLength < 1000) ensureCapacity(1000);
      try {
	int okbyte, rbyte;
	int acc_bytes = 0;
	int bytes_to_acc = 8; // how many to acc in general.
	int numRead = 0;
	okbyte = 0;
	do {
	  if ((numRead = in.read(data, okbyte, bytes_to_acc - okbyte)) <= 0) {
	    if (okbyte != 0) {
	      error("Corrupted packet - tried to read "+acc_bytes+
		    " got "+okbyte);
	      return(null);
	    }
	    return(null);
	  }
	  okbyte += numRead;
	  acc_bytes += numRead;
	} while(okbyte < bytes_to_acc);
	{
	  pos=0;
	  // magic number in the upper bytes, flags in the lowest byte
	  flags = getInt();
	  if ((flags & 0xFFFFFF00) != MAGIC) {
	    error("Not a binary message");
	    return(null);
	  }
	  {
	    int numBytes = getInt(); 
	    // numBytes accounts for the data __and__ the 2 ints you've previously
	    // read.
	    if (numBytes  > dataLength) ensureCapacity(numBytes);
	    bytes_to_acc = numBytes - okbyte;
	    okbyte = pos;
	    rbyte = pos;
	    while (bytes_to_acc>0) {
	      int bytesread = in.read(data, rbyte, bytes_to_acc);
	      if (bytesread < 0) {
		error("Corrupted packet: tried to read "+acc_bytes+" got "+rbyte);
		return(null);
	      }
	      rbyte+=bytesread;
	      bytes_to_acc-=bytesread;
	    }
	    buffer.count = rbyte;
	    dataLength = rbyte;
	  }
	  pos=okbyte;
	  updateData();
	}
      } catch (IOException e) {
	error("BinaryInStream: readObject:" + e);
	return(null);
      }
    } else {
      updateData();
      flags = getInt();
      if ((flags & 0xFFFFFF00) != MAGIC) {
	error("Not a binary message");
	return(null);
      }
      recordEnd = getInt(); // absolute offset, as tableStart
    }

    // offset of the object count and type table
    tableStart = getInt();
    if ((flags&0x01) == 0x01) {
      getInt();
      int otherObjsLength = getInt();
      try {
	savedObjects = (java.lang.Object[]) (new ObjectInputStream(new ByteArrayInputStream(data,pos,otherObjsLength)).readObject());
	otherCount = savedObjects.length;
      } catch (Exception e) {System.err.println("Non apib transport: " + e); return(null);}
      pos+=otherObjsLength;
    }

    objectsStart = pos;

    pos = tableStart;
    // Type ID's of all objects.
    objectCount = getInt();
    tableStart = pos;
    int[] objectTypes = new int[objectCount];
    for (int typeCtr = 0; typeCtr < objectCount; typeCtr++) {
      objectTypes[typeCtr] = getInt();
    }

    // Get type string offsets, read strings
    stringCount = getInt();
    int[] stringOffsets = new int[stringCount];
    for (int stringCtr = 0; stringCtr < stringCount; stringCtr++)  {
      stringOffsets[stringCtr] = getInt();
    }
    strings = new String[stringCount];
    for (int stringCtr = 0; stringCtr < stringCount; stringCtr++) {
      int len = stringOffsets[stringCtr] - pos;
      strings[stringCtr] = new String(data,0,pos,len);
      pos += len;
    }
    // Create object instances
    objects = new Base[objectCount];
    for (int objCtr = 0; objCtr < objectCount; objCtr++) {
      StreamerSupport new_support =  known_types.find(strings[objectTypes[objCtr]]);
      if (new_support == null) {
	error("No definition found for JACOB type: "+strings[objectTypes[objCtr]]);
	return(null);
      }
      objects[objCtr] = new_support.newInstance(strings[objectTypes[objCtr]]);
      if (objects[objCtr] == null) {
	error("JACOB type "+new_support +" could not be instantiated");
	return(null);
      }
    }
    pos = objectsStart;
    /* create objects */
    for (int objCtr = 0; objCtr < objectCount; objCtr++) {
      StreamerSupport support = objects[objCtr].getStreamer();
      support.read(this, objects[objCtr]);
    }
    /*
     * Call readResolve() on each object in reverse order from the order
     * in which the objects were read. That way objects inside of objects
     * have readResolve() run before the parents do.
     */
    for (int objCtr = objectCount - 1; objCtr >= 0; objCtr--) {
      if (objects[objCtr] == null) continue;
      objects[objCtr] = notifyReadResolver(objects[objCtr]);
    }
    otherCount = 0;
    savedObjects = null;
    if (recordEnd >= 0) pos = recordEnd;
    return(objects[0]);
  }

  /* Read records until the end of the input */
  public synchronized BaseList readMultipleObjects() {
    BaseList objects = new BaseList();
    Base object;
    while ((object = readObject()) != null) objects.addLast(object);
    return objects;
  }



  public final boolean getBool()   {
    if(data[pos++] == 0) return false;
    else return true;
  }

  public final char   getChar()   {
    return (char) getShort();
  }

  public final byte   getByte()   {
    return data[pos++];
  }

  public final short  getShort()   {
    return (short)(((data[pos++] & 0xff) << 8) | (data[pos++] & 0xff));
  }

  public final int    getInt()   {
    int i = (((data[pos] & 0xff)<<8 | (data[pos+1] & 0xff))<<8 | (data[pos+2] & 0xff))<<8 | (data[pos+3] & 0xff);
    pos+=4;
    return i;
  }

  public final long   getLong()   {
    long l=((((((((long)(data[pos] & 0xff)<<8)
		 |(data[pos+1] & 0xff))<<8)
	       |(data[pos+2] & 0xff))<<8)
	      |(data[pos+3] & 0xff))<<8)
      |(data[pos+4] & 0xff);
    l=(((((l<<8)
	  |(data[pos+5] & 0xff))<<8)
	|(data[pos+6] & 0xff))<<8)
      |(data[pos+7] & 0xff);
    pos+=8;
    return l;
  }

  public final String getString(boolean copy) {
    int index = getInt();
    if (index < 0 ) {
      return(null);
    } else {
      return(strings[index]);
    }
  }


  public final int    getEnum(EnumInfo enumInfo) {return getInt();}

  public final float  getFloat()  {
    return (float) getDouble();
  }

  public final double getDouble() {
    return Double.longBitsToDouble(getLong());
  }

  public byte[] getData() {
    int len = getInt();
    if (len < 0) return(null);
    byte[] data = new byte[len];
    for (int i = 0 ; i < len; i++) {
      data[i] = this.data[pos++];
    }
    return(data);
  }

  /**
   * Get a Base subclass reference from the current stream position.
   *
   * @param expected This is not currently used.
   * @return aos.apib.Base subclass
   */
  public final Base    getObject(StreamerSupport expected[]) {
    int objIndex = getInt();
    if (objIndex < 0) {
      return(null);
    }
    if (otherCount > 0) {
      if (objIndex < otherCount) {
	if (!(savedObjects[objIndex] instanceof Base)) {
	  System.err.println("Non APIB received were APIB expected");
	  return(null);
	}
	return((Base) savedObjects[objIndex]);
      } else {
	objIndex -= otherCount;
      }
    }
    return(objects[objIndex]);
  }

  /* Maybe we should be adding this to the API */
  public final Object    getOther(StreamerSupport expected[]) {
    int objIndex = getInt();
    if (objIndex < 0) {
      return(null);
    }
    if (otherCount > 0) {
      if (objIndex < otherCount) {
	return(savedObjects[objIndex]);
      } else {
	objIndex -= otherCount;
      }
    }
    return(objects[objIndex]);
  }

  /**
   * Get a Base [] from the data stream. A new array is created with the
   * StreamerSupport for the array.
   * 
   * @param expected 	 	The StreamerSupport for the array.
   * @param elem_types  	The StreamSupports for elements in the array.  
   *				This is not currently used.
   */
  public final Base [] getAggregate(StreamerSupport expected, StreamerSupport elem_types[]) {
    int array_len = getInt();
    if (array_len < 0) {
      return(null);
    } else {
      Base[] array = expected.new_array(array_len);
      for (int i = 0; i < array_len; i++) {
	int objIndex = getInt();
	if (objIndex < 0) {
	  array[i] = null;
	} else {
	  array[i] = objects[objIndex-otherCount];
	}
      }
      return(array);
    }
  }

  /*
   * Public final methods on Aggregate
   */
  public final Aggregate getAggregate(Aggregate expected, StreamerSupport elem_types[]) {
    int array_len = getInt();
    for (int i = 0; i < array_len;i++) {
      int objIndex = getInt();
      if (objIndex < 0) {
	expected.addLast(null);
      } else {
	expected.addLast(objects[objIndex - otherCount]);
      }
    }
    return(expected);
  }

  /************************************/

  /**
   * Construct a binary input stream that will use the given input stream as
   * the source of the data. The InStream as the parent constructor is invoked
   * with the Type Dictionary that was passed in and a new MemoryBuffer of size
   * 2000 is created.
   *
   * @param is 	The InputStream from which this object is to read the
   *		        transmission.
   * @param td 	The TypeDict that this object uses to translate objects in
   *		        the transmission to known Java types.
   * @see aos.apib.InStream
   * @see aos.apib.TypeDict
   * @see aos.apib.MemoryBuffer
   */
  public BinaryInStream(InputStream is, TypeDict td) {
    super(td);
    in=is;
    buffer = new MemoryBuffer(2000);
  }

  /** 
   * Rather than reading the stream from an inputstream, BinaryInStream
   * can be set to read from a MemoryBuffer */
  public BinaryInStream(MemoryBuffer mb, TypeDict td)  {
    super(td);
    in=null;
    buffer=mb;
  }

  /** Replace current data with new data. If a new message is sent to the
    input stream must be reset with this method. */
  public final void setBuffer(MemoryBuffer mb)  {
    if (in != null) throw new Error("Can't reset memory buffer on a BinaryInStream with a stream");
    buffer = mb;
    updateData();
    pos=mb.position;
  }

}
