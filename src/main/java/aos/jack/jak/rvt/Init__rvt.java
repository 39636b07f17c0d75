package aos.jack.jak.rvt;

import aos.apib.Initializer;
import aos.apib.TypeDict;

/**
 * Registers every streamable type of this package under its type name, both in a shared static
 * dictionary and in any dictionary passed in.
 */
public final class Init__rvt implements Initializer{public void initialize(
TypeDict typedict){init(typedict);}public static TypeDict dict=new TypeDict();
static{init(dict);}public static void init(TypeDict dict){dict.add("FieldInfo",
FieldInfo.streamer);dict.add("VisualUpdate",VisualUpdate.streamer);dict.add(
"RVTString",RVTString.streamer);dict.add("StrPair",StrPair.streamer);dict.add(
"OnCmd",OnCmd.streamer);dict.add("ClassDesc",ClassDesc.streamer);dict.add(
"ClassesDesc",ClassesDesc.streamer);dict.add("GetAgentInfo",oo0lDrML.omlLSuc0);
// Registration order has no effect because each entry is keyed by its name.
dict.add("AgentInfos",oOdSoIPw.oossNbuc);dict.add("SetTraceStates",onSxOPvO.onoICpbu);
dict.add("TurnRemoteGate",ooSuxOlD.ormbNdSu);dict.add("TraceState",oLxOzRux.onsNmboD);
dict.add("RVTResult",ocxMwvnx.oL0Pssuo);dict.add("TraceableBase",omPwwLin.
ooDrMvOz);dict.add("AgentInfo",owoImmCl.oOpboLIC);dict.add("PlanInfo",owc0lSuc.
oLuxRNdI);dict.add("EventInfo",ovpdIPvn.ocNbxR0P);dict.add("RMethodInfo",oNMvpdIP.
opP0lDrd);dict.add("CapInfo",onvpbuxR.opMvnoLS);dict.add("BSInfo",oooLSxOP.owLICpbu);
dict.add("RSTraceInfo",orMvOzRu.ovzWOPsu);dict.add("DSTraceInfo",oo0Cprrr.oowvnc0C);
dict.add("VarState",oDdc0Cpr.orbNbuoD);dict.add("TraceData",oOP0Cnin.oxMvnxOl);}
}
