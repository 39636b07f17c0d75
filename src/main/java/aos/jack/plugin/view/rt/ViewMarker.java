/*
 * Declares no members, so it serves only as a marker type.
 */
package aos.jack.plugin.view.rt;

public interface ViewMarker {
}
