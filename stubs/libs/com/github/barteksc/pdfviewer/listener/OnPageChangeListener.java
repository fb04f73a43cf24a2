// Stand-in for com.github.barteksc.pdfviewer.listener.OnPageChangeListener (android-pdf-viewer is
// not served).
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    /** page is 0-based; pageCount is the document's number of pages. */
    void onPageChanged(int page, int pageCount);
}
