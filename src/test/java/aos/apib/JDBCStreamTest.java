package aos.apib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.Test;

/**
 * Object graphs kept in a PostgreSQL database through jdbc: stream specs. The server is
 * the one .ci/run starts; its address comes from the settings apib.pg.host, apib.pg.port,
 * apib.pg.database, apib.pg.user and apib.pg.password (system properties) or APIB_PGHOST,
 * APIB_PGPORT, APIB_PGDATABASE, APIB_PGUSER and APIB_PGPASSWORD (environment), with local
 * defaults.
 */
public class JDBCStreamTest {

    static String setting(String property, String env, String def) {
        String v = System.getProperty(property);
        if (v == null) v = System.getenv(env);
        return v == null || v.isEmpty() ? def : v;
    }

    static String url() {
        return "jdbc:postgresql://" + setting("apib.pg.host", "APIB_PGHOST", "localhost") + ":"
            + setting("apib.pg.port", "APIB_PGPORT", "5432") + "/"
            + setting("apib.pg.database", "APIB_PGDATABASE", "apib_test")
            + "?user=" + setting("apib.pg.user", "APIB_PGUSER", "apib")
            + "&password=" + setting("apib.pg.password", "APIB_PGPASSWORD", "apib");
    }

    static void convert(String... args) throws Exception {
        String[] cmd = new String[args.length + 5];
        cmd[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        cmd[1] = "-cp";
        cmd[2] = System.getProperty("java.class.path");
        cmd[3] = "aos.apib.Convert";
        cmd[4] = "-convert";
        System.arraycopy(args, 0, cmd, 5, args.length);
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals("Convert " + String.join(" ", args) + "\n" + out, 0, p.waitFor());
    }

    // Ints, a negative long, strings, enums with values 1/2/4 and one left unset, lists, object-valued fields, a
    // shared reference (:spare is the first of :parts) and a Java-serialized value (:extra, the
    // block in braces) go into a named stream and come back.
    @Test
    public void convertRoundTripThroughDatabaseStream() throws Exception {
        try (Connection c = DriverManager.getConnection(url())) {
        } catch (Exception e) {
            fail("No PostgreSQL server at " + url() + " (start one as .ci/run does): " + e);
        }
        File defs = new File(getClass().getResource("jdbc-types.def").toURI());
        File graph = new File(getClass().getResource("jdbc-graph.txt").toURI());
        Path back = Files.createTempFile("jdbc-back", ".txt");
        String spec = url() + "#apib_stream=convert_roundtrip#apib_driver=org.postgresql.Driver";

        convert("AA", graph.getPath(), spec, defs.getPath());
        convert("AA", spec, back.toString(), defs.getPath());

        assertEquals(Files.readString(graph.toPath()), Files.readString(back));
        Files.delete(back);
    }
}
