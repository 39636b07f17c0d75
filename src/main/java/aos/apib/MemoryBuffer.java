/*
 * Wraps a growable byte array with one shared cursor, position, and a mark of valid bytes, count.
 * The primitive writers store big-endian ints and longs and raw byte runs, and then set count to
 * the new position. readObject peeks at the first four bytes to choose among a binary APIB reader,
 * Java deserialization and an ASCII reader, and creates each reader lazily and keeps it for later
 * calls. writeObject picks Java serialization or an APIB OutStream from the object and from system
 * properties. Any APIB read needs a TypeDict, given to the constructor or to setTypeDict before
 * the first such read.
 */
package aos.apib;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * An in-memory data buffer.
 * MemoryBuffers can be used to read and write serialized data.
 *
 */
public class MemoryBuffer
{
  /** Current read/write position and number of valid bytes */
  public int position, count;

  /** The data buffer */
  public byte[] data;

  private TypeDict typeDict;
  private AsciiInStream aDataIn;
  private BinaryInStream bDataIn;
  private OutStream outs;
  // buffer used for sending java-serialized data
  public ByteArrayOutputStream serialBuf;
  // tags that identify the format of the data
  public static final int APIB_BINARY_TAG = 0x35792400;
  public static final int JAVA_SERIAL_TAG = 0xACED0005;
  private static final boolean DEBUG = false;
  
  /**
   * Adds each of the first count bytes shifted by (i%4)*8, so only valid bytes count, which
   * matches equals; bytes are sign-extended first, so 0x80 at index 1 adds 0xFFFF8000.
   */
  public int hashCode() {
    int hash = 0;
    for (int i = 0; i < count; i++)
      hash += (data[i] << ((i%4) * 8));  // Shift each byte into one of the four byte positions
    return hash;
  }

  /**
   * Compares only the first count bytes; position, capacity and the attached streams do not
   * matter.
   */
  public boolean equals(Object o) {
    if (!(o instanceof MemoryBuffer)) return false;
    MemoryBuffer mb = (MemoryBuffer) o;
    if (mb.count != count) return false;
    for (int i = 0; i < count; i++)
      if (mb.data[i] != data[i]) return false;
    return true;
  }
  
  /** Make sure that the buffer is big enough */
  public void ensureCapacity(int sz)
    {  byte[] newData;

       if (sz < data.length) return;
       // Grows to at least double the current length, so a length of 16 with a request of 20 gives
       // 32, while a request of 40 gives exactly 40.
       if ((data.length << 1) > sz) sz = data.length << 1;
       newData = new byte[sz];
       System.arraycopy(data,0,newData,0,data.length);
       data = newData;
     }

   /* Create a buffer of the given size */
   public MemoryBuffer(int sz)
     { count = 0;
       position = 0;
       data = new byte[sz];
     }

   /* Create a buffer from the given data */
   public MemoryBuffer(byte[] dta)
     { count = dta.length;
       position = 0;
       // Uses the caller's array directly and marks all of it as valid, so the whole array can be
       // read at once.
       data = dta;
     }

  public MemoryBuffer(int sz, TypeDict dict)
    { this(sz);
      typeDict = dict;
    }

  public void setTypeDict(TypeDict dict) { this.typeDict = dict; }
    

  /** Clear the buffer and reset position to the start */
  public void clear() { count = 0; position = 0; }

   /* Reset position to the beginning */
   public void rewind() { position = 0; }

   /* Data retrieval */

   /* Get a big-endian 32-bit integer */
   public int readInt()
     { int i;
       // Reads the bytes most significant first without checking count, so 00 00 01 02 gives 258;
       // a read past count returns stale bytes, and one past data.length throws.
       i = data[position] & 0xFF;
       i = (i<<8) | (data[position+1] & 0xFF);
       i = (i<<8) | (data[position+2] & 0xFF);
       i = (i<<8) | (data[position+3] & 0xFF);
       position += 4;
       return i;
     }

   /* Put a 32-bit integer */
   public void putInt(int i)
     { if (position + 4 >= count) ensureCapacity(position + 4);
       data[position]   = (byte) (i>>24);
       data[position+1] = (byte) ((i>>16)&0xFF);
       data[position+2] = (byte) ((i>> 8)&0xFF);
       data[position+3] = (byte) (i&0xFF);
       position += 4;
       // Setting count to position cuts off anything written earlier beyond this point: writing at
       // position 0 into 100 valid bytes leaves count at 4.
       count = position;
     }

   /* Get a big-endian 64-bit long */
   public long getLong()
     { long i;
       i = data[position]&0xFF;
       i = (i<<8) | (data[position+1]&0xFF);
       i = (i<<8) | (data[position+2]&0xFF);
       i = (i<<8) | (data[position+3]&0xFF);
       i = (i<<8) | (data[position+4]&0xFF);
       i = (i<<8) | (data[position+5]&0xFF);
       i = (i<<8) | (data[position+6]&0xFF);
       i = (i<<8) | (data[position+7]&0xFF);
       position += 8;
       return i;
     }

   public void putLong(long i)
     { if (position + 8 >= count) ensureCapacity(position + 8);
       // Stores the most significant byte first, matching getLong.
       data[position]   = (byte) (i>>56);
       data[position+1] = (byte) ((i>>48)&0xFF);
       data[position+2] = (byte) ((i>>40)&0xFF);
       data[position+3] = (byte) ((i>>32)&0xFF);
       data[position+4] = (byte) ((i>>24)&0xFF);
       data[position+5] = (byte) ((i>>16)&0xFF);
       data[position+6] = (byte) ((i>> 8)&0xFF);
       data[position+7] = (byte) (i&0xFF);
       position += 8;
       count = position;
     }

   /* Put a chunk of data */
   public void putBytes(byte[] buf, int offset, int len)
     { if (position + len >= count) ensureCapacity(position + len);
       for (int i = 0; i < len; i++) data[position + i] = buf[offset + i];
       position += len;
       // Like the other writers, this drops any valid data that came after the written range.
       count = position;
     }

   /* Get a chunk of data */
   public void getBytes(byte buf[], int offset, int len)
     { for (int i = 0; i < len; i++) buf[offset + i] = data[position + i];
       // Like readInt, this does not check against count.
       position += len;
     }

   /* Stream-style reads and writes */
   public Object readObject() 
     { Object res; int oldPosition; int tag;

       oldPosition = position;
       tag = readInt();
       // Moves back to the start of the tag so that the chosen reader sees the tag itself.
       position = oldPosition;
       // Masks off the low byte, so any tag from 0x35792400 through 0x357924FF selects the binary
       // reader.
       if ( (tag & 0xFFFFFF00) == APIB_BINARY_TAG ) {
	   if (bDataIn == null) {
	       if (typeDict == null) 
		   throw new Error("Can't read APIB input without a TypeDict");
	       bDataIn = new BinaryInStream(this, typeDict);
	   }
	   bDataIn.setBuffer(this);
	   res = bDataIn.readObject();
       } else if (tag == JAVA_SERIAL_TAG) {
	   java.io.InputStream input;
	   java.io.ObjectInput objInput;

	   try { 
	       input = 
		   new ByteArrayInputStream(data, position, count-position);
	       objInput = new java.io.ObjectInputStream(input);
	       res = objInput.readObject();
	       // Moves position past what the ObjectInputStream consumed, because available() reports
	       // the bytes it left unread.
	       position = count - input.available();
	   } catch (Exception e) {
	       System.err.println("readObject: " + e);
	       // On failure the method returns null, and position stays at the tag.
	       res = null;
	   }
       } else {
	   // Any tag that matches neither one is read as ASCII APIB.
	   if (aDataIn == null) {
	       if (typeDict == null) 
		   throw new Error("Can't read APIB input without a TypeDict");
	       aDataIn = new AsciiInStream(this, typeDict);
	   }
	   aDataIn.reset(this);
	   res = aDataIn.readObject();
       }
	   
       return res;
     }

   public void writeObject(Object o)
     { int sendAsJavaSerial; String propJacobTransport;

       propJacobTransport = null;
       // Uses Java serialization when the object is not a Base, or when its streamer reports that
       // it can't be streamed as APIB.
       sendAsJavaSerial = !(o instanceof Base) || !((Base)o).getStreamer().isApibStreamable((Base)o) ? 1 : 0;
       propJacobTransport = System.getProperties().getProperty("APIB.Transport", null);
       if (propJacobTransport == null) propJacobTransport = System.getProperties().getProperty("JACOB.Transport", "JACOB");
       // The APIB.Transport property takes precedence over JACOB.Transport; the value java, in any
       // case, forces Java serialization even for streamable objects.
       if (propJacobTransport.equalsIgnoreCase("java")) sendAsJavaSerial = 1;

       if (sendAsJavaSerial != 0) {
	   try {
                     if (serialBuf == null) serialBuf = new ByteArrayOutputStream(10000);
		     else serialBuf.reset();
	       // A new ObjectOutputStream for each object writes a fresh stream header, whose
	       // JAVA_SERIAL_TAG lets readObject pick deserialization.
	       java.io.ObjectOutputStream objOut = 
		    new ObjectOutputStream(serialBuf);
	       objOut.writeObject(o);
	       objOut.flush();
	       byte[] buf = serialBuf.toByteArray();
	       int len = buf.length;
	       ensureCapacity(position + len);
	       System.arraycopy(buf, 0, data, position, len);
					position += len;
					count = position;
	   } catch (Exception e) {
	       System.err.println("writeObject: " + e);
	       throw new RuntimeException("writeObject: " + e, e);
	   }
       } else { /* normal APIB transport */
	   if (outs == null) {
	       outs = OutStream.newOutStream(this);
	       // The ASCII writer is set to produce no indentation, comments, ids or verbose tags.
	       if (outs instanceof AsciiOutStream) {
		   ((AsciiOutStream)outs).indent_size = 0;
		   ((AsciiOutStream)outs).output_comments = false;
		   ((AsciiOutStream)outs).output_ids = false;
		   ((AsciiOutStream)outs).verbose_tags = false;
	       }
	   }
	   outs.reset(this);
	   outs.writeObject((Base)o);
	   // Takes the end of the written data from count as the OutStream left it.
	   position = count;
       }
     }

   /* Grab an array of data from this buffer */
   public byte[] getBuffer()
     { byte[] newData = new byte[position];

       // Copies up to position, not count, so after a rewind this returns an empty array.
       System.arraycopy(data, 0, newData, 0, position);
       return newData;
     }
}
