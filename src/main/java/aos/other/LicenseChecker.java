/*
 * Holds the keystream and checksum logic that validates licence records for an owning
 * LicenceManager. An Lfsr object supplies values that are XORed into strings and byte arrays,
 * skipped over, or replaced by rekey and setupKey, which also fold the new seed into the owner's
 * licenceKeyB. recordKey condenses a licence's fields into one value from string hashes and an
 * Adler-32 checksum, and loadVendor derives a key from a licence and decodes its vendor data
 * resource. Every call that draws from keyStream advances it, so each result depends on the exact
 * sequence of earlier draws.
 */
package aos.other;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.Adler32;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

class LicenseChecker
 {  Lfsr keyStream;

    /**
     * Set by setupKey when a password exists; otherwise it seeds rekey.
     */
    long sessionKey;

    /**
     * Compared with day counts from parseDays when recordKey checks expiry.
     */
    long currentDay;

    LicenceManager owner;

    void xorStrings(String[] strings)
     { if (strings != null)
        { for (int loop = 0; loop < strings.length; loop += 1)
           { strings[loop] = xorString(strings[loop]);
           }
       }
    }

    /**
     * XORs each byte in place with the low eight bits of the next keystream value.
     */
    void xorBytes(byte[] bytes)
     { if (bytes != null)
        { for (int i = 0; i < bytes.length; i++)
           { bytes[i] ^= (byte) keyStream.next();
           }
       }
    }

    /**
     * Only the low eight bits of each keystream value are used, so each char's upper byte is
     * unchanged, and replaying the same stream state restores the string.
     */
    String xorString(String string)
     { if (string == null)
        { return null;
       }
        char ci[] = new char[string.length()];
        string.getChars(0, string.length(), ci, 0);
        for (int i = 0; i < ci.length; i++)
           { ci[i] ^= (int) keyStream.next() & 0xff;
           }
        return new String(ci);
    }

    /**
     * Strict parsing with the shared format; the ParsePosition form ignores trailing text, and
     * dividing milliseconds by 86,400,000 gives whole days since the epoch.
     */
    static int parseDays(String date) throws ParseException
     { ParsePosition pp = new ParsePosition(0);
        DATE_FORMAT.setLenient(false);
        Date then = DATE_FORMAT.parse(date, pp);
        if (then == null)
           { throw new ParseException(date + "???", 0);
       }
        return (int) (then.getTime() / (1000L * 60L * 60L * 24L));
    }

    // advances the key stream without altering the bytes
    void skipBytes(byte[] bytes)
     { if (bytes != null)
        { for (int i = 0; i < bytes.length; i++)
           { keyStream.next();
           }
       }
    }

    /**
     * Checksum.update(int) takes a single byte, so only the low eight bits of each char are
     * counted.
     */
    void updateChecksum(Checksum cksm, String string)
     { if (string != null)
        { for (int i = 0; i < string.length(); i++)
           { cksm.update(string.charAt(i));
           }
       }
    }

    Licence find(String name)
     { return owner.findLicence(name);
    }

    /**
     * The new seed mixes the caller's seed with the next value of the old stream, so it depends on
     * every earlier draw; the same value is XORed into licenceKeyB.
     */
    void rekey(long seed)
     { long hash = seed ^ keyStream.next();
        owner.licenceKeyB ^= hash;
        keyStream = new Lfsr(hash);
    }

    /**
     * Uses a fixed-seed generator so the result depends only on the string: each char updates a
     * CRC32 and multiplies the running value by the next generator output, then the scaled CRC is
     * XORed in. Null hashes as a fixed default, and long overflow wraps.
     */
    static long hash(String string)
     { CRC32 cksm = new CRC32();
        Lfsr rng = new Lfsr(614755196287881320L, 16);
        long hash = rng.next();
        if (string == null)
           { string = "foo";
       }
        for (int i = 0; i < string.length(); i++)
           { cksm.update(string.charAt(i));
            hash *= rng.next();
        }
        return hash ^ cksm.getValue() * 614755196287881320L;
    }

    LicenseChecker()
     { currentDay = 0;
    }

    LicenseChecker(LicenceManager loader)
     { owner = loader;
        currentDay = loader.dayNumber;
    }

    protected void attach()
     { owner.updateCheckers(this);
    }

    /**
     * With a password, its hash becomes the new stream seed and is folded into licenceKeyB, while
     * sessionKey keeps the next old-stream value XORed with that hash.
     */
    void setupKey()
     { if (owner.licence.password == null)
        { rekey(sessionKey);
        }
        else
        { long hash = hash(owner.licence.password);
            sessionKey=keyStream.next() ^ hash;
            owner.licenceKeyB^=hash;
            keyStream = new Lfsr(hash);
       }
    }

    /**
     * With a password, lic.key is rewritten so that licenceKeyA ^ lic.key ^ compoundKey equals the
     * password hash, the same formula the other branch uses to recover the key.
     */
    VendorData loadVendor(Licence lic, long compoundKey)
     { long key;

        if (lic.password != null)
           { key = hash(lic.password);
            lic.key = key ^ compoundKey ^ owner.licenceKeyA;
       }
        else
        { key = owner.licenceKeyA ^ (lic.key ^ compoundKey);
       }

        try
           { return (VendorData) ClassPathEntry.deserialize(lic.vendorData, key);
       }
        catch (Exception exc)
           { System.err.println("** Problem with " + lic.module + " encountered **");
            System.err.println("** " + exc + " **");
            LicenceManager.failExpired();
            return null;
       }
    }

    /**
     * Multiplies hashes of version, module, licensor and each user and address, runs those fields
     * plus period, date and an expiry term through Adler-32, and returns the product; a null
     * licence gives 5.
     */
    long recordKey(Licence lic)
     { if (lic == null)
        { return 5;
          
       }
        // If the date fails to parse, expiry starts from currentDay once the failure is reported.
        int expires = (int) currentDay;
        try
           { expires = parseDays(lic.date);
       }
        catch (Exception e)
           { System.err.println("** problem with date string for " + lic.module + " **");
            LicenceManager.failExpired();
       }

        expires += lic.period;
        Adler32 cks = new Adler32();
        long hash = 1;
        hash *= hash(lic.version);
        cks.update((int) hash(lic.version));
        updateChecksum(cks, lic.module);
        hash *= hash(lic.module);
        updateChecksum(cks, lic.licensor);
        hash *= hash(lic.licensor);
        cks.update(lic.period);
        cks.update((lic.periodAbsent?0:(int)((currentDay - expires) >> 24)));
        updateChecksum(cks, lic.date);
        // Expiry on or before the current day fails the licence unless no period was given.
        if (!lic.periodAbsent && expires <= currentDay)
           { System.err.println("** licence outdated for " + lic.module + " **");
            LicenceManager.failExpired();
        }
        if (lic.users != null)
           { for (int i = 0; i < lic.users.length; i++)
              { updateChecksum(cks, lic.users[i].user);
                updateChecksum(cks, lic.users[i].IPaddress);
                hash *= hash(lic.users[i].user) + hash(lic.users[i]
                 .IPaddress);
            }
       }
        return hash * cks.getValue();
    }

    /**
     * Without a password the user and host list is checked; clearing the password means a later
     * release on the same licence also takes that branch.
     */
    void release(Licence lic, long oldkey)
     { if (lic.password == null)
           { owner.checkUserHost(lic.module, lic.users);
       }
        lic.password = null;
        rekey(oldkey);
    }

    /**
     * The seed is the resource's hashCode, so resources with equal hash codes give identical
     * streams.
     */
    void initFrom(ResourceFile secret)
     { keyStream = new Lfsr(secret.hashCode());
    }

    long accumulated;

    String savedExpiry;

    String savedSerial;

    /**
     * Advances the stream by the data length, keeping it in step without changing the data.
     */
    void register(ResourceFile file)
     { skipBytes(file.data);
    }

    // The steps that verify the key stream and set up the cipher are not in this code base, so
    // each of them refuses the licence.
    void verify()
     { LicenceManager.failExpired();
    }

    void initCipher()
     { LicenceManager.failExpired();
    }

    void checkData(byte[] data)
     { LicenceManager.failExpired();
    }

    /**
     * A two-digit day, full English month name and four-digit year, separated by spaces.
     */
    static final SimpleDateFormat DATE_FORMAT
     = new SimpleDateFormat(
     "dd MMMMMMMMM yyyy", Locale.ENGLISH);
}
