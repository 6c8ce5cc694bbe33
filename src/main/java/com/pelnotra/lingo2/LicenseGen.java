/*
 * Command-line entry point that turns flag arguments into settings on a Lingo object and then asks
 * it to write the license file. Arguments are read from left to right, so a repeated flag
 * overwrites the earlier value, and each -feature argument adds one more Feature. A feature
 * argument is split on # into key=value parts. Errors from writing are printed rather than passed
 * on.
 */
package com.pelnotra.lingo2;

public class LicenseGen
{
	/**
	 * Text printed when no arguments are given; it lists the flags and the #-separated feature
	 * keys that main understands.
	 */
	private static final String help = 
			"The following parameters are supported."
			+ "-intern "
			+ "-extern "
			+ "-new "
			+ "-append "
			+ "-float "
			+ "-node "
			+ "\n-fileName=<name of license file with directory>"
			+ "\n-hostid=<id of the license server>"
			+ "\n-host=<name or IP of the license server>"
			+ "\n-port=<port of license server>"
			+ "\n-vendor=<vendor name>"
			+ "\n-feature=<name=<feature name>#"
			+ "version=<version of feature>#"
			+ "expiration_date=<expiration date in format 01-jan-2013>#"
			+ "numberOfLicenses=<number of licenses>#"
			+ "hostid=<host id of client>#"
			+ "dongleid=<host id of dongle>#"
			+ "vendor_string=<information about license>#"
			+ "notice=<what type of license (evaluation or not)>"
			+ ">";
	/**
	 * Parses the command-line parameters and generates the license file.
	 * @param args parameters from command line
	 */
        
	public static void main(String[] args)
	{
            
            // With no arguments only the help is shown.
            if(args.length == 0) 
            {
  
            	System.out.println(help);
            	return;
        		
            	
            }
		// Lingo starts as extern, new file and float license, with host localhost and port 28000,
		// so any flag left out keeps those values.
		Lingo lingo = new Lingo();
                
                // Branches are tested in order with contains rather than startsWith, so the first
                // branch whose text appears anywhere in the argument takes it.
                for (String arg : args)
	        {
                    if (arg.equals("-intern")) 
                    {
                          lingo.setState(lingo.INTERN);
                          
                    }
                    else if (arg.equals("-extern")) 
                    {
                          lingo.setState(lingo.EXTERN);
                    } 
                    else if (arg.equals("-new")) 
                    {
                          lingo.setFileModification(lingo.NEW);
                    }
                    else if (arg.equals("-append")) 
                    {
                          lingo.setFileModification(lingo.APPEND);
                    }
                    else if (arg.equals("-float")) 
                    {
                          lingo.setLicenseType(lingo.FLOAT);
                    }
                    else if (arg.equals("-node")) 
                    {
                          lingo.setLicenseType(lingo.NODE);
                    }
                    else if (arg.contains("-fileName=")) 
                    {
                          // Everything after the first = is kept, so a value may itself contain =
                          // signs.
                          lingo.setFileName(arg.substring(arg.indexOf("=")+1));
                    }
	            else if (arg.contains("-hostid="))
	            {
	                // This is the server's host id for the SERVER line, separate from the
	                // per-feature hostid key.
	                lingo.setHost_id(arg.substring(arg.indexOf("=") + 1));
	            }
	            else if (arg.contains("-host="))
	            {
	                lingo.setHost(arg.substring(arg.indexOf("=") + 1));
	            }
                    else if (arg.contains("-port="))
                    {
                        lingo.setPort(arg.substring(arg.indexOf("=") + 1));
                    }
                    else if (arg.contains("-vendor="))
                    {
                            lingo.setVendor(arg.substring(arg.indexOf("=") + 1));
                    }
	            else if (arg.contains("-feature="))
	            {
	            	String featureString = arg.substring(arg.indexOf("=")+1);
	            	// Example: -feature=name=cad#version=1.0#numberOfLicenses=5 leaves
	            	// name=cad#version=1.0#numberOfLicenses=5 here, which splits into three parts.
	            	// Parts with unknown keys are dropped without a message.
	            	String[] featureList = featureString.split("#");
	            	
	            	Feature feature = new Feature();
	            	
	            	for(String prop: featureList) {
	            		// Keys are matched with contains in this order, and the value is
	            		// everything after the part's first =.
	            		if (prop.contains("name="))	{
	            			feature.setName(prop.substring(prop.indexOf("=")+1));
	            		} else if (prop.contains("version=")) {
	            			feature.setVersion(prop.substring(prop.indexOf("=")+1));
	            		} else if (prop.contains("expiration_date=")) {
	            			String expiration_date=prop.substring(prop.indexOf("=")+1);
	            			// An empty value is replaced with permanent and a warning; Feature
	            			// would render an empty date the same way.
	            			if("".equals(expiration_date)) {
	            				expiration_date="permanent";
	            				System.err.println("no expiration is provided, 'permanent' is assumed.");
	            			}
	            			feature.setExpirationDate(expiration_date);
	            		} else if (prop.contains("numberOfLicenses=")) {
	            			String numberOfLicenses=prop.substring(prop.indexOf("=")+1);
	            			if("".equals(numberOfLicenses)) {
	            				numberOfLicenses="uncounted";
	            				System.err.println("no number of licenses provided, 'uncounted' is assumed.");
	            			}
	            			feature.setNumberLicenses(numberOfLicenses);
	            		} else if (prop.contains("hostid=")) {
	            			feature.setHostid(prop.substring(prop.indexOf("=")+1));
	            		} else if (prop.contains("dongleid=")) {
	            			feature.setDongleid(prop.substring(prop.indexOf("=")+1));
	            		} else if (prop.contains("vendor_string=")) {
	            			feature.setVendorString(prop.substring(prop.indexOf("=")+1));
	            		} else if (prop.contains("notice=")) {
	            			feature.setNotice(prop.substring(prop.indexOf("=")+1));
	            		}
	            	}
	            	
	            	// The getters return the prefixed form for any non-blank id, so trimming and
	            	// comparing to empty tells whether both were set. If both were, the program
	            	// stops with status 1 before any file is written.
	            	if(!"".equals(feature.getHostid().trim()) && !"".equals(feature.getDongleid().trim())) {
	            		System.err.println("Error: both 'host id' and 'dongle id' are provided! Please only provide one of them.");
	            		System.exit(1);
	            	}
	            	
	            	lingo.addFeature(feature);
	            }
	            else
	            {
	                // Unknown arguments are reported and skipped, and processing continues with
	                // the rest.
	                System.err.println("Command-line argument " + arg + " has not been recognized.");
	            }

	        }
                
                

		// A missing file name, feature list or host makes generateLicenseFile throw; the stack
		// trace is printed and main returns.
		try {
			lingo.generateLicenseFile();
		} catch (Exception ex) {
			ex.printStackTrace();
			
		}
		
	}

}
