/*
 * Reads and writes a key-value settings file of license server ids, license file locations and a
 * working directory through java.util.Properties. The file path is held in a static field, so
 * every instance reads and writes the same file. loadConfigFile fills the properties,
 * getConfiguration and the two license getters read them with fixed fallbacks, and
 * addConfiguration changes only memory until saveConfigFile writes the file back.
 */
package com.pelnotra.lismo2_4L.api;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The config file is a key-value file. For your floating license servers,
 * add
 * license_server_id=@(License-Server)
 *
 * For your license files, add
 * license_file_dir=(path to license file)
 */
public class LismoConfig {
	
	public static final String LICENSE_SERVER_ID_KEY = "license_server_id";
	public static final String LICENSE_FILE_DIR_KEY = "license_file_dir";
	public static final String LISMO_CURRENT_WORKING_DIRECTORY_KEY = "mes_lismo_current_working_directory";
	
	/**
	 * Static and shared: a non-blank path given to any constructor replaces it for all instances,
	 * including those made earlier or with the no-argument constructor.
	 */
	private static String CONFIG_FILE_DEFAULT = "./lismo.config";
	
	private static final String LICENSE_SERVER_ID_DEFVAL = "@localhost";
	private static final String LICENSE_FILE_DIR_DEFVAL = "./";
	
	public static final String LISMO_CURRENT_WORKING_DIRECTORY_DEFVAL = "";

	private Properties configuration;

	public LismoConfig(String configFile) {
		if (configFile != null && !"".equals(configFile.trim())) {
			CONFIG_FILE_DEFAULT = configFile;
		}
		configuration = new Properties();
	}

	public LismoConfig() {
		configuration = new Properties();
	}

	/**
	 * When the file is missing and createNewFile is true, the three default entries are written
	 * first so the load below reads back the file just created; otherwise the missing file is
	 * reported by exception.
	 */
	public void loadConfigFile (boolean createNewFile) throws ConfigurationFileDoesNotExistException,Exception {
		File f = new File(CONFIG_FILE_DEFAULT);
		if (!f.exists()) {
			if (createNewFile) {
				this.addConfiguration(LICENSE_SERVER_ID_KEY,LICENSE_SERVER_ID_DEFVAL);
				this.addConfiguration(LICENSE_FILE_DIR_KEY,LICENSE_FILE_DIR_DEFVAL);
				this.addConfiguration(LISMO_CURRENT_WORKING_DIRECTORY_KEY, LISMO_CURRENT_WORKING_DIRECTORY_DEFVAL);
				this.saveConfigFile();
			} else {
				throw new ConfigurationFileDoesNotExistException("The configuration file " + CONFIG_FILE_DEFAULT +" does not exist.");
			}
		}
		InputStream inStream = new FileInputStream(f);
		configuration.load(inStream);
		inStream.close();

		//Normalize the license location path.
		String licenseFileDir = this.getConfiguration(LICENSE_FILE_DIR_KEY, false);
		File testFile = new File(licenseFileDir);
		// File.getPath drops a trailing separator and collapses repeated ones, so the default "./"
		// is stored back as "."; the entry is replaced only when this differs from the raw text.
		String strippedLicenseFileDir = testFile.getPath();

		if (!licenseFileDir.equals(strippedLicenseFileDir)) {
			this.addConfiguration(LICENSE_FILE_DIR_KEY, strippedLicenseFileDir);
		}
    }

    public void addConfiguration(String key, String value) {
        configuration.put(key, value);
    }

    public void saveConfigFile() throws Exception {
    	String helpText = "###################################################################################\n"+
    					  " Lismo Configuration File\n "+
                          "Usage:"+"\n"+
    					  "  The Server with IP '192.168.1.100' is to be used as a floating license server:\n" +
    		              "     license_server_id=@192.168.1.100\n" +
    		              "  The licenses reside in file './license.lic':\n" +
    		              "     license_file_dir=./license.lic\n" +
    		              "  Both 'localhost' and '192.168.1.100' are to be used as a floating license server:\n"+
    		              "     license_server_id=@localhost;@192.168.1.100\n" +
    		              "  The licenses reside in directory './licenses' and in file './license.lic':\n" +
    		              "     license_file_dir=./licenses;./license.lic\n" +
    		              "###################################################################################\n";

        OutputStream outStream = new FileOutputStream(new File(CONFIG_FILE_DEFAULT));
        // Properties.store writes the help text as comment lines prefixed by '#', so reloading the
        // file ignores it.
        configuration.store(outStream, helpText);
        outStream.flush();
        outStream.close();
    }

    public String getConfiguration(String key, boolean useDefaultValue) {
           // Fallbacks exist only for the license file and server keys; a missing
           // working-directory entry still returns null, and with useDefaultValue false every
           // missing key returns null.
           if (useDefaultValue && configuration.getProperty(key) == null) {
               if (key.equals(LICENSE_FILE_DIR_KEY)) return LICENSE_FILE_DIR_DEFVAL;
               if (key.equals(LICENSE_SERVER_ID_KEY)) return LICENSE_SERVER_ID_DEFVAL;
           }
           return configuration.getProperty(key);
    }

    public String getLicenseLocation() {
           return getConfiguration(LICENSE_FILE_DIR_KEY, true);
    }

  	 public String getLicenseServers() {
    	 return getConfiguration(LICENSE_SERVER_ID_KEY, true);
   	 }

	public static void main(String[] args) throws Exception {

		boolean config = false;
		String configFile = "";
		// Each "--config" takes the next argument as the path, so with several the last one wins;
		// without the flag nothing is loaded or created.
		for (int i=0; i<args.length; i++) {
			if (args[i].equals("--config")) {
				config = true;
				configFile = args[++i];
			}
		}
		if (config) {
			LismoConfig configuration = new LismoConfig(configFile);
			configuration.loadConfigFile(true);
		}
	}
}
