package aos.jack.util.cursor;

import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.logic.ChoicePoint;
import aos.jack.jak.logic.Variable;

import java.util.Enumeration;
import java.util.Observer;

//
//the 2nd constructor takes an enumeration and a variable;
//the cursor then iterates through the enumeration
//and unifies the contents of each option with the supplied variable
//
public class EnumerationCursor extends Cursor {
	protected Enumeration enumeration;
	protected ChoicePoint choicePoint;
	protected Variable var;
  
	/**
	 * Without a variable every element counts as a success.
	 */
	public EnumerationCursor(Enumeration en) {
		enumeration = en;
	}


	//allows variables to be returned, this mimics what goes on in
	//a single goal, and wraps the cursor with a choicepoint
	public EnumerationCursor(Enumeration en, Variable v) {
		enumeration 	= en;
		if (v != null && v.getEnv()!= null) {
			choicePoint = v.getEnv().newChoicePoint();
			var	    	= v;
		} 
		else throw new Error("Invalid varaible passed no EnumerationCursor");
	}
	
	public boolean isTriggered() { return false; }
  
	public boolean next() throws Exception {
		// Undo the binding left from the previous success before trying further elements.
		if(choicePoint!= null) choicePoint.backtrack();
		while (enumeration.hasMoreElements()) {
			Object element = enumeration.nextElement();
			if (bindValues(element)) {
				if (negated) return false;
				return true;
			}
			else if (choicePoint != null)
				choicePoint.backtrack();
		}
		return negated;
	}


	public void undo() {
		if(choicePoint!= null) choicePoint.backtrack();
	}
	
	public void finished() {
	}
  
	/**
	 * No observers are kept; the cursor is not triggered.
	 */
	public boolean unRegister(Observer obn) {
		return true;
	}
	
	public boolean bindValues(Object element) throws Exception{
		if (var != null) {
			return var.unify(element);
		}
		return true;
	}

}
