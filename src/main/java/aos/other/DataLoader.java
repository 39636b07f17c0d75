package aos.other;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

class DataLoader extends LicenseChecker implements Runnable {

	DataLoader(LicenceManager checker) {
		super(checker);
	}

	void loadSerialized(ResourceFile rf) {
		// The raw data is written out only when the file has an owner, has been checked and has a
		// name. Write errors are ignored.
		if (rf.hasOwner && (rf.checked) && (rf.name != null)) {
			try {
				FileOutputStream fstream = new FileOutputStream(rf.name);
				fstream.write(rf.data);
				fstream.flush();
				fstream.close();
				fstream = null;
			} catch (IOException ex) {
				// There was a problem writing the data
				// Not much we can do about it - continue running.
			}
		}
		// Any failure in decrypting, checkData or deserializing is reported and ends in
		// failExpired.
		try {
			ShuffledInputStream din = new ShuffledInputStream(
					new ByteArrayInputStream(rf.data), sessionKey, false);
			ObjectInputStream oin = new ObjectInputStream(new BufferedInputStream(din));
			checkData(rf.data);
			rf.owner = oin.readObject();
			oin = null;
			din = null;
		} catch (Exception ex) {
			if (rf.name != null)
				System.err.println("** Problem with data file " + rf.name + " **");
			else
				System.err.println("** Problem with data **");
			LicenceManager.failExpired();
		}
		return;
	}

	public void run() {
		try {
			// Wait while the checker is in state 1
			synchronized (owner) {
				// The loader blocks while the checker is in state 1. Interrupts do not end the
				// wait.
				while (owner.state == 1) {
					try {
						owner.wait();
					} catch (InterruptedException ex) {
						// Continue
					}
				}
			}
			// Wait a little for everything to be ready
			try {
				Thread.sleep(100);
			} catch (InterruptedException ex) {
				// Do nothing
			}

			// Initialise the checksum
			keyStream = new Lfsr(owner.licenceKeyB * 23L);
			// The serial is saved before initCipher and restored after the mask change, which
			// happens only when a token is present.
			savedSerial = owner.licence.serialNo;

			// Initialise the cipher
			initCipher();

			// Scramble once more xor
			if (owner.licence.token != null) {
				owner.licence.mask ^= 0x8880c980a909068L;
				owner.licence.serialNo = savedSerial;
			}

			// Advance the checker's state
			owner.incrementState();
		} catch (Throwable ex) {
			System.err.println(ex);
			LicenceManager.failExpired();
		}

	}

}
