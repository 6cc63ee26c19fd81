/*
 * Exercises the notes screens end to end under Robolectric. Each test seeds the app's shared
 * database through the `_all_` singleton, launches `_notes_home`, and drives real views, popup
 * menus and alert dialogs. It then checks toasts, started intents, adapter rows and database
 * state. The helpers chain together: `open` builds an activity from an intent and drains the main
 * looper, `plus` and `next` follow whatever activity the last one started, and `gear` and `menu`
 * click a button and then fire the newest popup's listener. Background `AsyncTask` work is made to
 * run inline before each test, so one `settle` call is enough to see its results.
 */
package com.lorvano.notesfin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    @Before
    public void runWorkersInline() {
        // Swaps the paused-looper `AsyncTask` executor for one that runs the background step on
        // the calling thread, so its result is posted straight to the main looper. Without this,
        // database loads would run on a pool and lists could still be empty when a test asserts on
        // them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Advances the main looper by 100 ms five times, 500 ms of fake time in all. This lets delayed
     * posts run, and also callbacks queued by other callbacks, such as a worker result that then
     * refreshes an adapter.
     */
    private static void settle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Intents taken from the shadow carry only a component name, so the class is loaded by that
     * name. `setup()` then drives create, start and resume. A missing class fails the test as an
     * `AssertionError`, and an intent with no component throws `NullPointerException` at
     * `getComponent()`.
     */
    private static Activity open(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity a = Robolectric.buildActivity(c, intent).setup().get();
            settle();
            return a;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Each call builds a brand-new home activity, which tests use to see what a fresh launch shows
     * after earlier changes.
     */
    private static _notes_home home() {
        return (_notes_home) open(new Intent(RuntimeEnvironment.getApplication(), _notes_home.class));
    }

    private static String started(Activity from) {
        // `getNextStartedActivity` removes the intent from the shadow's queue, so a later
        // `next(from)` sees the following start instead of this one. If nothing was started it
        // returns null and this line throws.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    private static Activity next(Activity from) {
        return open(shadowOf(from).getNextStartedActivity());
    }

    /**
     * Returns the first attached fragment of the requested type; a pager page that has not been
     * created yet fails the test.
     */
    private static <T extends Fragment> T page(_notes_home home, Class<T> c) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f)) return c.cast(f);
        }
        throw new AssertionError("no page " + c);
    }

    /**
     * Every page holds both a list and a grid and the menu toggles which is visible. This returns
     * the list when it is visible and otherwise the grid, without checking the grid's own
     * visibility.
     */
    private static AbsListView shown(Fragment page) {
        AbsListView list = page.getView().findViewById(R.id.Listid_folder);
        return list.getVisibility() == View.VISIBLE ? list : page.getView().findViewById(R.id.simpleGridView);
    }

    /**
     * Relies on the page adapter's items being `Cursor` rows, and reads them in display order,
     * which is what the sort assertions compare. A column the cursor lacks throws
     * `IllegalArgumentException`.
     */
    private static List<String> rows(Fragment page, String column) {
        ListAdapter a = shown(page).getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) {
            Cursor c = (Cursor) a.getItem(i);
            out.add(c.getString(c.getColumnIndexOrThrow(column)));
        }
        return out;
    }

    private static _DB_helper db() {
        return _all_.getInstance().get_db();
    }

    private static void folder(String name, long date) {
        // The date decides date ordering: in the tests a folder seeded with 2 is listed before one
        // seeded with 1.
        db().fn_insert(name, "0", date);
    }

    /** A note ("n") or a to-do list ("t") keyed as the add screen keys it: folder-name. */
    private static void item(String folder, String name, String flag, long date) {
        // For example, `item("Work", "Plan", "n", 3L)` stores key "Work-Plan", name "Plan" and
        // folder "Work", and passes the fourth argument as an empty string.
        db().no_insert(folder + "-" + name, name, flag, "", folder, date);
    }

    private static String toast() {
        // Returns the newest toast ever shown, so after an action that shows no toast this still
        // returns an older message.
        return ShadowToast.getTextOfLatestToast();
    }

    private static void click(View v) {
        v.performClick();
        settle();
    }

    private static void tapRow(AbsListView list, int i) {
        // `getChildAt(i)` indexes the visible children, which matches adapter position `i` only
        // while the list is scrolled to the top, as it is for these short lists.
        list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
        settle();
    }

    private static void choose(PopupMenu popup, int itemId) {
        // Rather than showing the popup and tapping it, this calls its registered item listener
        // directly. An id missing from the menu gives a null item to the listener.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        settle();
    }

    /** Taps the gear of row i on a page and picks a menu item. */
    private static void gear(Fragment page, int i, int itemId) {
        // The popup is created by the gear's click handler, so the latest popup has to be read
        // after the click and not before.
        click(shown(page).getChildAt(i).findViewById(R.id.setting_));
        choose(ShadowPopupMenu.getLatestPopupMenu(), itemId);
    }

    /** Taps the home's menu button and picks a menu item. */
    private static void menu(_notes_home home, int itemId) {
        // The home's menu is a single popup shared by all tabs; it acts on whichever pager page is
        // current.
        click(home.findViewById(R.id.sort_image_acc));
        choose(ShadowPopupMenu.getLatestPopupMenu(), itemId);
    }

    private static AlertDialog dialog() {
        // After a positive press opens another dialog, the newer one becomes the latest, which is
        // how `confirmTwice` reaches the second dialog.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(AlertDialog d) {
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static void renameTo(String name) {
        AlertDialog d = dialog();
        ((EditText) shadowOf(d).getView()).setText(name);
        press(d);
    }

    /**
     * Deletes ask twice: the first dialog's message is checked and confirmed, then a second dialog
     * titled "Re-think" must appear and be confirmed. If the first press opened nothing, the title
     * check reads the old dialog and fails.
     */
    private static void confirmTwice(String firstMessage) {
        assertEquals(firstMessage, shadowOf(dialog()).getMessage().toString());
        press(dialog());
        assertEquals("Re-think", shadowOf(dialog()).getTitle().toString());
        press(dialog());
    }

    private static void submit(Activity add, String name, int radioId) {
        ((EditText) add.findViewById(R.id.f_n_names)).setText(name);
        // A `radioId` of 0 leaves the radios as the screen set them. Tests use this to rely on a
        // preselected type or to trigger the missing-type message.
        if (radioId != 0) ((RadioButton) add.findViewById(radioId)).setChecked(true);
        click(add.findViewById(R.id.ok_button));
    }

    /**
     * The home finishes itself when it opens the add screen, which is asserted here; the add
     * screen is returned ready to fill in.
     */
    private static Activity plus(_notes_home home) {
        click(home.findViewById(R.id.add_acc));
        assertTrue(home.isFinishing());
        return next(home);
    }

    private static void tab(_notes_home home, int i) {
        TabLayout tabs = home.findViewById(R.id.tablayout_notes);
        // Selecting a tab also moves the `ViewPager`; the folder-tap test checks this through
        // `getCurrentItem`.
        tabs.getTabAt(i).select();
        settle();
    }

    private static int tasks(String listKey) {
        // Counts the stored tasks for a list key and closes the cursor so it is not leaked between
        // checks.
        Cursor c = db().get_todo_sub(listKey);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void plusAddsAFolderAndRefusesOneAlreadyThere() {
        Activity add = plus(home());
        // Opened from the home with no folders yet, the add screen shows the folder prompt, hides
        // the note radio and preselects the folder radio, so a submit with no radio chosen adds a
        // folder.
        assertEquals(add.getString(R.string.folders_addotopm), ((TextView) add.findViewById(R.id.description_)).getText().toString());
        assertEquals(View.GONE, add.findViewById(R.id.notesradio).getVisibility());
        assertTrue(((RadioButton) add.findViewById(R.id.folderradio)).isChecked());
        submit(add, "Work", 0);
        assertEquals("Folder added Successfully", toast());
        // A successful add starts the home again, and `next` opens that intent so the new folder
        // can be read from it.
        _notes_home home = (_notes_home) next(add);
        assertEquals(Arrays.asList("Work"), rows(page(home, _notes_fragment_folder.class), "_id"));

        add = plus(home);
        // "wORK" differs from "Work" only in case, so the refusal shows that the duplicate check
        // ignores case. No activity is started, and a fresh home still lists one folder.
        submit(add, "wORK", R.id.folderradio);
        assertEquals("Folder already exist. try with another name", toast());
        assertNull(shadowOf(add).getNextStartedActivity());
        assertEquals(Arrays.asList("Work"), rows(page(home(), _notes_fragment_folder.class), "_id"));
    }

    @Test
    public void addScreenRefusesBadNamesAndAMissingType() {
        // With a folder present, no type is preselected (unlike the empty case above). That is
        // what makes the last, valid-length name stop at the type check.
        folder("Work", 1L);
        Activity add = plus(home());
        // Checks run in order: all blanks, then " a " (one character after trimming, under the
        // minimum of two), then 21 characters (over 20), then exactly 20 characters, which passes
        // the length check but has no type.
        submit(add, "   ", 0);
        assertEquals("kindly enter the name", toast());
        submit(add, " a ", 0);
        assertEquals("Name should have minimum two character", toast());
        submit(add, "abcdefghijklmnopqrstu", 0);
        assertEquals("Only 20 character is allowed", toast());
        submit(add, "abcdefghijklmnopqrst", 0);
        assertEquals("Kindly Select type to addition", toast());
        assertNull(shadowOf(add).getNextStartedActivity());
        assertFalse(db().is_folder_exist("abcdefghijklmnopqrst"));
    }

    @Test
    public void plusAddsANoteAndAListInTheFolderPickedAndRefusesDuplicates() {
        folder("Home", 1L);
        folder("Work", 2L);
        Activity add = plus(home());
        // Choosing a note opens a folder picker. The picker lists folders newest first (Work at 2,
        // then Home at 1), so item 1 is "Home" and the key becomes "Home-Plan".
        submit(add, "Plan", R.id.notesradio);
        assertEquals("Select Folder", shadowOf(dialog()).getTitle().toString());
        shadowOf(dialog()).clickOnItem(1);
        settle();
        assertEquals("Notes added Successfully", toast());
        assertEquals(_notes_editnotes.class.getName(), started(add));
        // The add screen saves the new key in the notes preferences under "key_N" before starting
        // the note editor.
        assertEquals("Home-Plan", _all_.getInstance().get_pre_notes().getString("key_N", "na"));

        add = plus(home());
        // "plan" clashes with "Plan" in Home regardless of case. The add screen stays open, so the
        // next submit below reuses the same screen.
        submit(add, "plan", R.id.notesradio);
        shadowOf(dialog()).clickOnItem(1);
        settle();
        assertEquals("Notes already exist in folder. try with another name", toast());
        assertNull(shadowOf(add).getNextStartedActivity());

        // Picker item 0 is "Work", so the list key becomes "Work-Shop", saved under "key_T". The
        // task editor shows the list name in its header.
        submit(add, "Shop", R.id.todoradio);
        shadowOf(dialog()).clickOnItem(0);
        settle();
        assertEquals("To-DO list added Successfully", toast());
        Activity editor = next(add);
        assertTrue(editor instanceof _notes_edittask);
        assertEquals("Shop", ((TextView) editor.findViewById(R.id.where_we_are)).getText().toString());
        assertEquals("Work-Shop", _all_.getInstance().get_pre_notes().getString("key_T", "na"));
    }

    @Test
    public void folderGearAddNewAddsAListToThatFolderAndRefusesDuplicates() {
        folder("Home", 1L);
        folder("Work", 2L);
        _notes_home home = home();
        _notes_fragment_folder folders = page(home, _notes_fragment_folder.class);
        // Folders are listed newest first, so row 0 is "Work" (date 2) and row 1 is "Home" (date
        // 1).
        assertEquals(Arrays.asList("Work", "Home"), rows(folders, "_id"));
        gear(folders, 0, R.id.adnew);
        Activity add = next(home);
        // Reached from a folder's gear, the add screen names that folder in its description and
        // hides the folder radio. Notes and lists then go straight into "Work" with no picker.
        assertEquals(add.getString(R.string.folder_name_adr) + "Work", ((TextView) add.findViewById(R.id.description_)).getText().toString());
        assertEquals(View.GONE, add.findViewById(R.id.folderradio).getVisibility());
        submit(add, "Trip", R.id.todoradio);
        assertEquals("To-DO list added Successfully", toast());
        Activity editor = next(add);
        assertTrue(editor instanceof _notes_edittask);
        assertEquals("Trip", ((TextView) editor.findViewById(R.id.where_we_are)).getText().toString());

        home = home();
        tab(home, 0);
        gear(page(home, _notes_fragment_folder.class), 0, R.id.adnew);
        add = next(home);
        // "TRIP" matches the existing "Trip" in Work regardless of case. After the refusal the
        // screen stays open, and the note "Minutes" is added to Work without a picker, keyed
        // "Work-Minutes".
        submit(add, "TRIP", R.id.todoradio);
        assertEquals("To-DO list already exist in folder. try with another name", toast());
        submit(add, "Minutes", R.id.notesradio);
        assertEquals("Notes added Successfully", toast());
        assertEquals(_notes_editnotes.class.getName(), started(add));
        assertEquals("Work-Minutes", _all_.getInstance().get_pre_notes().getString("key_N", "na"));
    }

    @Test
    public void folderTapShowsTheNotesTabFilteredToItThenShowAll() {
        folder("Home", 1L);
        folder("Work", 2L);
        item("Home", "Bills", "n", 3L);
        item("Work", "Plan", "n", 4L);
        _notes_home home = home();
        // Row 1 is "Home" by date order. Tapping it switches the pager to page 1 (notes), shows
        // the folder header and keeps only Home's note.
        tapRow(shown(page(home, _notes_fragment_folder.class)), 1);
        assertEquals(1, ((ViewPager) home.findViewById(R.id.viewPager)).getCurrentItem());
        _notes_fragment_notes notes = page(home, _notes_fragment_notes.class);
        View header = notes.getView().findViewById(R.id.ly_td);
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals("folder: Home", ((TextView) notes.getView().findViewById(R.id.test_show_folder_name)).getText().toString());
        assertEquals(Arrays.asList("Bills"), rows(notes, "name"));

        // "show all" hides the header and lists every note newest first: "Plan" (date 4) before
        // "Bills" (date 3).
        click(notes.getView().findViewById(R.id.test_show_all));
        assertEquals(View.GONE, header.getVisibility());
        assertEquals(Arrays.asList("Plan", "Bills"), rows(notes, "name"));
    }

    @Test
    public void folderGearRenameRefusesAnEmptyOrTakenNameAndMovesItsNotesAndLists() {
        folder("Home", 1L);
        folder("Work", 2L);
        item("Work", "Plan", "n", 3L);
        item("Work", "Shop", "t", 4L);
        db().inser_task_tab("Work-Shop", "Milk", "n", "1", "Work", 5L);
        _notes_fragment_folder folders = page(home(), _notes_fragment_folder.class);

        gear(folders, 0, R.id.rename);
        // The rename dialog's title carries the current name. A blank name and "home" (clashing
        // with "Home" regardless of case) are both refused, and the order stays Work, Home.
        assertEquals("Rename folder (Work)", shadowOf(dialog()).getTitle().toString());
        renameTo("  ");
        assertEquals("Enter name please", toast());
        gear(folders, 0, R.id.rename);
        renameTo("home");
        assertEquals("Folder name already exist. try again", toast());
        assertEquals(Arrays.asList("Work", "Home"), rows(folders, "_id"));

        gear(folders, 0, R.id.rename);
        // Renaming to "Office" keeps the row's place and moves the folder's note and list to
        // "Office-" keys, and the list's task to "Office-Shop". The upper-case lookup
        // "OFFICE-SHOP" succeeding shows that key lookups ignore case.
        renameTo("Office");
        assertEquals("Folder name updated.", toast());
        assertEquals(Arrays.asList("Office", "Home"), rows(folders, "_id"));
        assertTrue(db().is_notes_f_exitst("Office-Plan", "n"));
        assertTrue(db().is_notes_f_exitst("OFFICE-SHOP", "t"));
        assertEquals(1, tasks("Office-Shop"));
    }

    @Test
    public void folderGearDeleteAfterTwoConfirmationsRemovesItsNotesListsAndTasks() {
        folder("Home", 1L);
        folder("Work", 2L);
        item("Home", "Bills", "n", 3L);
        item("Work", "Plan", "n", 4L);
        item("Work", "Shop", "t", 5L);
        db().inser_task_tab("Work-Shop", "Milk", "n", "1", "Work", 6L);
        _notes_home home = home();
        _notes_fragment_folder folders = page(home, _notes_fragment_folder.class);
        // Row 0 is "Work". After both confirmations only "Home" remains, the notes tab still shows
        // Home's "Bills", and Work's list is gone regardless of key case.
        gear(folders, 0, R.id.delete);
        confirmTwice("This action will Delete all Notes and Todo lilst attached with Folder");
        assertEquals(Arrays.asList("Home"), rows(folders, "_id"));
        assertEquals(Arrays.asList("Bills"), rows(page(home, _notes_fragment_notes.class), "name"));
        assertFalse(db().is_notes_f_exitst("WORK-SHOP", "t"));
        assertEquals("0.0", db().get_primary_key());
    }

    @Test
    public void deletingARenamedFolderLeavesNoTaskBehind() {
        folder("Work", 1L);
        item("Work", "Shop", "t", 2L);
        db().inser_task_tab("Work-Shop", "Milk", "n", "1", "Work", 3L);
        _notes_fragment_folder folders = page(home(), _notes_fragment_folder.class);
        // The rename first moves the task to "Office-Shop", so the delete has to remove tasks
        // under the new key. The test expects the same `get_primary_key` value as the plain folder
        // delete above.
        gear(folders, 0, R.id.rename);
        renameTo("Office");
        gear(folders, 0, R.id.delete);
        confirmTwice("This action will Delete all Notes and Todo lilst attached with Folder");
        assertEquals("0.0", db().get_primary_key());
    }

    @Test
    public void notesTabGearRenamesAndDeletesAndATapOpensTheNoteEditor() {
        folder("Work", 1L);
        item("Work", "Ideas", "n", 2L);
        item("Work", "Plan", "n", 3L);
        _notes_home home = home();
        tab(home, 1);
        _notes_fragment_notes notes = page(home, _notes_fragment_notes.class);
        // Notes are newest first, so row 0 is "Plan" (date 3) and row 1 is "Ideas" (date 2).
        assertEquals(Arrays.asList("Plan", "Ideas"), rows(notes, "name"));
        gear(notes, 0, R.id.rename);
        // "ideas" clashes with "Ideas" in the same folder regardless of case. "Agenda" is accepted
        // and keeps the renamed row in first place.
        renameTo("ideas");
        assertEquals("Name already exist in same folder.", toast());
        gear(notes, 0, R.id.rename);
        renameTo("Agenda");
        assertEquals("Notes name changed.", toast());
        assertEquals(Arrays.asList("Agenda", "Ideas"), rows(notes, "name"));

        gear(notes, 0, R.id.delete);
        confirmTwice("This action will permanently delete Note");
        assertEquals(Arrays.asList("Ideas"), rows(notes, "name"));
        assertFalse(db().is_notes_f_exitst("WORK-AGENDA", "n"));

        // Tapping the remaining note starts the note editor and saves both its key and its display
        // name in the notes preferences.
        tapRow(shown(notes), 0);
        assertEquals(_notes_editnotes.class.getName(), started(home));
        assertEquals("Work-Ideas", _all_.getInstance().get_pre_notes().getString("key_N", "na"));
        assertEquals("Ideas", _all_.getInstance().get_pre_notes().getString("Note_name", "na"));
    }

    @Test
    public void todoTabGearRenamesAndDeletesWithTheTasksAndATapOpensTheTaskEditor() {
        folder("Work", 1L);
        item("Work", "Trip", "t", 2L);
        item("Work", "Shop", "t", 3L);
        db().inser_task_tab("Work-Shop", "Milk", "n", "1", "Work", 4L);
        _notes_home home = home();
        tab(home, 2);
        _notes_fragment_todo todo = page(home, _notes_fragment_todo.class);
        assertEquals(Arrays.asList("Shop", "Trip"), rows(todo, "name"));
        gear(todo, 0, R.id.rename);
        // "TRIP" clashes with "Trip" in Work regardless of case. The accepted rename to "Market"
        // carries the list's one task to "Work-Market".
        renameTo("TRIP");
        assertEquals("Name already exist in same folder.", toast());
        gear(todo, 0, R.id.rename);
        renameTo("Market");
        assertEquals(Arrays.asList("Market", "Trip"), rows(todo, "name"));
        assertEquals(1, tasks("Work-Market"));

        // Deleting the renamed list after two confirmations also deletes its task, so
        // "Work-Market" has no tasks left.
        gear(todo, 0, R.id.delete);
        confirmTwice("This action will permanently delete Todo List");
        assertEquals(Arrays.asList("Trip"), rows(todo, "name"));
        assertEquals(0, tasks("Work-Market"));

        tapRow(shown(todo), 0);
        Activity editor = next(home);
        assertTrue(editor instanceof _notes_edittask);
        assertEquals("Trip", ((TextView) editor.findViewById(R.id.where_we_are)).getText().toString());
    }

    @Test
    public void taskEditorUnlocksAddsMarksDeletesAndGoesBack() {
        folder("Work", 1L);
        item("Work", "Shop", "t", 2L);
        _notes_home home = home();
        tab(home, 2);
        tapRow(shown(page(home, _notes_fragment_todo.class)), 0);
        Activity editor = next(home);
        EditText input = editor.findViewById(R.id.edittext_todo);
        ListView list = editor.findViewById(R.id.listvew_items_todo);
        // The task editor opens with the input locked: it is not focusable until the lock button
        // is tapped.
        assertFalse(input.isFocusableInTouchMode());
        click(editor.findViewById(R.id.lcok_unlock));
        assertTrue(input.isFocusableInTouchMode());

        // A blank entry is refused. "Milk" is added and clears the input. " milk " is refused,
        // which shows that entries are trimmed and compared regardless of case, so only one task
        // is stored.
        input.setText("  ");
        click(editor.findViewById(R.id.add_button_todo));
        assertEquals("Please enter task", toast());
        input.setText("Milk");
        click(editor.findViewById(R.id.add_button_todo));
        assertEquals("", input.getText().toString());
        assertEquals(1, list.getCount());
        input.setText(" milk ");
        click(editor.findViewById(R.id.add_button_todo));
        assertEquals("Task already exists", toast());
        assertEquals(1, tasks("Work-Shop"));

        // Each tap on a task toggles strike-through on its text. The row's text view is read again
        // after each tap.
        tapRow(list, 0);
        TextView text = list.getChildAt(0).findViewById(R.id.text_for_toda);
        assertEquals("Milk", text.getText().toString());
        assertTrue((text.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        tapRow(list, 0);
        text = list.getChildAt(0).findViewById(R.id.text_for_toda);
        assertEquals(0, text.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);

        // The row's completed button deletes the task from the database and shows the empty-list
        // view.
        click(list.getChildAt(0).findViewById(R.id.completed_task));
        assertEquals(0, tasks("Work-Shop"));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.not_task).getVisibility());

        // Back finishes the editor and starts the home again, with the pager on page 2, the to-do
        // tab.
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
        home = (_notes_home) next(editor);
        assertEquals(2, ((ViewPager) home.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void homeMenuTogglesViewSortsBothWaysAndSearchesOnEachTab() {
        // Three folders, plus three notes and three lists in folder "Beta", all named Beta, Gamma
        // and alpha with rising dates. This gives every tab the same names in the same date order,
        // so one loop can check all three tabs, reading "_id" on the folder tab and "name" on the
        // others.
        String[] byDate = {"Beta", "Gamma", "alpha"};
        for (int i = 0; i < 3; i++) {
            folder(byDate[i], 10L + i);
            item("Beta", byDate[i], "n", 20L + i);
            item("Beta", byDate[i], "t", 30L + i);
        }
        _notes_home home = home();
        Class<?>[] pages = {_notes_fragment_folder.class, _notes_fragment_notes.class, _notes_fragment_todo.class};
        for (int t = 0; t < 3; t++) {
            tab(home, t);
            Fragment page = page(home, pages[t].asSubclass(Fragment.class));
            String column = t == 0 ? "_id" : "name";
            // Pages start as grids, and the menu's first item switches between list and grid.
            assertTrue(shown(page) instanceof GridView);
            menu(home, R.id.one);
            assertTrue(shown(page) instanceof ListView);
            menu(home, R.id.one);
            assertTrue(shown(page) instanceof GridView);

            // The first "by time" gives oldest first (Beta at date 10, Gamma 11, alpha 12) and the
            // second reverses it. By name, "alpha" sorts before "Beta", which shows the name sort
            // ignores case.
            menu(home, R.id.by_time);
            assertEquals(Arrays.asList(byDate), rows(page, column));
            menu(home, R.id.by_time);
            assertEquals(Arrays.asList("alpha", "Gamma", "Beta"), rows(page, column));
            menu(home, R.id.by_name);
            assertEquals(Arrays.asList("alpha", "Beta", "Gamma"), rows(page, column));
            menu(home, R.id.by_name);
            assertEquals(Arrays.asList("Gamma", "Beta", "alpha"), rows(page, column));

            menu(home, R.id.search);
            assertEquals(View.VISIBLE, home.findViewById(R.id.search_lpdy).getVisibility());
            ((EditText) home.findViewById(R.id.search_account_Details)).setText("AL");
            settle();
            assertEquals(Arrays.asList("alpha"), rows(page, column));
            click(home.findViewById(R.id.close_search_box));
            assertEquals(View.INVISIBLE, home.findViewById(R.id.search_lpdy).getVisibility());
            assertEquals(Arrays.asList("Gamma", "Beta", "alpha"), rows(page, column));
        }
    }
}
