package com.garvefen.imstuck.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilsTest {
    @Test
    public void phoneNumbersAreUsTenDigitsOrElevenWithLeadingOne() {
        for (String ok : new String[] {"2125551234", "212-555-1234", "212.555.1234", "(212) 555-1234", "1 212 555 1234", "+1-212-555-1234", " 212 555 1234 "}) {
            assertTrue(ok, StringUtils.isValidPhone(ok));
        }
        for (String bad : new String[] {null, "", "555-1234", "212555123", "22125551234", "212-555-12345", "(212 555-1234", "212-555-abcd"}) {
            assertFalse(bad, StringUtils.isValidPhone(bad));
        }
    }

    @Test
    public void emailsNeedNameDomainAndTld() {
        for (String ok : new String[] {"jo@example.com", "jo.smith+news@mail.example.org"}) {
            assertTrue(ok, StringUtils.isValidEmail(ok));
        }
        for (String bad : new String[] {null, "", "jo", "jo@example", "@example.com", "jo@.com", "jo@example..com", "jo smith@example.com", "jo@example.c"}) {
            assertFalse(bad, StringUtils.isValidEmail(bad));
        }
    }

    @Test
    public void emptyIsNullOrNoCharacters() {
        assertTrue(StringUtils.isEmpty(null));
        assertTrue(StringUtils.isEmpty(""));
        assertFalse(StringUtils.isEmpty(" "));
    }
}
