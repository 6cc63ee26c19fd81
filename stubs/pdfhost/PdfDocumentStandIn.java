// Stand-in for the host's native PDF part: Robolectric, this app's host here, has none.
package pdfhost;

import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

/**
 * Robolectric has no PDF library behind PdfDocument in either graphics mode (a new PdfDocument
 * reports "document is closed!"). This stands in for the native part only: it lists the pages
 * started, with their sizes, after a PDF head, so the app's own PdfDocument calls run as on a
 * device. Each page draws on a fresh host canvas, which the host releases when the page is
 * finished. Registered for every run in robolectric.properties.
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
        try {
            Method newCanvas = Canvas.class.getDeclaredMethod("nInitRaster", long.class);
            newCanvas.setAccessible(true);
            return (long) newCanvas.invoke(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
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
