/*
 * Registers each editor configuration type's streamer under its type name in a TypeDict: the
 * static dict is filled once when the class loads, and initialize adds the same entries to any
 * dictionary passed in.
 */
package aos.gui;

import aos.apib.Initializer;
import aos.apib.TypeDict;

/**
 * Dictionary of the editor configuration types, read by MainFrame before its configuration file.
 */
public final class Init__frameconf implements Initializer {
    public void initialize(TypeDict dict) {
	init(dict);
    }
    static public TypeDict dict = new TypeDict();
    static {init(dict);}
    static public void init(TypeDict dict) {
	dict.add("AString", AString.streamer);
	dict.add("AggDesc", AggDesc.streamer);
	dict.add("DefaultValues", DefaultValues.streamer);
	dict.add("DropDef", DropDef.streamer);
	dict.add("FileRefDrop", FileRefDrop.streamer);
	dict.add("FrameConf", FrameConf.streamer);
	dict.add("MemberAttrs", MemberAttrs.streamer);
	dict.add("NodeAttributes", NodeAttributes.streamer);
	dict.add("RootNodes", RootNodes.streamer);
	dict.add("TaggedList", TaggedList.streamer);
	dict.add("TypeMap", TypeMap.streamer);
    }
}
