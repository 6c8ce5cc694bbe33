/*
 * Checks that a license whose expiration date is set to a December date string reports itself as
 * not permanent.
 */
package com.pelnotra.lismo2_4.api;

import com.pelnotra.lismo2_4L.api.LicenseInformation;

import org.junit.Assert;
import org.junit.Test;

public class LicenseInformationShould
{
    @Test
    public void returnNonPermanentLicenseStateIfExpirationDateSetToDecember()
    {
        LicenseInformation licenseInformation = new LicenseInformation(null, "test");
        // The date is passed as a day-month-year string with an abbreviated month name.
        licenseInformation.setExpirationDate("31-dec-2016");
        Assert.assertFalse("The license information should represent a temporary license.",licenseInformation.isPermanent());
    }
}
