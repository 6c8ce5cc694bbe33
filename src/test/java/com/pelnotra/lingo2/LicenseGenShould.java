/*
 * Tests run LicenseGen through its main method with command-line style arguments, capture its
 * standard output and error, and read back the licence file it writes into a JUnit temporary
 * folder. One test writes a floating licence with SERVER and VENDOR lines, and one writes a
 * node-locked file and then appends to it. A third builds the text of a single Feature line, and
 * the last prints help when there are no arguments. Every file is split on "\r\n", so these tests
 * expect CRLF line endings in what LicenseGen writes.
 */
package com.pelnotra.lingo2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LicenseGenShould
{
    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    /**
     * Standard error of the latest run call that returned normally; if LicenseGen.main throws, it
     * keeps the previous call's text.
     */
    private String errorOutput;

    /**
     * Runs LicenseGen as the command line does and returns what it printed on standard output.
     */
    private String run(String... args) throws Exception
    {
        // The real streams are saved so the finally block can put them back even when main throws;
        // without that, later tests would print into a discarded buffer.
        final PrintStream out = System.out;
        final PrintStream err = System.err;
        final ByteArrayOutputStream capturedOut = new ByteArrayOutputStream();
        final ByteArrayOutputStream capturedErr = new ByteArrayOutputStream();
        // Both capture streams use UTF-8 so the decoding after the call matches the encoding used
        // to write.
        System.setOut(new PrintStream(capturedOut, true, "UTF-8"));
        System.setErr(new PrintStream(capturedErr, true, "UTF-8"));
        try
        {
            LicenseGen.main(args);
        }
        finally
        {
            System.setOut(out);
            System.setErr(err);
        }
        errorOutput = capturedErr.toString("UTF-8");
        return capturedOut.toString("UTF-8");
    }

    private static String read(File file) throws Exception
    {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    /**
     * Splitting on CRLF means a file with bare LF endings comes back as a single line and yields
     * at most one match.
     */
    private static List<String> featureLines(String licenseFile)
    {
        final List<String> featureLines = new ArrayList<String>();
        for (String line : licenseFile.split("\r\n"))
        {
            if (line.startsWith("FEATURE "))
            {
                featureLines.add(line);
            }
        }
        return featureLines;
    }

    @Test
    public void writeANewFloatingLicenseFileAndHandItToLmcrypt() throws Exception
    {
        final File file = new File(temporaryFolder.getRoot(), "new.lic");
        // Inside a -feature argument, '#' separates the key=value pairs; the second feature adds
        // an expiration date and a count of 4.
        final String output = run("-fileName=" + file.getPath(), "-host=licsrv", "-hostid=0123abcd", "-port=27001", "-vendor=ACME",
                                  "-feature=name=f1#version=1.0", "-feature=name=f2#version=2.0#expiration_date=01-jan-2030#numberOfLicenses=4");

        Assert.assertTrue(output, output.contains("License file has been written to " + file.getAbsolutePath()));
        final String content = read(file);
        Assert.assertTrue(content, content.startsWith(Lingo.getCOMMENT_HEADER()));
        // The expected SERVER and VENDOR lines end in a space before the CRLF.
        Assert.assertTrue(content, content.contains("\r\nSERVER licsrv 0123abcd 27001 \r\n"));
        Assert.assertTrue(content, content.contains("\r\nVENDOR ACME \r\n"));
        Assert.assertTrue(content, content.contains(Lingo.getCOMMENT_DO_NOT_EDIT()));
        final List<String> featureLines = featureLines(content);
        Assert.assertEquals(content, 2, featureLines.size());
        Assert.assertTrue(featureLines.get(0), featureLines.get(0).startsWith("FEATURE f1 "));
        // The expected field order after the name is vendor, version, expiration date and then the
        // count.
        Assert.assertTrue(featureLines.get(1), featureLines.get(1).contains(" f2 ACME 2.0 01-jan-2030 4 "));
    }

    @Test
    public void writeNodeLockedFilesWithoutServerAndVendorAndAppendOnlyFeatures() throws Exception
    {
        final File file = new File(temporaryFolder.getRoot(), "node.lic");
        run("-fileName=" + file.getPath(), "-node", "-feature=name=f1#version=1.0#hostid=0123abcd");
        final String written = read(file);
        // MULTILINE lets '^' match at the start of every line, so no line of a -node file may
        // begin with SERVER or VENDOR.
        Assert.assertFalse(written, Pattern.compile("^(SERVER|VENDOR) ", Pattern.MULTILINE).matcher(written).find());
        Assert.assertEquals(1, featureLines(written).size());

        // The run with -append also passes -host=other, and the test expects the earlier text to
        // stay as a prefix, with only blank, comment or FEATURE lines added and no SERVER line.
        run("-fileName=" + file.getPath(), "-append", "-host=other", "-feature=name=f2#version=2.0");
        final String appended = read(file);
        Assert.assertTrue(appended, appended.startsWith(written));
        final String added = appended.substring(written.length());
        for (String line : added.split("\r\n"))
        {
            Assert.assertTrue(line, line.isEmpty() || line.startsWith("#") || line.startsWith("FEATURE "));
        }
        Assert.assertEquals(1, featureLines(added).size());
    }

    @Test
    public void writeFeatureLinesByTheirRules()
    {
        final Feature feature = new Feature();
        feature.setName("f1");
        feature.setVersion("1.0");
        // With only a name and a version set, the line is expected to use vendor MES, "permanent"
        // and "uncounted".
        Assert.assertTrue(feature.toLicenseFileFeatureLine().startsWith("FEATURE f1 MES 1.0 permanent uncounted "));

        feature.setHostid("0123abcd");
        feature.setDongleid("9-abc");
        feature.setVendorString("edition=pro");
        feature.setNotice("EVALUATION only");
        final String line = feature.toLicenseFileFeatureLine();
        // The vendor string and the notice are expected in double quotes, and the dongle id set
        // above must not produce any "flexid" text.
        Assert.assertTrue(line, line.contains(" hostid=0123abcd vendor_string=\"edition=pro\" notice=\"EVALUATION only\" "));
        Assert.assertFalse(line, line.contains("flexid"));
    }

    @Test
    public void printOnlyTheHelpWithoutArguments() throws Exception
    {
        // With no arguments, only the help text is expected and nothing may reach standard error.
        Assert.assertTrue(run().startsWith("The following parameters are supported."));
        Assert.assertEquals("", errorOutput);
    }
}
