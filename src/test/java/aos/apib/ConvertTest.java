package aos.apib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Date;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Convert job, run as the program is started (a JVM of its own, since it ends with
 * System.exit on errors), with the dictionary from a definition file or the boot dictionary.
 */
public class ConvertTest {

    static final String DEFS =
        "<EnumDef :name \"Colour\" :members ( <MemberDef :name \"red\" > <MemberDef :name \"green\" :value 5 > ) >\n"
      + "<ClassDef :name \"Node\" :fields (\n"
      + "  <FieldDef :name \"label\" :type 8 > <FieldDef :name \"colour\" :type 12 :subtype \"Colour\" >\n"
      + "  <FieldDef :name \"next\" :type 9 > <FieldDef :name \"kids\" :type 10 > <FieldDef :name \"extra\" :type 14 > ) >\n";

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    File defs;

    @Before public void writeDefinitions() throws Exception {
        defs = file("defs.txt", DEFS);
    }

    File file(String name, String text) throws Exception {
        File f = new File(tmp.getRoot(), name);
        if (text != null) Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f;
    }

    static String text(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    /** Runs Convert's main in a new JVM; returns "exit code|stderr". */
    static String convert(Object... args) throws Exception {
        String[] cmd = new String[args.length + 4];
        cmd[0] = System.getProperty("java.home") + "/bin/java";
        cmd[1] = "-cp";
        cmd[2] = System.getProperty("java.class.path");
        cmd[3] = "aos.apib.Convert";
        for (int i = 0; i < args.length; i++) cmd[i + 4] = String.valueOf(args[i]);
        Process p = new ProcessBuilder(cmd).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        String err = new String(p.getErrorStream().readAllBytes());
        return p.waitFor() + "|" + err;
    }

    /**
     * A cyclic graph with a shared node and a Java-serialized field (shared twice) goes ASCII ->
     * XML -> binary -> ASCII through every reading interface and comes back as the same text.
     */
    @Test public void roundTripKeepsCyclesSharingAndSerializedFields() throws Exception {
        TypeDict td = new TypeDict();
        assertTrue(Convert.initTypeDict(td, defs.getPath()));
        StreamerSupport ns = td.find("Node");
        GenObject a = (GenObject) ns.newInstance(), b = (GenObject) ns.newInstance();
        int label = ns.findField(":label"), next = ns.findField(":next"), extra = ns.findField(":extra");
        Date date = new Date(123456789L);
        a.fields[label] = "a"; a.fields[next] = b; a.fields[extra] = date;
        b.fields[label] = "b"; b.fields[next] = a; b.fields[extra] = date;
        ((Aggregate) a.fields[ns.findField(":kids")]).addLast(b);
        File in = file("in.txt", null);
        OutStream os = OutStream.open(in.getPath());
        os.writeObject(a);
        os.close();

        File x = file("m.xml", null), bin = file("m.bin", null), out = file("out.txt", null);
        assertEquals("0|", convert("-convert", "Ax", in, x, defs));
        assertEquals("0|", convert("-convert", "xB", x, bin, defs));
        assertEquals("0|", convert("-convert", "ua", bin, out, defs));
        assertEquals(text(in), text(out));

        GenObject r = (GenObject) InStream.open(out.getPath(), td).readObject();
        GenObject r2 = (GenObject) r.fields[next];
        assertSame(r, r2.fields[next]);
        assertSame(r2, ((Aggregate) r.fields[ns.findField(":kids")]).elements().nextElement());
        assertEquals(date, r.fields[extra]);
        assertSame(r.fields[extra], r2.fields[extra]);
    }

    /** A definition file read with the default boot dictionary and with Init__boot named. */
    @Test public void definitionFileWithBootDictionary() throws Exception {
        File norm = file("norm.txt", null), bin = file("defs.bin", null), back = file("back.txt", null);
        assertEquals("0|", convert("-convert", "AA", defs, norm));
        assertEquals("0|", convert("-convert", "ab", norm, bin, "aos.apib.apic.boot.Init__boot"));
        assertEquals("0|", convert("-convert", "BA", bin, back));
        assertEquals(text(norm), text(back));
        assertTrue(text(back).contains(":value  5"));
    }

    /** A class that names its base only in :api_extends (no :basetype) finds that base. */
    @Test public void apiExtendsWithoutBasetypeFindsBase() throws Exception {
        TypeDict td = new TypeDict();
        assertTrue(Convert.initTypeDict(td, file("sub.txt", DEFS
            + "<ClassDef :name \"Sub\" :api_extends ( <APIString :val \"Node\" > ) >\n").getPath()));
        assertSame(td.find("Node"), td.find("Sub").getBaseClassStreamer());
    }

    /** Wrong arguments: usage and exit 1; a typedict that is neither class nor file: exit 2. */
    @Test public void wrongArgumentsGiveUsageAndExitCodes() throws Exception {
        String r = convert("-convert", "AU", defs, file("o", null));
        assertTrue(r, r.startsWith("1|") && r.contains("usage:"));
        r = convert("-convert", "AA", defs, file("o", null), "no.such.Dict");
        assertTrue(r, r.startsWith("2|"));
    }

    /** A string left open at the end of the input ends the read instead of hanging. */
    @Test(timeout = 20000) public void unterminatedStringAtEndOfInputEndsRead() throws Exception {
        TypeDict td = new TypeDict();
        assertTrue(Convert.initTypeDict(td, defs.getPath()));
        new AsciiInStream(new ByteArrayInputStream("<Node :label \"open".getBytes("UTF-8")), td)
            .readMultipleObjects();
    }
}
