/*
 * Calls the app's shared helpers directly, with no screen involved: card-number validation,
 * timestamp formatting, the key-value cache, reading a whole stream, and a form POST. Each test
 * compares a helper's return value with expected values. The last test posts to a fixed host name,
 * which reaches the in-process backend through the proxy properties set by AppTestBase.
 */
package com.draroren.xqjyp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.draroren.xqjyp.api.KindergartenNetApi;
import com.draroren.xqjyp.cache.CacheFactory;
import com.draroren.xqjyp.cache.CacheStore;
import com.draroren.xqjyp.util.CardValidator;
import com.draroren.xqjyp.util.DateUtils;
import com.draroren.xqjyp.util.NetworkUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/** Rules of the shared layer that the screens rest on. */
public class SharedLayerTest extends AppTestBase {

    @Test
    public void cardValidatorChecksLengthDigitsAndLuhnDigit() {
        // The validator answers with the string "true" only for a valid number. The cases below
        // change only the last digit (6 to 7), shorten the number to 15 digits, put a letter in
        // it, or give a blank.
        assertEquals("true", CardValidator.validate("6222020200000000006"));
        assertFalse("true".equals(CardValidator.validate("6222020200000000007")));
        assertFalse("true".equals(CardValidator.validate("622202020000006")));
        assertFalse("true".equals(CardValidator.validate("62220202000000000a6")));
        assertFalse("true".equals(CardValidator.validate(" ")));
    }

    @Test
    public void serverTimesInEpochSecondsAreFormatted() {
        // Pinning the default zone makes the output fixed: 1740960000 s is 2025-03-03 00:00 UTC,
        // which is 08:00 in GMT+8.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        assertEquals("2025-03-03 08:00", DateUtils.formatTimestamp("1740960000", "yyyy-MM-dd HH:mm"));
        // An empty input and a non-numeric word both come back unchanged.
        assertEquals("", DateUtils.formatTimestamp("", "yyyy-MM-dd"));
        assertEquals("昨天", DateUtils.formatTimestamp("昨天", "yyyy-MM-dd"));
        // The 123 ms are dropped, so only whole seconds remain.
        assertEquals("1740960000", DateUtils.toTimestamp(new java.util.Date(1740960000123L)));
    }

    @Test
    public void cacheKeepsOneTextPerSlotAndSubKey() {
        CacheStore cache = CacheFactory.getInstance(RuntimeEnvironment.getApplication());
        assertNull(cache.getCache(901));
        cache.insertCache(901, "page one");
        cache.insertCache(901, "7", "category seven");
        // Writing the plain slot again replaces its text, and the sub-key "7" of the same slot is
        // kept apart from it.
        cache.insertCache(901, "page one again");
        assertEquals("page one again", cache.getCache(901));
        assertEquals("category seven", cache.getCache(901, "7"));
        assertTrue(cache.hasCache(901, "7"));
        assertFalse(cache.hasCache(902));
    }

    @Test
    public void answersAreReadWholeBeforeDecoding() throws Exception {
        // 400 copies of a 5-character text give 2000 characters, or 6000 UTF-8 bytes at 3 bytes
        // each, so decoding in pieces could split a character.
        String text = "阳光幼儿园".repeat(400);
        assertEquals(text, new KindergartenNetApi("zh").readStream(new ByteArrayInputStream(text.getBytes("UTF-8"))));
    }

    @Test
    public void networkUtilPostsTheFormAndReturnsTheBody() {
        Map<String, String> form = new HashMap<>();
        form.put("parentsemail", ONE_CHILD_PHONE);
        form.put("parentspwd", ONE_CHILD_PWD);
        // The host is resolved only through the proxy; the form carries the seed parent's login
        // fields.
        String body = NetworkUtil.post("http://school.example/pmobile.php?s=/Login/login/", form);
        assertTrue(body, body.contains("\"status\":\"success\""));
    }
}
