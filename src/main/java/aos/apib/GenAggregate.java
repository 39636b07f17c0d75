package aos.apib;

import java.util.Enumeration;

/**
 * A GenAggregate can be any aggregate type, including an array
 * or tuple.  It is implemented as a collection of bases.
 *
 */


public class GenAggregate
  extends BaseList
{
  /** Parent in the apib tree */
  public Base parent;
  /**
   * Used with parent and slot by copyOut to write this aggregate back into its owner.
   */
  public StreamerSupport streamer;
  public int slot;

  public GenAggregate(Base bases[], Base parent, int slot, StreamerSupport streamer)
    {
      this.parent = parent;
      this.streamer = streamer;
      this.slot = slot;
      // A null bases array yields an empty aggregate; super.addLast is called so that no
      // write-back happens mid-construction.
      if (bases != null)
        for (int i = 0; i < bases.length; i++)
          super.addLast(bases[i]);
    }

  /**
   * Every mutator below calls copyOut after the list change, so the parent slot always reflects
   * the current contents.
   */
  public void empty()
    { super.empty(); copyOut(); }
  public Base addLast (Base b)
    { b = super.addLast(b); copyOut(); return b; }
  public Base addFirst (Base b)
    { b = super.addFirst(b); copyOut(); return b; }
  public Base addInOrder (Base b, BaseList.Comparer c)
    { b = super.addInOrder(b,c); copyOut(); return b; }
  public Base replace (Base n, Base o)
    { o = super.replace(n,o); copyOut(); return o; }
  public Base rm (Base b)
    { b = super.rm(b); copyOut(); return b; }
  public Base addAfter (Base loc, Base b)
    { b = super.addAfter(loc,b); copyOut(); return b; }
  public Base addAt (Base b, int loc)
    { b = super.addAt(b,loc); copyOut(); return b; }
  /**
   * Returns the removed element rather than reusing the argument, since the argument is an index.
   */
  public Base rmAt (int loc)
    { Base ret; ret = super.rmAt(loc); copyOut(); return ret; }
  public Base addBefore (Base loc, Base b)
    { b = super.addBefore(loc,b); copyOut(); return b; }
  public Enumeration elements()
    { return new GenAggregateEnumeration(this); }

  /** Writes the current contents back into the parent's slot. */
  public void copyOut()
    { SetStream.instance.set(streamer, parent, slot, this); }

}
