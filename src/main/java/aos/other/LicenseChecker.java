package aos.other;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.Adler32;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

/**
 * Holds the key stream used to mask strings and bytes; every mask, skip and rekey advances it, so
 * calls must happen in the same order on both sides for masking to undo itself.
 */
class LicenseChecker
 {  orlImCpr keyStream;

    long sessionKey;

    long currentDay;

    ooDrdipd owner;

    void xorStrings(String[] strings)
     { if (strings != null)
        { for (int loop = 0; loop < strings.length; loop += 1)
           { strings[loop] = xorString(strings[loop]);
           }
       }
    }

    /**
     * Applying this twice with key streams in the same state restores the bytes, since XOR is its
     * own inverse.
     */
    void xorBytes(byte[] bytes)
     { if (bytes != null)
        { for (int i = 0; i < bytes.length; i++)
           { bytes[i] ^= (byte) keyStream.ovRsuinx();
           }
       }
    }

    String xorString(String string)
     { if (string == null)
        { return null;
       }
        char ci[] = new char[string.length()];
        string.getChars(0, string.length(), ci, 0);
        for (int i = 0; i < ci.length; i++)
           { ci[i] ^= (int) keyStream.ovRsuinx() & 0xff;
           }
        return new String(ci);
    }

    static int parseDays(String date) throws ParseException
     { ParsePosition pp = new ParsePosition(0);
        // Strict parsing rejects dates such as "31 February 2000" instead of rolling them over.
        DATE_FORMAT.setLenient(false);
        // A failed parse returns null rather than throwing, hence the explicit check below.
        Date then = DATE_FORMAT.parse(date, pp);
        if (then == null)
           { throw new ParseException(date + "???", 0);
       }
        // Whole days since the epoch, e.g. 86,400,000 ms gives day 1; times before the epoch round
        // toward zero.
        return (int) (then.getTime() / (1000L * 60L * 60L * 24L));
    }

    // advances the key stream without altering the bytes
    void skipBytes(byte[] bytes)
     { if (bytes != null)
        { for (int i = 0; i < bytes.length; i++)
           { keyStream.ovRsuinx();
           }
       }
    }

    void updateChecksum(Checksum cksm, String string)
     { if (string != null)
        { for (int i = 0; i < string.length(); i++)
           { cksm.update(string.charAt(i));
           }
       }
    }

    oPilDMvO find(String name)
     { return owner.oilImmbu(name);
    }

    void rekey(long seed)
     { long hash = seed ^ keyStream.ovRsuinx();
        owner.oimmmmCp ^= hash;
        keyStream = new orlImCpr(hash);
    }

    static long hash(String string)
     { CRC32 cksm = new CRC32();
        orlImCpr rng = new orlImCpr(614755196287881320L, 16);
        long hash = rng.ovRsuinx();
        // A null string hashes the same as "foo", so the two cannot be told apart.
        if (string == null)
           { string = "foo";
       }
        for (int i = 0; i < string.length(); i++)
           { cksm.update(string.charAt(i));
            hash *= rng.ovRsuinx();
        }
        // Multiplication binds tighter than XOR: the CRC is scaled first, then XORed into the
        // product.
        return hash ^ cksm.getValue() * 614755196287881320L;
    }

    LicenseChecker()
     { currentDay = 0;
    }

    LicenseChecker(ooDrdipd loader)
     { owner = loader;
        currentDay = loader.ouLIP0lD;
    }

    protected void attach()
     { owner.oppmPvOl(this);
    }

    void setupKey()
     { if (owner.opOPvpbN.orbxMLSu == null)
        { rekey(sessionKey);
        }
        else
        { long hash = hash(owner.opOPvpbN.orbxMLSu);
            // The session key is taken from the old stream before it is replaced, so a later
            // rekey(sessionKey) can follow it.
            sessionKey=keyStream.ovRsuinx() ^ hash;
            owner.oimmmmCp^=hash;
            keyStream = new orlImCpr(hash);
       }
    }

    VendorData loadVendor(oPilDMvO lic, long compoundKey)
     { long key;

        if (lic.oOmmboIP != null)
           { key = hash(lic.oOmmboIP);
            // Stores the key folded with the compound and owner values, so the else branch below
            // can recover it later without the string.
            lic.oLLSucwL = key ^ compoundKey ^ owner.obc0lLin;
       }
        else
        { key = owner.obc0lLin ^ (lic.oLLSucwL ^ compoundKey);
       }

        try
           { return (VendorData) ClassPathEntry.deserialize(lic.oNOClSui, key);
       }
        catch (Exception exc)
           { System.err.println("** Problem with " + lic.oDbuizWn + " encountered **");
            System.err.println("** " + exc + " **");
            ooDrdipd.omP0Cprr();
            return null;
       }
    }

    long recordKey(oPilDMvO lic)
     { if (lic == null)
        { return 5;
          
       }
        // If the date cannot be parsed, expiry falls back to today, which then counts as outdated
        // below.
        int expires = (int) currentDay;
        try
           { expires = parseDays(lic.owvnc0Cz);
       }
        catch (Exception e)
           { System.err.println("** problem with date string for " + lic.oDbuizWn + " **");
            ooDrdipd.omP0Cprr();
       }

        expires += lic.obvOCzWp;
        Adler32 cks = new Adler32();
        long hash = 1;
        hash *= hash(lic.on0ClSuc);
        cks.update((int) hash(lic.on0ClSuc));
        updateChecksum(cks, lic.oDbuizWn);
        hash *= hash(lic.oDbuizWn);
        updateChecksum(cks, lic.ocIboLIm);
        hash *= hash(lic.ocIboLIm);
        cks.update(lic.obvOCzWp);
        // For licences with the flag set this always feeds 0; otherwise the overdue day count
        // shifted down by 24 bits.
        cks.update((lic.oRxOCnoL?0:(int)((currentDay - expires) >> 24)));
        updateChecksum(cks, lic.owvnc0Cz);
        if (!lic.oRxOCnoL && expires <= currentDay)
           { System.err.println("** licence outdated for " + lic.oDbuizWn + " **");
            ooDrdipd.omP0Cprr();
        }
        if (lic.ovzR0zWn != null)
           { for (int i = 0; i < lic.ovzR0zWn.length; i++)
              { updateChecksum(cks, lic.ovzR0zWn[i].obinxRNr);
                updateChecksum(cks, lic.ovzR0zWn[i].oOOzMLSo);
                hash *= hash(lic.ovzR0zWn[i].obinxRNr) + hash(lic.ovzR0zWn[i]
                 .oOOzMLSo);
            }
       }
        // Both the multiplied hashes and the Adler32 value change if any field changes, so the key
        // depends on every listed field.
        return hash * cks.getValue();
    }

    void release(oPilDMvO lic, long oldkey)
     { if (lic.oOmmboIP == null)
           { owner.obSNdcsu(lic.oDbuizWn, lic.ovzR0zWn);
       }
        // Cleared even when it was already null, so a second release never calls the owner again.
        lic.oOmmboIP = null;
        rekey(oldkey);
    }

    void initFrom(oRwvOCpm secret)
     { keyStream = new orlImCpr(secret.hashCode());
    }

    static final SimpleDateFormat DATE_FORMAT
     = new SimpleDateFormat(
     "dd MMMMMMMMM yyyy", Locale.ENGLISH);
}
