/*
 * Processes a debugger command that either restarts the running logger or reloads its control
 * configuration. It writes an LResult back only when no logger exists. The nested __SS streamer
 * describes the two fields, file and restart, to the apib streaming framework. It reads and writes
 * them by field number and hands higher numbers to a base-class streamer. The shared static
 * streamer is set up first in hashCode and in the constructor, which gives it the default instance
 * that writing and isDefault compare against.
 */
package aos.util.logging;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;
import aos.jack.jak.agent.AgentDebuggerCommand;

import java.io.OutputStream;
import java.io.Serializable;
import java.net.Socket;

public class ReloadLogConf implements Base, Serializable, AgentDebuggerCommand
    {
    /////////////////////////////////////////
    // Static Methods and Field Data
    static public final __SS streamer =
 new __SS();
    
    public StreamerSupport getStreamer() { return streamer; }
    public int hashCode()
	{
	// Setup runs before hashing so the streamer's default instance and base-class streamers exist
	// when Util.hashCode works through the fields.
	streamer.setup();  
	return Util.hashCode(this);
	}
    public boolean equals(Object other)
	{
	// Any object that is not a Base is never equal; otherwise Util.equals does the comparison.
	if (!(other instanceof Base)) return false;
	return Util.equals(this, (Base)other);
	}
    /////////////////////////////////////////
    // Methods and Data
    
    public String file;
    public boolean restart;

    // restart the logger or reload its configuration file
    public void process(Socket sock, InStream is, OutStream os) {
        LResult res = new LResult();
        // A reply is written only on this path; the restart and reload paths send nothing back.
        if (Logger.logger == null) { 
            res.msg = "No aos.util.logging.Logger running";
            os.writeObject(res);
            return ;
        }
        Logger logger = Logger.logger;
        if (restart) {
            // The old logger is marked finished and logs its own termination before a new logger
            // replaces the static reference, so the message goes to the old one.
            logger.has_finished = true;
            logger.log("", "*", "Logger termined by ReloadLogConf");
            // The new logger takes over from the finished one.
            if (file == null) Logger.logger = Logger.startLogger((OutputStream) null, logger.logcfgfile);
            else Logger.logger = Logger.startLogger((OutputStream) null, file);
        } else {
            logger.log(null, "*", "Logger configuration reloaded");
            // A null file means the logger's own logcfgfile is used again.
            if (file == null) logger.loadControl(logger.logcfgfile);
            else logger.loadControl(file);
        }
    } 
    



/////////////////////////////////////////
// Methods
public ReloadLogConf()
    {
    streamer.setup();  
    getStreamer();
    // Until streaming support is initialized, restart keeps Java's default of false, which is the
    // same value clearRestart would set.
    if ( ! aos.apib.StreamerSupport.initialized) return;
    clearRestart();
    }

void clearRestart()
    {
    	restart= false; 
    }



/////////////////////////////////////////
// Class Signature Data
static class __SS extends StreamerSupport
    {
    ReloadLogConf defaultInstance;
    public Base getDefaultInstance() { return defaultInstance; }

    /**
     * Index order matters: field 0 is file and field 1 is restart, matching the cases in readField
     * and write.
     */
    private String[] fieldNames = {":file",":restart",};
    private String[] displayNames = {":file",":restart",};
    /**
     * Arrays sized from fieldNames start all false, so neither field is transient, static or
     * hidden.
     */
    private boolean fieldTransient[] = new boolean[fieldNames.length];
    private boolean fieldStatic[] = new boolean[fieldNames.length];
    private boolean fieldHidden[] = new boolean[fieldNames.length];
    // field type codes: file, restart
    private int[] fieldTypes =
	{ 8,
	  5,
	 };
    private EnumInfo[] enumInfos = { null, null,  };
    private String[] fieldComments = { null, null,  };
    private StreamerSupport allowed[][] =
	{ null, null,  };
    private String[] fieldSubtypes = { null, null,  };

    public  __SS()
	{
	__type = "ReloadLogConf";
	__icon = null;
	__comment = null;
	__field_names = fieldNames;
	__display_names = displayNames;
	__field_types = fieldTypes;
	__field_static = fieldStatic;
	__field_hidden = fieldHidden;
	__field_transient = fieldTransient;
	__field_subtypes = fieldSubtypes;
	__field_comments = fieldComments;
	__enuminfos = enumInfos;
	__allowed = allowed;
	register(__type, this);
	}

    private boolean setupDone = false;
    protected void setup()
	{
	if (setupDone) return;
	setupDone = true;
	// The flag is set before the default instance is built, so a setup call reached while
	// constructing it returns at once.
	this.defaultInstance = (ReloadLogConf)this.newInstance();
	setStreamedType(defaultInstance.getClass());
	baseclasses = StreamerSupport.findBaseStreamer(defaultInstance.getClass());
	}

    protected void init()
	{
	setup();
	defaultInstance.clearRestart();
	}

    public boolean isDummy() { return false; }

    public Base new_instance() { return new ReloadLogConf(); }

    public Base[] new_array(int size) { return new ReloadLogConf[size]; }


    public boolean read(InStream in, Base object)
	{
	int fieldNum = -1;
	while (true)
	    {
	    fieldNum = in.nextField(fieldNum, this);
	    // nextField takes the previous field number and returns a negative one when no fields
	    // remain, which ends reading successfully.
	    if (fieldNum < 0) return true;
	    if (!readField(in, object, fieldNum)) return false;
	    }
	}

    public boolean readField(InStream in, Base object, int fieldNum)
        {
	// Numbers above this class's count go to the base streamer, shifted down. With two names,
	// field 3 becomes base field 0, while field 2 is the base-classes block handled below.
	if (fieldNum > __field_names.length)
	    return getBaseClassStreamer().readField(in, object, fieldNum -
	             __field_names.length - 1);
	ReloadLogConf targ = (ReloadLogConf)object;
	switch (fieldNum)
	    {
	    case 0:
		targ.file = in.getString(false);
		break;
	    case 1:
		targ.restart = in.getBool();
		break;
	    case 2:
		in.readBaseClasses(object, this, 0);
		break;
	    default:
	        // Only negative numbers can reach here, since numbers above 2 were passed on earlier.
	        if (fieldNum < 0 || fieldNum > 2) {
	            in.error("Reader for ReloadLogConf: illegal field number:" + fieldNum);
	            return false;
	        };
		break;
	    }
	return true;
        }

    public boolean write(OutStream out, Base object)
	{
	ReloadLogConf targ = (ReloadLogConf)object;
	int fieldNum = -1;
	while (true)
	    {
	    fieldNum = out.nextField(fieldNum, this);
	    if (fieldNum < 0) return true;
	    switch (fieldNum)
		{
		case 0:
		    // The default instance's value is passed alongside each field for the stream to
		    // compare against.
		    out.putString(targ.file, fieldNum, defaultInstance.file, this);
		    break;
		case 1:
		    out.putBool(targ.restart, fieldNum, defaultInstance.restart, this);
		    break;
		case 2:
		    out.writeBaseClasses(object, this);
		    break;
		default:
		    if (fieldNum < 0 || fieldNum > 2) {
		        out.error("Writer for ReloadLogConf: illegal field number:" + fieldNum);
		        return false;
		    };
		    break;
		}
	    }
	}

    public boolean isDefault(Base object)
	{
        ReloadLogConf targ = (ReloadLogConf)object;
	// A shared reference, including both null, counts as equal; one null alone does not; otherwise
	// the strings are compared by equals.
	if (targ.file != defaultInstance.file) {
	    if (targ.file == null) return false;
	    if (defaultInstance.file == null) return false;
	    if (!(targ.file.equals(defaultInstance.file))) return false;
	    };
	if (targ.restart != defaultInstance.restart) return false;
	// With exactly one base streamer, the base fields must also be at their defaults.
	if (baseclasses != null && baseclasses.length == 1)
	    return baseclasses[0].isDefault(object);
        return true;
        }

    /** Class ReloadLogConf appears to have no non-apib references
     */
    public void findNonApib(OutStream out, Base object)
	{
	ReloadLogConf targ = (ReloadLogConf)object;
	if (baseclasses != null && baseclasses.length == 1)
	    baseclasses[0].findNonApib(out, object);
	}
    }
}
