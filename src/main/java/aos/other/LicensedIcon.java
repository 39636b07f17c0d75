package aos.other;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;

/**
 * Icon protected by a licensing mechanism.
 *
 */
public class LicensedIcon extends ResourceFile {

  //the Licence for this icon:
  IconLicence licence;

  //takes a path to serialized image objects...
  //deserializes it and returns the object:
  static Object deserialize (String filename) {
    // Any failure while reading, including a null path, yields null, and that null is what the
    // constructor passes to super.
    if (filename == null)
	return null;
    try {
      InputStream is = ClassPathEntry.openResource(filename);
      BufferedInputStream buf = new BufferedInputStream (is);
      ObjectInputStream ois = new ObjectInputStream (buf);
      Object obj = ois.readObject();
      ois.close();
      return obj;
      }
    catch (Exception e) {
      return null;
      }
    }

  public LicensedIcon (String path, String text, IconLicence lic) {

    super (deserialize (path), text);
    licence = lic;
    if (text != null)
      checked = true;
    LicenceManager.registerChecker (this);
    }

  public void updateChecksum (LicenseChecker newDoc, boolean b) {
    super.updateChecksum (newDoc, b);
    // give up when the licence check fails
   
    if (licence.isValid (owner, b))
      return;
    System.err.println ("** invalid licence **");
    LicenceManager.failExpired();
    }

  }
