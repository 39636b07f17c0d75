package aos.jack.jak.rvt;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Monitors chosen public fields of an object, showing each as a child FieldMonitor.
 */
public class ReflectionMonitor extends ArrayMonitor {
   public Vector fields = new Vector();

   public ReflectionMonitor(Object ob, String obLabel, String valLabel, String[] fldNames) {
      super(obLabel, valLabel, ob, null);

      // getFields returns public fields only, including inherited ones, so the public check below
      // never rejects a match.
      Field[] flds0 = ob.getClass().getFields();

      Class mine = ob.getClass();

      // With explicit names, unknown or non-public names are reported on stderr and skipped; with
      // null, every public, non-static field declared by the object's own class is taken.
      if (fldNames != null) {
         for (int ii = 0; ii < fldNames.length; ++ii) {
            Field fld = null;
            for (int jj = 0; jj < flds0.length; ++jj) {
               if (fldNames[ii].equals(flds0[jj].getName())) {
                  if (!Modifier.isPublic(flds0[jj].getModifiers())) {
                     System.err.println("Field " + fldNames[ii] + " is not public. Only public fields can be monitored");
                  }
                  else {
                     fld = flds0[jj];
                  }
                  break;
               }
            }

            if (fld == null) {
               System.err.println("Field " + fldNames[ii] + " is unknown in " + ob);
               continue;
            }

            fields.addElement(fld);
         }
      }
      else {
         // Add the public fields.

         for (int ii = 0; ii < flds0.length; ++ii) {
            int modifiers = flds0[ii].getModifiers();

            // We won't include static fields
            if (Modifier.isStatic(modifiers))
               continue;

            // We don't add inherited fields
            if (flds0[ii].getDeclaringClass() != mine)
               continue;

            // We can only add public fields
            if (Modifier.isPublic(modifiers)) {
                fields.addElement(flds0[ii]);
            }
         }
      }
   }

  /**
   * Add a field to this monitor
   *
   * @param fldName the name of a public field in the object being monitored
   * @param isPublic unused
   */
  public void add(String fldName, boolean isPublic) {
     Field[] flds = obj.getClass().getFields();

     Field fld = null;

     for (int jj = 0; jj < flds.length; ++jj) {
        if (fldName.equals(flds[jj].getName())) {
           if (!Modifier.isPublic(flds[jj].getModifiers())) {
              System.err.println("Field " + fldName + " is not public. Only public fields can be monitored");
           }
           else {
              fld = flds[jj];
           }
           break;
        }
     }

     if (fld == null) {
        System.err.println("Field " + fldName + " is unknown in " + obj);
        return;
     }

     fields.addElement(fld);
  }

   /**
    * <code>nChildren</code> returns the number of monitored fields.
    * @return the int
    * @see #getContents
    */
   public int nChildren() {
      return fields.size();
   }

   boolean fieldsAdded = false;

   /**
    * Get the string which will be displayed for this monitor.
    * The field monitors are created on the first call.
    *
    * @return the contents string
    */
   public String getContents() {
      // Child monitors are created only on the first call; fields added after that are not shown
      // as children.
      if (!fieldsAdded) {
         fieldsAdded = true;
         for (Enumeration e = fields.elements(); e.hasMoreElements(); ) {
            add((Field)e.nextElement());
         }
      }
      return super.getContents();
   }

  /**
   * Get the value which will be displayed for this monitor,
   * formatted as "[obj]"
   * @return the monitor's value
   */
  public String getValue() {
     return "["+obj+"]";
  }

   public void setName(String nm) {
      name = nm;
   }

	public void add(Field fld) {
		super.add(new FieldMonitor(fld));
	} 

   /**
    * Shows one field as "[name = value]", or UNKNOWN when the field is absent or reading it
    * throws.
    */
   class FieldMonitor extends DefaultMonitor {
      private final ReflectionMonitor owner;
      Field field;
      boolean isFinal;

      public FieldMonitor(Field fld) {
         super(fld.getName(), "RVT.FIELD");
         owner = ReflectionMonitor.this;
         isFinal=false;
         field = fld;
         int modifiers = field.getModifiers();

         if (!Modifier.isPublic(modifiers)) {
            System.err.println("Field " + field.getName() + " of "+owner.obj+"is not public so it cannot be monitored");
            field = null;
            return;
         }

         isFinal = Modifier.isFinal(modifiers);
      }
      /**
       * Final or unusable fields cannot change, so they count as always triggered.
       */
      public boolean isTriggered() {
         if (field == null || isFinal)
            return true;
         return false;
      }

      public String getValue() {
         try {
            if (field != null) {
               return "["+obj+" = "+field.get(owner.obj)+"]";
            }
         } catch (Exception e) {
            System.err.println(""+this+" got "+e);
         }
         return "["+obj+" = UNKNOWN]";
      }
   }
}
