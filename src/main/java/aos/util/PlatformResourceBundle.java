package aos.util;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
* To provide a resource bundle that is specified per platform,
* this class wraps ResourceBundle.getBundle. We look at the
* platform and specify a different locale place holder which is
* based on the execution platform.
*/
public class PlatformResourceBundle {

    /**
    * Loads the ResourceBundle for the given name, using a locale whose
    * language names the execution platform and whose country is the
    * display country of the default locale.
    * @param bundleName The global name of the resource bundle.
    * @exception MissingResourceException Thrown when the system cannot find a
    * ResourceBundle with this name.
    */
    public static final ResourceBundle getBundle(String bundleName)
        throws MissingResourceException {
        // Throws NullPointerException if os.name is unset.
        String osName = System.getProperty("os.name").toLowerCase();
        Locale ln = null;
        // The display country is a localized name rather than a country code, so bundle files must
        // be named to match it.
        String localeName = Locale.getDefault().getDisplayCountry();
        if (osName.startsWith("mac os")) {
            ln = new Locale("mac", localeName);
        } else if (osName.startsWith("linux")) {
            ln = new Locale("lin", localeName);
        } else if (osName.startsWith("win")) {
            ln = new Locale("win", localeName);
        } else {
            // Any platform not recognized above, as well as Solaris, uses the "sol" bundles.
            ln = new Locale("sol", localeName);
        }
        return ResourceBundle.getBundle(bundleName, ln);
    }
}
