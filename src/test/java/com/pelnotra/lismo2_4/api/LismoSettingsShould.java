/*
 * Loads a settings file from the test resources and checks the license file path and license
 * server ID values read from it. Each test builds its own LismoSettings, so a missing or
 * unreadable file surfaces as one of the two declared checked exceptions. The first test passes as
 * long as loading succeeds.
 */
package com.pelnotra.lismo2_4.api;

import com.pelnotra.lismo2_4L.api.LismoSettings;
import com.pelnotra.lismo2_4L.api.LismoSettingsFileCouldNotBeLoadedException;
import com.pelnotra.lismo2_4L.api.LismoSettingsFileNotFoundException;

import org.junit.Assert;
import org.junit.Test;

public class LismoSettingsShould
{
   private static final String LISMO_CONFIG_UNDER_TEST = "./test_resources/configs/valid.config";

   @Test
   public void readConfigFile()
      throws LismoSettingsFileNotFoundException, LismoSettingsFileCouldNotBeLoadedException
   {
      new LismoSettings(LISMO_CONFIG_UNDER_TEST);
   }

   @Test
   public void readLicensePathsConfiguration()
      throws LismoSettingsFileNotFoundException, LismoSettingsFileCouldNotBeLoadedException
   {
      final LismoSettings settings = new LismoSettings(LISMO_CONFIG_UNDER_TEST);
      // The expected value must match the path string stored in the config file exactly,
      // backslashes included.
      Assert.assertEquals("D:\\Projects\\FlexNetLicensing\\LismoWorkspace\\Lismo\\licenses",
                   settings.getLicenseFilePaths());
   }

   @Test
   public void readLicenseServerIdsConfiguration()
      throws LismoSettingsFileNotFoundException, LismoSettingsFileCouldNotBeLoadedException
   {
      final LismoSettings settings = new LismoSettings(LISMO_CONFIG_UNDER_TEST);
      Assert.assertEquals("@192.168.10.102", settings.getLicenseServerIds());
   }
}
