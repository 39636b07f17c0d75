package aos.jack.jak.logic;

/**
 * Typed view of a Variable whose value is read as a char.
 */
public class CharacterVariable extends Variable {
    // for internal use only
    protected CharacterVariable (LogicEnv env, Class referTo, boolean isConstant) {
        super(env,referTo,isConstant);
    }
    /**
    * Creates a new CharacterVariable
    * for internal use only
    */
    protected Variable create(LogicEnv env, Class referTo, boolean isConstant) {
        // Factory hook so the base class can make new variables of the same subtype.
        return new CharacterVariable(env,referTo,isConstant);
    }
    public char getValue() throws LogicException {
        return as_char();
    }
}
