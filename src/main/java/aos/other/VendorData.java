package aos.other;

import java.io.Serializable;

/**
 * Vendor data of a licence feature, read by LicenseChecker.loadVendor. Its fields are not in this
 * code base, so no stored vendor data can be read into it.
 */
class VendorData implements Serializable {
}
