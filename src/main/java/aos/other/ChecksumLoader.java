package aos.other;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.zip.Adler32;

/**
 * Waits until the licence checker is ready, then builds a checksum over the licencee and serial
 * number.
 */
class ChecksumLoader extends LicenseChecker implements Runnable {

  ChecksumLoader(LicenceManager theChecker) {
    super(theChecker);
  }

  void loadItem(ResourceFile rfile) {
    if (rfile.hasOwner) {
      try {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ObjectOutputStream outs = new ObjectOutputStream(out);
        // Resources with an owner are serialised and then passed through a ShuffledInputStream
        // using the checksum key. Resources without one are loaded by name.
        outs.writeObject(rfile.owner);
        outs.flush();
        rfile.data = out.toByteArray();
        ShuffledInputStream in = new ShuffledInputStream(new ByteArrayInputStream(rfile.data), sessionKey, true);
        rfile.data = ResourceFile.readAllBytes(in);
      } catch (Exception e) {
      }
    } else {
      try {
        rfile.data = ResourceFile.loadBytes(rfile.name);
      } catch (Exception e) {
        System.err.println("** Problem reading " + rfile.name + " **");
        // An unreadable resource is reported and then handled by failExpired.
        LicenceManager.failExpired();
      }
    }
    skipBytes(rfile.data);
  }

  public void run() {
    try {
      synchronized (owner) {
        // The loop re-checks the state after every wake-up. Interrupts are ignored and waiting
        // continues until the state is non-zero.
        while (owner.state == 0) {
          try {
            owner.wait();
          } catch (InterruptedException e) {
          }
        }
      }

      keyStream = new Lfsr(owner.licenceKeyB);
      if (owner.licence == null) {
        LicenceManager.failExpired();
      }
      LicenceFile current = owner.licence;

      Adler32 reg = new Adler32();
      // Licencee is added before serial number; changing the order changes the Adler32 value.
      updateChecksum(reg, current.licencee);
      updateChecksum(reg, current.serialNo);
      LicenceManager.startDaemon(new DataLoader(owner));

      keyStream = new Lfsr(reg.getValue());
      savedExpiry = current.expiryDate;

      keyStream = new Lfsr(reg.getValue());
      verify();

      if (current.password == null) {
        return;
      }
      current.expiryDate = savedExpiry;
    } catch (Throwable e) {
      System.err.println(e);
      LicenceManager.failExpired();
    }
  }
}
