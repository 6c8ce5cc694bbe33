package com.pelnotra.lismo2_4L.api;

import com.pelnotra.lismo2_4L.LicenseManager;

import java.util.logging.Logger;

/**
 * Thread used to send a HeartBeat to the Flexnet License Server that indicates a running process accessing a
 * floating (network) license.
 */
public class HeartBeatThread extends Thread
{
	/**
	 * Logger object
	 */
	private final Logger logger;

	/**
	 * Intervall in milliseconds to sleep between two heartbeets.
	 */
	private static long INTERVAL = 60 * 1000;
	
	/**
	 * Number of tries to raise a heartbeat. If the number is reached the thread stops itself.
	 */
	private static int NO_OF_RETRIES = 3;

	/**
	 * Identifier of the tool this thread should run for
	 */
	private final String toolIdentifier;

	/**
	 * Name of the feature this thread should run for.
	 */
	private final String feature;

	/**
	 * Version of the feature this thread should run for.
	 */
	private final String version;

	/**
	 * @see com.pelnotra.lismo2_4L.LicenseManager
	 */
	private final LicenseManager licenseManager;

	/**
	 * Number of license errors that occured while sending the heartbeat.
	 */
	private volatile int licenseErrors;
	
	/**
	 * The last Flexnet error number
	 */
	private volatile int lastFlexErrorNumber;
	
	/**
	 * A state to stop the heartbeat from outside. Its name is "keepBeating" since it turns true to false during the
	 * heartbeat cycle. The latter is also the reason why it defaults to "true".
	 */
	private volatile boolean keepBeating;

	/**
	 * The constructor for given feature and version string taking a {@link LicenseManager} instance to call methods to
	 * raise the heartbeat to the flexnet license server.
	 *
	 * @param toolIdentifier {@link String} The identifier of the tool that caused this thread to be
	 *                       created.
	 * @param feature        {@link String} The name of the license that should be maintained.
	 * @param version        {@link String} The version of the license that should be maintained.
	 * @param licenseManager {@link LicenseManager} A {@link LicenseManager} instance (using a flexnet specific native library).
	 */
	public HeartBeatThread (
			final String toolIdentifier,
			final String feature,
			final String version,
			final LicenseManager licenseManager
	)
	{
		// name the thread for identification purposes
		super("LicenseHeartBeat-" + toolIdentifier + "-" + feature + "-" + version);
		this.toolIdentifier = toolIdentifier;
		this.feature = feature;
		this.version = version;
		this.licenseManager = licenseManager;
		// initialize the license errors member
		this.licenseErrors = 0;
		this.lastFlexErrorNumber = 0;
		// set the state variable
		this.keepBeating = true;

		// prepare the logger
		this.logger = LismoLogger.getLogger(HeartBeatThread.class, toolIdentifier);
	}

	/**
	 * The run method that is called to start the heartbeat thread.
	 */
	@Override
	public void run ()
	{
		logger.info(
				"HeartBeat for license " + feature + " in version " + version + " for tool " + toolIdentifier
				+ " started."
		);

		while( keepBeating )
		{
			try
			{
				// The thread sleeps before the first heartbeat, so the first one goes out one
				// INTERVAL (60 s) after start.
				Thread.sleep(INTERVAL);
				/*
				 * After now being awakened a heartbeat request will be sent to the flexnet server. But this should
				 * only be done if no closing of this thread has been triggered.
				 */
				if (keepBeating)
				{
					sendHeartBeat();
				}
			}
			/*
			 * This exception will occur when the functionality of the thread should be stopped, i.e., it will be
			 * interrupted from outside the thread. Therefore we set the state variable "keepBeating" to false, so
			 * that the run method terminates after processing this ongoing exception and return from the while loop.
			 */
			catch (InterruptedException exception)
			{
				// An interrupt that arrives during sendHeartBeat leaves the flag set. The next
				// sleep then throws at once and still ends the loop.
				keepBeating = false;
			}
		}

		logger.info(
				"HeartBeat for license " + feature + " in version " + version + " for tool " + toolIdentifier
				+ " stopped."
		);
	}

	/**
	 * sends the heartbeat to the flexnet server and stops the heartbeat if all retries to raise the heartbeat failed.
	 */
	private synchronized void sendHeartBeat ()
	{
		int result;

		logger.info(
				"Sending HeartBeat for license " + feature + " in version " + version + " for tool " + toolIdentifier + "."
		);

		result = licenseManager.raiseHeartbeat(feature, version, toolIdentifier);

		switch (result)
		{
			case 0:
				// A success resets the count, so only consecutive failures count toward
				// NO_OF_RETRIES.
				licenseErrors = 0;
				break;

			default:
				licenseErrors++;
				String flexErrorMessage = "FlexErrorNo: " + result
										  + "\n"
										  + licenseManager.getLastErrorMessage(feature, version, toolIdentifier);

				String errorMessage = "HeartBeat for license " + feature + " in version " + version + " for tool "
									  + toolIdentifier + " failed (" + licenseErrors + "):\n" + flexErrorMessage;
				logger.info(errorMessage);
				// With NO_OF_RETRIES at 3, the third failure in a row makes 3 < 3 false. The error
				// number is then kept and the beating stops.
				if (!isLicenseOK())
				{
					// This stays 0 unless failures stopped the heartbeat.
					this.lastFlexErrorNumber = result;
					stopBeating();
				}
		}
	}

	/**
	 * Stop the heartbeat to the flexnet server from external.
	 */
	public synchronized void stopBeating ()
	{
		logger.info(
				"Stop requested for HeartBeat of license " + feature + " in version " + version + " for tool " + toolIdentifier + "."
		);
		// There is no interrupt here, so the loop ends only after the current sleep, which can
		// take up to INTERVAL. The check in run keeps any further heartbeat from being sent.
		this.keepBeating = false;
	}

	/**
	 * Checks if the heartbeat is still running and the number of failed heartbeat requests is below the number of
	 * allowed retries.
	 * 
	 * @return True if the license is OK and was bound properly
	 */
	public boolean isLicenseOK ()
	{
		// This is true before start. It turns false once the heartbeat is stopped or interrupted,
		// even with no errors.
		return( (this.licenseErrors < NO_OF_RETRIES) && this.keepBeating );
	}
	
	public int getLastFlexErrorNumber()
	{
		return this.lastFlexErrorNumber;
	}
}
