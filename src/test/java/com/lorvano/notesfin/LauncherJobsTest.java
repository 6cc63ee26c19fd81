/*
 * Runs the launcher against a local UpdateServer and checks what it does with the reply: the
 * developer message, the update notice, the two ad flags stored in preferences, banners and
 * interstitials on later starts, and the delayed exit dialog. Each test writes reply data to a
 * properties file, starts the server on it and points the app at it through a system property.
 * launch then builds the activity, joins the request threads and runs the main looper, so
 * assertions see the handled reply. After each test, request threads are awaited, the server is
 * stopped and the property is restored.
 */
package com.lorvano.notesfin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import updateserver.UpdateServer;

/** The launcher's jobs against the update-server stand-in (stubs/updateserver) on a free port. */
@RunWith(RobolectricTestRunner.class)
public class LauncherJobsTest {
    /**
     * System property that serve sets to the local server's URL; it is JVM-wide, so it is saved
     * before each test and put back after.
     */
    private static final String URL_KEY = "notesfin.update_url";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The property's value before the test, or null when it was unset, so restore can clear it
     * rather than leave this test's URL behind.
     */
    private String savedUrl;
    /**
     * Stays null in tests that never call serve, such as the failed-request case; restore stops it
     * only when it was set.
     */
    private UpdateServer server;

    @Before
    public void saveUrl() {
        savedUrl = System.getProperty(URL_KEY);
    }

    @After
    public void restore() throws InterruptedException {
        // Request threads are joined first, so none is still running when the server stops and the
        // property changes.
        awaitReplies();
        if (server != null) {
            server.stop();
        }
        if (savedUrl == null) {
            System.clearProperty(URL_KEY);
        } else {
            System.setProperty(URL_KEY, savedUrl);
        }
    }

    /** Starts the stand-in with these data and points the app at it. */
    private void serve(String message, int latest, String notice, int showads, int banner) throws Exception {
        // All five values are stored as text, so the numbers become decimal strings; for example,
        // latest 9 becomes "9" and banner 1 becomes "1".
        Properties data = new Properties();
        data.setProperty("message", message);
        data.setProperty("latest_version_code", String.valueOf(latest));
        data.setProperty("update_notice", notice);
        data.setProperty("showads", String.valueOf(showads));
        data.setProperty("showads_banner", String.valueOf(banner));
        // The file sits in the TemporaryFolder rule's directory, which the rule deletes after the
        // test.
        File file = tmp.newFile();
        try (Writer out = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            data.store(out, null);
        }
        server = new UpdateServer(0, file.toPath());
        // Set only after the server is up, so the launcher built next sends its request to this
        // server.
        System.setProperty(URL_KEY, "http://127.0.0.1:" + server.port() + "/access.php");
    }

    /** Waits for every update request the launchers started, then runs their replies. */
    private static void awaitReplies() throws InterruptedException {
        // Scans all live threads and joins only the _onlinedb ones, each for at most 20 seconds,
        // so a request that never ends cannot hang the test.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof _onlinedb) {
                t.join(20000);
            }
        }
        // Robolectric runs main-looper work only when it is idled, so this runs whatever the
        // joined threads posted back.
        shadowOf(getMainLooper()).idle();
    }

    private static _all_home launch() throws InterruptedException {
        // setup() drives the activity through create, start and resume, which is when the launcher
        // starts its update request.
        _all_home home = Robolectric.buildActivity(_all_home.class).setup().get();
        awaitReplies();
        return home;
    }

    /**
     * Preferences that the ad-flag assertions read, reached through the application singleton.
     */
    private static SharedPreferences acc() {
        return _all_.getInstance().get_pre_acc();
    }

    /**
     * True only when the layout's last child is a BannerView; an empty layout gives false without
     * reading any child.
     */
    private static boolean hasBanner(Activity activity, int layoutId) {
        ViewGroup layout = activity.findViewById(layoutId);
        return layout.getChildCount() > 0 && layout.getChildAt(layout.getChildCount() - 1) instanceof BannerView;
    }

    /** Records the interstitials the Unity stand-in starts while it runs. */
    private static List<String> startedAds(Runnable action) {
        // Filled from onUnityAdsStart; it is final so the anonymous listener can add to it.
        final List<String> started = new ArrayList<>();
        IUnityAdsListener listener = new IUnityAdsListener() {
            public void onUnityAdsReady(String placementId) {
            }

            public void onUnityAdsStart(String placementId) {
                started.add(placementId);
            }

            public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
            }

            public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            }
        };
        UnityAds.addListener(listener);
        try {
            action.run();
        } finally {
            // Removed in finally, so a failing action does not leave this listener attached for
            // later tests.
            UnityAds.removeListener(listener);
        }
        return started;
    }

    @Test
    public void serverMessageAndUpdateNoticeShowAndAdFlagsAreStored() throws Exception {
        // Version code 9 makes the notice appear, unlike 8 in the next test; the flags 0 and 1 are
        // stored exactly as sent.
        serve("Hello from the developer", 9, "Version 9 is out", 0, 1);
        _all_home home = launch();
        TextView message = home.findViewById(R.id.massage_from_developer);
        TextView updates = home.findViewById(R.id.updates_details);
        assertEquals("Hello from the developer", message.getText().toString());
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("Version 9 is out", updates.getText().toString());
        assertEquals(View.VISIBLE, updates.getVisibility());
        // A non-null animation shows that the notice was set to animate, not just made visible.
        assertNotNull(updates.getAnimation());
        // The -5 default means a missing key fails the check instead of reading as 0 or 1.
        assertEquals(0, acc().getInt("showads_key", -5));
        assertEquals(1, acc().getInt("showads_key_b", -5));
    }

    @Test
    public void updateNoticeComesOnlyForAnOlderVersionCode() throws Exception {
        // With latest version code 8 the message still shows, but the notice stays gone and empty;
        // the test name ties this to a version code that is not newer than the app's.
        serve("Same version", 8, "Version 8 is out", 1, 1);
        _all_home home = launch();
        assertEquals("Same version", ((TextView) home.findViewById(R.id.massage_from_developer)).getText().toString());
        TextView updates = home.findViewById(R.id.updates_details);
        assertEquals(View.GONE, updates.getVisibility());
        assertEquals("", updates.getText().toString());
    }

    @Test
    public void failedRequestHidesTheMessageAndKeepsTheFlags() throws Exception {
        // No server: surefire points the app at a closed local port.
        acc().edit().putInt("showads_key", 0).commit();
        // A stored 0 must survive the failed request, and the banner key must stay absent, so a
        // failure writes neither flag.
        _all_home home = launch();
        assertEquals(View.GONE, home.findViewById(R.id.massage_from_developer).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.updates_details).getVisibility());
        assertEquals(0, acc().getInt("showads_key", -5));
        assertFalse(acc().contains("showads_key_b"));
    }

    @Test
    public void zeroFlagsFromTheServerShowBannersAndTheInterstitialOnBack() throws Exception {
        // Both flags 0 is the setting under which banners and the back-press interstitial appear.
        serve("Ads on", 8, "", 0, 0);
        launch(); // the first start stores the flags; the next start uses them
        final _all_home home = launch();
        assertTrue(hasBanner(home, R.id.holder_ads));
        // On an ads-on launcher, a back press starts exactly one interstitial, with placement
        // "interstitial", and shows no exit dialog yet.
        List<String> started = startedAds(new Runnable() {
            public void run() {
                home.onBackPressed();
            }
        });
        assertEquals(1, started.size());
        assertEquals("interstitial", started.get(0));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Each row holds a launcher button, the activity that button starts, and the layout in
        // that activity that should end with a banner.
        Object[][] screens = {{R.id.notes_application_btn, _notes_home.class, R.id.lastly},
                {R.id.account_manager_button, _account_manger_home.class, R.id.lastly},
                {R.id.settingbs, _setting_activity.class, R.id.adlayout}};
        for (Object[] screen : screens) {
            // A fresh launcher for each row, since clicking a button finishes the launcher it was
            // clicked on.
            _all_home launcher = launch();
            launcher.findViewById((Integer) screen[0]).performClick();
            Intent intent = shadowOf(launcher).getNextStartedActivity();
            @SuppressWarnings("unchecked")
            Activity opened = Robolectric.buildActivity((Class<? extends Activity>) screen[1], intent).setup().get();
            // Joins any update request the opened screen started and runs its posted work before
            // the banner is checked.
            awaitReplies();
            assertTrue(screen[1] + " has no banner", hasBanner(opened, (Integer) screen[2]));
        }
        // Those banners came after the launcher set up interstitials, which still reload once shown.
        started = startedAds(new Runnable() {
            public void run() {
                // Two calls on the same manager give two starts; a count of 1 would mean no
                // interstitial was ready after the first one was shown.
                _admanager.getInstance().showads(home);
                _admanager.getInstance().showads(home);
            }
        });
        assertEquals(2, started.size());
    }

    @Test
    public void otherFlagsShowNoBannerAndNoInterstitial() throws Exception {
        // Flags 1 and 2 are both non-zero, and with them neither a banner nor an interstitial
        // appears.
        serve("Ads off", 8, "", 1, 2);
        launch();
        final _all_home home = launch();
        // Requires the banner holder to have no children at all, which is stricter than
        // hasBanner's last-child check.
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.holder_ads)).getChildCount());
        UnityAds.initialize(home, "test", false);
        UnityAds.load("interstitial"); // one is ready, yet the flag keeps it off
        List<String> started = startedAds(new Runnable() {
            public void run() {
                home.onBackPressed();
            }
        });
        assertTrue(started.isEmpty());
    }

    @Test
    public void backShowsTheExitDialogAfter400ms() throws Exception {
        // No serve call here; the exit dialog comes from the back press alone.
        _all_home home = launch();
        home.onBackPressed();
        // Right after the press there is no dialog; idling the looper for 400 ms runs the delayed
        // step that shows it.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("Thank you for using Notesfin", shadowOf(dialog).getMessage().toString());
        assertEquals("Exit", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }
}
