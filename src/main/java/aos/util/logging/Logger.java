package aos.util.logging;

import aos.apib.AsciiOutStream;
import aos.apib.Base;
import aos.apib.BinaryOutStream;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.XMLOutStream;
import aos.jack.jak.core.Jak;
import aos.util.Properties;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Background thread that batches queued LogBase entries into one LogRecord per flush and writes it
 * to outStream.
 */
public class Logger extends Thread {

    /**
        Set to true once a logger has been created.
     */
    public static boolean logging = false;

    /**
        If false, messages are printed to stderr instead of being queued.
     */
    public boolean queueing = true;


    /**
        Add the logging debugger commands to the jack.debugger.commands property.
            This only has an effect if the jack.debugger.port property is set.
    */
            
    private static void configureDebugCommands() {
    
        if(System.getProperty("jack.debugger.port") == null) {
            return;
        }
        String dbgcmds = System.getProperty("jack.debugger.commands");
        if(dbgcmds == null) {
            dbgcmds = "aos.util.logging.Init__logcmds";
        } else {
            // Entries are joined with ':', so an existing command list is kept.
            dbgcmds = dbgcmds + ":" + "aos.util.logging.Init__logcmds";
        }
        System.getProperties().put("jack.debugger.commands", dbgcmds);
    } 

    /**
        The number of milliseconds which we will wait before flushing the log,
            regardless of amount in the queue.
     */
    public long flush_period = 10*1000;
    
    /**
        The number of records in the queue when we want to flush.
     */
    public int max_queue_length = 100;

    public long timestamp;
    public long earliest;

    static {
        configureDebugCommands();
    }
       
    private Hashtable logsByTag = new Hashtable();
    private int jakDebugging;
    
    private void registerLog(Log l) {
    
        // A Log with no logger class falls back to BaseLogger. Its sublogs then inherit that
        // default.
        if(l.logger == null || l.logger.length() <= 0) {
            l.logger = "aos.util.logging.BaseLogger";
        }
        
        // Several Logs may share one tag. They are tried in registration order.
        Vector vec = (Vector) logsByTag.get(l.tag);
        if(vec == null) {
            vec = new Vector();
            logsByTag.put(l.tag, vec);
        }
        
        vec.addElement(l);
        
        // "JAK:" is four characters, so the tag remainder is what Jak logging is switched on for.
        if(l.tag.startsWith("JAK:") && l.enabled) {
           Jak.setLogging(l.tag.substring(4) , l.enabled);
        }

        
        if(l.sublogs != null) {
            for(int i=0; i<l.sublogs.length; ++i) {
                Log sublog = l.sublogs[i];
                if(sublog.logger == null || sublog.logger.length() <= 0) {
                    sublog.logger = l.logger;
                }
                // The sublog's tag is rewritten in place as "parent:child", so each Log object
                // must be registered only once.
                sublog.tag = l.tag + ":" + sublog.tag;
                registerLog(sublog);
            }
        }
    }
        
    /**
     * Falls back through wildcard parents until something matches. For "a:b:c" it tries "a:b:c",
     * then "a:b:*", "a:*" and "*". A tag with no colon, or one only at index 0, goes straight to
     * "*". Returns null if nothing matches.
     */
    public  Vector findLog(String tag) {
    
        Vector vec = (Vector) logsByTag.get(tag);
        while(vec == null && tag != null) {
        
            String restag;
            int i = tag.lastIndexOf(':');
            if(i <= 0) {
                tag = null;
                restag = "*";
            } else {
                tag = tag.substring(0,i);
                restag = tag + ":*";
            }
            vec = (Vector) logsByTag.get(restag);
        }
        return vec;
    }
    
    /**
        Look up the proper logger and compute whether we should log this object.
    */
    
    public  LogBase shouldLog(Object object, String tag, String msg) {
        // "*" skips the table and asks rootLog directly.
        if(tag.equals("*")) {
            return rootLog.log(this, tag, object, msg);
        }

        Vector vec = findLog(tag);
        if(vec == null) return null;
        
        int svec = vec.size();
        for(int i = 0; i < svec; ++i) {
            Log lg = (Log) vec.elementAt(i);
            LogBase res = lg.log(this, tag, object, msg);
            // The first Log that produces an entry wins; later Logs for the same tag are not
            // consulted.
            if(res != null) return res;
        }
        return null;
    }
    
    /**
        Look up the proper logger and compute whether we should log this object.
    */
    
    public  LogBase shouldLog(Object object, String tag, MsgGenerator gen) {
        if(tag.equals("*")) {
            return rootLog.log(this, tag, object, gen);
        }
    
        Vector vec = findLog(tag);
        if(vec == null) return null;
        
        int svec = vec.size();
        for(int i = 0; i < svec; ++i) {
            Log lg = (Log) vec.elementAt(i);
            LogBase res = lg.log(this, tag, object, gen);
            if(res != null) return res;
        }
        return null;
    }
    
    /**
        Look up the proper logger and compute whether we should log this object.
    */
    
    public  LogBase shouldLog(Object object, String tag, LogGenerator loggen) {
    
        // Unlike the other overloads, "*" has no rootLog shortcut here and is looked up through
        // the table.
        Vector vec = findLog(tag);
        if(vec == null) return null;
        
        int svec = vec.size();
        for(int i = 0; i < svec; ++i) {
            Log lg = (Log) vec.elementAt(i);
            LogBase res = lg.log(this, tag, object, loggen);
            if(res != null) return res;
        }
        return null;
    }

    public static Logger startLogger(String logfile) {
        return startLogger(logfile, null);
    }
    
    /**
        Create a Logger object which starts a single thread that takes LogBase objects from a
        queue and writes them to a file.

@param logfile A filename where the log should be written.
    */
    
    public static Logger startLogger(String logfile, String cfgfile) {
    
        // Any failure, including one while constructing the Logger, is reported on stderr and
        // yields null.
        try {
            return startLogger(new FileOutputStream(logfile), cfgfile);
        } catch (Exception ex) {
            System.err.println("Unable to start logger for file " + logfile);
            return null;
        }
    }
    
    public static Logger logger = null;
    
    public static synchronized Logger startLogger(OutputStream logfile, String cfgfile) {
        Logger lg = new Logger(logfile, cfgfile);
        // Only the first logger started becomes the shared static one. Later ones are returned but
        // not stored.
        if(logger == null) logger = lg;
        return lg;
    }
    
    public boolean has_finished = false;
    
    /**
        Queue a message that has been prepared.
        
        @param lb The message.
    */
    
    public synchronized void log(LogBase lb) {
        if(!queueing) {
            System.err.println(lb.toString());
            return;
        }

        // Entries form a singly linked list through next, appended at the tail.
        if(queueTail != null) {
            queueTail.next = lb;
        } else {
            queueHead = lb;
        }
        queueTail = lb;
        ++queueSize;
        
        // Wakes the writer out of its untimed wait so it starts the flush_period countdown.
        if(queueSize == 1) {
            firstQueuedTime = System.currentTimeMillis();
            this.notifyAll();
        }
        
        if(this.has_finished || queueSize >= max_queue_length) {
            this.notifyAll();
        }
    }

    /**
        Queue a message that may be queued for future deliver.
        
        @param lg The object being logged
        @param tag The tag associated with the message.
        @param msg The message to write.
    */
    public void log(Object lg, String tag, String msg) {
        LogBase lb = shouldLog(lg, tag, msg);
        if(lb != null) {
            log(lb);
        }
    }
    
    /**
        Queue a message that may be queued for future deliver.
        
        @param lg The object being logged
        @param tag The tag associated with the message.
        @param msg The generator for the message message to write if it is needed.
    */
    
    public void log(Object lg, String tag, MsgGenerator msg) {
        LogBase lb = shouldLog(lg, tag, msg);
        if(lb != null) {
            log(lb);
        }
    }

    private Log fallbackLog = new aos.util.logging.Log();
    
    OutStream outStream;
    Log rootLog;
    
    /**
        Queue a message that may be queued for future deliver.
        
        @param lg The object being logged
        @param tag The tag associated with the message.
        @param loggen The generator for the log record.
    */
    
    public void log(Object lg, String tag, LogGenerator loggen) {
        LogBase lb = shouldLog(lg, tag, loggen);
        if(lb != null) {
            log(lb);
        }
    }
    
    public void run() {
        while(!this.has_finished) {
            
            synchronized(this) {
    
                while(!this.has_finished && queueSize < max_queue_length) {
                
                    long curtime = System.currentTimeMillis();
                    // The batch is old enough: flush now even though the queue is short.
                    if(firstQueuedTime != 0 && (curtime - firstQueuedTime >= flush_period)) {
                        break;
                    }
                    // firstQueuedTime is 0 only while the queue is empty, so nothing needs a
                    // deadline.
                    if(firstQueuedTime == 0) {
                        System.err.println("Waiting forever");
                        try {
                            this.wait();
                        } catch (Exception ex) {
                        }
                        continue;
                    }
                    // Remaining time of the flush period. With a 10000 ms period and the first
                    // entry queued 3000 ms ago, this waits 7000 ms.
                    long timeout = flush_period - (curtime - firstQueuedTime);
                    System.err.println("Waiting for " + timeout);
                    try {
                        this.wait(timeout);
                    } catch (Exception ex) {
                    }
                }
            }
	    // Runs outside the lock so callers can keep queueing while the batch is written. After
	    // has_finished it runs once more before the stream is closed.
	    flushQueue();
        }
	outStream.close();
    }
    
    /**
        Create a log control object with a single enabled root log.
    */

    LogControl defaultControl = createDefaultControl();
	  
    private LogControl createDefaultControl() {
        LogControl lc = new LogControl();
        lc.logs = new Log[1];
        Log log = new Log();
        rootLog = log;
        lc.logs[0] = log;
        log.enabled = true;
        log.tag = "*";
        log.criteria = new Filter[1];
        log.criteria[0] = new Filter();
        log.criteria[0].enabled = true;
        registerLog(log);
        return lc;
    }
    
    /**
        The log control file last loaded, or null.
    */
    
    public String logcfgfile;
    
    /**
        Load up the log control file.
    */
    
    public LogControl loadControl(String cfgfile) {
        
        this.logcfgfile = cfgfile;
        if(cfgfile == null) {
            return defaultControl;
        }
        aos.apib.InStream rdr = aos.apib.InStream.open(cfgfile, aos.util.logging.Init__logging.dict);
        // On any load failure the default control and its existing registrations stay in effect.
        if(rdr == null) {
            System.err.println("Unable to open logControlFile " + cfgfile);
            return defaultControl;
        }
        
        Base lc = rdr.readObject();
        if(lc == null) {
            rdr.close();
            return defaultControl;
        }
        
        if(!(lc instanceof LogControl)) {
            System.err.println("First object in logControlFile must be a LogControl. Not a " 
                                   +lc.getClass().getName());
            rdr.close();
            return defaultControl;
        }
        
        // A loaded file replaces every registration, including the default "*" log. rootLog still
        // points at that default log.
        logsByTag = new Hashtable();
        
        LogControl res = (LogControl) lc;
        if(res.timestamp) {
            timestamp = System.currentTimeMillis();
        }
        flush_period = res.flushPeriod;
        max_queue_length = res.queueLength;
        
        if(res.dictionaries != null && res.dictionaries.length() > 0) {
            Init__logging.dict.initialize(res.dictionaries);
	}
        
        if(res.logs != null) {
            for(int i=0; i<res.logs.length; ++i) {
                registerLog(res.logs[i]);
            }
        }
        
        // Every object after the LogControl must be a Log. Other objects are reported and skipped.
        while((lc = rdr.readObject()) != null) {
            if(!(lc instanceof Log)) {
                System.err.println("All but the first obejct in logControlFile must be a Log not a " 
                                + lc.getClass().getName());
                continue;
            }
            registerLog((Log) lc);
        }
        
        rdr.close();
        
        return res;
    }
    
    private Logger(OutputStream logfile, String cfgfile) {
        this.jakDebugging = Jak.debugging;
        LogControl lc = null;

        lc = loadControl(cfgfile);

        // With no stream and no logfile in the control, no thread is started and messages go
        // straight to stderr.
        if(logfile == null) {
            if(lc.logfile == null) {
                logging = true;
                queueing = false;
                return;
            }
            
            try {
                logfile = new FileOutputStream(lc.logfile);
            } catch (Exception ex) {
                System.err.println("Unable to open logfile " + lc.logfile + " got " + ex);
            }
        }
        
        if(logfile == null) {
            logging = true;
            queueing = false;
            return;
        }
        
        String fmt = Properties.getProperty(new String[] {
							    "jack.run.debug.format",
							    "Jak.logFormat",
								},
						       null);
	boolean binary = true;
	if(lc != null) {
	    binary = lc.binary;
	}
	// A format property overrides the control file's binary flag. "binary" selects binary, "xml"
	// selects XML, anything else selects ASCII.
	if(fmt != null) {
	    binary = fmt.equalsIgnoreCase("binary");
	}
	
	if(binary) {
             outStream = new BinaryOutStream(logfile);
	} else {
	    if(fmt != null && fmt.equalsIgnoreCase("xml")) {
		outStream = new XMLOutStream(logfile);
	    } else {
		outStream = new AsciiOutStream(logfile);
	    }
	}
	
        logging = true;
        System.err.println("Starting logger");
        // Started last, once outStream is set, because run() writes to it.
        start();
    }
    
    private LogBase queueHead, queueTail;
    private int queueSize;
    private long firstQueuedTime;    // time of first message since last flush
    
    /**
        Flush all log records in the queue to the log file.
    */
    
    public void flushQueue() {
        
        System.err.println("Flushing logs");
        
        LogRecord rec = new LogRecord();

        LogBase lb;
        int qlen;
        
        // Takes the whole queue under the lock and empties it. The records are then walked and
        // written without holding the lock.
        synchronized(this) {

            if(queueSize == 0) {
                firstQueuedTime = 0;
                return;
            }
            rec.start = queueHead.time;
            rec.end = queueTail.time;
            rec.rtstart = queueHead.ts;
            rec.rtend = queueTail.ts;
            qlen = queueSize;
            lb = queueHead;
            queueSize = 0;
            firstQueuedTime = 0;
            queueTail = queueHead = null;
        }
            
        LogBase[] records = new LogBase[qlen];
        rec.records = records;
        
        LogBase p;
        for(int i = 0; i < qlen; ++i) {
            p = lb;
            if(p.time != 0) {
                // An entry with time 0 carries no time. For times 0, 5, 9, 0 the record gets start
                // 5 and end 9.
                if(rec.start == 0) rec.start = p.time;
                rec.end = p.time;
            }
            if(p.ts != 0) {
                if(rec.rtstart == 0) rec.rtstart = p.ts;
                rec.rtend = p.ts;
            }
            records[i] = p;
            p.prepare();
            lb = p.next;
            // Unlinks each entry so the written entries no longer chain to one another.
            p.next = null;
        }

        outStream.writeObject(rec);
        // Entries are discarded only after the whole record has been written.
        for(int i=0; i<records.length; ++i) {
            records[i].discard();
            records[i] = null;
        }
    }
}
