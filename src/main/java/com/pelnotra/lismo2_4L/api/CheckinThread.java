package com.pelnotra.lismo2_4L.api;

import com.pelnotra.lismo2_4L.LicenseManager;

import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

/**
 * This class implements a thread for the delayed checkin of a license.
 */
public class CheckinThread extends Thread
{
	/**
	 * Logger object
	 */
	private final Logger logger;

	/**
	 * Identifier of the tool that uses this thread
	 */
	private final String toolIdentifier;

	/**
	 * Name of the license feature to checkin in this instance of the thread
	 */
	private final String featureName;

	/**
	 * Version of the license to checkin in this instance of the thread
	 */
	private final String featureVersion;

	/**
	 * Delay time for the checkin in seconds.
	 */
	private int checkinDelayTime;

	/**
	 * Instance of the {@link com.pelnotra.lismo2_4L.LicenseManager} to access the Flexnet SDK for checkin the
	 * given license.
	 */
	private final LicenseManager licenseManager;

	/**
	 * Instance of the {@link HeartBeatThread} for the given license. This thread will be interrupted before executing
	 * the checkin.
	 */
	private final HeartBeatThread heartBeatThread;

	/**
	 * Thread should be executed or not
	 */
	private boolean keepWaiting;

	/**
	 * Checkin was done or not
	 */
	private boolean checkedIn;

	/**
	 * Constructor for creating a new checkin thread for a given tool identifier, a license name and version and a delay
	 * time.
	 *
	 * @param toolIdentifier   Identifier of the tool that is used for the checkin
	 * @param featureName      Name of the license feature that should be checked in
	 * @param featureVersion   Version of the license feature that should be checked in
	 * @param checkinDelayTime Time to wait before checkin. After this time has elapsed the checkin is executed. The
	 *                         time is specified in seconds.
	 * @param licenseManager   An instance of the {@link com.pelnotra.lismo2_4L.LicenseManager} to access the
	 *                         Flexnet SDK.
	 * @param heartBeatThread  Instance of the {@link HeartBeatThread} that will be interrupted before executing the
	 *                         checkin of the given license.
	 */
	public CheckinThread(
			final String toolIdentifier,
			final String featureName,
			final String featureVersion,
			final int checkinDelayTime,
			final LicenseManager licenseManager,
			final HeartBeatThread heartBeatThread
	)
	{
		// set a specific thread name
		super("LicenseCheckin-" + toolIdentifier + "-" + featureName + "-" + featureVersion);
		// The same tool, feature and version strings are later passed to checkInLicense and
		// getLastErrorMessage, so they must match those used at checkout.
		this.toolIdentifier = toolIdentifier;
		this.featureName = featureName;
		this.featureVersion = featureVersion;
		this.licenseManager = licenseManager;
		this.heartBeatThread = heartBeatThread;
		// keep original wait time
		this.checkinDelayTime = checkinDelayTime;
		keepWaiting = true;
		checkedIn = false;
		// The logger is per tool identifier, so log lines from several tools stay apart.
		logger = LismoLogger.getLogger(CheckinThread.class, toolIdentifier);
	}

	/**
	 * Restart waiting for checkin with given delay time.
	 *
	 * @param checkinDelayTime Delay time for the checkin in seconds.
	 *
	 * @see CheckinThread#isSleeping()
	 */
	public void restartDelayTime(final int checkinDelayTime)
	{
		// restart wait time for checkin
		this.keepWaiting = true;
		this.checkinDelayTime = checkinDelayTime;
		// keepWaiting and the new delay are set before the interrupt, so the woken run loop sleeps
		// again with the new value instead of ending.
		this.interrupt();

		logger.info(
				"Delay time for checkin restarted with the value ["
				+ checkinDelayTime
				+ "]."
		);
	}

	/**
	 * Check if the thread is currently sleeping (timed waiting).
	 *
	 * @return True if the thread is sleeping.
	 */
	public boolean isSleeping()
	{
		// This is true while run is inside Thread.sleep. It is false before start, during the
		// checkin itself and after run has ended.
		return Thread.State.TIMED_WAITING.equals(getState());
	}

	/**
	 * Cancel the checkin that is scheduled for the given license.
	 *
	 * @return True if the given license has not already been checked in and the checkin could therefore be canceled.
	 */
	public boolean cancelCheckin()
	{
		// This shares the monitor with the checkin block in run, so a cancel either comes before
		// the checkin or sees checkedIn already set.
		synchronized (this)
		{
			if (!checkedIn)
			{
				// run clears keepWaiting before each sleep, so this interrupt ends the loop
				// without checking in.
				interrupt();
				logger.info(
						"Check in license of ["
						+ featureName
						+ "] in version ["
						+ featureVersion
						+ "] for tool ["
						+ toolIdentifier
						+ "] aborted."
				);
				return true;
			}
			else
			{
				return false;
			}
		}
	}

	/**
	 * Start the thread to initiate the delayed checkin.
	 */
	@Override
	public void run()
	{
		final Date startDate = new Date();

		while (keepWaiting)
		{
			try
			{
				// This flag is cleared before sleeping. Only restartDelayTime sets it again, so a
				// plain interrupt ends the loop and a restart makes it sleep once more.
				keepWaiting = false;
				// The delay is given in seconds. For example, 90 becomes 90000 ms, and 0 checks in
				// right away.
				Thread.sleep(TimeUnit.SECONDS.toMillis(checkinDelayTime));
				synchronized (this)
				{
					// first stop heart beat
					heartBeatThread.interrupt();

					// now check in
					final int checkInResult = licenseManager.checkInLicense(
							featureName,
							featureVersion,
							toolIdentifier
					);

					if (checkInResult == 0)
					{
						logger.info(
								"Checked in license of ["
								+ featureName
								+ "] in version ["
								+ featureVersion
								+ "] for tool ["
								+ toolIdentifier
								+ "]."
						);
					}
					else
					{
						final String flexErrorMessage = "FlexErrorNo: " + checkInResult
														+ "\n"
														+ licenseManager.getLastErrorMessage(
								featureName,
								featureVersion,
								toolIdentifier
						);

						logger.info(
								"License ["
								+ featureName
								+ "] in version ["
								+ featureVersion
								+ "] for tool ["
								+ toolIdentifier
								+ "] is not available for check in.\n"
								+ (flexErrorMessage != null ? flexErrorMessage : "")
						);
					}

					final Date endDate = new Date();
					final long delayCheckinDuration = endDate.getTime() - startDate.getTime();
					// This is the time since run started, including restarts. For example, 125000
					// ms is 125 s, which gives 2m and 5s.
					final long durationMinutes = TimeUnit.MILLISECONDS.toSeconds(delayCheckinDuration) / 60L;
					final long durationSeconds = TimeUnit.MILLISECONDS.toSeconds(delayCheckinDuration) % 60L;

					logger.info(
							String.format(
									"Check in of feature [%s] in version [%s] executed after: %sm and %ss",
									featureName,
									featureVersion,
									durationMinutes,
									durationSeconds
							)
					);

					// This flag is set whatever checkInResult was, so cancelCheckin returns false
					// after any attempt.
					checkedIn = true;
				}
			}
			catch (final InterruptedException interruptedException)
			{
				// just remove the interrupted flag
			}
		}
	}
}
