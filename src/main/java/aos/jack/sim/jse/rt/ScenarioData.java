/*
 * Holds an editor scenario: scene size, the selected layer index, a background image, the scale
 * and unit, ruler start and origin coordinates, plus arrays of NameList layers and AppInfo
 * entries. It streams them through a shared static streamer built the same way as NameList's.
 * Field numbers 0 to 12 map to the declared fields, 13 carries base-class data, and higher numbers
 * go to the base-class streamer. write and isDefault compare each field with a default instance
 * that setup creates and init fills from __init__ScenarioData. directory, layer and applications
 * get no default, so they stay null on that instance.
 */
package aos.jack.sim.jse.rt;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

/**
 * Layer information for the JACK Sim Editor
 */

public class ScenarioData implements Base,Serializable {
    /**
     * One streamer serves every ScenarioData, so its default instance is shared by all objects of
     * this class.
     */
    public static final __SS streamer = new __SS();
    public String directory;
    public double sceneWidth;
    public double sceneHeight;
    public int selectedLayerIndex;
    public String backgroundImage;
    public int onePixelEquals;
    public String unitMeasurement;
    public double startRulerXVal;
    public double startRulerYVal;
    public double originLocationXVal;
    public double originLocationYVal;
    public NameList[] layer;
    public AppInfo[] applications;

    public StreamerSupport getStreamer() {
        return streamer;
    }

    public int hashCode() {
        // Makes sure the default instance and base-class list exist before hashing.
        streamer.setup();
        return Util.hashCode(this);
    }

    public boolean equals(Object x) {
        // Returns false for null or for any object outside the Base type; everything else is
        // compared by Util.equals.
        if (!(x instanceof Base))
            return false;
        else
            return Util.equals(this,(Base)x);
    }

    public ScenarioData() {
        streamer.setup();
        getStreamer();
        // With streaming uninitialized, every field keeps its Java default, for example sceneWidth
        // 0.0 and backgroundImage null, instead of the values below.
        if (!StreamerSupport.initialized)
            return;
        __init__ScenarioData();
    }

    /**
     * directory, layer and applications are not assigned here, so a fresh instance and the default
     * instance hold null for them.
     */
    void __init__ScenarioData() {
        sceneWidth = 640.0;
        sceneHeight = 480.0;
        selectedLayerIndex = 0;
        backgroundImage = "none";
        onePixelEquals = 100;
        unitMeasurement = "Pixels";
        // The ruler start values are minus half of the default scene size: -640/2 = -320 and
        // -480/2 = -240.
        startRulerXVal = -320.0;
        startRulerYVal = -240.0;
        originLocationXVal = 0.0;
        originLocationYVal = 0.0;
    }

    static class __SS extends StreamerSupport {
        /**
         * Null until setup runs; write and isDefault take every default value from it.
         */
        ScenarioData __def=null;
        public Base getDefaultInstance() {return __def;}

        /**
         * All the arrays below are parallel, indexed 0 to 12 in field order, so adding, removing
         * or reordering a field means updating each array and the cases in readField and write
         * together.
         */
        private String[] fn = { ":directory", ":sceneWidth", ":sceneHeight", ":selectedLayerIndex", ":backgroundImage", ":onePixelEquals", ":unitMeasurement", ":startRulerXVal", ":startRulerYVal", ":originLocationXVal", ":originLocationYVal", ":layer", ":applications" };
        private String[] dn = { ":directory", ":sceneWidth", ":sceneHeight", ":selectedLayerIndex", ":backgroundImage", ":onePixelEquals", ":unitMeasurement", ":startRulerXVal", ":startRulerYVal", ":originLocationXVal", ":originLocationYVal", ":layer", ":applications" };
        private boolean[] ftr = { false, false, false, false, false, false, false, false, false, false, false, false, false };
        private boolean[] fst = { false, false, false, false, false, false, false, false, false, false, false, false, false };
        /**
         * Only directory, index 0, is flagged in this array.
         */
        private boolean[] fhd = { true, false, false, false, false, false, false, false, false, false, false, false, false };
        private int[] ft = { 8, 7, 7, 3, 8, 3, 8, 7, 7, 7, 7, 10, 10 };
        private EnumInfo[] fe = { null, null, null, null, null, null, null, null, null, null, null, null, null };
        private String[] cm = { null, null, null, null, null, null, null, null, null, null, null, null, null };
        private StreamerSupport[][] al = { null, null, null, null, null, null, null, null, null, null, null, null, null  };
        /**
         * Only the two array fields, 11 and 12, name an element type, matching the streamers
         * passed to getAggregate in readField.
         */
        private String[] fsubt = { null, null, null, null, null, null, null, null, null, null, null, "NameList", "AppInfo" };

        public __SS() {
            __type = "ScenarioData";
            __icon = null;
            __comment = "Layer information for the JACK Sim Editor";
            __field_names = fn; __display_names = dn;
            __field_types = ft; __field_static = fst; __field_hidden = fhd;
            __field_transient = ftr;
            __field_subtypes = fsubt; __field_comments = cm;
            __enuminfos = fe; __allowed = al;
            register(__type,this);
        } /* constructor */

        private boolean setup_done=false;

        protected void setup() {
            if (setup_done)
                return;
            // Setting the flag first means a re-entrant setup call, such as one from a
            // ScenarioData constructor run by newInstance, returns at once instead of recursing.
            setup_done = true;
            __def = (ScenarioData)newInstance();
            setStreamedType(__def.getClass());
            baseclasses = findBaseStreamer(__def.getClass());
        } /* setup */

        protected void init() {
            setup();
            // Gives the default instance the scene defaults, for example sceneWidth 640.0 and
            // unitMeasurement "Pixels", even if it was built before streaming was initialized.
            __def.__init__ScenarioData();
        } /* init */

        public boolean isDummy() {return false;}

        public Base new_instance() {return new ScenarioData();}
        public Base[] new_array(int len) {return new ScenarioData[len];}

        public boolean read(InStream strm, Base base) {
            int field = -1;
            // The stream supplies field numbers starting after -1, and reading ends at the first
            // negative number or at the first field that fails.
            while ((field = strm.nextField(field,this)) >= 0) {
                if (!readField(strm,base,field))
                    return(false);
            }
            return(true);
        }

        public boolean readField(InStream strm, Base base, int field) {
            // With 13 fields, number 13 is this class's base-class marker and anything larger is
            // shifted for the base-class streamer; number 15 becomes base field 15 - 13 - 1 = 1.
            if (field > __field_names.length)
                return(getBaseClassStreamer().readField(strm,base,field-__field_names.length-1));
            ScenarioData cls = (ScenarioData)base;
            switch(field) {
                case 0:
                    cls.directory = strm.getString(false);
                    break;
                case 1:
                    cls.sceneWidth = strm.getDouble();
                    break;
                case 2:
                    cls.sceneHeight = strm.getDouble();
                    break;
                case 3:
                    cls.selectedLayerIndex = strm.getInt();
                    break;
                case 4:
                    cls.backgroundImage = strm.getString(false);
                    break;
                case 5:
                    cls.onePixelEquals = strm.getInt();
                    break;
                case 6:
                    cls.unitMeasurement = strm.getString(false);
                    break;
                case 7:
                    cls.startRulerXVal = strm.getDouble();
                    break;
                case 8:
                    cls.startRulerYVal = strm.getDouble();
                    break;
                case 9:
                    cls.originLocationXVal = strm.getDouble();
                    break;
                case 10:
                    cls.originLocationYVal = strm.getDouble();
                    break;
                case 11:
                    // Passes that field's allowed-streamer entry, null in al, together with the
                    // NameList streamer as the element reader; the result is cast to a NameList
                    // array.
                    cls.layer = (NameList[])strm.getAggregate(NameList.streamer,__allowed[11]);
                    break;
                case 12:
                    cls.applications = (AppInfo[])strm.getAggregate(AppInfo.streamer,__allowed[12]);
                    break;
                case 13:
                    // Number 13, equal to the field count, holds nested base-class data and is
                    // read from offset 0.
                    strm.readBaseClasses(base,this,0);
                    break;
                default:
                    if (field < 0 || field > 13) {
                        strm.error("Reader for ScenarioData: illegal field number:" + field);
                        return(false);
                    } else
                        break;
            }
            return(true);
        }

        public boolean write(OutStream strm, Base base) {
            ScenarioData cls = (ScenarioData) base;
            int field = -1;
            // Field order on output is decided by the stream's nextField, not by the order of the
            // cases.
            while ((field = strm.nextField(field,this)) >= 0) {
                switch(field) {
                    case 0:
                        // Each put call receives the field number, the current value and the
                        // default instance's value.
                        strm.putString(cls.directory,field,__def.directory,this);
                        break;
                    case 1:
                        strm.putDouble(cls.sceneWidth,field,__def.sceneWidth,this);
                        break;
                    case 2:
                        strm.putDouble(cls.sceneHeight,field,__def.sceneHeight,this);
                        break;
                    case 3:
                        strm.putInt(cls.selectedLayerIndex,field,__def.selectedLayerIndex,this);
                        break;
                    case 4:
                        strm.putString(cls.backgroundImage,field,__def.backgroundImage,this);
                        break;
                    case 5:
                        strm.putInt(cls.onePixelEquals,field,__def.onePixelEquals,this);
                        break;
                    case 6:
                        strm.putString(cls.unitMeasurement,field,__def.unitMeasurement,this);
                        break;
                    case 7:
                        strm.putDouble(cls.startRulerXVal,field,__def.startRulerXVal,this);
                        break;
                    case 8:
                        strm.putDouble(cls.startRulerYVal,field,__def.startRulerYVal,this);
                        break;
                    case 9:
                        strm.putDouble(cls.originLocationXVal,field,__def.originLocationXVal,this);
                        break;
                    case 10:
                        strm.putDouble(cls.originLocationYVal,field,__def.originLocationYVal,this);
                        break;
                    case 11:
                        // The default arrays are null because __init__ScenarioData never sets
                        // them, so it is that null that goes alongside the current array.
                        strm.putAggregate(cls.layer,field,__def.layer,this);
                        break;
                    case 12:
                        strm.putAggregate(cls.applications,field,__def.applications,this);
                        break;
                    case 13:
                        strm.writeBaseClasses(base,this);
                        break;
                    default:
                        if (field < 0 || field > 13) {
                            strm.error("Writer for ScenarioData: illegal field number:" + field);
                            return(false);
                        } else
                            break;
                }
            }
            return(true);
        }

        public boolean isDefault(Base base) {
            ScenarioData cls = (ScenarioData) base;
            // Strings match the default when they are the same reference, both null included, or
            // equal by content; null against non-null never matches.
            if (cls.directory != __def.directory) {
                if (cls.directory == null) return(false);
                if (__def.directory == null) return(false);
                if (!cls.directory.equals(__def.directory)) return(false);
            }
            // Numbers use plain != tests; a NaN width never equals its default, so such an
            // instance never counts as default.
            if (cls.sceneWidth != __def.sceneWidth) return(false);
            if (cls.sceneHeight != __def.sceneHeight) return(false);
            if (cls.selectedLayerIndex != __def.selectedLayerIndex) return(false);
            if (cls.backgroundImage != __def.backgroundImage) {
                if (cls.backgroundImage == null) return(false);
                if (__def.backgroundImage == null) return(false);
                if (!cls.backgroundImage.equals(__def.backgroundImage)) return(false);
            }
            if (cls.onePixelEquals != __def.onePixelEquals) return(false);
            if (cls.unitMeasurement != __def.unitMeasurement) {
                if (cls.unitMeasurement == null) return(false);
                if (__def.unitMeasurement == null) return(false);
                if (!cls.unitMeasurement.equals(__def.unitMeasurement)) return(false);
            }
            if (cls.startRulerXVal != __def.startRulerXVal) return(false);
            if (cls.startRulerYVal != __def.startRulerYVal) return(false);
            if (cls.originLocationXVal != __def.originLocationXVal) return(false);
            if (cls.originLocationYVal != __def.originLocationYVal) return(false);
            // Arrays match only when they are the same reference or both non-null and empty, so
            // with null defaults a layer array of length 0 still counts as non-default.
            if (cls.layer != __def.layer) {
                if (cls.layer == null) return(false);
                if (__def.layer == null) return(false);
                if (cls.layer.length != 0) return(false);
                if (__def.layer.length != 0) return(false);
            }
            if (cls.applications != __def.applications) {
                if (cls.applications == null) return(false);
                if (__def.applications == null) return(false);
                if (cls.applications.length != 0) return(false);
                if (__def.applications.length != 0) return(false);
            }
            // With exactly one base-class streamer, it decides the rest; otherwise the fields
            // checked above settle the result.
            if (baseclasses == null || baseclasses.length != 1)
                return(true);
            else
                return(baseclasses[0].isDefault(base));
        }

        public void findNonApib(OutStream strm, Base base) {
            ScenarioData cls = (ScenarioData)base;
            // Both aggregate arrays are scanned before the single base-class streamer, if present,
            // gets the same object.
            checkNonApibAgg(strm,cls.layer);
            checkNonApibAgg(strm,cls.applications);
            if (baseclasses == null || baseclasses.length != 1) return;
            baseclasses[0].findNonApib(strm,base);
        }
    }
}
