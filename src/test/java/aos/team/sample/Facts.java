package aos.team.sample;

import aos.apib.StreamerSupport;
import aos.jack.jak.beliefset.BeliefSetCursor;
import aos.jack.jak.beliefset.BeliefSetException;
import aos.jack.jak.beliefset.ClosedWorld;
import aos.jack.jak.beliefset.Tuple;
import aos.jack.jak.cursor.BeliefState;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.logic.ChoicePoint;
import aos.team.ChangePropagation;

/**
 * Test belief set in the generated style of a closed-world relation
 * <tt>Facts(key String name, value int n)</tt>. In a team, each change is posted as a
 * ChangePropagation, which the team's belief propagation takes to the connected teams.
 */
public class Facts extends ClosedWorld {

  private __Tuple[][] __tables;

  public Facts() { super(); }

  public int fullIndex() { return 0; }
  public int keyIndex() { return 1; }
  public int nIndexes() { return 2; }

  public Tuple newTuple() { return new __Tuple(); }
  public Tuple[] newTable(int size) { return new __Tuple[size]; }
  public Tuple[][] newTables(int size) { return new __Tuple[size][]; }
  public Tuple[] getTable(int table) { return __tables[table]; }
  public Tuple[][] getTables() { return __tables; }
  public void setTables(Tuple[][] facts) { __tables = (__Tuple[][]) facts; }
  public Tuple getTuple(int table, int pos) { return __tables[table][pos]; }

  public BeliefSetCursor newCursor(Tuple selector) {
    __Tuple t = (__Tuple) selector;
    return new __Cursor(t.name, t.n, 0);
  }

  /** add(String name, int n): asserts the fact, replacing the one with the same name. */
  public void add(String name, int n) throws BeliefSetException {
    assertTuple(new __Tuple(name, n), Cursor.TRUE);
  }

  /** remove(String name, int n): retracts the fact. */
  public void remove(String name, int n) throws BeliefSetException {
    retractTuple(new __Tuple(name, n), Cursor.TRUE);
  }

  /** Whether the fact (name, n) is held. */
  public synchronized boolean holds(String name, int n) {
    for (__Tuple t : __tables[0])
      if (t != null && !t.isFree && t.name.equals(name) && t.n == n) return true;
    return false;
  }

  public void modfact(Tuple t, BeliefState d, Tuple removed, Tuple inserted) {
    if (getHandler() != null)
      postEvent(((ChangePropagation) findEvent("aos.team.ChangePropagation")).post(this, null));
  }

  /** The tuple of Facts; it travels in belief propagation messages. */
  public static class __Tuple extends Tuple implements java.io.Serializable {
    public String name;
    public int n;

    public __Tuple() { }
    public __Tuple(String name, int n) { this.name = name; this.n = n; }

    public String name() { return "Facts__Tuple"; }
    public StreamerSupport getStreamer() { return null; }
    public int hash(int index) { return hash(index, name, n); }

    static int hash(int index, String name, int n) {
      if (index < 0) return 0;
      int h = name.hashCode();
      if (index == 0) h = h * 31 + n;
      return h & 0x7fffffff;
    }

    public String toString() { return "Facts(" + name + "," + n + ")"; }
  }

  /**
   * Cursor for a ground fact: the index is the table searched, 0 the full tuple, 1 the key.
   */
  class __Cursor extends aos.jack.jak.beliefset.ClosedWorldCursor {
    String name;
    int n;

    __Cursor(String name, int n, int index) {
      this.name = name; this.n = n;
      init(index, Facts.this);
    }

    public int hash(int index) { return __Tuple.hash(index, name, n); }

    public boolean isKeyGround() { return true; }

    public ChoicePoint getChoicePoint() { return null; }

    public Tuple getMatched() { return super.getMatched(); }

    public int match(int table, int start, int count, boolean keyOnly, int index) {
      __Tuple[] t = __tables[table];
      for (int i = 0, k = start; i < count; i++, k = (k + 1) % t.length) {
        if (t[k] == null) { if (index >= 0) return -1; continue; }
        if (t[k].isFree) continue;
        if (t[k].name.equals(name) && (keyOnly || t[k].n == n)) return k;
      }
      return -1;
    }
  }
}
