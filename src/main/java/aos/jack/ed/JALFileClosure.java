package aos.jack.ed;

/**
 * Runs after a JALFile is saved: writes the hidden ".jts" marker beside the file.
 */
public class JALFileClosure extends Thread {
  JALFile file;

  public JALFileClosure(JALFile file) {
    this.file = file;
  }

  public void run() {
    JALFile.writeGeneratedJts(file.basePath + file.suffix);
  }
}
