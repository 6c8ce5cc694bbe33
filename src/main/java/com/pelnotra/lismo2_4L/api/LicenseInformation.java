package com.pelnotra.lismo2_4L.api;

import com.pelnotra.lismo2_4L.LicenseInfo;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.logging.Logger;

/**
 * This class represents some informations from a License object obtained from Flexnet.
 */
public class LicenseInformation implements Serializable
{
	/**
	 * Logger object
	 */
	private final Logger logger;

	/**
	 * The message that is displayed if expiration date is unknown.
	 */
	private static final String MESSAGE_WARN_EXPIRATION_DATE_FORMANT = "Format of given expiration date is unknown. "
																	   + "License information may show  a permanent "
																	   + "license type instead.\n" + "A given "
																	   + "expiration date may be still taken into "
																	   + "account by the internal Flexnet "
																	   + "libraries.";

	/**
	 * For serialization.
	 */
	private static final long serialVersionUID = -7105382449233738281L;

	/**
	 * The tag in the notice of a license that marks it as an evaluation license.
	 */
	private static final String EVAL_LICENSE_NOTICE_TAG = "EVALUATION";

	/**
	 * The expiration date in an license that is not supposed to expire.
	 */
	public static final String PERMANENT_LICENSE_DATE = "1-jan-0";

	/**
	 * Type of the license.
	 */
	private int type;

	/**
	 * value representing an empty type member.
	 */
	private static final int EMPTY_TYPE = -1;

	/**
	 * Version string of the license.
	 */
	private String versionString;

	/**
	 * Feature name of the license.
	 */
	private String featureName;

	/**
	 * Start date of the license.
	 */
	private String startDate;

	/**
	 * Expiration date in the format dd-MMM-yyyy.
	 */
	private String expirationDate;

	/**
	 * Vendor string of the license.
	 */
	private String vendorString;

	/**
	 * A notice from the license.
	 */
	private String notice;

	/**
	 * A flag that indicates if the license is from an server or not.
	 */
	private int fromServer;

	/**
	 * value representing an empty fromServer member.
	 */
	private static final int EMPTY_FROM_SERVER = -1;

	/**
	 * Number of users that can use the licensed software.
	 */
	private int numberUsers;

	/**
	 * value representing an empty numberUsers member.
	 */
	private static final int EMPTY_NUMBER_USERS = 0;

	/**
	 * Please see Flexnet client documentation.
	 */
	private int authenticated;

	/**
	 * value representing an empty authenticated member.
	 */
	private static final int EMPTY_AUTHENTICATED = -1;

	/**
	 * Date format used within the Flexnet SDK
	 */
	private final SimpleDateFormat expectedDateFormat;

	/**
	 * Constructor for creating a LicenseInformation filled with the given Flexnet LicenseInfo.
	 * A new logger instance will be used.
	 *
	 * @param licenseInfo The Flexnet LicenseInfo used to fill the license information.
	 */
	public LicenseInformation(LicenseInfo licenseInfo)
	{
		// The fixed identifier only names the logger for callers that pass no tool identifier.
		this(licenseInfo, LismoLogger.DEFAULT_TOOL_IDENTIFIER);
	}

	/**
	 * Constructor for creating a LicenseInformation filled with the given Flexnet LicenseInfo.
	 *
	 * @param licenseInfo    The Flexnet LicenseInfo used to fill the license information.
	 * @param toolIdentifier Identifier of the tool for which a LicenseInformation for the given licenseInfo should be
	 *                       created.
	 */
	public LicenseInformation(LicenseInfo licenseInfo, String toolIdentifier)
	{
		this.type = EMPTY_TYPE;
		// The default is the permanent marker, so isPermanent and isExpired work when licenseInfo
		// is null.
		this.expirationDate = PERMANENT_LICENSE_DATE;
		this.fromServer = EMPTY_FROM_SERVER;
		// EMPTY_NUMBER_USERS is 0, so a real user count of 0 is treated as empty.
		this.numberUsers = EMPTY_NUMBER_USERS;
		this.authenticated = EMPTY_AUTHENTICATED;
		logger = LismoLogger.getLogger(LicenseInformation.class, toolIdentifier);
		// Locale.ENGLISH makes month abbreviations such as "jan" parse whatever the default locale
		// is.
		this.expectedDateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
		if (licenseInfo != null)
		{
			this.authenticated = licenseInfo.getAuthenticated();
			this.featureName = licenseInfo.getFeature_name();
			this.versionString = licenseInfo.getVersion_string();
			this.startDate = licenseInfo.getStart_date();
			// The date goes through setExpirationDate, so an unparsable date falls back to the
			// permanent marker.
			this.setExpirationDate(licenseInfo.getExpiration_date());
			this.vendorString = licenseInfo.getVendor_string();
			this.notice = licenseInfo.getNotice();
			this.fromServer = licenseInfo.getFrom_server();
			this.numberUsers = licenseInfo.getNumber_users();
			this.type = licenseInfo.getType();
		}
	}

	/**
	 * Returns if this LicenseInformation consists of all empty values.
	 *
	 * @return True if the stored informations (in this LicenseInformation) are all empty values.
	 */
	public boolean isEmpty()
	{
		boolean typeIsEmpty = this.type == EMPTY_TYPE;
		boolean versionIsEmpty = this.versionString == null;
		boolean featureNameIsEmpty = this.featureName == null;
		boolean startDateIsEmpty = this.startDate == null;
		boolean expirationDateIsEmpty = this.expirationDate == null;
		boolean vendorIsEmpty = this.vendorString == null;
		boolean noticeIsEmpty = this.notice == null;
		boolean fromServerIsEmpty = this.fromServer == EMPTY_FROM_SERVER;
		boolean numberUsersIsEmpty = this.numberUsers == EMPTY_NUMBER_USERS;
		boolean authenticatedIsEmpty = this.authenticated == EMPTY_AUTHENTICATED;

		return ( typeIsEmpty && versionIsEmpty && featureNameIsEmpty && startDateIsEmpty && expirationDateIsEmpty &&
				 vendorIsEmpty && noticeIsEmpty && fromServerIsEmpty && numberUsersIsEmpty && authenticatedIsEmpty );
	}

	/**
	 * Return the type of the license.
	 *
	 * @return Type of the license.
	 */
	public int getType()
	{
		return type;
	}

	/**
	 * Return the version string of the license.
	 *
	 * @return Version string of the license.
	 */
	public String getVersionString()
	{
		return versionString;
	}

	/**
	 * Return the name of the license feature.
	 *
	 * @return Name of the license feature.
	 */
	public String getFeatureName()
	{
		return this.featureName;
	}

	/**
	 * Return the start date of the license.
	 *
	 * @return Start date of the license.
	 */
	public String getStartDate()
	{
		return this.startDate;
	}

	/**
	 * Get the vendor string of the license.
	 *
	 * @return Vendor string of the license.
	 */
	public String getVendorString()
	{
		return vendorString;
	}

	/**
	 * Get the notice that is connected to the license.
	 *
	 * @return Notice of the license.
	 */
	public String getNotice()
	{
		return notice;
	}

	/**
	 * Returns a status if this license is taken from a server.
	 *
	 * @return int value indicating the domain of the license - whether it is a server or local license
	 */
	public int getFromServer()
	{
		return fromServer;
	}

	/**
	 * Returns the number of users for this particular license.
	 *
	 * @return number of users
	 */
	public int getNumberUsers()
	{
		return numberUsers;
	}

	/**
	 * Returns the authenticated value of the license.
	 *
	 * @return authenticated value of the license.
	 */
	public int getAuthenticated()
	{
		return authenticated;
	}

	/**
	 * Set the expiration date of the license. If the given date cannot be parsed, the license is treated as permanent.
	 *
	 * @param expirationDate String representation in format dd-MMM-yyyy
	 */
	public void setExpirationDate(String expirationDate)
	{
		try
		{
			// The parse only validates the date; the original string is stored. DateFormat.parse
			// needs only the start of the string to match.
			expectedDateFormat.parse(expirationDate);
			this.expirationDate = expirationDate;
		}
		catch (final Throwable throwable)
		{
			logger.warning(MESSAGE_WARN_EXPIRATION_DATE_FORMANT);
			this.expirationDate = PERMANENT_LICENSE_DATE;
		}
	}

	/**
	 * Return if the license is only an evaluation one.
	 *
	 * @return True if the license is an evaluation one.
	 */
	public boolean isEvaluation()
	{
		// The tag check is a case-sensitive substring match anywhere in the notice.
		return ( this.notice != null && this.notice.contains(EVAL_LICENSE_NOTICE_TAG) );
	}

	/**
	 * Get the information if this license is permanent.
	 *
	 * @return True of this license is permanent.
	 */
	public boolean isPermanent()
	{
		// The comparison ignores case, so "1-JAN-0" also counts as permanent.
		return this.expirationDate.equalsIgnoreCase(PERMANENT_LICENSE_DATE);
	}

	/**
	 * Get the information if this license is expired.
	 *
	 * @return True if the license is expired.
	 */
	public boolean isExpired()
	{
		// Permanent licenses return before their marker date is compared with today.
		if (this.isPermanent())
		{
			return false;
		}
		else
		{
			// Division truncates toward zero, so 12 hours past the parsed date gives 0, which is
			// not expired. Only a full day past gives -1.
			return this.getDaysUntilExpiration() < 0;
		}
	}

	/**
	 * Get the days until the license for representing feature expires.
	 *
	 * @return Days until the license for representing feature expires.
	 */
	public int getDaysUntilExpiration()
	{
		Date licenseEnd = getExpirationDate();
		Date today = new Date();
		long diff = licenseEnd.getTime() - today.getTime();

		// A day is 86400000 ms. For example, 1.5 days left gives 1, and -0.5 gives 0.
		return (int) ( diff / (1000 * 60 * 60 * 24) );
	}

	/**
	 * Get the expiration date of the license.
	 *
	 * @return Expiration date of the license.
	 */
	public Date getExpirationDate()
	{
		Date expirationDate = null;

		try
		{
			// The string is parsed on every call. The Date is local midnight of that day in the
			// default time zone.
			expirationDate = expectedDateFormat.parse(this.expirationDate);
		}
		catch (ParseException parseException)
		{
			logger.warning(MESSAGE_WARN_EXPIRATION_DATE_FORMANT);
		}

		return expirationDate;
	}

	/**
	 * Get the expiration date of the license as string in format dd-MMM-yyyy
	 *
	 * @return Expiration date of the license in format dd-MMM-yyyy.
	 */
	public String getExpirationDateString()
	{
		return this.expirationDate;
	}

	/**
	 * Get a string representation of the current license information.
	 *
	 * @return String representation of the current license information.
	 */
	@Override
	public String toString()
	{
		StringBuilder licenseInformationString = new StringBuilder();

		licenseInformationString.append("auth: ");
		licenseInformationString.append(this.authenticated);
		licenseInformationString.append("\n");
		licenseInformationString.append("feature: ");
		licenseInformationString.append(this.featureName);
		licenseInformationString.append("\n");
		licenseInformationString.append("version: ");
		licenseInformationString.append(this.versionString);
		licenseInformationString.append("\n");
		licenseInformationString.append("start: ");
		licenseInformationString.append(this.startDate);
		licenseInformationString.append("\n");
		licenseInformationString.append("expires: ");
		// The date is printed with Date.toString, in the default time zone.
		licenseInformationString.append(this.getExpirationDate().toString());
		licenseInformationString.append("\n");
		licenseInformationString.append("vendor string: ");
		licenseInformationString.append(this.vendorString);
		licenseInformationString.append("\n");
		licenseInformationString.append("notice: ");
		licenseInformationString.append(this.notice);
		licenseInformationString.append("\n");
		licenseInformationString.append("from server: ");
		licenseInformationString.append(this.fromServer);
		licenseInformationString.append("\n");
		licenseInformationString.append("number users: ");
		licenseInformationString.append(this.numberUsers);
		licenseInformationString.append("\n");
		licenseInformationString.append("type: ");
		licenseInformationString.append(this.type);
		licenseInformationString.append("\n");

		return licenseInformationString.toString();
	}
}
