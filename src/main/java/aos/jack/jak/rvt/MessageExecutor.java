/*
 * Forwards process to the data argument when it is itself an Inspector. Otherwise it prints to
 * stderr and returns null.
 */
package aos.jack.jak.rvt;

import aos.apib.Base;
import aos.apib.OutStream;

public class MessageExecutor implements Inspector{public Base process(Object o,Base data){
if(DebugFlags.verbose){System.err.println("MessageExecutor::process");OutStream.
writeObject(System.err,data);}if(!(data instanceof Inspector)){System.err.println
(new StringBuffer().append("MessageExecutor expected an Inspector got ").append(
data).toString());return null;}return((Inspector)data).process(o,data);}}
