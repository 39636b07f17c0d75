/*
 * Declares no members; AgentDisplay implements it as a marker type.
 */
package aos.jack.gui.idnew;

public interface DisplayInfo {

}
