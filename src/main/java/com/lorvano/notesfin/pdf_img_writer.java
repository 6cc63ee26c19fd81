/*
 * Renders text lines or account-ledger data onto fixed-size bitmaps off the main thread, then
 * writes the result as a PDF, a series of PNG files, or a plain text file; the int id field picks
 * which output is produced. Callers first call setparemetter (ids 1, 2 and 150) or setparemetter_
 * (id 4), then setid, then execute, because onPreExecute already reads id to choose which listener
 * gets busy(). doInBackground builds and writes the pages and records its outcome either in
 * stringBuilder or in status_acc. onPostExecute then reads that outcome back on the main thread,
 * passes it and an output path to the matching listener, and calls its not-busy method. The two
 * listener interfaces are never both used in one run: id 4 talks only to _account_int, every other
 * id only to linked_interface.
 */
package com.lorvano.notesfin;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;
import android.os.AsyncTask;
import android.os.Build;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * One instance serves a single execution. Fields set by the two setter methods are read by both
 * the background step and the main-thread callbacks, and Path and path_ are overwritten while
 * files are written.
 */
class pdf_img_writer extends AsyncTask<Void, Void, Void> {
    private TextPaint textPaint;
    /**
     * Each entry is drawn as one text row (ids 1 and 2) or written as one line of the text file
     * (id 150).
     */
    private ArrayList<String> Page_wise_Text_list;
    private String Path, path_2;
    private StringBuilder stringBuilder;
    /**
     * Holds the message passed to linked_interface; it is copied from stringBuilder in
     * onPostExecute.
     */
    private String STATUS;
    private File file;
    private   StaticLayout staticLayout;
    private    _convert_interface linked_interface;
    private    _account_interface_convert _account_int;
    /**
     * Keeps the path handed to setparemetter_, because doInBackground overwrites path_ with each
     * file it writes.
     */
    private String path_backup="";
    private    Paint paint;
    /**
     * ides chooses the ledger output for id 4: 5 collects pages into pdfDocument, any other value
     * writes PNG files, and onPostExecute reports only for 0 or 5.
     */
    private    int width, height,ides=0;
    private int id;
    private float scale;
    /**
     * Status for the ledger branch; it is reset to "correct" at the start of that branch and
     * replaced by an error code on failure.
     */
    private String status_acc = "correct";
    private File file_;
    private    String path_;
    private   TextPaint textPaint_;
    private ArrayList<String[]> strings;
    private ArrayList<Cursor> cursors ;
    /**
     * Turns text into a file-name-friendly token: each listed punctuation mark becomes a space,
     * all spaces are then removed, and apostrophes are deleted last. Example: "o'neil-smith" has
     * '-' replaced and spaces stripped, giving "o'neilsmith", and the apostrophe removal then
     * gives "oneilsmith".
     */
    private String remove_(String text) {
        text = remove_special(text, '~').replaceAll(" ", "");
        text = remove_special(text, '`').replaceAll(" ", "");
        text = remove_special(text, '!').replaceAll(" ", "");
        text = remove_special(text, '@').replaceAll(" ", "");
        text = remove_special(text, '#').replaceAll(" ", "");
        text = remove_special(text, '$').replaceAll(" ", "");
        text = remove_special(text, '%').replaceAll(" ", "");
        text = remove_special(text, '^').replaceAll(" ", "");
        text = remove_special(text, '&').replaceAll(" ", "");
        text = remove_special(text, '*').replaceAll(" ", "");
        text = remove_special(text, '(').replaceAll(" ", "");
        text = remove_special(text, ')').replaceAll(" ", "");
        text = remove_special(text, '-').replaceAll(" ", "");
        text = remove_special(text, '_').replaceAll(" ", "");
        text = remove_special(text, '=').replaceAll(" ", "");
        text = remove_special(text, '+').replaceAll(" ", "");
        text = remove_special(text, ']').replaceAll(" ", "");
        text = remove_special(text, '[').replaceAll(" ", "");
        text = remove_special(text, '{').replaceAll(" ", "");
        text = remove_special(text, '}').replaceAll(" ", "");
        text = remove_special(text, '|').replaceAll(" ", "");
        text = remove_special(text, '\\').replaceAll(" ", "");
        text = remove_special(text, '\"').replaceAll(" ", "");
        text = remove_special(text, ';').replaceAll(" ", "");
        text = remove_special(text, ':').replaceAll(" ", "");
        text = remove_special(text, '?').replaceAll(" ", "");
        text = remove_special(text, '/').replaceAll(" ", "");
        text = remove_special(text, '>').replaceAll(" ", "");
        text = remove_special(text, '<').replaceAll(" ", "");
        text = remove_special(text, '.').replaceAll(" ", "");
        text = remove_special(text, ',').replaceAll(" ", "");
        try {
            text = text.replace("\'", "");
        } catch (Exception exception) {
        }
        return text;
    }
    /**
     * String.replace(char, char) needs the boxed Character unboxed. Any exception, for example a
     * null argument, is swallowed and the text is returned unchanged.
     */
    private String remove_special(String text, Character character) {
        try {
            text = text.replace(character, ' ');
        } catch (Exception exception) {

        }
        return text;
    }
    /**
     * Measures the tight pixel bounds of text with textPaint_ and adds 5% for row spacing, using
     * integer math: a 40 px bound gives 40*105/100 = 42. It relies on textPaint_, which only
     * setparemetter_ sets, so it serves the ledger branch only.
     */
    private    int get_string_height(String text) {
        Rect rect = new Rect();
        textPaint_.getTextBounds(text, 0, text.length(), rect);
        int height = rect.height();
        return height * 105 / 100;
    }
    /**
     * Prepares the ledger branch (id 4): cursors holds the account summary at index 0 and its
     * transactions at index 1, strings holds the matching column-name arrays, and ide becomes
     * ides.
     */
    void setparemetter_(   PdfDocument pdfDocument, TextPaint textPaint_, String path_,
                           File file_, _account_interface_convert _account_int, Paint paint, int length_larger_border, int shorter_border, float density,
                           ArrayList<Cursor> cursors, int ide, ArrayList<String[]> strings) {
        this.cursors = cursors;
        this.strings = strings;
        this.pdfDocument = pdfDocument;
        this.textPaint_ = textPaint_;
        this.path_ = path_;
        this.path_backup = path_;
        this.file_ = file_;
        this._account_int = _account_int;
        ides = ide;
    }
    /**
     * Must be called before execute, since onPreExecute and every branch of doInBackground and
     * onPostExecute switch on this value.
     */
    void setid(int id) {
        this.id = id;
    }
    private PdfDocument pdfDocument;
    private PdfDocument document;
    /**
     * Prepares ids 1, 2 and 150. Path and path_2 both start as the given path; later branches
     * overwrite Path, while path_2 keeps the original for the id 2 report.
     */
    void setparemetter(PdfDocument document, int width_margin, int height_margin, int left, int right, TextPaint textPaint, ArrayList<String> Page_wise_Text_list, String status, String path, File file, _convert_interface linked_interface, Paint paint, int width, int height, float scale) {

        this.document = document;
        this.Page_wise_Text_list = Page_wise_Text_list;
        this.Path = path;
        this.path_2 = path;
        this.file = file;
        this.textPaint = textPaint;
        this.linked_interface = linked_interface;
        this.paint = paint;
        this.width = width;
        this.height = height;
        this.scale = scale;

    }

    /**
     * Runs on the main thread before doInBackground. id 4 needs _account_int to be set and every
     * other id needs linked_interface, or busy() is called on null.
     */
    protected void onPreExecute() {
        super.onPreExecute();
        if (id != 4) {


            linked_interface.busy();
        }
        if (id == 4) {
              _account_int.busy();

        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (id == 1) {
            if (stringBuilder != null) {
                STATUS = stringBuilder.toString();
            }

            // Path now holds the PDF path built in doInBackground, or the original path if the run
            // failed before that point.
            linked_interface.done_conversion(STATUS, Path, id);
            linked_interface.not_busy();

        } else if (id == 2) {
            if (stringBuilder != null) {
                STATUS = stringBuilder.toString();
            }

            // path_2 is reported rather than Path because Path was overwritten with the last PNG
            // name.
            linked_interface.done_conversion(STATUS, path_2, id);
            linked_interface.not_busy();

        } else if (id == 4) {
            // For the ledger, ides 0 reports the path given to setparemetter_ with code 2. ides 5
            // reports the PDF path stored in path_ with code 1.
            if (ides == 0){
                   _account_int.done_conversion(status_acc,path_backup,2);
                _account_int.notbusy();


            }
          else  if (ides == 5){
                   _account_int.done_conversion(status_acc,path_,1);
                _account_int.notbusy();


            }



        }else if (id==150){
            if (stringBuilder != null) {
                STATUS = stringBuilder.toString();
            }

            // On success the id 150 branch appends nothing, so STATUS is an empty string and Path
            // is the text file's path.
            linked_interface.done_conversion(STATUS, Path, id);
            linked_interface.not_busy();
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {

        // Created fresh on every run so that onPostExecute never reads messages left from an
        // earlier run.
        stringBuilder = new StringBuilder();
        Bitmap bitmap;

        if (id == 1) {
            try {
                // Every pass measures the same sample "ARTY()[]" rather than the list entry, so
                // larger_height ends up as that sample's height, used as the row step. With an
                // empty list it stays 0.
                int larger_height = 0, larger_width = 0;
                for (int i = 0; i < Page_wise_Text_list.size(); i++) {
                    String string_ = Page_wise_Text_list.get(i);
                    Rect rect = new Rect();
                    textPaint.getTextBounds("ARTY()[]", 0, 8, rect);
                    int height = rect.height();
                    int width = rect.width();

                    if (height > larger_height) {
                        larger_height = height;
                    }
                    if (width > larger_width) {
                        larger_width = width;
                    }
                }

                ArrayList<Bitmap> images = new ArrayList<>();
                // Left text indent of half a percent of the page width, truncated: width 1000
                // gives 1000/100/2 = 5.
                int offset_width = width / 100 / 2;
                bitmap = Bitmap.createBitmap(width, (height), Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.parseColor("#FFFFFF"));
                Canvas canvas = new Canvas(bitmap);
                // define the margins here


                int l = width * 4 / 100;
                // l is the footer text x (4% of width), r the right end of the rules, and b the
                // first rule and starting baseline. With height 1000, b = 50, the lower rule is at
                // 950 and the footer baseline is 1000*98/100 + 2 = 982.
                int r = width * 100 / 100;
                int t = height * 90 / 100;
                int b = height * 5 / 100;

                Paint paint_line = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint_line.setColor(Color.BLUE);
                canvas.drawLine(0, b, r, b, paint_line);
                canvas.drawLine(0, height * 95 / 100f, r, height * 95 / 100f, paint_line);
                float position = (((float) canvas.getHeight()) * 98) / 100;

                Paint paint_string = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint_string.setColor(Color.BLUE);
                int s = (int) (scale * 12);
                paint_string.setTextSize(s);
                canvas.drawText("Generated from NotesFin", l, position + 2, paint_string);

                // Each row moves b down one larger_height before drawing. The last entry exits
                // before the page check, so no empty trailing page is created.
                for (int index = 0; index < Page_wise_Text_list.size(); index++) {
                    String string_1 = Page_wise_Text_list.get(index);
                    b += larger_height;
                    canvas.drawText(string_1, offset_width, b, paint);

                    if (index == (Page_wise_Text_list.size() - 1)) {
                        break;
                    }
                    // Starts a new page once the baseline reaches the lower rule minus one row.
                    // With height 1000 and rows of 30, that is at b >= 920, so the next row can
                    // never cross the rule at 950.
                    if (b >= (height * 95 / 100 - larger_height)) {
                        canvas.save();
                        canvas.restore();
                        // The finished bitmap is kept in images, and a fresh white page with the
                        // same rules and footer takes its place.
                        images.add(bitmap);
                        bitmap = Bitmap.createBitmap(width, (height), Bitmap.Config.ARGB_8888);
                        bitmap.eraseColor(Color.parseColor("#FFFFFF"));
                        canvas = new Canvas(bitmap);
                        t = height * 90 / 100;
                        b = height * 5 / 100;
                        canvas.drawLine(0, b, r, b, paint_line);
                        canvas.drawLine(0, height * 95 / 100f, r, height * 95 / 100f, paint_line);
                        float position1 = ((((float) canvas.getHeight()) * 98f)) / 100f;
                        canvas.drawText("Generated from NotesFin", l, position1 + 2, paint_string);

                        offset_width = width / 100 / 2;
                    }
                }
                canvas.save();
                canvas.restore();
                // The page still being drawn is added here because the loop above only stores
                // pages when it breaks to a new one.
                images.add(bitmap);
                // PdfDocument exists only from API 19. On older devices no PDF is written and no
                // message is appended.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    int page_number = 1;
                    for (int index = 0; index < images.size(); index++) {
                        Bitmap bitmap_image = images.get(index);
                        // All pages share one size, so reading it from the last bitmap fits every
                        // page. Page numbers start at 1.
                        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(bitmap.getWidth(), bitmap.getHeight(), page_number).create();
                        PdfDocument.Page page = document.startPage(pageInfo);
                        page.getCanvas().drawBitmap(bitmap_image, 0, 0, null);
                        document.finishPage(page);
                        page_number++;
                    }

                    stringBuilder.append("File writing to storage started");
                    // The fixed file name means each run replaces the previous PDF in that
                    // directory.
                    Path = file.getAbsolutePath() + File.separator + "NotesFin_notes" + ".pdf";
                    java.io.File filePath = new java.io.File(Path);

                    try (FileOutputStream fileOutputStream = new FileOutputStream(filePath)) {
                        document.writeTo(fileOutputStream);
                        fileOutputStream.flush();
                        fileOutputStream.close();
                    }
                    stringBuilder.append("File writing to storage Completed!!!!!WOW");
                }
                return null;
            } catch (Exception Error_parsing) {
                stringBuilder.append("Error in conversion. Retry!!!!!ERROR_PARSING");
            }


        } else if (id == 2) {

            try {
                int larger_height = 0, larger_width = 0;
                for (int i = 0; i < Page_wise_Text_list.size(); i++) {
                    String strings_ = Page_wise_Text_list.get(i);
                    Rect rect = new Rect();
                    textPaint.getTextBounds("ARTY()[]", 0, 8, rect);
                    int height = rect.height();
                    int width = rect.width();
                    if (height > larger_height) {
                        larger_height = height;
                    }
                    if (width > larger_width) {
                        larger_width = width;
                    }
                }

                // Uses the same measuring, margins and page breaking as the PDF branch, but each
                // page becomes its own PNG file.
                ArrayList<Bitmap> images = new ArrayList<>();

                int offset_width = width / 100 / 2;

                bitmap = Bitmap.createBitmap(width, (height), Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.parseColor("#FFFFFF"));
                Canvas canvas = new Canvas(bitmap);
                // define the margins here
                int text_left = offset_width + 1;
                int l = width * 4 / 100;
                int r = width * 100 / 100;
                int t = height * 90 / 100;
                int b = height * 5 / 100;
                Paint paint_line = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint_line.setColor(Color.BLUE);
                canvas.drawLine(0, b, r, b, paint_line);
                canvas.drawLine(0, height * 95 / 100f, r, height * 95 / 100f, paint_line);

                float position3 = (((float) canvas.getHeight()) * 98) / 100;
                Paint paint_string = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint_string.setColor(Color.BLUE);
                int s = (int) (scale * 12);
                paint_string.setTextSize(s);
                canvas.drawText("Generated from NotesFin", l, position3 + 2, paint_string);
                for (int index = 0; index < Page_wise_Text_list.size(); index++) {
                    String string_ = Page_wise_Text_list.get(index);
                    b += larger_height;
                    // text_left starts one pixel right of offset_width on the first page only;
                    // after a page break it falls back to offset_width.
                    canvas.drawText(string_, text_left, b, paint);
                    if (index == (Page_wise_Text_list.size() - 1)) {
                        break;
                    }
                    if (b >= (height * 95 / 100 - larger_height)) {
                        canvas.save();
                        canvas.restore();
                        images.add(bitmap);
                        bitmap = Bitmap.createBitmap(width, (height), Bitmap.Config.ARGB_8888);
                        bitmap.eraseColor(Color.parseColor("#FFFFFF"));
                        canvas = new Canvas(bitmap);
                        t = height * 90 / 100;
                        b = height * 5 / 100;
                        canvas.drawLine(0, b, r, b, paint_line);
                        canvas.drawLine(0, height * 95 / 100f, r, height * 95 / 100f, paint_line);
                        float position = (((float) canvas.getHeight()) * 98) / 100;
                        canvas.drawText("Generated from NotesFin", l, position + 2, paint_string);

                        text_left = offset_width;
                    }
                }
                canvas.save();
                canvas.restore();
                images.add(bitmap);
                int page_number = 0;


                // Files are numbered from 0 in page order. Path ends up as the last file written,
                // which is why onPostExecute reports path_2 instead.
                for (int index = 0; index < images.size(); index++) {
                    Bitmap bitmap1_ = images.get(index);
                    Path = "NotesFin_notes" + page_number + ".png";
                    Path = file.getAbsolutePath() + File.separator + Path;
                    java.io.File filePath = new java.io.File(Path);
                    try (FileOutputStream fileOutputStream = new FileOutputStream(filePath)) {
                        // PNG is lossless, so the quality argument of 100 has no effect on the
                        // output.
                        bitmap1_.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                        fileOutputStream.flush();
                        fileOutputStream.close();
                    }
                    page_number++;
                }

                stringBuilder.append("File writing to storage Completed!!!!!WOW_IMAGES");

                return null;
            } catch (Exception Error_parsing) {
                stringBuilder.append("Error in conversion. Retry!!!!!ERROR_PARSING_IMAGES");
            }
        } else if (id == 4) {
            status_acc = "correct";
            try {
                // The ledger uses a fixed 1280x1024 page regardless of the sizes passed in, and b
                // is the running baseline starting 10 px from the top.
                int b = 10, width = 1280, height = 1024;

                // line properties
                Paint paint_line = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint_line.setColor(Color.BLACK);

                Paint paint_title = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint_title.setColor(Color.BLACK);
                paint_title.setTextSize((float) 39);

                Paint paint_string1 = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint_string1.setColor(Color.BLUE);
                paint_string1.setTextSize((float) 39);

                final     Paint paint_string = paint_string1;

                Canvas canvas;
                int page_number_pdf = 1;
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                canvas = new Canvas(bitmap);
                b += get_string_height("ARTY()[]");
                // The title starts at 40% of the width, x = 512.
                canvas.drawText("Account Ledger", (float) width * 40 / 100, (float) b, paint_title);
                b += get_string_height("ARTY()[]");
                canvas.drawLine(64, b, 1216, b, paint_line);
                // Cursor 0 holds the account summary. Only its first row is read, and
                // strings.get(0) gives the column names by position: 0 name, 1 mobile, 2 details,
                // 4 received, 5 paid, 6 balance, 7 account type.
                Cursor cursor = cursors.get(0);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        if (cursor.moveToFirst()) {
                            String account = cursor.getString(cursor.getColumnIndex(strings.get(0)[7]));
                            String last_name = "Name: " + cursor.getString(cursor.getColumnIndex(strings.get(0)[0]));
                            String mobile_num = "Mobile: " + cursor.getString(cursor.getColumnIndex(strings.get(0)[1]));
                            String address = "Other Details: " + cursor.getString(cursor.getColumnIndex(strings.get(0)[2]));
                            String total_Received = cursor.getString(cursor.getColumnIndex(strings.get(0)[4]));
                            String total_Paid = cursor.getString(cursor.getColumnIndex(strings.get(0)[5]));
                            String balance = cursor.getString(cursor.getColumnIndex(strings.get(0)[6]));
                            // Totals are shown without sign, and a bare leading dot gets a zero:
                            // "-.5" becomes ".5" and then "0.5".
                            if (total_Received.contains("-")) {
                                total_Received = total_Received.replace("-", "");
                            }
                            if (total_Paid.contains("-")) {
                                total_Paid = total_Paid.replace("-", "");
                            }
                            if (total_Received.startsWith(".")) {
                                total_Received = "0" + total_Received;
                            }
                            if (total_Paid.startsWith(".")) {
                                total_Paid = "0" + total_Paid;
                            }
                            // A balance starting with "-" is shown as an amount to collect, with
                            // the sign dropped. Exactly "0", "0.0" or "0.00" gives the neutral
                            // text, and anything else is shown as an amount to pay.
                            String payment_due = (balance.startsWith("-")) ? ("Payment you needs to collect: " + balance.substring(1)) : ((balance.equals("0") || balance.equals("0.00") || balance.equals("0.0")) ? ("Payment you need to pay/collect: " + balance) : ("Payment you need to pay: " + balance));
                            String total_received_text = (account.endsWith("Lender")) ? ("Total Received(Cr)  " + total_Received) : ("Total Received(Cr)  " + total_Received);
                            String total_paid_text = (account.endsWith("Lender")) ? ("Total Payment Due(dr)  " + total_Paid) : ("Total Paid(dr)  " + total_Paid);
                            String file_Name = "NotesFin_acc";
                            String test_character = "";
                            // Builds the output name from the displayed name: removing spaces
                            // turns "Name: Ann Lee" into "Name:AnnLee", substring(5) drops
                            // "Name:", and lowercasing plus remove_ gives "annlee". Names longer
                            // than 11 characters are cut to 10, while an 11-character name is kept
                            // whole. Any exception keeps the default.
                            try {
                                test_character = last_name.replaceAll(" ", "");
                                test_character = remove_(test_character.substring(5, test_character.length()).toLowerCase().trim());
                                if (test_character.length() > 11) {
                                    test_character = test_character.substring(0, 10).trim();
                                }
                                file_Name = test_character;
                            } catch (Exception exception) {
                            }
                            // An empty result, for example a name made only of punctuation, falls
                            // back to the default name.
                            if (file_Name.equals("") || file_Name.length() == 0) {
                                file_Name = "NotesFin_acc";
                            }
                            b += (get_string_height("ARYP()[]"));
                            float increment_height = b;
                            canvas.drawText(last_name, 64, (increment_height), paint_string);
                            b += get_string_height("ARYP()[]");
                            increment_height = b;
                            canvas.drawText(mobile_num, 64, (increment_height), paint_string);
                            b += get_string_height("ARYP()[]");
                            increment_height = b;
                            canvas.drawText(address, 64, (increment_height), paint_string);
                            b += get_string_height("ARYP()[]") + 10;
                            canvas.drawText(total_received_text, 64, (b), paint_string);
                            b += get_string_height("ARYP()[]");
                            canvas.drawText(total_paid_text, 64, (b), paint_string);
                            b += get_string_height("ARYP()[]");
                            canvas.drawText(payment_due, 64, (b), paint_string);
                            b += 12;
                            canvas.drawLine(64, b, 1216, b, paint_line);
                            // Draws the column grid: vertical rules at x 426, 852 and 1278 from
                            // the current baseline down to y 100352/100 = 1003.52, plus a closing
                            // rule from x 64 to 1216 at that y. Column text starts 4 px right of
                            // each rule, at x 64, 430 and 856.
                            canvas.drawLine(426, b, 426, 100352 / 100f, paint_line);
                            canvas.drawLine(852, b, 852, 100352 / 100f, paint_line);
                            canvas.drawLine(1278, b, 1278, 100352 / 100f, paint_line);
                            canvas.drawLine(64, 100352 / 100f, 1216, 100352 / 100f, paint_line);
                            b += get_string_height("ARYP()[]");
                            String column_header_1 = "Date";
                            String column_header_2 = "Paid(dr)";
                            column_header_2 = account.endsWith("Lender") ? "Payment Due(dr)" : "Paid(dr)";
                            canvas.drawText(column_header_1, 64, b, paint_title);
                            canvas.drawText("Received(cr)", 430, b, paint_title);
                            canvas.drawText(column_header_2, 856, b, paint_title);
                            b += 10;
                            canvas.drawLine(64, b, 1216, b, paint_line);
                            // Cursor 1 holds the transactions, read through the names in
                            // strings.get(1): 0 id, 1 amount, 2 time, 3 type.
                            cursor = cursors.get(1);
                            // image files are named <name><path_prefix><current_block>.png
                            String path_bulider = "";
                            String path_prefix = "";
                            // current_block counts PNG pages within the current name block.
                            // with_update and increament_i build the prefix once a block passes
                            // 1000 pages, so the 1001st page is written as "<name>0_0.png".
                            int current_block = 0;
                            int with_update = 0;
                            int increament_i = 0;
                            if (cursor != null) {
                                if (cursor.moveToFirst()) {
                                    String id;
                                    String payment, time, type;
                                    do {
                                        id = cursor.getString(cursor.getColumnIndex(strings.get(1)[0]));
                                        type = cursor.getString(cursor.getColumnIndex(strings.get(1)[3]));
                                        payment = cursor.getString(cursor.getColumnIndex(strings.get(1)[1]));
                                        time = cursor.getString(cursor.getColumnIndex(strings.get(1)[2]));
                                        b += get_string_height("ARYP()[]");
                                        increment_height = b;
                                        if (payment.trim().contains("-")) {
                                            payment = payment.replace("-", "");
                                        }
                                        if (payment.startsWith(".")) {
                                            payment = "0" + payment;
                                        }
                                        // time must be epoch milliseconds, otherwise parseLong
                                        // throws and the whole ledger ends as ERROR_PARSING. It is
                                        // formatted in the device's default time zone.
                                        long time_ = Long.parseLong(time);
                                        String time_view = (new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)).format(new Date(time_));
                                        canvas.drawText(time_view, 64, (increment_height), paint_string);
                                        // A "dr" row puts its amount in the third column and "0"
                                        // in the second; any other type does the reverse.
                                        if (type.equals("dr")) {
                                            canvas.drawText("0", 430, (increment_height), paint_string);
                                            canvas.drawText(payment, 856, (increment_height), paint_string);
                                        } else {
                                            canvas.drawText(payment, 430, (increment_height), paint_string);
                                            canvas.drawText("0", 856, (increment_height), paint_string);
                                        }
                                        // The last row exits here, before the page-break check, so
                                        // the final page is written after the loop, never as an
                                        // empty extra page.
                                        if ((cursor.getPosition() + 1) == cursor.getCount()) {
                                            break;
                                        }
                                        // Breaks when the baseline reaches 921 (1024 - 103),
                                        // leaving room above the grid's bottom rule at about 1003.
                                        if (b >= (height - 103)) {
                                            // file writing
                                            canvas.save();
                                            canvas.restore();
                                            // With ides 5 the page is added to the caller's
                                            // pdfDocument under a running page number; otherwise
                                            // it is compressed straight to a PNG file.
                                            if (ides == 5) {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                                    PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(bitmap.getWidth(), bitmap.getHeight(), page_number_pdf).create();
                                                    PdfDocument.Page page = pdfDocument.startPage(pageInfo);
                                                    page.getCanvas().drawBitmap(bitmap, 0, 0, null);
                                                    pdfDocument.finishPage(page);
                                                    page_number_pdf++;
                                                }

                                            } else {
                                                // When a block reaches 1000 pages its counter
                                                // restarts and the prefix gains with_update. Once
                                                // with_update passes 999, increament_i extends the
                                                // prefix again, keeping file names unique.
                                                if (current_block > 999) {
                                                    if (with_update > 999) {
                                                        path_bulider = increament_i + "_";
                                                        increament_i++;
                                                        with_update = 0;
                                                    }
                                                    path_prefix = with_update + "_" + path_bulider;
                                                    with_update++;
                                                    current_block = 0;
                                                }
                                                path_ = file_Name + path_prefix + current_block + ".png";
                                                path_ = file_.getAbsolutePath() + File.separator + path_;
                                                java.io.File filePath = new java.io.File(path_);
                                                try (FileOutputStream fileOutputStream = new FileOutputStream(filePath)) {
                                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                                                    fileOutputStream.flush();
                                                    fileOutputStream.close();
                                                }
                                            }
                                            current_block++;

                                            bitmap = Bitmap.createBitmap(width, (height), Bitmap.Config.ARGB_8888);
                                            bitmap.eraseColor(Color.WHITE);
                                            canvas = new Canvas(bitmap);
                                            // Continuation pages have no title or account details:
                                            // the grid starts at 40 px plus one row, then the
                                            // column headers are drawn again and underlined.
                                            b = 40 + get_string_height("ARYP()[]");
                                            float increment_height1 = b;
                                            canvas.drawLine(426, increment_height1, 426, 100352 / 100f, paint_line);
                                            canvas.drawLine(852, increment_height1, 852, 100352 / 100f, paint_line);
                                            canvas.drawLine(1278, increment_height1, 1278, 100352 / 100f, paint_line);
                                            canvas.drawLine(64, increment_height1, 1216, increment_height1, paint_line);
                                            canvas.drawLine(64, 100352 / 100f, 1216, 100352 / 100f, paint_line);
                                            b += get_string_height("ARYP()[]");
                                            String column_header1 = "Date";
                                            String column_header2 = "Paid(dr)";
                                            column_header2 = account.endsWith("Lender") ? "Payment Due(dr)" : "Paid(dr)";
                                            increment_height = b;
                                            canvas.drawText(column_header1, 64, (increment_height), paint_title);
                                            canvas.drawText("Received(cr)", 430, (increment_height), paint_title);
                                            canvas.drawText(column_header2, 856, (increment_height), paint_title);
                                            b += 10;
                                            increment_height = b;
                                            canvas.drawLine(64, (increment_height), 1216, (increment_height), paint_line);
                                        }
                                    } while (cursor.moveToNext());


                                }

                            }
                            canvas.save();
                            canvas.restore();
                            // Writes the last page. The prefix rollover below mirrors the loop, so
                            // the last page continues the same naming sequence.
                            if (ides == 5) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(bitmap.getWidth(), bitmap.getHeight(), page_number_pdf).create();
                                    PdfDocument.Page page = pdfDocument.startPage(pageInfo);
                                    page.getCanvas().drawBitmap(bitmap, 0, 0, null);
                                    pdfDocument.finishPage(page);

                                }

                            } else {
                                if (current_block > 999) {
                                    if (with_update > 999) {
                                        path_bulider = increament_i + "_";
                                        with_update = 0;
                                    }
                                    path_prefix = with_update + "_" + path_bulider;
                                    current_block = 0;
                                }
                                path_ = file_Name + path_prefix + current_block + ".png";
                                path_ = file_.getAbsolutePath() + File.separator + path_;
                                java.io.File filePath = new java.io.File(path_);
                                try (FileOutputStream fileOutputStream = new FileOutputStream(filePath)) {
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                                    fileOutputStream.flush();
                                    fileOutputStream.close();
                                }
                            }
                        }


                        // The PDF with a fixed name is written only after all pages, including the
                        // last, have been added to pdfDocument.
                        if (ides == 5) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                path_ = file_.getAbsolutePath() + File.separator + "Notesfin_acc" + ".pdf";

                                java.io.File filePath = new java.io.File(path_);
                                try (FileOutputStream fileOutputStream = new FileOutputStream(filePath)) {
                                    pdfDocument.writeTo(fileOutputStream);
                                    fileOutputStream.flush();
                                    fileOutputStream.close();
                                }

                            }

                        }



                    } else {
                        // An empty summary cursor draws nothing and writes no file. A summary row
                        // that cannot be reached leaves the status "correct" with no output.
                        status_acc = "NO_Borrower_Data_ERROR";
                    }


                }

                else {
                    status_acc = "Borrower_Cursor_Null_ERROR";
                }
            } catch (Exception exception) {
                status_acc = "ERROR_PARSING";
            }
        } else if (id == 150) {
            try {

                // Joins the entries with "\n" and adds no newline after the last one; an empty
                // list yields an empty file.
                Path = "NotesFin_text.txt";
                Path = file.getAbsolutePath() + File.separator + Path;
                try (FileWriter fileWriter = new FileWriter(new File(Path))) {
                    int size = Page_wise_Text_list.size();
                    for (int i = 0; i < size; i++) {
                        fileWriter.write(Page_wise_Text_list.get(i));
                        if (i < size - 1)
                            fileWriter.write("\n");
                    }
                    fileWriter.close();
                }
            } catch (Exception exception) {
                // A write failure here appends the same error message as the image branch.
                stringBuilder.append("Error in conversion. Retry!!!!!ERROR_PARSING_IMAGES");
            }
        }


        return null;
    }

}
