/*
 * Paces a simulation against real time through a small AWT window that shows the real and
 * simulated clocks, has Stop/Go/Next buttons, and can add a Restart button and a real-time-factor
 * field. initialiseConsole must run first: it takes both timers from Loader, starts or stops a
 * DilatedClock, builds the window when enabled and starts the real-time label refresh through
 * expired. Button handlers change single_step and next_allowed, and setNextAllowed notifies
 * Observers. userControl builds a NextAllowedCursor whose test calls isNextAllowed, which uses up
 * one permitted step in single-step mode and starts or stops the dilated clock to match.
 */
package aos.jack.sim.time;

import aos.jack.jak.beliefset.BeliefSetException;
import aos.jack.jak.core.Jak;
import aos.jack.jak.cursor.BinaryBoolOp;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.util.timer.DilatedClock;
import aos.jack.plugin.view.rt.CleanupCursor;
import aos.jack.plugin.view.rt.ViewMarker;
import aos.jack.sim.run.Loader;
import aos.jack.sim.run.TimeInit;
import aos.jack.util.cursor.Change;
import aos.util.timer.Timer;
import aos.util.timer.TimerClient;
import aos.util.timer.TimerHandle;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Observable;

public class UserTimeConsole extends Observable implements TimerClient, ViewMarker {
	static class Exit extends WindowAdapter {
		private UserTimeConsole owner;

		/**
		 * Closing the window ends the whole process with status 0, whatever state the simulation
		 * is in.
		 */
		public void windowClosing (WindowEvent e) {
			System.exit (0);
		}

		Exit (UserTimeConsole owner) { this.owner = owner; }
	}

	/**
	 * Real time is placed along the top, simulated time fills the centre in the given font, and
	 * the buttons sit along the bottom.
	 */
	static class TimeControl extends Frame {
		private UserTimeConsole owner;

		Label rt_label;
		Label st_label;
		Button next;
		Button stop_go;
                Button restartButton;
                TextField rtFactorField;	

                class RestartAction implements ActionListener {
                  private final TimeControl timeControl;

                  public void actionPerformed(ActionEvent e) {
                    timeControl.restartSimulation();
                  }

                  RestartAction() {
                    super();
                    this.timeControl = TimeControl.this;
                  }
                }

                class RTFAction implements ActionListener {
                private final TimeControl timeControl;

                public void actionPerformed (ActionEvent e) {
                  // The field is null when the real timer is not a DilatedClock; in that case this
                  // listener is never registered.
                  if (rtFactorField != null) {
                      try {
                          // Text that does not parse, such as "abc", throws here; the exception is
                          // printed and the dilation keeps its old value.
                          double new_rtf = Double.valueOf(rtFactorField.getText ()).doubleValue ();
                          TimeControl.getConsole(TimeControl.this).dilatedClock.setDilation(new_rtf);
                      } catch (Exception ex) {
                          ex.printStackTrace();
                      }
                  }
		}

		RTFAction () {
			super();
			this.timeControl = TimeControl.this;
		}
                }

		class StopGoAction implements ActionListener {
			public void actionPerformed (ActionEvent e) {
				// A single button toggles the mode: in single-step mode it acts as Go, otherwise
				// as Stop, and its label is switched to match.
				if (TimeControl.getConsole(TimeControl.this).single_step) goActionMethod();
				else stopActionMethod();
			}
		}

		class NextAction implements ActionListener {
			public void actionPerformed (ActionEvent e) {
				// Next presses are ignored unless single-stepping.
				if (TimeControl.getConsole(TimeControl.this).single_step) nextActionMethod();
			}
		}
		
		TimeControl (UserTimeConsole owner, String title, Font font, int x, int y, int w, int h) {
			super (title);
			this.owner = owner;
                        this.setLocation(x, y);

                        // Two cells are for Stop and Next, plus two for the RT factor label and
                        // field. Because rows is fixed at 1, GridLayout derives the column count
                        // from the components added, so a Restart button still fits on the row.
                        int button_count = 2;

                        if (owner.dilatedClock != null) button_count += 2;
                        Container button_panel = new Panel (new GridLayout (1, button_count));
                        
			button_panel.add (stop_go = new Button ("Stop"));
			button_panel.add (next = new Button ("Next"));
                        
			if (owner.allowRestart) {
				button_panel.add (restartButton = new Button ("Restart"));
				restartButton.addActionListener (new RestartAction ());
			}
                        if (owner.dilatedClock != null) {
                          button_panel.add(new Label("RT Factor: "));
                          rtFactorField = new TextField(Double.toString(owner.dilatedClock.getDilation()));
                          button_panel.add(rtFactorField);
                          rtFactorField.addActionListener(new RTFAction());
                        }
                        
			add (button_panel, BorderLayout.SOUTH);

			stop_go.addActionListener (new StopGoAction ());
			next.addActionListener (new NextAction ());
			
			rt_label = new Label ("");
			st_label = new Label ("");
			st_label.setFont (font);
                        updateTime(rt_label, owner.real_time);
                        updateTime(st_label, owner.sim_time);
			add (rt_label, BorderLayout.NORTH);
			add (st_label);
			
			// Next stays disabled until the console is stopped.
			next.setEnabled (false);
			
			setSize (w, h);
		}

                void restartSimulation() {
                  Loader.restart();
                }

		/**
		 * Clearing next_allowed makes the step test fail. The dilated clock is frozen at the
		 * current simulated time so real time does not run ahead while paused.
		 */
		void stopActionMethod () {
			owner.single_step = true;
			owner.setNextAllowed (false);
			next.setEnabled (true);
			stop_go.setLabel ("Go");
                        if (owner.dilatedClock != null) {
                          owner.dilatedClock.stop();
                          owner.dilatedClock.setTime(owner.sim_time.getTime());
                        }
		}

		/**
		 * single_step is cleared before observers are notified, so a re-evaluated test already
		 * sees free-running mode. The clock is realigned to simulated time before it restarts.
		 */
		void goActionMethod () {
			owner.single_step = false;
			next.setEnabled (false);
			stop_go.setLabel ("Stop");
			owner.setNextAllowed (true);
                        if (owner.dilatedClock != null) {
                          owner.dilatedClock.setTime(owner.sim_time.getTime());
                          owner.dilatedClock.go();
                        }
		}
		
		/**
		 * The clock is started before the single permission is granted, so the step runs with time
		 * flowing. Next stays disabled until updateSimtime re-enables it, which allows one press
		 * per step.
		 */
		void nextActionMethod () {
			owner.single_step = true;
			next.setEnabled (false);
                        if (owner.dilatedClock != null) {
                          owner.dilatedClock.setTime(owner.sim_time.getTime());
                          owner.dilatedClock.go();
                        }
			owner.setNextAllowed (true);
		}

		void updateTime (Label label, Timer timer) {
			updateTime (label, owner.time (timer.getTime ()));
		}

		void updateTime (Label label, String time) {
			label.setText (time);
		}
		
		void updateRealtime (String time) {
			updateTime (rt_label, time);
			rt_label.repaint ();
		}

		/**
		 * Runs each time a new time cursor is built; a null time, from a negative next time,
		 * leaves the label unchanged.
		 */
		void updateSimtime (String time) {
			if (time != null) updateTime (st_label, time);
			stop_go.setEnabled (true);
			st_label.repaint ();
			if (owner.single_step) next.setEnabled (true);
		}

		static UserTimeConsole getConsole (TimeControl x) {
			return x.owner;
		}
	}

	/**
	 * Static, so a second initialisation disposes the earlier window and replaces it.
	 */
	static TimeControl control = null;

	Timer real_time;
	Timer sim_time;
	/**
	 * Refresh period for the real-time label, in the real timer's units.
	 */
	long interval;
	TimerHandle handle;
        DilatedClock dilatedClock;
        
	boolean single_step = false;
	boolean next_allowed = true;
        boolean allowRestart = false;

	public String getDocumentation () {
            String doc = "/**\n * \n */\n";

            return doc;
	}

        /**
         * Any exception from building the cursor is rethrown as a BeliefSetException that carries
         * its text.
         */
        public Cursor userControl () throws BeliefSetException {
            Cursor retval = null;
            NextAllowedCursor complexCursor0 = new NextAllowedCursor ();
            try {
                retval = complexCursor0.setCursor(complexCursor0.createTimeCursor());
            } catch (Exception e) {
                throw new BeliefSetException("userControl got exception " + e);
            }
            return retval;
        }

        public void initialiseConsole (TimeConsoleInit init) {
            real_time = Loader.timer;
            allowRestart = (init != null) && init.allow_restart;
            // Only a DilatedClock can be paused or rescaled; with any other timer there is no RT
            // factor field and no clock stop/go.
            if (real_time instanceof DilatedClock) {
              dilatedClock = (DilatedClock)real_time;
              if ((init != null) && init.stopped_at_start) dilatedClock.stop();
              else dilatedClock.go();
            }
            sim_time = Loader.sim_timer;
            
            // The timers and clock are set up even without a window; single_step then stays false,
            // so isNextAllowed always answers true.
            if (init == null || !init.enabled) return;

	    if (control != null) control.dispose ();
            
            Font font = Font.decode (init.font);
            control = new TimeControl (this, init.title, font, init.x, init.y, init.width, init.height);

            if (init.exit_on_close) control.addWindowListener (new Exit (this));
            interval = init.interval;

            // Applied before show so the window first appears in the stopped state.
            if (init.stopped_at_start) control.stopActionMethod();
            control.show ();
	    
            // Draws the real-time label once and, when interval is positive, starts the refresh
            // cycle.
            expired (null, null);
        }
        
	public void expired (TimerHandle ignore, Object closure) {
            // Before any window exists there is nothing to draw and nothing is rescheduled.
            if (control == null) return;
            long rtn = real_time.getTime ();
            control.updateRealtime (time (rtn));
            // Reschedules itself every interval of real time, in place of a refresh still pending
            // (a new run sets the real time back); with an interval of 0 or less the label is
            // drawn once.
            if (interval > 0) {
                long next = rtn + interval;
                real_time.cancel (handle);
                handle = real_time.scheduleAt (this, next, null);
            }
	}

	/**
	 * Synchronized with isNextAllowed, so a button press on the AWT thread and the step test never
	 * interleave.
	 */
	synchronized void setNextAllowed (boolean val) {
            next_allowed = val;
            setChanged ();
            notifyObservers ();
	}

	/**
	 * Three cases: free running returns true with the clock running; single-stepping with a
	 * pending Next returns true once and consumes it; otherwise it returns false and stops the
	 * clock. For example, after Stop then Next, the first call returns true and the second returns
	 * false.
	 */
	synchronized boolean isNextAllowed () {
		if (!single_step) {
                  if (dilatedClock != null) dilatedClock.go();
                  return true;
                }
		if (next_allowed) {
			next_allowed = false;
                        if (dilatedClock != null) dilatedClock.go();
			return true;
		}
                if (dilatedClock != null) dilatedClock.stop();
		return false;
	}

	public boolean hasControl () {
		if (null == control) return false;
            return true;
	}

	/**
	 * Negative times map to null, which updateSimtime treats as nothing to show.
	 */
	String time (long value) {
		if (value < 0) return null;
            return TimeInit.toString (value);
	}	

	// Cursor that holds whenever the console allows the next simulation step.
	class NextAllowedCursor extends CleanupCursor {
		private final UserTimeConsole owner;
	
		/**
		 * This cursor builds no objects, so any index reports an error and yields null.
		 */
		public Object genObject (int index) {
			switch (index) {
			default: {
				Jak.error ("illegal Object Construction");
				return null;}
			} // endswitch
		} // endmethod

		/**
		 * Index 0 builds a Change cursor over this console; index 1 builds the combined operator
		 * that createTimeCursor returns.
		 */
		public Cursor genCursor (int index) throws Exception {
			switch (index) {
			case 0: return new Change(owner) ;
			case 1: return new BinaryBoolOp (this, __logic, (byte) 2, (short) 0, true, (short) 0, false) ;
			default: {
				Jak.error ("illegal Cursor Construction");
				return null;}
			} // endswitch
		} // endmethod

		public FSM genFSM (int index) throws Exception {
			switch (index) {
			default: {
				Jak.error ("illegal FSM Construction");
				return null;}
			} // endswitch
		} // endmethod

		public boolean testCondition (int index) throws Exception {
			switch (index) {
			// Each evaluation can consume a single-step permission, so repeated tests are not
			// side-effect free.
			case 0: return owner.isNextAllowed();
			default: {
				Jak.error ("illegal test Construction");
				return false;}
			} // endswitch
		} // endmethod

		public NextAllowedCursor () {
			super();
			this.owner = UserTimeConsole.this;
		}

		/**
		 * Shows the next scheduled simulated time before the gating cursor is built.
		 */
		Cursor createTimeCursor () throws Exception {
			if (control != null) control.updateSimtime (owner.time (owner.sim_time.getNextWhen()));
			return genCursor (1);
		}

	}
}
