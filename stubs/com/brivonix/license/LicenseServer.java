/*
 * Stand-in for the vendor's licence server, the outside service that issues and renews the
 * licence of an installation. That service can't be had here and no licence key exists, so this
 * stand-in refuses every request. It makes no network call.
 */
package com.brivonix.license;

public final class LicenseServer {

	private LicenseServer() {
	}

	/**
	 * Asks for the licence of an installation, or for the renewal the given text stands for.
	 *
	 * @return the reason of the refusal
	 */
	public static String requestLicense(String installation, String renewalText) {
		return "The licence server refused the request of " + installation
				+ (renewalText == null || renewalText.trim().isEmpty() ? "" : " (renewal)") + ": no licence is issued to this installation";
	}
}
