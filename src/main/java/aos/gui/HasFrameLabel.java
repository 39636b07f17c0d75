/*
 * Lets an implementer supply a frame's label as a string.
 */
package aos.gui;

public interface HasFrameLabel {
  String getFrameLabel();
}
