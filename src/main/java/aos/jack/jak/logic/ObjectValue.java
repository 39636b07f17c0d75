/*
 * Wraps an arbitrary object for unification, matched by equals on the stored value.
 */
package aos.jack.jak.logic;

public	class ObjectValue extends Unifiable
{
	protected Object value;
	protected Class type;

	public Class getType() { return type; }

	public String toString()
	{
		return String.valueOf(value);
	}

    public int hashCode() {
        return value.hashCode();
    }

	ObjectValue(Class type, Object value)
	{
		this.type = type;
		this.value = value;
	}

	/**
	 * Double dispatch: the other term receives the raw object, so its own unify(Object) overload
	 * decides the match.
	 */
	public boolean unify(Unifiable val)
        throws LogicException
	{
		return val.unify(value);
	}

	public boolean unify(Object o)
	{
		return value.equals(o);
	}

	public Object as_object()
        throws LogicException
	{
		return value;
	}

	public String as_string()
	{
		return String.valueOf(value);
	}
}
