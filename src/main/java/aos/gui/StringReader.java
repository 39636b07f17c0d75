package aos.gui;

import aos.apib.Base;
import aos.apib.InStream;
import aos.apib.TypeDict;

import java.io.StringBufferInputStream;

/**
 * Reads objects from strings, since those are common when interfacing with GUI.
 */
public class StringReader {
    /**
     * Dict is required for reading objects.
     */
    TypeDict dict = null;

    /**
     * Creates reader with given dict.
     */public StringReader(TypeDict dict) {
        // A null dict makes read return null until setDict is called.
        this.dict = dict;
    }

    /**
     * Sets which dict to use while parsing text.
     *
     * @param dict sets dict which to use for reading object
     */public void setDict(TypeDict dict) {
        this.dict = dict;
    }

    /**
     * Reads value from text
     *
     * @param text string which contains serialized object
     * @return base
     */public Base read(String text) {
        // No dict means nothing can be decoded, so null is returned.
        if (dict == null) {
            return null;
        }
        // The text goes through StringBufferInputStream, which keeps only the low byte of each
        // char, so non-Latin-1 text is altered.
        InStream tic = InStream.open(
                new StringBufferInputStream(text),
                dict);
        // Only the first object in the text is read.
        return tic.readObject();
    }
}
