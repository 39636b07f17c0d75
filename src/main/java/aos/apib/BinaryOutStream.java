/*
 * Serializes a graph of Base objects into binary records, high byte first, inside a growable
 * MemoryBuffer. writeObjectInternal drives each record: it writes a header, then lets each
 * object's streamer call back into the put methods. Those write field values and queue referenced
 * objects in nonApibTracker. A type table and a string table, filled through stringTable during
 * both phases, follow. pos, bytes and capacity cache the buffer's write position and array, and
 * must be refreshed whenever the buffer grows. In stream mode each finished record is copied to
 * the output stream and the buffer emptied; in buffer mode records pile up.
 */
package aos.apib;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Enumeration;

/** This class serializes objects in a compact binary format.
    All multibyte values are written
    most significant bits first.
 */
public class BinaryOutStream extends OutStream {
  static public final int VERSION = 10;
  /**
   * Written at the start of each record; MAGIC+1 marks a record that also carries a block of
   * Java-serialized objects.
   */
  static public final int MAGIC =    0x35792400;

  private OutputStream   out;   // null when writing into a MemoryBuffer
  private MemoryBuffer   buffer;
  private NameTable     stringTable = new NameTable();
  /**
   * Next byte to write in bytes; the put methods advance it, writeIntAt leaves it alone.
   */
  private int pos;
  private int capacity;
  private byte[] bytes;
  /**
   * Offset of the next empty end-offset slot of the string table, set once per record and stepped
   * by 4 in writeString.
   */
  private int countPos;
  /**
   * Number of leading tracker entries that stand for the Java-serialized objects; they get no type
   * entry.
   */
  private int extraLength;

  public synchronized void close() {
    try { // out may be null or may not support close()
       out.close();
     } catch (Exception e) {}
  }

  /**
   * Re-reads buffer.data after construction, reset or growth so that bytes and capacity follow
   * whatever array the buffer now holds.
   */
  private void refreshBuffer() {
     capacity = buffer.data.length;
     bytes = buffer.data;
  }

  /**
   * Writes i as four bytes, high byte first; e.g. 0x01020304 becomes 01 02 03 04. The cast keeps
   * only the low eight bits, so the first byte needs no mask.
   */
  public void writeInt(int i) {
    if (pos + 4 >= capacity) ensureCapacity(pos+4);
    bytes[pos++] = (byte)(i >> 24);
    bytes[pos++] = (byte)((i >> 16) & 0xff);
    bytes[pos++] = (byte)((i >>  8) & 0xff);
    bytes[pos++] = (byte)(i & 0xff);
  }

  /**
   * Patches four bytes at bufferPos without moving pos, which is how header and string-table slots
   * reserved earlier get filled in.
   */
  public void writeIntAt(int bufferPos, int i) {
    if (bufferPos + 4 >= capacity) ensureCapacity(bufferPos+4);
    bytes[bufferPos++] = (byte)(i >> 24);
    bytes[bufferPos++] = (byte)((i >> 16) & 0xff);
    bytes[bufferPos++] = (byte)((i >>  8) & 0xff);
    bytes[bufferPos++] = (byte)(i & 0xff);
  }

  private void ensureCapacity(int len) {
    buffer.ensureCapacity(len);
    refreshBuffer();
  }

  /**
   * Copies the name's chars as single bytes (the low eight bits of each, per
   * String.getBytes(int,int,byte[],int)), then stores the new end offset in the next reserved
   * slot. E.g. with "Foo" and "Ab" starting at offset 100, the slots get 103 and 105, so each
   * string starts at the previous end.
   */
  public void writeString(NameEntry entry) {
    int slen = entry.name.length();
    if (capacity <= pos + slen) ensureCapacity(pos + slen);
    entry.name.getBytes(0, slen, bytes, pos);
    pos += slen;
    writeIntAt(countPos, pos); // record end offset of this string
    countPos += 4;             // next free marker entry
  }

  // Writes each object as a record of its own, so each record reads back as its own object.
  public synchronized void writeMultipleObjects(BaseList objects) {
    Enumeration e = objects.elements();
    initSeen();
    nonApibTracker.clear();
    while (e.hasMoreElements()) {
      Base obj = (Base) e.nextElement();
      // An IOException on one object is printed and the loop goes on; since false is passed, each
      // call resets and clears the tables itself.
      try {
        writeObjectInternal(obj, false);
      } catch (IOException ex) {
        System.err.println("writeMultipleObjects: "+ex);
      }
    }
  }

  public synchronized void writeOneObject(Base obj) throws IOException {
    writeObjectInternal(obj, false);
  }

  public synchronized void writeObject(Base obj) {
    try {
       writeObjectInternal(obj, false);
    } catch (IOException e) { System.err.println("writeObject: "+e); e.printStackTrace(); }
  }

  // Writes one record. With fromWriteMultipleObjects set, the caller
  // has already called initSeen and the tables are kept afterwards.
  protected synchronized void writeObjectInternal(Base obj, boolean fromWriteMultipleObjects)
                                                                  throws IOException {
    if (!fromWriteMultipleObjects) initSeen();
    // Cleared so that state from the previous record does not carry into this one.
    nonApibObjects = null;
    extraLength = 0;

    this.pos = buffer.count; // create a header inside the buffer
    refreshBuffer();

    // posAtTop is the record start; the header ints at +4 and +8 are back-patched from it.
    int posAtTop = pos;
    // May set nonApibObjects; it must run before the magic is chosen.
    obj.getStreamer().findNonApib(this, obj);
    // write header space
    if (nonApibObjects != null)
        writeInt(MAGIC+1);
      else writeInt(MAGIC);

    pos += 8;         // reserve two header ints, filled in below
    if (nonApibObjects != null) {
       extraLength = nonApibObjects.length;
       // Write extra data as length followed by objects
       ByteArrayOutputStream bos = new ByteArrayOutputStream(10000);
       ObjectOutputStream s = new ObjectOutputStream(bos);
       s.writeObject(nonApibObjects);
       s.flush();
       byte [] extraBytes = bos.toByteArray();
       // The block is the object count followed by the length-prefixed serialized bytes from
       // writeBytes.
       writeInt(nonApibObjects.length);
       writeBytes(extraBytes);
    }
    nonApibTracker.add(obj); // start with this object
    // now run breadth-first through the objectIndex list
    ObjectIndexEntry entry = nonApibTracker.head;
    // The loop also visits objects that the put methods add while it runs, since add appends to
    // this list; it ends once no streamer adds anything new.
    while (entry != null) {
      // The first nonApibObjects.length index entries stand for the extra objects, whose state is
      // already in the serialized block.
      if (nonApibObjects == null || entry.index >= nonApibObjects.length) {
        Base o = (Base)entry.object;
        o = notifyWriteReplacer(o, false); // replace now, before executing streamer
        writeWithStreamer(o, o.getStreamer());
        notifyWriteReplacer(o, true); // undo replacement, leaving original in place.
      }
      entry = entry.next;
    }
    writeIntAt(posAtTop+8, pos);   // record where the type table starts
    // Count of type entries: every tracker entry except the extra ones, e.g. 5 entries with 2
    // extra give 3.
    writeInt(nonApibTracker.count - extraLength);

    entry = nonApibTracker.head; // reset to head of objectIndex
    // Second pass: one string-table index per written object, in tracker order, so the i-th type
    // entry names the i-th written object.
    while (entry != null) {
       if (nonApibObjects == null || entry.index >= nonApibObjects.length) {
         Base o = (Base)entry.object;
         // With enabled set the Java class name is used; otherwise the streamer's type name, with
         // "#" and the target appended for a JacobExtender that has one.
         if (enabled) {
            String s = entry.object.getClass().getName();
            writeInt(stringTable.intern(s));
         } else if (o instanceof JacobExtender) {
            String target = ((JacobExtender)o).getTarget();
            if (target != null)
              writeInt(stringTable.intern(o.getStreamer().__type+"#"+target));
            else writeInt(stringTable.intern(o.getStreamer().__type));
         }
         else writeInt(stringTable.intern(o.getStreamer().__type));
       }
       entry = entry.next;
    }
    writeInt(stringTable.count);  // finished objects. write strings.
    // The string table comes last because both the field values and the type table above intern
    // strings into it.
    countPos = pos; pos += stringTable.count * 4;  // save space for marks

    NameEntry s = stringTable.head;
    while (s != null)  {
      writeString(s);
      s = s.next; 
    }
    writeIntAt(posAtTop+4, this.pos); // record end of this record
    // count and position both move to the record end, so in buffer mode the next record starts
    // right after this one.
    buffer.count = this.pos;
    buffer.position = this.pos;


    // In stream mode the buffer is sent from 0, then count is reset so the next record starts at 0
    // again; a failed write is only reported through error.
    if (out != null) {
      try {
        out.write(buffer.data, 0, buffer.count);
        out.flush();
      } catch (IOException e) {
        error("BinaryOutStream: writeObject got "+e);
      }
      buffer.count = 0;
    }
    if (!fromWriteMultipleObjects) {
       stringTable.clear();
       nonApibTracker.clear();
    }
  }

  /**
   * Writes a four-byte length followed by the raw bytes; growing for both up front lets the copy
   * go straight into bytes.
   */
  void writeBytes(byte[] data) {
    int datalen = data.length;
    ensureCapacity(pos + datalen + 4);
    writeInt(datalen);
    System.arraycopy(data, 0, bytes, pos, datalen);
    pos += datalen;
  }

  /**
   * Writes the state of the i-th base-class part of obj with that base's streamer; nothing is
   * written without base classes or for a dummy, and an out-of-range i is reported through error.
   */
  public synchronized void writeBaseClasses(Base obj, int i, StreamerSupport superDesc) {
     if (superDesc == null || superDesc.baseclasses == null) return;
     if (i >= superDesc.baseclasses.length) {
        error("writeBaseClasses "+i+" Illegal base class");
        return;
     }
     if (superDesc.isDummy()) 
       return; // don't write parent state for dummy objects

     writeWithStreamer(superDesc.getBaseClass(obj, i), superDesc.baseclasses[i]);
  }

  /**
   * The streamer calls back into the put methods for each field; a null object is only reported
   * and writes nothing.
   */
  public synchronized void writeWithStreamer(Base obj, StreamerSupport desc) {
    if (obj == null) {
      error("Trying to send null class (not null pointer)");
      return;
    }
    desc.write(this, obj);
  }

  /**
   * One byte, 1 for true and 0 for false; offset, compare and desc are not used by this stream.
   */
  public void putBool(boolean value, int offset, boolean compare, StreamerSupport desc) {
    if (pos + 1 >= capacity) ensureCapacity(pos+1);
    bytes[pos++] = value? (byte)1: (byte) 0;
  }
  /**
   * Two bytes, high byte first.
   */
  public void putChar(char value, int offset, char compare, StreamerSupport desc) {
    if (pos + 2 >= capacity) ensureCapacity(pos+2);
    bytes[pos++] = (byte)(((short)value) >> 8);
    bytes[pos++] = (byte)((short)value & 0xff);
  }
  public void putByte(byte value, int offset, byte compare, StreamerSupport desc) {
    if (pos + 1 >= capacity) ensureCapacity(pos+1);
    bytes[pos++] = value;
  }

  public void putShort(short value, int offset, short compare, StreamerSupport desc) {
    if (pos + 2 >= capacity) ensureCapacity(pos+2);
    bytes[pos++] = (byte)(value >> 8);
    bytes[pos++] = (byte)(value & 0xff);
  }
  public void putInt(int value, int offset, int compare, StreamerSupport desc) {
    if (pos + 4 >= capacity) ensureCapacity(pos+4);
    bytes[pos++] = (byte)(value >> 24);
    bytes[pos++] = (byte)((value >> 16) & 0xff);
    bytes[pos++] = (byte)((value >>  8) & 0xff);
    bytes[pos++] = (byte)(value & 0xff);
  }
  public void putLong(long value, int offset, long compare, StreamerSupport desc) {
    if (pos + 8 >= capacity) ensureCapacity(pos+8);
    bytes[pos++] = (byte)((value >>56) & 0xff);
    bytes[pos++] = (byte)((value >>48) & 0xff);
    bytes[pos++] = (byte)((value >>40) & 0xff);
    bytes[pos++] = (byte)((value >>32) & 0xff);
    bytes[pos++] = (byte)((value >>24) & 0xff);
    bytes[pos++] = (byte)((value >>16) & 0xff);
    bytes[pos++] = (byte)((value >> 8) & 0xff);
    bytes[pos++] = (byte)(value & 0xff);
    }
  /**
   * Writes the string's index in stringTable; the text itself goes out in the string table at the
   * record's end.
   */
  public void putString(String value, int offset, String compare, StreamerSupport desc) {
    int j = stringTable.intern(value);
    writeInt(j);
  }
  /**
   * An enum value is written as its plain int.
   */
  public void putEnum(int value, int offset, int compare, StreamerSupport desc, EnumInfo enumInfo) {
      putInt(value, offset, compare, desc);
  }
  /**
   * A float is widened to double and written as its 8-byte IEEE bits, so it takes the same space
   * as a double.
   */
  public void putFloat(float value, int offset, float compare, StreamerSupport desc) {
      putDouble((double)value, offset, (double) 0.0, desc);
  }
  public void putDouble(double value, int offset, double compare, StreamerSupport desc) {
      putLong(Double.doubleToLongBits(value), offset, 0, desc);
  }
  /**
   * -1 marks null, so a null array reads apart from an empty one, which writes length 0.
   */
  public void putData(byte[] value, int offset, byte[] compare, StreamerSupport desc) {
    if (value == null) {
      writeInt(-1);
      return;
    }
    writeBytes(value);
  }

  /**
   * Writes the tracker index of value; adding it queues the object for the breadth-first loop in
   * writeObjectInternal, which writes its state later.
   */
  public void putOther(Object value, int offset, Object compare, StreamerSupport desc) {
    int j = nonApibTracker.add(value);
    writeInt(j);
  }
  /**
   * Same as putOther, for a Base reference.
   */
  public void putObject(Base value, int offset, Base compare, StreamerSupport desc) {
    int j = nonApibTracker.add(value);
    writeInt(j);
  }

  /**
   * Layout is the length, then one tracker index per element with -1 for a null element; a null
   * array writes only -1.
   */
  public void putAggregate(Base[] value, int offset, Base[] compare, StreamerSupport desc) {
    if (value == null) {
      writeInt(-1);
      return;
    }
    putInt(value.length, offset, 0, desc);
    for (int i = 0;  i < value.length; i++) {
      int j;
      if (value[i] == null) j = -1;
      else j = nonApibTracker.add(value[i]);
      writeInt(j);
    }
  }

  /**
   * The count is known only after the enumeration, so four bytes are skipped, the indices written,
   * and the count written back into the gap. E.g. three elements starting at p put indices at p+4
   * to p+15, 3 at p, and leave pos at p+16.
   */
  public void putAggregate(Aggregate value, int offset, Aggregate compare, StreamerSupport desc) {
    if (value == null) {
      putInt(-1, offset, 0, desc);
      return;
    }
    int pos1 = this.pos;
    this.pos += 4;
    Enumeration e = value.elements();
    int num=0;
    while (e.hasMoreElements()) {
      putInt(nonApibTracker.add((Base)e.nextElement()), offset, 0, desc);
      num++;
    }
    int pos = this.pos;
    this.pos = pos1;
    putInt(num, offset, 0, desc); // write backward and fast forward
    this.pos = pos;
  }

  /**
   * Stream mode: records are built in a 300000-byte buffer and sent to os one at a time.
   */
  public BinaryOutStream(OutputStream os) {
    out = os;
    buffer = new MemoryBuffer(300000);
    refreshBuffer();
  }

  // Writes into the given buffer instead of a stream
  public BinaryOutStream(MemoryBuffer buffer) {
    out = null;
    this.buffer = buffer;
    refreshBuffer();
    pos = buffer.position;
  }

  /**
   * Switches to nuBuffer and drops anything past its position, so the next record starts there.
   */
  public void reset(MemoryBuffer nuBuffer) {
    buffer = nuBuffer;
    refreshBuffer();
    pos = buffer.position;
    buffer.count = pos;
  }
} // end of BinaryOutStream class
