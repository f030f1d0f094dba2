/* Stand-in for Vitamio's LibsChecker (not served): Android's own player stands in for Vitamio's
 * native libraries, so they are always there. */
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {
	public static boolean checkVitamioLibs(Activity activity) {
		return true;
	}
}
