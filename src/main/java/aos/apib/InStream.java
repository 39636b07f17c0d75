package aos.apib;

import aos.util.FileUtils;
import aos.util.PathEntry;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * As APIB class for reading object data.
 * This is a low level class intended support High-level APIB
 * routines.
 * This class has implementations for data in ascii format
 * for data in binary format.
 */
public abstract class InStream extends BaseStream  {
    public void close(){};
    
	/**
	  * create a InStream attached to INPUT.
	  * @param s string to open. If s is "-" then standard input else a 
	  * filename.
	  * @return InStream reading from specified input or null if not found.
	  */
	  // fixme should add Unknown type handling to all open methods
	public static InStream open(String s) {
		return open(s,StreamerSupport.all_messages);
	}

	/**
	  * create a InStream attached to INPUT that uses a specified
	  * typedict for unknown types.
	  * @param s string to open. If s is "-" then standard input else a 
	  * filename.
	  * @param known_types TypeDict containing classes with APIB streamers.
	  * @return InStream reading from specified input or null if not found.
	  */
	public static InStream open(String s,TypeDict known_types) {
        // Attempts are made in this order: standard input, a readable local file, a PathEntry (for
        // example a jar URL), and then a "type:" prefix. Only the last step can return null.
        if (s.equals("-")) {
            return open(System.in,known_types);
        }
        // s is local filename
        File file = new File(s);
        if (file.canRead()) {
            // If opening the local file fails, the exception is swallowed and the PathEntry
            // attempt still runs.
            try {
                return open (new FileInputStream(file), known_types);
            } catch (Exception ee) {
                // fixme should print message
            }
        }
        // not in our current file system
        // see if JAR file
        try {
            // a jar URL name should look like
            // jar:file:/home/user/foo.jar!/aos/apib/MemReflStreamer.java
            return open(PathEntry.open(s),known_types);
        } catch (Exception e) {
            // see if a jdbc encoded stream (accessible via a database)
            // s will have type and rest [type:]name
            int t = s.indexOf(':');
            if (t > 0) {
                // extract type part
                String src = s.substring(0,t);
                if (src.equalsIgnoreCase("jdbc")) {
                    return JDBCInStream.open(s,known_types);
                } else if (src.equalsIgnoreCase("apib")) {
                    src = s.substring(t+1);
                    // try one more level
                    int tt = src.indexOf(':');
                    if (tt > 0) {
                        String type = src.substring(0,tt);
                        if (type.equalsIgnoreCase("jdbc")) {
                            return InStream.open(src,known_types);
                        }
                        if (type.equalsIgnoreCase("binary") ||
                            type.equalsIgnoreCase("ascii")) {
                            return InStream.open(src.substring(tt+1),
                                                 known_types);
                        } 
                    } else {
                        // With no second type, only the name in the error message changes; null is
                        // still returned.
                        s = src;
                    }
                }
            }
            System.err.println("InStream unable to open " + s);
            return null;
        }
    }

	/**
	  * create a InStream attached to the contents of a InputStream.
	  * @param s InputStream to attach InStream to.
	  * @return InStream reading from specified input 
	  */
	public static InStream open(InputStream s) {
		return open(s,StreamerSupport.all_messages);
	}

	/**
	  * create a InStream attached to the contents of a InputStream
	  * that uses a specified typedict for unknown types.
	  * @param s InputStream to attach InStream to.
	  * @param known_types TypeDict containing classes with APIB streamer.
	  * @return InStream reading from specified input 
	  */
	public static InStream open(InputStream s,TypeDict known_types) {
		BufferedInputStream sb = new BufferedInputStream(s);
		byte id[] = new byte[4];
		int size=0;

		try {
		  // Mark and reset let the chosen reader see the four header bytes again. A short read,
		  // including an empty stream, leaves size below 4, and the stream falls back to ascii.
		  sb.mark(4);
		  size = sb.read(id, 0,4);
		  sb.reset();
		} catch (Exception el) {}

		if (size == 4) {
			int i;
			int nid = 0;
			// Packs the four bytes big-endian into one int, which is compared with the binary
			// format's magic word.
			for (i = 0; i < 4; i++) {
				nid = (nid<<8)|((int)id[i]&0xff);
			}
			// magic word of the binary format (flags in the lowest byte)
			if ((nid & 0xFFFFFF00) == 897131520) {
				return new BinaryInStream(sb,known_types);
			} else if ("<?xm".equals(new String(id))) {
				return new XMLInStream(sb,known_types);
			}
		}
		return new AsciiInStream(sb,known_types);
	}

	/**
	  * create an InStream attached to InputStream `s' with a known dictionary
	  * @param s InputStream to attach InStream to.
	  * @param known_types TypeDict containing classes with APIB streamer.
	  * @return InStream reading from specified input 
	  */
	public final static InStream newAsciiInStream(InputStream s,
												  TypeDict known_types) {
		return new AsciiInStream(s, known_types); 
	}

	public final static InStream newBinaryInStream(InputStream s,
												   TypeDict known_types) {
		return new BinaryInStream(s, known_types);
	} 

	public final static InStream newAsciiInStream(MemoryBuffer f,
												  TypeDict known_types) {
		return new AsciiInStream(f, known_types);
	}
    
	public final static InStream newBinaryInStream(MemoryBuffer f,
												   TypeDict known_types) {
		return new BinaryInStream(f, known_types);
	}
    

	/**
	  * read Base classes into the current object
	  * @param obj The APIB object whose baseclass is being parsed.
	  * @param str Streamer for the object whose baseclass is being parsed.
	  * @param n The index of the baseclass being parsed.
	*/
	public void readBaseClasses(Base obj, StreamerSupport str, int n) {
		// A null or too-short baseclasses array is reported through error instead of throwing an
		// index exception.
		if (str.baseclasses == null || n >= str.baseclasses.length) {
			error("readBaseClasses "+n+" illegal base class index");
		} else {
			str.baseclasses[n].read(this,str.getBaseClass(obj, n));
		}
	}

	/**
	  * read an object from a stream known to contain an Picl object
	  * and return it.
	  * @return  the object at the front of the stream
	  */
	public abstract Base readObject();

	public BaseList readMultipleObjects() {
		System.err.println("Error: readMultipleObjects() is not implemented in "+getClass());
		return null;
	}

	/**
	  * rebind a read object and let it know it has been read.
	  * @param obj the object to send the notify to
	  * @return the resolved object (may be a different pointer than obj).
	  */
	public Base notifyReadResolver(Base obj) {
		if (obj != null) {
			if (obj instanceof ReadResolver) {
				obj = ((ReadResolver)obj).readResolve(this);
			}
			if (obj instanceof ReadObjectNotifier) {
				((ReadObjectNotifier)obj).readObjectNotify(this);
			}
		}
		return obj;
	}

	// implementation for reading primitive types

	/**
	  * read a char from the stream
	  * @return the value at the front of the stream
	  */
	public abstract char getChar();


	/**
	  * read a boolean  from the stream
	  * @return the value at the front of the stream
	  */
	public abstract boolean getBool ();


	/**
	  * read a byte from the stream
	  * @return the value at the front of the stream
	  */
	public abstract byte getByte();

	/**
	  * read a short from the stream
	  * @return the value at the front of the stream
	  */
	public abstract short getShort();

	/**
	  * read an int from the stream
	  * @return the value at the front of the stream
	  */
	public abstract int getInt();

	/**
	  * read a long from the stream
	  * @return the value at the front of the stream
	  */
	public abstract long getLong();

	/**
	  * read a string from the stream
	  * @param multiline boolean indicates whether newlines are permitted
	  * newlines are legal for apib Strings and Text fields.
	  * @return the value at the front of the stream
	  */
	public abstract String getString(boolean multiline);

	public String getFilename() {
		return FileUtils.internalFilename(getString(false));
	}

	public abstract int getEnum(EnumInfo info);


	/**
	  * read a float from the stream
	  * @return the value at the front of the stream
	  */
	public abstract float getFloat();

	/**
	  * read a double from the stream
	  * @return the value at the front of the stream
	  */
	public abstract double getDouble();

	/**
	  * read arrays of bytes from the stream
	  * @return the array at the front of the stream
	  */
	public abstract byte[] getData();

	/**
	  * read an object from the stream
	  * @param baseclasses the array of baseclasses for the field
	  * if the object is not of the expected type then the baseclass
	  * count comes from the type used.
	  * @return the APIB object found in the input stream
	  */
	public abstract Base getObject(StreamerSupport baseclasses[]);

	/**
	  * read an object from the stream where the expected type is
	  * unknown. (this is common for APIB object fields
	  * because they can contain any type derived from the
	  * type found in the template file.
	  * input stream
	  * @param baseclasses the array of baseclasses for the field
	  * if the object is not of the expected type then the baseclass
	  * count comes from the type used.
	  * @return the object found in the input stream
	  */
	public abstract Object getOther(StreamerSupport baseclasses[]);

	/**
	  * read an array of objects from the stream
	  * @param obj_helper The helper class for the aggregate whose elements
	  * are being read.
	  * @param baseclasses the array of baseclasses for the field
	  * if the object is not of the expected type then the baseclass
	  * count comes from the type used.
	  * @return the object array found in the input stream
	  */
	public abstract Base[] getAggregate(StreamerSupport obj_helper,
										StreamerSupport baseclasses[]);

	/**
	  * read an Aggregate from the stream
	  * @param obj An empty instance of the Aggregate being read.
	  * @param baseclasses the array of baseclasses for the field
	  * if the object is not of the expected type then the baseclass
	  * count comes from the type used.
	  * @return the object array found in the input stream
	  */
	public abstract Aggregate getAggregate(Aggregate obj,
									   StreamerSupport baseclasses[]);

	// fields
  
	/**
	  * TypeDict containing classes known to stream their own APIB data.
	  * If not set explicitly it is set to InStream.reflected
	  */
	public TypeDict known_types;

	public static TypeDict reflected = new ReflectionTypeDict();


	protected Object[] savedObjects;

	/**
	 * A null dictionary falls back to the shared reflection-based TypeDict, so known_types is
	 * never null afterwards.
	 */
	public InStream(TypeDict known_types) {
		this.known_types = known_types;
		if (this.known_types == null) {
			this.known_types = reflected;
		}
	}

	/**
	 * Decompresses the whole array and returns only the first object. The format is sniffed from
	 * the decompressed bytes.
	 */
	public static Base fromGZIP(byte[] array, TypeDict typeinfo)
	    throws IOException {
		ByteArrayInputStream zipStream = new ByteArrayInputStream(array);
		InputStream inStream = new GZIPInputStream(zipStream);
		InStream picl = InStream.open(inStream, typeinfo);
		Base item = picl.readObject();
		return item;
	}
}
