package app.other;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

class DataLoader extends ChecksumContext implements Runnable {

	DataLoader(LicenceChecker checker) {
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
			DecryptingInputStream din = new DecryptingInputStream(
					new ByteArrayInputStream(rf.data), checksum.cipherKey, false);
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
			LicenceChecker.failExpired();
		}
		return;
	}

	public void run() {
		try {
			// Wait while the checker is in state 1
			synchronized (checker) {
				// The loader blocks while the checker is in state 1. Interrupts do not end the
				// wait.
				while (checker.state == 1) {
					try {
						checker.wait();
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
			checksum = new ChecksumValue(checker.licenceKeyB * 23L);
			// The serial is saved before initCipher and restored after the mask change, which
			// happens only when a token is present.
			savedSerial = checker.licence.serial;

			// Initialise the cipher
			initCipher();

			// Scramble once more xor
			if (checker.licence.token != null) {
				checker.licence.mask ^= 0x8880c980a909068L;
				checker.licence.serial = savedSerial;
			}

			// Advance the checker's state
			checker.incrementState();
		} catch (Throwable ex) {
			System.err.println(ex);
			LicenceChecker.failExpired();
		}

	}

}
