/*
 * Checks that the launcher runs under the application class declared in the manifest, labels its
 * three buttons, and that each button opens its matching screen. openFromLauncher clicks a button,
 * reads the intent the launcher recorded, requires the launcher to be finishing, then builds the
 * target activity from that intent and idles the main looper. Each test then looks for a view that
 * only the opened screen's layout has.
 */
package com.lorvano.notesfin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /**
     * Returns the opened screen after checking its class name against the recorded intent's
     * component and checking that it has a content view.
     */
    private Activity openFromLauncher(int buttonId, Class<? extends Activity> expected) {
        _all_home home = Robolectric.buildActivity(_all_home.class).setup().get();
        home.findViewById(buttonId).performClick();
        // Robolectric records the intent instead of starting anything, so the test builds the
        // target itself from the same intent and its extras.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        // The launcher finishes itself once it starts a screen.
        assertTrue(home.isFinishing());
        Activity screen = Robolectric.buildActivity(expected, started).setup().get();
        // Runs any work the new screen posted during setup, so its views exist before the caller's
        // checks.
        ShadowLooper.idleMainLooper();
        assertNotNull(screen.getWindow().getDecorView().findViewById(android.R.id.content));
        return screen;
    }

    @Test
    public void launcherRunsUnderTheManifestApplicationAndShowsItsButtons() {
        // Fails when the manifest's application class is not _all_, which the other tests reach
        // through _all_.getInstance().
        assertTrue(RuntimeEnvironment.getApplication() instanceof _all_);
        _all_home home = Robolectric.buildActivity(_all_home.class).setup().get();
        assertEquals("Notes", ((Button) home.findViewById(R.id.notes_application_btn)).getText().toString());
        assertEquals("Account manager", ((Button) home.findViewById(R.id.account_manager_button)).getText().toString());
        assertEquals("Settings", ((Button) home.findViewById(R.id.settingbs)).getText().toString());
    }

    @Test
    public void notesButtonOpensNotesHome() {
        Activity notes = openFromLauncher(R.id.notes_application_btn, _notes_home.class);
        assertNotNull(notes.findViewById(R.id.tablayout_notes));
    }

    @Test
    public void accountButtonOpensAccountHome() {
        Activity accounts = openFromLauncher(R.id.account_manager_button, _account_manger_home.class);
        // The account screen uses the same tab layout id as notes home, so this checks that the
        // layout exists rather than which screen it belongs to.
        assertNotNull(accounts.findViewById(R.id.tablayout_notes));
    }

    @Test
    public void settingsButtonOpensSettings() {
        Activity settings = openFromLauncher(R.id.settingbs, _setting_activity.class);
        assertNotNull(settings.findViewById(R.id.textsizespinner));
    }
}
