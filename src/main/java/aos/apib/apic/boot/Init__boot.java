package aos.apib.apic.boot;

import aos.apib.Initializer;
import aos.apib.TypeDict;

/**
 * The boot dictionary: the types a definition file is written in.
 */
public final class Init__boot implements Initializer {
    public void initialize(TypeDict dict) {
        init(dict);
    }

    static public TypeDict dict = new TypeDict();
    static {
        init(dict);
    }
    
    public static void init(TypeDict dict) {
// List of classes we know how to read:
        dict.add("ClassDef",ClassDef.streamer);
        dict.add("EnumDef",EnumDef.streamer);
        dict.add("FieldDef",FieldDef.streamer);
        dict.add("MemberDef",MemberDef.streamer);
        dict.add("Directive",Directive.streamer);
        dict.add("APIString",APIString.streamer);
    }
}
