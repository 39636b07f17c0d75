package aos.jack.jak.rvt;

import aos.apib.OutStream;

//
// a trace specification
//
public class TraceSpec {
    public String label;
    public String note;
    public String[] tags;
    public String kind;
    public String name;
    public String target;
    public String detail;

    //
    // get as a text string: <kind>:<name>:<target>:<detail>
    //
    public String toString() {
        // This writes "" back into name and detail when they are null, so calling it changes the
        // object. A null kind or target is still printed as "null".
        if ( name == null )  name = "";
        if ( detail == null )  detail = "";
        // Example: kind "a", name null, target "t", detail null gives "a::t:".
        return "" + kind + ":" + name + ":" + target + ":" + detail;
    }
    //
    // this gets called when the state changes
    //
    public void stateChanged( VisualData vd, TraceData rve ) {
        // Prints the spec and then the whole streamed state object to standard error.
        System.err.println( "TraceDispatchSpec::stateChanged called\n"
             + kind + "," + name + ":" + target + "," + detail + ":" + label);
        OutStream.writeObject( System.err, rve );
    }
}
