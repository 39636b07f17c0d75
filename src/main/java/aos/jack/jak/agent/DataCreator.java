package aos.jack.jak.agent;

public class DataCreator
{
  public boolean computed = false;
  public boolean computing = false;
  public Object value;
  public boolean hasValue;
  DataCreator previous;

  public DataCreator(boolean hasVal) {
    hasValue = hasVal;
  }

  /**
   * Sets the value and marks it as computed.
   *
   * @param val the value.
   */
  
  void setValue(Object val) {
    hasValue=true;
    value = val;
    computed=true;
    computing=false;
  }
  
  /**
   * Computes the value on first use, resolving any previous creator first.
   */
  Object resolve()
  {
    if(!computed)
    {
      // computed is set before create() runs, so a re-entrant resolve returns the current value
      // instead of recursing.
      computed=true;
      computing=true;
      try
      {
	if(previous!=null) previous.resolve();
	// The chain is dropped once resolved, so older creators are resolved only once.
	previous = null;
	value=create();
      }
      finally
      {
	computing=false;
      }
    }
    return value;
  }

  public Object create() { return value; }

}
