/*
 * Tests check that LismoConfig's main writes default settings into a config file that does not yet
 * exist. They also check that LismoSettings creates a missing file and reads saved values back.
 */
package com.pelnotra.lismo2_4L.api;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LismoConfigShould
{
    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    @Test
    public void writeTheDefaultsIntoAMissingConfigFile() throws Exception
    {
        final File configFile = new File(temporaryFolder.getRoot(), "lismo.config");
        // The file named after --config does not exist yet, so the defaults read back below come
        // only from this call.
        LismoConfig.main(new String[] {"--config", configFile.getPath()});

        final Properties written = new Properties();
        final InputStream in = new FileInputStream(configFile);
        written.load(in);
        in.close();
        Assert.assertEquals("@localhost", written.getProperty(LismoConfig.LICENSE_SERVER_ID_KEY));
        Assert.assertEquals("./", written.getProperty(LismoConfig.LICENSE_FILE_DIR_KEY));
        Assert.assertEquals("", written.getProperty(LismoConfig.LISMO_CURRENT_WORKING_DIRECTORY_KEY));
    }

    @Test
    public void createMissingSettingsFilesAndReadSavedSettingsBackNormalised() throws Exception
    {
        final File settingsFile = new File(temporaryFolder.getRoot(), "settings.config");
        final LismoSettings settings = new LismoSettings(settingsFile.getPath());
        Assert.assertTrue(settingsFile.isFile());

        // The path is expected to come back with the doubled separator collapsed and the trailing
        // one removed. The server ids, including an entry with no port, must come back unchanged.
        settings.setLicenseFilePath("a//b/");
        settings.setLicenseServerIds("27000@localhost;@otherhost");
        settings.saveConfigToFile(false);

        final LismoSettings reread = new LismoSettings(settingsFile.getPath());
        Assert.assertEquals("a" + File.separator + "b", reread.getLicenseFilePaths());
        Assert.assertEquals("27000@localhost;@otherhost", reread.getLicenseServerIds());
    }
}
