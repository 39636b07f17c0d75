/*
 * Runs licence checking on a daemon thread and reports the result to callers of verifyLicence.
 * obtain builds one shared instance, which registers itself as a checker. run then reads the
 * licence file from the class path, splices one LicenceFeatureChecker per licence entry into the
 * static checkers array after the base checkers, and hands the checking to a ChecksumLoader
 * daemon. Progress is kept in the state counter, which incrementState raises and announces with
 * notifyAll. verifyLicence blocks until state reaches 4 and accepts the licence only when
 * licenceStatus equals LICENCED_STATUS. Failures go through reportFailure, which prints the
 * message, may show a popup for a minute, and then either exits or marks the status failed and
 * advances the state.
 */
package aos.other;

import aos.apib.AsciiInStream;
import aos.apib.AsciiOutStream;
import aos.apib.Base;
import aos.apib.BinaryInStream;
import aos.apib.TypeDict;
import aos.util.Properties;

import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Toolkit;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.util.zip.Adler32;

/** This class maintains the state of the licence and manages the work
 *  of reading, loading, and verifying, the licence. */

public class LicenceManager extends Thread implements Checksummable { 

    // Variables used when the system determines there is a licensing problem
    // that will keep it from continuing.
    static String emptyString = new String("");
    /**
     * Joined into supportMessage when the class is initialised, so assigning a new value later
     * leaves supportMessage unchanged.
     */
    public static String supportEmail = "help@vendor.example";
    public static String supportMessage = "Please contact your supplier or " +
                        supportEmail + " for help.";
    public static String licenceNotFoundMessage = "The application cannot " +
                         "be started because the licence file was not found.";
    public static String expiredLicenceMessage = "The application cannot be " +
                         "started due to an expired or invalid licence.";
    public static String javaEnvironmentMessage ="The application cannot be " +
                         "started due to problems with the Java environment.";

    /**
     * verifyLicence accepts licenceStatus only when it matches this value exactly. The status starts
     * empty, and both a checksum pass and a failure replace it.
     */
    static final String LICENCED_STATUS = "LICENCED";
    /**
     * Resource that registerChecker loads line by line and wraps in a ResourceChecksum on the
     * first registration.
     */
    static final String licenceLockPath = "aos/jack/licence.lock";
    static final String juliaLicencePath = "aos/licence/julia.enc";
    /**
     * Passed with juliaLicencePath to readLicence as the ShuffledInputStream key for that
     * resource.
     */
    static final long   juliaKey = 614755196287881320L;

    /** The registered checkers that take part in the licence checksum. */
    private static Checksummable[] checkers = null;

    /** The position at which the checkers of the licence file are inserted
     *  into the list of checkers. */
    private static int baseCheckerCount;

    /**
     * Built from the map file by the three-argument constructor; loadClass tries it before the
     * plain class name.
     */
    private static ClassMapLoader nameTransformer;

    /** Turns on popup errorFrame when error occurs. */
    private static boolean showErrorPopup = true;

    /** Turns on immediate exit when error occurs. */
    private static boolean exitOnError = true;

    /** Indicates if an error message has already been shown to the user. */
    private static boolean errorShown = false;

    /**
     * The shared manager: obtain returns it when set, the constructor and run assign it, and
     * reportFailure and verifyLicence go through it.
     */
    static LicenceManager instance;
    static String mapFileName = "mapfilename";

    /** A TypeDict used to read the licence file. */
    static TypeDict typeDict;

    boolean started = false;
    static boolean checkedFlag;

    /** The licence file as read from its ASCII form. */
    LicenceFile licence;
    long licenceKeyA = 62572687407240L;
    String licenceFile;

    long licenceKeyB = 934025684673521L;

    String failureMessage;
    /**
     * Checking progress: run sets 1, each updateCheckers pass and each incrementState adds one,
     * and verifyLicence waits for 4; reportFailure without exit sets 5 and then raises it to 6.
     */
    int state;

    /**
     * Whole days since the epoch, at 86,400,000 ms per day, so 172,800,000 ms gives day 2.
     */
    long dayNumber = System.currentTimeMillis() / (24*60*60*1000);
    String licenceStatus = "";

    /**
     * Opens the class-path resource, unshuffles it with the key and reads one object with the
     * shared typeDict, so run must have filled typeDict before this is called.
     */
    static Base readLicence(String name, long key) throws Exception
    {
        InputStream encryptedStream = ClassPathEntry.openResource(name);
        InputStream inputStream = new ShuffledInputStream(encryptedStream, key, false);
        return new BinaryInStream(inputStream, typeDict).readObject();
    }

    /**
     * Flips bits of licence.mask with a fixed value, stores the object read from juliaLicencePath
     * at the given slot and lets it update with no context; any exception ends in failExpired.
     */
    private void loadJuliaChecker(int index) {
        try {
            licence.mask ^= 0x8880c980a909068L;
            checkers[index] = (Checksummable) readLicence(juliaLicencePath, juliaKey);
            checkers[index].updateChecksum(null, false);
        } catch (Exception e) {
            System.err.println("** Problem with " + juliaLicencePath + " encountered **");
            failExpired();
        }
    }

    /**
     * Appends who by copying into an array one longer, so three checkers become four with who at
     * index 3. The first call starts from an empty array and loads the lock resource lines with an
     * Adler32; baseCheckerCount is then 0 because the array is still empty.
     */
    public static void registerChecker(Checksummable who)
    {
        if(checkers == null) {
            checkers = new Checksummable[0];
            ResourceFile.loadLines(licenceLockPath, new Adler32());
 
            baseCheckerCount = checkers.length;
            ResourceChecksum licenceLockCheck = new ResourceChecksum(licenceLockPath, null) ;
            ClassFileResource managerChecker = new ClassFileResource(new LicenceManager());
        }

        int n = checkers.length;
        Checksummable[] newArray = new Checksummable[n + 1];
        for(int i=0;i<n;i++) newArray[i] = checkers[i];
        newArray[n] = who;
        checkers = newArray;
    }

    /**
     * Daemon threads do not keep the JVM running once the non-daemon threads have ended.
     */
    static void startDaemon(Runnable runnable)
    {
        Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        thread.start();
    }

    public static void stopInstance() { if(instance != null) instance.stop(); }

    /** Method that is called to display an error message. */
    public static void failExpired() { reportFailure(expiredLicenceMessage); }

    /** Method that is called to display a specified error message. */
    public static void reportFailure(String message)
    {
        // errorShown is set only on the path that does not exit, so after that any later failure
        // prints nothing.
        if (errorShown)
            return;
        System.err.println(message);
        System.err.println(supportMessage);
        System.err.println("");

        // Only attempt a pop-up when not running headless.
        if (showErrorPopup && ! Properties.getBooleanProperty("java.awt.headless", false)) {
            try {
                ErrorFrame frame = new ErrorFrame("Licence Problems", message);
                frame.show();
                // Give the user a minute to see the licence error message.
                for (int t=0; t<60; t++) {
                    try{
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        System.err.println(String.valueOf(e));
                    }
                }
            } catch (Throwable t) {
                // Any failure to build or show the frame, such as having no display, is caught
                // here so the exit or state change below still runs.
                t.printStackTrace();
                System.err.println("");
                System.err.println("Attempt to create a popup window for error message failed!");
                System.err.println("Details of the original error are above the stack trace.");
            }
            if (exitOnError) {
                System.err.println("");
                System.err.println("Application exited due to licence problems.");
            }
        }

        // With exit off, instance must be set: state jumps to 5 and incrementState lifts it to 6
        // with notifyAll, which ends the state < 4 wait in verifyLicence.
        if (exitOnError) 
            System.exit(1);
        else {
            errorShown = true;
            // mark the licence as failed and advance the checking state
            instance.licenceStatus = "";
            instance.state = 5;
            instance.incrementState();
        }
    }

    /** Starts the licence thread once; later calls do nothing. */
    public synchronized void start() {
        // A second Thread.start would throw IllegalThreadStateException; the started flag turns
        // later calls into no-ops.
        if (started) return;
        started = true;
        super.start();
    }

    /**
     * A rule matches when its user field, if set, contains user.name as a substring, and when its
     * IPaddress, if set, is a prefix of one of the local host's addresses. For example, user
     * "ops,dev" matches user.name "dev", and "10.1." matches 10.1.4.7. A lookup failure counts as
     * no match.
     */
    boolean matchesUserHost(Allow rule)
    {
        if (rule.user != null) {
            String userName = System.getProperty("user.name", "*");
            if (rule.user.indexOf(userName) < 0)
                return false;
        }
        if (rule.IPaddress == null)
            return true;
        try {
            String localhost = InetAddress.getLocalHost().getHostName();
            InetAddress addresses[] = InetAddress.getAllByName(localhost);
            if (addresses == null)
                return false;
            for (int i=0; i<addresses.length; i++) {
                String ip = addresses[i].getHostAddress();
                if (ip.startsWith(rule.IPaddress))
                    return true;
            }
        } catch (Exception e) {
            // ignore
        }
        return false;
    }

    /**
     * Passes when rules is null or any rule matches; otherwise it reports the failure through
     * failExpired.
     */
    void checkUserHost(String who, Allow [] rules)
    {
        if (rules == null)
            return;
        for (int i=0; i<rules.length; i++)
            if (matchesUserHost(rules[i]))
                return;
        System.err.println("** Invalid user@host for " + who + " **");
        failExpired();
    }

    /**
     * Returns the first licence whose module equals name, or null when no licence file is loaded
     * or none matches; name must not be null.
     */
    Licence findLicence(String name) {
        Licence result = null;
        if (licence == null) return result;
        if (licence.licences != null) {
            for (int i=0; i<licence.licences.length; i++)
                if (name.equals(licence.licences[i].module))
                    return licence.licences[i];
        }
        return null;
    }

    /**
     * As a checker, folds licenceStatus through the context's xorString, and when onHold is true
     * also wakes threads waiting on this manager, such as verifyLicence.
     */
    public void updateChecksum(LicenseChecker context, boolean onHold) {
        licenceStatus = context.xorString(licenceStatus);
        if (onHold) {
            synchronized(this) { notifyAll(); }
        }
    }

    private void writeLicenceFile() {
        String fileName = System.getProperty("aos.licence");
        // Clear the password in the licence object now that the licence has been read.
        instance.licence.password = null;

        // Without the aos.licence system property nothing is written, though the password has
        // already been cleared.
        if (fileName == null) return;
        try {
            Thread.sleep(2);
        } catch (InterruptedException e) {
        }

                                            try {
                                                // The licence is written in compact ASCII form; a
                                                // write failure only prints a message, and
                                                // verifyLicence still returns true.
                                                FileOutputStream stream0 = new FileOutputStream(fileName);
                                                AsciiOutStream stream = new AsciiOutStream(new PrintWriter(stream0));
                                                stream.verbose_tags = false;
                                                stream.output_ids = false;
                                                stream.writeObject(instance.licence);
                                                stream0.close();
                                            } catch (Exception e) {
                                                System.err.println("** Couldn't write " + fileName + " **");
                                            }
    }

    /** Use this to turn on/off the error popup window. */
    public void setShowErrorPopup(boolean flag) {
       showErrorPopup = flag;
    }

    /** Use this to turn exit on error on/off. */
    public void setExitOnError(boolean flag) {
       exitOnError = flag;
    }

    /** Waits until the licence checking has finished and reports whether
     *  the licence is valid. */
    public boolean verifyLicence() {
    	// Calls on any other object are forwarded to the shared instance, so every caller waits on
    	// the same monitor and state.
    	if (this != instance) return instance.verifyLicence();
        synchronized(this) {
            // Before waiting, notifyAll wakes checking threads that wait on this monitor;
            // incrementState or updateChecksum wake this thread again until state reaches 4.
            while(state < 4) {
                notifyAll();
                notify();
                try{
                    wait();
                } catch (InterruptedException e) {
                }
            }
        }
        checkers = null; // to let gc reclaim

        // Only an exact match is accepted: the empty starting status, the status cleared by
        // reportFailure or any other folded value all return false.
        if (licenceStatus.equals(LICENCED_STATUS)) {
            writeLicenceFile();
            // With aos.licenceOnly true, the process exits with status 0 right after the licence
            // file is written.
            boolean licenceOnly = Properties.getBooleanProperty("aos.licenceOnly", false);
            if (licenceOnly) {
                System.err.println("aos.licenceOnly==true");
                System.exit(0); 
            }
            return true;
        } else
            return false;
    }

    /**
     * Lets each checker fold in the context, telling it to wake waiters only while state is 2, and
     * the finally block advances state even when a checker throws.
     */
    void updateCheckers(LicenseChecker context) {
        try{
            for (int i=0; checkers != null && i < checkers.length; i++)
                checkers[i].updateChecksum(context, state == 2);
        } finally {
            incrementState();
        }
    }

    synchronized void incrementState() { state++; notifyAll(); }

    /**
     * Tries the mapped name first; a ClassNotFoundException there falls back to the name as given.
     */
    public static Class loadClass(String className) throws ClassNotFoundException {
        try{
            if (nameTransformer != null)
                return Class.forName(nameTransformer.transformName(nameTransformer.resolveName(className)));
        } catch (ClassNotFoundException t) {
            // ignore
        }
        return Class.forName(className);
    }


    /**
     * Used in registerChecker to checksum this class's own class file; it does not set instance.
     */
    private LicenceManager() {
        super("LM");
    }

    private LicenceManager(String licenceFile) {
        this(licenceFile, null, null);
    }

    private LicenceManager(String licenceFile, String mapFile) {
        this(licenceFile, mapFile, null);
    }



    /**
     * Once an instance exists, the arguments are ignored and that instance is returned; otherwise
     * the constructor makes the new object the instance.
     */
    public static synchronized LicenceManager obtain(String licenceFile, String mapFile, String preloadFiles) {
       if (instance != null)
           return instance;
       return new LicenceManager(licenceFile, mapFile, preloadFiles);
    }

    /**
     * Clearing instance lets the next obtain build a new manager.
     */
    public static synchronized void clearInstance() {
       if (instance == null)
           return;
       instance.failureMessage = emptyString;      
       instance = null;      
    }

   /**
    * Registering this during construction puts it first in checkers when the array was empty,
    * ahead of the feature checkers that run adds.
    */
   private LicenceManager(String licenceFile, String mapFile, String preloadFiles) {
        instance = this;
        this.licenceFile = licenceFile;
        registerChecker(this);
        if (preloadFiles != null)
            ResourceFile.load(preloadFiles);
        mapFileName = mapFile;
        nameTransformer = new ClassMapLoader(mapFileName);
        setDaemon(true);
    }

    public static String passThrough(String chars, long key) { return chars; } 

    /**
     * All four streamers must be added before either licence reader runs. After the checkers are
     * spliced and the Julia checker is loaded, state becomes 1 and ChecksumLoader takes over; this
     * thread then waits on the licence monitor while failureMessage is null. FileNotFoundException
     * and NullPointerException map to the not-found message, and other exceptions to the Java
     * environment message.
     */
    public void run()
    {
        try {
            instance = this;

            typeDict = new TypeDict();
            typeDict.add("LicenceFile", LicenceFile.streamer);
            typeDict.add("Licence", Licence.STREAMER);
            typeDict.add("Allow", Allow.STREAMER);
            typeDict.add("Julia", Julia.streamer);
            
            InputStream inputStream = ClassPathEntry.openResource(licenceFile);
            Base baseObject = new AsciiInStream(inputStream, typeDict).readObject();
            inputStream.close();
            if (! (baseObject instanceof LicenceFile) || baseObject == null) {
                System.err.println("Failed to read licence file: " + licenceFile);
                failExpired();
            }
	    
            licence = (LicenceFile) baseObject;
            
            if (licence.licences != null) {
                // The new layout is base checkers, then one feature checker per licence, then the
                // checkers registered after the base ones. For example, base 0, two licences and
                // one registered checker give [f0, f1, c0].
                Checksummable[] newCheckers = new Checksummable[(checkers == null ? 0 : checkers.length) + licence.licences.length];
                for (int i = 0; i < baseCheckerCount; i++)
                    newCheckers[i] = checkers[i];
                for (int j = 0; j < licence.licences.length; j++)
                    newCheckers[baseCheckerCount + j] = new LicenceFeatureChecker(licence.licences[j]);
                for (int k = baseCheckerCount; k < checkers.length; k++)
                    newCheckers[k + licence.licences.length] = checkers[k];
                checkers = newCheckers;
                loadJuliaChecker(baseCheckerCount + licence.licences.length + 1);
            } else {
                loadJuliaChecker(baseCheckerCount + 1);
            }
            
            synchronized(this) {
                state = 1;
            }
            startDaemon(new ChecksumLoader(this));

            synchronized(licence) {
                while (failureMessage == null)
                    try {
                        licence.wait();
                    } catch (Exception e) {
                        // ignore
                    }
            }
        } catch (FileNotFoundException t) {
            System.err.println(String.valueOf(t));
            failureMessage = licenceNotFoundMessage;
        } catch (IOException t) {
            System.err.println(String.valueOf(t));
            failureMessage = javaEnvironmentMessage;
        } catch (NullPointerException t) {
            System.err.println(String.valueOf(t));
            failureMessage = licenceNotFoundMessage;
        } catch (Throwable t) {
            System.err.println(String.valueOf(t));
            failureMessage = javaEnvironmentMessage;
        }

        reportFailure(failureMessage);
    }

    static class ErrorFrame extends Frame {
        ErrorFrame(String what, String details) {
            super(what);
            Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
            // Keeps a 600 by 70 window centred on the screen; on 1920x1080 its corner is at (660,
            // 505).
            setBounds(size.width/2 - 300, size.height/2 - 35, 600, 70);
            add("North", new Label(details));
            add("South", new Label(supportMessage));
        }

        public boolean handleEvent(Event x) {
            // Closing the window or clicking in it exits with status 1 at once, without waiting
            // out the minute in reportFailure.
            if (x.id == Event.WINDOW_DESTROY || x.id == Event.MOUSE_DOWN) { 
                hide(); 
                dispose(); 
                System.exit(1); 
            }
            return super.handleEvent(x);
        }
    }


}
