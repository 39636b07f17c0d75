package aos.jack.ed;

/**
 * State of the command-line generator ('java aos.main.Jack -J').
 */
public class JackGen {

  /** Set while the command-line generator writes files; JALFile then marks them as generated. */
  public static boolean isGenerating = false;
}
