package aos.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Helpers for file names and small text files. */
public class FileUtils {

    /**
     * Turns a file name as stored in object files ('/' separated) into one for this platform.
     */
    public static String internalFilename(String name) {
	if (name == null) return null;
	return name.replace('/', File.separatorChar);
    }

    /**
     * Turns a file name of this platform into the form stored in object files ('/' separated).
     */
    public static String externalFilename(String name) {
	if (name == null) return null;
	return name.replace(File.separatorChar, '/');
    }

    /**
     * Returns true if the file <code>name</code> was modified after the file <code>other</code>,
     * or if only the first of them exists.
     */
    public static boolean isNewer(String name, String other) {
	return new File(name).lastModified() > new File(other).lastModified();
    }

    /** Reads a whole text file, in the platform's default encoding. */
    public static String readTextFileAsString(File file) throws IOException {
	return new String(Files.readAllBytes(file.toPath()));
    }

    /** Returns true if <code>marker</code> occurs within the first <code>lines</code> lines of text. */
    public static boolean containsText(String text, String marker, int lines) {
	String[] parts = text.split("\n", lines + 1);
	for (int i = 0; i < parts.length && i < lines; i++) {
	    if (parts[i].indexOf(marker) >= 0) return true;
	}
	return false;
    }
}
