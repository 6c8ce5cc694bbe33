package com.pelnotra.lismo2_4L.api;

import com.pelnotra.lismo2_4L.LicenseInfo;
import com.pelnotra.lismo2_4L.LicenseManager;
import com.pelnotra.lismo2_4L.LismoDll;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Logger;

/**
 * Wraps one LicenseManager for one tool and keeps the licenses it checked out, at most one per
 * feature and version pair. The native library is shared by all instances in the JVM and is only
 * disposed when the last one is torn down.
 */
public class Lismo {
	private final Logger logger;
	private final String toolIdentifier;
	private final String licenseFiles;
	private final String licenseServers;
	private LicenseManager licenseManager;
	private final Set<License> checkedOutLicenses;
	private boolean tearedDown;

	/**
	 * Counts instances that have not been torn down. It is only read or changed while holding
	 * lock.
	 */
	private static int instances = 0;
	private static Object lock = new Object();

	public static final int UNKNOWN_FEATURE = -5;
	public static final int BAD_VERSION_NUMBER = -77;
	public static final int NOT_SUPPORTED_VERSION = -21;
	public static final int FEATURE_HAS_EXPIRED = -10;
	
	/**
	 * Default Lismo constructor. Logs to the console.
	 * @param toolIdentifier - tool identifier
	 * @param licenseFiles - a list of license file locations separated by a semicolon (;). Can also be an empty string. But must not be null!
	 * @param licenseServers - a list of floating license servers separated by a semicolon (;). Can also be an empty string. But must not be null!
	 * @param workingDirectory the directory containing Lismo DLL.
	 */
	public Lismo(String toolIdentifier,
			String licenseFiles,
			String licenseServers,
			String workingDirectory) {
		this(toolIdentifier, licenseFiles, licenseServers, workingDirectory, null);		
	}

	/**
	 * Recommended Lismo constructor.
	 * @param toolIdentifier - tool identifier
	 * @param licenseFiles - a list of license file locations separated by a semicolon (;). Can also be an empty string. But must not be null!
	 * @param licenseServers - a list of floating license servers separated by a semicolon (;). Can also be an empty string. But must not be null!
	 * @param workingDirectory the directory containing Lismo DLL.
	 * @param loggingDir - ABSOLUTE! path to the logging dir or NULL to log to the console
	 */
	public Lismo(String toolIdentifier,
			String licenseFiles,
			String licenseServers,
			String workingDirectory,
			String loggingDir) {
		this.toolIdentifier = toolIdentifier;
		this.licenseFiles = licenseFiles;
		this.licenseServers = licenseServers;
		tearedDown = false;
		// The logger must exist before startLicenseManager, which logs through it.
		logger = initLogger(toolIdentifier, loggingDir);
		// Initialising the library, creating the manager and counting happen under one lock, so a
		// concurrent tearDown cannot dispose the library between initialize and the increment.
		synchronized (lock) {
			LismoDll.getInstance().initialize(workingDirectory, this.toolIdentifier);
			startLicenseManager();
			instances++;
		}
		checkedOutLicenses = new HashSet<License>();
	}

	private Logger initLogger(String toolIdentifier, String loggingDir) {
		Logger log = null;
		if (null == loggingDir)  {
			log = LismoLogger.getLogger(Lismo.class, LismoLogger.DEFAULT_TOOL_IDENTIFIER);
		} else {
			//setup logger per tool
			try {
				LismoLogger.setup(toolIdentifier, loggingDir, LismoLogger.CLIENT_LOG_FILE_NAME);
				log = LismoLogger.getLogger(Lismo.class, toolIdentifier);
			} catch (IOException e) {
				// The file handler was not registered, so this logger gets the shared console
				// handler and the warning still goes to the console.
				log = LismoLogger.getLogger(Lismo.class, toolIdentifier);
				log.warning("Failed to initialize logging: " + e.toString() );
			}

		}
		return log;
	}

	private void startLicenseManager() {
		licenseManager = new LicenseManager();
		licenseManager.setLicenseServers(licenseServers);
		licenseManager.setLicenseFiles(licenseFiles);
		logger.info("Lismo started for [" + toolIdentifier + "].");
	}

	/**
	 * Routine to teardown the LISMO API. Calling this method will checkin
	 * all previously checked out licenses and release all other resources.
	 * LISMO was teared down after this method has been called.
	 * LISMO cannot be used anymore.
	 */
	public void tearDown() {
		// Licenses hold a reference to licenseManager, so they are checked in before it is
		// deleted. Call this at most once, because licenseManager is null afterwards.
		checkinAllLicenses();
		licenseManager.delete();
		licenseManager = null;
		synchronized (lock) {
			// Other live instances still use the library, so only the last one disposes it.
			if (instances == 1) {
				LismoDll.getInstance().dispose();
			}
			instances--;
			tearedDown = true;
		}
		logger.info("Lismo stopped for [" + toolIdentifier + "].");
		//We are finished with all DLL calls, so we can release the resources needed for logging.
		LismoLogger.teardown(toolIdentifier);
	}

    @Override
    protected void finalize() throws Throwable {
    	// Skipped when tearDown already ran, so the instance count is decremented only once.
    	if (!tearedDown) {
        	logger.info("At time of disposal LISMO had not been teared down. Tearing down LISMO now during finalize().");
        	tearDown();    		
    	}
    }
    
    /**
     * Returns information of one license.
     *
     * @param feature
     *            Feature of the requested license
     * @param version
     *            Version of the requested license
     * @return License information
     * @throws LicenseNotAvailableException
     */
	public LicenseInformation getLicenseInformation(String feature,
            String version) throws LicenseNotAvailableException {
		LicenseInfo licInfo_CPP = licenseManager.getLicenseInformation(feature, version, toolIdentifier);
        // the information is only usable if it was retrieved and filled
		if (licInfo_CPP != null && licInfo_CPP.getFilledData() == 1) {
			LicenseInformation licenseInformation = new LicenseInformation(licInfo_CPP, toolIdentifier);
			logger.info("Retrieved information of license " + feature + " in version " + version + " for tool " + toolIdentifier + ":\n" + licenseInformation.toString());
			return licenseInformation;
		} else {
			StringBuilder errorMessage = new StringBuilder();
			errorMessage.append("License information of license ");
			errorMessage.append(feature);
			errorMessage.append(" in version ");
			errorMessage.append(version);
			errorMessage.append(" for tool ");
			errorMessage.append(toolIdentifier);
			errorMessage.append(" is not available.");
			logger.info(errorMessage.toString());
			throw new LicenseNotAvailableException(errorMessage.toString());
		}
	}
	
    /**
     * Returns true only if the stored license is bound and its pending checkin could be cancelled.
     * Otherwise the stale entry is dropped so that checkout creates a new License. An unbound
     * entry is cleaned up first.
     */
    private boolean alreadyCheckedOutLicenseCanBeUsed(String feature,
            String version) {
		License checkedOutLicense = findLicense(feature, version);
		if (checkedOutLicense != null) {
			if (checkedOutLicense.isLicenseBound()) {
				final boolean canceled = checkedOutLicense.cancelCheckin();
				if (canceled) {
					return true;
				} else {
					checkedOutLicenses.remove(checkedOutLicense);
					return false;
				}
			} else {
				checkedOutLicense.cleanUp();
				checkedOutLicenses.remove(checkedOutLicense);
				return false;
			}
		} else {
			return false;
		}
	}

    /**
     * Linear scan returning the first match. Entries stay in the set after checkin and are only
     * removed when reuse fails in alreadyCheckedOutLicenseCanBeUsed.
     */
    public License findLicense(String feature, String version) {
    	for (License license : checkedOutLicenses) {
    		if (license.getFeature().equals(feature) && license.getVersion().equals(version)) {
    			return license;
    		}
    	}
    	return null;
	}
    
    
    /**
     * Routine to check out a single license. If the license is already
     * checked out and can still be used, it is reused. Once a license is
     * checked out, its heartBeat is started.
     *
     * @param feature
     *            the requested feature of the license
     * @param version
     *            the requested version of the license
     * @throws LicenseNotAvailableException
     *             if either feature or version are not supported or available
     *             by the current configuration / License Files.
     * @throws LicenseExpiredException
     *             if you tried to check out an actual valid license but it has
     *             expired
     */
    public void checkout(String feature, String version)
            throws LicenseNotAvailableException, LicenseExpiredException {
		if (alreadyCheckedOutLicenseCanBeUsed(feature, version)) {
			logger.info("Requested license [" + feature
					+ "] in version [" + version + "] for tool ["
					+ toolIdentifier + "] is already checked out.");
			return;
		}
		// A result of 0 means success. Any other value is an error code, handled below.
		final int result = licenseManager.checkOutLicense(feature, version, toolIdentifier);
		logger.info("Checked out of license [" + feature
				+ "] in version [" + version + "] for tool ["
				+ toolIdentifier + "] requested.");
		if (result == 0) {
			// The License shares this instance's licenseManager. Its heartbeat starts only after
			// it is in the set, so findLicense can already see it.
			final License checkedOutLicense = new License(toolIdentifier, feature, version, licenseManager);
			checkedOutLicenses.add(checkedOutLicense);
            checkedOutLicense.startHeartBeat();
			logger.info("Successfully checked out license " + feature + " in version " + version + " for tool " + toolIdentifier);
		} else {
			String flexErrorMessage = "FlexErrorNo: " + result + "\n"
					+ licenseManager.getLastErrorMessage(feature, version, toolIdentifier);
			String errorMessage = "Checkout of license " +
					feature + " in version " +
					version + " for tool " + toolIdentifier + " did not succeed:\n" +
					flexErrorMessage;
			logger.info(errorMessage);
			logger.info("License file location: " + licenseFiles + ", floating server location: " + licenseServers);
			// Only FEATURE_HAS_EXPIRED becomes LicenseExpiredException. Every other nonzero code,
			// listed or not, becomes LicenseNotAvailableException.
			switch (result) {
			case BAD_VERSION_NUMBER:
			case NOT_SUPPORTED_VERSION:
			case UNKNOWN_FEATURE:
				throw new LicenseNotAvailableException(errorMessage);
			case FEATURE_HAS_EXPIRED:
				throw new LicenseExpiredException(errorMessage);
			default:
				throw new LicenseNotAvailableException(errorMessage);
			}
		}
	}

    /**
     * Routine to check in a previously checked out license without delay
     * and to wait until the checkin has finished.
     *
     * @param feature
     *            the feature of the former checked out License you want to
     *            release.
     * @param version
     *            the version of the former checked out license you want to
     *            release.
     */
	public void checkin(String feature, String version) {
		// Delay 0 starts the checkin. The entry stays in the set, so the lookup below finds it and
		// joinCheckin waits for it.
		checkin(feature, version, 0);
		final License checkInLicense = findLicense(feature, version);
		if (checkInLicense != null) {
			checkInLicense.joinCheckin();
		}
	}

    /**
     * Checks in a previously checked out license.
     *
     * @param feature
     *            The licenses feature.
     * @param version
     *            The licenses version.
     * @param checkinDelayTime
     *            Orders a minimal time in ms between call of checkin
     *            and actual returning the license
     */
	public void checkin(String feature, String version, int checkinDelayTime) {
		final License checkedOutLicense = findLicense(feature, version);
		if (checkedOutLicense != null) {
			logger.info("Check in of license " + feature + " in version " + version + " for tool " + toolIdentifier + " requested.");
			checkedOutLicense.checkin(checkinDelayTime);
		} else {
			logger.info("Check in of license " + feature + " in version " + version + " for tool " + toolIdentifier + " skipped. License was not checked out before.");
		}
	}
	
	public void checkinAllLicenses() {
		// Iterates over a snapshot, so changes to the set during the checkins do not disturb the
		// loop. Each checkin waits for completion before the next starts.
		final License[] checkedOutLicensesArray = checkedOutLicenses.toArray(new License[0]);
		for (License licenseToRemove : checkedOutLicensesArray) {
			checkin(licenseToRemove.getFeature(), licenseToRemove.getVersion());
		}
	}
	
    /**
    * Returns, whether the checked out license with the requested feature and
    * version is bound to a FLEX license. Returns false if no such license
    * was checked out.
    *
    * @param feature
    *            The licenses feature.
    * @param version
    *            The licenses version.
    */
	public boolean isLicenseBound(String feature, String version) {
		final License license = findLicense(feature, version);
		// False when no license for this pair was checked out.
		return license != null ? license	.isLicenseBound() : false;
	}
}
