/*
 * Describes a workspace as a name, a background string, two scroll flags, three BBox views and a
 * width and height, on top of CoordSpace. Its nested streamer registers under the type name
 * "WorkSpace", and new_instance and new_array build WorkSpace objects. Reading, writing and
 * default checks walk the nine fields by number, 0 to 8. Slot 9 streams the inherited part, and
 * higher numbers are handed to the base streamer. write and isDefault compare each object against
 * one shared default instance made during setup.
 */
package aos.gw;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;

import java.io.Serializable;

/**
 * Streamable data of a WorkSpace.
 */
public class WorkSpaceData  extends CoordSpace
    implements Base, Serializable
{
    /**
     * Single streamer shared by all instances and looked up through getStreamer.
     */
    static public final __SS streamer = new __SS();
    public StreamerSupport getStreamer() { return streamer; }
    public String name;
    public String background;
    public boolean scrollX;
    public boolean scrollY;
    /**
     * The three BBox fields are streamed as nested objects and reported to findNonApib.
     */
    public BBox view;
    public BBox minView;
    public BBox maxView;
    public int width;
    public int height;


public String toString() {
    String ___a = "";
    ___a += "WorkSpace: " ;
    ___a += streamer.stringify_value(name,this,":name");
    ___a += "";
    return ___a;
    }

/**
* Constructor, sets up the streamer and initializes the fields
* once the streaming support is initialized.
**/
public WorkSpaceData()
{
    WorkSpaceData.streamer.setup();
    getStreamer();
    if (!StreamerSupport.initialized) return;
    initDefaults();
}

/**
* Initialize the fields to their defaults.
**/
@SuppressWarnings("unused")
void initDefaults()
{
    // Scrolling is on in both directions and the size is 100 by 100; isDefault and write compare
    // against these values through the default instance.
    scrollX = true;
    scrollY = true;
    width = 100;
    height = 100;
}



/**
* The Streamer class for WorkSpaceData.
*   @see StreamerSupport -- going to the useful methods
**/
@SuppressWarnings("unchecked")
static class __SS extends StreamerSupport
{
    WorkSpaceData defaultInstance = null;
    @Override
    public Base getDefaultInstance() {return defaultInstance;}
    /**
     * Streamed names are lowercase (":scrollx", ":minview") and differ from the Java field names;
     * the array order fixes the field numbers.
     */
    private String[] fieldNames = {":name", ":background", ":scrollx", ":scrolly", ":view", ":minview", ":maxview", ":width", ":height", };
    private String[] displayNames = {":name", ":background", ":scrollx", ":scrolly", ":view", ":minview", ":maxview", ":width", ":height", };
    private boolean[] transientFlags = {false, false, false, false, false, false, false, false, false, };
    private boolean[] staticFlags = {false, false, false, false, false, false, false, false, false, };
    private boolean[] hiddenFlags = {false, false, false, false, false, false, false, false, false, };
    private int[] fieldTypes = {8, 8, 5, 5, 9, 9, 9, 3, 3, };
    private EnumInfo[] enumInfos = {null, null, null, null, null, null, null, null, null, };
    private String[] fieldComments = {null, null, null, null, null, null, null, null, null, };
    private StreamerSupport[][] allowed = {null, null, null, null, null, null, null, null, null, };
    private String[] fieldSubtypes = {null, null, null, null, "BBox", "BBox", "BBox", null, null, };
    public __SS()
    {
        // Registered under "WorkSpace" rather than the class name, matching the objects
        // new_instance builds.
        __type = "WorkSpace";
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
        register (__type,this);
    }
    private boolean setupDone = false;
    @Override
    protected void setup()
    {
        if (setupDone) return;
        setupDone = true;
        // newInstance yields a WorkSpace here, and the cast requires it to be a WorkSpaceData.
        defaultInstance = (WorkSpaceData)newInstance();
        setStreamedType(defaultInstance.getClass()); 
		  baseclasses = findBaseStreamer(defaultInstance.getClass());
    }

    @Override
    protected void init()
    {
        setup();
        // Applies the scroll and size defaults to the default instance even if it was built before
        // streaming support was initialized.
        defaultInstance.initDefaults();
    }
    
    @Override
    public boolean isDummy() { return false; }
    
@Override
    public Base new_instance(){ return new WorkSpace();}
    @Override
    public Base[] new_array(int size) {return new WorkSpace[size];}
    @Override
    public boolean read(InStream stream, Base obj)
    {
        int field = -1;
        while ((field=stream.nextField(field,this))>=0){
            if (!readField(stream,obj,field)) return false;
        }
        return true;
    }

    @Override
    public boolean readField(InStream stream, Base obj, int field)
    {
        // With nine names, field 9 is the base slot and field 12 goes to the base streamer as 12 -
        // 9 - 1 = 2.
        if (field > __field_names.length)
            return getBaseClassStreamer().readField(stream,obj,field-__field_names.length-1);

        WorkSpaceData theObject = (WorkSpaceData)obj;

        switch (field){
            case 0: /* Streaming :name */
            {theObject.name = stream.getString(false); return true;}
            case 1: /* Streaming :background */
            {theObject.background = stream.getString(false); return true;}
            case 2: /* Streaming :scrollx */
            {theObject.scrollX = stream.getBool(); return true;}
            case 3: /* Streaming :scrolly */
            {theObject.scrollY = stream.getBool(); return true;}
            case 4: /* Streaming :view */
            {theObject.view =(BBox) stream.getObject(__allowed[4]); return true;}
            case 5: /* Streaming :minview */
            {theObject.minView =(BBox) stream.getObject(__allowed[5]); return true;}
            case 6: /* Streaming :maxview */
            {theObject.maxView =(BBox) stream.getObject(__allowed[6]); return true;}
            case 7: /* Streaming :width */
            {theObject.width = stream.getInt(); return true;}
            case 8: /* Streaming :height */
            {theObject.height = stream.getInt(); return true;}
            // The base-class part is read in place and this method still returns true.
            case 9: stream.readBaseClasses(obj,this,0); break;
            default:
            if (field < 0 || field > 9) {
                stream.error("Reader for WorkSpaceData: illegal field number:"+field);
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean write(OutStream stream, Base obj)
    {
        WorkSpaceData theObject = (WorkSpaceData)obj;
        int field = -1;
        while ((field=stream.nextField(field,this))>=0){
            switch(field) {
                case 0: stream.putString(theObject.name, field, defaultInstance.name, this); break;
                case 1: stream.putString(theObject.background, field, defaultInstance.background, this); break;
                case 2: stream.putBool(theObject.scrollX, field, defaultInstance.scrollX, this); break;
                case 3: stream.putBool(theObject.scrollY, field, defaultInstance.scrollY, this); break;
                // BBox fields go through putObject with the default's BBox, which is null unless
                // something sets it on the default instance.
                case 4: stream.putObject(theObject.view, field, defaultInstance.view, this); break;
                case 5: stream.putObject(theObject.minView, field, defaultInstance.minView, this); break;
                case 6: stream.putObject(theObject.maxView, field, defaultInstance.maxView, this); break;
                case 7: stream.putInt(theObject.width, field, defaultInstance.width, this); break;
                case 8: stream.putInt(theObject.height, field, defaultInstance.height, this); break;
                case 9: stream.writeBaseClasses(obj,this); break;
                default:
                if (field < 0 || field > 9) {
                    stream.error("Writer for WorkSpaceData: illegal field number:"+field);
                    return false;
                }
            }
        }
        return true;
    }


    @Override
    public boolean isDefault(Base base)
    {
        WorkSpaceData obj = (WorkSpaceData)base;
        // The two string fields use the null-aware check: the same reference or equal content
        // counts as default.
        if (obj.name != defaultInstance.name) {
            if (obj.name == null) return false;
            if (defaultInstance.name == null) return false;
            if (!obj.name.equals(defaultInstance.name)) return false;
        }

        if (obj.background != defaultInstance.background) {
            if (obj.background == null) return false;
            if (defaultInstance.background == null) return false;
            if (!obj.background.equals(defaultInstance.background)) return false;
        }

        if (obj.scrollX != defaultInstance.scrollX) return false;
        if (obj.scrollY != defaultInstance.scrollY) return false;
        // BBoxes are compared by reference, so a box equal in content to the default's but a
        // separate object makes the workspace non-default.
        if (obj.view != defaultInstance.view) return false;
        if (obj.minView != defaultInstance.minView) return false;
        if (obj.maxView != defaultInstance.maxView) return false;
        // Width and height must both be 100, the values initDefaults gives the default instance.
        if (obj.width != defaultInstance.width) return false;
        if (obj.height != defaultInstance.height) return false;
        if (baseclasses != null && baseclasses.length == 1) return baseclasses[0].isDefault(base);
        return true;
    }

    

/**
* Checks the fields holding objects that are not apibs,
* then passes on to the base class streamer.
**/
@Override
public void findNonApib(OutStream stream,Base base){
        WorkSpaceData obj = (WorkSpaceData)base;
        // Each BBox field is checked separately; the strings, flags and ints are not checked.
        checkNonApibObj(stream,obj.view);
        checkNonApibObj(stream,obj.minView);
        checkNonApibObj(stream,obj.maxView);
        
    // Continues into the inherited CoordSpace fields only when exactly one base streamer was
    // found.
    if (baseclasses != null && baseclasses.length == 1) baseclasses[0].findNonApib(stream,base);
}
}

}
