package aos.jack.jak.util.timer;

import aos.util.Properties;
import aos.util.timer.RTClock;
import aos.util.timer.TimerClient;
import aos.util.timer.TimerHandle;

import java.awt.Button;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Window that shows and edits a DilatedClock. It registers itself as the clock's controller, so
 * expired here also receives the clock's forwarded source expiries.
 */
public class DilationController
    extends Frame
    implements TimerClient 
{
    // The clock that we control
    private DilatedClock clock;

    //
    // The display/input fields
    //
    
    // Indices into the fields array
    static final int FIELD_DILATION    = 0;
    static final int FIELD_UPDATE_RATE = 1;
    static final int FIELD_CURRENT_TIME = 2;
    static final int FIELD_STOP_TIME    = 3;
    
    // Read/input text fields
    class InputTextField extends TextField implements ActionListener {
	int fieldId;
	InputTextField(int un_fieldId, String label) {
	    super(label);
	    fieldId = un_fieldId;
	    addActionListener(this);
	}
	public void actionPerformed(ActionEvent e) {
	    userAction(fieldId, getText());
	}
    }

    // Read-only text fields
    class OutputTextField extends TextField {
	OutputTextField(String label) {
	    super(label);
	    setEditable(false);
	}
    }

    // Controller buttons
    class ControlButton extends Button implements ActionListener {
	int actionId;
	ControlButton(int un_actionId, String label) {
	    super(label);
	    actionId = un_actionId;
	    addActionListener(this);
	}   
	public void actionPerformed(ActionEvent e) {
	    userAction(actionId, "");
	}
    }

    // Array and special widgets
    TextField fields[] = new TextField[4];
    Button runButton;

    //
    // Action/Event responders
    //

    // Called by the input fields and the control button
    public void userAction(int actionId, String value) {
	// These ids come from the widgets built in the constructor: 1 dilation, 2 update rate, 3 stop
	// time, 4 run button. They are not the FIELD_ indices.
	switch (actionId) {
	case 1:
	    setDilationFromText(value);
	    break;
	case 2:
	    setUpdatePeriod(value);
	    break;
	case 3:
	    scheduleStop(value);
	    break;
	case 4:
	    toggleRunning(value);
	    break;

	}
	refreshFields();

	// Try to update the field if we changed dilation or
	// or stop time etc
	expired(null, null);
    }

    // Try converting argument to dilation
    void setDilationFromText(String newDilation) {
	try {
	    // Unparsable text leaves the dilation unchanged.
	    clock.setDilation(Double.valueOf(newDilation).doubleValue());
	} catch (Exception e) {}
    }

    // Toggle running
    void toggleRunning(String ignore) {
	if (clock.isRunning()) {
	    clock.stop();
	} else {
	    clock.go();
	    scheduleUpdate();
	}
    }

    // Try converting argument to a time for stopping
    void scheduleStop(String secs) {
	RTClock.timer.schedule(this, 1000L, null);
	try {
	    // Converts seconds to clock ms measured from startTime. For example, "30" stops the clock
	    // once it reaches startTime + 30000. Stops scheduled earlier are not cancelled.
	    stopTime = Double.valueOf(secs).doubleValue() * 1000; // millisecs
	    clock.scheduleAt(this, (long) (startTime + stopTime), null);
	} catch (Exception e) {
	    // Turn the stop time off
	    stopTime = -1.0;
	}
    }

    // If we parsed a good update rate, then schedule up our updating
    void scheduleUpdate() {
	// A period of zero or less means updating is off.
	if (updatePeriod > 0.0) {
	    nextUpdateTime = clock.getTime() + updatePeriod;
	    updateHandle = new TimerHandle();
	    clock.scheduleAt(this, (long) nextUpdateTime, null, updateHandle);
	}
    }

    // Try converting given secs to update period
    void setUpdatePeriod(String secs) {
	try {
	    // For example, "0.5" becomes 500 ms. Zero or a negative value also leaves updating off,
	    // since scheduleUpdate needs a period above 0.
	    updatePeriod = 1000 * Double.valueOf(secs).doubleValue();
	} catch (Exception e) {
	    // Turn updating off
	    System.err.println(e);
	    updatePeriod = -1.0;
	}
	// Nothing is scheduled while stopped. toggleRunning schedules an update when the clock goes.
	if (clock.isRunning()) {
	    scheduleUpdate();
	}
    }

    //
    // Update continously variable fields
    //

    // Update period, next update time, start time and stop time, in clock milliseconds
    private double updatePeriod = -1.0;
    private double nextUpdateTime = -1.0;
    private long startTime;
    private double stopTime = -1.0;
    TimerHandle updateHandle, spareHandle;
    static boolean refreshing;

    /**
     * This is called either periodically (if updating is enabled)
     * or on-demand if another event is manually processed.  We 
     * just update our fields to match the clock.
     **/
    synchronized public void expired(TimerHandle handle, Object arg) {

	double curTime = clock.getTime();

	boolean needsMoreUpdate = false;
	// Only the current periodic handle reschedules. Calls with a null or foreign handle, such as
	// forwarded clock expiries, only refresh the fields.
	if ((handle != null) && (handle == updateHandle)
	    && (updatePeriod > 0.0)) {

	    // Schedule the next single update past the present time
	    double deltaUpdate = curTime - nextUpdateTime;
	    // Picks the first slot after curTime. For example, nextUpdateTime 1000, period 500 and
	    // curTime 2300 give 2 skipped and a next slot of 2500.
	    int updatesSkipped = (int) (deltaUpdate / updatePeriod);
	    nextUpdateTime += (updatesSkipped + 1) * updatePeriod;
	    updateHandle = new TimerHandle();
	    clock.scheduleAt(this, (long) nextUpdateTime, null, updateHandle);
	    needsMoreUpdate = true;
	}

	// Update the fields
	fields[FIELD_CURRENT_TIME].setText(timeString(clock.getTime()));
	// The stop is checked against curTime, which was read on entry.
	if ((stopTime > 0.0) && (curTime >= startTime + stopTime)) {
	    clock.stop();
	    // Assure that notifications do not come up
	    stopTime = -1.0;
	    refreshFields();
	}

	refreshing = false;

	// If the clock has run past the next update, then reschedule
	// our update timer with a longer period.
	if (needsMoreUpdate) {
	    double afterTime = clock.getTime();
	    // If the clock has already passed the new slot on a second reading, updates cannot keep up
	    // at this period.
	    if (afterTime > nextUpdateTime) {
		// The dilation rate was set such that we're lost.  :(
		// Restart the update timer accordingly.
		double deltaUpdate = afterTime - curTime;
		int updatesSkipped = (int) (deltaUpdate / updatePeriod);
		updatesSkipped++;
		if (updatesSkipped > 1) {
		    clock.cancel(updateHandle);
		    // Widens the period by the number of slots that passed during this call. For example,
		    // period 500 and 1200 ms elapsed give 3, so the new period is 1500.
		    updatePeriod *= updatesSkipped;
		    refreshFields();
		    deltaUpdate = clock.getTime() - nextUpdateTime;
		    updatesSkipped = (int) (deltaUpdate / updatePeriod);
		    nextUpdateTime += (updatesSkipped+1) * updatePeriod;
		    updateHandle = new TimerHandle();
		    clock.scheduleAt(this, (long) nextUpdateTime, null, updateHandle);
		}
	    }
	}
    }

    static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

    /**
     * Date treats time as epoch ms, shown as time of day in the default time zone; hours wrap at
     * 24.
     */
    public static String timeString(long time) {
	return new String(timeFormat.format(new Date(time), new StringBuffer(),
					    new FieldPosition(0)));
    }

    /**
     * Update all of the fields with current values
     * from the clock.
     **/
    private void refreshFields() {
	// Basic dilation
	fields[FIELD_DILATION].setText("" + clock.getDilation());
	runButton.setLabel(clock.isRunning() ? "Stop" : "Continue");
	fields[FIELD_UPDATE_RATE].setText((updatePeriod > 0.0 ? "" + (updatePeriod/1000.0) : "OFF"));
	// Current time
	fields[FIELD_CURRENT_TIME].setText(timeString(clock.getTime()));
	fields[FIELD_STOP_TIME].setText((stopTime > 0.0 ? "" + (stopTime/1000.0) : "OFF"));
    }

    //
    // Constructor: create fields and set up our behavior.
    //

    public DilationController(DilatedClock un_clock) {
	super("Time Control");

	// Current frame setup
	String propPrefix = "jack.run.timer.controller";
	String propNamePrefix = "Jak.DilationController";
	int x = Properties.getIntProperty(new String[] {propPrefix+".x", propNamePrefix+".x"}, -1);
	int y = Properties.getIntProperty(new String[] {propPrefix+".y", propNamePrefix+".y"}, 0);
	int w = Properties.getIntProperty(new String[] {propPrefix+".width", propNamePrefix+".width"}, -1);
	int h = Properties.getIntProperty(new String[] {propPrefix+".height", propNamePrefix+".height"}, 0);
	String fontName = Properties.getStringProperty(new String[] {propPrefix+".font", 
								    propNamePrefix+".font"}, "Courier-14");
	boolean runDefault = Properties.getBooleanProperty(new String[] {propPrefix+".run", 
									 propNamePrefix+".run"}, false);
	setFont(Font.decode(fontName));
	clock = un_clock;
	// The clock is left stopped unless the run property is true.
	if (!runDefault) clock.stop();
	clock.setController(this);
	
	// Baseline for stop times entered in seconds.
	startTime = clock.getTime();

	// Set up the layout
	setLayout(new GridLayout(5, 2));
	
	// Variable fields
	add(new Label("Dilation:"));
	add(fields[ FIELD_DILATION ] = new InputTextField(1, ""));

	add(new Label("Update Rate:"));
	add(fields[ FIELD_UPDATE_RATE ] = new InputTextField(2, ""));

	add(new Label("Current Time:"));
	add(fields[ FIELD_CURRENT_TIME ] = new OutputTextField(""));
	
	add(new Label("Stop Time:"));
	add(fields[ FIELD_STOP_TIME ] = new InputTextField(3, ""));
	
	add(runButton = new ControlButton(4, "Go"));
	
	pack();

	// Try to update the fields
	expired(null, null);
	
	// Set up the updating.
	if (runDefault) {
	    // When running, updates start every 1000 ms right away. Otherwise updatePeriod is only set
	    // to 1000 ms, and scheduling waits for go in toggleRunning.
	    setUpdatePeriod("1");
	} else {
	    updatePeriod = 1000.0;
	}
	refreshFields();

	// A width or x of -1 keeps the packed size or the default location.
	if (w != -1)
	    setSize(w, h);
	if (x != -1) 
	    setLocation(x, y);

	show();
	
    }
    
    
}
