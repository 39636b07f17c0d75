package aos.apib;

import java.io.IOException;
import java.util.Hashtable;

//----------------------------------------------------------------------------
public class InputToken {

    public InputToken next = null;

    public int type;
    public String line;
    public int lineCount;
    public int linePos;
    public String text;
    public double value = 0.0;
    public int index = -1;
    public Hashtable attrs;

    /**
     * type must be one of the constants 0 to 12, because it indexes typeName directly.
     */
    public String toString(){
        String typ = typeName[type];
        return "{"
              + Integer.toString(lineCount) + ","
              + Integer.toString(linePos) + ": "
              + typ + " "
              + text + " ("
              + Integer.toString(index) 
              + ") }";             
    }


	//--------- 
    public static final int ILLEGAL        = 0;
    public static final int EOF            = 1;
    public static final int NUMBER         = 2;
    public static final int STRING         = 3;
    public static final int CHARACTER      = 4;
    public static final int LITERAL        = 5;
    public static final int SYMBOL         = 6;

    public static final int MERGE          = 7;
    public static final int MLSTRING       = 8;
    public static final int TOKEN          = 9;
    public static final int XML_START_ELEM = 10;
    public static final int XML_END_ELEM   = 11;
    public static final int XML_EMPTY_ELEM = 12;

	public static final String[] typeName = {
        "ILLEGAL",
        "EOF",
        "NUMBER",
        "STRING",
        "CHARACTER",
        "LITERAL",
        "SYMBOL",
        "MERGE",
        "MLSTRING",
        "TOKEN",
        "XML_ELEMENT",
        "XML_END_ELEMENT",
        "XML_EMPTY_ELEMENT",
    };

	//---- InputToken 
    //  build a token from the current state of a TokenStream
    public InputToken(TokenStream ts) throws IOException
    {
        super();
        type        = ts.readToken();
        line        = ts.line;
        lineCount   = ts.lineNumber;
        linePos     = ts.tokenStart;
        text        = ts.text;
        index       = ts.value;
    }

    /**
     * An empty EOF token with no location, usable when there is no TokenStream.
     */
    public InputToken() {
        type        = EOF;
        line        = "";
        lineCount   = 0;
        linePos     = 0;
        text        = "";
        index       = -1;
    }

    /* return true if this token comes after the tok parameter, that is
       it is on a later line, or on the same line to the right of tok.

       tok may be null when token is the first one in a stream
       so this token is always after a null token
    */
    public boolean isAfter(InputToken tok) {
        if ( tok == null)
            return true;
        if ( tok.lineCount < lineCount)
            return true;
        if ( tok.lineCount > lineCount)
            return false;
        if ( tok.linePos < linePos)
            return true;
        return false;

    }

    /**
     * Print token location to stdout.
     */
    public void printToken() {
 
        // The caret is shifted by the width of the line number plus two, to match the "N: "
        // prefix. Whitespace characters are copied so that tabs keep their alignment. linePos must
        // not exceed line.length().
        if (line == null) return;
        String lns = Integer.toString(lineCount);
        System.out.println(lns + ": " + line);
        for ( int i=0; i< lns.length(); ++i)
            System.out.print(" ");
        System.out.print("  ");
        for ( int i=0; i<linePos; ++i)
            if (!Character.isWhitespace(line.charAt(i)))
                System.out.print(" ");
			else System.out.print(line.charAt(i));
        System.out.println("^");
    }

}
