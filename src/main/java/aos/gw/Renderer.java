/*
 * Renderer keeps a handler name and creates a RendererInterface from it on demand through
 * resolveInstance, recording failure in isValid so that later calls return null without trying
 * again. The nested __SS streamer describes the three fields in parallel arrays indexed by field
 * number, and reads, writes and compares Renderer objects by that index. One static streamer is
 * shared by every Renderer. Its setup obtains a default Renderer whose field values are the
 * reference for isDefault and are passed alongside each value when writing.
 */
package aos.gw;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;

import java.io.Serializable;

/**
 * Renderer holds the handler name of a RendererInterface and its lazily created instance.
 */
public class Renderer
    implements Base, Serializable
{
    static public final __SS streamer = new __SS();
    public StreamerSupport getStreamer() { return streamer; }
 
// Cleared once the renderer instance cannot be created.
public boolean isValid;
public String handler; // Name the RendererInterface is created from
public RendererInterface instance;


// Lazily creates the renderer instance from the handler name; marks the renderer invalid on failure.
public RendererInterface resolveInstance()
{
    // Once invalid, this returns null even if an instance was set earlier, and it never retries
    // construction.
    if (!isValid) return null;
    if (instance == null) {
	if (handler == null) {
	    isValid = false;
	    return null;
	}
	Object o = GW.construct(handler);
	// On a null or wrongly typed result, the renderer is marked invalid, so later calls return
	// null without constructing again.
	if (o == null || !(o instanceof RendererInterface)) {
	    System.err.println("Unable to construct renderer "+handler+" result = "+o);
	    isValid = false;
	    return null;
	}
	// The instance is cached, so later calls return this same object.
	instance = (RendererInterface)o;
    }
    return instance;
}



public String toString() {
    String ___a = "";
    ___a += "Renderer: " ;
    // Only the handler is included in the text; isValid and instance are left out.
    ___a += streamer.stringify_value(handler,this,":handler");
    ___a += "";
    return ___a;
    }

/**
* Constructor, sets up the streamer and initializes the fields
* once the streaming support is initialized.
**/
public Renderer()
{
    Renderer.streamer.setup();
    getStreamer();
    // If streaming support is not initialized, isValid keeps Java's default of false, so
    // resolveInstance returns null until initDefaults has run.
    if (!StreamerSupport.initialized) return;
    initDefaults();
}

/**
* Initialize the fields to their defaults.
**/
@SuppressWarnings("unused")
void initDefaults()
{
    isValid = true;
}



/**
* The Streamer class for Renderer.
*   @see StreamerSupport -- going to the useful methods
**/
@SuppressWarnings("unchecked")
static class __SS extends StreamerSupport
{
    Renderer defaultInstance = null;
    @Override
    public Base getDefaultInstance() {return defaultInstance;}
    /**
     * The arrays are parallel and indexed by field number: 0 is handler, 1 is isValid and 2 is
     * instance.
     */
    private String[] fieldNames = {":handler", ":isValid", ":instance", };
    private String[] displayNames = {":handler", ":isValid", ":instance", };
    private boolean[] transientFlags = {false, false, false, };
    private boolean[] staticFlags = {false, false, false, };
    private boolean[] hiddenFlags = {false, false, false, };
    private int[] fieldTypes = {8, 5, 14, };
    private EnumInfo[] enumInfos = {null, null, null, };
    private String[] fieldComments = {null, null, null, };
    private StreamerSupport[][] allowed = {null, null, null, };
    /**
     * Only field 2 has a subtype, naming the interface its value is read as.
     */
    private String[] fieldSubtypes = {null, null, "RendererInterface", };
    public __SS()
    {
        __type = "Renderer";
        __icon = null;
        __comment = null;
        __field_names = fieldNames;
        __display_names = displayNames;
        __field_types = fieldTypes;
        __field_static = staticFlags;
        __field_hidden = hiddenFlags;
        __field_transient = transientFlags;
        __field_subtypes = fieldSubtypes;
        __field_comments = fieldComments;
        __enuminfos = enumInfos;
        __allowed = allowed;
        // The streamer registers itself under the type name "Renderer".
        register (__type,this);
    }
    private boolean setupDone = false;
    @Override
    protected void setup()
    {
        if (setupDone) return;
        // The flag is set before the default instance is created, so any re-entry into setup from
        // the Renderer constructor during that creation returns at once.
        setupDone = true;
        defaultInstance = (Renderer)newInstance();
        setStreamedType(defaultInstance.getClass()); 
		  baseclasses = findBaseStreamer(defaultInstance.getClass());
    }

    @Override
    protected void init()
    {
        setup();
        // The defaults are reapplied here because the constructor skips initDefaults while
        // streaming support is uninitialized.
        defaultInstance.initDefaults();
    }
    
    @Override
    public boolean isDummy() { return false; }
    
@Override
    public Base new_instance(){ return new Renderer();}
    @Override
    public Base[] new_array(int size) {return new Renderer[size];}
    @Override
    public boolean read(InStream stream, Base obj)
    {
        int field = -1;
        // nextField yields the next field index and a negative value at the end, and reading stops
        // at the first field that fails.
        while ((field=stream.nextField(field,this))>=0){
            if (!readField(stream,obj,field)) return false;
        }
        return true;
    }

    @Override
    public boolean readField(InStream stream, Base obj, int field)
    {
        // Numbers above the own-field count go to the base-class streamer, shifted down. With
        // three names, field 5 becomes 5-3-1 = 1 there.
        if (field > __field_names.length)
            return getBaseClassStreamer().readField(stream,obj,field-__field_names.length-1);

        Renderer theObject = (Renderer)obj;

        switch (field){
            case 0: /* Streaming :handler */
            {theObject.handler = stream.getString(false); return true;}
            case 1: /* Streaming :isValid */
            {theObject.isValid = stream.getBool(); return true;}
            case 2: /* Streaming :instance */
            {theObject.instance =(RendererInterface) stream.getOther(__allowed[2]); return true;}
            // Index 3, equal to the number of own fields, carries the base-class data.
            case 3: stream.readBaseClasses(obj,this,0); break;
            default:
            if (field < 0 || field > 3) {
                stream.error("Reader for Renderer: illegal field number:"+field);
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean write(OutStream stream, Base obj)
    {
        Renderer theObject = (Renderer)obj;
        int field = -1;
        while ((field=stream.nextField(field,this))>=0){
            switch(field) {
                // Each put receives the default instance's value for the same field along with the
                // current one.
                case 0: stream.putString(theObject.handler, field, defaultInstance.handler, this); break;
                case 1: stream.putBool(theObject.isValid, field, defaultInstance.isValid, this); break;
                case 2: stream.putOther(theObject.instance, field, defaultInstance.instance, this); break;
                case 3: stream.writeBaseClasses(obj,this); break;
                default:
                if (field < 0 || field > 3) {
                    stream.error("Writer for Renderer: illegal field number:"+field);
                    return false;
                }
            }
        }
        return true;
    }


    @Override
    public boolean isDefault(Base base)
    {
        Renderer obj = (Renderer)base;
        // The reference test covers both values being null. Otherwise, if only one is null they
        // differ, else the strings are compared with equals.
        if (obj.handler != defaultInstance.handler) {
            if (obj.handler == null) return false;
            if (defaultInstance.handler == null) return false;
            if (!obj.handler.equals(defaultInstance.handler)) return false;
        }

        if (obj.isValid != defaultInstance.isValid) return false;
        // The renderer instance is compared by identity, not equality.
        if (obj.instance != defaultInstance.instance) return false;
        // The check delegates to the base class only when there is exactly one base-class
        // streamer.
        if (baseclasses != null && baseclasses.length == 1) return baseclasses[0].isDefault(base);
        return true;
    }

    

/**
* Checks the fields holding objects that are not apibs,
* then passes on to the base class streamer.
**/
@Override
public void findNonApib(OutStream stream,Base base){
        Renderer obj = (Renderer)base;
        // The instance is the only field passed to the non-apib check.
        checkNonApibObj(stream,obj.instance);
        
    if (baseclasses != null && baseclasses.length == 1) baseclasses[0].findNonApib(stream,base);
}
}

}
