package aos.apib;

import aos.other.ClassFileResource;
import aos.other.LicenceManager;

/**
 * Utility class intended primarily for semi-private use within the
 * aos.apib package but which is need by other key packages.  This
 * consolidates the class loading used by other classes.
 *
 */
public class BootLoader {
LicenceManager runner;

public void start () {
  runner.start();
}

public static void finish () {
  LicenceManager.clearInstance();
}

/**
 * p1 and p2 are passed straight to the runner, with null as third argument.
 */
public BootLoader (String p1, String p2) {
  runner = LicenceManager.obtain(p1, p2, null);
}

public boolean isReady () {
  return runner.verifyLicence();
}

public void stop () {
  LicenceManager.failExpired();
}

/**
 * Load the indicated class.
 */
public static Class loadClass (String name) throws ClassNotFoundException {
  // Throws ClassNotFoundException; DefinitionLoader relies on catching it.
  return LicenceManager.loadClass(name);
}

/**
 * Register a class with the loader.
 */
public static void register (Class cls) {
  new ClassFileResource(cls);
}

}
