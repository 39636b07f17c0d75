/*
 * Implements a typed logic variable whose binding state lives in a Trailable created for a
 * LogicEnv, with bind, unbind and untrail delegated to it. Each unify overload first follows an
 * existing binding and re-dispatches on the bound value. An unbound variable checks the incoming
 * type against its declared type using Unifiable's widening rules, then binds, wrapping primitives
 * in PrimitiveValue or DoubleValue and other objects in ObjectValue. The as_ accessors require a
 * binding and read through deref. Static helpers choose a variable subclass for a type, either by
 * type name or by Class.
 */
package aos.jack.jak.logic;

import aos.jack.jak.core.Jak;

import java.util.Hashtable;

/**
 * <p>A logic variable. It can be unified with values of a compatible type
 * and, once bound, its value can be read through the <code>as_</code>
 * methods.
 */
public class Variable extends Unifiable
{

    // Data

    /**
     * <p>type
     */
    protected Class type;
    /**
     * <p>trailable
     */
    protected Trailable trailable;
    /**
     * <p>Maps type names to the names of their variable classes
     */
    static Hashtable variableClassNames = new Hashtable();

    static {
        // Only primitives and String get dedicated classes. Both the short and the qualified
        // String name are keys, so either spelling resolves.
        variableClassNames.put("boolean",
                               "aos.jack.jak.logic.BooleanVariable");
        variableClassNames.put("byte", "aos.jack.jak.logic.ByteVariable");
        variableClassNames.put("char",
                               "aos.jack.jak.logic.CharacterVariable");
        variableClassNames.put("short", "aos.jack.jak.logic.ShortVariable");
        variableClassNames.put("int", "aos.jack.jak.logic.IntegerVariable");
        variableClassNames.put("long", "aos.jack.jak.logic.LongVariable");
        variableClassNames.put("float", "aos.jack.jak.logic.FloatVariable");
        variableClassNames.put("double", "aos.jack.jak.logic.DoubleVariable");
        variableClassNames.put("String", "aos.jack.jak.logic.StringVariable");
        variableClassNames.put("java.lang.String",
                               "aos.jack.jak.logic.StringVariable");
    }

    public static String variableType(String type)
    {
        // Any unlisted name falls back to ObjectVariable. Example: "int" gives IntegerVariable,
        // but "Integer" or "java.lang.Integer" gives ObjectVariable.
        Object ret = variableClassNames.get(type);

        if (ret == null)
            ret = "aos.jack.jak.logic.ObjectVariable";

        return (String) ret;
    }

    protected static Variable createVariable(LogicEnv env, Class type,
                                             boolean is_permanent)
    {
        // Matches on Class identity, so wrapper classes such as Integer.class fall through to
        // ObjectVariable rather than the primitive subclasses.
        if (type == Boolean.TYPE)
            return new BooleanVariable(env, type, is_permanent);

        if (type == Byte.TYPE)
            return new ByteVariable(env, type, is_permanent);

        if (type == Character.TYPE)
            return new CharacterVariable(env, type, is_permanent);

        if (type == Short.TYPE)
            return new ShortVariable(env, type, is_permanent);

        if (type == Integer.TYPE)
            return new IntegerVariable(env, type, is_permanent);

        if (type == Long.TYPE)
            return new LongVariable(env, type, is_permanent);

        if (type == Float.TYPE)
            return new FloatVariable(env, type, is_permanent);

        if (type == Double.TYPE)
            return new DoubleVariable(env, type, is_permanent);

        // Loads java.lang.String once through classForName and keeps it in stringClass for later
        // calls.
        if (type == (stringClass != null ? stringClass : (stringClass =
            classForName("java.lang.String"))))
            return new StringVariable(env, type, is_permanent);

        return new ObjectVariable(env, type, is_permanent);
    }

    protected Variable create(LogicEnv env, Class type, boolean is_permanent)
    {
        // Instance-level factory that returns a plain Variable, unlike createVariable, which picks
        // a subclass.
        return new Variable(env, type, is_permanent);
    }

    // Trailable methods

    public LogicEnv getEnv()
    {
        return trailable.env;
    }

    protected void unbind()
    {
        trailable.unbind();
    }

    public void untrail()
    {
        trailable.untrail();
    }

    protected void finalize()
    {
        // Releases the trail entry when the variable is collected.
        trailable.release();
    }

    public boolean recurse_check(Unifiable x)
    {
        // Returns false when x is this very variable. An unbound variable contains nothing else,
        // so it passes; a bound one passes the search on to its value.
        if (x == this)
            return false;

        if (!trailable.isBound())
            return true;

        Unifiable y = deref();

        return y.recurse_check(x);
    }

    public int hashCode()
    {
        return trailable.hashCode();
    }

    public boolean isBound()
    {
        return trailable.isBound();
    }

    // Predicates
    public boolean isGround()
    {
        return trailable.isGround();
    }

    boolean isPermanent()
    {
        return trailable.isPermanent();
    }

    // Type methods
    public Class getType()
    {
        // Returns the declared type even when bound, so a bound int variable reports int whatever
        // its value's class.
        return type;
    }

    // Creators
    protected Variable(LogicEnv env, Class type, boolean is_permanent)
    {
        this.type = type;
        // Each variable owns its own Trailable, and is_permanent is passed through to it
        // unchanged.
        trailable = Trailable.newTrailable(env, is_permanent);
    }

    // Dereference methods
    public Unifiable deref()
    {
        // A null from the trail means unbound, so the variable stands for itself.
        Unifiable u = trailable.deref();

        if (u == null)
            return this;

        return u;
    }

    // Unify nethods
    public boolean unify(Variable u) throws LogicException
    {
        // Once bound, unification is between the bound value and u, so this variable's declared
        // type is not checked again.
        if (trailable.isBound())
            return deref().unify(u);

        // Uses plain isAssignableFrom rather than the widening table, so two primitive variables
        // must have exactly the same type. An int variable and a short variable are refused.
        if (!type.isAssignableFrom(u.type))
            logicException("Can't unify " + type.getName() + " to " +
                           u.type.getName());

        // Binds to the end of u's chain rather than to u itself; a false result from bind is
        // reported as a loop.
        if (!trailable.bind(u.deref(), this))
            logicException("Loop in binding chain");

        return true;
    }

    /**
     * <p>check_unifiable
     * @param u the <code>Class</code>
     * @return the <code>boolean</code>
     */
    public boolean check_unifiable(Class u)
    {
        return check_unifiable(type, u);
    }

    public boolean unify(Unifiable u) throws LogicException
    {
        if (trailable.isBound())
            return deref().unify(u);

        // Dereferences first so the type check and the binding see the final value; an unbound
        // Variable dereferences to itself, so its declared type is checked.
        Unifiable d = u.deref();
        Class target_class = d.getType();

        // Example: an unbound long variable given a value of type int passes, because long widens
        // from int; given a double, it throws.
        if (!check_unifiable(type, target_class))
            logicException("Can't unify variable  of " + type.getName() +
                                      " to " + target_class.getName());

        if (!trailable.bind(d, this))
            logicException("Loop in binding chain");

        return true;
    }

    /**
     * <p>unify
     * @param x the <code>boolean</code>
     * @return the <code>boolean</code>
     * @throws LogicException if the LogicException occurs
     */
    public boolean unify(boolean x) throws LogicException
    {
        if (trailable.isBound())
            return deref().unify(x);

        if (type != Boolean.TYPE)
            logicException("Can't unify " + type.getName() +
                                      " variable with boolean");

        // Booleans are stored as a PrimitiveValue of 1 or 0, and only a variable declared boolean
        // accepts them.
        if (!trailable.bind(new PrimitiveValue(type, (x ? 1 : 0)), null))
            logicException("Loop in binding chain");

        return true;
    }

    public boolean unify(byte x) throws LogicException
    {
        if (trailable.isBound())
            return deref().unify(x);

        if (!check_unifiable(type, Byte.TYPE))
            logicException("Can't unify " + type.getName() +
                                      " variable with byte");

        // The value is tagged with the variable's declared type, not byte. So byte 5 bound into an
        // int variable is held as an int-typed PrimitiveValue.
        if (!trailable.bind(new PrimitiveValue(type, x), null))
            logicException("Loop in binding chain");

        return true;
    }

    public boolean unify(char x) throws LogicException
    {
        if (trailable.isBound())
            return deref().unify(x);

        if (!check_unifiable(type, Character.TYPE))
            logicException("Can't unify " + type.getName() +
                                      " variable with Character");

        if (!trailable.bind(new PrimitiveValue(type, x), null))
            logicException("Loop in binding chain");

        return true;
    }

    public boolean unify(short x) throws LogicException
    {
        if (trailable.isBound())
            return deref().unify(x);

        if (!check_unifiable(type, Short.TYPE))
            logicException("Can't unify " + type.getName() +
                                      " variable with Short");

        if (!trailable.bind(new PrimitiveValue(type, x), null))
            logicException("Loop in binding chain");

        return true;
    }

    public boolean unify(int x) throws LogicException
    {
        if (trailable.isBound())
            return deref().unify(x);

        if (!check_unifiable(type, Integer.TYPE))
            logicException("Can't unify " + type.getName() +
                                      " variable with int");

        if (!trailable.bind(new PrimitiveValue(type, x), null))
            logicException("Loop in binding chain");

        return true;
    }

    public boolean unify(long x) throws LogicException
    {
        if (trailable.isBound())
            return deref().unify(x);

        if (!check_unifiable(type, Long.TYPE))
            logicException("Can't unify " + type.getName() +
                                      " variable with long");

        if (!trailable.bind(new PrimitiveValue(type, x), null))
            logicException("Loop in binding chain");

        return true;
    }

    public boolean unify(float x) throws LogicException
    {
        if (trailable.isBound())
            return deref().unify(x);

        if (!check_unifiable(type, Float.TYPE))
            logicException("Can't unify " + type.getName() +
                                      " variable with float");

        // Floating values go into a DoubleValue instead of a PrimitiveValue, again tagged with the
        // declared type.
        if (!trailable.bind(new DoubleValue(type, x), null))
            logicException("Loop in binding chain");

        return true;
    }

    public boolean unify(double x) throws LogicException
    {
        if (trailable.isBound())
            return deref().unify(x);

        if (!check_unifiable(type, Double.TYPE))
            logicException("Can't unify " + type.getName() +
                                      " variable with Double");

        if (!trailable.bind(new DoubleValue(type, x), null))
            logicException("Loop in binding chain");

        return true;
    }

    public boolean unify(Object x) throws LogicException
    {
        if (trailable.isBound())
            return deref().unify(x);

        // A null argument has no class: it skips every type test below and is bound as an
        // ObjectValue holding null.
        Class target_type = x == null ? null : x.getClass();

        // Wrapper objects are unboxed and routed to the matching primitive overload, so they get
        // the widening rules. Example: Integer 3 on an unbound long variable calls unify(int 3),
        // passes check_unifiable(long, int) and binds PrimitiveValue(long, 3).
        if (target_type != null) {
            //
            // For primitives upwards referencing will work as for a Unifiable
            // but we also want e.g. object variables to unify with the object types of Numerics and boolean
            if (target_type == Boolean.TYPE || x instanceof Boolean)
                return unify(((Boolean) x).booleanValue());

            if (target_type == Character.TYPE || x instanceof Character)
                return unify(((Character) x).charValue());

            if (target_type == Byte.TYPE || x instanceof Byte)
                return unify(((Byte) x).byteValue());

            if (target_type == Short.TYPE || x instanceof Short)
                return unify(((Short) x).shortValue());

            if (target_type == Integer.TYPE || x instanceof Integer)
                return unify(((Integer) x).intValue());

            if (target_type == Long.TYPE || x instanceof Long)
                return unify(((Long) x).longValue());

            if (target_type == Float.TYPE || x instanceof Float)
                return unify(((Float) x).floatValue());

            if (target_type == Double.TYPE || x instanceof Double)
                return unify(((Double) x).doubleValue());
        }

        // else an Unknown object type
        if (target_type != null && !check_unifiable(type, target_type))
            logicException("Can't unify variable  of " + type.getName() +
                                      " to " + target_type.getName());

        // Reached only by null or by an object that passed the declared-type check just above; the
        // object is wrapped without conversion.
        if (!trailable.bind(new ObjectValue(type, x), null))
            logicException("Loop in binding chain");

        return true;
    }

    // Basic predicates
    /**
     * <p>as_boolean()
     * @return the <code>boolean</code>
     * @throws LogicException
     */
    public boolean as_boolean() throws LogicException
    {
        // Each as_ accessor throws on an unbound variable and otherwise asks the bound value, so
        // the conversion rules are those of the value's class.
        if (!trailable.isBound())
            logicException("as_boolean(): attempt to access unbound variable");

        return deref().as_boolean();
    }

    /**
     * <p>as_char
     * @return the <code>char</code>
     * @throws LogicException
     */
    public char as_char() throws LogicException
    {
        if (!trailable.isBound())
            logicException("as_char(): attempt to access unbound variable");

        return deref().as_char();
    }

    /**
     * <p>as_byte
     * @return the <code>byte</code>
     * @throws LogicException
     */
    public byte as_byte() throws LogicException
    {
        if (!trailable.isBound())
            logicException("as_byte(): attempt to access unbound variable");

        return deref().as_byte();
    }

    /**
     * <p>as_short
     * @return the <code>short</code>
     * @throws LogicException
     */
    public short as_short() throws LogicException
    {
        if (!trailable.isBound())
            logicException("as_short(): attempt to access unbound variable");

        return deref().as_short();
    }

    /**
     * <p>as_int
     * @return the <code>int</code>
     * @throws LogicException
     */
    public int as_int() throws LogicException
    {
        if (!trailable.isBound())
            logicException("as_int(): attempt to access unbound variable");

        return deref().as_int();
    }

    /**
     * <p>as_long
     * @return the <code>long</code>
     * @throws LogicException
     */
    public long as_long() throws LogicException
    {
        if (!trailable.isBound())
            logicException("as_long(): attempt to access unbound variable");

        return deref().as_long();
    }

    /**
     * <p>as_float
     * @return the <code>float</code>
     * @throws LogicException
     */
    public float as_float() throws LogicException
    {
        if (!trailable.isBound())
            logicException("as_float(): attempt to access unbound variable");

        return deref().as_float();
    }

    /**
     * <p>as_double
     * @return the <code>double</code>
     * @throws LogicException
     */
    public double as_double() throws LogicException
    {
        if (!trailable.isBound())
            logicException("as_double(): attempt to access unbound variable");

        return deref().as_double();
    }

    public Object as_object() throws LogicException
    {
        // Same pattern: the returned object comes from the bound value's own as_object.
        if (!trailable.isBound())
            logicException("as_object(): attempt to access unbound variable");

        return deref().as_object();
    }

    // Basic predicates
    /**
     * <p>toString
     * @return the <code>String</code>
     */
    public String toString()
    {
        // When bit 0x8000 of Jak.debugging is set, a bound variable also shows its identity hash,
        // so separate variables with equal values can be told apart.
        if ((Jak.debugging & 0x8000) != 0) {
            if (trailable.isBound()) {
                return "Variable(" + System.identityHashCode(this) + ", " +
                       as_string() + ")";
            }
        }

        return as_string();
    }

    public String as_string()
    {
        // A bound variable prints as its value, so two variables bound to 5 print alike; an
        // unbound one prints its identity hash.
        if (trailable.isBound())
            return trailable.deref().as_string();

        return "Variable(" + System.identityHashCode(this) + ")";
    }

    // Lookup

    /**
     * <p>getValueOf
     * @param env the <code>LogicEnv</code>
     * @return the <code>Unifiable</code>
     */
    public Unifiable getValueOf(LogicEnv env)
    {
        // A bound variable resolves through its trail entry; an unbound one asks env for its value
        // in that environment.
        if (trailable.isBound())
            return trailable.getValueOf(env);
        else
            return env.getValueOf(this);
    }

    /**
     * <p>Cached <code>java.lang.String</code> class
     */
    static Class stringClass;

    /**
     * <p>Loads a class by name, rethrowing a missing class as a
     * <code>NoClassDefFoundError</code>.
     */
    static Class classForName(String className)
    {
        try {

            // Turns the checked ClassNotFoundException into an unchecked error, so createVariable
            // needs no throws clause.
            return Class.forName(className);

        } catch (ClassNotFoundException x) {
            throw new NoClassDefFoundError(x.getMessage());
        }
    }
}
