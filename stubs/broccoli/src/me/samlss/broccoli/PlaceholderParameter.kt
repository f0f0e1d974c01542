// A small working replacement for the Broccoli placeholder library (me.samlss.broccoli), written
// for this app: which view gets a placeholder, and the drawable that covers it.
package me.samlss.broccoli

import android.graphics.drawable.Drawable
import android.view.View

class PlaceholderParameter private constructor(val view: View?, val drawable: Drawable?) {

    class Builder {
        private var view: View? = null
        private var drawable: Drawable? = null

        fun setView(view: View): Builder {
            this.view = view
            return this
        }

        fun setDrawable(drawable: Drawable): Builder {
            this.drawable = drawable
            return this
        }

        fun build(): PlaceholderParameter = PlaceholderParameter(view, drawable)
    }
}
