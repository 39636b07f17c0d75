/*
 * Ordered container of Base elements, reached by index or relative to an existing element;
 * ApibTraverser walks implementations through elements().
 */
package aos.apib;

import java.util.Enumeration;

public interface Aggregate {
  public int getSize();
  public Base elementAt(int index);

  public Base addFirst(Base el);
  public Base addLast(Base el);
  public Base addAt(Base el, int index);
  public Base rmAt(int index);
  public Base replace(Base el, Base replacement);
  public Base rm(Base el);
  public Base addBefore(Base el, Base before);
  public Base addAfter(Base el, Base after);
  public void empty();

  public Enumeration elements();
}
