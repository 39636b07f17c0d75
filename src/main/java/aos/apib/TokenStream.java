package aos.apib;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Hashtable;

/**
 * TokenStream reads a stream of words, numbers, symbols, etc. from a
 * line-oriented reader.
 * @see InputToken
 */
public class TokenStream {

    /**
     * true if we should try to parse +123 as a single token.
     */
    public boolean signed = true;

    /**
     * When set, a place holder like #1# is read as a single token.
     */
    public boolean merge = false;

    /**
     * When set, :foo is read as a single keyword token.
     */
    public boolean hasTokens = false;

    /**
     * the input.
     */
    BufferedReader reader;
    /**
     * current line being tokenized. Lines may be joined when a string
     * spans several lines.
     */
    String line;
    /**
     * line number in the input.
     */
    int lineNumber;
    /**
     * pos index in the line.
     */
    int pos;
    /**
     * start position of the most recent token read.
     */
    int tokenStart;
    /**
     * text contents of the current token.
     */
    String text;
    /**
     * numeric value of the current token.
     */
    int value;
    /**
     * the type of the current token.
     */
    int type;

    /**
     * @see PrefixEntry
     */
    PrefixTable symbols;

    /**
     * maps keywords to their index in the keyword list.
     */
    Hashtable keywords;

    /**
     * A linked list of the tokens read.
     */
    InputToken first;

    /**
     * current token in the linked list
     */
    InputToken current;

    /**
     * If set, a ' starts a symbol rather than a char constant.
     */
    public boolean symbolQuote = false;

    public boolean tracing = false;

    static String charStrings[] = null;

    /**
     * Builds a one-character string for each byte value once, so readEscape can reuse them instead
     * of allocating. The null check sits inside the synchronized method, so concurrent
     * constructors fill the table only once.
     */
    private static synchronized void initCharStrings() {
	byte b[] = new byte[1];
	if (charStrings != null)
	    return;
	charStrings = new String[256];
	for (int i = 0; i < 256; i++) {
	    b[0] = (byte) i;
	    charStrings[i] = new String(b);
	}
    }


    /**
     * create a new tokenizer based on the reader, with the given
     * keywords and symbols.
     */
    public TokenStream(BufferedReader rdr, String keywords[], String sym[]) {
	initCharStrings();
	reader = rdr;
	first = null;
	current = null;
	lineNumber = 0;
	pos = 0;
	this.keywords = new Hashtable();
	for (int i = 0; i < keywords.length; i++)
	    this.keywords.put(keywords[i], new Integer(i));
	symbols = new PrefixTable(sym);
    }

    /**
     * fill the buffer with another line. Skips blank lines and 
     * updates {@link #line} and {@link #lineNumber}.
     */
    boolean fillBuffer() throws IOException {
	// Returns without reading while unread characters remain; pos is reset only when a new line is
	// fetched.
	if (line != null && pos < line.length())
	    return true;

	pos = 0;
	line = reader.readLine();
	lineNumber += 1;
	// Empty lines are skipped but still counted, so lineNumber stays the physical line number. It
	// returns false only at end of input.
	while (line != null) {
	    if (line.length() > 0)
		return true;
	    line = reader.readLine();
	    lineNumber += 1;
	}
	return false;
    }

    /**
     * reads a single, possibly escaped (backslashed), character. Leaves
     * the character in {@link #value}.
     */
    void readEscape() throws IOException {
	int start = pos;
	value = 0;
	text = "";
	char c = line.charAt(pos++);
	type = 4;

	if (c != '\\') {
	    // Characters below 256 reuse the 256-entry table; others get a new string.
	    text = (c < 256) ? charStrings[c] : String.valueOf(c);
	    value = c;
	    return;
	} else if (pos >= line.length()) {
	    type = 0;
	    return;
	}
	switch (line.charAt(pos++)) {
	case 'b':
	    value = '\b';
	    break;
	case 't':
	    value = '\t';
	    break;
	case 'n':
	    value = '\n';
	    break;
	case 'f':
	    value = '\f';
	    break;
	case 'r':
	    value = '\r';
	    break;
	case '"':
	    value = '\"';
	    break;
	case '\'':
	    value = '\'';
	    break;
	case '\\':
	    value = '\\';
	    break;
	case '0':
	case '1':
	case '2':
	case '3':
	case '4':
	case '5':
	case '6':
	case '7': {
	    String octals = "01234567";
	    int digit = 0;
	    int i;
	    // Steps back so the loop rereads the first octal digit. At most three digits are taken,
	    // e.g. \101 gives 65.
	    pos--;
	    for (i = 0; i < 3; i++) {
		c = line.charAt(pos++);
		// The loop stops without adding a digit that ends the line, so a trailing digit is left
		// out of value.
		if (pos >= line.length())
		    break;
		digit = octals.indexOf(c);
		if (digit < 0) {
		    pos--;
		    break;
		}
		value = value * 8 + digit;
	    }
	    break;
	}
	case 'u': {
	    String hexDigits = "0123456789abcdefABCDEF";
	    int digit;
	    int i;
	    for (i = 0; i < 4; i++) {
		c = line.charAt(pos++);
		if (pos >= line.length())
		    break;
		digit = hexDigits.indexOf(c);
		if (digit < 0) {
		    pos--;
		    break;
		}
		// Upper-case hex letters sit six places after the lower-case ones in hexDigits, so 'A'
		// (index 16) maps to 10.
		if (digit > 15)
		    digit = digit - 6;
		value = value * 16 + digit;
	    }
	    break;
	}
	default:
	    // An unknown escape keeps the backslash as the value and steps back so the next character
	    // is read on its own.
	    value = '\\';
	    pos--;
	    break;
	}
	text = line.substring(start, pos);
    }

    /**
     * reads to the end of a string quoted with " or `, 
     * advancing pos to the first character after the terminating
     * quote. The text of the string (minus quote marks) is stored 
     * in {@link #text}.
     */
    void readQuoted() throws IOException {
	int resultType = 3;
	StringBuffer buf = new StringBuffer(4);
	char startChar;
	char c;

	startChar = line.charAt(pos);
	pos++;
	if (startChar == '`') {
	    for (;;) {
		if (pos >= line.length()) {
		    resultType = 8;
		    // An unclosed string joins the next line into line and records a newline. pos skips
		    // the added "\n", and the type changes to 8 to mark a multi-line string.
		    String next = reader.readLine();
		    if (endsUnterminated(next, buf)) return;
		    line = line + "\n" + next;
		    lineNumber += 1;
		    buf.append("\n");
		    pos += 1;
		    continue;
		}
		c = line.charAt(pos++);
		if (c == startChar) {
		    type = resultType;
		    text = buf.toString();
		    return;
		}
		buf.append(c);
	    }
	}
	for (;;) {
	    if (pos >= line.length()) {
		resultType = 8;
		String next = reader.readLine();
		if (endsUnterminated(next, buf)) return;
		line = line + "\n" + next;
		lineNumber += 1;
		buf.append("\n");
		pos += 1;
		continue;
	    }
	    c = line.charAt(pos++);
	    if (c == '\\') {
		if (pos >= line.length()) {
		    // A backslash at the end of the line continues the string onto the next line without
		    // inserting a newline.
		    String next = reader.readLine();
		    if (endsUnterminated(next, buf)) return;
		    line = line + next;
		    lineNumber += 1;
		    continue;
		}
		pos--;
		// readEscape overwrites type, text and value, but type and text are set again when the
		// closing quote is found.
		readEscape();
		if (type == 0) {
		    System.err
			    .println("warning: illegal (backslashed) character in string ignored");
		    continue;
		}
		buf.append((char) value);
		continue;
	    }
	    if (c == startChar) {
		type = resultType;
		text = buf.toString();
		return;
	    }
	    buf.append(c);
	}
    }

    /**
     * True when the input ended (next is null) inside a string; the token is then type 0 with
     * the text read so far.
     */
    private boolean endsUnterminated(String next, StringBuffer buf) {
	if (next != null) return false;
	type = 0;
	text = buf.toString();
	return true;
    }

    /**
     * reads a long string opened with [[, up to a line that equals
     * the terminator string.
     */
    void readLongString(String terminator) throws IOException {
	StringBuffer buf = new StringBuffer(500);
	// The terminator preceded by a backslash; a line equal to this is how the terminator itself
	// can appear in the text.
	String bregex = "\\" + terminator;
	boolean first = true;
	type = 8;

	for (;;) {
	    if (pos >= line.length()) {
		String line2 = reader.readLine();
		// The text ends only at a line exactly equal to the terminator. If the input ends first,
		// the string is unterminated.
		if (endsUnterminated(line2, buf)) return;
		if (line2.equals(terminator)) {
		    buf.append("\n");
		    text = buf.toString();
		    return;
		}

		line = line + "\n" + line2;
		lineNumber += 1;
		// The rest of the opening line is already consumed, so the first content line gets no
		// leading newline.
		if (first) {
		    first = false;
		} else
		    buf.append("\n");
		// a backslashed terminator skips its backslash
		if (line2.length() > 1 && line2.charAt(0) == '\\'
			&& line2.equals(bregex)) {
		    pos += 1;
		}
		// Skips the "\n" joined into line, so copying resumes at the first character of line2.
		pos += 1;
		continue;
	    }
	    buf.append(line.charAt(pos++));
	}
    }

    /**
     * reads from a C-style comment until a close is found.
     */
    void skipBlockComment() throws IOException {
	boolean pastStar = true;
	while (pastStar) {
	    if (pos >= line.length()) {
		if (!fillBuffer())
		    return;
		continue;
	    }
	    if (line.charAt(pos++) != '*')
		continue;
	    if (pos < line.length() && line.charAt(pos) == '/') {
		pos++;
		pastStar = false;
	    }
	}
    }

    /**
     * starting at the current position, scans the next integer or double. 
     */
    void readNumber(int start) {
	if (pos >= line.length()) {
	    // a lone sign or dot at the end of the line
	    pos = start;
	    readSymbol();
	    return;
	}
	for (;;) {
	    if (Character.isDigit(line.charAt(pos))) {
		pos += 1;
		if (pos < line.length())
		    continue;
		text = line.substring(start, pos);
		type = 2;
		return;
	    }

	    // Integer suffixes, hex and fractions are checked only when the token did not start with
	    // '.'; a leading dot goes straight to the exponent check.
	    if (line.charAt(start) != '.') {
		if (pos - 1 > start || Character.isDigit(line.charAt(start))) {
		    if (line.charAt(pos) == 'l' || line.charAt(pos) == 'L') {
			pos += 1;
			text = line.substring(start, pos);
			type = 2;
			return;
		    }
		    // "0x" is recognised only when x follows a leading 0 as the second character, and hex
		    // digits are taken after it.
		    if (line.charAt(pos) == 'x' && (pos == start + 1)
			    && line.charAt(start) == '0') {
			/* hex constant? */
			while (++pos < line.length()
				&& Character.digit(line.charAt(pos), 16) >= 0)
			    ;
			text = line.substring(start, pos);
			type = 2;
			return;
		    }
		}

		if (line.charAt(pos) == '.') {
		    pos += 1;
		    if (pos >= line.length()) {
			text = line.substring(start, pos);
			type = 2;
			return;
		    }
		    for (;;) {
			if (Character.isDigit(line.charAt(pos))) {
			    pos += 1;
			    if (pos >= line.length()) {
				text = line.substring(start, pos);
				type = 2;
				return;
			    }
			} else
			    break;
		    }
		}
	    }
	    // An exponent needs at least one digit before it. A lone sign or dot followed by e is not
	    // a number.
	    if ((pos - 1 != start || Character.isDigit(line.charAt(start)))
		    && (line.charAt(pos) == 'e' || line.charAt(pos) == 'E')) {
		/* exponent */
		pos += 1;
		if (pos >= line.length()) {
		    text = line.substring(start, pos);
		    // A bare "1e" or "1e+" has no exponent digits and gives type 0.
		    type = 0;
		    return;
		}
		if (line.charAt(pos) == '+' || line.charAt(pos) == '-') {
		    pos += 1;
		    if (pos >= line.length()) {
			text = line.substring(start, pos);
			type = 0;
			return;
		    }
		}
		if (!Character.isDigit(line.charAt(pos))) {
		    text = line.substring(start, pos);
		    type = 0;
		    return;
		}
		for (;;) {
		    if (Character.isDigit(line.charAt(pos))) {
			pos += 1;
			if (pos < line.length())
			    continue;
			text = line.substring(start, pos);
			type = 2;
			return;
		    }
		    text = line.substring(start, pos);
			type = 2;
		    return;
		}
	    }
	    // A sign or dot with no digits after it is read again from start as a symbol, e.g. "-" or
	    // "->".
	    if (pos - 1 == start
		    && !Character.isDigit(line.charAt(start))) {
		pos = start;
		readSymbol();
	    }
	    else {
		text = line.substring(start, pos);
		type = 2;
	    }
	    return;
	}
    }


    void readIdentifier() {
	int start = pos;
	char c=line.charAt(pos);
	// a leading : marks a keyword
	pos++;

	while (pos < line.length()
	       && Character.isJavaIdentifierPart(line.charAt(pos))) {
	    pos++;
	}
	// Only reached with ':' as the first character when hasTokens is set. ":foo" becomes keyword
	// type 9, other names type 5, and value holds the keyword index or -1.
	if (pos == (start+1) && (c==':')) {
	    // a lone colon should be read as a symbol
	    pos = start;
	    readSymbol();
	} else {
	    text = line.substring(start, pos);
	    type =  (c==':') ? 9 : 5;
	    Object obj = keywords.get(text);
	    value = -1;
	    if (obj != null)
		value = ((Integer) obj).intValue();
	}

    }

    /**
     * reads a symbol introduced by a single quote, up to the
     * next whitespace.
     */
    void readSymbolQuoted() {
	int start = pos++;
	while (pos < line.length() && !Character.isWhitespace(line.charAt(pos))) {
	    pos++;
	}
	// compensate for the quote
	text = line.substring(start + 1, pos);
	type = 6;
	value = -1;
    }
    
    /**
     * reads a #n# pattern, where n is a single digit.
     * @return true if a match was found and pos advanced.
     */
    boolean tryReadPlaceholder() {
	// Needs three characters from pos, e.g. "#3#" gives type 7 with value 3.
	if (line.length() < pos+3)
	    return false;
	if (line.charAt(pos) != '#')
	    return false;
	if (!Character.isDigit(line.charAt(pos+1)))
	    return false;
	if (line.charAt(pos+2) != '#')
	    return false;
	type = 7;
	text=line.substring(pos,pos+3);
	value = Character.digit(line.charAt(pos+1),10);
	pos += 3;
	return true;
    }
    
    /**
     * reads tokens like ``=='' from the symbol table.
     * If {@link #merge} is set, will try to read a merge
     * token of the form #n#.
     */

    void readSymbol() {
	// Characters beyond the bucket table have no entries.
	char c = line.charAt(pos);
	PrefixEntry entry = (c < symbols.buckets.length) ? symbols.buckets[c] : null;

	if (merge && tryReadPlaceholder())
	    return;

	type = 6;

	// Candidates starting with this character are tried in chain order, and the first whole match
	// wins. The table must list longer symbols before their prefixes, e.g. "==" before "=".
	while (entry != null) {
	    String substring;
	    if (pos + entry.text.length() > line.length()) {
		entry = entry.next;
		continue;
	    }
	    substring = line.substring(pos, pos + entry.text.length());
	    if (entry.text.equals(substring)) {
		/* move the character pointer forward */
		text = entry.text;
		value = entry.id;
		pos += text.length();
		return;
	    } else
		entry = entry.next;
	}

	// No table entry matched, so the single character becomes a type 6 token with value -1.
	text = line.substring(pos, pos + 1);
	pos++;
	value = -1;
    }


    /**
     * advances {@link #pos}, reading the next token of input.
     * @return the next token type.
     * @throws IOException if there is trouble reading input.
     */
    int readToken() throws IOException {
	boolean skippingWhiteSpace = true;

	text = "";
	value = -1;
	while (skippingWhiteSpace) {
	    // Returns 1 at end of input.
	    if (!fillBuffer())
		return 1;
	    if (tracing) {
		if (pos == 0)
		    System.out.println("\n[" + Integer.toString(lineNumber)
				       +"]" + line);
	    }
	    if (Character.isWhitespace(line.charAt(pos))) {
		pos += 1;
		continue;
	    }
	    /* end of whitespace, or comment */
	    if (line.charAt(pos) == '/') {
		// A '/' that ends the line cannot start a comment, and checking here keeps charAt(pos + 1)
		// in range.
		if (pos + 1 == line.length())
		    {
			readSymbol();
			return type;
		    }
		if (line.charAt(pos + 1) == '/') {
		    pos = line.length();
		    continue;
		}
		if (line.charAt(pos + 1) != '*') {
		    readSymbol();
		    return type;
		}
		pos += 2;
		skipBlockComment();
		continue;
	    }
	    skippingWhiteSpace = false;
	}
	/* end of skipping white space */
	tokenStart = pos;
	if (line.charAt(pos) == '\'') {
	    if (symbolQuote) {
		readSymbolQuoted();
	    }
	    else {
		pos++;
		if (pos >= line.length())
		    return 0;
		readEscape();
		// A character constant must close with a quote right after one character or escape;
		// otherwise type 0 is returned.
		if (pos >= line.length() || line.charAt(pos++) != '\'') {
		    return 0;
		}
	    }
	} else if (line.charAt(pos) == '"' || line.charAt(pos) == '`') {
	    readQuoted();
	} else if (line.charAt(pos) == '[' && pos + 1 < line.length()
		   && line.charAt(pos + 1) == '[') {
	    // Text after "[[" on the opening line names the terminator, e.g. "[[END" ends at a line
	    // "END]]". The rest of that line is not part of the string.
	    String streamer = line.substring(pos + 2) + "]]";
	    /*
	     * skip to the end of the line so that the terminator is
	     * looked for starting with the next line.
	     */
	    pos = line.length();
	    readLongString(streamer);
	} else if (Character.isDigit(line.charAt(pos))) {
	    readNumber(pos);
	} else if (line.charAt(pos) == '.'
		   || (signed && (line.charAt(pos) == '-' || line.charAt(pos) == '+'))) {
	    /* might be - or +, so the advance */
	    readNumber(pos++);
	} else if (Character.isJavaIdentifierStart(line.charAt(pos))
		|| (hasTokens && line.charAt(pos) == ':')) {
	    readIdentifier();
	} else {
	    readSymbol();
	}
	return type;
    }

    /**
     * Advances the current pointer to the next token, reading it as needed.
     * @throws IOException if there is trouble reading input.
     * @return an InputToken representing the current token in the linked list.
     */
    public InputToken getNext() throws IOException {
	if (current == null) {
	    if (first == null) {
		// InputToken's constructor reads a token from this stream, so tokens are read lazily as
		// the list is walked.
		first = new InputToken(this);
	    }
	    current = first;
	} else {
	    if (current.next == null) {
		// Tokens already in the list are reused, which lets the list be read again after restore.
		current.next = new InputToken(this);
	    }
	    current = current.next;
	}
	return current;
    }

    /**
     * Returns the current token, reading the first token if there is none yet.
     * @return the current InputToken, or null if reading failed.
     */
    public final InputToken mark() {
	if (current == null) {
	    if (first == null) {
		try {
		    first = new InputToken(this);
		} catch (IOException e) {
		    System.out
			    .println("%% IOException in TokenStream.mark()");
		    return null;
		}
	    }
	    current = first;
	}
	return current;
    }

    /**
     * Makes the given token the head of the list, and current is cleared so the next getNext
     * returns it again.
     */
    public void restore(InputToken pos) {
	first = pos;
	current = null;
    }

    public void commit() {
    }

}
