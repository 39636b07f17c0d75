/*
 * Stores one color string and provides a streamer that reads, writes and compares it against a
 * shared default instance. The streamer is created when the class loads, registers under
 * "TextColor", and on first setup builds the default instance used by write and isDefault. Field 0
 * carries the color. The next number, 1, streams the base-class part, and higher numbers are
 * passed to the base streamer.
 */
package aos.gw;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;

import java.io.Serializable;

/**
 * TextColor is a streamable holder for a text color.
 */
public class TextColor
    implements Base, Serializable
{
    /**
     * Shared by all TextColor objects; getStreamer returns it for the streaming framework.
     */
    static public final __SS streamer = new __SS();
    public StreamerSupport getStreamer() { return streamer; }
    public String color;


/**
 * The result is the constant "TextColor" and does not include the color value.
 */
public String toString() {
    String ___a = "";
    ___a += "TextColor" ;
    return ___a;
    }

/**
* Constructor, sets up the streamer and initializes the fields
* once the streaming support is initialized.
**/
public TextColor()
{
    TextColor.streamer.setup();
    getStreamer();
    // initFields sets nothing, so color starts as null whether or not streaming support is
    // initialized.
    if (!StreamerSupport.initialized) return;
    initFields();
}

/**
* Initialize the fields to their defaults.
**/
@SuppressWarnings("unused")
void initFields()
{
}



/**
* The Streamer class for TextColor.
*   @see StreamerSupport -- going to the useful methods
**/
@SuppressWarnings("unchecked")
static class __SS extends StreamerSupport
{
    TextColor defaultInstance = null;
    @Override
    public Base getDefaultInstance() {return defaultInstance;}
    /**
     * With one field, index 0 is ":color", and readField and write use index 1 for the base-class
     * slot.
     */
    private String[] fieldNames = {":color", };
    private String[] displayNames = {":color", };
    private boolean[] transientFlags = {false, };
    private boolean[] staticFlags = {false, };
    private boolean[] hiddenFlags = {false, };
    private int[] fieldTypes = {8, };
    private EnumInfo[] enumInfos = {null, };
    private String[] fieldComments = {null, };
    private StreamerSupport[][] allowed = {null, };
    private String[] fieldSubtypes = {null, };
    public __SS()
    {
        __type = "TextColor";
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
        // The guard makes setup run once; the flag is raised before newInstance so re-entry during
        // construction stops here.
        if (setupDone) return;
        setupDone = true;
        defaultInstance = (TextColor)newInstance();
        setStreamedType(defaultInstance.getClass()); 
		  baseclasses = findBaseStreamer(defaultInstance.getClass());
    }

    @Override
    protected void init()
    {
        setup();
        // initFields is empty, so the default instance keeps a null color and isDefault treats
        // only a null color as default.
        defaultInstance.initFields();
    }
    
    @Override
    public boolean isDummy() { return false; }
    
@Override
    public Base new_instance(){ return new TextColor();}
    @Override
    public Base[] new_array(int size) {return new TextColor[size];}
    @Override
    public boolean read(InStream stream, Base obj)
    {
        int field = -1;
        // nextField yields field numbers until it returns a negative one; the first field that
        // fails to read stops the loop with false.
        while ((field=stream.nextField(field,this))>=0){
            if (!readField(stream,obj,field)) return false;
        }
        return true;
    }

    @Override
    public boolean readField(InStream stream, Base obj, int field)
    {
        // Fields past the color and base slot move to the base streamer: field 3 becomes 3 - 1 - 1
        // = 1.
        if (field > __field_names.length)
            return getBaseClassStreamer().readField(stream,obj,field-__field_names.length-1);

        TextColor theObject = (TextColor)obj;

        switch (field){
            case 0: /* Streaming :color */
            {theObject.color = stream.getString(false); return true;}
            // Falls through to return true, since the base-class reader reports no result here.
            case 1: stream.readBaseClasses(obj,this,0); break;
            default:
            if (field < 0 || field > 1) {
                stream.error("Reader for TextColor: illegal field number:"+field);
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean write(OutStream stream, Base obj)
    {
        TextColor theObject = (TextColor)obj;
        int field = -1;
        while ((field=stream.nextField(field,this))>=0){
            switch(field) {
                // The default color goes along with the value so the stream can compare them.
                case 0: stream.putString(theObject.color, field, defaultInstance.color, this); break;
                case 1: stream.writeBaseClasses(obj,this); break;
                default:
                if (field < 0 || field > 1) {
                    stream.error("Writer for TextColor: illegal field number:"+field);
                    return false;
                }
            }
        }
        return true;
    }


    @Override
    public boolean isDefault(Base base)
    {
        TextColor obj = (TextColor)base;
        // A null color matches only a null default; otherwise the strings are compared by content.
        if (obj.color != defaultInstance.color) {
            if (obj.color == null) return false;
            if (defaultInstance.color == null) return false;
            if (!obj.color.equals(defaultInstance.color)) return false;
        }

        if (baseclasses != null && baseclasses.length == 1) return baseclasses[0].isDefault(base);
        return true;
    }

    

/**
* Checks the fields holding objects that are not apibs,
* then passes on to the base class streamer.
**/
@Override
public void findNonApib(OutStream stream,Base base){
        TextColor obj = (TextColor)base;

        
    // No field holds a non-apib object, so this only forwards to the base streamer when exactly
    // one exists.
    if (baseclasses != null && baseclasses.length == 1) baseclasses[0].findNonApib(stream,base);
}
}

}
