/*
 * Drives the note editor through the app's own screens: notes home, the add screen where a folder
 * "Work" and then a note "Plan" are made, and the Notes tab grid whose only cell opens the editor.
 * Tests cover saving on back and on pause, text-size cycling kept in preferences, the lock button,
 * and export to text, PDF and PNG under the app's external files folder, including the permission
 * path and an empty note. waitFor repeatedly idles the main looper, with short sleeps, until a
 * condition holds, because some results appear only after several looper passes and real time.
 */
package com.lorvano.notesfin;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class NoteEditorTest {

    /**
     * Two lines, so saving, reopening and text export must all keep the newline; the text is 17
     * bytes.
     */
    private static final String TEXT = "Buy milk\nCall Sam";

    @Before
    public void storageMounted() throws ReflectiveOperationException {
        // Mounts external storage for every test, since all exports go under the app's external
        // files folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileProvider keeps each authority's roots in a static map; every test has a new
        // external files folder, so an earlier test's roots must not be reused.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is private, so reflection opens it; get(null) reads the static field.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private static void waitFor(BooleanSupplier condition) {
        // Deadline of about 10 seconds from now; the loop fails with "timed out" once it passes.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling comes before each check, so posted work runs before the condition is tested.
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            // An interrupt is rethrown unchecked, since waitFor declares no checked exceptions.
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** Notes home's add button, then the add screen with a type and a name; returns what it starts. */
    private Intent addFromHome(int radio, String name, boolean pickFolder) {
        _notes_home home = Robolectric.buildActivity(_notes_home.class).setup().get();
        home.findViewById(R.id.add_acc).performClick();
        _notes_add_ add = Robolectric.buildActivity(_notes_add_.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The add screen opens with a dialog showing; the name and type are set only after it
        // closes.
        waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ((EditText) add.findViewById(R.id.f_n_names)).setText(name);
        add.findViewById(radio).performClick();
        add.findViewById(R.id.ok_button).performClick();
        // For a note, the OK button asks for a folder in a list dialog; item 0 is "Work" when that
        // folder was made first.
        if (pickFolder) {
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
            ListView folders = ShadowAlertDialog.getLatestAlertDialog().getListView();
            shadowOf(folders).performItemClick(0);
        }
        // The add screen finishes after it starts the next screen, so its recorded intent is read
        // only then.
        waitFor(add::isFinishing);
        return shadowOf(add).getNextStartedActivity();
    }

    /** Opens the Notes tab of notes home and taps its only note, as a user does. */
    private ActivityController<_notes_editnotes> tapNoteInNotesTab() {
        _notes_home home = Robolectric.buildActivity(_notes_home.class).setup().get();
        // Waits for the fragment's view to exist and the grid to hold exactly one note, since the
        // grid fills after setup.
        waitFor(() -> notesGrid(home) != null && notesGrid(home).getCount() == 1);
        GridView grid = notesGrid(home);
        // performItemClick needs a view; the adapter builds the one for position 0 on the spot.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(_notes_editnotes.class.getName(), started.getComponent().getClassName());
        ActivityController<_notes_editnotes> editor = Robolectric.buildActivity(_notes_editnotes.class, started).setup();
        // The editor counts as ready once the note name shows "Plan".
        waitFor(() -> "Plan".contentEquals(((TextView) editor.get().findViewById(R.id.note_name)).getText()));
        return editor;
    }

    private static GridView notesGrid(_notes_home home) {
        // Returns null until a _notes_fragment_notes with a created view is attached, and waitFor
        // treats null as not ready yet.
        for (androidx.fragment.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof _notes_fragment_notes && f.getView() != null) return f.getView().findViewById(R.id.simpleGridView);
        }
        return null;
    }

    /** Folder "Work" and note "Plan" made on the add screen, then the note opened from the Notes tab. */
    private ActivityController<_notes_editnotes> newNoteFromNotesTab() {
        // The folder comes first, so the note's folder list has "Work" at position 0; the intent
        // from adding the folder is not checked.
        addFromHome(R.id.folderradio, "Work", false);
        Intent fromAdd = addFromHome(R.id.notesradio, "Plan", true);
        assertEquals(_notes_editnotes.class.getName(), fromAdd.getComponent().getClassName());
        return tapNoteInNotesTab();
    }

    private static linedtext editor(_notes_editnotes e) {
        return e.findViewById(R.id.edittext);
    }

    /**
     * Gives the resource id the button's drawable was made from, so icon changes compare as
     * R.drawable ids.
     */
    private static int iconOf(_notes_editnotes e, int id) {
        return shadowOf(((ImageButton) e.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void type(_notes_editnotes e, String text) {
        // Unlocks, sets the text and locks again, leaving the editor locked, as export requires.
        e.findViewById(R.id.button).performClick();
        editor(e).setText(text);
        e.findViewById(R.id.button).performClick();
    }

    private static String[] stored() {
        // Holds the stored text and cursor position of note Work-Plan, for example {TEXT, "3"}
        // after a save with the cursor at 3.
        return _all_.getInstance().get_db().get_note_content("n", "Work-Plan");
    }

    private static File exports() {
        // Export root: NotesFin_Notes inside the app's external files folder; every export path
        // below is built from it.
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "NotesFin_Notes");
    }

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
    }

    /** Export button, then one format in the optionsforconvert dialog; returns the Result dialog. */
    private static Dialog export(_notes_editnotes e, int format) {
        e.findViewById(R.id.convert_to_pdf).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        assertTrue(options.isShowing());
        options.findViewById(format).performClick();
        // The options dialog closes as soon as a format is picked.
        assertFalse(options.isShowing());
        // The result dialog is told apart from the options dialog by its open_id view, which
        // appears only when the export has finished.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.open_id) != null);
        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(result.isShowing());
        // The export button is enabled again by the time the result shows.
        assertTrue(e.findViewById(R.id.convert_to_pdf).isEnabled());
        return result;
    }

    private static String message(Dialog result) {
        return ((TextView) result.findViewById(R.id.scrolviewfortext)).getText().toString();
    }

    /** Taps Open and checks the ACTION_VIEW it sends; returns the bytes its content URI resolves to. */
    private static String open(_notes_editnotes e, Dialog result, String type) throws IOException {
        result.findViewById(R.id.open_id).performClick();
        Intent view = shadowOf(e).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        Uri uri = view.getData();
        assertEquals("content", uri.getScheme());
        assertEquals("com.lorvano.notesfin.provider", uri.getAuthority());
        // Without the read grant, the viewing app could not read a content URI from this app's
        // provider.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals(type, e.getContentResolver().getType(uri));
        // The provider query gives the display name and size, returned as "name size" for
        // comparing with the file on disk.
        try (android.database.Cursor c = e.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            return c.getString(c.getColumnIndexOrThrow(android.provider.OpenableColumns.DISPLAY_NAME)) + " "
                    + c.getLong(c.getColumnIndexOrThrow(android.provider.OpenableColumns.SIZE));
        }
    }

    @Test
    public void noteOpenedFromNotesTabSavesEditOnBackAndShowsItAgain() {
        _notes_editnotes e = newNoteFromNotesTab().get();
        assertEquals("", editor(e).getText().toString());
        // Unlocks first; the text is then set directly rather than typed.
        e.findViewById(R.id.button).performClick();
        editor(e).setText(TEXT);
        // The cursor position 3 is stored beside the text and restored when the note is reopened.
        editor(e).setSelection(3);
        e.onBackPressed();

        assertArrayEquals(new String[]{TEXT, "3"}, stored());
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        Intent home = shadowOf(e).getNextStartedActivity();
        assertEquals(_notes_home.class.getName(), home.getComponent().getClassName());
        assertEquals("1", home.getStringExtra("ads_flg"));
        assertTrue(e.isFinishing());

        // Reopening through the grid, rather than reusing this editor, shows that the text and
        // cursor came from storage.
        _notes_editnotes again = tapNoteInNotesTab().get();
        assertEquals(TEXT, editor(again).getText().toString());
        assertEquals(3, editor(again).getSelectionStart());
    }

    @Test
    public void editIsSavedOnPauseAndShownWhenReopened() {
        ActivityController<_notes_editnotes> c = newNoteFromNotesTab();
        // A back press whose save fails keeps the editor open, and later pauses save again.
        SQLiteDatabase notes = _all_.getInstance().get_db().getWritableDatabase();
        // Renaming the table makes the back-press save fail, which gives the error toast and keeps
        // the editor open.
        notes.execSQL("ALTER TABLE Nn_table RENAME TO Nn_moved");
        c.get().onBackPressed();
        assertEquals("Error in data updation", ShadowToast.getTextOfLatestToast());
        assertFalse(c.get().isFinishing());
        // The table name is put back so the pause save below can succeed.
        notes.execSQL("ALTER TABLE Nn_moved RENAME TO Nn_table");
        c.get().findViewById(R.id.button).performClick();
        editor(c.get()).setText(TEXT);
        // Pausing alone writes the text and shows "Saved".
        c.pause();
        assertEquals(TEXT, stored()[0]);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        c.stop().destroy();

        assertEquals(TEXT, editor(tapNoteInNotesTab().get()).getText().toString());
    }

    @Test
    public void textSizeButtonStepsThroughTheSizesAndTheNextOpenKeepsIt() {
        ActivityController<_notes_editnotes> c = newNoteFromNotesTab();
        _notes_editnotes e = c.get();
        // Each click moves one step: from s to s_plus, through to xl_plus, then back to s, storing
        // the key under text_size in the notes preferences.
        String[] keys = {"s_plus", "m", "m_plus", "l", "l_plus", "xl", "xl_plus", "s"};
        int[] dimens = {R.dimen.editbox_text_s_plus, R.dimen.editbox_text_m, R.dimen.editbox_text_m_plus, R.dimen.editbox_text_l,
                R.dimen.editbox_text_l_plus, R.dimen.editbox_text_xl, R.dimen.editbox_text_xl_plus, R.dimen.editbox_text_s};
        int[] icons = {R.drawable.small_p_icon, R.drawable.medium_icon, R.drawable.medium_p_icon, R.drawable.large_icon,
                R.drawable.large_p_icon, R.drawable.extra_icon, R.drawable.extra_p_icon, R.drawable.small_icon};
        assertEquals(R.drawable.small_icon, iconOf(e, R.id.textsize));
        assertEquals(e.getResources().getDimension(R.dimen.editbox_text_s), editor(e).getTextSize(), 0.01);
        for (int i = 0; i < keys.length; i++) {
            e.findViewById(R.id.textsize).performClick();
            assertEquals(keys[i], _all_.getInstance().get_pre_notes().getString("text_size", null));
            assertEquals(icons[i], iconOf(e, R.id.textsize));
            float size = e.getResources().getDimension(dimens[i]);
            // The new size is applied after the click, so the check polls instead of reading it
            // once.
            waitFor(() -> Math.abs(editor(e).getTextSize() - size) < 0.01);
        }
        // Two more clicks from s land on m, which the next open must show.
        e.findViewById(R.id.textsize).performClick();
        e.findViewById(R.id.textsize).performClick();
        // Full teardown, so the reopened editor must read the size from preferences rather than
        // from this instance.
        c.pause().stop().destroy();

        _notes_editnotes again = tapNoteInNotesTab().get();
        assertEquals(R.drawable.medium_icon, iconOf(again, R.id.textsize));
        assertEquals(again.getResources().getDimension(R.dimen.editbox_text_m), editor(again).getTextSize(), 0.01);
    }

    @Test
    public void lockButtonTogglesEditingAndExportWaitsForTheLock() {
        _notes_editnotes e = newNoteFromNotesTab().get();
        // A newly opened note starts locked: not focusable, no cursor, and the locked icon.
        assertFalse(editor(e).isFocusableInTouchMode());
        assertFalse(editor(e).isCursorVisible());
        assertEquals(R.drawable.locked_icom, iconOf(e, R.id.button));

        e.findViewById(R.id.button).performClick();
        assertTrue(editor(e).isFocusableInTouchMode());
        assertTrue(editor(e).isCursorVisible());
        assertTrue(editor(e).hasFocus());
        assertEquals(R.drawable.unlocked_icom, iconOf(e, R.id.button));

        // Permissions are granted so that the lock, not a permission request, is what blocks the
        // export.
        grantStorage();
        Dialog before = ShadowDialog.getLatestDialog();
        e.findViewById(R.id.convert_to_pdf).performClick();
        assertEquals("Please Lock the Text and try again.", ShadowToast.getTextOfLatestToast());
        // The latest dialog is unchanged, so no options dialog opened.
        assertEquals(before, ShadowDialog.getLatestDialog());

        e.findViewById(R.id.button).performClick();
        assertFalse(editor(e).isFocusableInTouchMode());
        assertFalse(editor(e).isCursorVisible());
        assertFalse(editor(e).hasFocus());
        assertEquals(R.drawable.locked_icom, iconOf(e, R.id.button));
    }

    @Test
    public void exportToTextWritesTheNoteAndOpenSendsItsContentUri() throws IOException {
        _notes_editnotes e = newNoteFromNotesTab().get();
        type(e, TEXT);
        grantStorage();
        Dialog result = export(e, R.id.textconvert);

        // The text export goes to NotesFin_text/NotesFin_text.txt under the export root.
        File txt = new File(exports(), "NotesFin_text/NotesFin_text.txt");
        assertEquals(TEXT, new String(Files.readAllBytes(txt.toPath()), StandardCharsets.UTF_8));
        // The stored note holds the same text that was typed and exported.
        assertEquals(TEXT, stored()[0]);
        assertTrue(message(result).startsWith("File/s are successfully Generated at below path:"));
        assertTrue(message(result).contains(txt.getAbsolutePath()));
        assertEquals(View.VISIBLE, result.findViewById(R.id.open_id).getVisibility());
        // The provider's name and size must match the file on disk, for example "NotesFin_text.txt
        // 17" for the 17-byte text.
        assertEquals("NotesFin_text.txt " + txt.length(), open(e, result, "text/plain"));

        result.findViewById(R.id.back).performClick();
        assertFalse(result.isShowing());
    }

    @Test
    public void exportToPdfTwiceWritesTheFileEachTimeAndOpenSendsItsContentUri() throws IOException {
        _notes_editnotes e = newNoteFromNotesTab().get();
        type(e, TEXT);
        grantStorage();
        Dialog result = export(e, R.id.pdfconversion);

        File pdf = new File(exports(), "NotesFin_notes.pdf");
        String written = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.US_ASCII);
        assertTrue(written.startsWith("%PDF-"));
        // Counts "%page " markers: with limit -1, one marker splits the text into two parts, so
        // exactly one page was written.
        assertEquals(1, written.split("%page ", -1).length - 1);
        assertTrue(message(result).contains(pdf.getAbsolutePath()));
        assertEquals("NotesFin_notes.pdf " + pdf.length(), open(e, result, "application/pdf"));

        // A second export in the same run writes the file again.
        assertTrue(pdf.delete());
        result = export(e, R.id.pdfconversion);
        assertTrue(message(result).contains(pdf.getAbsolutePath()));
        // The file was deleted before this export, so finding it again shows that the second
        // export wrote it.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.US_ASCII).startsWith("%PDF-"));
    }

    @Test
    public void exportToImagesWritesPngPagesWithoutOpen() throws IOException {
        _notes_editnotes e = newNoteFromNotesTab().get();
        type(e, TEXT);
        grantStorage();
        Dialog result = export(e, R.id.topngimage);

        File folder = new File(exports(), "NotesFin_images");
        // The short text fills one image, so the folder holds only NotesFin_notes0.png.
        assertArrayEquals(new String[]{"NotesFin_notes0.png"}, folder.list());
        byte[] png = Files.readAllBytes(new File(folder, "NotesFin_notes0.png").toPath());
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, java.util.Arrays.copyOf(png, 8));
        // The message names the folder, followed by a newline, rather than a single file.
        assertTrue(message(result).contains(folder.getAbsolutePath() + "\n"));
        // Image export hides the Open button, so no view intent is sent.
        assertEquals(View.GONE, result.findViewById(R.id.open_id).getVisibility());
    }

    @Test
    public void exportWithoutStoragePermissionsAsksForThemAndWritesNothing() {
        _notes_editnotes e = newNoteFromNotesTab().get();
        type(e, TEXT);
        Dialog before = ShadowDialog.getLatestDialog();
        e.findViewById(R.id.convert_to_pdf).performClick();

        // Without permissions, the click requests both storage permissions with request code 1 and
        // opens no dialog.
        ShadowActivity.PermissionsRequest request = shadowOf(e).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        assertEquals(before, ShadowDialog.getLatestDialog());
        // Nothing is exported, and not even the export root is created, before permission.
        assertFalse(exports().exists());

        // Robolectric does not answer the request, so the results are passed in by hand: a denial
        // gives a toast, a grant gives a dialog asking to click again, and neither one exports.
        e.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("Application write perimision is not granted.re-install or allow.", ShadowToast.getTextOfLatestToast());
        grantStorage();
        e.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("Permission is granted. Now click again for convert",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(exports().exists());

        // Permission taken back while the format dialog is up.
        e.findViewById(R.id.convert_to_pdf).performClick();
        // WRITE is denied after the options dialog opened, so picking a format fails its
        // permission check and writes nothing.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(WRITE_EXTERNAL_STORAGE);
        ShadowDialog.getLatestDialog().findViewById(R.id.textconvert).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("No write permission.Fail to convert", ShadowToast.getTextOfLatestToast());
        assertFalse(exports().exists());
    }

    @Test
    public void exportOfAnEmptyNoteStopsAndReplacesNothing() throws IOException {
        _notes_editnotes e = newNoteFromNotesTab().get();
        grantStorage();
        // An older export is put in place first, to show that an empty note leaves it untouched.
        File old = new File(exports(), "NotesFin_text/NotesFin_text.txt");
        assertTrue(old.getParentFile().mkdirs());
        Files.write(old.toPath(), "older export".getBytes(StandardCharsets.UTF_8));

        e.findViewById(R.id.convert_to_pdf).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.textconvert).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("No Text to export", ShadowToast.getTextOfLatestToast());
        // The button is enabled again after the refusal, so a later export can still run.
        assertTrue(e.findViewById(R.id.convert_to_pdf).isEnabled());
        assertEquals("older export", new String(Files.readAllBytes(old.toPath()), StandardCharsets.UTF_8));

        type(e, "New text");
        export(e, R.id.textconvert);
        // After a real export the folder still holds only the one file, now with new content.
        assertArrayEquals(new String[]{"NotesFin_text.txt"}, old.getParentFile().list());
        assertEquals("New text", new String(Files.readAllBytes(old.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void editorWithoutANoteGoesBackHomeWithoutSaving() {
        // The intent carries no extras, so the editor has no note to load.
        ActivityController<_notes_editnotes> c = Robolectric.buildActivity(_notes_editnotes.class,
                new Intent(RuntimeEnvironment.getApplication(), _notes_editnotes.class)).setup();
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        Intent home = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(_notes_home.class.getName(), home.getComponent().getClassName());
        assertTrue(c.get().isFinishing());
        // Only the presence of ads_flg is checked, not its value.
        assertNotNull(home.getStringExtra("ads_flg"));
        c.pause();
        // After the pause, the latest toast is still "Error", not "Saved".
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
    }
}
