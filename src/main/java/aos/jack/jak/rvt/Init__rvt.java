/*
 * Fills a TypeDict with each rvt type's streamer under its type name. A static dict is filled once
 * when the class loads, and initialize fills any dict it is given through the same init method.
 */
package aos.jack.jak.rvt;

import aos.apib.Initializer;
import aos.apib.TypeDict;

public final class Init__rvt implements Initializer{public void initialize(
TypeDict typedict){init(typedict);}public static TypeDict dict=new TypeDict();
static{init(dict);}public static void init(TypeDict dict){dict.add("FieldInfo",
FieldInfo.streamer);dict.add("VisualUpdate",VisualUpdate.streamer);dict.add(
"RVTString",RVTString.streamer);dict.add("StrPair",StrPair.streamer);dict.add(
"OnCmd",OnCmd.streamer);dict.add("ClassDesc",ClassDesc.streamer);dict.add(
"ClassesDesc",ClassesDesc.streamer);dict.add("GetAgentInfo",GetAgentInfo.streamer);
dict.add("AgentInfos",AgentInfos.STREAMER);dict.add("SetTraceStates",SetTraceStates.streamer);
dict.add("TurnRemoteGate",TurnRemoteGate.streamer);dict.add("TraceState",TraceState.streamer);
// Keys are the strings passed to add, so the key "RVTResult" maps to RvtResult's streamer.
dict.add("RVTResult",RvtResult.streamer);dict.add("TraceableBase",TraceableBase.
streamer);dict.add("AgentInfo",AgentInfo.STREAMER);dict.add("PlanInfo",PlanInfo.
STREAMER);dict.add("EventInfo",EventInfo.STREAMER);dict.add("RMethodInfo",RMethodInfo.
streamer);dict.add("CapInfo",CapInfo.streamer);dict.add("BSInfo",BSInfo.streamer);
dict.add("RSTraceInfo",RSTraceInfo.streamer);dict.add("DSTraceInfo",DSTraceInfo.streamer);
dict.add("VarState",VarState.streamer);dict.add("TraceData",TraceData.STREAMER);}
}
