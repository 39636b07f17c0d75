/*
 * Writes object graphs as indented, human-readable text. Each top-level writeObject starts at
 * nesting level zero and calls writeClass, which prints a header carrying the streamer's type name
 * and an optional reference id. It can then add a block holding the Java-serialized non-apib
 * objects as decimal bytes, and it hands the object to its streamer's write. The put methods take
 * a streamer and a field index and print one aligned field each. Objects seen more than once get
 * an index in nonApibTracker, and later occurrences are printed as "&n" back-references. A
 * MemoryBuffer-backed stream collects text in a byte array and appends it to the buffer after each
 * writeObject.
 */
package aos.apib;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Enumeration;

/**
 * Nesting depth lives in lev and is changed only in matched increment/decrement pairs, so every
 * method leaves it as it found it.
 */
public class AsciiOutStream extends OutStream {
    /**
     * These tag words are used only when verbose_tags is true; otherwise the tags are "<", ">",
     * "(" and ")".
     */
    public String classStart = "define";
    public String classEnd = "end";
    public String listStart = "startList";
    public String listEnd = "endList";

    /**
     * When true, putInt and putLong add the value's hex form as a trailing comment.
     */
    public boolean outputHexComments = false;

    /**
     * Columns per nesting level; indent turns each full 8 columns into a tab.
     */
    public int indent_size = 4;

    // Output field and class comments.
    public boolean output_comments = false;

    // Output type and id comments after classes and lists.
    public boolean output_id_comments = false;

    // Use word tags instead of brackets
    public boolean verbose_tags = false;

    /**
     * When false, each put method skips a field whose value equals its default.
     */
    public boolean print_defaults = false;

    /* Output reference ids */
    public boolean output_ids = true;

    /* Output base classes as nested classes */
    public boolean output_baseclasses = true;

    /* Output serialized non-apib objects */
    public boolean output_non_apib = true;

    /**
     * All text goes through this writer; ostream is set only by the byte-stream constructors, so
     * close can also close the stream underneath.
     */
    protected PrintWriter stream;
    protected OutputStream ostream;
    /**
     * Both are set only by the MemoryBuffer constructor, where barray is the byte array the writer
     * fills.
     */
    protected MemoryBuffer buffer;
    protected ByteArrayOutputStream barray;

    /**
     * Current nesting depth, used by indent.
     */
    protected int lev;
    /**
     * Counter that numbers lists for the LIST# comments; no shown code resets it, so the numbers
     * keep rising across writes.
     */
    protected int lid;

    /**
     * Close the stream
     */
    public synchronized void close() {
	// Errors from either close are swallowed.
	super.close();
	try {
	    if (stream != null)
		stream.close();
	    // The PrintWriter constructor leaves ostream null, so only the writer is closed.
	    if (ostream == null)
		return;
	    ostream.close();
	} catch (Exception e) {
	    // Ignore errors on close
	}
    }

    protected void putStartClass() {
	stream.print(verbose_tags ? classStart : "<");
    }

    protected void putEndClass() {
	stream.print(verbose_tags ? classEnd : ">");
    }

    protected void putListStart() {
	stream.print(verbose_tags ? listStart : "(");
    }

    protected void putListEnd() {
	stream.print(verbose_tags ? listEnd : ")");
    }

    protected void indent() {
	if (lev <= 0)
	    return;

	// Example: lev 3 with indent_size 4 gives 12 columns, printed as one tab and four spaces.
	int l = lev * indent_size;

	while (l >= 8) {
	    stream.print('\t');
	    l -= 8;
	}
	while (l-- > 0)
	    stream.print(' ');
    }

    /**
     * Write out many objects.
     */
    public synchronized void writeMultipleObjects(BaseList objects) {
	Enumeration e = objects.elements();
	// Tracking is reset once for the whole batch, so an object shared between top-level objects is
	// written in full only once and referenced afterwards.
	initSeen();
	nonApibTracker.clear();
	nonApibObjects = null;

	// Do first pass gather all the non-apib objects.
	while (e.hasMoreElements()) {
	    Base obj = (Base) e.nextElement();

	    // The first pass only collects non-apib objects into nonApibObjects; nothing is printed
	    // yet.
	    if (!hasBeenSeen(obj))
		obj.getStreamer().findNonApib(this, obj);
	}

	// Write the array of all non-apib objects as the first object.
	Enumeration e1 = objects.elements();
	// Only the first object carries the collected non-apib array; the rest get null, which makes
	// writeObject skip their non-apib blocks. The same enumeration then continues with the second
	// element.
	if (e1.hasMoreElements())
	    writeObject((Base) e1.nextElement(), true, nonApibObjects);

	// Write the real objects
	while (e1.hasMoreElements())
	    writeObject((Base) e1.nextElement(), true, null);
    }

    /**
     * Write out an object
     */
    public void writeObject(Base obj) {
	writeObject(obj, false, null);
    }

    public synchronized void writeObject(Base obj, boolean reference_style, Object[] nonapib) {
        // lev is saved and zeroed so the object starts at column zero, then restored so a nested
        // call resumes at its old depth.
        int saved_lev = lev;
        boolean write_nonapib = true;
        lev = 0;
        // In reference style, a non-apib block is written only when an array is passed in; a plain
        // writeObject resets tracking, so each call stands alone.
        if (reference_style)
            write_nonapib = (nonapib != null);
        else {
            initSeen();
            nonApibTracker.clear();
        }
        // Turning off output_non_apib overrides both cases.
        if (!output_non_apib) {
            write_nonapib = false;
        }

        writeClass(obj, obj.getStreamer(), true, write_nonapib, nonapib);
        stream.flush();
        // Buffer mode: the bytes written since the last reset are appended at buffer.count, and
        // barray is cleared so they are not copied twice. Example: count 10 plus 25 new bytes
        // gives count and position 35.
        if (buffer != null) {
            byte[] copy = barray.toByteArray();
            barray.reset();
            int n = copy.length;
            buffer.ensureCapacity(buffer.count + n);
            System.arraycopy(copy, 0, buffer.data, buffer.count, n);
            buffer.count += n;
            buffer.position = buffer.count;
        }
        // Cleared so the next call gathers its own non-apib objects.
        nonApibObjects = null;
        lev = saved_lev;
    }

    /**
     * writeBaseClasses - write base class data to the stream.
     *
     * @param classptr Pointer to the class with the base classes.
     * @param index    Index into the list of base classes
     */
    public synchronized void writeBaseClasses(Base classptr, int index, StreamerSupport streamer) {
	// Without a streamer or base-class list there is nothing to write; an index past the list is
	// reported through error and skipped.
	if (streamer == null || streamer.baseclasses == null)
	    return;

	if (index >= streamer.baseclasses.length) {
	    error(new StringBuffer("writeBaseClasses ").append(index).append(
			" Illegal base class").toString());
	    return;
	}

	if (streamer.isDummy())
	    return;

	Base base = streamer.getBaseClass(classptr, index);

	// Unless print_defaults is set, a base part still at its default is left out.
	if (!print_defaults && streamer.baseclasses[index].isDefault(base))
	    return;

	// Nested mode wraps the base in its own class block, with no reference and no non-apib block;
	// otherwise its fields go straight into the current block.
	if (output_baseclasses)
	    writeClass(base, streamer.baseclasses[index], false, false);
	else
	    streamer.baseclasses[index].write(this, base);
    }

    /**
     * The name is padded to longest_field, then two spaces, so values line up. Example:
     * longest_field 8 and name "id" give 8 spaces, and the value starts at column 10.
     */
    private void printFieldName(PrintWriter s, StreamerSupport streamer, int index) {
	s.print(streamer.__field_names[index]);
	for (int i = streamer.__field_names[index].length(); i < streamer.longest_field; i++)
	    s.print(' ');
	s.print("  ");
    }

    /**
     * Write out the class.
     */
    public synchronized void writeClass(Base obj, StreamerSupport streamer,
	    boolean reference_style, boolean write_nonapib) {
	writeClass(obj, streamer, reference_style, write_nonapib, null);
    }

    /** This version allows the specification of extra_objects to write out. */
    public synchronized void writeClass(Base obj, StreamerSupport streamer,
	    boolean reference_style, boolean write_nonapib, Object[] extra_objects) {

	// Null becomes a "NullPointer" entry, so list elements keep their positions.
	if (obj == null) {
	    indent();
	    putStartClass();
	    stream.print("NullPointer ");
	    putEndClass();
	    stream.println("");
	    return;
	}

	if (streamer == null)
	    return;

	// If a block is wanted but no array was given, non-apib objects are gathered from this object
	// now, unless it was already seen.
	if (write_nonapib && extra_objects == null) {
	    nonApibObjects = null;
	    if (!hasBeenSeen(obj))
		streamer.findNonApib(this, obj);
	    extra_objects = nonApibObjects;
	}

	int ref = -1;

	if (streamer.__comment != null)
	    printComment(streamer.__comment);
	indent();

	if (reference_style) {
	    // An object already in the tracker is printed only as "&n". That needs ids, so with
	    // output_ids off this throws.
	    ref = nonApibTracker.indexOf(obj);
	    if (ref >= 0) {
		if (!output_ids)
		    throw new RuntimeException(
			    "JACOB: attempt to output reference when references"
				+ " were switched off");

		putStartClass();
		stream.print(new StringBuffer("&").append(ref).append(" ").toString());
		putEndClass();
		stream.println("");
		return;
	    }
	}

	// indexOf runs before add, so the first occurrence gets a full body tagged " =n" and later
	// ones become back-references.
	if (seenMultiple(obj))
	    ref = nonApibTracker.add(obj);
	// notifyWriteReplacer runs with false before the body and with true after it; the object
	// written is the one it returns.
	if (reference_style)
	    obj = notifyWriteReplacer(obj, false);

	putStartClass();
	// The header names the quoted Java class when enabled, a quoted "type#target" for a
	// JacobExtender with a target, and otherwise the streamer's bare type.
	if (enabled && reference_style) {
	    stream.print(new StringBuffer(String.valueOf('"')).append(obj.getClass().getName())
		    .append('"').toString());
	} else if (obj instanceof JacobExtender) {
	    String tag = ((JacobExtender) obj).getTarget();
	    if (tag != null)
		stream.print(new StringBuffer(String.valueOf('"')).append(streamer.__type).append("#")
			.append(tag).append('"').toString());
	    else
		stream.print(streamer.__type);
	} else
	    stream.print(streamer.__type);
	if (reference_style && output_ids && ref >= 0)
	    stream.print(new StringBuffer(" =").append(ref).toString());
	stream.println("");
	// The extra objects are serialized as a single array inside braces. If serialization fails,
	// the error goes to standard error and the braces stay empty.
	if (write_nonapib && extra_objects != null) {
	    indent();
	    stream.println("{");
	    lev++;
	    indent();
	    try {
		ByteArrayOutputStream bos = new ByteArrayOutputStream(10000);
		ObjectOutputStream oos = new ObjectOutputStream(bos);
		oos.writeObject(extra_objects);
		oos.flush();
		byte[] barray = bos.toByteArray();
		printByteArray(barray);
	    } catch (Exception e) {
		System.err.println(new StringBuffer("writeObject: ").append(e).toString());
		e.printStackTrace();
	    }
	    lev--;
	    indent();
	    stream.println("}");
	}
	// Fields are written one level deeper than the class tags.
	lev++;
	streamer.write(this, obj);
	lev--;
	indent();
	putEndClass();
	// A trailing comment such as "// Type#3" pairs the closing tag with its header.
	if (output_id_comments && ref >= 0) {
	    stream.print(new StringBuffer(" // ").append(streamer.__type).toString());
	    stream.print(new StringBuffer("#").append(ref).toString());
	}
	stream.println("");

	if (reference_style) {
	    notifyWriteReplacer(obj, true);
	}
    }

    // Print the length, then the bytes as unsigned decimal numbers.
    void printByteArray(byte[] barray) {
	// The count comes first so a reader knows how many numbers follow.
	int n = barray.length;
	stream.println(n);
	indent();
	for (int i = 0; i < n; i++) {
	    // The first line break comes after 15 bytes, then after every 20 more (i = 15, 35, 55...).
	    if (i % 20 == 15) {
		stream.println("");
		indent();
	    }
	    int b = barray[i];
	    // Java bytes are signed, so -1 is printed as 255.
	    if (b < 0)
		b += 256;
	    stream.print(b);
	    stream.print(' ');
	}
	stream.println();
    }

    /**
     * Put a boolean. Uses Java/C++ style true/false
     */
    public void putBool(boolean v, int index, boolean default_value, StreamerSupport streamer) {
	// The same pattern holds for every scalar put: skip when equal to the default, print any field
	// comment, then the padded name and value.
	if (!print_defaults && v == default_value)
	    return;
	printComment(streamer.__field_comments[index]);
	indent();
	printFieldName(stream, streamer, index);
	stream.println(v ? ":true" : ":false");
    }

    /**
     * Put a character.
     */
    public void putChar(char v, int index, char default_value, StreamerSupport streamer) {
	if (!print_defaults && v == default_value)
	    return;
	printComment(streamer.__field_comments[index]);
	indent();
	printFieldName(stream, streamer, index);
	stream.println(new StringBuffer("'").append(v).append("'").toString());
    }

    /**
     * Put a byte integer
     */
    public void putByte(byte v, int index, byte default_value, StreamerSupport streamer) {
	if (!print_defaults && v == default_value)
	    return;
	printComment(streamer.__field_comments[index]);
	indent();
	printFieldName(stream, streamer, index);
	stream.println(v);
    }

    /**
     * Put a short integer.
     */
    public void putShort(short v, int index, short default_value, StreamerSupport streamer) {
	if (!print_defaults && v == default_value)
	    return;
	printComment(streamer.__field_comments[index]);
	indent();
	printFieldName(stream, streamer, index);
	stream.println(v);
    }

    /**
     * Put an integer.
     */
    public void putInt(int v, int index, int default_value, StreamerSupport streamer) {
	if (!print_defaults && v == default_value)
	    return;
	printComment(streamer.__field_comments[index]);
	indent();
	printFieldName(stream, streamer, index);
	stream.print(v);
	// toHexString shows negatives in two's complement; -1 prints as ffffffff.
	if (outputHexComments) {
	    stream.print("\t// 0x");
	    stream.print(Integer.toHexString(v));
	}
	stream.println("");
    }

    /**
     * Put a long (64-bit) integer.
     */
    public void putLong(long v, int index, long default_value, StreamerSupport streamer) {
	if (!print_defaults && v == default_value)
	    return;
	printComment(streamer.__field_comments[index]);
	indent();
	printFieldName(stream, streamer, index);
	stream.print(v);
	if (outputHexComments) {
	    stream.print("\t// 0x");
	    stream.print(Long.toHexString(v));
	}
	stream.println("");
    }

    /**
     * Put a string
     */
    public void putString(String v, int index, String default_value, StreamerSupport streamer) {
	// The identity check also covers both values being null; the next check skips a string whose
	// contents equal the default.
	if (!print_defaults && v == default_value)
	    return;
	if (!print_defaults && default_value != null && v != null && v.equals(default_value))
	    return;
	printComment(streamer.__field_comments[index]);
	indent();
	printFieldName(stream, streamer, index);
	// A null is written as bare null, unlike a quoted string.
	if (v == null)
	    stream.println("null");
	else {
	    printQuotedString(v);
	    stream.println("");
	}
    }

    public void putEnum(int v, int index, int default_value, StreamerSupport streamer, EnumInfo enumInfo) {
	if (!print_defaults && v == default_value)
	    return;
	// A value with a known name is written by that name; an unknown value such as 7 is written as
	// "7".
	int n = enumInfo.indexOfValue(v);
	String field = null;
	if (n < 0)
	    field = String.valueOf(v);
	else
	    field = enumInfo.fields[n];
	printComment(streamer.__field_comments[index]);
	indent();
	printFieldName(stream, streamer, index);
	stream.println(field);
    }

    /**
     * Put a float.
     */
    public void putFloat(float v, int index, float default_value, StreamerSupport streamer) {
	// NaN never compares equal, so a NaN float or double is always written.
	if (!print_defaults && v == default_value)
	    return;
	printComment(streamer.__field_comments[index]);
	indent();
	printFieldName(stream, streamer, index);
	stream.println(v);
    }

    /**
     * Put a double.
     */
    public void putDouble(double v, int index, double default_value, StreamerSupport streamer) {
	if (!print_defaults && v == default_value)
	    return;
	printComment(streamer.__field_comments[index]);
	indent();
	printFieldName(stream, streamer, index);
	stream.println(v);
    }

    // put arbitrary byte data
    public void putData(byte[] data, int index, byte[] default_value, StreamerSupport streamer) {
	// Unlike the other put methods, this one has no default check, so any non-null data is written.
	if (data == null)
	    return;
	printComment(streamer.__field_comments[index]);
	indent();
	printFieldName(stream, streamer, index);
	// The byte count lands on the field-name line, and the bytes follow on the next lines.
	printByteArray(data);
    }

    public void putOther(Object obj, int index, Object default_value, StreamerSupport streamer) {
	if (obj == null)
	    return;
	// A Base is written as a nested object when its streamer streams exactly its class, or when it
	// is not Serializable; anything else counts as non-apib.
	if (obj instanceof Base) {
	    StreamerSupport apidata = ((Base) obj).getStreamer();
	    if (apidata != null
		    && (apidata.getStreamedType() == obj.getClass() || !(obj instanceof Serializable))) {
		putObject((Base) obj, index, null, streamer);
		return;
	    }
	}

	if (!output_non_apib)
	    return;

	// Only the object's index into the tracker is written, since its bytes sit in the non-apib
	// block; if it is missing, an error is reported and "NullPointer" is written.
	int ref = nonApibTracker.indexOf(obj);

	printComment(streamer.__field_comments[index]);
	indent();
	// The name sits on its own line and the value one level deeper.
	stream.println(streamer.__field_names[index]);
	lev++;
	indent();
	putStartClass();

	if (ref < 0) {
	    error(new StringBuffer("putOther: output non-serialized java object (").append(ref)
		    .append(")").toString());
	    stream.print("NullPointer ");
	} else
	    stream.print(new StringBuffer("&").append(ref).append(" ").toString());

	putEndClass();
	lev--;
	stream.println("");
    }

    /**
     * Put a pointer to another object. An object that was already written is
     * output as a reference.
     */
    public void putObject(Base obj, int index, Base default_value, StreamerSupport streamer) {
	if (obj == null)
	    return;

	printComment(streamer.__field_comments[index]);
	indent();
	stream.println(streamer.__field_names[index]);
	lev++;
	// Reference style lets shared objects come out as "&n"; no non-apib block is written here.
	writeClass(obj, obj.getStreamer(), true, false);
	lev--;
    }

    /**
     * Put an array of object
     */
    public void putAggregate(Base[] array, int index, Base[] default_value, StreamerSupport streamer) {
	// Null and empty arrays both leave the field out.
	if (array == null)
	    return;
	if (array.length == 0)
	    return;

	printComment(streamer.__field_comments[index]);
	indent();
	stream.println(streamer.__field_names[index]);
	lev++;
	// The list tags sit at lev+1 and the elements at lev+2; the two decrements afterwards undo
	// both steps.
	indent();
	putListStart();

	// thislid is captured so the opening and closing comments carry the same number.
	int thislid = lid++;
	if (output_id_comments)
	    stream.print(new StringBuffer(" // LIST#").append(thislid).toString());

	stream.println("");
	lev++;

	for (int i = 0; i < array.length; i++) {
	    Base obj = array[i];
	    // Null elements are written as NullPointer entries to keep positions.
	    if (obj != null)
		writeClass(obj, obj.getStreamer(), true, false);
	    else
		writeClass(obj, null, false, false);
	}

	lev--;
	indent();
	putListEnd();

	if (output_id_comments)
	    stream.print(new StringBuffer(" // LIST#").append(thislid).toString());

	stream.println("");
	lev--;
    }

    /**
     * Put a list of class objects
     */
    public void putAggregate(Aggregate list, int index, Aggregate default_value,
	    StreamerSupport streamer) {

	if (list == null)
	    return;

	Enumeration h = list.elements();
	// Emptiness is tested on the enumeration, since hasMoreElements consumes nothing and h is
	// reused below.
	if (!h.hasMoreElements())
	    return;

	printComment(streamer.__field_comments[index]);
	indent();
	stream.println(streamer.__field_names[index]);
	lev++;
	indent();
	putListStart();

	int thislid = lid++;
	if (output_id_comments)
	    stream.print(new StringBuffer(" // LIST#").append(thislid).toString());

	stream.println("");
	lev++;

	while (h.hasMoreElements()) {
	    Base obj = (Base) h.nextElement();
	    if (obj != null)
		writeClass(obj, obj.getStreamer(), true, false);
	    else
		writeClass(obj, null, false, false);
	}

	lev--;
	indent();
	putListEnd();

	if (output_id_comments)
	    stream.print(new StringBuffer(" // LIST#").append(thislid).toString());

	stream.println("");
	lev--;
    }

    /**
     * Print a comment, each line prefixed with "// ".
     */
    private void printComment(String comment) {
	if (!output_comments)
	    return;

	// Each line is indented and prefixed with "// ", keeping its own newline, and a newline is
	// added after the last line. Example: "a\nb" gives "// a" and "// b". A trailing newline ends
	// the loop through the end <= offset check, so no empty comment line is printed.
	if (comment != null && comment.length() != 0) {
	    int eol, end = comment.length(), offset = 0;

	    do {
		if (end <= offset)
		    return;
		indent();
		eol = comment.indexOf('\n', offset);
		stream.print("// ");
		if (eol >= 0) {
		    stream.write(comment, offset, eol + 1 - offset);
		    offset = eol + 1;
		}
	    } while (eol >= 0);
	    stream.write(comment, offset, end - offset);
	    stream.print('\n');
	}
    }

    // Output the string in quotes, doing C escapes where needed.
    private void printQuotedString(String s) {
	int q, p = 0;
	int start = 0;
	int len = s.length();
	String q2 = "\"";

	// A multi-line string with no backquote is written raw between backquotes.
	if (s.indexOf('\n') >= 0 && s.indexOf('`') < 0) {
	    stream.print('`');
	    stream.write(s, start, len);
	    stream.print('`');
	    return;
	} else if (len > 100 && s.charAt(len - 1) == '\n') {
	    stream.println("[[:-)");
	    stream.write(s, start, len);
	    stream.println(":-)]]");
	    return;
	}

	stream.print(q2);
	// Each pass finds the next quote or backslash and writes the text before it, then a backslash,
	// and restarts at that character. Setting p to 1 keeps the next search from finding that
	// character again. Example: a"b becomes "a\"b".
	for (;;) {
	    q = s.indexOf('"', start + p);
	    int b = s.indexOf('\\', start + p);
	    if (b < 0 && q < 0) {
		stream.write(s, start, len - start);
		stream.print(q2);
		return;
	    }
	    p = 1;
	    if (b >= 0 && (q < 0 || b < q))
		q = b;
	    stream.write(s, start, q - start);
	    stream.print('\\');
	    start = q;
	}
    }

    public AsciiOutStream() {
    }

    public AsciiOutStream(OutputStream ostream) {
	// The raw stream is kept so close can close it.
	this(new PrintWriter(ostream));
	this.ostream = ostream;
    }

    public AsciiOutStream(PrintStream ostream) {
	this(new PrintWriter(ostream));
	this.ostream = ostream;
    }

    public AsciiOutStream(PrintWriter outstream) {
	// Either the APIB. or the JACOB. prefix turns a flag on; values are compared ignoring case.
	// Verbose mode turns on word tags, comments and id comments.
	String s = System.getProperties().getProperty("APIB.verboseAscii", "no");
	String t = System.getProperties().getProperty("JACOB.verboseAscii", "no");
	if (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("yes") || t.equalsIgnoreCase("true")
		|| t.equalsIgnoreCase("yes")) {
	    verbose_tags = true;
	    output_comments = true;
	    output_id_comments = true;
	}

	s = System.getProperties().getProperty("APIB.outputDefaults", "no");
	t = System.getProperties().getProperty("JACOB.outputDefaults", "no");
	if (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("yes") || t.equalsIgnoreCase("true")
		|| t.equalsIgnoreCase("yes")) {
	    print_defaults = true;
	}

	// "false" or "no" turns off reference ids; writeClass then throws rather than write a
	// back-reference.
	s = System.getProperties().getProperty("APIB.outputRefs", "yes");
	t = System.getProperties().getProperty("JACOB.outputRefs", "yes");
	if (s.equalsIgnoreCase("false") || s.equalsIgnoreCase("no") || t.equalsIgnoreCase("false")
		|| t.equalsIgnoreCase("no")) {
	    output_ids = false;
	}

	s = System.getProperties().getProperty("APIB.outputBaseClasses", "yes");
	t = System.getProperties().getProperty("JACOB.outputBaseClasses", "yes");
	if (s.equalsIgnoreCase("false") || s.equalsIgnoreCase("no") || t.equalsIgnoreCase("false")
		|| t.equalsIgnoreCase("no")) {
	    output_baseclasses = false;
	}

	stream = outstream;
    }

    public AsciiOutStream(MemoryBuffer buffer) {
	// The cast is safe because the delegated constructor has just stored this byte array in
	// ostream.
	this(new ByteArrayOutputStream(2000));
	this.buffer = buffer;
	this.barray = (ByteArrayOutputStream) ostream;
    }

    public void reset(MemoryBuffer newBuffer) {
	// Only buffer-backed streams can be reset. Pending bytes are flushed and discarded so the next
	// writeObject appends only to the new buffer.
	if (buffer == null)
	    throw new Error("Can't reset an AsciiOutStream that has a stream");
	buffer = newBuffer;
	stream.flush();
	barray.reset();
    }
}
