/*
 * Checks that LicenceManager.loadClass and BootLoader.loadClass resolve classes by name without
 * starting a licence check, and that verifyLicence returns false for a manager whose state is set
 * to 4. The static instance field is shared by every test, so the last test puts it back to null.
 */
package aos.other;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import aos.apib.BootLoader;
import java.lang.reflect.Constructor;
import org.junit.Test;

public class LicenceManagerTest {

    @Test
    public void loadsClassByNameWithoutLicence() throws Exception {
        assertSame(BooleanDeque.class, LicenceManager.loadClass("aos.other.BooleanDeque"));
        assertSame(Lfsr.class, BootLoader.loadClass("aos.other.Lfsr"));
        // instance is still null, which shows loading by name created no manager.
        assertNull(LicenceManager.instance); // loading started no licence check
    }

    @Test(expected = ClassNotFoundException.class)
    public void unknownClassNameThrows() throws Exception {
        LicenceManager.loadClass("aos.other.NoSuchClass");
    }

    @Test
    public void checkThatRanNoPassIsRefused() throws Exception {
        Constructor<LicenceManager> c = LicenceManager.class.getDeclaredConstructor();
        c.setAccessible(true);
        // The constructor is private, so reflection builds a manager that start was never called
        // on.
        LicenceManager manager = c.newInstance();
        LicenceManager.instance = manager;
        try {
            manager.state = 4; // verifyLicence does not wait
            assertFalse(manager.verifyLicence());
        } finally {
            // Resetting to null keeps the null check in loadsClassByNameWithoutLicence valid
            // whatever order the tests run in.
            LicenceManager.instance = null;
        }
    }
}
