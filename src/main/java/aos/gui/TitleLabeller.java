package aos.gui;

/** Node data that makes the whole title of a frame opened on it. */
public interface TitleLabeller {
  String getTitle(String subtitle);
}
