package aos.other;

import aos.apib.Initializer;
import aos.apib.TypeDict;

public final
class ReplyTypeInitializer implements Initializer
{
    public void initialize(TypeDict dict) { registerTypes(dict); }
    
    public static TypeDict dict = new TypeDict();

    /**
     * Fills the shared dictionary when the class loads; initialize fills any other dictionary it
     * is given.
     */
    static
    { registerTypes(dict); }

    /**
     * Two message types are registered under fixed names; those names must match the names used to
     * find their streamers.
     */
    public static void registerTypes(TypeDict dict)
    {
	dict.add("ReplyMessage", oR0zOCzM.streamer);
	dict.add("StringReplyMessage", omOPvpdS.streamer);
    }
}
