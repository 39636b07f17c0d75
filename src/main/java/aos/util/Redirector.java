/*
 * Reads the system properties debug.setOutput, debug.setError and debug.setInput and points
 * System.out, System.err and System.in at the files they name. The reset variant also accepts
 * "console" or an empty value to put back the streams saved when the class was initialized. A
 * stream whose file cannot be opened stays as it was, and the failure is reported on the current
 * error stream.
 */
package aos.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

/**
 * This class allows output, error and input streams to be redirected
 * through system properties.
 */ 
public class Redirector {
    /**
     * These are captured when the class is initialized, so a reset restores whatever streams were
     * installed at that moment.
     */
    public static PrintStream origOutput = System.out;
    public static PrintStream origError = System.err;
    public static InputStream origInput = System.in;

    public static String CONSOLE_RESET = "console";

    public static void doRedirection() {
	String tmp = Properties.getStringProperty("debug.setOutput", null);
	if (tmp != null) {
	    try {
		FileOutputStream fo = new FileOutputStream(tmp);
		// Autoflush is on so each println reaches the file at once. The FileOutputStream truncates
		// an existing file.
		PrintStream out = new PrintStream(fo, true);
		System.setOut(out);
	    } catch (Exception e) {
		System.err.println("Unable to redirect output");
		e.printStackTrace();
	    }
	}

	// Error is switched after output, so an output failure is reported on the old error stream,
	// while an input failure is reported on the new one.
	tmp = Properties.getStringProperty("debug.setError", null);
	if (tmp != null) {
	    try {
		FileOutputStream fe = new FileOutputStream(tmp);
		PrintStream err = new PrintStream(fe, true);
		System.setErr(err);
	    } catch (Exception e) {
		System.err.println("Unable to redirect error");
		e.printStackTrace();
	    }
	}

	tmp = Properties.getStringProperty("debug.setInput", null);
	if (tmp != null) {
	    try {
		FileInputStream fi = new FileInputStream(tmp);
		System.setIn(fi);
	    } catch (Exception e) {
		System.err.println("Unable to redirect input");
		e.printStackTrace();
	    }
	}
    }

    public static void doRedirectionWithReset() {
	String tmp = Properties.getStringProperty("debug.setOutput", null);
	if (tmp != null) {
	    try {
		// For example, -Ddebug.setOutput=console restores the saved output stream instead of
		// creating a file named "console".
		if (tmp.equals(CONSOLE_RESET) || tmp.equals("")) {
		    System.setOut(origOutput);
		} else {
		    FileOutputStream fo = new FileOutputStream(tmp);
		    PrintStream out = new PrintStream(fo, true);
		    System.setOut(out);
		}
	    } catch (Exception e) {
		System.err.println("Unable to redirect output");
		e.printStackTrace();
	    }
	}

	tmp = Properties.getStringProperty("debug.setError", null);
	if (tmp != null) {
	    try {
		if (tmp.equals(CONSOLE_RESET) || tmp.equals("")) {
		    System.setErr(origError);
		} else {
		    FileOutputStream fe = new FileOutputStream(tmp);
		    PrintStream err = new PrintStream(fe, true);
		    System.setErr(err);
		}
	    } catch (Exception e) {
		System.err.println("Unable to redirect error");
		e.printStackTrace();
	    }
	}

	tmp = Properties.getStringProperty("debug.setInput", null);
	if (tmp != null) {
	    try {
		if (tmp.equals(CONSOLE_RESET) || tmp.equals("")) {
		    System.setIn(origInput);
		} else {
		    FileInputStream fi = new FileInputStream(tmp);
		    System.setIn(fi);
		}
	    } catch (Exception e) {
		System.err.println("Unable to redirect input");
		e.printStackTrace();
	    }
	}
    }
}
