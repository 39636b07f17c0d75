package aos.util.logging;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

/** Base format and behavior for log messages or
 * other debugging output. Messages are filtered unless they match the criteria
 * for a tag, which can be enabled or disabled.
 */
public class Log implements Base, java.io.Serializable {
    /**
     * Created when the class loads; the constructor registers it under the type name "Log".
     */
    public static final __SS streamer = new __SS();

public StreamerSupport getStreamer(){ return streamer; }
public int hashCode() { streamer.setup();  return Util.hashCode(this); }
public boolean equals(Object o) {
    if (! (o instanceof Base)) return false;
    return Util.equals(this, (Base)o);
}

    /** Default: enabled
     */
    public boolean enabled;

    /** An identifier for the log.
     */
    public String tag;

    /** When nonblank, indicates the name of a LogGenerator class.
    If this name is null, an object that implements LogGenerator
    can still be used instead.
     */
    public String logger;

    /** Any sublogs underneath the current log.
     */
    public Log[] sublogs;

    /** Criteria for entries that are to be logged, if this log is
    consulted. If a log entry matches any enabled criterion, the entry
    is processed. If no criteria are entered, all entries are processed.
     */
    public Filter[] criteria;

    /** If not null, indicates strings, returned by
    a MsgGenerator, that should be "captured".
     */
    public Str[] capture;

    /** Set to the generator object. */
    LogGenerator generator;

    public Log() {
        // The early return skips initDefaults, so enabled stays false and tag null until the
        // framework is initialized.
        streamer.setup(); getStreamer(); if(!StreamerSupport.initialized) { return; }
        initDefaults();
    }

    void initDefaults() {
        enabled = true;
        tag = "";
    }

    /** Log something about the program. The record is tested against the
     * criteria and turned into a log entry if one of them matches.
     * @param logger the calling logger
     * @param cat the category of the file/class/method
     * @param trace An indication of where the logging call came from
     * @param message an object which may be a MsgGenerator, LogGenerator, or other object
     * that is to be logged, if criteria are met.
     */
    public LogBase log(Logger logger, String cat, Object trace, Object message) {
        // No criteria means every entry is logged, as the criteria field documents.
        if (criteria == null || criteria.length == 0) return genLog(logger, cat, trace, message);
        int i = 0;
        // Disabled filters are skipped; the loop stops at the first enabled filter that accepts
        // the entry.
        for (; i < criteria.length; i++) {
            Filter f = criteria[i];
            if (!f.enabled) {
                continue;
            }
            if (f.shouldLog(logger, this, cat, f, trace, message)) {
                break;
            }
        }
        // If i reached the end, no enabled filter matched and nothing is logged, so null is
        // returned; callers must handle a null result.
        return i >= criteria.length ? null :  genLog(logger, cat, trace, message);
    }

    /** Set once the generator class could not be loaded. */
    boolean generatorFailed = false;
    public LogBase genLog(Logger logger, String cat, Object trace, Object msgObj) {
        // A message that is itself a LogGenerator builds its own entry with an empty message
        // string and needs no logger class.
        if (msgObj instanceof LogGenerator) {
            LogGenerator gen = (LogGenerator) msgObj;
            return gen.generate(trace, logger, this, cat, "");
        }
        // Once loading the generator class has failed, every later call returns null rather than
        // retrying or printing the stack trace again.
        if (generatorFailed) return null;
        if (generator == null) {
            try {
                // Loaded on first use and cached; a null logger name makes Class.forName throw,
                // which is caught here and marks the log as failed.
                generator = (LogGenerator) Class.forName(this.logger).newInstance();
            }
            catch (Throwable e) {
                e.printStackTrace();
                generatorFailed = true;
                return null;
            }
        }
        String msg = null;
        if (msgObj instanceof MsgGenerator) { // use it to create the actual msg.
            MsgGenerator m = (MsgGenerator) msgObj;
            msg = m.msg();
        }
        else msg = String.valueOf(msgObj);
        return generator.generate(trace, logger, this, cat, msg);
    }

public String toString() {
    String __str = "";
    __str += "Log: ";
    __str += streamer.stringify_value(tag, this, ":tag");
    __str += "";
    return __str;
}

static class __SS extends StreamerSupport {
    Log defaultInstance;
    public Base getDefaultInstance() { return defaultInstance; }

    /**
     * Indices 0-5 match the case labels in readField and write; index 6 (the field count) is
     * reserved for base-class data.
     */
    private String[] fieldNames = { ":enabled", ":tag", ":logger", ":sublogs", ":criteria", ":capture" };
    private String[] displayNames = { ":enabled", ":tag", ":logger", ":sublogs", ":criteria", ":capture" };
    private boolean[] fieldTransient = new boolean[6];
    private boolean[] fieldStatic = new boolean[6];
    private boolean[] fieldHidden = new boolean[6];
    private int[] fieldTypes = { 5, 8, 8, 10, 10, 10 };
    private EnumInfo[] enuminfos = new EnumInfo[6];
    private String[] fieldComments = { null, null, null, null, null, null };
    private StreamerSupport[][] allowed = { null, null, null, null, null, null };
    /**
     * Element types for the three array fields, used when their aggregates are streamed.
     */
    private String[] fieldSubtypes = { null, null, null, "Log", "Filter", "Str" };

    public __SS() {
      __type = "Log";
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
      __enuminfos = enuminfos;
      __allowed = allowed;

      // register the StreamerSupport
      register(__type, this);
    }

    private boolean setupDone = false;
    protected void setup() {
      if (setupDone) return;
      setupDone = true;
      defaultInstance = (Log) newInstance();
      setStreamedType(defaultInstance.getClass());
      baseclasses = StreamerSupport.findBaseStreamer(defaultInstance.getClass());
    }

    protected void init() {
      setup();
      defaultInstance.initDefaults();
    }

    public boolean isDummy() { return false; }
    public Base new_instance(){ return new Log(); }
    public Base[] new_array(int size){ return new Log[size]; }

    public boolean read(InStream s, Base o) {
  int field = -1;
  do {
    if ((field = s.nextField(field, this))<0) { return true; }
    if (!readField(s, o, field)) { return false; }
  } while (true);
    }

    public boolean readField(InStream s, Base o, int fieldno) {
  // Numbers above 6 belong to base classes and are rebased; field 8 becomes base field 1.
  if (fieldno > __field_names.length) return getBaseClassStreamer().readField(s, o, fieldno-__field_names.length-1);
  Log it = (Log) o;
  switch(fieldno) {
    case 0: it.enabled = s.getBool(); break;
    // getString gets false here while LResult.msg passes true; the flag is forwarded unchanged.
    case 1: it.tag = s.getString(false); break;
    case 2: it.logger = s.getString(false); break;
    case 3: it.sublogs = (Log[]) s.getAggregate(Log.streamer, __allowed[3]); break;
    case 4: it.criteria = (Filter[]) s.getAggregate(Filter.streamer, __allowed[4]); break;
    case 5: it.capture = (Str[]) s.getAggregate(Str.streamer, __allowed[5]); break;
    case 6: s.readBaseClasses(o, this, 0); break;
    default:
	if (fieldno<0 || fieldno>6) {
	    s.error("Reader for Log: illegal field number:" + fieldno);
	    return false;
	}
    }
    return true;
    }

    public boolean write(OutStream s, Base o) {
  Log it = (Log) o;
  int fieldno = -1;
  while ((fieldno = s.nextField(fieldno, this))>=0) {
    switch(fieldno) {
      case 0: s.putBool(it.enabled, fieldno, defaultInstance.enabled, this); break;
      case 1: s.putString(it.tag, fieldno, defaultInstance.tag, this); break;
      case 2: s.putString(it.logger, fieldno, defaultInstance.logger, this); break;
      case 3: s.putAggregate(it.sublogs, fieldno, defaultInstance.sublogs, this); break;
      case 4: s.putAggregate(it.criteria, fieldno, defaultInstance.criteria, this); break;
      case 5: s.putAggregate(it.capture, fieldno, defaultInstance.capture, this); break;
      case 6: s.writeBaseClasses(o, this); break;
      default:
	if (fieldno<0 || fieldno>6) {
	    s.error("Writer for Log: illegal field number:" + fieldno);
	    return false;
	}
      }
    }
    return true;
    }

    public boolean isDefault(Base o) {
  Log it = (Log) o;
    if (it.enabled != defaultInstance.enabled) return false;
  if (it.tag != defaultInstance.tag) {
    if (it.tag == null) return false;
    if (defaultInstance.tag == null) return false;
    if (!it.tag.equals(defaultInstance.tag)) return false;
    }
  if (it.logger != defaultInstance.logger) {
    if (it.logger == null) return false;
    if (defaultInstance.logger == null) return false;
    if (!it.logger.equals(defaultInstance.logger)) return false;
    }
  // Arrays count as default only when both are the same reference or both are empty; contents are
  // never compared.
  if (it.sublogs != defaultInstance.sublogs) {
    if (it.sublogs == null) return false;
    if (defaultInstance.sublogs == null) return false;
    if (it.sublogs.length != 0) return false;
    if (defaultInstance.sublogs.length != 0) return false;
    }
  if (it.criteria != defaultInstance.criteria) {
    if (it.criteria == null) return false;
    if (defaultInstance.criteria == null) return false;
    if (it.criteria.length != 0) return false;
    if (defaultInstance.criteria.length != 0) return false;
    }
  if (it.capture != defaultInstance.capture) {
    if (it.capture == null) return false;
    if (defaultInstance.capture == null) return false;
    if (it.capture.length != 0) return false;
    if (defaultInstance.capture.length != 0) return false;
    }
    if (baseclasses!=null && baseclasses.length == 1) return baseclasses[0].isDefault(o);
    return true;
    }

public void findNonApib(OutStream s, Base o) {
  Log it = (Log) o;
  // Checks every nested aggregate, then the base class, for objects the streamer cannot handle.
  checkNonApibAgg(s, it.sublogs);
  checkNonApibAgg(s, it.criteria);
  checkNonApibAgg(s, it.capture);
  if (baseclasses!=null && baseclasses.length == 1) baseclasses[0].findNonApib(s, o);

}
}
}
