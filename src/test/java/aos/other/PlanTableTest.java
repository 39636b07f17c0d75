/*
 * Checks that PlanTable writes cell edits, added rows and removed rows straight into a BAPI_Plan's
 * variables list and marks the plan modified. With the third constructor argument false the table
 * has three columns, and the last of them maps to the variable's doc. With the last argument false
 * it has no add button and no editable cells.
 */
package aos.other;

import aos.jack.dicts.BAPI_Plan;
import aos.jack.dicts.BAPI_Variable;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The plan window's variables table: what is edited, added and removed in it lands in the
 * plan's variables, and marks the plan modified.
 */
public class PlanTableTest {
  /**
   * Builds a plan holding one variable, int count = 0. The modified flag is cleared afterwards, so
   * a test sees only the changes made through the table.
   */
  static BAPI_Plan plan() {
    BAPI_Plan plan = new BAPI_Plan();
    BAPI_Variable v = new BAPI_Variable();
    v.type = "int";
    v.name = "count";
    v.defaultValue = "0";
    v.doc = "times greeted";
    plan.variables.addLast(v);
    plan.setModified(false);
    return plan;
  }

  @Test(timeout = 10000)
  public void editsAddsAndRemovesGoIntoThePlan() {
    BAPI_Plan plan = plan();
    PlanTable table = new PlanTable(null, plan, true, true, true);
    table.setRows(new String[][] {{"int", "count", "0", "times greeted"}}, plan.variables);
    // Loading rows with setRows alone must not mark the plan modified.
    assertFalse(plan.isModified());

    // Column 2 is the default value in the four-column table, and the name in column 1 must stay
    // as it was.
    table.table.setValueAt("1", 0, 2);
    BAPI_Variable v = (BAPI_Variable) plan.variables.elementAt(0);
    assertEquals("1", v.defaultValue);
    assertEquals("count", v.name);
    assertTrue(plan.isModified());

    table.addButton.doClick();
    assertEquals(2, plan.variables.getSize());
    // Stops any edit left open by the add, so the value set below is the one that stays.
    if (table.table.getCellEditor() != null) table.table.getCellEditor().stopCellEditing();
    table.table.setValueAt("greeting", 1, 1);
    assertEquals("greeting", ((BAPI_Variable) plan.variables.elementAt(1)).name);

    // Removing the selected first row moves the added greeting to index 0, in both the plan and
    // the table.
    table.table.setRowSelectionInterval(0, 0);
    table.removeButton.doClick();
    assertEquals(1, plan.variables.getSize());
    assertEquals("greeting", ((BAPI_Variable) plan.variables.elementAt(0)).name);
    assertEquals(1, table.table.getRowCount());
  }

  @Test(timeout = 10000)
  public void aTableWithoutValuesWritesItsLastColumnAsDocumentation() {
    BAPI_Plan plan = plan();
    PlanTable table = new PlanTable(null, plan, false, true, true);
    table.setRows(new String[][] {{"int", "count", "0", "times greeted"}}, plan.variables);
    assertEquals(3, table.table.getColumnCount());
    assertEquals("times greeted", table.table.getValueAt(0, 2));
    table.table.setValueAt("how often", 0, 2);
    BAPI_Variable v = (BAPI_Variable) plan.variables.elementAt(0);
    assertEquals("how often", v.doc);
    assertEquals("0", v.defaultValue);
  }

  @Test(timeout = 10000)
  public void aViewOnlyTableHasNoButtonsAndNoEditableCells() {
    PlanTable table = new PlanTable(new String[][] {{"int", "count", "0", ""}}, null, true, true, false);
    assertNull(table.addButton);
    assertFalse(table.table.isCellEditable(0, 1));
  }
}
