package aos.jack.ed;

/**
 * A design component that writes its agent-language source file through JALFile.
 */
public interface JALGenerator {

  /**
   * The path of the source file, below baseDir when it is given.
   */
  public String getJALFilename(String baseDir);

  /**
   * The hidden file kept beside the source file, such as the ".jts" marker or the ".lck" lock.
   */
  public String getJALHiddenFilename(String suffix);

  /**
   * Write the source file; returns its path, or null when nothing was written.
   */
  public String generateJAL(String path, String baseDir, String jackSub,
                            boolean interactive, boolean outside, boolean force,
                            String subSection, UserDialogs shell);
}
