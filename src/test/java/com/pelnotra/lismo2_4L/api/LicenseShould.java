/*
 * Tests check a License's check-in and heartbeat threads. Each test gets a fresh Lismo and
 * LicenseManager, and the manager is deleted before the Lismo is torn down. Private fields and
 * static constants of License and HeartBeatThread are reached by reflection. A check-in counts as
 * having run once the manager's last error message starts with its check-in text.
 */
package com.pelnotra.lismo2_4L.api;

import com.pelnotra.lismo2_4L.LicenseManager;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * The check-in and heartbeat threads of a License, on the native stand-in, which refuses every
 * check-in and heartbeat and records each refusal as the manager's last error message.
 */
public class LicenseShould
{
    private static final String TOOL_IDENTIFIER = "license_should_tool";
    private static final String FEATURE = "FEATURE";
    private static final String VERSION = "1.0";
    /**
     * Bound in milliseconds on every wait, so a hung thread fails an assertion instead of blocking
     * the test run.
     */
    private static final long TIMEOUT = 5000;

    private Lismo lismo;
    private LicenseManager licenseManager;
    private License license;

    @Before
    public void startLismo()
    {
        lismo = new Lismo(TOOL_IDENTIFIER, "", "", "./resources/");
        licenseManager = new LicenseManager();
        license = new License(TOOL_IDENTIFIER, FEATURE, VERSION, licenseManager);
    }

    @After
    public void tearDownLismo()
    {
        licenseManager.delete();
        lismo.tearDown();
    }

    private static Field field(Class<?> type, String name) throws Exception
    {
        final Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private CheckinThread sleepingCheckinThread() throws Exception
    {
        // Polls every 10 ms until the thread reports it is sleeping, so that a later cancel or
        // restart hits a delay that is in progress.
        final CheckinThread checkinThread = (CheckinThread) field(License.class, "checkinThread").get(license);
        final long end = System.currentTimeMillis() + TIMEOUT;
        while (!checkinThread.isSleeping() && System.currentTimeMillis() < end)
        {
            Thread.sleep(10);
        }
        Assert.assertTrue(checkinThread.isSleeping());
        return checkinThread;
    }

    private boolean checkinAttempted()
    {
        final String lastErrorMessage = licenseManager.getLastErrorMessage(FEATURE, VERSION, TOOL_IDENTIFIER);
        // A null message means no check-in has run for this feature, version and tool yet.
        return lastErrorMessage != null && lastErrorMessage.startsWith("Check-in of feature " + FEATURE);
    }

    @Test
    public void cancelASleepingCheckinButNotOneThatHasRun() throws Exception
    {
        // With a delay of 60 the thread is still sleeping when it is cancelled, so it ends without
        // any check-in being recorded.
        license.checkin(60);
        final CheckinThread checkinThread = sleepingCheckinThread();
        Assert.assertTrue(license.cancelCheckin());
        checkinThread.join(TIMEOUT);
        Assert.assertFalse(checkinThread.isAlive());
        Assert.assertFalse(checkinAttempted());

        // A delay of 0 runs the check-in at once; once it has run, cancelCheckin returns false.
        license.checkin(0);
        license.joinCheckin();
        Assert.assertTrue(checkinAttempted());
        Assert.assertFalse(license.cancelCheckin());
    }

    @Test
    public void restartTheDelayOfASleepingCheckinInsteadOfStartingAnother() throws Exception
    {
        license.checkin(60);
        final CheckinThread checkinThread = sleepingCheckinThread();
        // A second call while the first thread sleeps must reuse that same thread and restart its
        // delay at 0, so the thread ends inside TIMEOUT having attempted the check-in.
        license.checkin(0);
        Assert.assertSame(checkinThread, field(License.class, "checkinThread").get(license));
        checkinThread.join(TIMEOUT);
        Assert.assertFalse(checkinThread.isAlive());
        Assert.assertTrue(checkinAttempted());
    }

    @Test
    public void keepALicenseBoundOnlyWhileItsHeartbeatRuns() throws Exception
    {
        license.startHeartBeat();
        Assert.assertTrue(license.isLicenseBound());
        // Both cleanUp and checkin are expected to end the heartbeat thread, which is joined
        // before the bound state is checked.
        license.cleanUp();
        ((Thread) field(License.class, "heartBeatThread").get(license)).join(TIMEOUT);
        Assert.assertFalse(license.isLicenseBound());

        final License checkedIn = new License(TOOL_IDENTIFIER, "OTHER_FEATURE", VERSION, licenseManager);
        checkedIn.startHeartBeat();
        Assert.assertTrue(checkedIn.isLicenseBound());
        checkedIn.checkin();
        checkedIn.joinCheckin();
        ((Thread) field(License.class, "heartBeatThread").get(checkedIn)).join(TIMEOUT);
        Assert.assertFalse(checkedIn.isLicenseBound());
    }

    @Test
    public void stopTheHeartbeatAfterAllRetriesAreRefusedInARow() throws Exception
    {
        // INTERVAL is static, so setting it to 10 changes every HeartBeatThread; the finally block
        // restores the saved value for the other tests.
        final Field interval = field(HeartBeatThread.class, "INTERVAL");
        final Object oneMinute = interval.get(null);
        interval.set(null, 10L);
        try
        {
            final HeartBeatThread heartBeatThread = new HeartBeatThread(TOOL_IDENTIFIER, FEATURE, VERSION, licenseManager);
            heartBeatThread.start();
            heartBeatThread.join(TIMEOUT);
            Assert.assertFalse(heartBeatThread.isAlive());
            Assert.assertFalse(heartBeatThread.isLicenseOK());
            // The thread must stop only after licenseErrors reaches NO_OF_RETRIES, that is, after
            // all retries were refused in a row.
            Assert.assertEquals(field(HeartBeatThread.class, "NO_OF_RETRIES").get(null), field(HeartBeatThread.class, "licenseErrors").get(heartBeatThread));
            // A direct raiseHeartbeat call must return the same error number that the thread last
            // recorded.
            Assert.assertEquals(licenseManager.raiseHeartbeat(FEATURE, VERSION, TOOL_IDENTIFIER), heartBeatThread.getLastFlexErrorNumber());
        }
        finally
        {
            interval.set(null, oneMinute);
        }
    }
}
