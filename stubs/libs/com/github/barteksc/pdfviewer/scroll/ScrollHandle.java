// Stand-in for com.github.barteksc.pdfviewer.scroll.ScrollHandle (android-pdf-viewer is not
// served): the interface the app's CustomerScrollHandle implements.
package com.github.barteksc.pdfviewer.scroll;

import com.github.barteksc.pdfviewer.PDFView;

public interface ScrollHandle {
    void setupLayout(PDFView pdfView);

    void destroyLayout();

    void setScroll(float position);

    void setPageNum(int pageNum);

    boolean shown();

    void show();

    void hide();

    void hideDelayed();
}
