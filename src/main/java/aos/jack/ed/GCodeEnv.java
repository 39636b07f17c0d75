/*
 * Builds the type dictionary and stream setup used to read G-Code objects, and reads a
 * configuration into it. processConfig seeds a TypeDict with built-in dictionaries. Given a file,
 * it then reads that file's objects in order: each FrameConf loads further dictionaries and type
 * retargetings, DefaultValues entries are registered, and anything else goes to an optional
 * ConfigReader. loadProject and readEmbeddedObject read with whatever dictionary is then held, so
 * configuration should come first. main wires these steps together from command-line flags and
 * prints the decoded embedded object.
 */
package aos.jack.ed;

import aos.apib.Base;
import aos.apib.InStream;
import aos.apib.JacobReader;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.TypeDict;
import aos.gui.FrameConf;
import aos.gui.TypeMap;
import aos.jack.dicts.BAPI_ProjectInfo;
import aos.other.LicenceManager;
import aos.util.Base64;
import aos.util.PathEntry;
import aos.util.Support;

import java.io.IOException;
import java.io.InputStream;

import aos.gui.DefaultValues;
import aos.gui.Options;

public class GCodeEnv {
  public static String editorConfigPath = "aos/jack/ed/editors.conf";

  static {
    // Runs once at class load, so every later use is headless. Unless initJacob has already run,
    // streamer initialization is put off; processConfig calls initJacob later.
    Options.noGUI = true;
    if (!StreamerSupport.initJacobCalled)
      StreamerSupport.delayInitialization();
  }

  /**
   * Handles the configuration objects that GCodeEnv itself does not know.
   */
  public interface ConfigReader {
    /**
     * Receives, in file order, each configuration object that is neither a FrameConf nor a
     * DefaultValues.
     */
    void processOtherConfig(Base b);
  }

  protected TypeDict typeDict = null;
  public TypeDict getTypeDict() { return typeDict; }

  /** G-Code read at run time, where no design environment configuration is read. */
  public static final int MODE_RUNTIME = 1;
  /**
   * 0 is the default mode; only MODE_RUNTIME changes what getLoader does.
   */
  protected int mode = 0;

  public void setMode(int mode) { this.mode = mode; }

  /**
   * The type dictionary that G-Code and graphs are read with; in run-time mode it is set up
   * from the base dictionaries on first use.
   */
  public TypeDict getLoader() {
    // Lazy setup happens only in run-time mode; in the default mode this returns null until a
    // configuration is loaded explicitly.
    if (typeDict == null && mode == MODE_RUNTIME)
      loadDefaultConfig();
    return typeDict;
  }


  public void loadDefaultConfig() {
    processConfig(null, null);
  }

  public void loadConfig(String fn) {
    processConfig(fn, null);
  }

  // A null file name only initializes the base dictionaries.
  public void processConfig(String fn, ConfigReader r) {
    // Runs only on the first call; later calls reuse the dictionary and add only what FrameConf
    // objects list.
    if (typeDict == null) {
      typeDict = new TypeDict();
      // The previous enabled flag is saved here and restored once the built-in dictionaries are
      // registered.
      boolean save = JacobReader.setEnabled(false);
      typeDict.initialize("aos.gui.Init__frameconf");
      JacobReader.initialize("aos.gui.Init__frameconf");
      typeDict.initialize("aos.util.Init__defvalue");
      JacobReader.initialize("aos.util.Init__defvalue");
      // The jack base dictionaries are added only when the first call has no file. Because this
      // block runs once, a null call made after a file-based one does not add them.
      if (fn == null) {
        typeDict.initialize("aos.jack.dicts.Init__jack_base");
        JacobReader.initialize("aos.jack.dicts.Init__jack_base");
      }
      JacobReader.setEnabled(save);
    }
    if (fn == null) {
      // With no file, stream initialization is completed and nothing is read.
      StreamerSupport.initJacob();
      return;
    }

    InputStream ins = null;
    try {
      // A failure to open ends the process with status 1 rather than throwing to the caller.
      ins = PathEntry.open(fn);
    } catch (Exception e) {
      System.err.println("GCodeEnv: unable to open file " + fn);
      System.exit(1);
    }
    System.err.println("loading " + fn);
    InStream ou = InStream.open(ins, typeDict);

    Base b;
    FrameConf fc = null;
    // Objects are handled in file order until readObject returns null.
    while ((b = ou.readObject()) != null) {
      if (b instanceof FrameConf) {
        fc = (FrameConf)b;
        // Off while the FrameConf's dictionaries are registered, then set to true, not to an
        // earlier saved value, before initJacob runs.
        JacobReader.setEnabled(false);
        for (int i = 0; fc.dicts != null && i < fc.dicts.length; i++) {
          if (fc.dicts[i] != null) {
            typeDict.initialize(fc.dicts[i].val);
            JacobReader.initialize(fc.dicts[i].val);
          }
        }
        JacobReader.setEnabled(true);
        StreamerSupport.initJacob();

        // Failures are collected so that every mapping is tried and reported before a single Error
        // is thrown.
        boolean failure = false;
        if (fc.typemap != null)
          for (int i = 0; i < fc.typemap.length; i++) {
            TypeMap tm = fc.typemap[i];
            // Mappings that lack src or dst are skipped without a message.
            if (tm != null && tm.src != null && tm.dst != null) {
              StreamerSupport ss = null;
              try {
                // The streamer for src is fetched first so that aggregate mappings can be added to
                // it.
                ss = StreamerSupport.getStreamer(tm.src);
                StreamerSupport.retarget(tm.src, tm.dst);
              } catch(Throwable th) {
                failure = true;
                System.err.println("");
                System.err.println("---");
                System.err.println("processConfig: retarget " +
                                   tm.src + " to " + tm.dst + ": failed");
                th.printStackTrace();
                System.err.println("---");
              }
              // Each aggregate maps its src to the class that LicenceManager loads by the name in
              // dst; a missing class is printed and counted as a failure.
              if (tm.aggregates != null) {
                for (int j = 0; j < tm.aggregates.length; j++) {
                  TypeMap atm = tm.aggregates[j];
                  Class cl = null;
                  try {
                    cl = LicenceManager.loadClass(atm.dst);
                    ss.addMap(atm.src, cl);
                  } catch(ClassNotFoundException cnfe) {
                    System.err.println("processConfig: class not found: " +
                                       atm.dst);
                    failure = true;
                  }
                }
              }
            }
          }

        // An Error rather than an Exception, so catch(Exception) handlers do not absorb it.
        if (failure)
          throw new Error("processConfig: failed due to errors");
      }
      else if (b instanceof DefaultValues) {
        // The order check only warns; the values are still registered.
        if (fc == null) {
          System.err.println("DefaultValues must follow FrameConf in " + ins);
          // continue anyway
        }
        DefaultValues dv = (DefaultValues)b;
        if (dv != null && dv.values != null) {
          for (int i = 0; i < dv.values.length; i++) {
            if (dv.values[i] != null)
              Support.add(dv.values[i]);
          }//for
        }
      }
      else if (r != null) {
        r.processOtherConfig(b);
      }
    }
  }



  /**
   * Both are set by loadProject.
   */
  public String projectFile = null;
  public BAPI_ProjectInfo projectInfo = null;

  public void loadProject(String fn) {
    this.projectFile = fn;
    System.err.println("loading " + fn);
    // Only the first object in the project file is read; anything other than a BAPI_ProjectInfo
    // fails the cast with ClassCastException.
    projectInfo = (BAPI_ProjectInfo) InStream.open(fn, typeDict).readObject();
    System.err.println("found " + Support.s(projectInfo));
  }

  public static void printUsage() {
    System.err.println("java GCodeEnv [-nr] [project-file]");
  }

  //-------------------- embedded object -------------

  private static final String embeddedObjectData = "H4sIAAAAAAAAAJWVS28jRRDHnZAYGBb2/eC5TViScRLGG4dw2Eg8ooAEWnZXSyQOHELb03Z6M562eto2FouQEDc+AEIcQeILcER8BG4cERISiG8AB6TlX909TtvxITvSL1Nd01XV1VXlbI2uVSqV6PtKZf5HCC9X3DPnmX+AB+9H/HueZLAAFitHD62r4FHwGHjc20cP/FNunPOL0oE1mqOtTwShT/lQT4KnSBm4Kd1HZON1pyteODVXWs3505wGZ8DZSqk5B86DC1YTur4ILoHL4IrXnaFNT4NnSHh2nEtg9hx4HrwQmJ2dMLs6y4yBF8FSYHZuwuylWWbXfJmWA7PzpdkKCXFpRtnWwKq7ZK9e82/6uh7Ir4BkXA7S1MH1seZCZfK5OLW+NLW+PLW+Ei7KuEFiJ5Z9rhugATbBq15ueDmEdFueRmAzzdYMXkO7/4duRasuMIDbWIB+YQd86/kO/Ax+Ab+Dv8Df4B+Asy6isReR++JVMAKfgy/BN+AH8BP4FfwG/gB/gn8xGRiRKqpQxTBU0SdVVKOKfKo3wG3wEfgYtME9zAOGIkKNIjRIFAPsi94APYC40RfgK/A1zfudjOe7smi9rwZCH/BcyboyB0LXx8qk08MerorkHm8dJiJNrI1q3WD40++K3HAjVV5fXY0YY3sHgo1tGZky3jJ9nmUj1oWuYJyl+M6aI9bvpTDNOwwRWVNkUrTJRWF0HyZaFEm0Wo/IE3kMT1fqko4Y4AD4lGZwXarD074dbBCDW7wrUqtKUq16WmRiwHOjBeLlDIHFdihHLZUb8YmJY6N6CGbinsw31sUgoRxqbHmZlR+gw7d10jdq9kvstyW82Je5iWvsdZt6Y6yo1bZdmNs6nbx+q0g6abOrUtmWyM1qwsRsKrvc8LuCpx9qaQRvZmJ356YsTMKN0UVpq8h0T/XCAHt07MA91sgEpW2JcJtVTGy0mh792VNDoQu3u9OXdbfG+QZc40jkkxRWHso8VcOmSkdEXIs+RaU/GBVGdBOhddLTuJAsj+2zhCagWlJr2F5ZYmtsfOdrWLa16jJcN1uiNdXE6Y060rqC4IoRKVMd2eIZQxDrcZOUsXKX7Io3USlbxs0au3/fbU/6uWyP4uvOW71u29y1scjU0DYwdXfqlLKgkzQF48Z+ws0y1WbSFBFscaqE3reUwacD7FnBhhWyOhQj+FC5taJMqI6y2TdinRUKWmk98KIQmoaODWWWscNctQ6Z6huGhh5I1S9sxLbS1kdvI4lwampUZ2ibeCrXo54MMpyVEh3OpUNnbPW1xjAFKjqf4Rq3OitRe+XHU21LXbjKPGSe1p/NVBqbpaupz3NmWRsnTnWyelYMEpu8UtdtR5GmQ5/kWo8HsHP2UCHeHHJp9nEhsRu5pOt/E49fxpQ/sv8ssuOc2OF3IiY7cYNMXRMOEq23I3ulPjHqNqRDIRkf8pGd0yianr7GdrTz1p139+kfiRX28BNrhffw22GFd2Qm7or2+OtNmYv/Af0lx7ukCgAA";

  // Decodes the Base64, GZIP-compressed object above.
  public Base readEmbeddedObject(TypeDict dict) {
    try {
      // The given dictionary must know the stored object's types, so pass one obtained after
      // configuration. On an IOException the stack trace is printed and null is returned.
      Base obj = InStream.fromGZIP(Base64.decode(embeddedObjectData), dict);
      return obj;
    } catch (IOException ioe) {
      ioe.printStackTrace();
      return null;
    }
  }

  //-------------------- test -----------------------

  public static void main(String args[]) {
    GCodeEnv gce = new GCodeEnv();
    String projectFile = null;
    boolean loadConfig = true;

    // -nr skips the editor configuration. Any other argument starting with a dash prints usage and
    // exits with 1. Any plain argument is taken as the project file, and the last one wins.
    for (int i = 0; i < args.length; i++) {
      if (args[i].equals("-nr"))
        loadConfig = false;
      else if (args[i].startsWith("-")) {
        printUsage();
        System.exit(1);
      }
      else
        projectFile = args[i];
    }

    // With -nr this is loadConfig(null), which only sets up the base dictionaries that the later
    // reads use.
    gce.loadConfig(loadConfig ? editorConfigPath : null);
    if (projectFile != null)
      gce.loadProject(projectFile);

    Base obj = gce.readEmbeddedObject(gce.getTypeDict());
    System.err.println("got " + Support.s(obj));
    // Writes the decoded object to stderr in stream form, after the summary line.
    OutStream.writeObject(System.err, obj);
    System.err.println("finished");
  }//main


}//GCodeEnv
