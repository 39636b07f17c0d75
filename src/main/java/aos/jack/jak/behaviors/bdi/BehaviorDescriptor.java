package aos.jack.jak.behaviors.bdi;

/** 
 * Holds the name, kind, type and parameter names of a behaviour method.
 */
class BehaviorDescriptor
{
	String name;
	int    kind;
	Class  type;
	String[]  parameterNames;

	/**
	 * The parameterNames array is stored as given, not copied.
	 */
	public BehaviorDescriptor( String name, int kind, Class type, 
													   String[] parameterNames )
	{
		this.name           = name;
		this.kind           = kind;
		this.type           = type;
		this.parameterNames = parameterNames;
	}
}
