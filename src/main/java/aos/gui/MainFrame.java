/*
 * Builds the application's main window from a configuration stream. The constructor loads type
 * dictionaries and reads objects from the named file. It passes each FrameConf to processConfig,
 * keeps one RootNodes, and registers DefaultValues entries with Support. It then sizes the frame
 * and puts a Desktop at its centre. processConfig sets the property-key prefix, loads further
 * dictionaries and retargets the streamers named in its type map. Results are kept in public
 * static fields that describe the most recently built frame; setDefaultTopNodes can only build the
 * tree after the constructor has stored rootNodes.
 */
package aos.gui;

import aos.apib.Aggregate;
import aos.apib.Base;
import aos.apib.InStream;
import aos.apib.StreamerSupport;
import aos.apib.TypeDict;
import aos.other.LicenceManager;
import aos.apib.JacobReader;
import aos.util.DVString;
import aos.util.DefValue;
import aos.util.PathEntry;
import aos.util.PlatformPropertyResources;
import aos.util.Properties;
import aos.util.Support;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.io.InputStream;
import java.util.Enumeration;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.UIManager;


public class MainFrame extends JFrame {
    public static boolean inhibitSetModified = false;
    public MainFrame(String label, String file) {
        // frame_dict must exist first, because the dictionary setup below and the InStream opened
        // on the config file both use it.
        frame_dict = new TypeDict();
        MainFrame.mainFrame = (MainFrame) this;
        /* Get frame config (read out of a Init<file> */
        {
            // Both the frame dictionary and JacobReader learn the frame-config and default-value
            // type sets before the file is read, so FrameConf, RootNodes and DefaultValues objects
            // in it can be recognised.
            frame_dict.initialize("aos.gui.Init__frameconf");
            JacobReader.initialize("aos.gui.Init__frameconf");
            frame_dict.initialize("aos.util.Init__defvalue");
            JacobReader.initialize("aos.util.Init__defvalue");
        }
        InputStream i2 = null;
        try {
            // The only handling when the file can't be opened is attemptExit, which by default
            // calls System.exit.
            i2 = PathEntry.open(file);
        } catch (Exception e) {
            System.err.println("MainFrame: Unable to open config file " + file);
            attemptExit();
        }
        InStream str = InStream.open(i2, frame_dict);
        Base z = null;
        // Objects are read until the stream returns null and each is dispatched by type; anything
        // unrecognised goes to processOtherConfig, which subclasses can override.
        while ((z = str.readObject()) != null) {
            if (z instanceof FrameConf) {
                // Each FrameConf replaces config and is processed at once, so the dictionaries it
                // names are loaded before later objects in the same file are read.
                config = (FrameConf) z;
                processConfig(config);
            } else if (z instanceof RootNodes) {
                // Order problems are only reported; the object is still accepted.
                if (config == null) {
                    System.err.println("RootNodes must follow FrameConf in " + file);
                }
                // A second RootNodes is reported and then replaces the first.
                if (rootNodes != null) {
                    System.err.println("Only one RootNodes allowed in "
                                    + file);
                }
                rootNodes = (RootNodes) z;
            } else if (z instanceof DefaultValues) {
                if (config == null) {
                    System.err.println(
                            "DefaultValues must follow FrameConf in " + file);
                }
                DefaultValues dv = (DefaultValues) z;
                if (dv != null) {
                    if (dv.values != null) {
                        for (int j = 0; j < dv.values.length; j++) {
                            if (dv.values[j] != null) {
                                // Each non-null value goes into the Support default-value
                                // registry, which getDescForContainerType and
                                // getDescForContainerClass search later.
                                Support.add(dv.values[j]);
                            }
                        }
                    }
                }
            } else {
                processOtherConfig(z);
            }
        }
        z = null;
        try {
            i2.close();
        } catch (Exception e) {
        }
        // Without a FrameConf the constructor returns here, leaving the frame untitled, unsized
        // and without a desktop.
        if (config == null) {
            System.err.println(
                    "MainFrame: Failed to read FrameConf config file " + file);
            return;
        }
        /* Load config */{
            if (config.label != null) {
                // Example with config label "Editor": a label "+ 2" becomes "Editor 2" unless the
                // jde.screenshots system property is set; any other label, or any label while that
                // property is set, is replaced by "Editor". A null config label keeps the label
                // passed in.
                if (System.getProperty("jde.screenshots") == null
                                && label.startsWith("+")) {
                    label = config.label + label.substring(1);

                } else {
                    label = config.label;
                }
            }
        }
        setTitle(label);
        /* Load L&F */{
            // A look-and-feel failure is only logged; the frame is still built with the current
            // one.
            try {
                UIManager.setLookAndFeel(
                        UIManager.getSystemLookAndFeelClassName());
            } catch (Exception exc) {
                System.err.println("Error loading L&F: " + exc);
                exc.printStackTrace();
            }
        }
        screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        int x, y, w, h;
        // Geometry keys carry the application prefix, e.g. "myapp.MainFrame.x"; the negative
        // defaults mean percentages of the screen.
        x = Properties.getIntProperty(application + "MainFrame.x", -6);
        y = Properties.getIntProperty(application + "MainFrame.y", -3);
        w = Properties.getIntProperty(application + "MainFrame.w", -88);
        h = Properties.getIntProperty(application + "MainFrame.h", -88);
        // negative values are percentages of the screen size
        if (x < 0) {
            x = -x * screenSize.width / 100;
        }
        if (y < 0) {
            y = -y * screenSize.height / 100;
        }
        if (w < 0) {
            w = -w * screenSize.width / 100;
        }
        if (h < 0) {
            h = -h * screenSize.height / 100;
        }
        // The content pane is stored statically so other code can reach it through mainPanel.
        MainFrame.mainPanel = (JPanel) getContentPane();
        mainPanel.setLayout(new BorderLayout());
        /* specific init */
        {
            // The desktop is created with this frame and stored statically before it is added, so
            // getDesktop returns it from then on.
            MainFrame.desktop = new Desktop(this
            );
        }
        mainPanel.add(desktop, BorderLayout.CENTER);
        // Bounds are set last, once the content is in place.
        setBounds(x, y, w, h);

    }

    static public Desktop getDesktop() {
        return MainFrame.desktop;
    }

    /*
     *  Set an optional info object to accompany debugging reports.
     */
    public void setInfo(Object obj) {
        info = obj;
    }

    /**
     * @param fname Icon resource name.
     * @return image icon
     */
    static public ImageIcon loadIcon(String fname) {
        // In no-GUI mode callers get null and no icon is loaded; otherwise the name is resolved
        // under ICONDIR, so "sqplus.gif" becomes "aos/ext/icons/sqplus.gif".
        if (Options.noGUI) {
            return null;
        } else {
            return IconCache.findIcon(ICONDIR + fname);
        }
    }

    public static AggDesc getDescForContainerType(String label) {
        // The cast assumes that whatever Support stores under this label is an AggDesc.
        AggDesc desc = (AggDesc) Support.getDefaultValueFor(label);
        return desc;
    }

    public static AggDesc getDescForContainerClass(String name) {
        // Linear scan of all registered default values: only names starting with "ContainerDesc."
        // are checked, the first whose childClass equals the name wins, and null is returned when
        // none match.
        Enumeration enm = Support.getDefaultValues();
        while (enm.hasMoreElements()) {
            DefValue val = (DefValue) enm.nextElement();
            if (val.name.startsWith("ContainerDesc.")) {
                AggDesc desc = (AggDesc) val.data;
                if (desc.childClass != null
                                && desc.childClass.equals(name)) {
                    return desc;
                }
            }
        }
        return null;
    }

    private void processConfig(FrameConf conf) {
        // initDefaults runs only while no text font is set. At that point application still holds
        // its previous value, which is "" for the first FrameConf.
        if (textFont == null) {
            initDefaults();
        }
        // JacobReader is disabled while the listed dictionaries load, and its previous state is
        // restored afterwards.
        boolean old = JacobReader.setEnabled(false);
        // Prefix rule: "myapp" becomes "myapp.", "myapp." is kept, and null or empty becomes "",
        // so keys read "myapp.Text.font" or plain "Text.font".
        application = conf.application;
        if (application != null
                        && application.length() != 0) {
            if (!conf.application.endsWith(".")) {
                application = conf.application + ".";
            }
        } else {
            application = "";
        }
        // Each FrameConf creates a new StringReader, which gets frame_dict only after the
        // dictionaries and initApib have run.
        reader = new StringReader(null);
        /* find dicts */for (int i = 0;
                          conf.dicts != null && i < conf.dicts.length; i++) {
            if (conf.dicts[i] != null) {
                frame_dict.initialize(conf.dicts[i].val);
                JacobReader.initialize(conf.dicts[i].val);
            }
        }
        JacobReader.setEnabled(old);
        /* init dicts */{
            StreamerSupport.initApib();
        }
        /* set dicts */{
            reader.setDict(frame_dict);
        }
        /* init streamers */{
            // Failures are collected rather than thrown at once, so every bad mapping is reported
            // before the final Error.
            boolean errors = false;

            for (int i = 0;
                         conf.typemap != null && i < conf.typemap.length; i++) {
                TypeMap map = conf.typemap[i];
                if (map == null) {
                    continue;
                }
                // Entries missing either the source or the destination are skipped silently.
                if (map.src == null) {
                } else if (map.dst == null) {
                } else {
                    StreamerSupport sstr = null;
                    try {
                        // The source type's streamer is fetched before retargeting and is then
                        // used to register the aggregate mappings below.
                        sstr = StreamerSupport.getStreamer(map.src);
                        StreamerSupport.retarget(map.src, map.dst);
                    } catch (Throwable thr) {
                        errors = true;
                        System.err.println(
                                "");
                        System.err.println(
                                "---");
                        System.err.println(
                                "processConfig: retarget " + map.src +
                                                " to " + map.dst +
                                                ": failed");
                        thr.printStackTrace();
                        System.err.println(
                                "---");
                    }
                    if (map.aggregates != null) {
                        for (int j = 0; j < map.aggregates.length; j++) {
                            TypeMap agg = map.aggregates[j];
                            Class cls = null;
                            try {
                                // Each aggregate entry maps its src name to a class loaded by name
                                // from its dst; a missing class is logged and marks the run as
                                // failed.
                                cls = LicenceManager.loadClass(agg.dst);
                                sstr.addMap(agg.src, cls);
                            } catch (ClassNotFoundException e) {
                                System.err.println(
                                        "processConfig: " +
                                                        "class not found: " +
                                                        agg.dst);
                                errors = true;
                            }
                        }
                    }
                    sstr = null;
                }
            }

            if (errors) {
                // This is thrown as an Error, not an Exception, so a catch (Exception) in a caller
                // does not stop it.
                throw new Error("processConfig: failed due to above errors");
            }
        }
    }

    static void initDefaults() {
        if (!Options.noGUI) {
            if (textFont == null) {
                // Font.getFont reads a font from the system property named by the prefixed key;
                // Courier 12 is the fallback.
                textFont = Font.getFont(application + "Text.font");
            }
            if (textFont == null) {
                textFont = new Font("Courier", Font.PLAIN, 12);
            }
            // Square plus/minus tree icons are installed unless the platform resource
            // "tree.style.windows" is false, and it defaults to true.
            if (platformResources.getBooleanProperty("tree.style.windows",
                            true)) {
                UIManager.put("Tree.expandedIcon", loadIcon("sqminus.gif"));
                UIManager.put("Tree.collapsedIcon", loadIcon("sqplus.gif"));
            }
        }
        // Prefixed properties may override each editor's default icon; the current value is the
        // fallback, so a later call keeps an earlier override when the property is absent.
        StringFieldEditor.DEFAULT_ICON = Properties.getStringProperty(
                application + "DefaultTree.StringFieldIcon",
                StringFieldEditor.DEFAULT_ICON);
        BoolFieldEditor.DEFAULT_ICON = Properties.getStringProperty(
                application + "DefaultTree.BoolFieldIcon",
                BoolFieldEditor.DEFAULT_ICON);
        DoubleFieldEditor.DEFAULT_ICON = Properties.getStringProperty(
                application + "DefaultTree.DoubleFieldIcon",
                DoubleFieldEditor.DEFAULT_ICON);
        EnumFieldEditor.DEFAULT_ICON = Properties.getStringProperty(
                application + "DefaultTree.EnumFieldIcon",
                EnumFieldEditor.DEFAULT_ICON);
    }

    /**
     * Hook for configuration objects whose type the constructor doesn't handle; by default it only
     * logs them.
     */
    protected void processOtherConfig(Base base) {
        System.err.println("Configuration file received unknown message " +
                        base);
    }

    /**
     * Hook called for a new child; this implementation does nothing.
     */
    public void initChild(Object owner, Object child, DefaultNode node,
                    boolean is_wrap) {
    }

    /**
     * Hook that may veto removing a child; this implementation allows every removal.
     */
    public boolean rmChildOk(Object owner, Object child, DefaultNode node,
                    boolean is_wrap) {
        return true;
    }

    public static void setDefaultTopNodes(Aggregate ns) {
        // Needs the RootNodes read from the configuration file; without it the method only logs
        // and leaves ns unchanged.
        if (rootNodes == null) {
            System.err.println("No root nodes found in configuration file!");
            return;
        }
        addTopNodes(rootNodes.nodes, ns);
    }

    public static void setTopNodeToolTip(BaseAggregate bs) {
        // A container without a child class is described as holding other containers.
        if (bs.getChildClassName() == null) {
            bs.setTip("Container for other containers");
        } else {
            String str = bs.getChildClassName();
            bs.setTip("Container for " + str + " components");
        }
    }

    public static void addTopNodes(Aggregate ns, Aggregate target) {
        BaseAggregate lst = null;
        // Recursive build: each TaggedList becomes a container tagged, and optionally labelled,
        // from the list and filled from its own list; each DVString becomes an empty container
        // tagged with the string. The factory picks the container from the description registered
        // under the tag, and a plain BaseAggregate is used when it returns null.
        for (Enumeration et = ns.elements(); et.hasMoreElements(); ) {
            Object e = et.nextElement();
            if (e instanceof TaggedList) {
                TaggedList tl = (TaggedList) e;
                AggDesc desc = getDescForContainerType(tl.tag);
                lst = aggrFactory.process(desc, null);
                if (lst == null) {
                    lst = new BaseAggregate();
                }
                lst.tag = tl.tag;
                if (tl.label != null) {
                    lst.label = tl.label;
                }
                addTopNodes(tl.list, lst);
                target.addLast(lst);
            } else if (e instanceof DVString) {
                DVString dvs = (DVString) e;
                AggDesc desc = getDescForContainerType(dvs.val);
                lst = aggrFactory.process(desc, null);
                if (lst == null) {
                    lst = new BaseAggregate();
                }
                lst.tag = dvs.val;
                lst.setTip("Container for " + lst.getChildClassName());
                target.addLast(lst);
            }
            // This runs after every element and overwrites the tip already set for a DVString
            // container.
            setTopNodeToolTip(lst);
        }
    }

    /**
     * The default exit ends the JVM with status 0; subclasses may override it.
     */
    public void attemptExit() {
        System.exit(0);
    }

    public static final int DEFAULT_WINDOW_LEVEL = 5;
    public static final String ICONDIR = "aos/ext/icons/";

    /**
     * Text font shared by editors; initDefaults sets it and Courier 12 is the fallback.
     */
    public static Font textFont;
    /**
     * Set by the constructor to the most recently built frame.
     */
    public static MainFrame mainFrame = null;
    public static JPanel mainPanel = null;
    public static StringReader reader = null;
    public static Dimension screenSize;
    /**
     * Property-key prefix: either "" or a string ending in ".".
     */
    public static String application = "";
    /**
     * Last FrameConf read; null means construction stopped before the window was laid out.
     */
    public static FrameConf config = null;

    public static JMenuBar menuBar;
    public static JMenu fileMenu, editMenu, viewMenu, elementMenu, debugMenu,
            toolsMenu, helpMenu;
    public static Object info;
    /**
     * Factory that addTopNodes asks for a container matching each tag's description.
     */
    public static AggDefValueHandler aggrFactory = new AggDefValueHandler();

    /**
     * Dictionary shared by the config stream, processConfig and the StringReader.
     */
    public static TypeDict frame_dict;

    /**
     * The RootNodes kept from the configuration, used by setDefaultTopNodes.
     */
    public static RootNodes rootNodes = null;

    /**
     *  Desktop.
     */public static Desktop desktop;
    /**
     * Resources
     */
    public static PlatformPropertyResources platformResources =
            new PlatformPropertyResources("aos/gui/resources/MainFrame");

}
