package aos.other;

/**
 * Takes part in the licence check for one feature of the licence file. The steps of the feature
 * check are not in this code base, so it refuses the licence.
 */
class LicenceFeatureChecker implements Checksummable {
	Licence licence;

	LicenceFeatureChecker(Licence licence) {
		this.licence = licence;
	}

	public void updateChecksum(LicenseChecker ctx, boolean verifyKey) {
		LicenceManager.failExpired();
	}
}
