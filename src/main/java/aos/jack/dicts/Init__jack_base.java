/*
 * Registers a streamer for each design data type in a TypeDict, keyed by the type's name, so that
 * a type name can be looked up to find its streamer. The same registrations fill both the shared
 * static dictionary and any dictionary passed to initialize.
 */
package aos.jack.dicts;

import aos.apib.Initializer;
import aos.apib.TypeDict;

/**
 * Dictionary of the design data types: projects, components and their parts.
 */
public final class Init__jack_base implements Initializer {
    public void initialize(TypeDict dict) {
	init(dict);
    }
    /**
     * Filled once, when the class loads, by the static block below.
     */
    static public TypeDict dict = new TypeDict();
    static {init(dict);}
    /**
     * Adds one name-to-streamer pair per type. Each key repeats the simple name of the class whose
     * streamer it maps.
     */
    static public void init(TypeDict dict) {
	dict.add("BAPI_Dimension", BAPI_Dimension.streamer);
	dict.add("BAPI_FileRef", BAPI_FileRef.streamer);
	dict.add("BAPI_Filename", BAPI_Filename.streamer);
	dict.add("BAPI_Java", BAPI_Java.streamer);
	dict.add("BAPI_NamedType", BAPI_NamedType.streamer);
	dict.add("BAPI_Plan", BAPI_Plan.streamer);
	dict.add("BAPI_PlanGraph", BAPI_PlanGraph.streamer);
	dict.add("BAPI_PlanGraphLink", BAPI_PlanGraphLink.streamer);
	dict.add("BAPI_PlanGraphObject", BAPI_PlanGraphObject.streamer);
	dict.add("BAPI_PlanGraphObjectArgument", BAPI_PlanGraphObjectArgument.streamer);
	dict.add("BAPI_PlanToTrace", BAPI_PlanToTrace.streamer);
	dict.add("BAPI_Point", BAPI_Point.streamer);
	dict.add("BAPI_ProjectInfo", BAPI_ProjectInfo.streamer);
	dict.add("BAPI_TeamPlan", BAPI_TeamPlan.streamer);
	dict.add("BAPI_Text", BAPI_Text.streamer);
	dict.add("BAPI_TextLine", BAPI_TextLine.streamer);
	dict.add("BAPI_TypeInfo", BAPI_TypeInfo.streamer);
	dict.add("BAPI_Variable", BAPI_Variable.streamer);
    }
}
