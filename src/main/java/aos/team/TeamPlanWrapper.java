/*
 * State machine that runs a TeamPlan by first establishing its team and then running its body,
 * each pushed as a subtask. States 10, 11 and 12 are handled here, and any lower state goes to
 * stdrun with the plan. The loop keeps stepping until the agent is changing focus. Any throwable,
 * including one rethrown after the body finishes, goes to handleException. The Generator methods
 * only report an error, because this wrapper builds nothing itself.
 */
package aos.team;

import aos.jack.jak.core.Generator;
import aos.jack.jak.core.Jak;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.plan.Plan;
import aos.jack.jak.plan.PlanFSM;

public class TeamPlanWrapper extends PlanFSM implements Generator {

    TeamPlan plan;

    public int run(int param) throws Throwable {
        do {
            try {
                // throw an exception
                if( __tothrow!=null ) {
                    // A throwable stored by state 12 is raised here so that the catch below hands
                    // it to handleException.
                    throw __tothrow;
                }
                if((Jak.debugging&0x80)!=0)
                    Jak.log.log("TeamPlanWrapper:"+Integer.toString(__state));

                // A positive nsteps counts down by one each pass, and reaching zero asks the agent
                // to change focus.
                if(__task.nsteps>0) {
                    __task.nsteps--;
                    if(__task.nsteps==0)
                        agent.changeFocus();
                }
                if(__state>=10) {
                    __curstate=__state;

                    switch(__state) {
                    case 10:
                        {
                            PlanFSM sub=plan.establish();
                            if(sub!=null) // generate subsidiary task
                            {
                                // The sub-machine is pushed and __state is negated, for example 10
                                // becomes -10. The next pass then falls below 10 into stdrun
                                // instead of this switch, with 11 set for pass and 5 for fail.
                                __task.push(sub);
                                __state=-__state;
                                __subtask_pass=11;
                                __subtask_fail=5;
                                return 6;
                            }
                            // generate default task if establish failed
                            else if(!plan.defaultEstablish()) {
                                __state=5;
                                break;
                            }
                            // or otherwise just move on to the next state
                            else {
                                __state=11;
                                // no break to do next state immediately
                            }
                        }
                    case 11:
                        {
                            // modify the state so next time we execute at next location
                            plan.setupBody();
                            // setupBody runs before the body is pushed as a subtask, and __state
                            // is negated in the same way as in state 10, with 12 set for pass and
                            // 5 for fail.
                            __task.push(plan.body());
                            __state=-__state;
                            __subtask_pass=12;
                            __subtask_fail=5;
                            return 6;
                        }
                    case 12:
                        {
                            // With no pending exception the plan moves to state 1; otherwise the
                            // exception is stored and thrown at the top of the next pass.
                            if( __pending==null )
                                __state=1;
                            else // rethrow on exception
                                __tothrow=__pending;
                            break;
                        }
                    default:
                        Jak.error("Wrapper.body: Illegal state");
                        return 5;
                    }
                    continue;
                }
                // A result of 5 keeps this loop running; any other value is returned to the caller
                // at once.
                param=super.stdrun(plan,param);

                if(param!=5)
                    return param;
            }
            catch(Throwable th) {
                handleException(th,null);
            }
        } while(!agent.changing_focus);
        return 5;
    }

    public void enter() {
        __trace=agent.trace("TeamPlanWrapper");
        if( __trace!=null )
            __trace.enterMethod(this);
    }
    public String methodName() {
        return "TeamPlanWrapper";
    }


    TeamPlanWrapper(TeamPlan plan) {
        this. plan = plan;
    }

    /**
     * Reports __curstate, the last state of 10 or more that the switch handled.
     */
    public String stateInfo() {
        int cs=__curstate;
        return "TeamPlanWrapper[" +
            cs +
            "]";
    }

    public Object genObject(int id) {
        Jak.error("illegal Object Construction");
        return null;
    }
    public Cursor genCursor(int id) throws Exception {
        Jak.error("illegal Cursor Construction");
        return null;
    }
    public FSM genFSM(int id) throws Exception {
        Jak.error("illegal FSM Construction");
        return null;
    }
    public boolean testCondition(int id) throws Exception {
        Jak.error("illegal test Construction");
        return false;
    }

    public Plan getPlan() {
        return plan;
    }
}
