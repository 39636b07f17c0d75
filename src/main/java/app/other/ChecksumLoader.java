package app.other;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.zip.Adler32;

/**
 * Waits until the licence checker is ready, then builds a checksum over the licencee and serial
 * number.
 */
class ChecksumLoader extends ChecksumContext implements Runnable {

  ChecksumLoader(LicenceChecker theChecker) {
    super(theChecker);
  }

  void loadItem(ResourceFile rfile) {
    if (rfile.hasOwner) {
      try {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ObjectOutputStream outs = new ObjectOutputStream(out);
        // Resources with an owner are serialised and then passed through a DecryptingInputStream
        // using the checksum key. Resources without one are loaded by name.
        outs.writeObject(rfile.owner);
        outs.flush();
        rfile.data = out.toByteArray();
        DecryptingInputStream in = new DecryptingInputStream(new ByteArrayInputStream(rfile.data), checksum.key, true);
        rfile.data = ResourceFile.readAllBytes(in);
      } catch (Exception e) {
      }
    } else {
      try {
        rfile.data = ResourceFile.loadBytes(rfile.name);
      } catch (Exception e) {
        System.err.println("** Problem reading " + rfile.name + " **");
        // An unreadable resource is reported and then handled by failExpired.
        LicenceChecker.failExpired();
      }
    }
    process(rfile.data);
  }

  public void run() {
    try {
      synchronized (licenceChecker) {
        // The loop re-checks ready after every wake-up. Interrupts are ignored and waiting
        // continues until ready is non-zero.
        while (licenceChecker.ready == 0) {
          try {
            licenceChecker.wait();
          } catch (InterruptedException e) {
          }
        }
      }

      checksum = new ChecksumValue(licenceChecker.licenceKeyB);
      if (licenceChecker.licence == null) {
        LicenceChecker.failExpired();
      }
      LicenceData current = licenceChecker.licence;

      Adler32 reg = new Adler32();
      // Licencee is added before serial number; changing the order changes the Adler32 value.
      updateChecksum(reg, current.licencee);
      updateChecksum(reg, current.serialNo);
      LicenceChecker.startDaemon(new DataLoader(licenceChecker));

      checksum = new ChecksumValue(reg.getValue());
      savedExpiry = current.expiryDate;

      checksum = new ChecksumValue(reg.getValue());
      verify();

      if (current.password == null) {
        return;
      }
      current.expiryDate = savedExpiry;
    } catch (Throwable e) {
      System.err.println(e);
      LicenceChecker.failExpired();
    }
  }
}
