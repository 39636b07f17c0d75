/*
 * Writes GenObject instances of the "Node" class with BinaryOutStream and reads them back with
 * BinaryInStream or InStream.open, checking labels, order and end of input. Before each test,
 * ConvertTest.DEFS is loaded into the dictionary so Node can be looked up. The helpers node, label
 * and writeMultiple build nodes, read their label and turn objects into record bytes. The last
 * test covers BaseList notifying its observers when an element is removed through its enumeration.
 */
package aos.apib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.Enumeration;

import org.junit.Before;
import org.junit.Test;

/** Binary records as Convert's lower-case modes and format sniffing use them. */
public class BinaryStreamTest {

    /**
     * JUnit makes a new test instance per method, so each test gets a fresh dictionary filled by
     * loadDefinitions.
     */
    TypeDict td = new TypeDict();
    /**
     * Set only after the definitions load; node and label both depend on it.
     */
    StreamerSupport ns;

    @Before public void loadDefinitions() throws Exception {
        // Convert.initTypeDict takes a path, so the definitions go through a temporary file that
        // is removed when the JVM exits.
        File defs = File.createTempFile("defs", ".txt");
        defs.deleteOnExit();
        Files.write(defs.toPath(), ConvertTest.DEFS.getBytes("UTF-8"));
        // A failed load fails here, before the Node streamer is looked up.
        assertTrue(Convert.initTypeDict(td, defs.getPath()));
        ns = td.find("Node");
    }

    /**
     * Only :label and :extra are set, and each slot is found by field name on every call.
     */
    GenObject node(String label, Object extra) {
        GenObject n = (GenObject) ns.newInstance();
        n.fields[ns.findField(":label")] = label;
        n.fields[ns.findField(":extra")] = extra;
        return n;
    }

    String label(Base b) {
        return (String) ((GenObject) b).fields[ns.findField(":label")];
    }

    /**
     * All objects go into one BaseList, so writeMultipleObjects emits them as consecutive records
     * in a single byte array.
     */
    byte[] writeMultiple(Base... objects) {
        BaseList list = new BaseList();
        for (Base b : objects) list.addLast(b);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new BinaryOutStream(bytes).writeMultipleObjects(list);
        return bytes.toByteArray();
    }

    /** Each record written by writeMultipleObjects reads back as its own object, in order. */
    @Test public void multipleObjectsReadBackOneByOne() {
        BinaryInStream in = new BinaryInStream(
            new ByteArrayInputStream(writeMultiple(node("first", null), node("second", null))), td);
        assertEquals("first", label(in.readObject()));
        assertEquals("second", label(in.readObject()));
        // Once the last record has been read, readObject returns null.
        assertNull(in.readObject());
    }

    /** Records written one after another into one MemoryBuffer read back one by one, in order. */
    @Test public void recordsInOneBufferReadBackOneByOne() {
        MemoryBuffer mb = new MemoryBuffer(100);
        // The same MemoryBuffer is first the sink and then the source, so reading starts at the
        // first record written.
        BinaryOutStream out = new BinaryOutStream(mb);
        out.writeObject(node("first", null));
        out.writeObject(node("second", null));
        out.writeObject(node("third", null));
        BinaryInStream in = new BinaryInStream(mb, td);
        assertEquals("first", label(in.readObject()));
        assertEquals("second", label(in.readObject()));
        assertEquals("third", label(in.readObject()));
    }

    /** readMultipleObjects reads every record of a binary stream. */
    @Test public void readMultipleObjectsReadsAllRecords() {
        BaseList list = new BinaryInStream(
            new ByteArrayInputStream(writeMultiple(node("one", null), node("two", null))), td)
            .readMultipleObjects();
        Enumeration e = list.elements();
        assertEquals("one", label((Base) e.nextElement()));
        assertEquals("two", label((Base) e.nextElement()));
        assertEquals(false, e.hasMoreElements());
    }

    /** A binary record carrying Java-serialized objects (flag bit in the header) is sniffed as binary. */
    @Test public void openSniffsBinaryHeaderWithFlagBit() {
        // A Date placed in :extra is the Java-serialized value; it must still compare equal after
        // reading.
        Date date = new Date(42L);
        InStream in = InStream.open(new ByteArrayInputStream(writeMultiple(node("d", date))), td);
        // The failure message is the class name of whichever stream open chose.
        assertTrue(in.getClass().getName(), in instanceof BinaryInStream);
        assertEquals(date, ((GenObject) in.readObject()).fields[ns.findField(":extra")]);
    }

    @Test public void removingThroughAnEnumerationTellsTheListsObservers() {
        BaseList list = new BaseList();
        Base a = node("a", null);
        Base b = node("b", null);
        list.addLast(a);
        list.addLast(b);
        // A one-slot array lets the lambda keep the last notification argument, because captured
        // locals must be effectively final.
        final Object[] seen = new Object[1];
        list.addObserver((o, arg) -> seen[0] = arg);
        BaseListEnumeration en = (BaseListEnumeration) list.elements();
        // After two nextElement calls the enumeration is on b, so rm removes b at index 1 and
        // returns it.
        en.nextElement();
        en.nextElement();
        assertSame(b, en.rm());
        ListChanged change = (ListChanged) seen[0];
        assertEquals(ListChanged.REMOVED, change.type);
        assertEquals(1, change.index);
        assertSame(b, change.object);
    }
}
