/*
 * Parses a line-oriented XML text stream into the objects, fields, scalars, strings, enums,
 * aggregates and Java-serialized payloads that the shared input-stream base class asks for. A line
 * buffer with a cursor (lineBuffer, linePos, lineNumber) is the shared state: ensureChar refills
 * it from the reader, nextChar and skipSpace may cross lines, and nextCharOnLine throws at the
 * line end instead. getElement turns markup into start (10), end (11) or empty (12) tokens with
 * attributes. Malformed input is reported by reportError with a caret under the position, and
 * skipTo then resumes at a named element. Every constructor runs processPrelude before anything
 * else, so the <jacob> root has been read before any getter runs.
 */
package aos.apib;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.util.Hashtable;

public class XMLInStream extends AsciiInStream {

	/** XML tag name for an object */
	public static final String OBJ_ELEMENT = "object";
	/** XML tag name for a base type */
	public static final String BASE_ELEMENT = "base";
	/** XML tag name for an aggregate */
	public static final String LIST_ELEMENT = "list";
	/** XML tag name for a Java serialized object */
	public static final String JAVA_OBJ_ELEMENT = "java";
	
	//------------------------------------------------------------------------------------

	/** Buffer into which we read chunks of text ("lines" for the user) */
	private StringBuffer lineBuffer;

	/** Monotonically increasing line number */
	private int lineNumber;

	/** Current character position on the line */
	private int linePos;

	/** Indicate logical EOF on the input stream */
	private InputToken endToken;

	/**
	 * Token-by-token reading is not used by this parser: the override reports an error, prints a
	 * stack trace and returns null.
	 */
	protected InputToken getNext() {
		reportError(lineBuffer,lineNumber,linePos,"BUG: getNext() called in XMLInStream");
		Thread.dumpStack();
		return null;
	}
	
	/**
	 * Reads a new line only once the current one is used up. Each line gets a '\n' appended, so a
	 * line end reads as whitespace and a blank line still yields one character. On end of input or
	 * a read failure it sets endToken to a type-1 token, which callers test to stop scanning.
	 */
	protected boolean ensureChar() {
		if ((lineBuffer != null) && (linePos<lineBuffer.length()))
			return true;
		
		try {
			String line = reader.readLine();
			if (line!=null) {
				lineBuffer = new StringBuffer(line);
				lineBuffer.append('\n');
				linePos = 0;
				lineNumber ++;
				return true;
			}
		} catch(Exception e) {
			System.err.println("<<<--");
			e.printStackTrace();
			System.err.println("<<<--");
		}
		endToken = new InputToken();
		endToken.type = 1;		// EOF
		return false;
	}
	

	/**
	 * replace XML entities with their proper character.
	 *
	 * No, this method does NOT handle arbitrary entities properly.
	 */
	public String unQuote(String value)
	{
		// Example: "a&lt;b" copies "a", finds name "lt" between '&' and ';', appends '<', sets
		// index to 1+2+2=5 and appends the tail "b", giving "a<b". Error positions are those of
		// the input line, not of the value.
		int len = value.length();
		StringBuffer ret = new StringBuffer(len);
		int index = 0;
		int amp;

		while((index < len) && ((amp = value.indexOf('&',index))>=0)) {

			ret.append(value.substring(index,amp));
			int semi;
			// Without a ';' the text from the '&' onward is dropped and only what was built so far
			// is returned.
			if ((semi = value.indexOf(';',amp)) < 0) {
				reportError(lineBuffer,lineNumber,linePos,"unterminated XML entity ("+value.substring(amp)+")");
				return ret.toString();		// Give up gracefully
			}
			// A name shorter than two characters, as in "&;" or "&x;", is rejected; the '&' and
			// the next character are skipped.
			if (semi-2 <= amp) {
				reportError(lineBuffer,lineNumber,linePos,"illegal XML entity ("+value.substring(amp,semi+1)+")");
				index = amp+2;
				continue;
			}
			String name = value.substring(amp+1,semi);
			if (name.equals("amp"))
				ret.append('&');
			else if (name.equals("lt"))
				ret.append('<');
			else if (name.equals("gt"))
				ret.append('>');
			else if (name.equals("apos"))
				ret.append('\'');
			else if (name.equals("quot"))
				ret.append('"');
			else
				reportError(lineBuffer,lineNumber,linePos,"unknown XML entity (&"+name+";)");
			// An unknown entity is reported and produces no output character; scanning resumes
			// after its ';'.
			index = amp + name.length() + 2;
		}
		if (index < len)
			ret.append(value.substring(index));
		return ret.toString();
	}

	/** Return the character at the current position */
	protected char currentChar() {
		// Requires a filled lineBuffer with linePos in range, which holds after ensureChar has
		// returned true.
		return lineBuffer.charAt(linePos);
	}

	/** Utility function to automatically allow for the next line of input */
	protected char nextChar() {
		// Returns ' ' at end of input, so callers that loop on non-space characters stop; endToken
		// tells the two cases apart.
		linePos ++;
		if (ensureChar())
			return currentChar();
		return ' ';
	}

	/** Advance within the current line; throws when the end of the line is reached */
	protected char nextCharOnLine() throws EndOfLineException {
		// Never refills the buffer. Because every line ends in '\n', the newline is returned once
		// before the exception is thrown.
		linePos ++;
		if (linePos < lineBuffer.length())
			return currentChar();
		throw new EndOfLineException();
	}

	/** Advance past any space characters */
	protected char skipSpace() {
		// The outer loop refills lines and the inner loop consumes whitespace, including the
		// appended '\n'. The cursor is left on the returned character; ' ' means end of input.
		while(ensureChar()) {
			while (linePos < lineBuffer.length()) {
				char ch = currentChar();
				if (!Character.isWhitespace(ch))
					return ch;
				linePos++;
			}
		}
		return ' ';
	}

	/** Return the next non-whitespace chunk */
	public String getChunk() {
		// The chunk stops at whitespace or '<', which is left unconsumed: "42</field>" yields "42"
		// with the cursor on '<'. At end of input the result is the single space returned by
		// skipSpace.
		char ch = skipSpace();
		StringBuffer chunk = new StringBuffer(50);
		do {
			chunk.append(ch);
			try {
				ch = nextCharOnLine();
			} catch (EndOfLineException e) {
				return chunk.toString();
			}
		} while ((!Character.isWhitespace(ch)) && (ch != '<'));
		return chunk.toString();
	}

	/** 
	 * Read and return a single XML element start or end token
	 */
	protected InputToken getElement() {
		// At end of input the saved type-1 endToken is returned on every call.
		skipSpace();
		if (endToken != null)
			return endToken;
		if (currentChar() != '<') {
			reportError(lineBuffer,lineNumber,linePos,"expected an XML element (e.g. <foo>)");
			// Recovery returns the next <object> token found by skipTo, or null at end of input.
			return skipTo(OBJ_ELEMENT);
		}
		InputToken ret = new InputToken();
		StringBuffer elemName = new StringBuffer(60);
		char ch = nextChar();
		ret.type = 10;		// start element
		if (ch == '/') {
			ret.type = 11;		// end element
			ch = nextChar();
		}
		// Names start with a letter or '_' and continue with letters, digits, '.' or '-'.
		if (!Character.isLetter(ch) && (ch != '_')) {
			reportError(	lineBuffer,lineNumber,linePos,"illegal character '"+ch+"' beginning an XML " +
							((ret.type==10)?"start":"end") +" element");
			return skipTo(OBJ_ELEMENT);
		}
		elemName.append(ch);
		while (true) {
			ch = nextChar();
			if (!Character.isLetter(ch) && !Character.isDigit(ch) && (ch != '.') && (ch != '-'))
				break;
			elemName.append(ch);
		}
		ch = skipSpace();
		// Attributes are parsed only if the next non-space character can begin a name;
		// getAttributes leaves the cursor on the '/' or '>' that follows.
		if (Character.isLetter(ch) || (ch == '_')) {
			ret.attrs = getAttributes();
			if (ret.type == 11) 
				reportError(lineBuffer,lineNumber,linePos,"attributes are not allowed in end elements");
		}
		// "/>" turns a start token into an empty one; "</x/>" is rejected.
		if (currentChar() == '/') {
			if (ret.type==11) {
				reportError(lineBuffer,lineNumber,linePos,"illegal character in XML end element");
				return skipTo(OBJ_ELEMENT);
			}
			ret.type = 12;		// empty element
			ch = nextChar();
		}
		if (currentChar() != '>') {
			reportError(lineBuffer,lineNumber,linePos,"illegal character in XML element");
			return skipTo(OBJ_ELEMENT);
		}
		ret.text = elemName.toString();
		// Consumes the '>' and records the line, line count and position after it. Example: <field
		// name="x"> gives type 10, text "field", attrs {name=x}.
		ch = nextChar();
		ret.line = lineBuffer.toString();	// For debugging ...
		ret.lineCount = lineNumber;
		ret.linePos = linePos;
		return ret;
	}


	/**
	 * Reads name="value" pairs until a character that cannot start a name. Names hold letters and
	 * '_' only. '=' must follow the name directly and the quote must follow '=' directly. A
	 * repeated name keeps its last value. On an error the pairs read so far are returned with the
	 * cursor moved to '/' or '>'.
	 */
	protected Hashtable getAttributes() {
		Hashtable ret = new Hashtable();
		StringBuffer attrName = new StringBuffer(60);
		StringBuffer attrValue = new StringBuffer(60);
		char ch = skipSpace();
		while (Character.isLetter(ch) || (ch == '_')) {
			attrName.setLength(0);
			do {
				attrName.append(ch);
				ch = nextChar();
			} while ((Character.isLetter(ch) || (ch == '_')));
			if (ch != '=') {
				reportError(lineBuffer,lineNumber,linePos,"illegal character in XML attribute name");

				while (ch != '/' && ch != '>')
					ch = nextChar();
				return ret;
			}
			try {
				char quote = nextCharOnLine();
				if (quote != '"' && quote !='\'') {
					reportError(lineBuffer,lineNumber,linePos,"illegal quote character ("+quote+") for XML attribute value");
					ch = currentChar();
					while (ch != '/' && ch != '>')
						ch = nextChar();
					return ret;
				}
				attrValue.setLength(0);
				// The value ends at the same quote character that opened it
				for (ch=nextCharOnLine(); ch != quote; ch=nextCharOnLine())
					attrValue.append(ch);
			} catch(EndOfLineException e) {
				reportError(lineBuffer,lineNumber,linePos,"unterminated XML attribute value");
				return ret;
			}
			ret.put(attrName.toString(),unQuote(attrValue.toString()));
			// Steps past the closing quote.
			nextChar();
			ch = skipSpace();
		}
		return ret;
	}

	protected boolean lookingAt(String str,int from,String terminators,boolean consume) {
		return lookingAt(false,str,from,terminators,consume);
	}
	
	/** 
	 * Check whether the current line contains <i>str</i> at position <i>from</i>
	 * 
	 * @param ignoreCase whether the comparison ignores case
	 * @param str the string of chars to look for
	 * @param from the position on the current line to compare at
	 * @param terminators characters that may follow the match besides whitespace, or null for any
	 * @param consume whether to advance the current position past the match
	 */
	protected boolean lookingAt(boolean ignoreCase,String str,int from,String terminators,boolean consume) {
		// The match must leave at least one character after it on the line, which the appended
		// '\n' provides. consume adds the length to linePos, not to from, so it is only meaningful
		// when from equals linePos, as in every consuming call here. Example: "<object type=..."
		// matches "<object" with terminators ">" because a space follows.
		int slen = str.length();

		if (from + slen >= lineBuffer.length())
			return false;
		if (lineBuffer.toString().regionMatches(ignoreCase,from,str,0,slen)) {
			if (terminators == null) {
				if (consume)
					linePos += slen;
				return true;
			}
			char ch = lineBuffer.charAt(from+slen);
		    if (Character.isWhitespace(ch) || (terminators.indexOf(ch) >= 0)) {
				if (consume)
					linePos += slen;
				return true;
			}
		}
		return false;
	}

	/**
	 * Matches '<' followed by endString and then whitespace, '/' or '>', so skipTo("/field") stops
	 * at "</field>". The element found is parsed and returned, and null is returned at end of
	 * input.
	 */
	protected InputToken skipTo(String endString)
	// Skip text until we are looking at the element <endString> or EOF
	{
		error("skipping until next '<"+endString+">'...");

		// Steps back so the first nextChar yields the current character rather than skipping it.
		if (ensureChar())
			linePos--;		// let nextChar() return the current character first
		while (endToken == null) {
			do {
				char ch = nextChar();
				if (ch == '<') {
					int from = linePos + 1;
					int slen = from + endString.length();
					// When the name cannot fit on the rest of the line this '<' is abandoned and
					// scanning goes on.
					if (slen >= lineBuffer.length()) {
						while (--slen > lineBuffer.length())
							nextChar();
						continue;
					}
					if (lookingAt(endString,from,"/>",false)) {
						return getElement();
					}
				}
				if (endToken != null)
					return null;
			} while (true);
		}
		return null;
	}

	/**
	 * Builds a framed message: line count and position, the source line (which ends in '\n'), a
	 * caret line and the text. Before any line is read, line is null and the caret is left out.
	 */
	private void reportError(StringBuffer line,int lineCount,int ch_pos,String msg) {
		String msgbuffer;
		msgbuffer = "------------\nLine: " + lineCount + " Pos: " +	ch_pos + "\n" ;
		if (line == null) {
			error(msgbuffer+msg);
			return;
		}
		msgbuffer += line;
		// Example: at position 3 of "\tab c" the caret line becomes "\t  ^", lining up under 'c'
		// in a tab-expanding display.
		for (int i = 0; i < ch_pos; i++) {
		// Copy tabs so the caret lines up under the error position
			char ch = line.charAt(i);
			if (ch == ' ' || ch == '\t')
				msgbuffer = msgbuffer + ch;
			else
				msgbuffer += " ";
		}
		msgbuffer += "^\n"; 
		msgbuffer += msg + "\n-------------";
		error(msgbuffer);
	}


	/**
	 * Called once per field by a type's streamer. Returns the offset from findField, or from
	 * findSuper for a <base type="...">, and -1 when the enclosing </base> or </object> is reached
	 * or the element cannot be used. lastOffset is only passed on when recursing.
	 */
	public int nextField(int lastOffset,StreamerSupport ourType) {
		InputToken ret = getElement();		// Move past ...

		// The </field> closing the previous field is consumed first.
		if ((ret.type==11) && (ret.text.equals("field")))
			ret = getElement();

		if ((ret.type==11) && (ret.text.equals(BASE_ELEMENT)))
			return -1;
		if ((ret.type==11) && (ret.text.equals(OBJ_ELEMENT)))
			return -1;

		if ((ret.type==10) && ret.text.equals(BASE_ELEMENT)) {
			if (ret.attrs==null || ret.attrs.get("type")==null) {
				reportError(lineBuffer,lineNumber,linePos,"<"+BASE_ELEMENT+"> must contain the 'type' attribute");
				skipTo("/"+BASE_ELEMENT);
				getElement();
			}
			else {
				String typs = (String) ret.attrs.get("type");
				int offset = ourType.findSuper(typs);
				if (offset>=0)
					return offset;
				reportError(lineBuffer,lineNumber,linePos,typs+" is not a base-class of "+ourType.__type);
				skipTo("/"+BASE_ELEMENT);
				getElement();
			}
		}

		if ((ret.type == 10) && ret.text.equals("field")) {
			if (ret.attrs==null || ret.attrs.get("name")==null) {
				reportError(lineBuffer,lineNumber,linePos,"<field> must contain the 'name' attribute");
				skipTo("/field");
				getElement();
				return -1;
			}
			else {
				String fname = (String) ret.attrs.get("name");
				int offset = ourType.findField(fname);
				if (offset>=0) {
					ret = null;
					return offset;
				}
				else if (offset==-2) {		// field is to be ignored
					ret = skipTo("/field");
					if (ret==null)
						return -1;
					return nextField(lastOffset,ourType);	// Recursion ...
				}
				else {
					reportError(lineBuffer,lineNumber,linePos,fname+" is not a field of "+ourType.__type);
					ret = skipTo("/field");
					if (ret==null)
						return -1;
					return nextField(lastOffset,ourType);	// Recursion ...
				}
			}
		}
		reportError(lineBuffer,lineNumber,linePos,"Expected a field here");
		// Resynchronizes at the end tag of whatever element was found.
		skipTo("/"+ret.text);
		return -1;
	}

	/**
	 * Accepts "1" or "0", or "true"/"false" in any case with an optional leading ':', each
	 * followed by whitespace or '<'. Example: "True</field>" returns true and moves the cursor
	 * past "True". Any failure skips to </field> and returns false.
	 */
	public boolean getBool() {
		char ch = skipSpace();
		try {
			if (Character.isDigit(ch)) {
				if (lookingAt("1",linePos,"<",true))
					return true;
				if (lookingAt("0",linePos,"<",true))
					return false;
				reportError(lineBuffer,lineNumber,linePos,"Only 0 or 1 are acceptable digits for a boolean value");
				// After another digit is reported it is stepped over, and the word forms are still
				// tried.
				ch = nextCharOnLine();
			}
			if (ch == ':')
				ch = nextCharOnLine();
			if (lookingAt(true,"true",linePos,"<", true))
				return true;
			if (lookingAt(true,"false",linePos,"<", true))
				return false;
		} catch(EndOfLineException e) {
			reportError(lineBuffer,lineNumber,linePos,"Got end-of-line while parsing a boolean value");
			skipTo("/field");
			return false;
		}
		reportError(lineBuffer,lineNumber,linePos,"boolean value expected here");
		skipTo("/field");
		return false;
	}


	public char getChar() {
		char ret=0;
		String hexChar = getChunk();
		try {
			// Integer.decode accepts hex "0x41", decimal or octal; the cast keeps the low 16 bits.
			// Unparsable text yields 0.
			ret =(char)Integer.decode(hexChar).intValue();
		} catch (NumberFormatException e) {
			reportError(lineBuffer,lineNumber,linePos,"expected a hex-encoded character (0xdd) here");
		}
		return ret;
	}

	public long getLong() {
		String longStr = getChunk();
		try {
			// Unparsable text is reported and 0 is returned.
			return Long.parseLong(longStr);
		} catch (NumberFormatException e) {
			reportError(lineBuffer,lineNumber,linePos,"bad syntax for long integer '"+longStr+"'");
		}
		return 0;
	}

	public String getString(boolean isLong) {
		StringBuffer ret = new StringBuffer(200);

		// Starts at the current character without skipping space, so leading whitespace and
		// newlines stay in the value up to the next '<' or end of input.
		while ((endToken == null) && (currentChar() != '<')) {
			ret.append(currentChar());
			nextChar();
		}
		// A multi-line value where one line is expected is reported, but still returned.
		if (!isLong && ret.toString().indexOf('\n')>=0)
			reportError(lineBuffer,lineNumber,linePos,"expected a single-line string");
		return unQuote(ret.toString());
	}

	public int getEnum(EnumInfo ei) {	
		char ch = skipSpace();
		// A leading digit is read as a number and cast to int, without checking that it is a
		// member.
		if (Character.isDigit(ch))
			return (int)getLong();
		StringBuffer chunk = new StringBuffer(getChunk());
		// Names are compared case-insensitively with a ':' prefix added: "red" becomes ":red" and
		// matches ":RED". An unknown name is reported and yields values[0].
		if (!chunk.toString().startsWith(":"))
			chunk.insert(0,":");
		for (int i=0;i<ei.fields.length;i++)
			if (ei.fields[i].equalsIgnoreCase(chunk.toString()))
				return ei.values[i];
		reportError(lineBuffer,lineNumber,linePos,"The ENUM value :"+chunk+" is not a member of "+ei.name);
		return ei.values[0];
	}

	public double getDouble() {
		Double res;
		String chunk = getChunk();
		try {
			// Unparsable text is reported and 0.0 is returned.
			res = Double.valueOf(chunk);
			return res.doubleValue();
		} catch (NumberFormatException e) {
			reportError(lineBuffer,lineNumber,linePos,"badly syntax for double floating point value");
		}
		return 0.0;
	}

	// -------------------------------------------------------------------------------------

	public Object getOther(StreamerSupport prototypes[]) {

		// Reads one <object>, <base> or <java> element and returns the built object, an earlier
		// object for a ref, or null.
		InputToken obj = getElement();

		if (endToken!=null)
			return null;

		// The closing </jacob> ends the stream and yields null.
		if ((obj.type==11) && obj.text.equals("jacob"))
			return null;

		// && binds tighter than ||, so this rejects any end tag and any start tag named none of
		// the three.
		if (obj.type == 11 || !obj.text.equals(OBJ_ELEMENT) && !obj.text.equals(BASE_ELEMENT) && !obj.text.equals(JAVA_OBJ_ELEMENT)) {
			reportError(lineBuffer,lineNumber,linePos,"expected an object; <"+OBJ_ELEMENT+">, <"+JAVA_OBJ_ELEMENT+"> or <"+BASE_ELEMENT+">");
			skipTo(OBJ_ELEMENT);
			return getObject(prototypes);
		}
		// A ref returns an object registered earlier under that id; for a start tag the following
		// </object> is consumed too.
		if (obj.attrs!=null && obj.attrs.get("ref")!=null){
			String tmpStr = (String) obj.attrs.get("ref");
			int id;
			try {
				id = Integer.parseInt(tmpStr);
			} catch (NumberFormatException e) {
				reportError(lineBuffer,lineNumber,linePos,"attribute 'ref' requires a (integer) number, not '"+tmpStr+"'");
				return null;
			}
			Object ro = findReceived(id);
			if (ro==null)
				reportError(lineBuffer,lineNumber,linePos,"no object found with ref="+((String)obj.attrs.get("ref")));
			if (obj.type == 10) {
				InputToken end = getElement();      // Discard the end-marker
				if (end.type != 11 || !end.text.equals(OBJ_ELEMENT))
					reportError(lineBuffer,lineNumber,linePos,"expected end of object </"+OBJ_ELEMENT+">");
			}
			return ro;
		}
		else if (obj.attrs==null || obj.attrs.get("type")==null) {
			reportError(lineBuffer,lineNumber,linePos,"<"+OBJ_ELEMENT+"> must contain the 'type' attribute");
			if (obj.type==10) {
				skipTo("/"+OBJ_ELEMENT);
				getElement();		// Gobble the end marker
			}
			return null;
		}
		String objectType = (String) obj.attrs.get("type");
		StreamerSupport streamer = known_types.find(objectType);
		if (streamer==null) {
			reportError(lineBuffer,lineNumber,linePos,"object type '"+objectType+"' is not in our dictionary");
			if (obj.type==10) {			// Skip this object
				skipTo("/"+OBJ_ELEMENT);
				getElement();		// Gobble the end marker
			}
			return null;
		}
		Base ret= streamer.newInstance(objectType);
		// The id is registered before the fields are read, so later refs to this id can resolve to
		// it.
		if (obj.attrs!=null && obj.attrs.get("id")!=null) {
			String tmp = (String) obj.attrs.get("id");
			try {
				addReceived(obj,Integer.parseInt(tmp),ret);
			} catch (NumberFormatException e) {
				reportError(lineBuffer,lineNumber,linePos,"attribute 'id' requires a (integer) number, not '"+tmp+"'");
			}
		}

		skipSpace();		// Blank lines
		// An optional <java> block holds a byte array that is deserialized into savedObjects
		// before the streamer reads the fields.
		if (lookingAt("<"+JAVA_OBJ_ELEMENT,linePos,">",false)) {
			getElement();
			byte[] bytes = getByteArray();
			if (bytes==null)
				return null;
			Object obA = null;
			try 
			{ObjectInputStream nstream = new ObjectInputStream(new ByteArrayInputStream(bytes,0,bytes.length));
				obA = nstream.readObject();
			} catch(Exception e)
			{System.err.println("Problem decoding Java object: "+e);
				return null;
			}
			savedObjects = (Object[]) obA;
			bytes = null;
			obA = null;
		}
		// The streamer fills the new instance from the stream, after which checkAllowed tests it
		// against the prototypes and the read resolver may substitute the returned object.
		streamer.read(this,ret);
		checkAllowed(ret,prototypes,"a 'classp'");		

		return notifyReadResolver(ret);
	}

	/**
	 * Get a serialized Java-Object, parsed as a length chunk followed by that many byte-value chunks
	 */
	protected byte[] getByteArray() {
		// Expects a count chunk, then that many decimal byte chunks, then </java>. Example: "3 1 2
		// 255 </java>" gives {1, 2, -1}, since the cast keeps the low 8 bits. Bad text skips past
		// </java> and returns null.
		int l;
		String tmp = getChunk();
		try {
			l = Integer.parseInt(tmp);
		} catch (NumberFormatException e) {
			reportError(lineBuffer,lineNumber,linePos,"Invalid length ("+tmp+") at start of Java serialized object");
			skipTo("/"+JAVA_OBJ_ELEMENT);
			getElement();
			return null;
		}
		byte[] ret = new byte[l];
		int i;
		for (i=0;i<l;i++) {
			tmp = getChunk();
			try 
			{	int bv;
				bv = Integer.parseInt(tmp);
				ret[i] = (byte) bv;
			} catch (NumberFormatException e)
			{	reportError(lineBuffer,lineNumber,linePos,"Illegal text ("+tmp+") in Java serialized object");
				skipTo("/"+JAVA_OBJ_ELEMENT);
				getElement();
				return null;
			}
		}
		InputToken end = getElement();      // Discard the end-marker
		if (end.type!=11 || (!end.text.equals(JAVA_OBJ_ELEMENT)))
			reportError(lineBuffer,lineNumber,linePos,"expected end of Java serialized object </"+JAVA_OBJ_ELEMENT+">");	
		return ret;
	}

	/**
	 * Extract an <list> aggregate from the input stream
	 */
	public Aggregate getAggregate(Aggregate ret, StreamerSupport prototypes[]) {
		// Appends each <object> to ret in order, checking it against the prototypes, and stops at
		// the first element that is not one. "<list></list>" leaves ret unchanged.
		InputToken start = getElement();
		if (!start.text.equals(LIST_ELEMENT) || start.type==11) {
			reportError(lineBuffer,lineNumber,linePos,"expected the start of an aggregate <"+LIST_ELEMENT+">");
			return ret;
		}

		skipSpace();
		while (lookingAt("<"+OBJ_ELEMENT,linePos,">",false)) {
			Base el = getObject(null);
			checkAllowed(el,prototypes,"an aggregate");
			skipSpace();
			ret.addLast(el);
		}
		if (!lookingAt("</"+LIST_ELEMENT,linePos,">",false)) {
			reportError(lineBuffer,lineNumber,linePos,"expected an object or the end of the list </"+LIST_ELEMENT+">");
		}
		// The next element is consumed as the list end even when the error above was reported.
		getElement();
		return ret;
	}

	public void processPrelude() {
		InputToken elm;

		// An optional "<?xml ...?>" declaration is skipped, possibly across lines, ending at '?'
		// directly followed by '>' on the same line. The first element after it must be <jacob>.
		ensureChar();
		if (lookingAt("<?xml",linePos,"?",true)) {
			// Steps back so the scan below also examines the character after "<?xml".
			--linePos;
			while(endToken == null) {
				try {
					char ch;
					if ((ch = nextChar()) == '?') {
						if ((ch = nextCharOnLine()) == '>') {
							nextChar();
							break;
						}
					}
				} catch (EndOfLineException e) {}
			}
		}
		elm = getElement();
		if (!elm.text.equals("jacob"))
			reportError(lineBuffer,lineNumber,linePos,"XML stream must begin with <jacob> not: <"+elm.text+">");
	}

	public XMLInStream(InputStream itsStream,TypeDict dict) {
		super(dict);

		buffer = null;
		// InputStreamReader without a charset decodes with the platform default.
		reader = new BufferedReader(new InputStreamReader(itsStream));
		processPrelude();
	}

	public XMLInStream(BufferedReader br,TypeDict dict) {
		super(dict);

		buffer = null;
		reader = br;
		processPrelude();
	}

	public XMLInStream(MemoryBuffer buff,TypeDict dict) {
		super(dict);

		buffer = buff;
		// Reads only the unread bytes of the buffer, from position up to count.
		reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(buffer.data,buffer.position,buffer.count - buffer.position)));
		processPrelude();
	}

}
