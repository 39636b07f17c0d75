/*
 * Base type for logic values, giving the default behaviour of a non-variable term: it counts as
 * ground and bound, dereferences to itself and yields itself from getValueOf. Unification is
 * double dispatch: when the argument is a Variable, the work is handed to that variable's unify, a
 * boxed Object is unboxed onto the matching primitive overload, and every other case ends in a
 * LogicException. The as_ conversions and the primitive unify overloads throw by default, so a
 * subclass overrides only those it supports. check_assignable and check_unifiable hold one shared
 * table of which type may stand in for another, including limited primitive widening.
 */
package aos.jack.jak.logic;

/**
 * <p> Root class for all Logic variables.
 *
 */
public abstract class Unifiable
{

    /**
     * Every call throws, so the return statements that follow each call in this class never run
     * and are there only because the compiler cannot tell that this method never returns.
     */
    protected void logicException(String message) throws LogicException
    {
        throw new LogicException(message);
    }

    // Predicates
    /**
     * <p> To prevent uncontrolled recursion, checks that a Unifiable is not
     * contained within itself e.g. prevent X = foo(X).
     */
    public boolean recurse_check(Unifiable other)
    {
        // Default for terms that can hold no other term: true means "no self-containment found",
        // so unifying X with such a value is allowed.
        return true;
    }

    public boolean isGround()
    {
        return true;
    }

    /**
     * Presumably if it is ground then it must be bound,
     * but this is not always the case.
     */
    public boolean isBound()
    {
        return true;
    }

    //* Type methods

    public Class getType()
    {
        // Every error message in this class is built from the runtime class, so messages name the
        // concrete subclass rather than Unifiable.
        return getClass();
    }

    // Basic predicates
    /**
     * <p> Trivial for non-variables
     */
    public Unifiable deref()
    {
        // A non-variable already is its value, so dereferencing stops here at once.
        return this;
    }


    // Unify methods
    public boolean unify(Variable v) throws LogicException
    {
        // Reverses the call so the variable side decides the outcome, e.g. 5-as-Unifiable.unify(X)
        // becomes X.unify(5-as-Unifiable).
        return v.unify(this);
    }

    public boolean unify(Unifiable u) throws LogicException
    {
        // Only a Variable argument can succeed at this level; two non-variable terms of any kind
        // fail unless a subclass overrides this method.
        if (u instanceof Variable) {
            return u.unify(this);
        }

        logicException("Can't unify " + getType().getName() + " to " +
                       u.getType().getName());

        return false;
    }

    /**
     * Each primitive overload fails by default with the target type named in the message, so a
     * subclass that holds a boolean must override this one to accept matching values.
     */
    public boolean unify(boolean u) throws LogicException
    {
        logicException("Can't unify " + getType().getName() +
                                  " to boolean");
        return false;
    }

    public boolean unify(byte u) throws LogicException
    {
        logicException("Can't unify " + getType().getName() +
                                  " to byte");
        return false;
    }

    public boolean unify(char u) throws LogicException
    {
        logicException("Can't unify " + getType().getName() +
                                  " to char");
        return false;
    }

    public boolean unify(short u) throws LogicException
    {
        logicException("Can't unify " + getType().getName() +
                                  " to short");
        return false;
    }

    public boolean unify(int u) throws LogicException
    {
        logicException("Can't unify " + getType().getName() +
                                  " to int");
        return false;
    }

    public boolean unify(long u) throws LogicException
    {
        logicException("Can't unify " + getType().getName() +
                                  " to long");
        return false;
    }

    public boolean unify(float u) throws LogicException
    {
        logicException("Can't unify " + getType().getName() +
                                  " to float");
        return false;
    }

    public boolean unify(double u) throws LogicException
    {
        logicException("Can't unify " + getType().getName() +
                                  " to double");
        return false;
    }

    public boolean unify(Object u) throws LogicException
    {
        // getClass() on a boxed value returns its wrapper class, which is matched below and
        // dispatched to the primitive unify; any other Object argument ends in the exception
        // below; a null argument throws NullPointerException here.
        Class target_type = u.getClass();

        if (!target_type.isPrimitive()) {
            if (target_type == Boolean.class)
                return unify(((Boolean) u).booleanValue());

            if (target_type == Character.class)
                return unify(((Character) u).charValue());

            if (target_type == Byte.class)
                return unify(((Byte) u).byteValue());

            if (target_type == Short.class)
                return unify(((Short) u).shortValue());

            if (target_type == Integer.class)
                return unify(((Integer) u).intValue());

            if (target_type == Long.class)
                return unify(((Long) u).longValue());

            if (target_type == Float.class)
                return unify(((Float) u).floatValue());

            if (target_type == Double.class)
                return unify(((Double) u).doubleValue());
        }

        logicException("Can't unify " + getType().getName() + " to " +
                       u.getClass().getName());

        return false;
    }


    // As_ methods
    public boolean as_boolean() throws LogicException
    {
        // The as_ family follows the same pattern as the unify overloads: each throws unless
        // overridden, and its zero, false or null return value is never seen by a caller.
        logicException("Can't convert " + getType().getName() +
                         " to boolean");
        return false;
    }

    public char as_char() throws LogicException
    {
        logicException("Can't convert " + getType().getName() +
                 		" to char");
        return 0;
    }

    public byte as_byte() throws LogicException
    {

        logicException("Can't convert " + getType().getName() +
                		" to byte");

        return 0;
    }

    public short as_short() throws LogicException
    {

        logicException("Can't convert " + getType().getName() +
                		" to short");

        return 0;
    }

    public int as_int() throws LogicException
    {

        logicException("Can't convert " + getType().getName() +
                 		" to int");

        return 0;
    }

    public long as_long() throws LogicException
    {

        logicException("Can't convert " + getType().getName() +
                		" to long");

        return 0;
    }

    public float as_float() throws LogicException
    {

        logicException("Can't convert " + getType().getName() +
                		" to float");

        return 0;
    }

    public double as_double() throws LogicException
    {

        logicException("Can't convert " + getType().getName() +
                		" to double");

        return 0;
    }

    public Object as_object() throws LogicException
    {
        logicException("Can't convert " + getType().getName() +
                		" to object");
        return null;
    }

    // OBSELETE
    public Unifiable as_unifiable() throws LogicException
    {
        // Prints a stack trace to standard error on every call but does not throw, so callers
        // still get this object back.
        new Error("Unifiable.as_unifiable has been deprecaited")
            .printStackTrace();
        return this;
    }

    // Basic predicates

    /**
     * As string.
     * @return the <code>String</code>
     */
    public String as_string()
    {
        // Wraps toString in a label; subclasses that print themselves differently must override
        // it.
        return "Unifiable(" + this.toString() + ")";
    }

    /**
     * <p>check_assignable
     * @param target_type the <code>Class</code>
     * @param source_type the <code>Class</code>
     * @return the <code>boolean</code>
     */
    protected boolean check_assignable(Class target_type, Class source_type)
    {
        // Same class is always accepted, primitive or not; for example an Object target with a
        // String source passes through isAssignableFrom and gives true.
        if (target_type == source_type)
            return true;

        if (!target_type.isPrimitive())
            return target_type.isAssignableFrom(source_type);

        // Rules for assigning unifiables to primitaves are more restricted
        // Only widing of integer types/floats is allowed
        if (!source_type.isPrimitive()) return false;

        // boolean, char and byte targets accept nothing but their own type, which the identity
        // test above already matched.
        if (target_type == Boolean.TYPE) return false;

        if (target_type == Character.TYPE) return false;

        if (target_type == Byte.TYPE) return false;

        // Besides byte, char is also accepted for a short target; for example target short with
        // source int returns false.
        if (target_type == Short.TYPE) {
            if (source_type == Byte.TYPE) return true;
            if (source_type == Character.TYPE) return true;
            return false;
        }

        if (target_type == Integer.TYPE) {
            if (source_type == Byte.TYPE) return true;
            if (source_type == Character.TYPE) return true;
            if (source_type == Short.TYPE) return true;
            return false;
        }

        // Long accepts every integral source listed (byte, char, short, int); for example target
        // long with source int returns true.
        if (target_type == Long.TYPE) {
            if (source_type == Byte.TYPE) return true;
            if (source_type == Character.TYPE) return true;
            if (source_type == Short.TYPE) return true;
            if (source_type == Integer.TYPE) return true;
            return false;
        }

        // Float accepts no other primitive; for example target float with source int returns
        // false, while target double with source float is the single floating widening allowed.
        if (target_type == Float.TYPE) return false;

        if (target_type == Double.TYPE) {
            if (source_type == Float.TYPE) return true;
            return false;
        }

        // Only reached for a primitive target not tested above, such as void.class, and that ends
        // in an Error rather than false.
        throw new Error("Unknown primative " + target_type.getName());
    }

    /**
     * <p>check_unifiable
     * @param target_type the <code>Class</code>
     * @param source_type the <code>Class</code>
     * @return the <code>boolean</code>
     */
    protected boolean check_unifiable(Class target_type, Class source_type)
    {
        // Uses the same acceptance table as check_assignable, so a change to one set of rules has
        // to be made in both methods to keep them in step.
        if (target_type == source_type) return true;

        if (!target_type.isPrimitive())
            return target_type.isAssignableFrom(source_type);

        // Rules for assigning unifiables to primitaves are more restricted
        // Only widing of integer types/floats is allowed
        if (!source_type.isPrimitive()) return false;

        if (target_type == Boolean.TYPE) return false;

        if (target_type == Character.TYPE) return false;

        if (target_type == Byte.TYPE) return false;

        if (target_type == Short.TYPE) {
            if (source_type == Byte.TYPE) return true;
            if (source_type == Character.TYPE) return true;
            return false;
        }

        if (target_type == Integer.TYPE) {
            if (source_type == Byte.TYPE) return true;
            if (source_type == Character.TYPE) return true;
            if (source_type == Short.TYPE) return true;
            return false;
        }

        if (target_type == Long.TYPE) {
            if (source_type == Byte.TYPE) return true;
            if (source_type == Character.TYPE) return true;
            if (source_type == Short.TYPE) return true;
            if (source_type == Integer.TYPE) return true;
            return false;
        }

        if (target_type == Float.TYPE) return false;
        if (target_type == Double.TYPE) {
            if (source_type == Float.TYPE) return true;
            return false;
        }

        throw new Error("Unknown primitive " + target_type.getName());
    }

    public Unifiable getValueOf(LogicEnv x)
    {
        // The environment argument is ignored, so a non-variable resolves to itself under any
        // bindings.
        return this;
    }
}
