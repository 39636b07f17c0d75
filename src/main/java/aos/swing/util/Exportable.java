package aos.swing.util;

import java.awt.print.Printable;

/** Something that prints or exports itself as pages. */
public interface Exportable extends Printable {
   /** True if page index exists. */
   boolean hasPage(int index);
}
