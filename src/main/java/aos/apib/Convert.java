/*
 * Converts JACOB objects from one encoding to another, reading from a file or a "jdbc:" source and
 * writing to a file or a "jdbc:" target. main strips the optional "-convert" and "-v" prefixes and
 * checks the two-letter mode. It then fills a TypeDict through initTypeDict before opening any
 * stream, because every input stream is built with that dictionary. All input objects are
 * collected into one BaseList before any output is written. Lowercase mode letters select the
 * multiple-object calls and uppercase letters the per-object calls.
 */
package aos.apib;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Enumeration;

public class Convert {

  /**
   * Prints the argument summary to standard error and exits with status 1, so control never
   * returns to the caller.
   */
  public static void usage() {
        System.err.println("usage: java aos.apib.Convert [-v] <mode> <infile> <outfile> [typedict]");
        System.err.println("   mode = <inmode><outmode> E.g. Ab, uX, ax, BA"); 
        System.err.println("          a,A = Ascii; x,X = XML; b,B = Binary; u,U = unspecified (input only)");
	System.err.println("          [axbu] uses the read/writeMultipleObjects() interface.");
	System.err.println("          [AXBU] uses the read/writeObject() interface.");
        System.err.println("   typedict = a compiled 'Init__XXX.class' file or any JACOB definition file.");
        System.exit(1);
  }
  
  public static void main(String [] argv) {
    boolean verbose = false;
    TypeDict typedict = new TypeDict();
    int argv_ofs = 0;

    // argv_ofs moves past the optional prefixes, so later indexes are relative to the mode
    // argument.
    if (argv.length > 0 && argv[0].equals("-convert"))
      argv_ofs += 1;
    else System.err.println("warning: this should be run using \"java aos.main.JacobBuild -convert <args...>\"");

    if (argv.length > argv_ofs && argv[argv_ofs].equals("-v")) {
      verbose = true;
      argv_ofs += 1;
    }
    // Three or four arguments must follow the prefixes; with "-convert -v" the offset is 2, so
    // argv must hold 5 or 6 entries.
    if (argv.length < (argv_ofs + 3) || argv.length > (argv_ofs + 4))
      usage();

    int count = 0;
    int len = argv[argv_ofs].length();
    for (int i = 0; i < len; i++)
      if ("AaXxBbUu".indexOf(argv[argv_ofs].charAt(i)) >= 0)
        count += 1;
    // The mode must be exactly two characters, both from the accepted set; "Ab" passes, while "A"
    // and "Aq" fail.
    if (len != 2 || count != len) {
      System.err.println("Illegal input-output mode specification");
      usage();
    }

    // Without a fourth argument, the built-in boot initializer class supplies the type dictionary.
    if (!initTypeDict(typedict, 
		      (argv.length == (argv_ofs + 4) ? argv[argv_ofs + 3]:
		       "aos.apib.apic.boot.Init__boot"))) {
      System.exit(2);
    }
    try {
      // A "jdbc:" spec names a database stream instead of a file.
      boolean jdbcIn = argv[argv_ofs + 1].startsWith("jdbc:"), jdbcOut = argv[argv_ofs + 2].startsWith("jdbc:");
      // For a jdbc spec no file is opened and the variable stays null; the jdbc branches below
      // open the stream by name instead.
      FileInputStream infile = jdbcIn ? null : new FileInputStream(argv[argv_ofs + 1]);
      BufferedOutputStream outfile = jdbcOut ? null : new BufferedOutputStream(new FileOutputStream(argv[argv_ofs + 2]));

      InStream i = null;
      OutStream o = null;

      char i_mode = argv[argv_ofs].charAt(0);
      char o_mode = argv[argv_ofs].charAt(1);

      // inputs
      if (jdbcIn) i = InStream.open(argv[argv_ofs + 1], typedict);
      else if ("Uu".indexOf(i_mode) >= 0) {
        if (verbose) System.err.println("open "+argv[argv_ofs + 1]+": mode unspecified");
	i = InStream.open(infile, typedict);
      } else if ("Aa".indexOf(i_mode) >= 0) {
        if (verbose) System.err.println("open "+argv[argv_ofs + 1]+": mode ascii");
	i = new AsciiInStream(infile, typedict);
      } else if ("Xx".indexOf(i_mode) >= 0) {
        if (verbose) System.err.println("open "+argv[argv_ofs + 1]+": mode XML");
	i = new XMLInStream(infile, typedict);
      } else if ("Bb".indexOf(i_mode) >= 0) {
        if (verbose) System.err.println("open "+argv[argv_ofs + 1]+": mode binary");
  	i = new BinaryInStream(infile, typedict);
      }

      // outputs
      if (jdbcOut) o = OutStream.open(argv[argv_ofs + 2]);
      else if ("Uu".indexOf(o_mode) >= 0) {
	// usage exits the process, so a file output never reaches the writing step with o unset.
	System.err.println("U or u is not a valid output format - specify A, B, X, a, b or x.");
	usage();
      } else if ("Aa".indexOf(o_mode) >= 0) {
        if (verbose) System.err.println("open "+argv[argv_ofs + 2]+": mode ascii");
	o = new AsciiOutStream(outfile);
      } else if ("Xx".indexOf(o_mode) >= 0) {
        if (verbose) System.err.println("open "+argv[argv_ofs + 2]+": mode XML");
	o = new XMLOutStream(outfile);
      } else if ("Bb".indexOf(o_mode) >= 0) {
        if (verbose) System.err.println("open "+argv[argv_ofs + 2]+": mode binary");
  	o = new BinaryOutStream(outfile);
      }


      Base r = null;
      BaseList objects = new BaseList();
      // Call readMultipleObjects if i_mode is in"abxu"
      if ("abxu".indexOf(i_mode) >= 0) {
	Enumeration e = i.readMultipleObjects().elements();
	if (verbose) System.err.println("readMultipleObjects() got: ");
	while (e.hasMoreElements()) {
	  Base x = (Base) e.nextElement();
	  if (verbose) System.err.println("    => "+x.getClass());
	  objects.addLast(x);
	}
      } else while ((r = i.readObject()) != null) {
	if (verbose) System.err.println("readObject() got => "+r.getClass());
	objects.addLast(r);
      }

      // write the objects into the output file with writeObject
      if ("abxu".indexOf(o_mode) < 0) {
        if (verbose) System.err.println("writeObject()'s to '"+argv[argv_ofs + 2]+"'");
	Enumeration e = objects.elements();
        while (e.hasMoreElements())
	  o.writeObject((Base)e.nextElement());
      } else {
        if (verbose) System.err.println("writeMultipleObjects() to '"+argv[argv_ofs + 2]+"'");
        o.writeMultipleObjects(objects);
      }
      // Reached only after every object has been read and written, because any exception skips it.
      o.close();
    } catch (Exception e) {
      e.printStackTrace();
      System.runFinalization();
      System.exit(3);
      // never make it here
    }
  }

  /**
   * Fills typedict from initClass and reports success. The name is first tried as a class through
   * BootLoader; if loading throws or yields null, the name is treated as a readable definition
   * file that is loaded, processed and added to the dictionary. A loaded class is accepted only if
   * it directly implements aos.apib.Initializer, since getInterfaces does not list interfaces
   * inherited from superclasses.
   */
  public static boolean initTypeDict(TypeDict typedict, String initClass) {
    Class ourClass = null;
    Class [] intfcs;
    try {
      ourClass = BootLoader.loadClass(initClass);
    } catch (Exception _e) {
        // fall back to reading a definition file
    }
    if (ourClass == null) {
      File f = new File(initClass);
      if (!f.canRead()) {
        System.err.println("Error: \""+initClass+"\" is neither a loadable class nor a readable file!");
        return false;
      } else {
        // read typedict
	DefinitionLoader dfr = new DefinitionLoader();
        if (!dfr.load(initClass)) return false;
        dfr.process();
	dfr.addTypes(typedict);
	return true;
      }
    }
    intfcs = ourClass.getInterfaces();
    // make sure ourClass is an Initializer object
    for (int j = 0; j < intfcs.length; j++) {
      if (intfcs[j].getName().equals("aos.apib.Initializer")) {
	  // The dictionary receives the class name, not the loaded Class object.
	  typedict.initialize(initClass);
	  return true;
      }
    }
    System.err.println("Error: "+initClass+
		       " does not implement the aos.apib.Initializer interface");
    return false;
  }
}
