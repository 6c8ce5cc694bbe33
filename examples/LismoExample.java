/*
 * LISMO's short example. It starts Lismo on the native stand-in's folder, checks a feature out,
 * asks for its licence information, checks it in and tears down. The stand-in grants no licences,
 * so the check-out and the information are refused and their messages printed. Lismo's own log
 * goes to target/example-logs/lismo.client.log. Run it after the build, from the project root:
 *
 *   java -cp target/classes examples/LismoExample.java
 */
import com.pelnotra.lismo2_4L.api.LicenseExpiredException;
import com.pelnotra.lismo2_4L.api.LicenseNotAvailableException;
import com.pelnotra.lismo2_4L.api.Lismo;

import java.io.File;

public class LismoExample {
	public static void main(String[] args) {
		final String feature = "EXAMPLE_FEATURE";
		final String version = "1.0";
		final Lismo lismo = new Lismo("example_tool", "./license.lic", "", "./resources/",
				new File("target/example-logs").getAbsolutePath());
		try {
			lismo.checkout(feature, version);
			System.out.println("Checked out " + feature + " " + version + ".");
		} catch (LicenseNotAvailableException | LicenseExpiredException e) {
			System.out.println("Check-out refused: " + e.getMessage());
		}
		try {
			System.out.println(lismo.getLicenseInformation(feature, version));
		} catch (LicenseNotAvailableException e) {
			System.out.println("Licence information refused: " + e.getMessage());
		}
		lismo.checkin(feature, version);
		lismo.tearDown();
		System.out.println("Lismo torn down.");
	}
}
