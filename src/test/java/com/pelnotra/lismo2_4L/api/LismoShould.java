/*
 * Tests check the Lismo facade in the working directory ./resources/. One test runs ten
 * create–check-out–tear-down rounds in the same JVM, where check-out and licence information must
 * both be refused. One checks that a logging directory passed in receives the client log. One
 * builds LicenseInformation from a hand-filled native LicenseInfo record.
 */
package com.pelnotra.lismo2_4L.api;

import com.pelnotra.lismo2_4L.LicenseInfo;

import java.io.File;
import java.nio.file.Files;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LismoShould
{
    private static final String TOOL_IDENTIFIER = "lismo_should_tool";
    private static final String WORKING_DIR_WITH_DLLS = "./resources/";

    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    @Test
    public void refuseCheckoutAndInformationOnTheStandInAndStartAgainAfterEachTearDown() throws Exception
    {
        // Each round builds a new Lismo after the previous one was torn down, so start-up must
        // work again every time.
        for (int i = 0; i < 10; i++)
        {
            final Lismo lismo = new Lismo(TOOL_IDENTIFIER, "", "", WORKING_DIR_WITH_DLLS);
            try
            {
                lismo.checkout("FEATURE", "1.0");
                Assert.fail("The stand-in must refuse every check-out.");
            }
            catch (LicenseNotAvailableException e)
            {
                // The refusal message must carry the Flex error number and name the feature and
                // version.
                Assert.assertTrue(e.getMessage(), e.getMessage().contains("FlexErrorNo"));
                Assert.assertTrue(e.getMessage(), e.getMessage().contains("Check-out of feature FEATURE in version 1.0 refused"));
            }
            try
            {
                lismo.getLicenseInformation("FEATURE", "1.0");
                Assert.fail("The stand-in has no licence information.");
            }
            catch (LicenseNotAvailableException expected)
            {
            }
            lismo.tearDown();
        }
    }

    @Test
    public void logIntoTheToolsLoggingDirectory() throws Exception
    {
        final File loggingDir = temporaryFolder.newFolder();
        // The log is read only after tearDown, and it must name the tool in its start-up line.
        new Lismo(TOOL_IDENTIFIER, "", "", WORKING_DIR_WITH_DLLS, loggingDir.getAbsolutePath()).tearDown();

        final File log = new File(loggingDir, LismoLogger.CLIENT_LOG_FILE_NAME);
        Assert.assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("Lismo started for [" + TOOL_IDENTIFIER + "]"));
    }

    @Test
    public void buildLicenseInformationFromANativeRecord()
    {
        final Lismo lismo = new Lismo(TOOL_IDENTIFIER, "", "", WORKING_DIR_WITH_DLLS);
        try
        {
            final LicenseInfo licenseInfo = new LicenseInfo();
            licenseInfo.setFeature_name("FEATURE");
            licenseInfo.setVersion_string("1.0");
            licenseInfo.setExpiration_date("31-dec-2099");
            licenseInfo.setNotice("EVALUATION copy");
            licenseInfo.setNumber_users(5);

            // With the notice "EVALUATION copy" the information must report an evaluation. The
            // date in 2099 makes it neither permanent nor expired.
            final LicenseInformation information = new LicenseInformation(licenseInfo, TOOL_IDENTIFIER);
            Assert.assertEquals("FEATURE", information.getFeatureName());
            Assert.assertEquals("1.0", information.getVersionString());
            Assert.assertEquals("31-dec-2099", information.getExpirationDateString());
            Assert.assertEquals(5, information.getNumberUsers());
            Assert.assertTrue(information.isEvaluation());
            Assert.assertFalse(information.isPermanent() || information.isExpired());

            // An expiration date that is not a date is expected to make the licence count as
            // permanent.
            licenseInfo.setExpiration_date("some day");
            Assert.assertTrue(new LicenseInformation(licenseInfo, TOOL_IDENTIFIER).isPermanent());
            // The native record is deleted inside the try, before the finally block tears Lismo
            // down.
            licenseInfo.delete();
        }
        finally
        {
            lismo.tearDown();
        }
    }
}
