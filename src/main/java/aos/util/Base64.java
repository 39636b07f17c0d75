package aos.util;

/**
 * Base64 encoding of binary data as text, as used for messages and for object data embedded in
 * generated code. It wraps java.util.Base64.
 */
public class Base64 {

    /** Encodes bytes as one line of Base64 text, without line breaks. */
    public static String encodeBytes(byte[] source) {
	return java.util.Base64.getEncoder().encodeToString(source);
    }

    /** Decodes Base64 text; line breaks in the text are skipped. */
    public static byte[] decode(String s) {
	return java.util.Base64.getMimeDecoder().decode(s);
    }
}
