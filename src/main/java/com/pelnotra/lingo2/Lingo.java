package com.pelnotra.lingo2;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

public class Lingo {


    public Lingo()
    {
        setState(EXTERN);
        setFileModification(NEW);
        setLicenseType(FLOAT);
        setCOMMENT_DO_NOT_EDIT();
        setCOMMENT_HEADER();
        setCOMMENT_EDIT_SERVER_LINE();
        setCOMMENT_EDIT_VENDOR_LINE();
        featureList = new ArrayList<Feature>();
    }

    private static String PATH_TO_LM_CRYPT = "./licenses";
    private static String LINE_BREAK="\r\n";

    private String vendor="MES";

    private String host = "localhost";
    private String port = "28000";
    private static String COMMENT_HEADER="";
    private static String COMMENT_EDIT_SERVER_LINE = "";
    private static String COMMENT_EDIT_VENDOR_LINE = "";
    private static String COMMENT_DO_NOT_EDIT = "";

    private String SERVER_LINE_KEYWORD = "SERVER";
    private String VENDOR_LINE_KEYWORD = "VENDOR";

    public final boolean NEW = false;
    public final boolean APPEND = true;

    public final int FLOAT = 0;
    public final int NODE = 1;

    public final int INTERN = 0;
    public final int EXTERN = 1;

    private String host_id;


    private String fileName;
    private int state; // 0 means intern, 1 means extern
    private boolean fileModification; // false means new file, true means append
    private int licenseType; // 0 means float license, 1 means node locked license

    private ArrayList<Feature> featureList;

    public void addFeature(Feature feature)
    {
        featureList.add(feature);
    }
    public static String getCOMMENT_DO_NOT_EDIT()
    {
		return COMMENT_DO_NOT_EDIT;
	}

	public static void setCOMMENT_DO_NOT_EDIT()
	{
		COMMENT_DO_NOT_EDIT = "###############################################"+LINE_BREAK;
		COMMENT_DO_NOT_EDIT += "# DO NOT EDIT ANY OF THE LINES BELOW          "+LINE_BREAK;	
		}
    public static String getCOMMENT_HEADER()
    {
		return COMMENT_HEADER;
	}

	public static void setCOMMENT_HEADER()
	{
		COMMENT_HEADER = "###############################################"+LINE_BREAK;
		COMMENT_HEADER += "# MES license file                            "+LINE_BREAK;	
    }

    public static String getCOMMENT_EDIT_SERVER_LINE()
    {
		return COMMENT_EDIT_SERVER_LINE;
	}

	public static void setCOMMENT_EDIT_SERVER_LINE()
	{
		COMMENT_EDIT_SERVER_LINE = "#######################################################################################"+LINE_BREAK;
		COMMENT_EDIT_SERVER_LINE += "# Adjust the following fields to your license server settings (do not edit the hostid) "+LINE_BREAK;
	    COMMENT_EDIT_SERVER_LINE += "# SERVER host hostid [port]                                   "+LINE_BREAK;
		COMMENT_EDIT_SERVER_LINE += LINE_BREAK;	
	    }

    public static String getCOMMENT_EDIT_VENDOR_LINE()
    {
		return COMMENT_EDIT_VENDOR_LINE;
	}

	public static void setCOMMENT_EDIT_VENDOR_LINE()
	{
		COMMENT_EDIT_VENDOR_LINE = "###################################################################################"+LINE_BREAK;
		COMMENT_EDIT_VENDOR_LINE += "# Adjust the following fields to your license server settings                     "+LINE_BREAK;
	    COMMENT_EDIT_VENDOR_LINE += "# VENDOR MES [path to the MES daemon] [[OPTIONS=]options_file_path] [[PORT=]port] "+LINE_BREAK;
	    }

    public String getHost()
    {
        return host;
	}

	public void setHost(String host)
	{
            
		this.host = host;
	}

        public String getHost_id()
        {
                return host_id;
        }

        public void setPort(String port)
        {
                this.port = port;
        }

        public String getPort()
        {
            return port;
        }

        public void setHost_id(String host_id)
        {


			this.host_id = host_id;
		}

		public String getVendor()
		{
			return vendor;
		}

		public void setVendor(String vendor)
		{
			this.vendor = vendor;
		}

		public String getFileName()
		{
			return fileName;
		}

		public void setFileName(String fileName)
		{
			this.fileName = fileName;
		}

                public int getState() {
                    return state;
                }

                public void setState(int state) {
                    this.state = state;
                }

    public boolean isFileModification() {
        return fileModification;
    }

    public void setFileModification(boolean fileModification) {
        this.fileModification = fileModification;
    }

    public int getLicenseType()
    {
        return licenseType;
    }

    public void setLicenseType(int licenseType)
    {
        this.licenseType = licenseType;
    }

        public String toServerLicenseFileLines() throws Exception {

            if( getHost() == null || getHost().equals(""))
                throw new Exception("Please provide a host name.");

            if(getHost_id() == null)
            {
                setHost_id("");
            }

            return COMMENT_EDIT_SERVER_LINE+LINE_BREAK+SERVER_LINE_KEYWORD+" "+ getHost()+" "+ getHost_id()+" "+ getPort() + " "+LINE_BREAK;
        }



       public String toVendorLicenseFileLines() throws Exception {
            if( getVendor() == null || getVendor().equals(""))
                throw new Exception("Please provide a vendor name.");
            
            return COMMENT_EDIT_VENDOR_LINE +LINE_BREAK+ VENDOR_LINE_KEYWORD + " "+getVendor()+" "+LINE_BREAK;
        }


	/**
	 * Generates a license file with all necessary header and footer information
	 * and starts lmcrypt on it.
	 * @throws Exception 
	 */
	public void generateLicenseFile() throws Exception {
        if( fileName == null || fileName.equals(""))
                throw new Exception("Please provide a filename.");
        if(featureList == null || featureList.isEmpty())
            throw new Exception("Please provide at least one feature.");
	        try {
                   
                    if(fileModification)
                        System.out.println("You have chosen to append the given license file. Any server and vendor specific arguments are ignored, but the vendor still names the vendor of the new features.");
                    String licenseFile = "";
                        if(!fileModification)
		            licenseFile +=COMMENT_HEADER+LINE_BREAK;
                        if (getLicenseType() == FLOAT)
                        {
                            if(!fileModification) {
                        	licenseFile += toServerLicenseFileLines()+LINE_BREAK;
                            licenseFile += toVendorLicenseFileLines()+LINE_BREAK;
                            }
                          }

                      licenseFile +=COMMENT_DO_NOT_EDIT+LINE_BREAK;
                     for (Feature f: featureList) {
                        f.setVendor(getVendor());
		    licenseFile +=f.toLicenseFileFeatureLine();
                     }


			// The file is opened only now, so a missing host leaves an existing file as it was.
			FileWriter fstream = new FileWriter(fileName,fileModification);
		    BufferedWriter out = new BufferedWriter(fstream);
	    out.write(licenseFile);
	    out.close();
            File lmcrypt = new File(PATH_TO_LM_CRYPT,"lmcrypt.exe");
            // One argument each, so paths with spaces stay whole; the empty "" is start's window
            // title, as start would take a quoted program path for one.
            Runtime.getRuntime().exec(new String[] {"cmd.exe", "/c", "start", "\"\"", lmcrypt.getAbsolutePath(), getFileName()});
            
            File licFile = new File(getFileName());
            System.out.println("License file has been written to "+licFile.getAbsoluteFile());
        }
		    catch (Exception ex){
                        throw ex;
		}
    }


}
