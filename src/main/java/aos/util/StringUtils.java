package aos.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Utility class to manipulate Strings.
 */
public class StringUtils {
    public static final char COPYRIGHT_SYMBOL = (char) 169;
    public static final char REGISTERED_SYMBOL = (char) 174;
    public static final char TRADEMARK_SYMBOL = (char) 8482;

    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    public static final String UNIX_LINE_SEPARATOR = "\n";

    /**
     * Converts a string to use the line separator provided.
     */
    public static String convertToLineSeparator(String str_, String separator_) {
        String buffer = new String();
        BufferedReader br = new BufferedReader(new StringReader(str_));
        String line;

        try {
            while ((line = br.readLine()) != null) {
                buffer += line + separator_;
            }
        } catch (Exception e) {
            System.err.println("Exception reading string.");
        }
        return buffer;
    }

    /**
     * Converts a string to use a Unix line separator.
     */
    public static String convertCurrentToUnixLineSeparator(String str_) {
        return convertToLineSeparator(str_, UNIX_LINE_SEPARATOR);
    }

    /**
     * Converts a string to use the current system line separator.
     */
    public static String convertUnixToCurrentLineSeparator(String str_) {
        return convertToLineSeparator(str_, LINE_SEPARATOR);
    }

    /**
     * Appends the text between pos_ and the next match of from_, then to_, and returns the index
     * just past the match. Returns -1 when no match remains, leaving buf_ untouched so the caller
     * can append the tail itself.
     */
    private static int replaceNext(String from_, String to_, String src_,
                                   int pos_, StringBuffer buf_) {
        int idx;

        if ((idx = src_.indexOf(from_, pos_)) >= 0) {
            if (idx > pos_)
                buf_.append(src_.substring(pos_, idx));
            buf_.append(to_);
            return idx + from_.length();
        }

        return -1;
    }

    /**
     * Like replaceNext, but a match counts only when the characters on both sides of it are not
     * Java identifier characters. For "foo fooX foo" with from_ "foo", the match at 4 is skipped
     * because 'X' follows it.
     */
    private static int replaceNextWord(String from_, String to_, String src_,
                                       int pos_, StringBuffer buf_) {
        int idx;
        // rpos keeps the start of the pending text, since pos_ moves past rejected matches and
        // that text must still be copied.
        int rpos = pos_;
        int len = from_.length();

        while ((idx = src_.indexOf(from_, pos_)) >= 0) {
            if (((idx == 0) ||
                    (!Character.isJavaIdentifierPart(src_.charAt(idx - 1)))) &&
                    ((idx + len >= src_.length()) ||
                    (!Character.isJavaIdentifierPart(src_.charAt(idx + len)))))
                break;

            // Searching resumes after the rejected match, so matches never overlap: "foofoo" is
            // tested at 0 and 3 only.
            pos_ = idx + len;
        }
        if (idx >= 0) {
            if (idx > rpos)
                buf_.append(src_.substring(rpos, idx));
            buf_.append(to_);
            return idx + len;
        }

        return -1;
    }

    /**
     * Replace occurrences of from_ string in src_ with to_ string
     *
     * @param from_ The 'from' string
     * @param to_   The 'to'string
     * @param src_  The source string
     * @param max_  The maximum number of replacements allowed
     * @return The transformed string
     */
    public static String replace(String from_, String to_, String src_, int max_) {
        StringBuffer ret;
        int pos = 0;
        int npos;
        int count = 0;

        ret = new StringBuffer(src_.length());

        // A max_ of zero or below never equals count after counting starts, so it places no limit.
        // For example, -1 replaces every match.
        while (count != max_ && ((npos = replaceNext(from_, to_, src_,
                pos, ret)) >= 0)) {
            pos = npos;
            count++;
        }

        // pos is never negative here, because only non-negative results are stored in it. The tail
        // after the last replacement is always appended.
        if (pos >= 0)
            ret.append(src_.substring(pos));
        return ret.toString();
    }

    /**
     * Replace all occurrences of from_ string in src_ with to_ string
     *
     * @param from_ The 'from' string
     * @param to_   The 'to'string
     * @param src_  The source string
     * @return The transformed string
     */
    public static String replace(String from_, String to_, String src_) {
        StringBuffer ret;
        int pos = 0;
        int npos;

        ret = new StringBuffer(src_.length());

        // An empty from_ is found again at the same index every time, so this loop never ends for
        // "".
        while ((npos = replaceNext(from_, to_, src_, pos, ret)) >= 0) {
            pos = npos;
        }

        if (pos >= 0)
            ret.append(src_.substring(pos));
        return ret.toString();
    }

    /**
     * Replace occurrences of from_ word in src_ with to_ word
     *
     * @param from_ The 'from' string
     * @param to_   The 'to'string
     * @param src_  The source string
     * @param max_  The maximum number of replacements allowed
     * @return The transformed string
     */
    public static String replaceWords(String from_, String to_,
                                      String src_, int max_) {
        StringBuffer ret;
        int pos = 0;
        int npos;
        int count = 0;

        ret = new StringBuffer(src_.length());

        // As in replace, a max_ of zero or below gives no limit.
        while (count != max_ && ((npos = replaceNextWord(from_, to_, src_,
                pos, ret)) >= 0)) {
            pos = npos;
            count++;
        }

        if (pos >= 0)
            ret.append(src_.substring(pos));
        return ret.toString();
    }

    /**
     * Replace all occurrences of from_ word in src_ with to_ word
     *
     * @param from_ The 'from' string
     * @param to_   The 'to'string
     * @param src_  The source string
     * @return The transformed string
     */
    public static String replaceWords(String from_, String to_, String src_) {
        StringBuffer ret;
        int pos = 0;
        int npos;

        ret = new StringBuffer(src_.length());

        while ((npos = replaceNextWord(from_, to_, src_, pos, ret)) >= 0) {
            pos = npos;
        }

        if (pos >= 0)
            ret.append(src_.substring(pos));
        return ret.toString();
    }

    /**
     * Parses an argument string into an ARGV type array of strings.
     */
    public static String[] parseARGV(String argv_) {
        Vector ret = new Vector();
        int i = 0;
        int len = argv_.length();
        StringBuffer buf;

        while (true) {
            while ((i < len) && Character.isSpaceChar(argv_.charAt(i))) {
                i++;
            }
            // Trailing spaces end the scan here, so they never produce an empty argument.
            if (i == len)
                break;

            buf = new StringBuffer("");
            while ((i < len) && !Character.isSpaceChar(argv_.charAt(i))) {
                // The i + 1 < len test keeps a trailing backslash from reading past the end. Such
                // a backslash is kept as a plain character.
                if ((i + 1 < len) && (argv_.charAt(i) == '\\') &&
                        (argv_.charAt(i + 1) == '"')) {
                    buf.append('"');
                    i += 2;
                } else if (argv_.charAt(i) == '"') {
                    i++;
                    while ((i < len) && (argv_.charAt(i) != '"')) {
                        if ((i + 1 < len) && (argv_.charAt(i) == '\\') &&
                                (argv_.charAt(i + 1) == '"')) {
                            buf.append('"');
                            i += 2;
                        } else {
                            buf.append(argv_.charAt(i));
                            i++;
                        }
                    }
                    // This skips the closing quote only if one was found.
                    if (i < len)
                        i++;
                } else {
                    buf.append(argv_.charAt(i));
                    i++;
                }
            }
            ret.addElement(buf.toString());
            if (i >= len)
                break;
        }

        String[] ary = new String[ret.size()];
        for (i = 0; i < ary.length; i++) {
            ary[i] = (String) (ret.elementAt(i));
        }

        return ary;
    }

    /**
     * Takes a string and splits it into an array of strings.  Takes a set of
     * characters to be used as the delimiters to split the string.  Handled
     * so that, for example, if you split the string "this:" with the delimiter
     * set to ":", then an array element of the string "this" will be
     * returned.  So, for example, a call to this:
     * <code>splitString("user 1 2 3\n", "\n\t ")</code> will return an array with
     * the strings <code>{"user", "1", "2", "3"}</code>.
     *
     * @param text       contains the string to be split
     * @param delimiters contains the chars to be used as delimiters
     * @return the array of split strings
     */
    public static String[] splitString(String text, String delimiters) {
        // Consecutive delimiters are merged by StringTokenizer, so no empty strings are returned.
        // Counting first sizes the array exactly.
        StringTokenizer tokenizer = new StringTokenizer(text, delimiters);
        String[] returnVal = new String[tokenizer.countTokens()];

        int index = 0;
        while (tokenizer.hasMoreTokens()) {
            returnVal[index] = tokenizer.nextToken();
            index++;
        }
        return returnVal;
    }

    /**
     * Takes a pathname string and returns the part after the last
     * file separator.
     */
    public static String getBaseName(String name) {
        // The index in the reversed string counts characters from the end. For "a/b/c" the
        // reversed index of '/' is 1, so 5 - 1 = 4 and the result is "c". With no separator,
        // indexOf gives -1, the value becomes length + 1, the test fails, and the name is returned
        // unchanged.
        String reverseString = new StringBuffer(name).reverse().toString();
        int lastSepChar = reverseString.indexOf(File.separatorChar);
        lastSepChar = name.length() - lastSepChar;
        if (lastSepChar < name.length())
            name = name.substring(lastSepChar);
        return name;
    }

    /**
     * Returns a new version of the string provided but with all the letters
     * capitalized.
     */
    public static String toUpperCase(String str_) {
        // Maps each char one at a time, so the length always stays the same. This differs from
        // String.toUpperCase for characters whose case mapping expands, such as the German sharp
        // s.
        StringBuffer ret = new StringBuffer(str_);
        for (int i = 0; i < str_.length(); i++)
            ret.setCharAt(i, Character.toUpperCase(str_.charAt(i)));
        return ret.toString();
    }

    /**
     * Returns a new version of the string provided but with all the letters
     * lower-cased.
     */
    public static String toLowerCase(String str_) {
        StringBuffer ret = new StringBuffer(str_);
        for (int i = 0; i < str_.length(); i++)
            ret.setCharAt(i, Character.toLowerCase(str_.charAt(i)));
        return ret.toString();
    }

    /**
     * Returns true if the string starts with the prefix given.
     */
    public static boolean startsWithIgnoreCase(String arg_, String prefix_) {
        // The length check comes first so that regionMatches is never asked to compare past the
        // end of arg_.
        if (arg_.length() < prefix_.length())
            return false;
        return arg_.regionMatches(true, 0, prefix_, 0, prefix_.length());
    }

    /**
     * Returns true if the string ends with the suffix given.
     */
    public static boolean endsWithIgnoreCase(String arg_, String suffix_) {
        if (arg_.length() < suffix_.length())
            return false;
        return arg_.regionMatches(true, (arg_.length() - suffix_.length()),
                suffix_, 0, suffix_.length());
    }

    /**
     * Escapes double quotes and backslashes with a backslash.
     */
    public static String quoteJavaString(String orig) {
        return prefixChars(orig, "\"\\", "\\");
    }

    /**
     * Adds escapes ("\") before any of the characters found in the
     * set of chars to be escaped.
     */
    public static String quoteChars(String orig, String escapeChars) {
        return prefixChars(orig, escapeChars, "\\");
    }

    /**
     * Adds prefixes before characters.  If the set of chars to have
     * a prefix is null, then prefixes are added to all characters.
     */
    public static String prefixChars(String orig, String chars, String prefix) {
        // The capacity guesses that about half of the characters will get a prefix. StringBuffer
        // grows if more do.
        StringBuffer ret = new StringBuffer(orig.length() * 3 / 2);
        for (int i = 0; i < orig.length(); i++) {
            // A null chars prefixes every character, while an empty chars prefixes none.
            if ((chars == null) || (chars.indexOf(orig.charAt(i)) >= 0))
                ret.append(prefix);
            ret.append(orig.charAt(i));
        }
        return ret.toString();
    }

    /**
     * Capitalizes just the first character of a string.
     */
    public static String toUpperCaseFirst(String s_) {
        if ((s_ == null) || (s_.length() == 0))
            return s_;

        StringBuffer sb = new StringBuffer(s_);
        sb.setCharAt(0, Character.toUpperCase(s_.charAt(0)));
        return sb.toString();
    }

    /**
     * Makes the first character of a string lower case.
     */
    public static String toLowerCaseFirst(String s_) {
        if ((s_ == null) || (s_.length() == 0))
            return s_;

        StringBuffer sb = new StringBuffer(s_);
        sb.setCharAt(0, Character.toLowerCase(s_.charAt(0)));
        return sb.toString();
    }


    /**
     * Strip Java comment characters from a String.
     */
    public static String stripJavaCommentChars(String str_) {
        return stripJavaCommentChars(str_, true);
    }


    /**
     * Strip Java comment characters.
     *
     * Removes the opening and closing characters and the leading stars
     * of multi-line comments, and the leading slashes of single-line
     * comments.  Assumes there are no comments mixed in like
     * <code>a bc * foo fd</code>.
     *
     * @param str_           the string
     * @param trimbeginning_ whether to trim the beginning of the line
     */
    public static String stripJavaCommentChars(String str_, boolean trimbeginning_) {
        if ((str_ == null) || (str_.length() == 0))
            return "";

        // Blank lines vanish because the "\r\n" delimiters are merged, and this also means "\r\n"
        // counts as one break.
        StringTokenizer st = new StringTokenizer(str_, "\r\n");
        boolean inComment = false;
        StringBuffer ret = new StringBuffer();
        String line;

        while (st.hasMoreElements()) {
            line = st.nextToken();
            if (trimbeginning_)
                line = line.trim();

            // Start of a multi-line comment.
            if (line.trim().startsWith("/*")) {
                inComment = true;
                line = line.trim().substring(2);
            }

            if (inComment) {
                // "ends" is the place where the last * starts
                // before a comment ender
                line = line.trim();
                int starts = 0;
                int ends = line.length();

                if (line.endsWith("*/")) {
                    ends -= 2;
                    inComment = false;
                    while ((ends > starts) && (line.charAt(ends - 1) == '*'))
                        ends--;
                }

                while ((starts < ends) && (line.charAt(starts) == '*'))
                    starts++;

                // This always holds, because ends never goes below starts. An empty body still
                // gives an empty line.
                if (ends >= starts)
                    ret.append(line.substring(starts, ends).trim());
                ret.append("\n");

                // not in a multi-comment.
            } else {
                int n;
                // A "//" in the last two characters, with nothing after it, appends only the
                // newline.
                int max = (line.length() - 2);
                if ((n = line.indexOf("//")) >= 0) {
                    if (n < max)
                        ret.append(line.substring(n + 2).trim());
                    ret.append("\n");
                } else {
                    ret.append(line);
                    // When trimming is on, plain text lines are run together with no separator.
                    if (!trimbeginning_)
                        ret.append("\n");
                }
            }
        }
        // The final trim removes the blank lines produced by comment-only input and the trailing
        // newline.
        return ret.toString().trim();
    }

    /**
     * Removes the line comments and block comments from a string
     * containing Java code.  Text outside the comments is kept as it is,
     * and the result is trimmed.  If a block comment is not closed, its
     * opening characters are appended to the result.
     */
    public static String stripJavaComments(String str_) {
        if ((str_ == null) || (str_.length() == 0))
            return "";

        int i = 0;
        int len = str_.length();
        StringBuffer clean = new StringBuffer();
        StringBuffer multiLineComment = new StringBuffer();

        while (i < len) {
            // This alternates between two states: copying code until a block opener, then skipping
            // until the closer. An empty multiLineComment means the scan is outside a block
            // comment. Comment markers inside string literals are treated as comments too.
            while ((i < len) && (multiLineComment.length() == 0)) {
                // Single line comment.
                if ((i < (len - 1)) && (str_.charAt(i) == '/') &&
                        (str_.charAt(i + 1) == '/')) {
                    i += 2;
                    while ((i < len) && ("\r\n".indexOf(str_.charAt(i))) < 0) {
                        i++;
                    }
                    // Extend to rest of line endings.
                    while ((i < len) && ("\r\n".indexOf(str_.charAt(i))) >= 0) {
                        i++;
                    }

                    // Multiline comment.
                } else if ((i < (len - 1)) && (str_.charAt(i) == '/') &&
                        (str_.charAt(i + 1) == '*')) {
                    i += 2;
                    multiLineComment.append("/*");
                    break;
                } else {
                    clean.append(str_.charAt(i));
                    i++;
                }
            }
            while ((i < len) && (multiLineComment.length() > 0)) {
                if ((i < (len - 1)) && (str_.charAt(i) == '*') &&
                        (str_.charAt(i + 1) == '/')) {
                    i += 2;
                    multiLineComment.setLength(0);
                    break;
                }
                i++;
            }
        }
        return new StringBuffer(clean.toString().trim()).
                append(multiLineComment.toString()).toString();
    }

    /**
     * Tells whether a string is made up entirely of java identifier characters.
     */
    public static boolean isJavaIdentifier(String str_) {
        if ((str_ == null) || (str_.length() == 0))
            return false;

        if (!Character.isJavaIdentifierStart(str_.charAt(0)))
            return false;

        for (int i = 1; i < str_.length(); i++)
            if (!Character.isJavaIdentifierPart(str_.charAt(i)))
                return false;

        return true;
    }

    /**
     * Tells whether two strings are the same.  Returns true if both are
     * null or if they are equal.
     */
    public static boolean sameString(String arg1_, String arg2_) {
        if (arg1_ == arg2_)
            return true;

        if ((arg1_ == null) || (arg2_ == null))
            return false;

        return arg1_.equals(arg2_);
    }

    /**
     * Sorts the strings into increasing order.
     *
     * @param list The array of items to be sorted (in place).
     */
    public static void heapSort(String[] list) {
        int i;

        // Builds a max-heap from the middle down. Starting at length / 2 instead of length / 2 - 1
        // just sifts one leaf, which does nothing. Null elements throw NullPointerException in
        // compareTo.
        for (i = list.length / 2; i >= 0; i--) {
            siftDown(list, i, list.length);
        }

        // Each pass moves the current maximum to the end and shrinks the heap by one, which leaves
        // ascending order. The sort is not stable, which does not matter for equal strings.
        for (i = list.length - 1; i > 0; i--) {
            swap(list, 0, i);
            siftDown(list, 0, i);
        }
    }

    /**
     * Returns the index of the left child of node i (assuming
     * zero-based indexing).
     */
    private static int leftChild(int i) {
        return 2 * i + 1;
    }

    /**
     * Moves the element at index i down the heap until neither of its
     * children is larger.  Only the first n elements of the array are
     * treated as part of the heap.
     */
    private static void siftDown(String[] list, int i, int n) {
        // This guard is needed because heapSort calls siftDown(list, 0, 0) on an empty array, and
        // list[0] would throw.
        if (list.length == 0)
            return;
        int child;
        String tmp = list[i];
        while (leftChild(i) < n) {
            child = leftChild(i);

            // child != n - 1 makes sure a right sibling exists inside the heap before it is
            // compared.
            if ((child != (n - 1)) &&
                    ((String) (list[child])).compareTo((String) (list[child + 1])) < 0)
                child = child + 1;
            if (tmp.compareTo(list[child]) >= 0)
                break;
            else {
                list[i] = list[child];
                i = child;
            }
        }

        list[i] = tmp;
    }

    /**
     * Swaps the objects at index i and j in the array of objects.
     */
    private static final void swap(Object[] a, int i, int j) {
        Object tmp = a[i];
        a[i] = a[j];
        a[j] = tmp;
    }


    /**
     * Takes a Hashtable of string elements, adds each of the element
     * values into an array and then heapSorts the array.  The hashtable
     * keys are ignored.
     *
     * @param sorted_ the Hashtable whose element values are to be
     *  sorted.
     */
    public static String[] toSortedArray(Hashtable sorted_) {
        // Hashtable elements come out in no set order, so the sort alone fixes the result order. A
        // value that is not a String throws ClassCastException.
        String[] list = new String[sorted_.size()];
        int n = 0;

        for (Enumeration e = sorted_.elements(); e.hasMoreElements();) {
            list[n] = (String) (e.nextElement());
            n++;
        }

        heapSort(list);
        return list;
    }

    /** Returns the first sentence of a string (separated by . ? or !).  If
     * no sentence delimiters are included, the entire string is returned.
     */
    public static String getFirstSentence(String s_) {
        int p1;
        int p2;
        int p3;
        // Math.max is taken first so that p starts as some index that was found. The checks below
        // then lower it to the smallest non-negative one. When none of the three is present, p
        // stays -1 and the whole string is returned.
        int p = Math.max((p1 = s_.indexOf('.')),
                Math.max((p2 = s_.indexOf('?')),
                        (p3 = s_.indexOf('!'))));

        if (((p1 >= 0) && (p1 < p)))
            p = p1;

        if (((p2 >= 0) && (p2 < p)))
            p = p2;

        if (((p3 >= 0) && (p3 < p)))
            p = p3;

        // When the delimiter is the first character, only that character is removed and the rest
        // is returned. Otherwise the result ends with the delimiter included, so "Hi. There" gives
        // "Hi.".
        if (p == 0)
            s_ = s_.substring(1);
        else if (p > 0)
            s_ = s_.substring(0, p + 1);

        return s_;
    }

    /**
     * Makes sure the size of the string does not exceed max_.  If the
     * string exceeds the maximum size, then it will be pruned and end
     * with '...' so that the total length is equal to max_.
     *
     * @param str_ the string
     * @param max_ The maximum size that the string should be.  If the
     * max_ provided is not at least 4, then it is ignored and the
     * string is returned.
     */
    public static String limitTextSize(String str_, int max_) {
        // Three characters are kept for "...", so the result is exactly max_ long. For "abcdefgh"
        // with a max_ of 6, the result is "abc...".
        if ((max_ > 3) && (str_.length() > max_)) {
            str_ = new StringBuffer(str_.substring(0, (max_ - 3))).append("...").toString();
        }
        return str_;
    }


    /**
     * Returns whether any of the characters in the string is a letter.
     */
    public static boolean hasLetters(String str_) {
        for (int i = 0; i < str_.length(); i++)
            if (Character.isLetter(str_.charAt(i)))
                return true;
        return false;
    }


    /**
     * Remove the character char_ from the string str_.
     */
    public static String removeChar(String str_, char char_) {
        // String concatenation builds a new string for each kept character, so the cost grows with
        // the square of the length on long input.
        String noneLeft = "";
        for (int i = 0; i < str_.length(); i++) {
            if (str_.charAt(i) != char_)
                noneLeft += str_.charAt(i);
        }
        return noneLeft;
    }


    /**
     * Simple test of methods.
     *
     */
    public static void main(String[] argv) {
        String str1 = "foo foobar foo fooXfoo yippe!foo";
        String str2 = "XXX fooXX barfoofooXfooAAA";

        System.err.println(str1 + "(foo,w) => " + replaceWords("foo", "BAR", str1));
        System.err.println(str1 + "(foo,0) => " + replace("foo", "BAR", str1));
        System.err.println(str2 + "(foo,2) => " + replace("foo", "BAR", str2, 2));
        System.err.println(str2 + "(foo,ffoo) => " + replace("foo", "ffoo", str2));
        System.err.println(str2 + "(X,XX) => " + replace("X", "XX", str2));

        String str = "foobarbaz";
        System.err.println("prefix f,b in " + str + " with __ => " +
                prefixChars(str, "fb", "__"));
        System.err.println("prefix nothing in " + str + " with * => " +
                prefixChars(str, "", "*"));
        System.err.println("prefix all in " + str + " with \\ => " +
                prefixChars(str, null, "__"));

        System.err.println(stripJavaCommentChars("\n// Hello\n" +
                "/*** Foo bar\n *\n * Booger Ficker ****/\n"));
        System.err.println(stripJavaCommentChars("\n" +
                "/*******/\n"));
        System.err.println(stripJavaCommentChars("\n" +
                "/*X\n" +
                "hello" +
                "*/\n"));
        System.err.println(stripJavaCommentChars("\n" +
                "/*****X****/\n"));
        System.err.println(stripJavaCommentChars("\n" +
                "/*X*/\n"));
        System.err.println(stripJavaCommentChars("\n" +
                "/*/\n"));
        System.err.println(stripJavaCommentChars("\n" +
                "/**/\n"));

        // Heapsort test.
        Hashtable ht = new Hashtable();
        ht.put("aos.jack.jak.event.EventRecipient",
                "aos.jack.jak.event.EventRecipient");
        ht.put("aos.team.Team",
                "aos.team.Team");
        ht.put("aos.jack.jak.event.EventSource",
                "aos.jack.jak.event.EventSource");
        String[] s = toSortedArray(ht);
        for (int i = 0; i < s.length; i++) {
            System.out.println(s[i]);
        }
        System.out.println("-------");
        s = new String[]{
                "aos.jack.jak.event.EventRecipient",
                "aos.jack.jak.event.EventSource",
                "aos.team.Team",
        };
        heapSort(s);
        for (int i = 0; i < s.length; i++) {
            System.out.println(s[i]);
        }
    }
}
