/*
 * Covers two app behaviours with Robolectric. The first is the text-size setting: chosen with a
 * spinner on the settings screen, stored in the app's settings preferences under a label, and
 * applied to settings and to the launcher. The second is the one-time move of old Gson JSON lists,
 * kept in the "DATA_LIST" preferences, into the database. Each half of that move is guarded by its
 * own preference flag and started by calling the application's `onCreate` again. Background loads
 * are not run inline here, so `await` polls in real time, idling the main looper, until the
 * visible view tree shows the expected text.
 */
package com.lorvano.notesfin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndMigrationTest {

    /**
     * The three arrays are indexed by spinner position: position i stores label `LABELS[i]` and
     * applies title size `TITLE[i]` and subtitle size `SUBTITLE[i]`. For example, position 7 is
     * "xlarge" and pairs with `fonttiltle_xxl`.
     */
    private static final String[] LABELS = {"micro", "small", "smallplus", "medium", "mediumplus",
            "large", "largeplus", "xlarge", "xxlarge"};
    private static final int[] TITLE = {R.dimen.fonttiltle_vs, R.dimen.fonttiltle_300, R.dimen.fonttiltle_480,
            R.dimen.fonttiltle_600, R.dimen.fonttiltle_720, R.dimen.fonttiltle_xx, R.dimen.fonttiltle_xxx,
            R.dimen.fonttiltle_xxl, R.dimen.fonttiltle_xxxl};
    private static final int[] SUBTITLE = {R.dimen.font_subtiltle_vs, R.dimen.font_subtiltle_300,
            R.dimen.font_subtiltle_480, R.dimen.font_subtiltle_600, R.dimen.font_subtiltle_720,
            R.dimen.font_subtiltle_xx, R.dimen.font_subtiltle_xxx, R.dimen.font_subtiltle_xxl,
            R.dimen.font_subtiltle_xxxl};

    private final _all_ app = (_all_) RuntimeEnvironment.getApplication();
    private final Gson gson = new Gson();

    /**
     * The condition is checked before any idling. While it is false, each pass asserts that 10 s
     * of wall time have not run out, runs due main-looper tasks, then sleeps 10 ms so background
     * threads can progress.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Depth-first search for a visible `TextView` whose text matches exactly. A non-visible view
     * stops the search on its branch, so text under a hidden parent counts as not shown.
     */
    private static boolean shows(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns null while the fragment is absent; `shows` treats null as not shown, so `await`
     * keeps polling.
     */
    private static View page(Activity host, Class<? extends Fragment> type) {
        for (Fragment f : ((AppCompatActivity) host).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        return null;
    }

    /**
     * Consumes the started intent, asserts its target class and builds it. Unlike
     * `openSettingsFromLauncher`, it does not idle the looper afterwards.
     */
    private static Activity follow(Activity from, Class<? extends Activity> expected) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(expected, started).setup().get();
    }

    private float dimen(int id) {
        return app.getResources().getDimension(id);
    }

    private Activity openSettingsFromLauncher() {
        _all_home home = Robolectric.buildActivity(_all_home.class).setup().get();
        home.findViewById(R.id.settingbs).performClick();
        Activity settings = follow(home, _setting_activity.class);
        ShadowLooper.idleMainLooper();
        return settings;
    }

    private float size(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getTextSize();
    }

    private String json(Object... items) {
        // Wrapping the items in an `ArrayList` makes Gson write a JSON array of each object's
        // fields, which is the stored form the migration reads.
        return gson.toJson(new ArrayList<>(Arrays.asList(items)));
    }

    private void writeOldNotes() {
        // `commit()` writes synchronously, so the `onCreate` call that follows sees the data. The
        // entries vary on purpose: a note filed under lower-case "work", a "drawing" type, and
        // tasks under both "Shop" and "shop".
        app.getSharedPreferences("DATA_LIST", Context.MODE_PRIVATE).edit()
                .putString("folder_list", json(new consutructor_folder("Work", "05/03/2019 10:15:30")))
                .putString("notes_list", json(new constructor_notes("Plan", "05/03/2019 10:16:00", "Work", "notes"),
                        new constructor_notes("Shop", "05/03/2019 10:17:00", "work", "list"),
                        new constructor_notes("Odd", "05/03/2019 10:18:00", "Work", "drawing")))
                .putString("mixed", json(new constorcture_noteandtext("Plan", "old text")))
                .putString("todolist", json(new constructor_todo("Shop", "milk", "d"),
                        new constructor_todo("shop", "bread", "c"), new constructor_todo("Other", "x", "d")))
                .commit();
    }

    private void writeOldAccounts() {
        // Two entries have roles ending in "Lender" or "Borrower" and summary rows; the third has
        // a "Guest" role and no summary row.
        app.getSharedPreferences("DATA_LIST", Context.MODE_PRIVATE).edit()
                .putString("ac_lgr_list", json(
                        new constructor_account_add("Ann", "123", "friend", "300", "I am Lender", "dr",
                                "05/03/19 10:15", "-300", -300, 0, 0, 300),
                        new constructor_account_add("Bob", "456", "", "250", "I am Borrower", "cr",
                                "06/03/19 11:00", "250", 250, 0, 250, 0),
                        new constructor_account_add("Cy", "789", "", "5", "I am Guest", "cr",
                                "06/03/19 11:00", "5", 5, 0, 5, 0)))
                .putString("acc_lgr_summary", json(
                        new constructor_calculation("05/03/19 10:15", "0", "300", "-300", "Ann", "I am Lender"),
                        new constructor_calculation("06/03/19 11:00", "250", "0", "250", "Bob", "I am Borrower")))
                .commit();
    }

    private int count(Cursor cursor) {
        int n = cursor.getCount();
        cursor.close();
        return n;
    }

    private int folders() {
        // `get_all` returns a list whose first element is the cursor over the folder table.
        return count((Cursor) app.get_db().get_all("fn_table", new String[]{"_id", "fo_date"}, "fo_date DESC", "").get(0));
    }

    private int ledger(String key) {
        // The key's role suffix selects the lender or the borrower ledger query, each with its own
        // amount column.
        return count(key.endsWith("Lender")
                ? app.get_db().L_get_ledger_details(new String[]{"_id", "mixamt_L", "payment_flag"}, key)
                : app.get_db().B_get_ledger_details(new String[]{"_id", "mixamt_B", "payment_flag"}, key));
    }

    @Test
    public void textSizeChosenInSettingsResizesSettingsAtOnceAndTheLauncherWhenItNextOpens() {
        Activity settings = openSettingsFromLauncher();
        // first open: settingsall's XML size (18sp) is detected as "medium"
        assertEquals("medium", app.get_setting_re().getString("whatisnow", "na"));
        // The spinner's starting position 3 matches the detected "medium" in `LABELS`.
        assertEquals("600", app.get_setting_re().getString("typeofdevice", "first"));
        Spinner spinner = settings.findViewById(R.id.textsizespinner);
        assertEquals(3, spinner.getSelectedItemPosition());

        // Choosing position 7 stores "xlarge" and resizes the open settings texts at once to the
        // title size `fonttiltle_xxl`.
        spinner.setSelection(7);
        ShadowLooper.idleMainLooper();
        assertEquals("xlarge", app.get_setting_re().getString("whatisnow", "na"));
        assertEquals(dimen(R.dimen.fonttiltle_xxl), size(settings, R.id.settingsall), 0.01f);
        assertEquals(dimen(R.dimen.fonttiltle_xxl), size(settings, R.id.fontsize), 0.01f);

        // Back finishes settings and starts the launcher, which applies the stored label: buttons
        // get the subtitle size and the welcome text gets the title size.
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        Activity home = follow(settings, _all_home.class);
        assertEquals(dimen(R.dimen.font_subtiltle_xxl), size(home, R.id.notes_application_btn), 0.01f);
        assertEquals(dimen(R.dimen.font_subtiltle_xxl), size(home, R.id.settingbs), 0.01f);
        assertEquals(dimen(R.dimen.fonttiltle_xxl), size(home, R.id.welcom_to), 0.01f);
    }

    @Test
    public void everySizeIsStoredUnderItsLabelAndRestoredWithoutDetectingAgain() {
        Activity settings = openSettingsFromLauncher();
        // The loop keeps the newly opened settings screen for its next selection, so each label is
        // set on a screen that was restored from the previous one.
        for (int i = 0; i < LABELS.length; i++) {
            ((Spinner) settings.findViewById(R.id.textsizespinner)).setSelection(i);
            ShadowLooper.idleMainLooper();
            assertEquals(LABELS[i], app.get_setting_re().getString("whatisnow", "na"));

            settings = openSettingsFromLauncher();
            assertEquals(LABELS[i], i, ((Spinner) settings.findViewById(R.id.textsizespinner)).getSelectedItemPosition());
            assertEquals(LABELS[i], dimen(TITLE[i]), size(settings, R.id.theme_), 0.01f);
            // The stored label is unchanged after reopening settings, so the restore step did not
            // run detection again and overwrite it.
            assertEquals(LABELS[i], app.get_setting_re().getString("whatisnow", "na"));
            Activity home = Robolectric.buildActivity(_all_home.class).setup().get();
            assertEquals(LABELS[i], dimen(SUBTITLE[i]), size(home, R.id.account_manager_button), 0.01f);
            assertEquals(LABELS[i], dimen(TITLE[i]), size(home, R.id.please_select), 0.01f);
        }
    }

    @Test
    public void oldDataIsMovedOnceIntoTheNotesAndAccountScreens() throws Exception {
        writeOldNotes();
        writeOldAccounts();
        // Robolectric has already run `onCreate` before the test body. Calling it again after
        // writing the old data makes the migration run over that data and set both flags.
        app.onCreate();
        assertTrue(app.get_pre_notes().getBoolean("noteupdated", false));
        assertTrue(app.get_pre_acc().getBoolean("accountupdated", false));

        _all_home home = Robolectric.buildActivity(_all_home.class).setup().get();
        home.findViewById(R.id.notes_application_btn).performClick();
        Activity notes = follow(home, _notes_home.class);
        await(() -> shows(page(notes, _notes_fragment_folder.class), "Work")
                && shows(page(notes, _notes_fragment_notes.class), "Plan"));
        // The migrated note text is found under "WORK-PLAN", so the note built from the old "Plan"
        // entry is reachable by its key regardless of case.
        assertEquals("old text", app.get_db().get_note_content("n", "WORK-PLAN")[0]);
        ((TabLayout) notes.findViewById(R.id.tablayout_notes)).getTabAt(2).select();
        await(() -> shows(page(notes, _notes_fragment_todo.class), "Shop"));
        GridView lists = page(notes, _notes_fragment_todo.class).findViewById(R.id.simpleGridView);
        // Tapping the first list opens the task editor. Both "milk" and "bread" appear there,
        // which shows that tasks stored under "Shop" and "shop" were both attached to that list.
        lists.performItemClick(lists.getChildAt(0), 0, 0);
        Activity tasks = follow(notes, _notes_edittask.class);
        await(() -> shows(tasks.getWindow().getDecorView(), "milk")
                && shows(tasks.getWindow().getDecorView(), "bread"));

        home = Robolectric.buildActivity(_all_home.class).setup().get();
        home.findViewById(R.id.account_manager_button).performClick();
        Activity accounts = follow(home, _account_manger_home.class);
        await(() -> shows(page(accounts, _acc_borrower.class), "Bob"));
        ((TabLayout) accounts.findViewById(R.id.tablayout_notes)).getTabAt(2).select();
        await(() -> shows(page(accounts, _acc_lender.class), "Ann"));
        // The lender row's gear offers a ledger item, and the ledger's summary list shows the
        // migrated amount "300".
        page(accounts, _acc_lender.class).findViewById(R.id.setting_).performClick();
        ShadowLooper.idleMainLooper();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.ledger));
        Activity ledger = follow(accounts, _acc_ledger.class);
        await(() -> shows(ledger.findViewById(R.id.sumary_listview), "300"));

        // a second start finds both flags set and adds nothing
        app.onCreate();
        // After the second `onCreate` the counts are those of a single migration: one folder, two
        // tasks, and one ledger row for each migrated account.
        assertEquals(1, folders());
        assertEquals(2, count(app.get_db().get_todo_sub("Work-Shop")));
        assertEquals(1, ledger("Ann-I am Lender"));
        assertEquals(1, ledger("Bob-I am Borrower"));
    }

    @Test
    public void eachPartMovesOnceUnderItsOwnFlagAndMapsOldValues() {
        // With no old data, `onCreate` leaves both flags unset, so each part is only marked done
        // once its data has been moved.
        app.onCreate();
        assertFalse(app.get_pre_notes().getBoolean("noteupdated", false));
        assertFalse(app.get_pre_acc().getBoolean("accountupdated", false));

        writeOldNotes();
        // Writing only the old notes sets the notes flag and leaves the accounts flag unset, which
        // shows the two parts are tracked separately.
        app.onCreate();
        assertTrue(app.get_pre_notes().getBoolean("noteupdated", false));
        assertFalse(app.get_pre_acc().getBoolean("accountupdated", false));
        // the "drawing" note is skipped; an old "d" task is open ("n"), any other flag done ("y")
        assertEquals(2, count((Cursor) app.get_db().get_all_notes("Nn_table",
                new String[]{"_id", "name"}, "no_date DESC", "n", "").get(0))
                + count((Cursor) app.get_db().get_all_notes("Nn_table",
                new String[]{"_id", "name"}, "no_date DESC", "t", "").get(0)));
        Cursor tasks = app.get_db().get_todo_sub("Work-Shop");
        assertEquals(2, tasks.getCount());
        while (tasks.moveToNext()) {
            // Column 1 holds the task text and column 2 its state flag; only "milk" came from a
            // "d" task.
            assertEquals(tasks.getString(1).equals("milk") ? "n" : "y", tasks.getString(2));
        }
        tasks.close();

        writeOldAccounts();
        app.onCreate();
        assertTrue(app.get_pre_acc().getBoolean("accountupdated", false));
        // The accounts pass leaves the folder count at one, so the note data is not moved a second
        // time.
        assertEquals(1, folders());
        // a role ending in neither "Lender" nor "Borrower" is skipped
        assertEquals(0, count(app.get_db().B_get_all("Cy-I am Guest", new String[]{"_id"})));
        // a nonzero summary debit becomes a negated "dr" entry, a zero one a "cr" entry of the credit
        Cursor ann = app.get_db().L_get_ledger_details(new String[]{"mixamt_L", "payment_flag"}, "Ann-I am Lender");
        assertTrue(ann.moveToFirst());
        assertEquals("-300 dr", ann.getString(0) + " " + ann.getString(1));
        ann.close();
        Cursor bob = app.get_db().B_get_ledger_details(new String[]{"mixamt_B", "payment_flag"}, "Bob-I am Borrower");
        assertTrue(bob.moveToFirst());
        assertEquals("250 cr", bob.getString(0) + " " + bob.getString(1));
        bob.close();
    }
}
