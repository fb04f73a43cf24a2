/*
 * Gives PDFView a scroll handle that does nothing: setupLayout adds no view, the scroll, page,
 * show and hide calls are all empty, and shown always returns false.
 */
package com.lanlevel.lqbsign.aty.createcontract.qsfrag;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;

public class CustomerScrollHandle implements ScrollHandle{

    public CustomerScrollHandle() {
    }


    @Override
    public void setupLayout(PDFView pdfView) {
    }

    @Override
    public void destroyLayout() {

    }

    @Override
    public void setScroll(float position) {

    }

    @Override
    public void setPageNum(int pageNum) {

    }

    @Override
    public boolean shown() {
        return false;
    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void hideDelayed() {

    }
}
