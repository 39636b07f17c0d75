/*
 * Runs the simulation clock as an agent plan that reacts to a TimeControl event whose mode is
 * BEGIN. The body FSM takes one of two paths. For a named initiator it forwards a special deploy
 * handshake and then unblocks that agent. Otherwise it drives a whole run: it resets the loader
 * clock, sends setup and begin handshakes, repeats timeControlStep until a step fails or the
 * monitor forces a quit, sends an end handshake, and then starts the next run or winds down. Every
 * handshake goes through handShake, which sends the event to the TimeStepping dispatcher and sends
 * it again while the reply mode is WAITED. The FSMs share the plan fields when, offset, response
 * and the ratio counters, so the steps of a run must follow one another.
 */
package aos.jack.sim.time;

import aos.apib.Base;
import aos.apib.TypeDict;
import aos.jack.jak.agent.Agent;
import aos.jack.jak.agent.NameSpace;
import aos.jack.jak.core.Generator;
import aos.jack.jak.core.Jak;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.event.Event;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.fsm.WaitForFSM;
import aos.jack.jak.logic.Signature;
import aos.jack.jak.plan.ExMap;
import aos.jack.jak.plan.Plan;
import aos.jack.jak.plan.PlanFSM;
import aos.jack.jak.task.Task;
import aos.jack.sim.run.Loader;
import aos.jack.sim.run.Monitor;
import aos.jack.sim.run.TimeInit;
import aos.jack.util.GCodeProvider;
import aos.util.JacobUtils;
import aos.util.ToObject;
import aos.util.logging.LogMsg;
import aos.util.timer.RTClock;

import java.io.IOException;

/**
 * Plan for the TimeControl event. The instance made by the public constructor gets its ev, tc,
 * user and loader from init_sentinel. createPlan then builds a fresh instance per event that
 * copies those fields from it and keeps the triggering event in ev.
 */
public class TimeControlLoop extends Plan implements GCodeProvider {

	/** Convenience routine to tell the simulation time. */
	void tellTime(final String msg, final long time)
	{
		// TimeInit.toString formats the time. The line goes to standard error, not to the agent's
		// warning log.
		System.err.println(msg + TimeInit.toString(time));
	}

	/** Convenience routine to tell the simulation time, including the ratios
	 * of simulation time to real time since the last report and since the
	 * start of the run.
	 */
	void tellTimeRatio(final String msg, final long time)
	{
		// The real-time clock is read once, so the elapsed span and the stored lastReal come from
		// the same reading.
		final long now = RTClock.timer.getTime();
		String ratios;

		// lastReal is 0 until a report or handShake has recorded a reading. Equal readings would
		// divide by zero. Either case prints the time without ratios.
		if (lastReal == 0 || now == lastReal)
			tellTime(msg, time);
		else {
			// real time elapsed since the last report
			long thisReal = now - lastReal;
			// sumReal adds up only the spans between reports. Because handShake resets lastReal
			// after a user pause, time spent under user control does not enter either ratio.
			sumReal += thisReal;

			// The ratios of simulated time to real time
			ratios = " ["
					+ formatTruncated(((double) when - lastWhen) / thisReal,
							2)
					+ "/"
					+ formatTruncated(((double) when - firstWhen) / sumReal, 2)
					+ " times real time]";

			// Worked example: lastWhen 1000, when 3000 and thisReal 500 give a step ratio of 4.0.
			// firstWhen 0 and sumReal 1000 give an overall ratio of 3.0. The line then ends with
			// "[4.0/3.0 times real time]".
			System.err.println(msg + TimeInit.toString(time) + ratios);
		}
		// Both markers are updated on every call, the plain first call included, so the next
		// report measures from here. The ratios use the field when, which every caller passes as
		// time.
		lastWhen = when;
		lastReal = now;
	}

	/** Cuts the decimal representation of d after nplaces fractional digits. */
	String formatTruncated(final double d, final int nplaces)
	{
		// pt is the index of the decimal point in the Double.toString form, or -1 if there is
		// none.
		final String s = Double.toString(d);
		final int pt = s.indexOf('.');

		// Worked example: "12.3456" with nplaces 2 has pt 2 and length 7. Since 7 - 2 = 5 exceeds
		// 3, substring(0, 5) yields "12.34". A string with at most nplaces fractional digits, such
		// as "4.0", comes back unchanged.
		if (pt > 0 && s.length() - pt > nplaces + 1)
			return s.substring(0, pt + nplaces + 1);

		return s;
	}

	/** Only BEGIN time control events are handled by this plan. */
	static boolean relevant(final TimeControl q)
	{
		// Events of any other mode find no plan here. __relevant asks this only while the
		// namespace is enabled.
		return q.mode == TimeControl.BEGIN;
	}

	/**
	 * Reply to the most recent handShake. timeControlStep reads response.time right after its
	 * pushed handShake passes, so no other handshake may run in between.
	 */
	TimeControl response;

	/**
	 * Gap between simulated time and the Loader clock at the start of a run, set in body. In
	 * real-time mode, steps wait until the Loader clock reaches when - offset.
	 */
	long offset;

	/**
	 * Current simulated time. It is set from the agent timer when a run starts and moves to each
	 * reply time that is not earlier than it.
	 */
	long when;
	/**
	 * Simulated time at the previous ratio report, the base of the step ratio.
	 */
	long lastWhen;
	/**
	 * Real-time reading at the previous report or at the end of a user pause. 0 means no reading
	 * yet, which suppresses ratios.
	 */
	long lastReal;
	/** Real time elapsed */
	long sumReal;
	/**
	 * Simulated time at the start of the run, the base of the overall ratio.
	 */
	long firstWhen;

	/** The current run index. */
	int iteration;

	/** The time control event agents are listening for. */
	public TimeControl ev;

	/** The time control event the TimeControlLoop sends out. */
	public TimeControl tc;

	/** The TimeStepping interface, which provides the dispatcher. */
	public TimeStepping ta;

	/** Our User Console. */
	public UserTimeConsole user;

	/** The Loader. */
	public Loader loader;

	/**
	 * Caches the TimeStepping Class after its first lookup by name, so later plan instances skip
	 * Class.forName.
	 */
	static Class taClass;

    /**
     * Each FSM's run passes its method's map to handleException when a Throwable escapes a state.
     */
    private static ExMap[] __exMap_handShake;
    /**
     * Token tables read by stateInfo. Entry 0 is the plan path and entry 1 the method name. For a
     * state s, entry s - 8 is shown, so state 10 shows entry 2.
     */
    private static String[] __tt__handShake = {"aos/jack/sim/time/TimeControlLoop.plan", "handShake", "91", "92", "95", "98", "99", "100", "102", "88"};
    private static ExMap[] __exMap_timeControlStep;
    private static String[] __tt__timeControlStep = {"aos/jack/sim/time/TimeControlLoop.plan", "timeControlStep", "108", "109", "111", "112", "115", "116", "118", "120", "121", "122", "123", "125", "126", "128", "129", "130", "132", "105"};
    private static ExMap[] __exMap_unblockInitiator;
    private static String[] __tt__unblockInitiator = {"aos/jack/sim/time/TimeControlLoop.plan", "unblockInitiator", "139", "140", "136"};
    private static ExMap[] __exMap_handShakeSpecial;
    private static String[] __tt__handShakeSpecial = {"aos/jack/sim/time/TimeControlLoop.plan", "handShakeSpecial", "149", "150", "151", "153", "143"};
    private static ExMap[] __exMap_body;
    private static String[] __tt__body = {"aos/jack/sim/time/TimeControlLoop.plan", "body", "160", "161", "162", "163", "165", "168", "169", "170", "170", "178", "180", "181", "182", "185", "187", "188", "190", "191", "194", "198", "200", "201", "204", "207", "208", "209", "210", "212", "214", "215", "217", "218", "220", "221", "223", "226", "228", "230", "232", "233", "234", "241", "242", "244", "245", "247", "248", "250", "157"};

	public PlanFSM handShake(final TimeControl q)
	{
		return new __handShakeFSM(q);
	}

	public PlanFSM timeControlStep()
	{
		return new __timeControlStepFSM();
	}

	public PlanFSM unblockInitiator(final String initiator_name)
	{
		return new __unblockInitiatorFSM(initiator_name);
	}

	public PlanFSM handShakeSpecial(final int num_iterations, final int run)
	{
		return new __handShakeSpecialFSM(num_iterations, run);
	}

	public PlanFSM body()
	{
		return new __bodyFSM();
	}

	/**
	 * Encoded text returned by getGCodeString and decoded by getGCode each time it is asked for.
	 * No other member of this class reads it.
	 */
	private static final String GCODE =
"H4sIAAAAAAAAAJ1Zy28kRxl3QiDxJGwICYRHbMqTsNuzHrd3Q8Jjvd7Eu/ZuHPzYjCdZUARWebo803FP92x3je0h8YULcIo4cAIhDkjAgRtCcOIEAv4AhMSBfwCQEDcOLL+vHt3VPWNnk5Z+nu6vHt/3VX2vKr84em5qaqr+86mph1p4eeEenin9PGDwoKF9yPw+SO/AQ8CHTZ+PmN+HTfsjwLRprwGPAo8BHwXO3TPPlGXkfjgT06QPP0DTPm5aaPqPAU8AHweeBJ4CPgF80rB5GvgU8GngM8BngWeAGWAW+BzAgDnAv+c8jthKZEOrT5mXxx6wClhNH8/FsRQr1JOKctr0TznTPztl5acRT9ulqA4taWRotHNaNRo6e9pQV+G6oX1+yrBWQ587bSh1Ow9ccIaeLw317FDSvgFczDeNKPNAs0RZIDYlyiJwqUS5DDyvKWb6LzhCveC8v+i8f9F5/5Lz/mXn/SvO+xXzSxyXgKslGZaBayXKS8DLJcoKcL1EuQGslihrwM0S5RbwSomyDrxaonwV2ChRNoGtEmUbuJ1TaIvcx6t8NyrfFyvf8+7HhFW/n/fXzC/tOEWTHaANvG7ed8y7izcm4M57YOd9oD0Bk+b8GuJNDJwAPwV+BfwW+AMW+EWDl4EAOAK+C7wLfB/4CfAL4H9wcVjJI9jvR74JJMC3ge8A3wN+APwG+BPwd+CfwL+B/yAsIGpOwzemYVPTWINpjJ3OgBHwI+BnwC+BXyN0wMoexfqew1zn/ogwBJ0eh1xPIL48gSj7zO+BvwD/gpPCUmZgCzOw8JnXgF1AApB/5scA5J7BnDO/A/4M/BX4B/BfRJRzAMLnLPx1Fv4wC56zGD+LdZp9G/gbAB3mQJ/rIEJA9zqsso61rHPgLeAQ+CFlmNsRj9thX9xIYpkm0UaSDHiSLb7FOweLWdhflGhbrHTwuwOMQjefuvki8GmW1aRzheHPsC9iyWWYxIsXL9baPcEqw9kgTQ7DQGSso4ks2WcS/cBvGKmRrBMlnYNaNoo7vTSJw0wE7CiUPcajSE23Cf5dEMEqlKHI/NpFV8ozVfC74hDjejwOIghRHpartOb0EYdbvC8CRfKDNBm0RCQOedwRGWnaYXtJEgkes1TTpedMysRho/Z2jeFJhRymMQh+PwkEW152mfvX126tby3VTmqnTXr16itanvZoIK5dG59YpkNBE9CM4lh29I9ne9nmTMRBSW/aPqXcRphJn0uZZqqP7FCnHSkGgzDuTl5U2+p3O3wwzMyCOmPyFb3BB3wvjEI5wttKl9ZSsaJBkr+eidSIlJHeY8wqHXYXMC71u3GgmI4Pz/mqvVvlkrcED+6koRR8LxKr1wtlaaaNhAciLbFNh/GiJu8uROo3Z6fJmkhGstPjByJ/KW3/Xbv84T7zmBK6xzPT6jVYg+lmel4+4qHc3U9S05H+OD2XannPxUXWgmFKRmvDsH79AcsSxjMmExZ24yQVaoqFsD9IyH16PJL56IhncjcVPGLLrNW+Qc7m00RQUEgS3gMv6nii/gaJKyOZhsck94MwG3DZ6Ym0ye4yM6Kixl0/FYMoFIGW3/ZIRTbATsEHmLtYDfSHBC0MGZVFOOqFkcD62YETPejOynp7bZX4nNRkQSdjrHx6pU2BLoci3cM6sWvsUmlHpIgiYnET3j7yWH1LHNk4hUVVix9mrN486omYlSQurIHJjh+LI7WuTHe0XXN11EzXltklTcf23uQhIiPiYnqE+FcrpC2PuWpnHJcZ4q5IKfoDSUbRTw4F24NtszDWgoNYb5ZnsxowEWExiikVj+Uya1dZu4xkU3oiZ3CUxF1GJoEZ1EQLiPj7ZLwLxpEmG9/k/blcmpuenVEGLX2Rpv4gDWMZxdC8RdatnQNZhFJMnc1rKebx2s/8umuQJ2WOql/VFiqmzfelSDfDKAozr6xXs6QWa4wzMgtstQtExEdj/D6w7jeTtAPr1LMazXMuZ2vv6IfeA0QOq6Gd4DTlTuB0w3iPYsl6jKTMZZJWv70dCSG7sEBD2I0RnK0vqpxQtMFadJbYD+NgI+nwSH16lcGau4nPhmGlowoIuT/uDEQn5FH1G90li4f9XSSIVFUhWZMRDVpYCeGWd1QgonKlEJRrwRF74WxJytMwGjEliAiadiCisRpWRE04oG3Es7p2e2P768zDjH1k/5219uu32XmmqoIG4wwRRDPytceBY6Ylx0KhpDAfPhre4NEw9yKyorxjOV5qlq5JFUELMStAGE5GHuZWfNVyN4kV7XxTrcukeDGtpTziaYy99urrt7a2W+tbt9gwPoiTo1gxyYjJFVafLyTP5zIP9mwvCUaEPFxvohikFe+bX6QPQ2pYE0AQMSS7AraQ2o94l4rGZbbPIW6lUfnM7t2hClNOh3GzQHvOfxltqElfgmtesVQSYT3vbaUo4mRpQdmcmcLdBljECuuLLEM/CtN6J1wjwCJmjKdpeIgKxx23g4QP64M62IAgNxEzmSoPyApVZCxM0R+3AOsWVZeA9AGKKSd6jHk5ukx0UnpKpWoRe4wjWH+gY4Oq0hGJMxYnua37uR8imYkupTJ07XOb0+yRIqJzijupXn6rh3YZ0qOQrNghu7uTtsbuMcK8DrOvwWI8ZS+Olk6v1jDeGvb3ROrl3BtjmhvbTamkq6ZA9bIfpijZTBo2PzAzHegak/OnSbJ50j0r1+a6O0ncVbvs06UUVG+1yerM0e0Kk8uUbyYzQ/Lpw4a0ZKqfEVI1+OxNrBaCQr5S83Wbv8pmOF//Rv3UYuUsWdUxh62S38TvV2qV/paryfQDi12bUCZiKYYDj/aL8qryZ6IgCAUhzsxDeLI98pa3rWKykywW8fq6QFyoFPcTpFCOpaRoFi5jBdJujpJAsG6aDAeZ1gMTI7QtLY1VMFVnOn8+lyjMHBdqVEubShpZO0Zk1lEatuzcFUAvr7T2DeThtB/GVKL7dceTjJxOnC/CkH32YP0Hp9aFY8eIsYJMBy+cvihwZUlfyB5VPBTEE9/3y7JMSkj2oUgWxq54ZVnmYIQHQgx2sReHoirG2WrMWc7vseZb2+1XKHNvbrfWWHubrW5j6feGkhWMqexRJa+Rl64C6hNLy0JbJ/irlpIIFXuEOarzprbGSiJecMzTDWT3o8bOGRZ0mvc2SFuUo2HWM6blRm8AjoN6PF0zPjoWXe/PTVfoZOFNSCdIhOH+aEscU1ZBB2Nw6zHrcPgjj0dJTJYXS5Xo1SkG+oWmZiylWpVjHTfyYKiZ6+6OqnN2zLq6qYN1c6BPlwwQF6FRmXeTHQmWpF0eh98iYUwGR1tKNzypzAXBTDfo/C57XDJ1oUJZPImCUnmqw5DORIMkk+RH5E8JXQZGkZ2px8kK88zuhb7w8yqFqTuShF3yT83uCEjFaDqDlQhXK0ZQOmhzX+lVZHbYzOXT0tJ77H/FBjZ4Jr1TD6jG4gRioioKdgNs/GlnQ3TyLk2cquonqLOoNy10FsYdfWChLVktDi1UeCq+SbwbBjgLmRVWIazuHAbzOzgYmcqoJQJU9E2dPkYnjpRm8oahDCNf9hDTAr/Ns4NXh3GHlps6qLbbaTIQKblcTtI53NxuvcUPuSavIisUX2vYXLN17p2dveeYRFuqqfsMXbc4r4ZOu5G/GJq6bssb8i+mrnsKGtVd5S+nRwYrzDvYD6e9KBArn7oPnWJyKy19LNUOkzDIL41KH/a8ftzUlzjKF81RbNLNwzHs326eLxM9WmdNfVFwUmambtXGKWexVYT7ubpUic5ZSSwDe+cdZj+KlslXZ+B95o2YkgNFoOR2J9TPQjFx4XD5ds0vO0OK9glLmbdNXlIdFOkq503kqSLFpkl/NRnuRcLzmBeot4Yt/3O7a7DFUpzA4/R2dGo02fOKy+J9Myns7mwu+ZIQD2xBMX1drXuml5Nex0pm14G0l+VUZytUsbqJGn1PwOyMRRWyjxGMaCzQtz75nY/pSKd+3dEx7MBKpjzqGF0ynHwDcby977EL/gXbHNPOX3bsEn1Npsn8SMRd2UMpuaDJ5cvcTE2aDfcyw/NSk7rNs8p1szlXZ0vVyEtl/8rt9V36J496aaN8UC+vIgyql5thJFpiP2991v33SUvwjEJGd1Ol3rzTRhiL/wNJLXGqqCIAAA==";

    public String getGCodeString() { return GCODE; }

    public Base getGCode(TypeDict typeDict)
    {
	try {
            // Decoding uses the caller's TypeDict. An IOException is printed and null is returned,
            // so callers must accept a null Base.
            return JacobUtils.decodeFromString(getGCodeString(), typeDict);
        } catch (IOException ee) {
            ee.printStackTrace();
            return null;
        }
    }


    public String getDocumentation()
    {
	return "/**\n" +
"The TimeControlLoop provides control of the simulation clock\n" +
"synchronised with all TimeManaged entities.\n" +
"*/\n";
    }


	/**
	 * Instance on which init_sentinel and createPlan are called. Its references stay null until
	 * init_sentinel succeeds.
	 */
	public TimeControlLoop() { }
	/**
	 * Per-event instance. It shares agent and namespace with parent, takes its logic from the new
	 * task, and copies the ev, tc, user and loader that init_sentinel resolved on the parent. The
	 * BDI constructor then replaces ev with the triggering event.
	 */
	private TimeControlLoop(final Task task, final TimeControlLoop parent)
	{
		super();
		this.__agent = parent.__agent;
		this.__ns = parent.__ns;

		this.__planTask = task;
		this.__logic = task.logic;

		ev = parent.ev;
		tc = parent.tc;
		// ta is looked up in the namespace for each new instance; only the Class object is cached
		// in taClass.
		ta = (TimeStepping) __ns.getIF(taClass != null ? taClass : (taClass = TimeControlLoop.classLiteral("aos.jack.sim.time.TimeStepping")));
		user = parent.user;
		loader = parent.loader;
	}
	
	public boolean init_sentinel(final NameSpace __ns)
	{
		// ev and tc are found under the same event type name. The first failed lookup of the four
		// warns and returns false, leaving the later references unset.
		ev = (TimeControl) ((__ns.findEvent("aos.jack.sim.time.TimeControl")));
		if (ev == null) {
			warning("TimeControl ev: is not found in the capability/agent this plan comes from");
			return false;
		}
		tc = (TimeControl) ((__ns.findEvent("aos.jack.sim.time.TimeControl")));
		if (tc == null) {
			warning("TimeControl tc: is not found in the capability/agent this plan comes from");
			return false;
		}
		// The named objects are looked up as "user" and "loader" with their expected class names.
		user = (UserTimeConsole) lookupNamedObject("user", "aos.jack.sim.time.UserTimeConsole", 0);
		if (user == null) {
			warning("UserTimeConsole user: is not found in the capability/agent this plan comes from");
			return false;
		}
		loader = (Loader) lookupNamedObject("loader", "aos.jack.sim.run.Loader", 0);
		if (loader == null) {
			warning("Loader loader: is not found in the capability/agent this plan comes from");
			return false;
		}
		return true;
	}
	
	/**
	 * Freezing and unfreezing keep no separate copy; the same plan is returned.
	 */
	public Plan freeze()
	{
		return this;
	}
	
	public Plan unfreeze()
	{
		return this;
	}
	
	/**
	 * The plan-level generator hooks have no cases: any index reports an error and yields null or
	 * false. Each FSM supplies its own hooks.
	 */
	public Object genObject(final int n)
	{
		switch (n) {
		default:
			Jak.error("illegal Object Construction");
			return null;
		}
	}
	
	public Cursor genCursor(final int n)
		throws Exception
	{
		switch (n) {
		default:
			Jak.error("illegal Cursor Construction");
			return null;
		}
	}
	
	public FSM genFSM(int n)
		throws Exception
	{
		switch (n) {
		default:
			Jak.error("illegal FSM Construction");
			return null;
		}
	}
	
	public boolean testCondition(final int n)
		throws Exception
	{
		switch (n) {
		default:
			Jak.error("illegal test Construction");
			return false;
		}
	}
	//
	//  METHODS
	//
		class __handShakeFSM
		extends
			PlanFSM
		implements
			Generator

		{
		    /*
		     * -- locals and arguments of handShake
		     */
		     TimeControl q; 

		    private int __breakLevel = 0;
		    
		    /**
		     * -- RUN method --
		     */
		    public
		    int run(int signal)
			throws Throwable
		    {
		      // Each call loops until the agent changes focus, running one state per pass. A
		      // pending Throwable is thrown first, so that handleException deals with it.
		      do {
			try {
			  if (__tothrow != null)
			    {
			      throw __tothrow;
			    }
			  if ((Jak.debugging & 0x80) != 0)
			    {
			      LogMsg.log(
			        this,
			        128,
			        __task + "-TimeControlLoop.handShake:" + Integer.toString(__state));
			    }

			  // When the task has a step budget, the pass that uses its last step asks the agent
			  // to change focus, which ends the loop after this pass.
			  if (__task.nsteps > 0)
			    {
			      if (--__task.nsteps == 0)
			      {
				agent.changeFocus();
			      }
			    }

			  // If we're in a standard state, let superclass handle the interpretation.
			  //
			  if (__state < 10)
			    {
			      // States below 10 belong to stdrun. A signal of 5 without a focus change keeps
			      // looping; any other signal goes back to the caller.
			      signal = super.stdrun(TimeControlLoop.this, signal);
			      if (signal == 5 
				    && !agent.changing_focus)
			      {
				continue;
			      }
			      return signal;
			    }

			  // Do some actual work!
			  //
			  __curstate = __state;
			  // __curstate was set just before the switch, so stateInfo reports the state being
			  // run even after __state moves on.
			  switch (__state)
			    {
			    case 10:
			      __breakLevel = 0;
			      // If the user console holds control, the handshake first waits for it to be
			      // released; otherwise it sends at once.
			      if (user.hasControl()) {
				__state = 11;
				break;
			      } else {
				__state = 13;
				break;
			      }

			    case 11:
			      // wait until the user releases the simulation
			      __breakLevel = 2;
			      // Index 0 matches genCursor case 0, user.userControl(). The state is negated
			      // while the wait runs; it resumes at 12 on pass and at standard state 4 on
			      // failure.
			      __task.push( new WaitForFSM(getAgent(), __task, this, 0) );
			      __state = -__state;
			      __subtask_pass = 12;
			      __subtask_fail = 4;
			      return 6;

			    case 12:
			      __state = 13;
			      // Restarts the real-time marker after the pause, so the paused span is left out
			      // of the next ratio.
			      lastReal = RTClock.timer.getTime();
			      break;

			    case 13:
			      __breakLevel = 4;
			      __state = 14;
			      // The event goes to the TimeStepping dispatcher. State 14 then waits on
			      // q.replied(), genCursor case 1.
			      agent.send(ta.dispatcher, q);
			      break;

			    case 14:
			      // wait for the reply
			      __task.push( new WaitForFSM(getAgent(), __task, this, 1) );
			      __state = -__state;
			      __subtask_pass = 15;
			      __subtask_fail = 4;
			      return 6;

			    case 15:
			      __state = 16;
			      // The reply lands in the plan field response, where timeControlStep and the
			      // other callers read it.
			      response = (TimeControl) q.getReply();
			      break;

			    case 16:
			      // A WAITED reply sends the same event q again and waits again; any other mode
			      // ends the handshake. For example, replies WAITED, WAITED and then BEGIN cause
			      // three sends.
			      if (response.mode == TimeControl.WAITED) {
				__state = 13;
				break;
			      } else {
				__state = 17;
				break;
			      }

			    case 17:
			      // With nothing pending the FSM goes to standard state 1. Otherwise the pending
			      // Throwable is thrown at the top of the next pass.
			      if (__pending == null)
				__state = 1;
			      __tothrow = __pending;
			      break;

			    default:
			      Jak.error("TimeControlLoop.handShake: Illegal state");
			      return 5;

			    }
			}
		        catch (Throwable t)
			{
			  // Any Throwable from a state, the rethrown pending one included, goes to
			  // handleException with this method's map, and the loop continues.
			  handleException(t, __exMap_handShake);
			}
		      } while (!agent.changing_focus);

		      // Reached only once the agent is changing focus.
		      return 5;
		    }

		    
		    public
		    String methodName()
		    {
		      return "handShake";
		    }

		    __handShakeFSM(TimeControl q)
		    {
			this.q = q;
		    }
		    
		    public String stateInfo()
		    {
			int state = __curstate;
			String nm = __tt__handShake[0]; //The Plan name
			String mn = __tt__handShake[1]; //The method name
			if (state < 0)
			    state = -state;
			// A negated, waiting state is made positive first. State 10 maps to index 2; states
			// below 10 map below 2 and show "??".
			int idx  = state - 8;
			String s = (idx < 2 ? "??" : __tt__handShake[idx]);
			return nm + ":" + s + " " + mn + " [" + __curstate + "]";
		    }

		    //
		    // INTERFACE METHODS
		    //

		    public Object getVariable(int index)
		    {
		      Object retval;
		      
		      switch (index)
		        {
		        case 0:		  // q
    		          retval = ToObject.box(q);
			  break;

		        default:
		          throw new IndexOutOfBoundsException("Reasoning Method " + methodName()
		          + " does not have variable number " + index);
		        }

		      return retval;
		    }
		    
		    public Object genObject(final int n)
		    {
		        switch (n) {
		        default:
		            Jak.error("illegal Object Construction");
		            return null;
		        }
		    }

		    public Cursor genCursor(final int n)
		        throws Exception
		    {
		        switch (n) {
		        case 0:
		            // The WaitForFSM indexes used in run pick these cases: 0 waits on the user
		            // console, 1 on the reply to q.
		            return user.userControl();
		        case 1:
		            return q.replied();
		        default:
		            Jak.error("illegal Cursor Construction");
		            return null;
		        }
		    }

		    public FSM genFSM(final int n)
		        throws Exception
		    {
		        switch (n) {
		        default:
		            Jak.error("illegal FSM Construction");
		            return null;
		        }
		    }

		    public boolean testCondition(final int n)
		        throws Exception
		    {
		        switch (n) {
		        default:
		            Jak.error("illegal test Construction");
		            return false;
		        }
		    }

		    

		    //
		    // Save trace id.
		    //
		    public void enter()
		    {
		        __trace = agent.trace("aos.jack.sim.time.TimeControlLoop.handShake");
		    }

		    //
		    // Methods to return the 'this' plan, and any 'outer' fields.
		    //
		    public Plan getPlan()
		    {
			return TimeControlLoop.this;
		    }

		    public String[] variableNames() { return handShakeVariableNames(); }
		    public String[] variableTypes() { return handShakeVariableTypes(); }
		    public String[] variableLocalNames() { return handShakeVariableLocalNames(); }

		  } // end of handShakeClass

		class __timeControlStepFSM
		extends
			PlanFSM
		implements
			Generator

		{
		    /*
		     * -- local variables of timeControlStep
		     */
		     long syncMillis; 

		    private int __breakLevel = 0;
		    
		    /**
		     * -- RUN method --
		     */
		    public
		    int run(int signal)
			throws Throwable
		    {
		      // One clock step: optional report, handshake of a new-time event, adoption of the
		      // reply time, then pacing by real time or a fixed delay. A negative reply time fails
		      // the step. Run protocol as in handShake.
		      do {
			try {
			  if (__tothrow != null)
			    {
			      throw __tothrow;
			    }
			  if ((Jak.debugging & 0x80) != 0)
			    {
			      LogMsg.log(
			        this,
			        128,
			        __task + "-TimeControlLoop.timeControlStep:" + Integer.toString(__state));
			    }

			  if (__task.nsteps > 0)
			    {
			      if (--__task.nsteps == 0)
			      {
				agent.changeFocus();
			      }
			    }

			  // If we're in a standard state, let superclass handle the interpretation.
			  //
			  if (__state < 10)
			    {
			      signal = super.stdrun(TimeControlLoop.this, signal);
			      if (signal == 5 
				    && !agent.changing_focus)
			      {
				continue;
			      }
			      return signal;
			    }

			  // Do some actual work!
			  //
			  __curstate = __state;
			  switch (__state)
			    {
			    case 10:
			      __breakLevel = 0;
			      // verbose above 0 prints the ratio report before each step; above 1 it also
			      // prints the sync or delay line.
			      if (ta.verbose > 0) {
				__state = 11;
				break;
			      } else {
				__state = 12;
				break;
			      }

			    case 11:
			      __breakLevel = 2;
			      __state = 12;
			      tellTimeRatio("New simulated time is ", when);
			      break;

			    case 12:
			      // tc.newTime(when) builds the event from the current simulated time. When the
			      // handshake passes, its reply is in response.
			      __task.push( handShake(tc.newTime(when)) );
			      __state = -__state;
			      __subtask_pass = 13;
			      __subtask_fail = 4;
			      return 6;

			    case 13:
			      // A negative reply time throws planfailed. The step then fails and body resumes
			      // at its state 40.
			      if (response.time >= 0)
			      {
				__state = 14;
				break;
			      }
			      else
			      {
				throw planfailed;
			      }

			    case 14:
			      // An earlier reply time is only reported, and when keeps its value. Example:
			      // when 5000 and reply 4000 print the attempt and pacing continues from 5000.
			      if (response.time < when) {
				__state = 15;
				break;
			      } else {
				__state = 16;
				break;
			      }

			    case 15:
			      __breakLevel = 2;
			      __state = 17;
			      tellTime("Attempt to move back in time to ", response.time);
			      break;

			    case 16:
			      __breakLevel = 2;
			      __state = 17;
			      // A reply time equal to or later than when is adopted. Example: when 5000 and
			      // reply 7000 set when to 7000.
			      when = response.time;
			      break;

			    case 17:
			      // Real-time mode paces by the Loader clock. Otherwise an optional fixed delay is
			      // used.
			      if (ta.realtime) {
				__state = 18;
				break;
			      } else {
				__state = 23;
				break;
			      }

			    case 18:
			      __breakLevel = 2;
			      // Milliseconds until the Loader clock reaches when - offset. Example: offset
			      // 800, when 5000 and Loader time 3000 give 5000 - 800 - 3000 = 1200.
			      syncMillis = when - offset - Loader.timer.getTime();
			      __state = 19;
			      break;

			    case 19:
			      if (ta.verbose > 1) {
				__state = 20;
				break;
			      } else {
				__state = 21;
				break;
			      }

			    case 20:
			      __breakLevel = 4;
			      __state = 21;
			      System.err.println("Real time sync of " + syncMillis + " ms.");
			      break;

			    case 21:
			      // Zero or less means the Loader clock is already at or past the target, so no
			      // wait is pushed.
			      if (syncMillis > 0) {
				__state = 22;
				break;
			      } else {
				__state = 27;
				break;
			      }

			    case 22:
			      // wait until the real time catches up with the simulated time
			      __breakLevel = 4;
			      // Index 0 is afterMillis(when - offset, Loader.timer), a wait until an absolute
			      // Loader time.
			      __task.push( new WaitForFSM(getAgent(), __task, this, 0) );
			      __state = -__state;
			      __subtask_pass = 27;
			      __subtask_fail = 4;
			      return 6;

			    case 23:
			      // Outside real-time mode, a positive ta.delay adds a wait of that many
			      // milliseconds to every step; 0 or less steps at once.
			      if (ta.delay > 0)
				{
				  __state = 24;
				  break;
				}
			      else 
				{
				  __state = 27;
				  break;
				}

			    case 24:
			      __breakLevel = 2;
			      if (ta.verbose > 1) {
				__state = 25;
				break;
			      } else {
				__state = 26;
				break;
			      }

			    case 25:
			      __breakLevel = 4;
			      __state = 26;
			      System.err.println("Forced delay of " + ta.delay + " ms.");
			      break;

			    case 26:
			      // Index 1 is elapsedMillis(ta.delay, Loader.timer), a wait relative to now.
			      __task.push( new WaitForFSM(getAgent(), __task, this, 1) );
			      __state = -__state;
			      __subtask_pass = 27;
			      __subtask_fail = 4;
			      return 6;

			    case 27:
			      if (__pending == null)
				__state = 1;
			      __tothrow = __pending;
			      break;

			    default:
			      Jak.error("TimeControlLoop.timeControlStep: Illegal state");
			      return 5;

			    }
			}
		        catch (Throwable t)
			{
			  handleException(t, __exMap_timeControlStep);
			}
		      } while (!agent.changing_focus);

		      return 5;
		    }

		    
		    public
		    String methodName()
		    {
		      return "timeControlStep";
		    }

		    
		    public String stateInfo()
		    {
			int state = __curstate;
			String nm = __tt__timeControlStep[0]; //The Plan name
			String mn = __tt__timeControlStep[1]; //The method name
			if (state < 0)
			    state = -state;
			int idx  = state - 8;
			String s = (idx < 2 ? "??" : __tt__timeControlStep[idx]);
			return nm + ":" + s + " " + mn + " [" + __curstate + "]";
		    }

		    //
		    // INTERFACE METHODS
		    //

		    public Object getVariable(int index)
		    {
		      Object retval;
		      
		      switch (index)
		        {
		        case 0:		  // syncMillis
    		          retval = ToObject.box(syncMillis);
			  break;

		        default:
		          throw new IndexOutOfBoundsException("Reasoning Method " + methodName()
		          + " does not have variable number " + index);
		        }

		      return retval;
		    }
		    
		    public Object genObject(final int n)
		    {
		        switch (n) {
		        default:
		            Jak.error("illegal Object Construction");
		            return null;
		        }
		    }

		    public Cursor genCursor(final int n)
		        throws Exception
		    {
		        switch (n) {
		        case 0:
		            // when - offset is computed when the cursor is built, so it uses the when
		            // adopted in this step.
		            return afterMillis(when - offset,
	    	      Loader.timer);
		        case 1:
		            return  elapsedMillis(ta.delay, Loader.timer);
		        default:
		            Jak.error("illegal Cursor Construction");
		            return null;
		        }
		    }

		    public FSM genFSM(final int n)
		        throws Exception
		    {
		        switch (n) {
		        default:
		            Jak.error("illegal FSM Construction");
		            return null;
		        }
		    }

		    public boolean testCondition(final int n)
		        throws Exception
		    {
		        switch (n) {
		        default:
		            Jak.error("illegal test Construction");
		            return false;
		        }
		    }

		    

		    //
		    // Save trace id.
		    //
		    public void enter()
		    {
		        __trace = agent.trace("aos.jack.sim.time.TimeControlLoop.timeControlStep");
		    }

		    //
		    // Methods to return the 'this' plan, and any 'outer' fields.
		    //
		    public Plan getPlan()
		    {
			return TimeControlLoop.this;
		    }

		    public String[] variableNames() { return timeControlStepVariableNames(); }
		    public String[] variableTypes() { return timeControlStepVariableTypes(); }
		    public String[] variableLocalNames() { return timeControlStepVariableLocalNames(); }

		  } // end of timeControlStepClass

		class __unblockInitiatorFSM
		extends
			PlanFSM
		implements
			Generator

		{
		    /*
		     * -- locals and arguments of unblockInitiator
		     */
		     String initiator_name; 

		    /*
		     * -- local variables of unblockInitiator
		     */
		     Agent initiator; 

		    private int __breakLevel = 0;
		    
		    /**
		     * -- RUN method --
		     */
		    public
		    int run(int signal)
			throws Throwable
		    {
		      // Finds the initiating agent by name and asks the plan's loader to unblock it, then
		      // passes. Run protocol as in handShake.
		      do {
			try {
			  if (__tothrow != null)
			    {
			      throw __tothrow;
			    }
			  if ((Jak.debugging & 0x80) != 0)
			    {
			      LogMsg.log(
			        this,
			        128,
			        __task + "-TimeControlLoop.unblockInitiator:" + Integer.toString(__state));
			    }

			  if (__task.nsteps > 0)
			    {
			      if (--__task.nsteps == 0)
			      {
				agent.changeFocus();
			      }
			    }

			  // If we're in a standard state, let superclass handle the interpretation.
			  //
			  if (__state < 10)
			    {
			      signal = super.stdrun(plan, signal);
			      if (signal == 5 
				    && !agent.changing_focus)
			      {
				continue;
			      }
			      return signal;
			    }

			  // Do some actual work!
			  //
			  __curstate = __state;
			  switch (__state)
			    {
			    case 10:
			      __breakLevel = 0;
			      // The lookup result goes to unblockAgent unchecked.
			      initiator = Agent.findLocalAgent(initiator_name);
			      __state = 11;
			      break;

			    case 11:
			      __state = 12;
			      plan.loader.unblockAgent(initiator);
			      break;

			    case 12:
			      if (__pending == null)
				__state = 1;
			      __tothrow = __pending;
			      break;

			    default:
			      Jak.error("TimeControlLoop.unblockInitiator: Illegal state");
			      return 5;

			    }
			}
		        catch (Throwable t)
			{
			  handleException(t, __exMap_unblockInitiator);
			}
		      } while (!agent.changing_focus);

		      return 5;
		    }

		    
		    public
		    String methodName()
		    {
		      return "unblockInitiator";
		    }

		    __unblockInitiatorFSM(String initiator_name)
		    {
			// plan is the enclosing instance; the states reach loader through it.
			plan = TimeControlLoop.this;
			this.initiator_name = initiator_name;
		    }
		    
		    public String stateInfo()
		    {
			int state = __curstate;
			String nm = __tt__unblockInitiator[0]; //The Plan name
			String mn = __tt__unblockInitiator[1]; //The method name
			if (state < 0)
			    state = -state;
			int idx  = state - 8;
			String s = (idx < 2 ? "??" : __tt__unblockInitiator[idx]);
			return nm + ":" + s + " " + mn + " [" + __curstate + "]";
		    }

		    //
		    // INTERFACE METHODS
		    //

		    public Object getVariable(int index)
		    {
		      Object retval;
		      
		      switch (index)
		        {
		        case 0:		  // initiator_name
    		          retval = ToObject.box(initiator_name);
			  break;

		        case 1:		  // initiator
    		          retval = ToObject.box(initiator);
			  break;

		        default:
		          throw new IndexOutOfBoundsException("Reasoning Method " + methodName()
		          + " does not have variable number " + index);
		        }

		      return retval;
		    }
		    
		    public Object genObject(final int n)
		    {
		        switch (n) {
		        default:
		            Jak.error("illegal Object Construction");
		            return null;
		        }
		    }

		    public Cursor genCursor(final int n)
		        throws Exception
		    {
		        switch (n) {
		        default:
		            Jak.error("illegal Cursor Construction");
		            return null;
		        }
		    }

		    public FSM genFSM(final int n)
		        throws Exception
		    {
		        switch (n) {
		        default:
		            Jak.error("illegal FSM Construction");
		            return null;
		        }
		    }

		    public boolean testCondition(final int n)
		        throws Exception
		    {
		        switch (n) {
		        default:
		            Jak.error("illegal test Construction");
		            return false;
		        }
		    }

		    

		    //
		    // Save trace id.
		    //
		    public void enter()
		    {
		        __trace = agent.trace("aos.jack.sim.time.TimeControlLoop.unblockInitiator");
		    }

		    //
		    // Methods to return the 'this' plan, and any 'outer' fields.
		    //
		    public Plan getPlan()
		    {
			return plan;
		    }

		    private final TimeControlLoop plan;
		    public String[] variableNames() { return unblockInitiatorVariableNames(); }
		    public String[] variableTypes() { return unblockInitiatorVariableTypes(); }
		    public String[] variableLocalNames() { return unblockInitiatorVariableLocalNames(); }

		  } // end of unblockInitiatorClass

		class __handShakeSpecialFSM
		extends
			PlanFSM
		implements
			Generator

		{
		    /*
		     * -- locals and arguments of handShakeSpecial
		     */
		     int num_iterations; 
		     int run; 

		    /*
		     * -- local variables of handShakeSpecial
		     */
		     int special; 

		    private int __breakLevel = 0;
		    
		    /**
		     * -- RUN method --
		     */
		    public
		    int run(int signal)
			throws Throwable
		    {
		      // Chooses the handshake from the special field of the plan's triggering event. Run
		      // protocol as in handShake.
		      do {
			try {
			  if (__tothrow != null)
			    {
			      throw __tothrow;
			    }
			  if ((Jak.debugging & 0x80) != 0)
			    {
			      LogMsg.log(
			        this,
			        128,
			        __task + "-TimeControlLoop.handShakeSpecial:" + Integer.toString(__state));
			    }

			  if (__task.nsteps > 0)
			    {
			      if (--__task.nsteps == 0)
			      {
				agent.changeFocus();
			      }
			    }

			  // If we're in a standard state, let superclass handle the interpretation.
			  //
			  if (__state < 10)
			    {
			      signal = super.stdrun(plan, signal);
			      if (signal == 5 
				    && !agent.changing_focus)
			      {
				continue;
			      }
			      return signal;
			    }

			  // Do some actual work!
			  //
			  __curstate = __state;
			  switch (__state)
			    {
			    case 10:
			      __breakLevel = 0;
			      // Read from the plan's event ev, not from an argument.
			      special = plan.ev.special;
			      __state = 11;
			      break;

			    case 11:
			      // Only kind TimeControl.DEPLOY gets a handshake, carrying the initiator's
			      // agent name, its time and run. Any other kind is only warned about, and the
			      // method still passes.
			      if (special == TimeControl.DEPLOY) {
				__state = 12;
				break;
			      } else {
				__state = 13;
				break;
			      }

			    case 12:
			      __breakLevel = 2;
			      // The deploy event carries the agent_name and time of ev, plus run, which body
			      // passes as ev.data.
			      __task.push( plan.handShake(plan.tc.deploy(plan.ev.agent_name, 
					       plan.ev.time, run)) );
			      __state = -__state;
			      __subtask_pass = 14;
			      __subtask_fail = 4;
			      return 6;

			    case 13:
			      __breakLevel = 2;
			      __state = 14;
			      agent.warning( "IGNORING unknown handshake: " + plan.ev.special );
			      break;

			    case 14:
			      if (__pending == null)
				__state = 1;
			      __tothrow = __pending;
			      break;

			    default:
			      Jak.error("TimeControlLoop.handShakeSpecial: Illegal state");
			      return 5;

			    }
			}
		        catch (Throwable t)
			{
			  handleException(t, __exMap_handShakeSpecial);
			}
		      } while (!agent.changing_focus);

		      return 5;
		    }

		    
		    public
		    String methodName()
		    {
		      return "handShakeSpecial";
		    }

		    /**
		     * Both arguments are kept so that getVariable can expose them.
		     */
		    __handShakeSpecialFSM(int num_iterations, 
			 int run)
		    {
			plan = TimeControlLoop.this;
			this.num_iterations = num_iterations;
			this.run = run;
		    }
		    
		    public String stateInfo()
		    {
			int state = __curstate;
			String nm = __tt__handShakeSpecial[0]; //The Plan name
			String mn = __tt__handShakeSpecial[1]; //The method name
			if (state < 0)
			    state = -state;
			int idx  = state - 8;
			String s = (idx < 2 ? "??" : __tt__handShakeSpecial[idx]);
			return nm + ":" + s + " " + mn + " [" + __curstate + "]";
		    }

		    //
		    // INTERFACE METHODS
		    //

		    public Object getVariable(int index)
		    {
		      Object retval;
		      
		      switch (index)
		        {
		        case 0:		  // num_iterations
    		          retval = ToObject.box(num_iterations);
			  break;

		        case 1:		  // run
    		          retval = ToObject.box(run);
			  break;

		        case 2:		  // special
    		          retval = ToObject.box(special);
			  break;

		        default:
		          throw new IndexOutOfBoundsException("Reasoning Method " + methodName()
		          + " does not have variable number " + index);
		        }

		      return retval;
		    }
		    
		    public Object genObject(final int n)
		    {
		        switch (n) {
		        default:
		            Jak.error("illegal Object Construction");
		            return null;
		        }
		    }

		    public Cursor genCursor(final int n)
		        throws Exception
		    {
		        switch (n) {
		        default:
		            Jak.error("illegal Cursor Construction");
		            return null;
		        }
		    }

		    public FSM genFSM(final int n)
		        throws Exception
		    {
		        switch (n) {
		        default:
		            Jak.error("illegal FSM Construction");
		            return null;
		        }
		    }

		    public boolean testCondition(final int n)
		        throws Exception
		    {
		        switch (n) {
		        default:
		            Jak.error("illegal test Construction");
		            return false;
		        }
		    }

		    

		    //
		    // Save trace id.
		    //
		    public void enter()
		    {
		        __trace = agent.trace("aos.jack.sim.time.TimeControlLoop.handShakeSpecial");
		    }

		    //
		    // Methods to return the 'this' plan, and any 'outer' fields.
		    //
		    public Plan getPlan()
		    {
			return plan;
		    }

		    private final TimeControlLoop plan;
		    public String[] variableNames() { return handShakeSpecialVariableNames(); }
		    public String[] variableTypes() { return handShakeSpecialVariableTypes(); }
		    public String[] variableLocalNames() { return handShakeSpecialVariableLocalNames(); }

		  } // end of handShakeSpecialClass

	//
	// BDI Plan constructor
	//
	private TimeControlLoop(final TimeControl ev,
		final Task task,
		TimeControlLoop parent)
	{
	    // Chains to the copying constructor, then sets ev to the triggering event, whose fields
	    // the FSMs read.
	    this(task, parent);
	    this.ev = ev;
	}

	protected Signature eventSignature(final int index)
	{
	    // Signatures come from the triggering event.
	    return ev.getSignature(index);
	}
	
	public String handledEvent()
	{
	    return "aos.jack.sim.time.TimeControl";
	}
	
	public boolean __relevant(final Event ev)
	{
	  // A disabled namespace makes the plan irrelevant to every event.
	  if (__ns.isEnabled())
	    {
	      final boolean rel = relevant((TimeControl) ev);
	      if (rel)
		return true;
	    }

	  return false;
	}
	
	public Plan createPlan(final Event ev,
		final Task newtask)
	{
	    // Events that are not TimeControl yield no plan. Otherwise the new instance takes this one
	    // as its parent.
	    if (!(ev instanceof TimeControl))
		return null;
	    TimeControl tcevent = (TimeControl) ev;
	    return new TimeControlLoop(tcevent, newtask,  this);
	}
	
	/**
	 * Listed in the order of getVariable's cases, 0 for response through 12 for loader.
	 */
	private static final String planVariableNames[] = { "response", "offset", "when", "last_when", "last_real", 
							    "sum_real", "first_when", "iteration", "ev", "tc", 
							    "ta", "user", "loader"};
	    private static final String planVariableTypes[] = { "aos.jack.sim.time.TimeControl", "long", "long", "long", "long", 
							    "long", "long", "int", "aos.jack.sim.time.TimeControl", "aos.jack.sim.time.TimeControl", 
							    "aos.jack.sim.time.TimeStepping", "aos.jack.sim.time.UserTimeConsole", "aos.jack.sim.run.Loader"};
	    
	    public String[] variableNames() { return planVariableNames; }
	    public String[] variableTypes() { return planVariableTypes; }
	
	public Object getVariable(final int index)
	{
		Object retval;

		switch (index) {
		case 0:		//response
		    retval = ToObject.box(response);
		    break;
		case 1:		//offset
		    retval = ToObject.box(offset);
		    break;
		case 2:		//when
		    retval = ToObject.box(when);
		    break;
		case 3:		//last_when
		    retval = ToObject.box(lastWhen);
		    break;
		case 4:		//last_real
		    retval = ToObject.box(lastReal);
		    break;
		case 5:		//sum_real
		    retval = ToObject.box(sumReal);
		    break;
		case 6:		//first_when
		    retval = ToObject.box(firstWhen);
		    break;
		case 7:		//iteration
		    retval = ToObject.box(iteration);
		    break;
		case 8:		//ev
		    retval = ToObject.box(ev);
		    break;
		case 9:		//tc
		    retval = ToObject.box(tc);
		    break;
		case 10:		//ta
		    retval = ToObject.box(ta);
		    break;
		case 11:		//user
		    retval = ToObject.box(user);
		    break;
		case 12:		//loader
		    retval = ToObject.box(loader);
		    break;
		default:
		    throw new IndexOutOfBoundsException("Plan "
			+ this + " does not have variable number " + index);
		}

		return retval;
	}

	private static final String reasoningMethodNames[] = { "body", "handShake", "handShakeSpecial", "timeControlStep", "unblockInitiator"};
	
	/**
	 * Adds this plan's five reasoning method names to those of the superclass.
	 */
	public String[] reasoningMethods()
	{ return mergeReasoningMethods(reasoningMethodNames, super.reasoningMethods()); }

		private static final String handShakeNames[] = { "q"};
		private static final String handShakeTypes[] = { "TimeControl"};
		private static final String handShakeLocalNames[] = { "q"};
		static
		String[] handShakeVariableNames() { return handShakeNames; }
		static String[] handShakeVariableTypes() { return handShakeTypes; }
		static String[] handShakeVariableLocalNames() { return handShakeLocalNames; }
	
		private static final String timeControlStepNames[] = { "wait"};
		private static final String timeControlStepTypes[] = { "long"};
		/**
		 * Index 0 of timeControlStep's getVariable boxes syncMillis.
		 */
		private static final String timeControlStepLocalNames[] = { "__local__2_0"};
		static
		String[] timeControlStepVariableNames() { return timeControlStepNames; }
		static String[] timeControlStepVariableTypes() { return timeControlStepTypes; }
		static String[] timeControlStepVariableLocalNames() { return timeControlStepLocalNames; }
	
		private static final String unblockInitiatorNames[] = { "initiator_name", "initiator"};
		private static final String unblockInitiatorTypes[] = { "String", "Agent"};
		private static final String unblockInitiatorLocalNames[] = { "initiator_name", "__local__3_1"};
		static
		String[] unblockInitiatorVariableNames() { return unblockInitiatorNames; }
		static String[] unblockInitiatorVariableTypes() { return unblockInitiatorTypes; }
		static String[] unblockInitiatorVariableLocalNames() { return unblockInitiatorLocalNames; }
	
		private static final String handShakeSpecialNames[] = { "num_iterations", "run", "special"};
		private static final String handShakeSpecialTypes[] = { "int", "int", "int"};
		private static final String handShakeSpecialLocalNames[] = { "num_iterations", "run", "__local__4_2"};
		static
		String[] handShakeSpecialVariableNames() { return handShakeSpecialNames; }
		static String[] handShakeSpecialVariableTypes() { return handShakeSpecialTypes; }
		static String[] handShakeSpecialVariableLocalNames() { return handShakeSpecialLocalNames; }
	
		private static final String bodyNames[] = { "monitor", "flagged", "forced_quit", "num_iterations"};
		private static final String bodyTypes[] = { "Monitor", "boolean", "boolean", "int"};
		private static final String bodyLocalNames[] = { "__local__5_0", "__local__5_1", "__local__5_2", "__local__5_3"};
		static
		String[] bodyVariableNames() { return bodyNames; }
		static String[] bodyVariableTypes() { return bodyTypes; }
		static String[] bodyVariableLocalNames() { return bodyLocalNames; }
	
	public Cursor context()
	{
		try
		{
			// Returns the true cursor, so relevance alone decides whether the plan applies.
			return Cursor.trueCursor;
		}
		catch (final Exception ex)
		{
			ex.printStackTrace();
			return Cursor.falseCursor;
		}
	}

    static Class classLiteral(String name)
    {
	  try {
	      // A missing class becomes NoClassDefFoundError, an Error, so callers such as the copying
	      // constructor need no checked handler.
	      return Class.forName(name);
	  } catch (ClassNotFoundException e) {
	      throw new NoClassDefFoundError(e.getMessage());
	  }
    }

	/**
	 * Static accessors return each method's exception map and token table.
	 */
	static ExMap[] timeControlStepExMap()
	{
	  return __exMap_timeControlStep;
	}
	
	static String[] timeControlStepTokens()
	{
	  return __tt__timeControlStep;
	}

	static ExMap[] unblockInitiatorExMap()
	{
	  return __exMap_unblockInitiator;
	}
	
	static String[] unblockInitiatorTokens()
	{
	  return __tt__unblockInitiator;
	}

	static ExMap[] handShakeSpecialExMap()
	{
	  return __exMap_handShakeSpecial;
	}
	
	static String[] handShakeSpecialTokens()
	{
	  return __tt__handShakeSpecial;
	}

	static ExMap[] bodyExMap()
	{
	  return __exMap_body;
	}
	
	static String[] bodyTokens()
	{
	  return __tt__body;
	}

	static ExMap[] handShakeExMap()
	{
	  return __exMap_handShake;
	}
	
	static String[] handShakeTokens()
	{
	  return __tt__handShake;
	}
	
      
		class __bodyFSM
		extends
			PlanFSM
		implements
			Generator

		{
		    /*
		     * -- local variables of body
		     */
		     Monitor monitor; 
		     /**
		      * Set once the keep_alive warning has been printed for the current stretch of failed
		      * steps.
		      */
		     boolean flagged; 
		     boolean forced_quit; 
		     int num_iterations; 

		    private int __breakLevel = 0;
		    
		    /**
		     * -- RUN method --
		     */
		    public
		    int run(int signal)
			throws Throwable
		    {
		      // Drives one BEGIN event, either as a special handshake or as a full run. Run
		      // protocol as in handShake.
		      do {
			try {
			  if (__tothrow != null)
			    {
			      throw __tothrow;
			    }
			  if ((Jak.debugging & 0x80) != 0)
			    {
			      LogMsg.log(
			        this,
			        128,
			        __task + "-TimeControlLoop.body:" + Integer.toString(__state));
			    }

			  if (__task.nsteps > 0)
			    {
			      if (--__task.nsteps == 0)
			      {
				agent.changeFocus();
			      }
			    }

			  // If we're in a standard state, let superclass handle the interpretation.
			  //
			  if (__state < 10)
			    {
			      signal = super.stdrun(TimeControlLoop.this, signal);
			      if (signal == 5 
				    && !agent.changing_focus)
			      {
				continue;
			      }
			      return signal;
			    }

			  // Do some actual work!
			  //
			  __curstate = __state;
			  switch (__state)
			    {
			    case 10:
			      __breakLevel = 0;
			      // monitor may be null. Every monitor use below is guarded, and num_iterations
			      // then defaults to 1.
			      monitor = loader.getMonitor();
			      __state = 11;
			      break;

			    case 11:
			      flagged = false;
			      __state = 12;
			      break;

			    case 12:
			      forced_quit = false;
			      __state = 13;
			      break;

			    case 13:
			      // Example: with no monitor, a run is reported as run N of 1 and never starts a
			      // further run.
			      num_iterations = (monitor == null ? 1 : monitor.getIterations());
			      __state = 14;
			      break;

			    case 14:
			      // a named initiator asks for a special handshake only
			      if (ev.agent_name != null) {
				__state = 15;
				break;
			      } else {
				__state = 19;
				break;
			      }

			    case 15:
			      __breakLevel = 2;
			      // ev.data is passed on as the run number of the deploy event.
			      __task.push( handShakeSpecial(num_iterations, ev.data) );
			      __state = -__state;
			      __subtask_pass = 16;
			      __subtask_fail = 4;
			      return 6;

			    case 16:
			      // Once the special handshake passes, the agent named by ev.initiatorName is
			      // unblocked. The body then finishes without starting a run.
			      __task.push( unblockInitiator(ev.initiatorName) );
			      __state = -__state;
			      __subtask_pass = 17;
			      __subtask_fail = 4;
			      return 6;

			    case 17:
			      __state = 18;
			      break;

			    case 18:
			      __breakLevel = 0;
			      // Skips every run state and goes to the final state 58.
			      __state = 58;
			      break;

			    case 19:
			      __state = 20;
			      // For a normal BEGIN event, ev.data is the run index.
			      iteration = ev.data;
			      break;

			    case 20:
			      if (monitor != null)
			      {
				__state = 21;
				break;
			      }
			      else
			      {
				__state = 23;
				break;
			      }

			    case 21:
			      __breakLevel = 2;
			      __state = 22;
			      // Clears any earlier forced quit before the run, so the stepping loop does not
			      // stop at its first check.
			      monitor.setForcedQuit(false);
			      break;

			    case 22:
			      __state = 23;
			      monitor.setRunNumber(iteration);
			      break;

			    case 23:
			      __state = 24;
			      // The Loader clock is reset before when is read, so offset below is measured
			      // against the new Loader time.
			      loader.resetTime();
			      break;

			    case 24:
			      __state = 25;
			      // firstWhen and when both take the agent timer's time, the simulated start of
			      // the run.
			      firstWhen = when = getAgent().timer.getTime();
			      break;

			    case 25:
			      __state = 26;
			      // Example: agent time 1000 and Loader time 200 give offset 800, so a later when
			      // of 5000 corresponds to Loader time 4200.
			      offset = when - Loader.timer.getTime();
			      break;

			    case 26:
			      if (ta.realtime)
			      {
				__state = 27;
				break;
			      }
			      else
			      {
				__state = 28;
				break;
			      }

			    case 27:
			      __breakLevel = 2;
			      __state = 29;
			      agent.warning("RT Simulation: t=" + Loader.timer.getTime() 
					+ "ms, offset=" + offset + "ms. [Run " 
					+ iteration + " of " + num_iterations + "]");
			      break;

			    case 28:
			      __breakLevel = 2;
			      __state = 29;
			      agent.warning("Event Driven Simulation: t=" + Loader.timer.getTime() + "ms, delay=" + ta.delay 
					+ "ms. [Run " 
					+ iteration + " of " + num_iterations + "]");
			      break;

			    case 29:
			      // Order matters: the setup handshake, then monitor.runBefore, then the begin
			      // handshake, all before the first step.
			      __task.push( handShake(tc.setup(when)) );
			      __state = -__state;
			      __subtask_pass = 30;
			      __subtask_fail = 4;
			      return 6;

			    case 30:
			      if (monitor != null)
			      {
				__state = 31;
				break;
			      }
			      else
			      {
				__state = 32;
				break;
			      }

			    case 31:
			      __breakLevel = 2;
			      __state = 32;
			      monitor.runBefore();
			      break;

			    case 32:
			      // The begin event carries the start time and the run index.
			      __task.push( handShake(tc.begin(when, iteration)) );
			      __state = -__state;
			      __subtask_pass = 33;
			      __subtask_fail = 4;
			      return 6;

			    case 33:
			      // main stepping loop
			      __breakLevel = 4;
			      // The forced quit is checked before each step, so a quit set during a step takes
			      // effect at the next check.
			      if (monitor != null && monitor.isForcedQuit())
			      {
				__state = 34;
				break;
			      }
			      else
			      {
				__state = 37;
				break;
			      }

			    case 34:
			      __breakLevel = 6;
			      __state = 35;
			      agent.warning("Exit forced - simulation run(" + iteration + ") terminated.");
			      break;

			    case 35:
			      __state = 36;
			      // Recorded as a body variable; control then goes to the end handshake at state
			      // 45.
			      forced_quit = true;
			      break;

			    case 36:
			      __breakLevel = 2;
			      __state = 45;
			      break;

			    case 37:
			      // A passing step resumes at 38 and a failing one at 40, so a failed step never
			      // fails body itself.
			      __task.push( timeControlStep() );
			      __state = -__state;
			      __subtask_pass = 38;
			      __subtask_fail = 40;
			      return 6;

			    case 38:
			      __breakLevel = 6;
			      __state = 39;
			      // Cleared after each successful step, so a later failure can print the
			      // keep_alive warning again.
			      flagged = false;
			      break;

			    case 39:
			      __breakLevel = 3;
			      __state = 33;
			      break;

			    case 40:
			      // the time step failed: nothing more to do
			      if (!ta.keep_alive)
			      {
				__state = 41;
				break;
			      }
			      else
			      {
				__state = 42;
				break;
			      }

			    case 41:
			      __breakLevel = 2;
			      __state = 45;
			      break;

			    case 42:
			      // flagged limits the warning to the first of consecutive failures. Example:
			      // three failures in a row print one warning; a success in between allows
			      // another.
			      if (!flagged)
			      {
				__state = 43;
				break;
			      }
			      else
			      {
				__state = 44;
				break;
			      }

			    case 43:
			      __breakLevel = 6;
			      __state = 44;
			      agent.warning("NOTHING MORE TO DO - but keep_alive is set, continuing.");
			      break;

			    case 44:
			      __state = 33;
			      flagged = true;
			      break;

			    case 45:
			      // The end event carries num_iterations - iteration, the runs still to come.
			      // Example: run 1 of 3 sends 2, and run 3 of 3 sends 0.
			      __task.push( handShake(tc.end(when, num_iterations - iteration)) );
			      __state = -__state;
			      __subtask_pass = 46;
			      __subtask_fail = 4;
			      return 6;

			    case 46:
			      __state = 47;
			      agent.warning("NOTHING MORE TO DO - Simulation run(" + iteration + " of "
					+ num_iterations + ") is finished.");
			      break;

			    case 47:
			      __state = 48;
			      // Entities are deregistered after the end handshake and before the monitor
			      // callbacks.
			      Loader.deregisterEntities();
			      break;

			    case 48:
			      if (monitor != null)
			      {
				__state = 49;
				break;
			      }
			      else
			      {
				__state = 51;
				break;
			      }

			    case 49:
			      __breakLevel = 2;
			      __state = 50;
			      monitor.runAfter();
			      break;

			    case 50:
			      __state = 51;
			      monitor.notifyNextRun();
			      break;

			    case 51:
			      // A further run is started only with a monitor and an iteration from 1 to
			      // num_iterations - 1. Example: run 2 of 3 calls ta.start(3); run 3 of 3 goes to
			      // runLast.
			      if (monitor != null && iteration > 0 && iteration < num_iterations)
				{
				  __state = 52;
				  break;
				}
			      else
				{
				  __state = 53;
				  break;
				}

			    case 52:
			      __breakLevel = 2;
			      __state = 58;
			      // The next run is started through TimeStepping with the following index, and
			      // this body then finishes.
			      ta.start(iteration + 1);
			      break;

			    case 53:
			      __breakLevel = 2;
			      if (monitor != null)
				{
				  __state = 54;
				  break;
				}
			      else
				{
				  __state = 55;
				  break;
				}

			    case 54:
			      __breakLevel = 4;
			      __state = 55;
			      // Called only on the path that starts no further run.
			      monitor.runLast();
			      break;

			    case 55:
			      if (Loader.exit_when_done)
				{
				  __state = 56;
				  break;
				}
			      else
				{
				  __state = 57;
				  break;
				}

			    case 56:
			      __breakLevel = 4;
			      __state = 57;
			      // Ends the JVM with status 0 when Loader.exit_when_done is set, so the warning
			      // in state 57 is printed only otherwise.
			      System.exit(0);
			      break;

			    case 57:
			      __state = 58;
			      agent.warning("Not exiting since the TimeDispatcher has exit_on_idle set to false");
			      break;

			    case 58:
			      if (__pending == null)
				__state = 1;
			      __tothrow = __pending;
			      break;

			    default:
			      Jak.error("TimeControlLoop.body: Illegal state");
			      return 5;

			    }
			}
		        catch (Throwable t)
			{
			  handleException(t, __exMap_body);
			}
		      } while (!agent.changing_focus);

		      return 5;
		    }

		    
		    public
		    String methodName()
		    {
		      return "body";
		    }

		    
		    public String stateInfo()
		    {
			int state = __curstate;
			String nm = __tt__body[0]; //The Plan name
			String mn = __tt__body[1]; //The method name
			if (state < 0)
			    state = -state;
			int idx  = state - 8;
			String s = (idx < 2 ? "??" : __tt__body[idx]);
			return nm + ":" + s + " " + mn + " [" + __curstate + "]";
		    }

		    //
		    // INTERFACE METHODS
		    //

		    public Object getVariable(int index)
		    {
		      Object retval;
		      
		      switch (index)
		        {
		        case 0:		  // monitor
    		          retval = ToObject.box(monitor);
			  break;

		        case 1:		  // flagged
    		          retval = ToObject.box(flagged);
			  break;

		        case 2:		  // forced_quit
    		          retval = ToObject.box(forced_quit);
			  break;

		        case 3:		  // num_iterations
    		          retval = ToObject.box(num_iterations);
			  break;

		        default:
		          throw new IndexOutOfBoundsException("Reasoning Method " + methodName()
		          + " does not have variable number " + index);
		        }

		      return retval;
		    }
		    
		    public Object genObject(final int n)
		    {
		        switch (n) {
		        default:
		            Jak.error("illegal Object Construction");
		            return null;
		        }
		    }

		    public Cursor genCursor(final int n)
		        throws Exception
		    {
		        switch (n) {
		        default:
		            Jak.error("illegal Cursor Construction");
		            return null;
		        }
		    }

		    public FSM genFSM(final int n)
		        throws Exception
		    {
		        switch (n) {
		        default:
		            Jak.error("illegal FSM Construction");
		            return null;
		        }
		    }

		    public boolean testCondition(final int n)
		        throws Exception
		    {
		        switch (n) {
		        default:
		            Jak.error("illegal test Construction");
		            return false;
		        }
		    }

		    
		    //
		    // exit will normally come via these
		    //
		    protected FSM fail()
		    {
			// Passing and failing are handed to the enclosing plan, so body's outcome is the
			// plan's outcome.
			return getPlan().fail();
		    }
		

		    protected FSM pass()
		    {
			return getPlan().pass();
		    }

		    //
		    // Save trace id.
		    //
		    public void enter()
		    {
		        __trace = agent.trace("aos.jack.sim.time.TimeControlLoop.body");
		    }

		    //
		    // Methods to return the 'this' plan, and any 'outer' fields.
		    //
		    public Plan getPlan()
		    {
			return TimeControlLoop.this;
		    }

		    public String[] variableNames() { return bodyVariableNames(); }
		    public String[] variableTypes() { return bodyVariableTypes(); }
		    public String[] variableLocalNames() { return bodyVariableLocalNames(); }

		  } // end of bodyClass

} // end of plan TimeControlLoop
