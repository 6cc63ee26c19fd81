/*
 * Drives the account manager end to end under Robolectric: it seeds the shared database through
 * the _DB_helper insert methods, opens screens the way the launcher and the row menus do, then
 * checks both what the screens show and which rows are stored. The seeding helpers use the add
 * screen's sign rules: lender amounts are stored negative and borrower amounts positive. await
 * polls the main looper until background loads deliver their results, so assertions never race a
 * worker thread. A screen started from the home is built from the intent the home started, and the
 * home is then destroyed, so each test drives one live screen at a time. The tests cover adding
 * accounts, the Borrow and Lend tabs (list or grid, search, sort), deletion behind two
 * confirmations, updates, the ledger's display and export, and the summary totals.
 */
package com.lorvano.notesfin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Locale;
import java.util.function.Supplier;

/** The account manager's jobs, run from _account_manger_home as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    /**
     * Base timestamp in epoch milliseconds. Seeds add small offsets such as +5 or +1000 so that
     * entry dates sort in a known order.
     */
    private static final long T = 1700000000000L;
    /** 15:04:05 on 2023-11-15 in this machine's time zone, always after T + 2000. */
    private static final long PM = LocalDate.of(2023, 11, 15).atTime(15, 4, 5).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    /**
     * Appended to a name to form an account key, used as _id in the account tables and the mix
     * entry tables. For example, "Ravi" + LEND is the key the add screen returns in its "key"
     * extra.
     */
    private static final String LEND = "-I am Lender", BORROW = "-I am Borrower";

    /**
     * Captured when the test instance is built, before any test changes the default, so
     * restoreLocale always has the starting value.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        // The update test switches to GERMANY. Without this reset, every later test would format
        // numbers under a ',' decimal locale.
        Locale.setDefault(locale);
    }

    // ---- helpers -------------------------------------------------------------------------

    private static void idle() {
        // Runs every task posted to the main looper, including click work and the results that
        // background tasks post back.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Turns a failing read into its exception text instead of throwing. While a fragment view or
     * dialog does not exist yet, await then sees a non-matching string and keeps polling.
     */
    private static String get(Supplier<String> s) {
        try {
            return s.get();
        } catch (RuntimeException e) {
            return e.toString();
        }
    }

    /** Idles the main looper, letting AsyncTasks finish on their threads, until actual is expected. */
    private static void await(String expected, Supplier<String> actual) throws InterruptedException {
        // Ten-second deadline. When it passes, the loop stops and the final assertEquals reports
        // the last value seen.
        long end = System.currentTimeMillis() + 10000;
        // Idles once before the first check so that results already posted count without any
        // sleep.
        idle();
        while (!expected.equals(get(actual)) && System.currentTimeMillis() < end) {
            // The sleep gives worker threads time to run; the idle after it delivers whatever they
            // posted to the main thread.
            Thread.sleep(10);
            idle();
        }
        // Reads one more time after the loop, so a timeout fails with the actual text or exception
        // string.
        assertEquals(expected, get(actual));
    }

    /**
     * The app-wide singleton's helper, the same one the screens use, so seeded rows are visible to
     * them and the rows they write are visible to the checks.
     */
    private static _DB_helper db() {
        return _all_.getInstance().get_db();
    }

    /**
     * Flattens a query result: columns are joined by "," and each row ends with ";". For example,
     * the two counts 1 and 1 from a UNION ALL give "1;1;", and no rows give "".
     */
    private static String rows(String sql, String... args) {
        StringBuilder b = new StringBuilder();
        Cursor c = db().getReadableDatabase().rawQuery(sql, args);
        while (c.moveToNext()) {
            for (int i = 0; i < c.getColumnCount(); i++) {
                b.append(c.getString(i)).append(i < c.getColumnCount() - 1 ? "," : ";");
            }
        }
        // The cursor is closed before returning. The database is shared with the screens under
        // test.
        c.close();
        return b.toString();
    }

    /** A lender as the add screen stores one: balance, debit total and first entry negative. */
    private static void lender(String name, String amount, long date) {
        // Stores the balance and debit total as "-" + amount and the credit total as "0.00". This
        // matches what the + screen saves for a lender (see the 250.5 case), so lender("Ravi",
        // "500", T) leaves dr -500, tcr 0.00 and tdr -500.
        db().l_insert(name + LEND, name, "", "", "I am Lender", "-" + amount, date, "0.00", "-" + amount);
        // The opening ledger entry. The ledger and update screens read entries from mix_Lend, and
        // the delete test expects them removed along with the account.
        db().L_mix_insert(name + LEND, "-" + amount, "dr", date);
    }

    /**
     * Borrower mirror of lender: positive balance and credit total, debit total "0.00", and one
     * "cr" entry of the same amount.
     */
    private static void borrower(String name, String amount, long date) {
        db().b_insert(name + BORROW, name, "", "", "I am Borrower", amount, date, amount, "0.00");
        db().b_mix_insert(name + BORROW, amount, "cr", date);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * setText fires the field's text listeners. The search test depends on this to filter without
     * any key events.
     */
    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /** The intent with which the launcher's Account manager button starts the account home. */
    private static Intent fromLauncher() {
        // Carries no extras, so the home opens on its default page; the summary test shows that is
        // page 0.
        return new Intent(RuntimeEnvironment.getApplication(), _account_manger_home.class);
    }

    private static _account_manger_home openHome() {
        return openHome(fromLauncher());
    }

    private static _account_manger_home openHome(Intent intent) {
        // setup runs the activity through create, start and resume. The idle then flushes the work
        // they posted.
        _account_manger_home home = Robolectric.buildActivity(_account_manger_home.class, intent).setup().get();
        idle();
        return home;
    }

    /**
     * Only fragments whose view exists count. A null result makes later view lookups throw, which
     * get turns into a string for await to retry.
     */
    private static View page(_account_manger_home home, Class<? extends Fragment> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    /** The ListView or GridView that the Borrow/Lend page shows. */
    private static AbsListView shownList(View page) {
        // The page holds both a ListView and a GridView, and only one is visible. The grid shows
        // by default and the home's menu item R.id.one swaps them.
        AbsListView list = page.findViewById(R.id.listview_acc);
        return list.getVisibility() == View.VISIBLE ? list : page.findViewById(R.id.simpleGridView);
    }

    /** Names in the rows on screen, in order. */
    private static String names(View page) {
        AbsListView list = shownList(page);
        StringBuilder b = new StringBuilder();
        // getChildCount counts the row views the list has laid out, not the adapter's size, so
        // only rows on screen are compared.
        for (int i = 0; i < list.getChildCount(); i++) {
            b.append(i > 0 ? "," : "").append(text(list.getChildAt(i), R.id.listview_acc_borro_name));
        }
        return b.toString();
    }

    /** Taps the Borrow (1) or Lend (2) tab and waits for its list to show the given names. */
    private static View openTab(_account_manger_home home, int tab, String shown) throws InterruptedException {
        ((TabLayout) home.findViewById(R.id.tablayout_notes)).getTabAt(tab).select();
        // Tab 1 is Borrow and tab 2 is Lend; tab 0 is the summary and is never passed here.
        Class<? extends Fragment> type = tab == 1 ? _acc_borrower.class : _acc_lender.class;
        // The page loads its rows off the main thread, so the list is polled until it shows
        // exactly the expected names in order.
        await(shown, () -> names(page(home, type)));
        return page(home, type);
    }

    private static void choose(PopupMenu menu, int itemId) {
        // Invokes the menu's click listener directly instead of showing the menu. assertTrue
        // requires the listener to report the item as handled.
        assertTrue(shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId)));
        idle();
    }

    /** The home's options button, then one of its menu items. */
    private static PopupMenu homeMenu(_account_manger_home home, int itemId) {
        home.findViewById(R.id.sort_image_acc).performClick();
        // The shadow's latest popup is the one the button click just created.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        choose(menu, itemId);
        // Returned so callers can read item titles. After switching to the list, item R.id.one
        // reads "Gridview".
        return menu;
    }

    /** A row's gear button, then Ledger, Update or Delete. */
    private static void rowMenu(View page, String name, int itemId) {
        // The row is located by its name text, so the name must appear in exactly one visible row
        // for the right gear button to be tapped.
        View row = shadowOf(shownList(page)).findItemContainingText(name);
        row.findViewById(R.id.setting_).performClick();
        idle();
        choose(ShadowPopupMenu.getLatestPopupMenu(), itemId);
    }

    /**
     * Opens the Ledger or Update screen of an account from its row's gear menu. Once the screen has
     * loaded, the home it replaced is destroyed, as Android does after finishAffinity (its onDestroy
     * closes the shared database).
     */
    private static <T extends Activity> T openFromRow(int tab, String name, int itemId, Class<T> screen)
            throws InterruptedException {
        // The controller is kept so the home can be driven through pause, stop and destroy once
        // the new screen exists.
        ActivityController<_account_manger_home> home = Robolectric.buildActivity(_account_manger_home.class, fromLauncher()).setup();
        View page = openTab(home.get(), tab, name);
        rowMenu(page, name, itemId);
        // Ledger and Update must start the expected screen and finish the home.
        Intent started = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        assertTrue(home.get().isFinishing());
        T activity = Robolectric.buildActivity(screen, started).setup().get();
        // If the layout has no such progress bar, busy is null and the wait ends at once.
        // Otherwise it waits until the screen's load hides the bar.
        View busy = activity.findViewById(R.id.progressbard);
        await("false", () -> String.valueOf(busy != null && busy.getVisibility() == View.VISIBLE));
        // Destroyed only after the new screen has loaded from the shared database, because the
        // home's onDestroy closes that database.
        home.pause().stop().destroy();
        return activity;
    }

    /** The + button's add screen; the home it replaced is then destroyed, as in openFromRow. */
    private static _acc_add_cuttomer openAdd() {
        ActivityController<_account_manger_home> home = Robolectric.buildActivity(_account_manger_home.class, fromLauncher()).setup();
        home.get().findViewById(R.id.add_acc).performClick();
        // The + button must start the add screen and finish the home, as the row actions do.
        Intent started = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(_acc_add_cuttomer.class.getName(), started.getComponent().getClassName());
        assertTrue(home.get().isFinishing());
        _acc_add_cuttomer add = Robolectric.buildActivity(_acc_add_cuttomer.class, started).setup().get();
        home.pause().stop().destroy();
        return add;
    }

    // ---- 1. add a customer with + ----------------------------------------------------------

    /** Taps Save and waits until the add screen has opened the account home; returns that intent. */
    private static Intent save(_acc_add_cuttomer add) throws InterruptedException {
        // Saving runs in the background, so this waits for the started intent. peek leaves the
        // intent in place for getNextStartedActivity to return below.
        add.findViewById(R.id.add_borrower_acc_btn).performClick();
        await("true", () -> String.valueOf(shadowOf(add).peekNextStartedActivity() != null));
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
        return shadowOf(add).getNextStartedActivity();
    }

    /** The amount of the first row of the page the home opened on. */
    private static TextView firstAmount(_account_manger_home home, int tab, String name) throws InterruptedException {
        // The page the home opened on shows which tab it chose from the returned key: 2 for a
        // lender key, 1 for a borrower key.
        assertEquals(tab, ((ViewPager) home.findViewById(R.id.viewPager)).getCurrentItem());
        Class<? extends Fragment> type = tab == 1 ? _acc_borrower.class : _acc_lender.class;
        await(name, () -> names(page(home, type)));
        // The total view of the first row on screen. Callers seed only one account per role, so
        // that row is the new one.
        return shownList(page(home, type)).getChildAt(0).findViewById(R.id.final_total_acc);
    }

    @Test
    public void plusAddsLenderAndBorrowerAndHomeOpensOnTheirTab() throws Exception {
        _acc_add_cuttomer add = openAdd();
        // The padded name is stored and keyed as "Ravi", which shows the add screen trims it.
        type(add, R.id.borrower_editboc_name, " Ravi ");
        type(add, R.id.borrower_editboc_mobile, "9876543210");
        type(add, R.id.borrower_editboc_othercommnet, "friend");
        // No role is tapped, so the lender default applies.
        type(add, R.id.borrower_editboc_amount, "250.5");
        Intent back = save(add);
        assertEquals("Ravi" + LEND, back.getStringExtra("key"));
        assertEquals("Ravi,9876543210,friend,-250.5,0.00,-250.5;",
                rows("SELECT name,mobile_no,other_details,dr,tcr,tdr FROM lender_tb"));
        assertEquals("-250.5,dr;", rows("SELECT mixamt_L,payment_flag FROM mix_Lend WHERE _id=?", "Ravi" + LEND));
        TextView amount = firstAmount(openHome(back), 2, "Ravi");
        // The list shows the absolute value 250.5 of the stored -250.5, in red for a lender.
        assertEquals("250.5", amount.getText().toString());
        assertEquals(Color.RED, amount.getCurrentTextColor());

        add = openAdd();
        // Choosing the borrower role relabels the two entry-type radios.
        add.findViewById(R.id.radio_borrower).performClick();
        assertEquals("Received(cr)", text(add, R.id.notesradio));
        assertEquals("Paid(dr)", text(add, R.id.todoradio));
        // A name that already exists as a lender is accepted for the other role.
        type(add, R.id.borrower_editboc_name, "Ravi");
        type(add, R.id.borrower_editboc_amount, "100");
        back = save(add);
        assertEquals("Ravi" + BORROW, back.getStringExtra("key"));
        assertEquals("Ravi,100,100,0.00;", rows("SELECT name,cr,tcr,tdr FROM Borrower_tb"));
        assertEquals("100,cr;", rows("SELECT mixamt_B,payment_flag FROM mix_Borrow"));
        amount = firstAmount(openHome(back), 1, "Ravi");
        assertEquals("100", amount.getText().toString());
        // Borrower amounts are shown in blue.
        assertEquals(Color.BLUE, amount.getCurrentTextColor());
    }

    @Test
    public void addRefusesBadInputAndANameAlreadyThereForThatRole() throws Exception {
        // Seeds one account per role so the duplicate checks have something to match.
        lender("Ravi", "100", T);
        borrower("Mala", "40", T);
        _acc_add_cuttomer add = openAdd();
        View save = add.findViewById(R.id.add_borrower_acc_btn);
        // Amount is set but the name is empty, which hits the first refusal.
        type(add, R.id.borrower_editboc_amount, "10");
        save.performClick();
        assertEquals("Kindly enter name or intial amount", ShadowToast.getTextOfLatestToast());
        type(add, R.id.borrower_editboc_name, "Ravi");
        // Three decimal places are refused.
        type(add, R.id.borrower_editboc_amount, "1.234");
        save.performClick();
        assertEquals("Only two Decimal value allowed", ShadowToast.getTextOfLatestToast());
        type(add, R.id.borrower_editboc_amount, "0");
        save.performClick();
        assertEquals("Amount should be possition value", ShadowToast.getTextOfLatestToast());
        // Eleven digits are over the limit. The field is then cleared so the next attempts get
        // past this check.
        type(add, R.id.borrower_editboc_mobile, "98765432101");
        save.performClick();
        assertEquals("Contact no max 10 digit", ShadowToast.getTextOfLatestToast());
        type(add, R.id.borrower_editboc_mobile, "");

        type(add, R.id.borrower_editboc_amount, "5");
        save.performClick();
        // The duplicate lookup finishes asynchronously, so its toast is awaited rather than read
        // at once.
        await("You have already Lend money to given name.Check List", ShadowToast::getTextOfLatestToast);
        // Mala exists only as a borrower, so switching role exercises the borrower-side duplicate
        // check.
        add.findViewById(R.id.radio_borrower).performClick();
        type(add, R.id.borrower_editboc_name, "Mala");
        save.performClick();
        await("You have already Borrow money from given name.Chek List", ShadowToast::getTextOfLatestToast);

        // Nothing was started and no account or entry rows were added by any refused attempt.
        assertNull(shadowOf(add).getNextStartedActivity());
        assertEquals("Ravi,-100;", rows("SELECT name,dr FROM lender_tb"));
        assertEquals("Mala,40;", rows("SELECT name,cr FROM Borrower_tb"));
        assertEquals("1;1;", rows("SELECT count(*) FROM mix_Lend UNION ALL SELECT count(*) FROM mix_Borrow"));
    }

    // ---- 2. Borrow and Lend tabs ----------------------------------------------------------

    @Test
    public void lendAndBorrowTabsSwitchViewSearchAndSort() throws Exception {
        // Dates make Bob newest (PM) and Carol oldest (T). Lowercase "alice" shows that sorting by
        // name ignores case: alice, Bob, Carol.
        lender("Carol", "300", T);
        lender("alice", "50", T + 1000);
        lender("Bob", "200", PM);
        borrower("Carol", "50", T);
        borrower("alice", "300", T + 1000);
        borrower("Bob", "200", PM);
        _account_manger_home home = openHome();
        // Both tabs run the same checks, Lend first and then Borrow, on the same home.
        for (int tab : new int[] {2, 1}) {
            // The default order is newest first: Bob (PM), alice (T + 1000), Carol (T).
            View page = openTab(home, tab, "Bob,alice,Carol");
            // The newest row's date is shown to the second in local time.
            assertEquals("2023-11-15 15:04:05", text(shownList(page).getChildAt(0), R.id.date_text_view));
            assertEquals(View.VISIBLE, page.findViewById(R.id.simpleGridView).getVisibility());
            PopupMenu menu = homeMenu(home, R.id.one);
            assertEquals("Gridview", menu.getMenu().findItem(R.id.one).getTitle().toString());
            assertEquals(View.VISIBLE, page.findViewById(R.id.listview_acc).getVisibility());
            assertEquals(View.GONE, page.findViewById(R.id.simpleGridView).getVisibility());
            homeMenu(home, R.id.one);
            assertEquals(View.VISIBLE, page.findViewById(R.id.simpleGridView).getVisibility());
            assertEquals(View.GONE, page.findViewById(R.id.listview_acc).getVisibility());

            // Search shows a bar on the home. Typing filters the current page, and "bo" matches
            // Bob regardless of case.
            homeMenu(home, R.id.search_option);
            assertEquals(View.VISIBLE, home.findViewById(R.id.search_lpdy).getVisibility());
            type(home, R.id.search_account_Details, "bo");
            await("Bob", () -> names(page));
            type(home, R.id.search_account_Details, "zz");
            await("", () -> names(page));
            // "zz" matches nothing, so the page shows its no-record text and no rows.
            assertEquals("No record found", text(page, R.id.norecord_acc));
            String table = tab == 1 ? "Borrower_tb" : "lender_tb";
            // Renaming the page's table makes the next search query fail.
            db().getWritableDatabase().execSQL("ALTER TABLE " + table + " RENAME TO moved_tb");
            type(home, R.id.search_account_Details, "al");
            // The test waits until the latest alert dialog is no longer showing after the failed
            // search.
            await("false", () -> String.valueOf(ShadowAlertDialog.getLatestAlertDialog().isShowing()));
            // The name is restored so the rest of this tab and the next tab query a working table.
            db().getWritableDatabase().execSQL("ALTER TABLE moved_tb RENAME TO " + table);
            // Closing the search brings back the full list in the default order and hides the bar.
            home.findViewById(R.id.close_search_box).performClick();
            await("Bob,alice,Carol", () -> names(page));
            assertEquals(View.INVISIBLE, home.findViewById(R.id.search_lpdy).getVisibility());

            // The first date sort gives oldest first; a second one returns to newest first.
            homeMenu(home, R.id.by_date);
            await("Carol,alice,Bob", () -> names(page));
            homeMenu(home, R.id.by_date);
            await("Bob,alice,Carol", () -> names(page));
            homeMenu(home, R.id.by_name);
            await("alice,Bob,Carol", () -> names(page));
            // Ascending by stored signed balance. Borrowers Carol 50, Bob 200, alice 300 give
            // Carol, Bob, alice. Lenders Carol -300, Bob -200, alice -50 give the same order.
            homeMenu(home, R.id.by_cr_dr);
            await("Carol,Bob,alice", () -> names(page));
        }
    }

    @Test
    public void rowDeleteNeedsTwoConfirmationsThenAccountEntriesAndSummaryFollow() throws Exception {
        // Asha's borrower account gets a second entry. The delete must remove both of its mix
        // rows.
        borrower("Asha", "300", T);
        db().b_mix_insert("Asha" + BORROW, "-20", "dr", T + 5);
        borrower("Bala", "100", T + 1000);
        lender("Asha", "500", T);
        lender("Bala", "50", T + 1000);
        _account_manger_home home = openHome();
        // The total comes from the balances 300 and 100, not from entries, so the extra -20 entry
        // leaves it at 400.
        await("Net Borrowing : 400", () -> text(page(home, _acc_summary.class), R.id.Total_borrowing__amt));
        for (int tab : new int[] {1, 2}) {
            // Bala (T + 1000) is newer, so it is listed first.
            View page = openTab(home, tab, "Bala,Asha");
            rowMenu(page, "Asha", R.id.delete);
            AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("This action will Delete all your details attached with Account",
                    shadowOf(first).getMessage().toString());
            // The first confirmation only opens a second dialog.
            first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Re-think", shadowOf(second).getTitle().toString());
            // Both accounts are still stored after one confirmation.
            assertEquals("2;", rows("SELECT count(*) FROM " + (tab == 1 ? "Borrower_tb" : "lender_tb")));
            // The second confirmation deletes the account and refreshes the list to Bala only.
            second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            await("Bala", () -> names(page));
            assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
            if (tab == 1) {
                assertEquals("Bala;", rows("SELECT name FROM Borrower_tb"));
                assertEquals("Bala" + BORROW + ";", rows("SELECT _id FROM mix_Borrow"));
                View summary = page(home, _acc_summary.class);
                await("Net Borrowing : 100", () -> text(summary, R.id.Total_borrowing__amt));
                // join gives "Bala" followed by a space for the empty second slot, so only one top
                // borrower is shown.
                assertEquals("Bala ", join(summary, new int[] {R.id.Top_borrowers, R.id.Top_borrowers01}));
            }
        }
        assertEquals("Bala;", rows("SELECT name FROM lender_tb"));
        assertEquals("Bala" + LEND + ";", rows("SELECT _id FROM mix_Lend"));
        ((TabLayout) home.findViewById(R.id.tablayout_notes)).getTabAt(0).select();
        // The lending total shown after selecting the summary tab reflects the Lend tab deletion:
        // only Bala's 50 is left.
        await("Net Lending : 50", () -> text(page(home, _acc_summary.class), R.id.Total_lending_amt));
    }

    // ---- 3. update an account -------------------------------------------------------------

    @Test
    public void updateAddsReceivedAndPaymentDueEntriesAndTotalsFollow() throws Exception {
        // German formatting uses ',' for decimals. The expected stored rows below still use '.'.
        Locale.setDefault(Locale.GERMANY); // stored amounts keep '.' under a ',' locale
        lender("Ravi", "500", T);
        // Opened from the Lend tab's row menu.
        _acc_update update = openFromRow(2, "Ravi", R.id.update, _acc_update.class);
        await("Account Name - Ravi", () -> text(update, R.id.which_name));
        // Lender totals: 500 to collect, nothing received, 500 due.
        assertEquals("Payment you needs to collect: 500", text(update, R.id.total_of_all));
        assertEquals("Total Received(Cr)  0", text(update, R.id.total_of_all_cr));
        assertEquals("Total Payment Due(dr)  500", text(update, R.id.total_of_all_dr));

        // For a lender this radio records money received. 500 - 200.5 leaves 299.5 to collect.
        update.findViewById(R.id.todoradioxxx).performClick();
        type(update, R.id.borrower_editboc_amount, "200.5");
        update.findViewById(R.id.add_amt_acc_btn).performClick();
        await("Payment you needs to collect: 299.5", () -> text(update, R.id.total_of_all));
        assertEquals("Total Received(Cr)  200.5", text(update, R.id.total_of_all_cr));
        // After an entry is added, the radio is unchecked and the amount field is cleared.
        assertFalse(((RadioButton) update.findViewById(R.id.todoradioxxx)).isChecked());
        assertEquals("", text(update, R.id.borrower_editboc_amount));

        // This radio adds a payment due. 299.5 + 100 = 399.5 to collect, and the due total grows
        // from 500 to 600.
        update.findViewById(R.id.notesradioxxx).performClick();
        type(update, R.id.borrower_editboc_amount, "100");
        update.findViewById(R.id.add_amt_acc_btn).performClick();
        await("Payment you needs to collect: 399.5", () -> text(update, R.id.total_of_all));
        assertEquals("Total Payment Due(dr)  600", text(update, R.id.total_of_all_dr));
        // Debit-side values are stored negative: balance -399.5, received 200.5, due -600.
        assertEquals("-399.5,200.5,-600;", rows("SELECT dr,tcr,tdr FROM lender_tb"));
        // Entries are compared in insertion order (rowid): the opening -500, then 200.5 "cr", then
        // -100 "dr".
        assertEquals("-500,dr;200.5,cr;-100,dr;",
                rows("SELECT mixamt_L,payment_flag FROM mix_Lend ORDER BY rowid"));

        update.onBackPressed();
        // Back returns to the home with the lender key, which opens the Lend tab showing the new
        // balance.
        Intent back = shadowOf(update).getNextStartedActivity();
        assertEquals("Ravi" + LEND, back.getStringExtra("key"));
        assertEquals("399.5", firstAmount(openHome(back), 2, "Ravi").getText().toString());
    }

    @Test
    public void updateRefusesNoTypeBadAmountsAndABalanceCrossingZero() throws Exception {
        lender("Ravi", "500", T);
        _acc_update update = openFromRow(2, "Ravi", R.id.update, _acc_update.class);
        await("Account Name - Ravi", () -> text(update, R.id.which_name));
        View add = update.findViewById(R.id.add_amt_acc_btn);
        type(update, R.id.borrower_editboc_amount, "10");
        // An amount without a chosen entry type is refused.
        add.performClick();
        assertEquals("Please select values in RadioButtons", ShadowToast.getTextOfLatestToast());
        update.findViewById(R.id.todoradioxxx).performClick();
        // Zero and negative amounts get the same refusal.
        for (String amount : new String[] {"0", "-5"}) {
            type(update, R.id.borrower_editboc_amount, amount);
            add.performClick();
            assertEquals("Amount should be possition value", ShadowToast.getTextOfLatestToast());
        }
        type(update, R.id.borrower_editboc_amount, "1.234");
        add.performClick();
        assertEquals("Only two Decimal value allowed", ShadowToast.getTextOfLatestToast());
        // Receiving 500.01 against an outstanding 500 would push the balance below zero, so it is
        // refused.
        type(update, R.id.borrower_editboc_amount, "500.01");
        add.performClick();
        assertEquals("You need to collect amount only 500 Please refund excess amount and add again",
                ShadowToast.getTextOfLatestToast());
        // The add button stays usable after a refusal.
        assertTrue(add.isEnabled());
        idle();
        // The refused attempts changed neither the totals nor the entry count.
        assertEquals("-500,0.00,-500;", rows("SELECT dr,tcr,tdr FROM lender_tb"));
        assertEquals("1;", rows("SELECT count(*) FROM mix_Lend"));
        // "-499,5" uses a comma, so the update screen cannot parse the stored balance. The add is
        // refused with a retrieval error and nothing is written.
        db().L_update_total("Ravi" + LEND, "-499,5"); // a total that does not parse
        update.findViewById(R.id.notesradioxxx).performClick();
        type(update, R.id.borrower_editboc_amount, "10");
        add.performClick();
        assertEquals("Error in data retrival", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isEnabled());
        idle();
        assertEquals("-499,5;1;", rows("SELECT dr FROM lender_tb UNION ALL SELECT count(*) FROM mix_Lend"));

        borrower("Mala", "300", T);
        // Borrower update: this radio is labelled Paid(dr), and paying more than the 300 owed is
        // refused.
        _acc_update borrow = openFromRow(1, "Mala", R.id.update, _acc_update.class);
        await("Payment you need to pay: 300", () -> text(borrow, R.id.total_of_all));
        assertEquals("Paid(dr)", text(borrow, R.id.notesradioxxx));
        borrow.findViewById(R.id.notesradioxxx).performClick();
        type(borrow, R.id.borrower_editboc_amount, "300.5");
        borrow.findViewById(R.id.add_amt_acc_btn).performClick();
        assertEquals("You need to pay amount only 300 Please pay exact amount and add again",
                ShadowToast.getTextOfLatestToast());
        // Paying exactly 300 is accepted: the balance reaches 0, received stays 300 and paid
        // becomes -300.
        type(borrow, R.id.borrower_editboc_amount, "300");
        borrow.findViewById(R.id.add_amt_acc_btn).performClick();
        await("Payment you need to pay: 0", () -> text(borrow, R.id.total_of_all));
        assertEquals("Total Paid(dr)  300", text(borrow, R.id.total_of_all_dr));
        assertEquals("0,300,-300;", rows("SELECT cr,tcr,tdr FROM Borrower_tb"));
    }

    // ---- 4. ledger -------------------------------------------------------------------------

    private static _acc_ledger meenasLedger() throws InterruptedException {
        String key = "Meena" + BORROW;
        // Meena's totals agree with her entries: 300 + 50 received, 100 paid, balance 250.
        db().b_insert(key, "Meena", "98765", "shop", "I am Borrower", "250", T, "350", "-100");
        db().b_mix_insert(key, "300", "cr", T);
        db().b_mix_insert(key, "-100", "dr", T + 1000);
        db().b_mix_insert(key, "50", "cr", PM);
        return openFromRow(1, "Meena", R.id.ledger, _acc_ledger.class);
    }

    /**
     * One "debit|credit;" group per visible ledger row.
     */
    private static String entries(ListView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            b.append(text(row, R.id.debit_textview)).append("|").append(text(row, R.id.credit_textview)).append(";");
        }
        return b.toString();
    }

    @Test
    public void ledgerShowsDetailsBalanceNewestEntriesFirstAndExpandsAndCollapses() throws Exception {
        _acc_ledger ledger = meenasLedger();
        // The ledger shows the name in upper case.
        assertEquals("Name: MEENA", text(ledger, R.id.borrowername));
        assertEquals("Mobile: 98765", text(ledger, R.id.mobile_no));
        assertEquals("Other Details: shop", text(ledger, R.id.other_detials));
        assertEquals("Total Received(Cr)  350", text(ledger, R.id.amount_credit));
        assertEquals("Total Paid(dr)  100", text(ledger, R.id.amountdebit));
        TextView balance = ledger.findViewById(R.id.totaldues);
        assertEquals("Payment you need to pay: 250", balance.getText().toString());
        // A positive borrower balance is shown in blue with the "need to pay" wording.
        assertEquals(Color.BLUE, balance.getCurrentTextColor());
        assertEquals("Paid(dr)", text(ledger, R.id.text1_debit));
        assertEquals("Received(cr)", text(ledger, R.id.text1_credit));
        // Newest first: the PM credit 50, then the 100 debit (shown unsigned), then the 300
        // credit. The unused column shows 0.
        await("0|50;100|0;0|300;", () -> entries(ledger.findViewById(R.id.sumary_listview)));

        int[] details = {R.id.mobile_no, R.id.other_detials, R.id.amountdebit, R.id.amount_credit, R.id.totaldues};
        // The toggle hides every detail line except the name; a second tap shows them again.
        ledger.findViewById(R.id.expend_coll).performClick();
        for (int id : details) {
            assertEquals(View.GONE, ledger.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, ledger.findViewById(R.id.borrowername).getVisibility());
        ledger.findViewById(R.id.expend_coll).performClick();
        for (int id : details) {
            assertEquals(View.VISIBLE, ledger.findViewById(id).getVisibility());
        }
    }

    @Test
    public void ledgerBalanceWordingAndColourFollowItsSign() throws Exception {
        lender("Ravi", "500", T);
        _acc_ledger ledger = openFromRow(2, "Ravi", R.id.ledger, _acc_ledger.class);
        TextView balance = ledger.findViewById(R.id.totaldues);
        // A lender's balance is shown as an amount to collect, in red, with debit labelled Payment
        // Due.
        assertEquals("Payment you needs to collect: 500", balance.getText().toString());
        assertEquals(Color.RED, balance.getCurrentTextColor());
        assertEquals("Total Payment Due(dr)  500", text(ledger, R.id.amountdebit));
        assertEquals("Payment Due(dr)", text(ledger, R.id.text1_debit));

        // Zero balance. The ledger reads its data when it opens, so it is opened again to see the
        // change.
        db().L_update_total("Ravi" + LEND, "0");
        ledger = openFromRow(2, "Ravi", R.id.ledger, _acc_ledger.class);
        balance = ledger.findViewById(R.id.totaldues);
        assertEquals("Payment you need to pay/collect: 0", balance.getText().toString());
        // A zero balance gets neutral wording and black text.
        assertEquals(Color.BLACK, balance.getCurrentTextColor());
    }

    @Test
    @Config(shadows = RecordingCanvas.class)
    public void ledgerExportsPdfAndPngPagesAndOpensThePdfThroughTheFileProvider() throws Exception {
        _acc_ledger ledger = meenasLedger();
        ledger.findViewById(R.id.export_to).performClick();
        // Without storage permission, the first tap requests it with code 1 and opens no options
        // dialog.
        assertEquals(1, shadowOf(ledger).getLastRequestedPermission().requestCode);
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        // Exports go to a NotesFin_account folder under the app's external files directory.
        File folder = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "NotesFin_account");
        ledger.findViewById(R.id.export_to).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pdfconversion).performClick();
        Dialog result = awaitResult();
        File pdf = new File(folder, "Notesfin_acc.pdf");
        // The PDF file's bytes are compared in full as ASCII.
        assertEquals("%PDF-1.4\n%page 1280x1024\n%%EOF\n", new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.US_ASCII));
        // Ledger dates are drawn on the page to the minute.
        assertTrue(RecordingCanvas.drawn.contains("2023-11-15 15:04"));
        // The result dialog reports where the PDF was written.
        assertTrue(((TextView) result.findViewById(R.id.scrolviewfortext)).getText().toString().contains(pdf.getPath()));
        result.findViewById(R.id.open_id).performClick();
        Intent view = shadowOf(ledger).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Open hands the PDF to a viewer as a content URI under the app's provider authority with
        // read permission, rather than as a file path.
        assertEquals("content://com.lorvano.notesfin.provider/account/Notesfin_acc.pdf", view.getData().toString());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("application/pdf", ledger.getContentResolver().getType(view.getData()));

        ledger.findViewById(R.id.export_to).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.topngimage).performClick();
        result = awaitResult();
        // After a PNG export the open button is hidden, and the image is saved under
        // NotesFin_images as the lowercase name followed by 0.
        assertEquals(View.INVISIBLE, result.findViewById(R.id.open_id).getVisibility());
        assertTrue(new File(folder, "NotesFin_images/meena0.png").length() > 0);
    }

    private static Dialog awaitResult() throws InterruptedException {
        // The result dialog is recognised by its open button. The export options dialog is the
        // latest one until the result replaces it.
        await("true", () -> String.valueOf(ShadowDialog.getLatestDialog().findViewById(R.id.open_id) != null));
        return ShadowDialog.getLatestDialog();
    }

    // ---- 5. summary tab --------------------------------------------------------------------

    @Test
    public void summaryShowsNetTotalsSharesAndTopThreeLendersAndBorrowers() throws Exception {
        // Lending totals 300 + 10 + 200 + 50 = 560 and borrowing totals 250 + 100 = 350. Dev's 10
        // is the smallest and misses the top three.
        lender("Asha", "300", T);
        lender("Dev", "10", T);
        lender("Bala", "200", T);
        lender("Chitra", "50", T);
        borrower("Yash", "100", T);
        borrower("Xavier", "250", T);
        // Opened from the launcher, the home starts on the summary page.
        _account_manger_home home = openHome();
        assertEquals(0, ((ViewPager) home.findViewById(R.id.viewPager)).getCurrentItem());
        View summary = page(home, _acc_summary.class);
        await("Net Lending : 560", () -> text(summary, R.id.Total_lending_amt));
        assertEquals("Net Borrowing : 350", text(summary, R.id.Total_borrowing__amt));
        // 560 of 910 is about 61.5% and is shown as 61%; borrowing is shown as 39%, so the two add
        // to 100.
        assertEquals("Lending Amount: 61%", text(summary, R.id.lendaer_textview_summ_text));
        assertEquals("Borrowing Amount: 39%", text(summary, R.id.brrower_textview_summ_text));
        // The bar with the larger share is given the larger maximum width.
        assertTrue(((TextView) summary.findViewById(R.id.lendaer_textview_summ)).getMaxWidth()
                > ((TextView) summary.findViewById(R.id.brrower_textview_summ)).getMaxWidth());
        int[] lenders = {R.id.Top_Lenders, R.id.Top_Lenders_amt, R.id.Top_Lenders01, R.id.Top_Lenders01_amt,
                R.id.Top_Lenders02, R.id.Top_Lenders02_amt};
        int[] borrowers = {R.id.Top_borrowers, R.id.Top_borrowers_amt, R.id.Top_borrowers01,
                R.id.Top_borrowers01_amt, R.id.Top_borrowers02, R.id.Top_borrowers02_amt};
        assertEquals("Asha 300 Bala 200 Chitra 50", join(summary, lenders));
        // Only two borrowers exist, so the third name and amount are empty. join then adds two
        // trailing spaces.
        assertEquals("Xavier 250 Yash 100  ", join(summary, borrowers));
    }

    @Test
    public void summaryWithNoAccountsShowsZeroSharesAndNoRecord() throws Exception {
        _account_manger_home home = openHome();
        View summary = page(home, _acc_summary.class);
        // With no accounts, both totals are 0 and both shares show 0%.
        await("Net Lending : 0", () -> text(summary, R.id.Total_lending_amt));
        assertEquals("Net Borrowing : 0", text(summary, R.id.Total_borrowing__amt));
        assertEquals("Lending Amount: 0%", text(summary, R.id.lendaer_textview_summ_text));
        assertEquals("Borrowing Amount: 0%", text(summary, R.id.brrower_textview_summ_text));
        // Both the name and the amount slot of the first top lender show the no-record text.
        assertEquals("No record found No record found", join(summary, new int[] {R.id.Top_Lenders, R.id.Top_Lenders_amt}));
        assertEquals("No record found", text(summary, R.id.Top_borrowers));
        // An empty Borrow tab adds a hint to press +, unlike the plain text shown when a search
        // finds nothing.
        assertEquals("No record found. Click + to add", text(openTab(home, 1, ""), R.id.norecord_acc));
    }

    private static String join(View root, int[] ids) {
        StringBuilder b = new StringBuilder();
        for (int id : ids) {
            // A separator is added only once the text so far is non-empty. "Bala" then "" gives
            // "Bala ", while a leading empty text adds nothing.
            b.append(b.length() > 0 ? " " : "").append(text(root, id));
        }
        return b.toString();
    }
}
