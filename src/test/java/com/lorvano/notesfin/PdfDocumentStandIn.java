package com.lorvano.notesfin;

import android.graphics.pdf.PdfDocument;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Robolectric has no PDF library behind PdfDocument in either graphics mode (a new PdfDocument
 * reports "document is closed!"). This stands in for the native part only: it lists the pages
 * started, with their sizes, after a PDF head, so the app's own PdfDocument calls run as on a
 * device.
 */
@Implements(PdfDocument.class)
public class PdfDocumentStandIn {
    private static final StringBuilder PAGES = new StringBuilder();

    @Implementation
    protected long nativeCreateDocument() {
        PAGES.setLength(0);
        return 1;
    }

    @Implementation
    protected static long nativeStartPage(long doc, int width, int height, int l, int t, int r, int b) {
        PAGES.append("%page ").append(width).append('x').append(height).append('\n');
        return 1;
    }

    @Implementation
    protected void nativeFinishPage(long doc) {
    }

    @Implementation
    protected void nativeWriteTo(long doc, OutputStream out, byte[] chunk) throws IOException {
        out.write(("%PDF-1.4\n" + PAGES + "%%EOF\n").getBytes(StandardCharsets.US_ASCII));
    }

    @Implementation
    protected void nativeClose(long doc) {
    }
}
