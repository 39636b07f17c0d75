package aos.jack.jak.sample;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;
import aos.jack.jak.beliefset.BeliefSetCursor;
import aos.jack.jak.beliefset.BeliefSetException;
import aos.jack.jak.beliefset.ClosedWorld;
import aos.jack.jak.beliefset.ClosedWorldCursor;
import aos.jack.jak.beliefset.Tuple;
import aos.jack.jak.cursor.BeliefState;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.logic.ChoicePoint;
import aos.jack.jak.logic.LogicEnv;
import aos.jack.jak.logic.Variable;

/**
 * Test belief set in the generated style of a closed-world relation
 * <tt>Friends(key String name, value int age)</tt>, with the queries <tt>get(name, $age)</tt>
 * and <tt>get($name, $age)</tt>. Its newfact callback posts a Greet event for the new friend to
 * the agent it is attached to; every callback counts its calls.
 */
public class Friends extends ClosedWorld {

  /** Calls of the add/new/end/del/mod/moddb callbacks, in that order. */
  public int[] calls = new int[6];

  /** The last event that newfact posted. */
  public volatile Greet posted;

  private __Tuple[][] __tables;

  public Friends() { super(); }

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
    return new __Cursor(t.name, null, t.age, null, 0);
  }

  /** add(String name, int age): asserts the fact, replacing the one with the same name. */
  public void add(String name, int age) throws BeliefSetException {
    assertTuple(new __Tuple(name, age), Cursor.TRUE);
  }

  /** remove(String name, int age): retracts the fact. */
  public void remove(String name, int age) throws BeliefSetException {
    retractTuple(new __Tuple(name, age), Cursor.TRUE);
  }

  /** query get(String name, logical int age) */
  public Cursor get(String name, Variable age) {
    return new __Cursor(name, null, 0, age, 1);
  }

  /** query get(logical String name, logical int age) */
  public Cursor get(Variable name, Variable age) {
    return new __Cursor(null, name, 0, age, -1);
  }

  public void addfact(Tuple t, BeliefState d) { calls[0]++; }
  public void newfact(Tuple t, BeliefState p, BeliefState n) {
    calls[1]++;
    if (getHandler() != null) {
      Greet g = (Greet) findEvent("aos.jack.jak.sample.Greet");
      postEvent(posted = g.greet(((__Tuple) t).name, false));
    }
  }
  public void endfact(Tuple t, BeliefState p, BeliefState n) { calls[2]++; }
  public void delfact(Tuple t, BeliefState d) { calls[3]++; }
  public void modfact(Tuple t, BeliefState d, Tuple removed, Tuple inserted) { calls[4]++; }
  public void moddb() { calls[5]++; }

  /** The tuple of Friends; its streamer lets the belief set be written and read back. */
  public static class __Tuple extends Tuple implements Base {
    public static final __SS streamer = new __SS();
    public String name;
    public int age;

    public __Tuple() { streamer.setup(); }
    __Tuple(String name, int age) { this(); this.name = name; this.age = age; }

    public String name() { return "Friends__Tuple"; }
    public StreamerSupport getStreamer() { return streamer; }
    public int hash(int index) { return hash(index, name, age); }

    static int hash(int index, String name, int age) {
      if (index < 0) return 0;
      int h = name.hashCode();
      if (index == 0) h = h * 31 + age;
      return h & 0x7fffffff;
    }

    public int hashCode() { streamer.setup(); return Util.hashCode(this); }
    public boolean equals(Object o) { return o instanceof Base && Util.equals(this, (Base) o); }
    public String toString() { return "Friends(" + name + "," + age + ")"; }

    static class __SS extends StreamerSupport {
      public __SS() {
        __type = "Friends__Tuple";
        __field_names = new String[] {":name", ":age"};
        __display_names = __field_names;
        __field_types = new int[] {8, 3};
        __field_static = new boolean[2];
        __field_hidden = new boolean[2];
        __field_transient = new boolean[2];
        __field_subtypes = new String[2];
        __field_comments = new String[2];
        __enuminfos = new EnumInfo[2];
        __allowed = new StreamerSupport[2][];
        register(__type, this);
      }
      private boolean setupDone = false;
      protected void setup() {
        if (setupDone) return;
        setupDone = true;
        setStreamedType(__Tuple.class);
      }
      public Base new_instance() { return new __Tuple(); }
      public Base[] new_array(int n) { return new __Tuple[n]; }
      public boolean read(InStream in, Base obj) {
        int nr = -1;
        while ((nr = in.nextField(nr, this)) >= 0)
          if (!readField(in, obj, nr)) return false;
        return true;
      }
      public boolean readField(InStream in, Base obj, int nr) {
        __Tuple t = (__Tuple) obj;
        switch (nr) {
          case 0: t.name = in.getString(false); return true;
          case 1: t.age = in.getInt(); return true;
          default: in.error("Reader for Friends__Tuple: illegal field number:" + nr); return false;
        }
      }
      public boolean write(OutStream out, Base obj) {
        __Tuple t = (__Tuple) obj;
        int nr = -1;
        while ((nr = out.nextField(nr, this)) >= 0) {
          if (nr == 0) out.putString(t.name, nr, null, this);
          else out.putInt(t.age, nr, 0, this);
        }
        return true;
      }
      public boolean isDefault(Base obj) {
        __Tuple t = (__Tuple) obj;
        return t.name == null && t.age == 0;
      }
      public void findNonApib(OutStream out, Base obj) {}
    }
  }

  /**
   * Cursor over the facts: each field is either given (ground) or a logic variable that a match
   * binds. The index is the table searched: 0 the full tuple, 1 the key, -1 a scan of table 0.
   */
  class __Cursor extends ClosedWorldCursor {
    String name; Variable nameVar;
    int age; Variable ageVar;

    __Cursor(String name, Variable nameVar, int age, Variable ageVar, int index) {
      this.name = name; this.nameVar = nameVar; this.age = age; this.ageVar = ageVar;
      init(index, Friends.this);
    }

    public int hash(int index) { return __Tuple.hash(index, name, age); }

    public boolean isKeyGround() { return nameVar == null || nameVar.isGround(); }

    public ChoicePoint getChoicePoint() {
      LogicEnv env = nameVar != null ? nameVar.getEnv() : ageVar != null ? ageVar.getEnv() : null;
      return env == null ? null : env.newChoicePoint();
    }


    public int match(int table, int start, int count, boolean keyOnly, int index) {
      __Tuple[] t = __tables[table];
      for (int i = 0, k = start; i < count; i++, k = (k + 1) % t.length) {
        if (t[k] == null) { if (index >= 0) return -1; continue; }
        if (t[k].isFree) continue;
        if (keyOnly ? t[k].name.equals(name) : matches(t[k])) return k;
      }
      return -1;
    }

    private boolean matches(__Tuple t) {
      try {
        if (nameVar == null ? t.name.equals(name) : nameVar.unify(t.name)) {
          if (ageVar == null ? t.age == age : ageVar.unify(t.age)) return true;
        }
        if (choicePoint != null) choicePoint.backtrack();
        return false;
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }
  }
}
