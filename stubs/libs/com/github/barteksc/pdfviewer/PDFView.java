// Stand-in for com.github.barteksc.pdfviewer.PDFView (android-pdf-viewer is not served; it needs a
// native renderer). Draws nothing of the PDF: a neutral background. load() reads the file's real
// page count with iText and reports page 0 of it.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.itextpdf.text.pdf.PdfReader;

import java.io.File;
import java.io.IOException;

public class PDFView extends RelativeLayout {

    private static final String TAG = "PDFView";

    private int pageCount;
    private float zoom = 1f;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            setBackgroundColor(Color.LTGRAY);
        }
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** Pages of the last loaded document (0 before a load or when the file could not be read). */
    public int getPageCount() {
        return pageCount;
    }

    /** Keeps the zoom level; nothing is rendered, so nothing else changes. */
    public void zoomTo(float zoom) {
        this.zoom = zoom;
        invalidate();
    }

    public class Configurator {

        private final File file;
        private OnPageChangeListener onPageChangeListener;

        private Configurator(File file) {
            this.file = file;
        }

        // The rendering and gesture options below have no effect in a view that renders nothing.

        public Configurator fitEachPage(boolean fitEachPage) {
            return this;
        }

        public Configurator pageSnap(boolean pageSnap) {
            return this;
        }

        public Configurator pageFling(boolean pageFling) {
            return this;
        }

        public Configurator nightMode(boolean nightMode) {
            return this;
        }

        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        public Configurator enableAntialiasing(boolean enable) {
            return this;
        }

        public Configurator enableSwipe(boolean enable) {
            return this;
        }

        public Configurator enableDoubletap(boolean enable) {
            return this;
        }

        public Configurator swipeHorizontal(boolean horizontal) {
            return this;
        }

        public Configurator autoSpacing(boolean autoSpacing) {
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            this.onPageChangeListener = listener;
            return this;
        }

        /** Reads the page count; on success reports page 0 to the listener on the main thread. */
        public void load() {
            int count = 0;
            PdfReader reader = null;
            try {
                reader = new PdfReader(file.getAbsolutePath());
                count = reader.getNumberOfPages();
            } catch (IOException e) {
                Log.e(TAG, "cannot read " + file, e);
            } finally {
                if (reader != null) {
                    reader.close();
                }
            }
            pageCount = count;
            invalidate();
            final OnPageChangeListener listener = onPageChangeListener;
            final int pages = count;
            if (listener != null && pages > 0) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPageChanged(0, pages);
                    }
                });
            }
        }
    }
}
