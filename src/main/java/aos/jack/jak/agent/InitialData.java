package aos.jack.jak.agent;

/**
 * Marker interface for initial data.
 */

public interface InitialData {

}
