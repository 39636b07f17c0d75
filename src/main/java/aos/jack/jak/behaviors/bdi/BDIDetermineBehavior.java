/*
 * Runs a generated sub-FSM once for each solution of a generated condition, as a pooled FSM.
 * process takes an instance from a shared pool and resets its state, init attaches the task, and
 * run steps through stages 0 to 2. Stage 0 either only tests the condition, or records one
 * BindingSet per cursor row under a fresh choice point and restores the first of them. Each pass
 * pushes the sub-FSM; when it ends, the next binding is restored until none remain.
 */
package aos.jack.jak.behaviors.bdi;

import aos.jack.jak.core.Generator;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.logic.ChoicePoint;
import aos.jack.jak.logic.BindingSetList;
import aos.jack.jak.logic.BindingSet;
import aos.jack.jak.task.Task;

public class BDIDetermineBehavior extends FSM {
	private static BDIDetermineBehaviorPool pool=new BDIDetermineBehaviorPool(5,20);
	
	private Generator generator;
	private int conditionIndex;
	private int subFsmIndex;
	
	private boolean conditionOnly;
	
	private int stage;
	private Task task;
	private ChoicePoint choicePoint;
	private BindingSetList alternatives;
	
	
	public static FSM process(Task task, Generator generator, int conditionIndex, int subFsmIndex, boolean conditionOnly) throws Exception {
		BDIDetermineBehavior retur;
		
		// The pool is static and shared by every instance, so acquire is synchronized on it; every
		// per-run field below is reset because a reused instance keeps its old values.
		synchronized (pool) {retur=pool.acquire();}
		retur.generator=generator;
		retur.conditionOnly = conditionOnly;
		retur.conditionIndex=conditionIndex;
		retur.subFsmIndex=subFsmIndex;
		retur.stage=0;
		retur.alternatives=null;
		retur.choicePoint=null;
		return retur;
	}
	
	public void discard(boolean repeat) {
		super.discard(false);
		// The parent discard always receives false; this instance goes back to the pool only when
		// repeat is true.
		if (repeat) synchronized (pool) {pool.release(this);}
	}
	
	public FSM init(Task task) {
		this.task=task;
		return this;
	}
		
	protected boolean advanceAlternative() {
		// Undoes the bindings of the previous alternative before the next one is restored.
		if (choicePoint!=null) choicePoint.backtrack();  
		if (alternatives==null) return false;
		BindingSet cpr=alternatives.removeFirst();
		if (cpr==null) return false;  //no more alternatives
		cpr.restore();  //replay this alternative
		return true;
	}
	
	public int run(int reason) throws Throwable {
		while (true) {
			switch (stage) {
				case 0: {
					if (conditionOnly) {  //no sub-expression
						if (!generator.testCondition(conditionIndex)) {  //false condition -> no alternatives -> fail
							return 2;
						}
					} else {
						choicePoint=task.logic.newChoicePoint();
						//compute alternatives
						Cursor cursor=generator.genCursor(conditionIndex);
						while (cursor.next()) {
							if (alternatives==null) alternatives=new BindingSetList();
							alternatives.addLast(new BindingSet(choicePoint));
						}
						if (!advanceAlternative()) {  //there are no more alternatives in the db
							return 2; 
						}
					}
					stage=1;
					continue;
				}
				case 1:
					break;
				case 2: {
					//we get here when the pushed FSM has ended
					if (reason==1) {
						return 1;
					}
					// In condition-only mode alternatives stays null, so after one run of the
					// sub-FSM this returns 2.
					if (!advanceAlternative()) return 2;
					break;
				}
				default:
					throw new Error("This should not happen");
			}
			task.push(generator.genFSM(subFsmIndex));  
			stage=2;
			return 6;
		}				
	}
}
