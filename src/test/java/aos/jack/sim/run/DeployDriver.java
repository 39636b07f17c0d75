package aos.jack.sim.run;

/**
 * Test driver: loads the run files behind the licence gate (LoaderBehindGate),
 * and once the run is under way adds the Ticker "late" to it (Loader.deploy).
 */
public class DeployDriver {
    public static void main(String[] args) throws Exception {
        LoaderBehindGate.main(args);
        Thread.sleep(300);
        System.err.println("DRIVER deploy");
        Loader.getLoader().deploy("late", "aos.jack.sim.run.Ticker", null);
    }
}
