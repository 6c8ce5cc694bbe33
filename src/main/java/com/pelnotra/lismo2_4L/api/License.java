package com.pelnotra.lismo2_4L.api;

import com.pelnotra.lismo2_4L.LicenseManager;

/**
 * This class represents a license object.
 */
public class License
{
	/**
	 * Identifier of the tool that requires the license.
	 */
	private final String toolIdentifier;

	/**
	 * Name of the features the license is intended to.
	 */
	private final String feature;

	/**
	 * Version of the feature to license.
	 */
	private final String version;

	/**
	 * Instance of a LicenseManager to perform the license operation.
	 */
	private final LicenseManager licenseManager;

	/**
	 * A thread for the delayed checkin of the given license.
	 */
	private CheckinThread checkinThread;

	/**
	 * A thread for bounding the license to the flexnet server(s). In case of floating (network) licenses this thread
	 * should be started.
	 */
	private final HeartBeatThread heartBeatThread;

	/**
	 * Constructor for creating a new license.
	 *
	 * @param toolIdentifier {@link String} Identifier of the tool that applies for the license. Should be a non-null, non-empty string.
	 * @param feature        {@link String} Name of the license feature that should be checked in. Should be a non-null, non-empty string.
	 * @param version        {@link String} Version of the license feature that should be checked in. Should be a non-null, non-empty string.
	 * @param licenseManager {@link LicenseManager} instance of the {@link LicenseManager} to access the Flexnet SDK.
	 */
	public License(
			String toolIdentifier,
			String feature,
			String version,
			LicenseManager licenseManager
	)
	{
		// Null arguments become empty strings, so hashCode and equals never meet a null field.
		this.toolIdentifier = (toolIdentifier != null ? toolIdentifier : "");
		this.feature        = (feature != null ? feature : "");
		this.version        = (version != null ? version : "");
		this.licenseManager = licenseManager;
		// directly create the heartbeat thread
		this.heartBeatThread = new HeartBeatThread(
				this.toolIdentifier,
				this.feature,
				this.version,
				this.licenseManager
		);
	}

	/**
	 * Return the identifier of the tool that uses this instance of License.
	 *
	 * @return {@link String} identifying the tool.
	 */
	public String getToolId()
	{
		return toolIdentifier;
	}

	/**
	 * Return the name of the license feature that should be checked in.
	 *
	 * @return {@link String} containing the name of the license feature.
	 */
	public String getFeature()
	{
		return feature;
	}

	/**
	 * Return the version of the license feature.
	 *
	 * @return {@link String} representing the version of the license feature.
	 */
	public String getVersion()
	{
		return version;
	}

	/**
	 * Cancel a checkin that is currently scheduled.
	 *
	 * @return True if there is no checkin scheduled at the moment or the scheduled one could be canceled successfully.
	 */
	public boolean cancelCheckin()
	{
		if (checkinThread == null)
		{
			return true;
		}
		else
		{
			// On false the finished thread is kept. A later checkin call then sees that it is not
			// sleeping and does nothing.
			boolean cancelSuccessfull = checkinThread.cancelCheckin();
			if (cancelSuccessfull)
			{
				checkinThread = null;
			}

			return cancelSuccessfull;
		}
	}

	/**
	 * Initiate the checkin of a license.
	 */
	public void checkin()
	{
		// A delay of 0 still checks in on a separate thread. Call joinCheckin to wait for it.
		checkin(0);
	}

	/**
	 * Initiate the checkin of a license after the given delay time.
	 *
	 * @param checkinDelayTime {@code int} Delay time for the checkin in seconds. This value indicates how long the
	 *                         checkin should be postponed, <i>in seconds</i>.
	 */
	public void checkin(int checkinDelayTime)
	{
		// if not already a checkin is scheduled create a new one
		if (checkinThread == null)
		{
			// The heartbeat thread is handed over so the checkin can stop it before checking in.
			checkinThread = new CheckinThread(
					toolIdentifier,
					feature,
					version,
					checkinDelayTime,
					licenseManager,
					heartBeatThread
			);
			checkinThread.start();
		}
		// otherwise restart the existing one
		else if (checkinThread.isSleeping())
		{
			// A restart is only possible while the thread sleeps. During or after the checkin, the
			// call is ignored.
			checkinThread.restartDelayTime(checkinDelayTime);
		}
	}

	/**
	 * Wait for any scheduled checkin to be finished.
	 */
	public void joinCheckin()
	{
		if (checkinThread == null)
		{
			return;
		}

		try
		{
			// If the caller is interrupted, this returns without waiting for the checkin and keeps
			// the caller's interrupt status set.
			checkinThread.join();
		}
		catch (InterruptedException interruptedException)
		{
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Returns a hashcode representing the given License instance.
	 *
	 * @return {@code int} representing the hash code for this instance.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// This uses the same three fields as equals. Two licenses that differ only in their
		// threads hash alike.
		result = result * prime + toolIdentifier.hashCode();
		result = result * prime + feature.hashCode();
		result = result * prime + version.hashCode();
		return result;
	}

	/**
	 * Compares two {@link License} objects. Returns true if the given something is a License and represents the same
	 * license (name, version, toolid) as this License.
	 *
	 * @param obj {@link Object} is expected to be a {@link License}
	 *
	 * @return {@code boolean} indicating a match of both instances
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof License))
		{
			return false;
		}

		final License license = (License) obj;
		// The fields of both objects are never null, so these equals calls cannot throw.
		final boolean toolidsAreEqual = license.getToolId().equals(toolIdentifier);
		final boolean featuresAreEqual = license.getFeature().equals(feature);
		final boolean versionsAreEqual = license.getVersion().equals(version);
		return toolidsAreEqual && featuresAreEqual && versionsAreEqual;
	}

	/**
	 * Starts the HeartBeat Thread
	 */
	public void startHeartBeat()
	{
		// A Thread may be started only once, so a second call throws IllegalThreadStateException.
		heartBeatThread.start();
	}

	/**
	 * Interrupts the thread given by heartBeatThread.
	 */
	public void cleanUp()
	{
		if (heartBeatThread != null)
		{
			// This ends the heartbeat loop only. A scheduled checkin keeps running.
			heartBeatThread.interrupt();
		}
	}

	/**
	 * Returns true if the heartbeat thread still keeps the license bound.
	 *
	 * @return {@code boolean} indicating that the heartbeat is running and has not failed too often.
	 */
	public boolean isLicenseBound()
	{
		// This is true before startHeartBeat, since the heartbeat counts no errors and keepBeating
		// starts true.
		return heartBeatThread.isLicenseOK();
	}
}
