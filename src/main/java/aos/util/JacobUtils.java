package aos.util;

import aos.apib.Base;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.TypeDict;

import java.io.IOException;

/** A simple utility class to provide Java source code translations
 * of Apib objects. */
public class JacobUtils {

    public static final int LINE_LEN = 65;

    public static String encodeInString(Base b) throws IOException {
        return Base64.encodeBytes(OutStream.toGZIP(b));
    }

    public static String encodeInJava(Base b, String classname, String cmt) {
        String result = null;
        String reason = null;
        String fieldname = "__aogj_";
        String indent = "    ";

        try {
            result = encodeInString(b);
        } catch(IOException ex) {
            result = null;
            reason = " (due to I/O errors)";
            ex.printStackTrace();
        }
        StringBuffer str = new StringBuffer(3000);
        if (result != null) {
            str.append("\n// Encoded info for graphics and tracing (do not edit!). " + cmt);
            str.append("\n" + indent + "private final static String " + fieldname + " =\n");
            int chunksize = (result.length() > LINE_LEN) ? LINE_LEN : result.length();
            int offset = 0;
            str.append(indent + indent + "  \"" + result.substring(offset, offset+chunksize) + "\"\n");
            offset += chunksize;
            while (offset < result.length() - LINE_LEN) {
                str.append(indent + indent + "+ \""
                           + result.substring(offset, offset + chunksize) + "\"\n");
                offset += chunksize;
            }
            str.append(indent + indent + "+ \""
                       + result.substring(offset) + "\";\n\n");
        }

        str.append(indent + "public String getGCodeString/*" + cmt + "*/() { return "
                   + fieldname + "; }\n");

        str.append(indent + "public aos.apib.Base getGCode/*" + cmt + "*/(aos.apib.TypeDict t) {\n");
        if (result != null) {
            str.append(indent + indent + "try {\n");
            str.append(indent + indent + indent + "return aos.util.JacobUtils.decodeFromString(" + fieldname + ", t);\n");
            str.append(indent + indent + "} catch (java.io.IOException __ex) {\n");
            str.append(indent + indent + indent + "__ex.printStackTrace();\n");
            str.append(indent + indent + indent + "return null;\n");
            str.append(indent + indent + "}\n");
        } else {
            str.append(indent + indent + "System.err.println(\"No G-Code available for " +
                       classname + reason + "\\n\");\n");
            str.append(indent + indent + "return null;\n");
        }
        str.append(indent + "}\n");
        return str.toString();
    }

    public static Base decodeFromString(String code, TypeDict t)
    throws IOException {
        return InStream.fromGZIP(Base64.decode(code), t);
    }
}
