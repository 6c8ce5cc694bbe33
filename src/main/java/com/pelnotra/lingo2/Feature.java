/*
 * Holds one license feature's fields as strings and renders them into a single FEATURE line that
 * ends with SIGN= and a CRLF break. Every field starts as an empty string. Getters turn a
 * non-blank optional value into its keyword=value form, while an empty expiration or count becomes
 * permanent or uncounted. Lingo sets the vendor on each feature just before rendering it.
 */
package com.pelnotra.lingo2;

/**
 * Represents a license file feature line.
 *  
 */
public class Feature
{

	private String LINE_BREAK="\r\n";
	private String FEATURE_LINE_KEYWORD="FEATURE";
	
	private String vendor="MES";
	
	private String name;
	private String version;
	private String expirationDate;
	private String numberLicenses;
	
	private String hostid;
	private String dongleid;
	
	private String vendorString;
	private String notice;

	public String getVendorString() {
		// The field must not be null, as trim would throw; the constructor starts it as an empty
		// string. A whitespace-only value counts as blank and is returned as it is.
		if(!"".equals(vendorString.trim()))
			return "vendor_string=\""+vendorString+"\"";
		else
			return vendorString;
	}

	public void setVendorString(String vendorString) {
		this.vendorString = vendorString;
	}

	public String getNotice() {
		if(!"".equals(notice.trim()))
			return "notice=\""+notice+"\"";
		else
			return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public String getDongleid() {
		if(!"".equals(dongleid.trim()))
			return "hostid=flexid="+dongleid;
		else
			return dongleid;
	}

	public void setDongleid(String dongleid) {
		this.dongleid = dongleid;
	}

	public String getHostid() {
		
		if(!"".equals(hostid.trim()))
			return "hostid="+hostid;
		else
			return hostid;
	}

	public void setHostid(String hostid) {
		this.hostid = hostid;
	}

	public Feature()
	{
		setName("");
		setVersion("");
		setExpirationDate("");
		setHostid("");
		setDongleid("");
		setNumberLicenses("");
		setVendorString("");
		setNotice("");
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getVendor()
	{
		return vendor;
	}

	public void setVendor(String vendor)
	{
		this.vendor = vendor;
	}

	public String getVersion()
	{
		return version;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}

	public String getExpirationDate()
	{
		// Only the exact empty string maps to permanent; a value of one space is written through
		// unchanged.
		if("".equals(expirationDate))return "permanent";
		else
			return expirationDate;
	}

	public void setExpirationDate(String expirationDate)
	{
		this.expirationDate = expirationDate;
	}

	public String getNumberLicenses()
	{
		if("".equals(numberLicenses))return "uncounted";
		else
			return numberLicenses;
	}

	public void setNumberLicenses(String numberLicenses)
	{
		this.numberLicenses = numberLicenses;
	}
	
	/**
	 * A host id wins over a dongle id when both are set. With neither, the empty string leaves a
	 * gap between the surrounding spaces.
	 */
	private String getDongleHostId() {
		
		if(!"".equals(getHostid())) {
			return getHostid();
		}	
		if(!"".equals(getDongleid())) {
			return getDongleid();
		}
			
		return "";

	}

    /**
     * Generate a single feature line for the license file.
     * 
     * @return a single feature line for the license file.
     */
    public String toLicenseFileFeatureLine()
	{
		// Fields are joined with one space each, blanks included. For name cad, version 1.0 and
		// nothing else set, the line reads FEATURE cad MES 1.0 permanent uncounted, then five
		// spaces, SIGN= and a CRLF.
		String licenseFileFeatureLine = "";
		licenseFileFeatureLine += getName() + " ";
		licenseFileFeatureLine += getVendor() + " ";
		licenseFileFeatureLine += getVersion() + " ";
		licenseFileFeatureLine += getExpirationDate() + " ";
		licenseFileFeatureLine += getNumberLicenses() + " ";
		licenseFileFeatureLine += getDongleHostId() + " ";
		licenseFileFeatureLine += getVendorString() + " ";
		licenseFileFeatureLine += getNotice() + " ";
		
		if(!licenseFileFeatureLine.equals("")) {
			licenseFileFeatureLine = FEATURE_LINE_KEYWORD + " " + licenseFileFeatureLine + " SIGN=" + LINE_BREAK;
		}
			
		return licenseFileFeatureLine;
	}

}
