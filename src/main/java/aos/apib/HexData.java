package aos.apib;

/**
 * Class which can convert from a sequence of bytes into a hex dump
 * and back, caching both the text and the binary representation.
 *
 */
public class HexData {
public byte[] bytes;
public String text;

/**
 * Flexible constructor which can be built for either text or bytes.
 */
public HexData (byte[] data) {
  bytes = data;
}

/**
 * Flexible constructor which can be built for either text or bytes.
 */
public HexData (String line) {
  text = line;
}

public static final char HEX_DIGITS[] = {'0','1','2','3','4','5','6','7','8','9','A', 'B', 'C', 'D', 'E', 'F'};

/**
 * Create a text string for the data.
 * @return streamable string for the data
 */
public String toString () {
/// 20 bytes per line
  int i;
  // A null byte array yields an empty string, which is then cached.
  if (bytes == null && text == null) {
    text = "";
  }
  if (text != null) {
    return text;
  }
  // Capacity is three characters per byte (two digits plus separator) plus one per 20-byte line.
  StringBuffer str = new StringBuffer(bytes.length * 3 + (bytes.length / 20));
  int byte_val;
  for (i = 0; i < bytes.length; i++) {
    byte_val = (int)(bytes[i]);
    // Masking with 0x0F undoes sign extension of negative bytes; e.g. -1 gives "FF".
    str.append(HEX_DIGITS[(byte_val >> 4) & 0x0F]);
    str.append(HEX_DIGITS[byte_val & 0x0F]);
    // Every 20th byte ends a line with a newline instead of a space.
    if (i % 20 == 19) {
      str.append("\n");
    } else {
      str.append(" ");
    }
  }
  return text = str.toString();
}

/**
 * Extract the binary data from the text 
 * @return the decoded bytes
 */
public byte[] toBytes () {
  int i, j;

  if (text == null || text.length() == 0) {
    if (bytes == null) {
      bytes = new byte[0];
    }
    return bytes;
  }
  int len = text.length();
  char c1, c2;
  int val1 = 0, val2 = 0;
  // A cached byte array is reused without reparsing the text.
  if (bytes != null) { 
    return bytes; 
  }

  // Each byte takes two hex digits plus one separator; e.g. "0A 1B " decodes to 2 bytes.
  bytes = new byte[(text.length()+1)/3];  // three characters per byte
  for (i = 0, j = 0; i < len; i++) {
    // The loop's own i++ skips the separator after each pair. Text whose length is not a multiple
    // of 3 can make charAt run past the end. Only upper-case A-F are decoded correctly.
    c1 = text.charAt(i++);
    c2 = text.charAt(i++);
    // Values use 0--9 and A-F.
    if (c1 >= '0' && c1 <= '9') {
      val1 = c1 - '0';
    } else {
      val1 = c1 - 'A' + 10;
    }
    val1 = val1 << 4;
    if (c2 >= '0' && c2 <= '9') {
      val2 = c2 - '0';
    } else {
      val2 = c2 - 'A' + 10;
    }
    bytes[j++] = (byte)(val1 | val2);
  }
  if (j != bytes.length) {
    // Should not happen for well-formed text
    System.err.println("Error in calculating data length");
    // Any unfilled tail is zeroed.
    for (; j < bytes.length; j++) {
      bytes[j] = 0;
    }
  }
  return bytes;
}
}
