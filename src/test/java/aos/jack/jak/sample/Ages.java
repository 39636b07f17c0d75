package aos.jack.jak.sample;

import aos.jack.jak.beliefset.BeliefSetCursor;
import aos.jack.jak.beliefset.BeliefSetException;
import aos.jack.jak.beliefset.OpenWorld;
import aos.jack.jak.beliefset.OpenWorldCursor;
import aos.jack.jak.beliefset.Tuple;
import aos.jack.jak.cursor.BeliefState;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.logic.ChoicePoint;
import aos.jack.jak.logic.LogicEnv;
import aos.jack.jak.logic.Variable;

/**
 * Test belief set in the generated style of an open-world relation
 * <tt>Ages(key String name, value int age)</tt>: facts are true, false or unknown. It shares the
 * tuple class of Friends; the query <tt>get(name, $age)</tt> finds true facts, its negation
 * false ones. The endfact callback records the facts it ends.
 */
public class Ages extends OpenWorld {

  public StringBuffer ended = new StringBuffer();

  private Friends.__Tuple[][] __tables;

  public int fullIndex() { return 0; }
  public int keyIndex() { return 1; }
  public int nIndexes() { return 2; }

  public Tuple newTuple() { return new Friends.__Tuple(); }
  public Tuple[] newTable(int size) { return new Friends.__Tuple[size]; }
  public Tuple[][] newTables(int size) { return new Friends.__Tuple[size][]; }
  public Tuple[] getTable(int table) { return __tables[table]; }
  public Tuple[][] getTables() { return __tables; }
  public void setTables(Tuple[][] facts) { __tables = (Friends.__Tuple[][]) facts; }
  public Tuple getTuple(int table, int pos) { return __tables[table][pos]; }

  public BeliefSetCursor newCursor(Tuple selector) {
    Friends.__Tuple t = (Friends.__Tuple) selector;
    return new __Cursor(t.name, t.age, null, 0);
  }

  /** add(boolean truth, String name, int age) */
  public void add(boolean truth, String name, int age) throws BeliefSetException {
    assertTuple(new Friends.__Tuple(name, age), truth ? Cursor.TRUE : Cursor.FALSE);
  }

  /** remove(boolean truth, String name, int age) */
  public void remove(boolean truth, String name, int age) throws BeliefSetException {
    retractTuple(new Friends.__Tuple(name, age), truth ? Cursor.TRUE : Cursor.FALSE);
  }

  /** query get(String name, logical int age) */
  public Cursor get(String name, Variable age) {
    return new __Cursor(name, 0, age, 1);
  }

  public void endfact(Tuple t, BeliefState was, BeliefState now) {
    ended.append(t).append(was == Cursor.TRUE ? "+" : "-");
  }

  class __Cursor extends OpenWorldCursor {
    String name; int age; Variable ageVar;

    __Cursor(String name, int age, Variable ageVar, int index) {
      this.name = name; this.age = age; this.ageVar = ageVar;
      init(index, Ages.this);
    }

    public int hash(int index) { return Friends.__Tuple.hash(index, name, age); }
    public boolean isKeyGround() { return true; }

    public ChoicePoint getChoicePoint() {
      LogicEnv env = ageVar == null ? null : ageVar.getEnv();
      return env == null ? null : env.newChoicePoint();
    }

    public int match(int table, int start, int count, boolean keyOnly, int index) {
      Friends.__Tuple[] t = __tables[table];
      for (int i = 0, k = start; i < count; i++, k = (k + 1) % t.length) {
        if (t[k] == null) { if (index >= 0) return -1; continue; }
        if (t[k].isFree || !t[k].name.equals(name)) continue;
        try {
          if (keyOnly || (ageVar == null ? t[k].age == age : ageVar.unify(t[k].age))) return k;
        } catch (Exception e) {
          throw new RuntimeException(e);
        }
        if (cp != null) cp.backtrack();
      }
      return -1;
    }
  }
}
