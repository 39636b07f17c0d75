/*
 * Reads objects back from a token-based text form, in which each object is a class block opened by
 * a keyword or "<" and closed by a keyword or ">". The block holds a type name, an optional "= id"
 * identity, an optional brace-enclosed block of Java-serialized data, and then a body handed to
 * the type's StreamerSupport.read along with this stream. getNext pulls tokens and restore pushes
 * one back, so most methods peek by reading and then restoring. Objects given an identity are kept
 * in a growable table, so a later "& id" block returns the same instance; readObject clears that
 * table after each top-level read unless asked to keep it. Malformed input is reported with a
 * caret-marked source line and skipped up to the next field, list end or class end, with nested
 * classes and lists skipped as whole units, so one bad value does not end the read.
 */
package aos.apib;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;

public class AsciiInStream extends InStream {

    /**
     * Class delimiter words are public and mutable; isClassStart and isClassEnd compare them
     * case-insensitively and also accept "<" and ">" as symbol tokens.
     */
    public String classStart = DEFAULT_CLASS_START;

    public static final String DEFAULT_CLASS_START = "define";

    public String classEnd = DEFAULT_CLASS_END;

    public static final String DEFAULT_CLASS_END = "end";

    /**
     * List delimiter words work the same way, with "(" and ")" as the symbol alternatives.
     */
    public String listStart = DEFAULT_LIST_START;

    public static final String DEFAULT_LIST_START = "startList";

    public String listEnd = DEFAULT_LIST_END;

    public static final String DEFAULT_LIST_END = "endList";

    /**
     * Token source; getNext reads from it and restore pushes a token back, which is how the
     * methods here peek ahead.
     */
    protected TokenStream tokenizer;

    /**
     * Sticky end-of-input token, created when the tokenizer throws; once it is set, every getNext
     * returns it.
     */
    protected InputToken eof;

    /**
     * Non-null only for a stream built from a MemoryBuffer; reset uses this to refuse streams that
     * were built on a reader.
     */
    protected MemoryBuffer buffer;

    /**
     * Set only by the BufferedReader constructor, and closed by close.
     */
    protected BufferedReader reader;

    /**
     * Objects registered by "= id" in the input, indexed by that id, so "& id" blocks can return
     * the same instance.
     */
    protected Base[] classes;

    /**
     * One past the highest registered id, or -1 while no table exists.
     */
    protected int nclasses = -1;

    /**
     * Empty keyword and symbol lists passed to every TokenStream this class creates.
     */
    private static final String[] NO_KEYWORDS = new String[0];

    private static final String[] NO_SYMBOLS = new String[0];

    /**
     * Any exception from closing is swallowed, including the one raised when reader is null
     * because the stream was built from a MemoryBuffer.
     */
    public synchronized void close()
    {
	try
	{
	    reader.close();
	}
	catch(Exception ex)
	{
	    // ignored
	}
    }

    /**
     * Ids below the length of savedObjects resolve there; higher ids fall back to the classes
     * table. For example, with five saved objects, ids 0 to 4 come from savedObjects and id 7 from
     * classes[7]. Ids at or past nclasses give null.
     */
    protected Object findReceived(int n) {
        if((savedObjects == null) || (n >= savedObjects.length)) {
            if(n >= nclasses) return null;
            return classes[n];
        }
        return savedObjects[n];
    }

    /**
     * Stores obj under identity n, growing the table by doubling. A first call with n = 3
     * allocates 8 slots and sets nclasses to 4; a later n = 20 grows the table 8, 16, 32.
     */
    protected void addReceived(InputToken tok, int n, Base obj) {
        if(classes != null) {
            while(n >= classes.length) {
                int l = 2 * classes.length;
                Base[] tmp = new Base[l];
                for(int i = 0; i < classes.length; i++) {
                    tmp[i] = classes[i];
                    classes[i] = null; // Let the gc clean them up
                }
                classes = tmp;
            }
        } else {
            classes = new Base[2 * (n + 1)];
            nclasses = 0;
        }
        classes[n] = obj;
        // Keeps nclasses one past the highest id, so findReceived rejects ids that were never
        // reached.
        if(n >= nclasses) nclasses = n + 1;
    }

    /**
     * The four delimiter tests each accept either a word token matching the configured keyword,
     * ignoring case, or the matching one-character symbol token.
     */
    protected boolean isListStart(InputToken tok) {
        if((tok.type == 5) && tok.text.equalsIgnoreCase(listStart)) return true;
        if((tok.type == 6) && tok.text.equalsIgnoreCase("(")) return true;
        return false;
    }

    protected boolean isListEnd(InputToken tok) {
        if((tok.type == 5) && tok.text.equalsIgnoreCase(listEnd)) return true;
        if((tok.type == 6) && tok.text.equalsIgnoreCase(")")) return true;
        return false;
    }

    protected boolean isClassStart(InputToken tok) {
        if((tok.type == 5) && tok.text.equalsIgnoreCase(classStart)) return true;
        if((tok.type == 6) && tok.text.equalsIgnoreCase("<")) return true;
        return false;
    }

    protected boolean isClassEnd(InputToken tok) {
        if((tok.type == 5) && tok.text.equalsIgnoreCase(classEnd)) return true;
        if((tok.type == 6) && tok.text.equalsIgnoreCase(">")) return true;
        return false;
    }

    public Base readObject() {
        return readObject(false);
    }

    /**
     * With mulit false, the identity tables and savedObjects are dropped after the read, so "& id"
     * references cannot reach objects from an earlier top-level read. With mulit true, they carry
     * over to the next call.
     */
    public synchronized Base readObject(boolean mulit) {
        Base res = getObject(null);
        if(!mulit) {
            classes = null;
            nclasses = -1;
            savedObjects = null;
        }
        return res;
    }

    /**
     * Reads top-level objects with shared identity tables, so later objects may refer back to
     * earlier ones.
     */
    public synchronized BaseList readMultipleObjects()
    {
	BaseList objects = new BaseList();
	Base object;

	// Stops at the first null, which getOther returns at end of input and also after several kinds
	// of error.
	while( (object = readObject(true)) != null)
	{
	    objects.addLast(object);
	}

	return objects;
    }

    /**
     * Every read goes through here, so a tokenizer failure turns into a type-1 token that all the
     * skip loops treat as end of input and stop on.
     */
    protected InputToken getNext() {
        if(eof != null) {
            return eof;
        }

        try {
            return tokenizer.getNext();
        } catch(Exception ex) {
            System.err.println("warning: parse error: failed to read JACOB object.");
            // Assume the worst
            if(eof == null) {
                eof = new InputToken();
                eof.type = 1;
            }
            return eof;
        }
    }

    private InputToken markPosition() {
        return tokenizer.mark();
    }

    private void restore(InputToken tok) {
        tokenizer.restore(tok);
    }

    /**
     * Builds a report holding the line and position, the source line, and a caret under the error
     * column, then hands it to error. If the token carries no line text, only the header and
     * message are sent. This assumes linePos lies within the line.
     */
    private void reportError(InputToken errPos, String Message) {
        String tmp;
        String hdr = "------------\nLine: " +errPos.lineCount + " Pos: " + errPos.linePos + "\n";

        if(errPos.line == null) {
            error(hdr + Message);
            return;
        }

        tmp = hdr + errPos.line + "\n";

        // Tabs and spaces are copied and every other character becomes a space, so the caret stays
        // aligned under tab indentation. For "\tab = 1" with linePos 4, the marker line is a tab,
        // three spaces and "^".
        for(int i = 0; i < errPos.linePos; i++) {
            char c = errPos.line.charAt(i);
            if((c == ' ') || (c == '\t')) {
                tmp = tmp + c;
            } else {
                tmp = tmp + " ";
            }
        }
        tmp = tmp + "^\n";
        tmp = tmp + Message;
        tmp = tmp + "\n-------------";
        error(tmp);
    }

    /**
     * Returns the next member index that bc reports for the coming input. A class-start block
     * yields a superclass index from findSuper, and a field tag yields a field index from
     * findField. Class end, or an error that cannot be recovered from, gives -1. After a
     * recoverable error it skips the bad part and recurses to try the following field.
     */
    public int nextField(int st, StreamerSupport bc) {
        // Peeks the first token so that every error report points at where this field began.
        InputToken tok = getNext();
        InputToken start = tok;
        restore(tok);

        tok = getNext();
        if(isClassEnd(tok)) {
            return -1;
        } else if(isClassStart(tok)) {
            tok = getNext();
            if(tok.type != 5) {
                // The class-start token is passed in the last slot so that skipClass rewinds to it
                // and skips the whole block, nesting included.
                if(skipClass(tok, "Syntax error: expecting base class", start)) {
                    return nextField(st, bc);
                }
                return -1;
            }
            int newt = bc.findSuper(tok.text);
            if(newt >= 0) return newt;
            if(skipClass(tok, "Error: " + tok.text + " is not a baseclass of " + bc.__type, start)) {
                return nextField(st, bc);
            }
            return -1;
        }

        String msg;
        if(tok.type == 9) {
            int newt = bc.findField(tok.text);
            if(newt >= 0) return newt;
            // A -2 result from findField skips the value without a report, since msg is passed as
            // null.
            if(newt == -2) {
                if(skipAfterFailure(start, null, getNext())) return nextField(st, bc);
                return -1;
            }
            msg = tok.text + " is not a member of " + bc.__type + "\n" +
                  "Skipping field";
            // The unknown tag is consumed, and its value token is passed to skipAfterFailure to be
            // skipped.
            tok = getNext();
        } else {
            msg = "Expected a field tag from " + bc.__type + "\n" +
                  "Got " + InputToken.typeName[tok.type] + ": " + tok.text + "\n" +
                  "Skipping value";
        }
        if(skipAfterFailure(start, msg, tok)) {
            return nextField(st, bc);
        }

        return -1;
    }

    /**
     * Skips past the token tok after an error and returns whether reading can go on. A field tag
     * is pushed back so it becomes the next field. A list or class end is consumed. A list or
     * class start has its whole nested block skipped. Any other token counts as the single bad
     * value. The result is false when that token is end of input, or when skipping a nested block
     * reaches end of input.
     */
    private boolean skipAfterFailure(InputToken start, String msg, InputToken tok) {
        if(tok.type == 9) {
            restore(tok);
            if(msg != null)
                reportError(start, msg + "\nSkipped to Line: " + tok.lineCount + " Pos: " + tok.linePos);
            return true;
        } else if(isListEnd(tok)) {
            tok = getNext();
            restore(tok);
            if(msg != null)
                reportError(start, msg + "\nSkipped to Line: " + tok.lineCount + " Pos: " + tok.linePos);
            return true;
        } else if(isClassEnd(tok)) {
            tok = getNext();
            restore(tok);
            if(msg != null)
                reportError(start, msg + "\nSkipped to Line: " + tok.lineCount + " Pos: " + tok.linePos);
            return true;
        } else if(isListStart(tok)) {
            return skipList(start, msg, tok);
        } else if(isClassStart(tok)) {
            return skipClass(start, msg, tok);
        }
        if(msg != null) reportError(start, msg + "\nSkipped to Line: " + tok.lineCount + " Pos: " + tok.linePos);
        if(tok.type == 1) {
            return false;
        }
        return true;
    }

    /**
     * Accepts a number, where nonzero means true and "1" gives true, or the tags ":true" and
     * ":false" in any case. Any other token is consumed, reported, and read as false.
     */
    public boolean getBool() {
        InputToken tok = getNext();
        // The number token is pushed back so that getLong does the parsing and reports any format
        // error.
        if(tok.type == 2) {
            restore(tok);
            int val = (int) getLong();
            if(val == 0) return false;
            return true;
        }

        if(tok.type != 9) {
            error("Expected a boolean value got a " +
                  InputToken.typeName[tok.type] + ": Ignoring value");
            return false;
        }

        if(tok.text.equalsIgnoreCase(":true")) {
            return true;
        } else if(tok.text.equalsIgnoreCase(":false")) {
            return false;
        }

        error("Expected a boolean value got: " +
              tok.text + ": Ignoring value");
        return false;
    }

    /**
     * Needs a type-4 token and takes the character from its index field. Any other token is
     * consumed, reported, and read as char 0.
     */
    public char getChar() {
        InputToken tok = getNext();

        if(tok.type != 4) {
            reportError(tok, "Expected a CHARACTER got a " +
                        InputToken.typeName[tok.type] + "\n" +
                        "Skipping value");
            return (char) 0;
        }

        return (char) tok.index;
    }

    /**
     * getByte, getShort and getInt narrow the long with a plain cast, so "300" read as a byte
     * gives 44 and 70000 read as a short gives 4464.
     */
    public byte getByte() {
        return (byte) getLong();
    }

    public short getShort() {
        return (short) getLong();
    }

    public int getInt() {
        return (int) getLong();
    }

    /**
     * Needs a type-2 token. Both a wrong token type and text that Long.parseLong rejects, such as
     * "2.5", which getDouble accepts under the same token type, are reported and give 0.
     */
    public long getLong() {
        InputToken tok = getNext();

        if(tok.type != 2) {
            error("Expected a integer NUMBER got a " +
                  InputToken.typeName[tok.type] + ": Ignoring value");
            return 0;
        }

        try {
            return Long.parseLong(tok.text);
        } catch(NumberFormatException nfe) {
            error("Syntax error in the format of an integer");
            return 0;
        }
    }

    /**
     * The bare word null, in any case, gives a null string. Tokens of type 3 or 8 give their text.
     * Any other token is reported and skipped through skipAfterFailure, and the method returns
     * null.
     */
    public String getString(boolean multi) {
        InputToken tok = getNext();

        if((tok.type == 5) &&
           tok.text.equalsIgnoreCase("null")) {
            return null;
        }

        if((tok.type != 3) &&
           (tok.type != 8)) {
            skipAfterFailure(tok, "Expected a STRING got a " +
                             InputToken.typeName[tok.type] + ": Ignoring value", tok);
            return null;
        }

        // If multi is false, a multi-line value is reported but its text is still returned.
        if(tok.text.indexOf('\n') >= 0) {
            if(multi) {
                return tok.text;
            } else {
                String ret = tok.text;
                reportError(tok, "Expected a single line string got multi line string:\n" +
                            tok.text + "\n" +
                            "Ignoring it");
                return ret;
            }
        }

        return tok.text;
    }

    /**
     * A number is pushed back and read through getLong, and the value is returned without checking
     * it against einfo. A field-tag token is resolved by einfo.findValue. Any other token is
     * reported, and the first listed value is returned.
     */
    public int getEnum(EnumInfo einfo) {
        InputToken tok = getNext();

        if(tok.type == 2) {
            restore(tok);
            return (int) getLong();
        }

        if(tok.type != 9) {
            reportError(tok, "Expected an ENUM value got a " +
                        InputToken.typeName[tok.type] + ": Ignoring value");
            return einfo.values[0];
        }

        return einfo.findValue(tok.text);
    }

    public float getFloat() {
        return (float) getDouble();
    }

    /**
     * Same token rule as getLong, but the text is parsed by Double.valueOf; a wrong token or bad
     * text gives 0.
     */
    public double getDouble() {
        InputToken tok = getNext();

        if(tok.type != 2) {
            error("Expected a floating point number got " +
                  InputToken.typeName[tok.type] + ": Ignoring value");
            return 0;
        }

        try {
            return Double.valueOf(tok.text).doubleValue();
        } catch(NumberFormatException nfe) {
            error("Syntax error in the format of a floating point number");
            return 0;
        }
    }

    /**
     * getData returns the same "{ count b1 b2 ... }" byte block that getOther uses for serialized
     * data.
     */
    public byte[] getData() {
        return getByteArray();
    }

    /**
     * Scans from start itself onward and returns true at the first token that passes the stop
     * test, or false when end of input comes first.
     */
    private boolean skipToCloseBrace(InputToken start) {
        InputToken tok = start;
        do {
            if(tok.type == 6 
               || tok.text.equals("}")) {
                return true;
            }
            tok = getNext();
        } while(tok.type != 1);
        return false;
    }

    public Base getObject(StreamerSupport[] ud) {
        return (Base) getOther(ud);
    }

    /**
     * Reads one object block and returns it after notifyReadResolver. End of input gives null.
     * Junk before a class start is skipped with a report, and the read then restarts at that class
     * start. "& id" returns a previously registered object. Otherwise a new instance of the named
     * type is created, filled in by its streamer, and checked against ud.
     */
    public Object getOther(StreamerSupport[] ud) {
        InputToken tok = getNext();
        InputToken start = tok;
        String msg = "Reading Class\n";

        if(tok.type == 1) {
            return null;
        }

        // On a missing class start, the loop pushes back the next class start it finds so that the
        // recursive getObject reads it.
        if(!isClassStart(tok)) {
            msg = msg +
                  "\tExpected the start of a class got: " + InputToken.typeName[tok.type] + "\n" +
                  "\t" + tok.text + "\n" +
                  "Assuming missing class\n" +
                  "Skipping to beginning of class\n";
            while(tok.type != 1) {
                if(isClassStart(tok)) {
                    restore(tok);
                    break;
                }
                tok = getNext();
            }
            if(tok.type == 1) {
                msg = msg + "Skipped to end of file";
            } else {
                msg = msg + "Skipped to Line: " + tok.lineCount + " Pos: " + tok.linePos;
            }
            reportError(start, msg);
            if(tok.type == 1) return null;
            return getObject(ud);
        }

        tok = getNext();
        // Back-reference form, as in "< & 3 >". The result may be null if id 3 was never
        // registered, which is reported. A missing class end is reported and the token pushed
        // back.
        if((tok.type == 6) &&
           tok.text.equals("&")) {
            int id;
            tok = getNext();
            if(tok.type != 2) {
                skipAfterFailure(tok, "Expected object identity got: " +
                                 InputToken.typeName[tok.type] + ": " + tok.text, tok);
                return null;
            }
            try {
                id = Integer.parseInt(tok.text);
            } catch(NumberFormatException nfe) {
                reportError(tok, "Illegal object identity: " + tok.text);
                return null;
            }
            Object obj = findReceived(id);
            if(obj == null) {
                reportError(tok, "Unknown object: &" + tok.text);
            }
            tok = getNext();
            if(!isClassEnd(tok)) {
                reportError(tok, "Expected Class End marker");
                restore(tok);
            }
            return obj;
        }

        // The class name may be a word token or a type-3 token.
        if((tok.type != 5) &&
           (tok.type != 3)) {
            skipClass(tok, msg +
                      "\tExpected class name got " + InputToken.typeName[tok.type] + "\n" +
                      "\t" + tok.text + "\n" +
                      "Skipping base class", start);
            return null;
        }

        StreamerSupport installed = known_types.find(tok.text);
        if(installed == null) {
            skipClass(tok, "No definition found for JACOB type: " +
                      tok.text + "\n" +
                      "Skipping object", start);
            // After an unknown type's block is skipped, an immediately following class block is
            // read in its place; otherwise the result is null.
            tok = getNext();

            if(tok.type == 1) return null;
            restore(tok);

            if(isClassStart(tok)) {
                return getOther(ud);
            }
            return null;
        }

        // The instance is created before its body is read, so the identity can be registered
        // first.
        Base obj = installed.newInstance(tok.text);

        tok = getNext();
        // The optional "= id" form is registered before the fields are read, so an "& id" nested
        // inside this object's own fields resolves to it. A non-number identity is skipped and the
        // object is read without one. An id that does not parse abandons this object and reads the
        // next one.
        if((tok.type == 6) &&
           (tok.text.equals("="))) {
            int id;

            tok = getNext();
            if(tok.type != 2) {
                if(!skipAfterFailure(tok, "Expected object identity got: " +
                                     InputToken.typeName[tok.type] + ": " + tok.text, tok))
                    return null;
            } else {
                try {
                    id = Integer.parseInt(tok.text);
                } catch(NumberFormatException nfe) {
                    reportError(tok, "Illegal object identity: " + tok.text);
                    return getObject(ud);
                }

                addReceived(tok, id, obj);
            }
        } else {
            restore(tok);
        }

        tok = getNext();
        // An optional "{" block holds a Java-serialized Object[] that replaces savedObjects, which
        // findReceived consults for low ids. A bad block or a deserialization failure makes the
        // method return null.
        if((tok.type == 6) &&
           tok.text.equals("{")) {
            restore(tok);

            byte[] data = getByteArray();
            if(data == null) return null;
            ObjectInputStream ois = null;
            Object objs = null;
            try {
                ois = new ObjectInputStream(new ByteArrayInputStream(data, 0, data.length));
                objs = ois.readObject();
            } catch(Exception ex) {
                System.err.println("Non apib transport: " + ex);
                return null;
            }
            savedObjects = (Object[]) objs;
        } else {
            restore(tok);
        }

        installed.read(this, obj);
        checkAllowed(obj, ud, "a 'classp'");
        return notifyReadResolver(obj);
    }

    /**
     * Passes when obj is null or ud is null or empty; otherwise the object's streamer must derive
     * from at least one entry of ud. On failure it lists the allowed types through error and
     * returns false.
     */
    protected boolean checkAllowed(Base obj, StreamerSupport[] ud, String what) {
        if((obj != null) && (ud != null) && (ud.length > 0)) {
            StreamerSupport nst = obj.getStreamer();
            for(int i = 0; i < ud.length; i++) {
                if(nst.derivedFrom(ud[i])) return true;
            }
            String msg = "Error: Attempt to read " + nst.__type + " into " + what + " that only allows:\n";
            for(int i = 0; i < ud.length; i++) {
                msg = msg + "\t" + ud[i].__type + "\n";
            }
            error(msg);
            return false;
        }
        return true;
    }

    /**
     * Reads "{ count v1 ... vcount }" with decimal values that are cast to byte, so 255 becomes
     * -1. Any bad count or value is reported, the rest of the block is skipped, and null is
     * returned. A missing "}" is reported and the token pushed back, but the data is still
     * returned.
     */
    byte[] getByteArray() {
        InputToken tok = getNext();
        if((tok.type == 6) &&
           tok.text.equals("{")) {
            // Read byte array
            tok = getNext();
            if(tok.type != 2) {
                reportError(tok, "Expected length of java serialization");
                skipToCloseBrace(tok);
                return null;
            }
            int count;
            try {
                count = Integer.parseInt(tok.text);
            } catch(NumberFormatException nfe) {
                reportError(tok, "Illegal serialized length: " + tok.text);
                skipToCloseBrace(tok);
                return null;
            }
            byte data[] = new byte[count];
            for(int i = 0; i < count; i++) {
                tok = getNext();
                if(tok.type != 2) {
                    reportError(tok, "Expected hex value");
                    skipToCloseBrace(tok);
                    return null;
                }
                int value;
                try {
                    value = Integer.parseInt(tok.text);
                } catch(NumberFormatException nfe) {
                    reportError(tok, "Illegal serialized value : " + tok.text);
                    skipToCloseBrace(tok);
                    return null;
                }
                data[i] = (byte) value;
            }
            tok = getNext();
            if((tok.type != 6) ||
               (!tok.text.equals("}"))) {
                reportError(tok, "Missing '}' in byte array");
                restore(tok);
            }
            return data;
        }
        // Without a leading "{", null is returned and the token that was read is not pushed back.
        return null;
    }


    /**
     * Reads a list into a BaseList, then copies it into an array sized by usageDescr.new_array.
     * Each list slot is cleared as it is copied, so the list holds no references afterwards.
     */
    public Base[] getAggregate(StreamerSupport usageDescr, StreamerSupport[] ud) {
        // Generic code to read as a basiclist and convert to an array;
        BaseList blist = new BaseList();
        getAggregate(blist, ud);

        Base[] ret = usageDescr.new_array(blist.size);
        int i = 0;
        for(BaseListElem tmp = blist.head; tmp != null; tmp = tmp.next, i++) {
            ret[i] = tmp.elem;
            tmp.elem = null;
        }
        return ret;
    }

    /**
     * Expects a list start, then reads one object block for each class start that follows, until
     * some other token appears; that token must be the list end. Objects rejected by checkAllowed
     * are dropped. With liste null, objects are read and discarded. A missing list start is
     * reported and skipped, and liste is returned unchanged.
     */
    public Aggregate getAggregate(Aggregate liste, StreamerSupport[] ud) {
        InputToken tok = getNext();
        InputToken start = tok;

        if(!isListStart(tok)) {
            skipAfterFailure(start, "Missing list", tok);
            return liste;
        }

        tok = getNext();
        // Each class start is pushed back so that getObject reads the whole block; getObject is
        // called with no type restriction, and filtering happens afterwards.
        while(isClassStart(tok)) {
            // HACK: Assume we are starting on object read 
            restore(tok);
            Base obj = getObject(null);

            if(!checkAllowed(obj, ud, "an aggregate")) {
                tok = getNext();
                continue;
            }

            if(liste != null) liste.addLast(obj);
            tok = getNext();
        }

        if(!isListEnd(tok)) {
            reportError(tok, "Expected end of list");
            restore(tok);
        }

        return liste;
    }

    /**
     * Creates no tokenizer or reader.
     */
    public AsciiInStream(TypeDict dict) {
        super(dict);
    }

    /**
     * Decodes the bytes with the platform default charset through InputStreamReader.
     */
    public AsciiInStream(InputStream input, TypeDict dict) {
        this(new BufferedReader(new InputStreamReader(input)), dict);
    }

    /**
     * Leaves buffer null, which marks this stream as reader-backed, so reset will refuse it.
     */
    public AsciiInStream(BufferedReader r, TypeDict dict) {
        super(dict);

        tokenizer = new TokenStream(r, NO_KEYWORDS, NO_SYMBOLS);
        tokenizer.hasTokens = true;
        reader = r;

        buffer = null;
    }

    /**
     * Tokenizes only the bytes from mbuf.position up to mbuf.count; reader stays null.
     */
    public AsciiInStream(MemoryBuffer mbuf, TypeDict dict) {
        super(dict);
        
        buffer = mbuf;
        
        BufferedReader r = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(mbuf.data, 
															     mbuf.position, mbuf.count-mbuf.position)));
        tokenizer = new TokenStream(r, NO_KEYWORDS, NO_SYMBOLS);
        tokenizer.hasTokens = true;
        
    }

    /**
     * Points a buffer-backed stream at a new MemoryBuffer by building a fresh tokenizer over its
     * unread bytes. A stream built on a reader gets an Error instead.
     */
    public void reset(MemoryBuffer mbuf)
    {
	if(buffer==null)
	{
	    throw(new Error("Can't reset an AsciiInStream that has a stream"));
	}
	else
	{
	    buffer = mbuf;

	    BufferedReader r = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(mbuf.data, 
								 mbuf.position, mbuf.count-mbuf.position)));
	    tokenizer = new TokenStream(r, NO_KEYWORDS, NO_SYMBOLS);
	    tokenizer.hasTokens = true;
	}
    }

    /**
     * tok is pushed back so that skipToClassEnd starts with it; callers pass the class-start token
     * there, so nesting begins at one. The token after the block is then peeked for the report
     * position. The result is false only if that token is end of input.
     */
    private boolean skipClass(InputToken start, String msg, InputToken tok) {
        restore(tok);
        skipToClassEnd();
        tok = getNext();
        restore(tok);
        if(msg != null)
            reportError(start, msg + "\nSkipped class to Line: " + tok.lineCount + " Pos: " + tok.linePos);
        if(tok.type == 1) {
            return false;
        }
        return true;
    }

    /**
     * Counts nesting up on class starts and down on class ends, and stops once the count returns
     * to zero. Lists found along the way are skipped whole, so their contents do not disturb the
     * count. The result is false at end of input.
     */
    private boolean skipToClassEnd() {
        InputToken tok;
        int nest = 0;
        do {
            tok = getNext();
            if(tok.type == 1) return false;
            if(isClassStart(tok)) {
                nest++;
            } else if(isClassEnd(tok)) {
                nest--;
            } else if(isListStart(tok)) {
                restore(tok);
                skipToListEnd();
            }
        } while(nest > 0);
        return true;
    }

    /**
     * List counterpart of skipClass: it skips the list that starts at tok, reports, and returns
     * false only at end of input.
     */
    private boolean skipList(InputToken start, String msg, InputToken tok) {
        restore(tok);
        skipToListEnd();
        tok = getNext();
        restore(tok);
        if(msg != null)
            reportError(start, msg + "\nSkipped List to Line: " + tok.lineCount + " Pos: " + tok.linePos);
        if(tok.type == 1) {
            return false;
        }
        return true;
    }

    /**
     * Mirror of skipToClassEnd: list delimiters change the count, and nested class blocks are
     * skipped whole.
     */
    private boolean skipToListEnd() {
        InputToken tok;
        int nest = 0;
        do {
            tok = getNext();
            if(tok.type == 1) return false;
            if(isListStart(tok)) {
                nest++;
            } else if(isListEnd(tok)) {
                nest--;
            } else if(isClassStart(tok)) {
                restore(tok);
                skipToClassEnd();
            }
        } while(nest > 0);
        return true;
    }
}
