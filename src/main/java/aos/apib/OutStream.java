package aos.apib;

import aos.util.FileUtils;
import aos.util.IdentityHashtable;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.zip.GZIPOutputStream;

/**
	APIB stream for output:
	<pre>
	OutStream stream = new AsciiOutStream(output);
	stream.writeObject(obj);
	</pre>
	@see InStream
 */
public abstract class OutStream extends BaseStream {
	/** 
		Called at the begining of writing an object.  Does nothing by 
		default.
	*/
        public void prelude() { }
	/** 
		Called at end of writing an object.  Does nothing by 
	 	default.  
	*/
        public void trailer() { }

	/** close the stream */
        public void close() { trailer(); }

	/**
		<pre>
		Open <code>spec</code> and return an appropriate OutStream.  The spec is of the form:
		apib:OUTPUT_TYPE:filename
		@param spec The filename and optional info 
		<p> Examples for spec: "apib:binary:filename" "jdbc:connection" "-" 
		</pre>
	 */
	public static OutStream open(String spec) {
	    // Parses "apib:TYPE:file" or "jacob:TYPE:file"; output_type stays null when no type is
	    // given, which selects ascii below.
	    String output_type = null;
	    int colon = spec.indexOf(':');
	    // A colon at index 0 is not a prefix, so ":x" is opened as a plain filename.
	    if (colon > 0) {
		String begin = spec.substring(0, colon);
		if (begin.equalsIgnoreCase("jdbc")) 
		    return JDBCOutStream.open(spec);
		// Any other prefix such as "c:" is not stripped, so the whole spec is kept as the
		// filename.
		if (begin.equalsIgnoreCase("APIB") ||
		    begin.equalsIgnoreCase("JACOB")) {
		    String rest = spec.substring(colon+1);
		    colon = rest.indexOf(':');
		    // "apib:file" with no second colon (or "apib::file") takes the rest as the filename
		    // with no type.
		    if (colon <= 0)
			spec = rest;
		    else {
			output_type = rest.substring(0, colon);
			// "apib:jdbc:conn" recurses with "jdbc:conn", which then takes the JDBC branch.
			if (output_type.equalsIgnoreCase("jdbc")) 
			    return open(rest);
			spec = rest.substring(colon+1);
		    }
		}
	    }
	    OutputStream fos = null;
	    // "-" writes to standard output instead of a file.
	    if (spec.equals("-")) fos = System.out;
	    else {
		try {
		    fos = new FileOutputStream(spec);
		} catch (Exception e) { }
	    }
	    // Open failures are swallowed above and reported here; callers must handle a null return.
	    if (fos == null) {
		System.err.println("Error: could not open file: " + spec);
		return null;
	    }
	    if (output_type == null || 
		output_type.equalsIgnoreCase("ascii")) 
		return new AsciiOutStream(fos);
	    else if (output_type.equalsIgnoreCase("binary"))
		return new BinaryOutStream(fos);
	    else if (output_type.equalsIgnoreCase("xml"))
		return new XMLOutStream(fos);
	    // Reached for any unrecognised type, e.g. "apib:foo:file"; the stream still falls back to
	    // ascii.
	    System.err.println("BUG: OutStream.open: logic flawed - NEEDS FIXING");
	    return new AsciiOutStream(fos);
	}
	public boolean enabled = false;
	/**
	 * Used by newOutStream when neither the JACOB.OutputType nor the APIB.OutputType property is
	 * set.
	 */
	public static String defaultOutputType = "binary";

	/**
	 * Append <code>obj</code> to <code>buf</code> using the ascii style.
	 * @see aos.util.Support#toString() Support.toString()
	 * @see #writeSimplifiedObject(StringBuffer buf, Object obj) writeSimplifiedObject()
	 */
	public static void writeObject(StringBuffer buf, Object obj) {
	    // Non-Base values, including null, are appended with String.valueOf, so null gives "null".
	    if ((obj instanceof Base) && obj != null) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		AsciiOutStream os = new AsciiOutStream(baos);
		// Differs from writeSimplifiedObject, which clears this flag and turns off base classes
		// and non-APIB output.
		os.enabled = true;
		os.writeObject((Base) obj);
		buf.append(baos.toString());
	    } else {
		buf.append(String.valueOf(obj));
	    }
	}

	/**
	 * Append the readable info for the APIB object, <code>obj</code>,
	 * onto <code>buf</code>.
	 */
	public static void writeSimplifiedObject(StringBuffer buf, Object obj) {
	    if ((obj instanceof Base) && obj != null) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		AsciiOutStream os = new AsciiOutStream(baos);
		os.enabled = false;
		os.output_baseclasses = false;
		os.output_non_apib = false;
		// A first pass marks the objects reached more than once; written in reference style,
		// each is then given an id the first time and written as "&id" after that, so shared
		// and cyclic references (an agent info whose plans point back at it) end the walk.
		os.initSeen();
		if (!os.hasBeenSeen(obj))
		    ((Base) obj).getStreamer().findNonApib(os, (Base) obj);
		os.writeObject((Base) obj, true, null);
		buf.append(baos.toString());
	    } else {
		buf.append(String.valueOf(obj));
	    }
	}

	/**
	 * Return a string of the object.
	 */
	public static String writeObject(Object obj) {
	    StringBuffer buf = new StringBuffer();
	    writeObject(buf, obj);
	    return buf.toString();
	}

	/** 
		Creates a gzipped binary version of the Base 
		object of which ob is the root
	 */
	public static byte[] toGZIP(Base ob) throws IOException {
	    // Closing gz flushes the trailer into bs, so the bytes must be taken only after the close.
	    ByteArrayOutputStream bs = new ByteArrayOutputStream();
	    GZIPOutputStream gz = new GZIPOutputStream(bs);
	    OutStream os = newBinaryOutStream(gz);
	    os.writeObject(ob);
	    gz.close();
	    return bs.toByteArray();
	}

	public static void writeObject(PrintStream ps, Object obj) {
	    StringBuffer buf = new StringBuffer();
	    writeObject(buf, obj);
	    ps.println(buf);
	}
	
	public static final OutStream newAsciiOutStream(OutputStream os) {
	    return new AsciiOutStream(os);
	}

	public static final OutStream newBinaryOutStream(OutputStream os) {
	    return new BinaryOutStream(os);
	}

	protected ObjectIndex nonApibTracker = new ObjectIndex();
	/** Set once the unknown output type warning has been printed */
	public static boolean outputTypeWarned = false;
	public static final OutStream newOutStream(OutputStream os) {
	    // JACOB.OutputType wins over APIB.OutputType; the default applies only if both are unset.
	    String outputType = System.getProperties().getProperty("JACOB.OutputType", null);
	    if (outputType == null)
		outputType = System.getProperties().getProperty("APIB.OutputType", defaultOutputType);
	    if (outputType.equalsIgnoreCase("ascii"))
		return newAsciiOutStream(os);
	    if (outputType.equalsIgnoreCase("binary"))
		return newBinaryOutStream(os);
	    if (outputType.equalsIgnoreCase("xml"))
		return new XMLOutStream(os);
	    // The flag is static, so only the first unknown type in the whole process is reported.
	    if (!outputTypeWarned) System.err.println(outputType + " is not a JACOB stream type - using ascii");
	    outputTypeWarned = true;
	    return newAsciiOutStream(os);
	}
	
	public static final OutStream newAsciiOutStream(MemoryBuffer buff) {
	    return new AsciiOutStream(buff);
	}

	public static final OutStream newBinaryOutStream(MemoryBuffer buff) {
	    return new BinaryOutStream(buff);
	}
	public static final OutStream newOutStream(MemoryBuffer buff) {
	    String outputType = System.getProperties().getProperty("JACOB.OutputType", null);
	    if (outputType == null)
		outputType = System.getProperties().getProperty("APIB.OutputType", defaultOutputType);
	    if (outputType.equalsIgnoreCase("ascii"))
		return newAsciiOutStream(buff);
	    if (outputType.equalsIgnoreCase("binary"))
		return newBinaryOutStream(buff);
	    if (outputType.equalsIgnoreCase("xml"))
		return new XMLOutStream(buff);
	    if (!outputTypeWarned) System.err.println(outputType + " is not a known JACOB stream type. Using ascii.");
	    outputTypeWarned = true;
	    return newAsciiOutStream(buff);
	}
    
        /**
		Write <code>ob</code> (and, if applicable,
		everything reachable from <code>ob</code>) 
		to the stream.
		@see InStream.readObject()
        */
        public abstract void writeObject(Base ob);
        /**
         * Default only logs; subclasses that support batches override it.
         */
        public void writeMultipleObjects(BaseList objects) {
	    System.err.println("Error: writeMultipleObjects() is not implemented in " + this.getClass());
	}

	/** Lets the object replace itself and notifies it that it is being written */
	public Base notifyWriteReplacer(Base obj, boolean autoCreate) {
	    // A replacer is consulted only when autoCreate is false; the notifier then sees the
	    // replacement, not the original.
	    if (obj != null) {
		if (!autoCreate && obj instanceof WriteReplacer) 
		    obj = ((WriteReplacer) obj).writeReplace(this);
		if (obj instanceof WriteObjectNotifier) 
		    ((WriteObjectNotifier) obj).writeObjectNotify(this, autoCreate);
	    }
	    return obj;
	}

        /** Writes the base classes of <code>ob</code>.
	    @param ob Object whose base classes are to be saved
	    @param startField the first field to write
	    @param sobj StreamerSupport of the caller
	    @see aos.apib.Base
        */
		
	public abstract void writeBaseClasses(Base ob, int startField, StreamerSupport sobj);
        public void writeBaseClasses(Base ob, StreamerSupport sobj) { 
	    writeBaseClasses(ob, 0, sobj);
	}
	
	public abstract void putBool(boolean value, int field, boolean default_value, StreamerSupport sobj);	
	public abstract void putChar(char value, int field, char default_value, StreamerSupport sobj);
	public abstract void putByte(byte value, int field, byte default_value, StreamerSupport sobj);
	public abstract void putShort(short value, int field, short default_value, StreamerSupport sobj);
	public abstract void putInt(int value, int field, int default_value, StreamerSupport sobj);
	public abstract void putLong(long value, int field, long default_value, StreamerSupport sobj);
	public abstract void putString(String value, int field, String default_value, StreamerSupport sobj);
	public void putFilename(String value, int field, String default_value, StreamerSupport sobj) { 
	    putString(FileUtils.externalFilename(value), field, default_value, sobj); 
	}
	public abstract void putEnum(int value, int field, int default_value, StreamerSupport sobj, EnumInfo context);
	public abstract void putFloat(float value, int field, float default_value, StreamerSupport sobj);
	public abstract void putDouble(double value, int field, double default_value, StreamerSupport sobj);
	public abstract void putData(byte[] value, int field, byte[] default_value, StreamerSupport sobj);

        /**
		Writes <code>value</code> to the field #<code>field</code>
		of the current object.
        */
	public abstract void putObject(Base value, int field, Base default_value, StreamerSupport sobj);
        /**
	 * Writes <code>value</code> to the field #<code>field</code>
	 * of the current object.
	 */
	public abstract void putOther(Object value, int field, Object default_value, StreamerSupport sobj);

	public abstract void putAggregate(Base[] value, int field, Base[] default_value, StreamerSupport sobj);
	public abstract void putAggregate(Aggregate value, int field, Aggregate default_value, StreamerSupport sobj);

	/**
	 * Records each distinct non-APIB object once, comparing by identity, and warns once per class
	 * when warnings are enabled.
	 */
	public void addNonApib(Object no) {
	    // nonApibWarnings is null unless JACOB.WarnNonJACOB (or JACOB.warnSerializing) is "true".
	    if (nonApibWarnings != null) {
		if (nonApibTracker.tail != null && 
		    nonApibTracker.tail.object != null) {
		    String cnm = nonApibTracker.tail.object.getClass().getName();
		    if (nonApibWarnings.get(cnm) == null) {
			nonApibWarnings.put(cnm, "WARNED");
			System.err.println("Class: " + cnm + " contains non-JACOB object:" + no.getClass().getName());
		    }
		} else {
		    System.err.println("Unknown class: contains non-JACOB object:" + no.getClass().getName());
		}
	    }
	    if (nonApibObjects == null) {
		nonApibObjects = new Object[1];
		nonApibObjects[0] = no;
		nonApibTracker.add(no);
		return;
	    }
	    // Identity check: an equal but distinct object is still added.
	    for (int i = 0; i < nonApibObjects.length; i++) {
		if (nonApibObjects[i] == no)
		    return;
	    }
	    nonApibTracker.add(no);
	    // Grows the array by one per new object, so n additions copy O(n squared) references.
	    Object[] a = new Object[nonApibObjects.length + 1];
	    int i;
	    for (i = 0; i < nonApibObjects.length; i++) {
		a[i] = nonApibObjects[i];
		nonApibObjects[i] = null;
	    }
	    a[i] = no;
	    nonApibObjects = a;
	    a = null;
	    nonApibTracker.add(no);
	}
	/** 
		Reset the output stream to the beginning of a 
		different memory buffer.  
		@param mb The target memory buffer to map the 
		stream to.
        */
	public abstract void reset(MemoryBuffer mb);

	/**
		Returns true if the object has been sent over the stream, 
		returns false if the object has not been seen before.
        */
        public boolean hasBeenSeen(Object obj) {
	    // Recovers by creating the table; the current object is not recorded, so its next check
	    // also returns false.
	    if (seenObjects == null) {
		System.err.println("Stream " + getClass().getName() + " did not call initSeen(). Get it fixed");
		initSeen();
		return false;
	    }
	    // Entries move null, then once, then multiple; a second sighting marks the object as
	    // shared.
	    Object prev = seenObjects.get(obj);
	    if (prev == null) {
		seenObjects.put(obj, once);
		return false;
	    }
	    if (prev == once) 
		seenObjects.put(obj, multiple);
	    return true;
	}

	/**
		Returns true if the object has been seen over the stream more than once
        */
        public boolean seenMultiple(Object obj) {
	    if (seenObjects == null) {
		System.err.println("Stream " + getClass().getName() + " did not call initSeen(). Get it fixed");
		initSeen();
		return false;
	    }
	    Object prev = seenObjects.get(obj);
	    if (prev == null || prev == once)
		return false;
	    return true;
	}

	public void initSeen() {
	    seenObjects = new IdentityHashtable();
	}
	IdentityHashtable seenObjects;
	/**
	 * Marker values compared by reference, so only these exact instances count.
	 */
	public final static Object once = "once";
	public final static Object multiple = "multiple";

	private static Hashtable nonApibWarnings;
	/**
	 * Read once in the static initialiser; changing the property later has no effect.
	 */
	static Hashtable createNonApibWarnings() {
	    String v = System.getProperties().getProperty("JACOB.WarnNonJACOB", null);
	    if (v == null)
		v = System.getProperty("JACOB.warnSerializing", "false");
	    if (v.equalsIgnoreCase("true"))
		return new Hashtable();
	    return null;
	}
	static {
	    nonApibWarnings = createNonApibWarnings();
	}

	protected Object nonApibObjects[];
}
