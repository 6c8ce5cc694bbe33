/*
 * Tests the Lismo license API against a test license file and the native libraries under
 * ./resources/, covering checkout, immediate and delayed check-in, bound state, license lookups
 * and loading and unloading of the native library. Each test gets a fresh instance from
 * setupLismo, and tearDown releases it afterwards. Tests that tear the instance down themselves
 * call setupLismo again, so the after hook still has a live instance to release. Some helpers read
 * private static state through reflection: the system class loader's loaded library names and the
 * Lismo instances counter. Two methods have no @Test annotation, so JUnit skips them and they only
 * run when started by hand.
 */
package com.pelnotra.lismo2_4.api;

import com.pelnotra.lismo2_4L.LismoDll;
import com.pelnotra.lismo2_4L.api.LicenseExpiredException;
import com.pelnotra.lismo2_4L.api.LicenseInformation;
import com.pelnotra.lismo2_4L.api.LicenseNotAvailableException;
import com.pelnotra.lismo2_4L.api.Lismo;
import com.pelnotra.lismo2_4L.api.LismoConstants;

import java.lang.reflect.Field;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import junit.framework.Assert;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LismoInstanceShould
{
    public static final String TOOL_IDENTIFIER = "lismo_test_tool";
    public static final String LICENSE_FILE = "./test_resources/licenses/MES_Test_features_NL.lic";

    public static final String LICENSE_SERVER = "";
    public static final String WORKING_DIR_WITH_DLLS = "./resources/";

    public static final String TEST_FEATURE_ONE = "TEST_FEATURE_ONE";
    public static final String TEST_FEATURE_ONE_VERSION_TWO = "1.2";
    public static final String TEST_FEATURE_ONE_VERSION_THREE = "1.3";

    public static final String TEST_FEATURE_TWO = "TEST_FEATURE_TWO";
    public static final String TEST_FEATURE_TWO_VERSION = "1.4";

    public static final String TEST_FEATURE_THREE = "TEST_FEATURE_THREE";
    public static final String TEST_FEATURE_THREE_VERSION = "1.5";

    /**
     * Replaced before every test and torn down after it, so no checkout carries over from one test
     * to the next.
     */
    private Lismo lismoTestInstance;

    @Before
    public void setupLismo()
    {
        lismoTestInstance = new Lismo(TOOL_IDENTIFIER, LICENSE_FILE, LICENSE_SERVER, WORKING_DIR_WITH_DLLS);
    }

    @After
    public void tearDown() throws Exception
    {
        if (null != lismoTestInstance)
        {
            lismoTestInstance.tearDown();
        }
    }

    /**
     * Fails through the assertions if the looked-up feature or version differs from the request; a
     * failed lookup throws its exception instead, which the expected-exception tests below rely
     * on.
     */
    private void checkLicenseFeatureAndVersion(String feature, String version) throws Exception
    {
        LicenseInformation licenseInformation = lismoTestInstance.getLicenseInformation(feature, version);
        Assert.assertEquals(licenseInformation.getFeatureName(),feature);
        Assert.assertEquals(licenseInformation.getVersionString(),version);
    }

    //Two different tools can use the same or different licenses
    @Test
    public void beAbleToStartTwoTimes() throws LicenseNotAvailableException, LicenseExpiredException {
        // The first instance holds feature one while a second instance with its own tool
        // identifier holds feature two, so both bindings exist at the same time.
        lismoTestInstance.checkout(TEST_FEATURE_ONE, TEST_FEATURE_ONE_VERSION_TWO);

        String TOOL_IDENTIFIER_2 = "lismo_test_tool_2";
        final Lismo lismo2 = new Lismo(TOOL_IDENTIFIER_2, LICENSE_FILE, LICENSE_SERVER, WORKING_DIR_WITH_DLLS);
        lismo2.checkout(TEST_FEATURE_TWO,TEST_FEATURE_TWO_VERSION);
        org.junit.Assert.assertEquals(true, lismoTestInstance.isLicenseBound(TEST_FEATURE_ONE, TEST_FEATURE_ONE_VERSION_TWO));
        org.junit.Assert.assertEquals(true, lismo2.isLicenseBound(TEST_FEATURE_TWO, TEST_FEATURE_TWO_VERSION));
        lismo2.tearDown();//Other tool connected still uses the lismo "instances" variable, so the server connections can be still there
        org.junit.Assert.assertEquals(true, lismoTestInstance.isLicenseBound(TEST_FEATURE_ONE, TEST_FEATURE_ONE_VERSION_TWO));
        // After the second instance is torn down, only its own binding is gone, while the first
        // instance keeps its feature bound.
        org.junit.Assert.assertEquals(false, lismo2.isLicenseBound(TEST_FEATURE_TWO, TEST_FEATURE_TWO_VERSION));
    }

    @Test
    public void checkOutMoreThanOneFeature() throws Exception
    {
        lismoTestInstance.checkout(TEST_FEATURE_ONE,TEST_FEATURE_ONE_VERSION_THREE);
        checkLicenseFeatureAndVersion(TEST_FEATURE_ONE,TEST_FEATURE_ONE_VERSION_THREE);

        lismoTestInstance.checkout(TEST_FEATURE_TWO,TEST_FEATURE_TWO_VERSION);
        checkLicenseFeatureAndVersion(TEST_FEATURE_TWO,TEST_FEATURE_TWO_VERSION);
    }

    @Test(expected = LicenseExpiredException.class)
    public void notCheckOutExpiredLicenses() throws Exception
    {
        lismoTestInstance.checkout(TEST_FEATURE_THREE, TEST_FEATURE_THREE_VERSION);
    }

    @Test(expected = LicenseNotAvailableException.class)
    public void notCheckOutLowerVersionsThanRequested() throws Exception
    {
        // Asks for feature one at version 1.4, above the 1.2 and 1.3 used elsewhere, and expects
        // the request to be refused.
        lismoTestInstance.checkout(TEST_FEATURE_ONE, TEST_FEATURE_TWO_VERSION);
    }

    @Test(expected = LicenseNotAvailableException.class)
    public void throwAnExceptionIfVersionIsInvalid() throws Exception
    {
        lismoTestInstance.checkout(TEST_FEATURE_ONE, "invalid");
    }

    @Test(expected = LicenseNotAvailableException.class)
    public void throwAnExceptionIfFeatureIsInvalid() throws Exception
    {
        lismoTestInstance.checkout("invalid", TEST_FEATURE_ONE_VERSION_TWO);
    }

    /**
     * This test passes only if some call throws. The checkout of the same pair succeeds in other
     * tests, so the lookup after check-in is the call meant to throw.
     */
    @Test(expected = LicenseNotAvailableException.class)
    public void checkInFeatures() throws Exception
    {
        lismoTestInstance.checkout(TEST_FEATURE_ONE, TEST_FEATURE_ONE_VERSION_TWO);

        lismoTestInstance.checkin(TEST_FEATURE_ONE, TEST_FEATURE_ONE_VERSION_TWO);
        checkLicenseFeatureAndVersion(TEST_FEATURE_ONE, TEST_FEATURE_ONE_VERSION_TWO);
    }

    @Test
    public void unboundLicenseAfterCheckIn() throws LicenseNotAvailableException, LicenseExpiredException {
        lismoTestInstance.checkout(TEST_FEATURE_ONE,TEST_FEATURE_ONE_VERSION_TWO);
        lismoTestInstance.checkin(TEST_FEATURE_ONE, TEST_FEATURE_ONE_VERSION_TWO);
        org.junit.Assert.assertEquals(false, lismoTestInstance.isLicenseBound(TEST_FEATURE_ONE, TEST_FEATURE_ONE_VERSION_TWO));
    }

    @Test
    public void notCheckInInvalidFeatures() throws Exception
    {
        // Passes as long as checking in a feature that was never checked out throws nothing.
        lismoTestInstance.checkin("invalid","more_invalid");
    }

    /**
     * Returns true as soon as any loaded library name contains either the 32-bit or the 64-bit DLL
     * name. Any reflection failure, for example if the private field does not exist on the running
     * JVM, yields false, so a false result does not prove the library was unloaded.
     */
    private boolean checkForDll()
    {
        try
        {
            // Reads the class loader's private list of loaded native library names, which has no
            // public accessor.
            final Field LIBRARIES = ClassLoader.class.getDeclaredField("loadedLibraryNames");
            LIBRARIES.setAccessible(true);
            @SuppressWarnings("unchecked")
            final Vector<String> libraries = (Vector<String>) LIBRARIES.get(ClassLoader.getSystemClassLoader());

            for (final String library : libraries )
            {
                if (library.contains(LismoConstants.DLL_NAME_32BIT) || library.contains(LismoConstants.DLL_NAME_64BIT))
                {
                    System.out.println("DLL file loaded [" + library + "].");
                    return true;
                }
            }
        }
        catch (Exception ex)
        {
            return false;
        }

        System.out.println("Dll not found.");
        return false;
    }

    @Test
    public void unloadDllAfterDisposal() throws Exception
    {
        Assert.assertTrue(checkForDll());
        lismoTestInstance.tearDown();
        // Waits five seconds after tearDown so the library has time to unload before the check.
        Thread.sleep(1000 * 5);
        Assert.assertFalse(checkForDll());
        // Creating a new instance must load the library again, and the after hook then tears this
        // new instance down.
        setupLismo();
        Assert.assertTrue(checkForDll());
    }

    @Test
    public void unloadDllAfterUsageAndDisposal() throws Exception
    {
        lismoTestInstance.checkout(TEST_FEATURE_ONE,TEST_FEATURE_ONE_VERSION_TWO);

        Assert.assertTrue(checkForDll());

        lismoTestInstance.tearDown();
        Thread.sleep(1000 * 5);
        Assert.assertFalse(checkForDll());

        setupLismo();
        lismoTestInstance.checkout(TEST_FEATURE_ONE, TEST_FEATURE_ONE_VERSION_TWO);

        Assert.assertTrue(checkForDll());
    }

    @Test(expected = LicenseNotAvailableException.class)
    public void checkinDelayed() throws Exception
    {
        lismoTestInstance.checkout(TEST_FEATURE_ONE, TEST_FEATURE_ONE_VERSION_TWO);

        final int timeoutInSeconds = 10;
        // Schedules the check-in ten seconds ahead instead of releasing the license at once.
        lismoTestInstance.checkin(TEST_FEATURE_ONE, TEST_FEATURE_ONE_VERSION_TWO, timeoutInSeconds);
        // Sleeps twice the delay, 10 s times 2, which is 20,000 ms, so the delayed check-in has
        // surely run before the lookup that is expected to throw.
        Thread.sleep(TimeUnit.SECONDS.toMillis(timeoutInSeconds) * 2);

        checkLicenseFeatureAndVersion(TEST_FEATURE_ONE, TEST_FEATURE_ONE_VERSION_TWO);
    }

    @Test
    public void handleMultipleDelayedCheckIns() throws Exception
    {
        lismoTestInstance.checkout(TEST_FEATURE_ONE, TEST_FEATURE_ONE_VERSION_TWO);
        lismoTestInstance.checkout(TEST_FEATURE_ONE, TEST_FEATURE_ONE_VERSION_TWO);

        // Thirty rounds each check out feature two and schedule its check-in 30 seconds later, so
        // several delayed check-ins are pending at once. The test passes if none of the calls
        // throws.
        for (int i = 0; i < 30; i++)
        {
            System.out.println(i);
            lismoTestInstance.checkout(TEST_FEATURE_TWO, TEST_FEATURE_TWO_VERSION);
            lismoTestInstance.checkin(TEST_FEATURE_TWO, TEST_FEATURE_TWO_VERSION, 30);
        }
    }

    public void handleDisconnectFromFloatingServer() throws Exception
    {
        String feature = "MXAM_DRIVE";
        String version = "3.0";

        lismoTestInstance.checkout(feature, version);
        System.out.println("License checked out.");

        Thread.sleep(1000 * 15);
        for (int i = 0; i < 12; i++)
        {
            boolean isBound = lismoTestInstance.isLicenseBound(feature, version);
            System.out.println(i + " bound: " + isBound);
            Thread.sleep(1000 * 30);
        }
    }

    /**
     * Ensures the automatic teardown after disposing an object.<br/>
     * If a Lismo instance is disposed, the used Flexnet dll shall be unloaded.
     */
    // Do not run this test in automated test suites, especially not on build servers.
    // It only verifies that the class can be disposed automatically.
    // Would have to wait for GC collection.
    public void automaticallyTeardownOnDisposal() throws Exception
    {
        // Relies on the static Lismo instances counter being exactly 1 while only the test
        // instance exists.
        Assert.assertEquals(1, getInstancesCount());

        Thread.sleep(1000);
        System.out.println("Nulling LISMO.");
        lismoTestInstance = null;

        Thread.sleep(1000);

        // Clears the private static LismoDll instance through reflection, so the next Lismo
        // construction cannot reuse the previous one.
        final Field field = LismoDll.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);

        Lismo lismo2 = new Lismo("zweitesLismo", LICENSE_FILE, LICENSE_SERVER, WORKING_DIR_WITH_DLLS);

        countEventuallyEqualsOne();
        // the current instance in the lismo2 variable can be viewed in the debugger

        lismo2.tearDown();
        lismo2 = null;
    }

    /**
     * Polls the counter up to 10,000 times and returns as soon as it reads 1. If it never does,
     * the assertion after the loop fails with the last value read.
     */
    private static void countEventuallyEqualsOne() throws Exception
    {
        int c = getInstancesCount();
        System.out.println("0: " + c);
        for (int i = 1; i < 10000; i++)
        {
            if (1 == c)
            {
                return;
            }
            c = getInstancesCount();
            System.out.println(i + ": " + c);
        }

        Assert.assertEquals(1, c);
    }

    /**
     * Unboxes the private static Integer field named instances on Lismo.
     */
    private static int getInstancesCount() throws Exception
    {
        final Field field = Lismo.class.getDeclaredField("instances");
        field.setAccessible(true);
        return (Integer)field.get(null);
    }

    @Test
    public void isLicenseBound_nullLicense_false() throws Exception
    {
        // Null feature and version must give false rather than throwing.
        Assert.assertFalse("NULL license shall not be bound.",lismoTestInstance.isLicenseBound(null, null));
    }

    @Test(expected = LicenseNotAvailableException.class)
    public void checkout_emptyLicense_notAvailable() throws Exception
    {
        lismoTestInstance.checkout("", "");
    }
    @Test
    public void stopHeartBeatingImmediatelyAfterTeardown() {
        final Lismo lismo = new Lismo("Test-FNL", "", "27000@10.0.0.14", WORKING_DIR_WITH_DLLS);
        System.out.println("Check out");
        try {
            lismo.checkout("MXAM", "5");
        } catch (LicenseNotAvailableException e) {
            e.printStackTrace();
        } catch (LicenseExpiredException e) {
            e.printStackTrace();
        }

        System.out.println("Check in");
        lismo.checkinAllLicenses();
        System.out.println("Stop");
        //stop heart beat
        lismo.tearDown();
    }
}
