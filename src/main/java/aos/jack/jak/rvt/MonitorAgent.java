/*
 * Declares poll, state-change and inspect calls, each given a VisualData.
 */
package aos.jack.jak.rvt;

import aos.apib.Base;

public interface MonitorAgent{public void poll(VisualData vd);public void 
changeState(VisualData vd,String stateInfo,boolean initialState);public Base 
inspect(VisualData vd,long offendingConnId,String inspectPath,Base context);}
