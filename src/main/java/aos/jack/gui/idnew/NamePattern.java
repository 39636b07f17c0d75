package aos.jack.gui.idnew;

import java.util.Vector;

/**
 * Used to acquire and track display tuning information.
 * <p>
 * A name pattern is a string in which '*' stands for any sequence of
 * characters and '\' escapes the following character.
 */
public class NamePattern {
    /** Wildcard character. */
    static char wildcard = '*';
    
    /** Escape Character. */
    static char escapeChar = '\\';
    
    /** Subsequence divisions around the wildcards */
    String[] segments;

    /** Additional display info carried with this pattern */
    DisplayInfo info;
    
    /** Construct a new pattern to match a name. */
    public NamePattern(String pattern) {
        segments = patternToSequence(pattern);
    }
    
    /** Construct a new pattern that carries display info; the pattern is taken from a MessageDisplay */
    public NamePattern(DisplayInfo info) {
        // With null or non-MessageDisplay info, segments stays null and matches() always returns
        // false.
        this.info = info;
        if (info==null)
            return;
        if (! (info instanceof MessageDisplay))
            return;
        segments = patternToSequence(((MessageDisplay)info).pattern);
    }

    /** Check a name against the pattern. */
    public boolean matches(String name) {
        if (segments == null || segments.length == 0) return false;
        // Without a wildcard the name must equal the pattern exactly.
        if (segments.length == 1) return name.equals(segments[0]);
        if (! name.startsWith(segments[0])) return false;
        int lastEnd = segments[0].length();
        // Middle segments must appear in order, each after the end of the previous one. For
        // example, "a*b*c" gives segments a, b, c.
        for (int i = 1; i < segments.length-1; i++) {
            int pos = name.indexOf(segments[i], lastEnd);
            if (pos < 0) return false;
            lastEnd = pos + segments[i].length();
        }
        if (name.length() - segments[segments.length-1].length() >= lastEnd
            && name.endsWith(segments[segments.length-1])) return true;
        return false;
    }
        
    /** Recursive check of a name against the segments from the given section on. */
    protected boolean matches(String name, int section) {
        if (! name.startsWith(segments[section])) return false;
        section++;
        if (section == segments.length) return true;
        int pos = name.indexOf(segments[section]);
        if (pos < 0) return false;
        return matches(name.substring(pos), section);
    }

    /** Rebuild the pattern string from the segments. */
    public String toString() {
        if (segments == null) return "";
        return sequenceToPattern(segments);
    }

    /** The display info carried with this pattern. */
    public DisplayInfo getInfo() {
        return info;
    }

	/** Make a pattern into a sequence of strings.  Handle escape characters. */
	protected String[] patternToSequence(String p) {
		String[] answer = null;
		Vector segs = new Vector();
		StringBuffer buf = new StringBuffer();
		// For example, "a*" gives ["a", ""], and the empty last segment matches any ending. "a\*b"
		// gives the single literal segment "a*b".
		for (int i = 0; i < p.length(); i++) {
			char ch = p.charAt(i);
			if (ch == wildcard) {
				segs.addElement(buf.toString());
				buf = new StringBuffer();
				continue;
			}
			else if (ch == escapeChar && i + 1 < p.length()) {
				// The escaped character is appended literally, even if it is the wildcard. An
				// escape character at the end has nothing to escape and stands for itself.
				i++;
				ch = p.charAt(i);
			}
			buf.append(ch);
		}
		segs.addElement(buf.toString());
		answer = new String[segs.size()];
		segs.copyInto(answer);
		return answer;
	}

	/** Make a pattern from a sequence.  Escape the internal wildcards!*/
	protected String sequenceToPattern(String[] s) {
		StringBuffer answer = new StringBuffer();
		for (int i = 0; i < s.length-1; i++) {
			// Wildcards inside a segment are escaped, so the pattern reads back into the same
			// segments.
			answer.append(escapeString(s[i]));
			answer.append(wildcard);
		}
		answer.append(escapeString(s[s.length-1]));
		return answer.toString();
	}

	protected String escapeString(String in) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < in.length(); i++) {
			char ch = in.charAt(i);
			if (ch == wildcard) b.append(escapeChar);
			b.append(ch);
		}
		return b.toString();
	}
}
