/*
 * Loads the editor configuration once, then checks a project loaded headless and saved and read
 * back through the design data classes. It also checks the usage message and exit code that a bad
 * option gives in a new JVM, and the G-code of a generated plan read with the type dictionaries of
 * the default configuration. ascii turns any Base into its ASCII stream text, so that two objects
 * can be compared as strings.
 */
package aos.jack.ed;

import aos.apib.Base;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.gui.TaggedList;
import aos.jack.dicts.BAPI_FileRef;
import aos.jack.dicts.BAPI_Java;
import aos.jack.dicts.BAPI_Plan;
import aos.jack.dicts.BAPI_Text;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import static org.junit.Assert.*;

/**
 * GCodeEnv: the editor configuration and a project loaded headless, its usage error, and a
 * project saved and read back (ASCII and binary) through the design data classes, and a generated
 * plan's G-code (a binary object stream) read with the dictionaries the plan tracer uses.
 */
public class GCodeEnvTest {
  static final String SAMPLE = "src/main/resources/aos/jack/ed/sample/sample.prj";
  static GCodeEnv env;

  /**
   * The configuration is loaded once for all tests, and every project test reloads the sample so
   * that the shared environment starts from it.
   */
  @BeforeClass
  public static void loadConfig() {
    env = new GCodeEnv();
    env.loadConfig(GCodeEnv.editorConfigPath);
  }

  @Test(timeout = 20000)
  public void configAndProjectLoad() {
    env.loadProject(SAMPLE);
    assertTrue(env.projectInfo instanceof ProjectInfo);
    assertEquals("Sample", env.projectInfo.name);
    // The sample has two top nodes, and the first is the Plans list whose first entry refers to
    // Greet.
    assertEquals(2, env.projectInfo.topNodes.getSize());
    TaggedList plans = (TaggedList) env.projectInfo.topNodes.elementAt(0);
    assertEquals("Plans", plans.label);
    assertTrue(plans.list.elementAt(0) instanceof FileRef);
    assertEquals("Greet", ((FileRef) plans.list.elementAt(0)).name);
  }

  @Test(timeout = 30000)
  public void wrongOptionGivesUsageAndExit1() throws Exception {
    // A separate JVM runs the main class from target/classes with -x, with error output merged
    // into standard output.
    Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                                   "target/classes", "aos.jack.ed.GCodeEnv", "-x")
      .redirectErrorStream(true).start();
    InputStream in = p.getInputStream();
    // All output is read before waiting, so a full pipe cannot block the child process.
    String out = new String(in.readAllBytes());
    assertEquals(1, p.waitFor());
    assertTrue(out, out.contains("java GCodeEnv [-nr] [project-file]"));
  }

  /**
   * Writes the object into memory and returns the text, which is what the tests compare.
   */
  static String ascii(Base b) {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    OutStream out = OutStream.newAsciiOutStream(bytes);
    out.writeObject(b);
    out.close();
    return bytes.toString();
  }

  @Test(timeout = 20000)
  public void projectSavedAndReadBackIsEqual() throws Exception {
    env.loadProject(SAMPLE);
    String saved = ascii(env.projectInfo);
    File f = File.createTempFile("project", ".prj");
    f.deleteOnExit();
    // The saved text is reloaded as a project file, and writing it again must give the same text.
    java.nio.file.Files.write(f.toPath(), saved.getBytes());
    env.loadProject(f.getPath());
    assertEquals(saved, ascii(env.projectInfo));
    assertTrue(saved.contains(":label  \"Plans\""));

    // The same project sent through a GZIP byte round trip and rebuilt with the environment's type
    // dictionary must also write the same text.
    Base back = InStream.fromGZIP(OutStream.toGZIP(env.projectInfo), env.getTypeDict());
    assertEquals(saved, ascii(back));
  }

  @Test(timeout = 20000)
  public void planGCodeReadsWithTheTracerDictionaries() {
    GCodeEnv tracerEnv = new GCodeEnv();
    tracerEnv.loadDefaultConfig();
    // The generated plan's G-code is read with the dictionary from the default configuration,
    // which must map it to BAPI classes.
    Base read = new aos.team.AssignRole().getGCode(tracerEnv.getTypeDict());
    assertTrue(read instanceof BAPI_Plan);
    BAPI_Plan plan = (BAPI_Plan) read;
    assertNotNull(plan.name);
    assertTrue(plan.doc instanceof BAPI_Text);
    assertTrue(plan.java instanceof BAPI_Java);
    assertTrue(plan.handled_event instanceof BAPI_FileRef);
    assertNotNull(((BAPI_FileRef) plan.handled_event).refName);
    // The expected counts: two posted events, one capability interface, two reasoning methods and
    // no graphs.
    assertEquals(2, plan.posted_events.getSize());
    assertTrue(plan.posted_events.elementAt(1) instanceof BAPI_FileRef);
    assertEquals(1, plan.cap_interfaces.getSize());
    assertEquals(2, plan.reasoning_methods.getSize());
    assertTrue(plan.reasoning_methods.elementAt(0) instanceof BAPI_Text);
    assertEquals(0, plan.graphs.getSize());
  }
}
