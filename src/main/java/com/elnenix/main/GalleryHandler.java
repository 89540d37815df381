/*
 * Receives HomeCasheGallery's auto-scroll ticks on the thread that built the gallery, and selects
 * the position carried in message.what.
 */
package com.elnenix.main;

import android.os.Handler;
import android.os.Message;

final class GalleryHandler extends Handler {

    HomeCasheGallery gallery;

    GalleryHandler(HomeCasheGallery homeCasheGallery) {
        super();
        gallery = homeCasheGallery;
    }

    public final void handleMessage(Message message) {
        gallery.setSelection(message.what);
    }
}
