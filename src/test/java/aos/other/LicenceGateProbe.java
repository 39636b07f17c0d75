package aos.other;

import aos.apib.BootLoader;

/**
 * Runs the licence gate as Jak.ensureLicensed does, or through BootLoader with the argument
 * "boot". LicenceGateTest starts it in its own JVM, since a refusal ends the process.
 */
public class LicenceGateProbe {
    public static void main(String[] args) {
        if (args.length > 0 && args[0].equals("boot")) {
            BootLoader loader = new BootLoader("aos/jack/jak/licence.txt", "aos/other/kernel.enc");
            loader.start();
            if (!loader.isReady())
                loader.stop();
        } else {
            LicenceManager checker = LicenceManager.obtain("aos/jack/jak/licence.txt",
                    "aos/other/kernel.enc", "aos/jack/kernel.lock");
            checker.start();
            if (!checker.verifyLicence())
                LicenceManager.failExpired();
        }
        System.out.println("licence accepted");
    }
}
