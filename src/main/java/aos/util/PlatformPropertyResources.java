package aos.util;

/**
* To provide a resource bundle that is specified according
* to the platform. We look at the platform and dynamically
* choose the bundle name based on the execution platform.
*/
public class PlatformPropertyResources extends PropertyResources {

    /**
    * Constructor.
    */
    public PlatformPropertyResources(String basename) {
        try {
            // A missing bundle leaves bundle null instead of failing construction.
            bundle = PlatformResourceBundle.getBundle(basename);
        } catch(Exception ex) {
            bundle = null;
        }
    }
}
