/*
 * Registers the streamers of ReplyMessage and StringReplyMessage under their type names, in the
 * shared static dictionary when the class loads and in any dictionary passed to initialize.
 */
package aos.dci.inet;

import aos.apib.Initializer;
import aos.apib.TypeDict;
import aos.other.ReplyMessage;
import aos.other.StringReplyMessage;

public final
class Init__reply implements Initializer
{
    public void initialize(TypeDict dict) { registerTypes(dict); }
    
    public static TypeDict dict = new TypeDict();

    static
    { registerTypes(dict); }

    public static void registerTypes(TypeDict dict)
    {
	dict.add("ReplyMessage", ReplyMessage.streamer);
	dict.add("StringReplyMessage", StringReplyMessage.streamer);
    }
}
