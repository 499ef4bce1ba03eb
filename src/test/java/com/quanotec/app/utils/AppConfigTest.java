/*
 * Checks AppConfig's rules against its preferences file toptv_config. The rules covered are how
 * username, password and server base are read from the chosen address, and how a value under an
 * older key is found. Also covered are progress saving until a film counts as watched, daily cache
 * dates and PIN-locked adult categories. Some tests write preferences by hand to set up old keys,
 * dates and durations.
 */
package com.quanotec.app.utils;

import static com.quanotec.app.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the jobs rest on: credentials read from the chosen address, progress, caches, PIN. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    private Context c;

    @Before public void reset() throws Exception { freshProcess(); c = context(); }

    @Test public void credentialsComeFromTheChosenAddress() {
        // Leading zeros are stripped from a numeric username, so 00123 gives 123. The base keeps
        // scheme, host and port, and the API base adds player_api.php with the cleaned
        // credentials.
        AppConfig.setSelectedServerUrl(c, "http://tv.example:8080/get.php?username=00123&password=s3&type=m3u_plus");
        assertEquals("http://tv.example:8080", AppConfig.getActiveServerUrl(c));
        assertEquals("123", AppConfig.getActiveUsername(c));
        assertEquals("s3", AppConfig.getActivePassword(c));
        assertEquals("http://tv.example:8080/player_api.php?username=123&password=s3", AppConfig.getActiveXtreamApiBase(c));
        assertTrue(AppConfig.isXtreamServer(c));

        // An all-zero username keeps a single 0, while 007bond, having letters, is kept as it is.
        AppConfig.setSelectedServerUrl(c, "http://tv.example/get.php?username=000&password=");
        assertEquals("0", AppConfig.getActiveUsername(c));
        AppConfig.setSelectedServerUrl(c, "http://tv.example/get.php?username=007bond&password=x");
        assertEquals("007bond", AppConfig.getActiveUsername(c));

        // Without a username there are no credentials and the API base is empty; a plain .m3u
        // address is not Xtream yet still counts as having credentials.
        AppConfig.setSelectedServerUrl(c, "http://tv.example/get.php?password=x");
        assertFalse(AppConfig.hasCredentials(c));
        assertEquals("", AppConfig.getActiveXtreamApiBase(c));
        AppConfig.setSelectedServerUrl(c, "http://tv.example/lista.m3u");
        assertFalse(AppConfig.isXtreamServer(c));
        assertTrue(AppConfig.hasCredentials(c));
    }

    @Test public void olderSavedAddressesAreStillFound() {
        // A value under the old key selected_server_url is returned and that key removed, and it
        // remains the active address even after clearSelectedServer.
        c.getSharedPreferences("toptv_config", 0).edit()
                .putString("selected_server_url", "http://old.example/get.php?username=a&password=b").apply();
        assertEquals("http://old.example/get.php?username=a&password=b", AppConfig.getActiveM3uUrl(c));
        assertFalse(c.getSharedPreferences("toptv_config", 0).contains("selected_server_url"));

        AppConfig.clearSelectedServer(c);
        assertEquals("a", AppConfig.getActiveUsername(c));
    }

    @Test public void progressIsKeptUntilNearTheEndThenMarksWatched() {
        // Position 0 stores no progress. 5,700,000 of 6,000,000 ms reads 95% and not watched.
        // 5,760,000 marks it watched and drops the progress, and a later finish leaves it watched.
        AppConfig.saveProgress(c, "7", 0, 1000);
        assertFalse(AppConfig.hasProgress(c, "7"));
        AppConfig.saveProgress(c, "7", 5_700_000, 6_000_000);
        assertEquals(95, AppConfig.getProgressPercent(c, "7"));
        assertFalse(AppConfig.isWatched(c, "7"));
        AppConfig.saveProgress(c, "7", 5_760_000, 6_000_000);
        assertTrue(AppConfig.isWatched(c, "7"));
        assertFalse(AppConfig.hasProgress(c, "7"));
        AppConfig.saveProgress(c, "7", 5_900_000, 6_000_000);
        assertTrue("a second finish does not unmark it", AppConfig.isWatched(c, "7"));

        // With duration 0 the position is kept and the percent is 0; after a duration of 2000 is
        // written directly, position 3000 reads as 100, not 150.
        AppConfig.saveProgress(c, "8", 3000, 0);
        assertEquals(3000, AppConfig.getProgressPosition(c, "8"));
        assertEquals(0, AppConfig.getProgressPercent(c, "8"));
        c.getSharedPreferences("toptv_config", 0).edit().putLong("progress_dur_8", 2000).apply();
        assertEquals(100, AppConfig.getProgressPercent(c, "8"));
    }

    @Test public void moviesAndSeriesCachesOutliveTheDayButTheOthersDoNot() {
        // With both dates set to 2000-01-01, movies stays valid and main does not until
        // saveCacheDate; clearCacheDates then invalidates movies too.
        c.getSharedPreferences("toptv_config", 0).edit()
                .putString("cache_date_movies", "2000-01-01").putString("cache_date_main", "2000-01-01").apply();
        assertTrue(AppConfig.isCacheValid(c, "movies"));
        assertFalse(AppConfig.isCacheValid(c, "main"));
        AppConfig.saveCacheDate(c, "main");
        assertTrue(AppConfig.isCacheValid(c, "main"));
        AppConfig.clearCacheDates(c);
        assertFalse(AppConfig.isCacheValid(c, "movies"));
    }

    @Test public void adultCategoriesOpenOnlyWithThePinUntilLockedAgain() {
        assertTrue(AppConfig.isAdultCategory("Adultos +18"));
        assertTrue(AppConfig.isAdultCategory("XXX Premium"));
        assertFalse(AppConfig.isAdultCategory("Canais Abertos"));
        // Only 0000 unlocks; unlocking one adult category leaves the others locked, and
        // lockCategory closes it again.
        assertFalse(AppConfig.unlockCategory("Adultos +18", "1234"));
        assertFalse(AppConfig.isCategoryUnlocked("Adultos +18"));
        assertTrue(AppConfig.unlockCategory("Adultos +18", "0000"));
        assertTrue(AppConfig.isCategoryUnlocked("Adultos +18"));
        assertFalse(AppConfig.isCategoryUnlocked("XXX Premium"));
        AppConfig.lockCategory("Adultos +18");
        assertFalse(AppConfig.isCategoryUnlocked("Adultos +18"));
    }
}
