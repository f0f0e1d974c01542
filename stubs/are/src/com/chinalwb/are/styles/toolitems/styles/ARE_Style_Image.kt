// A small working replacement for the com.chinalwb.are (AndroidRichEditor) library, written for this
// app: the image style of the rich editor, of which the app uses only the request code of its image
// picking.
package com.chinalwb.are.styles.toolitems.styles

class ARE_Style_Image {
    companion object {
        /** Request code under which an image is picked for the editor. */
        const val REQUEST_CODE = 1
    }
}
