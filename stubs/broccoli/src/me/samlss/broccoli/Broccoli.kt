// A small working replacement for the Broccoli placeholder library (me.samlss.broccoli), written
// for this app: placeholders drawn over views while their data loads, taken away again after.
package me.samlss.broccoli

import android.graphics.drawable.Drawable
import android.view.View

/**
 * Holds placeholder parameters. show() draws each drawable over its view (in the view's overlay,
 * so the view itself is not changed); clearing or removing takes the drawables off again, which
 * leaves every view as it was.
 */
class Broccoli {

    private val placeholders = ArrayList<PlaceholderParameter>()
    private val shown = HashMap<View, Shown>()

    private class Shown(val drawable: Drawable, val listener: View.OnLayoutChangeListener)

    fun addPlaceholder(parameter: PlaceholderParameter): Broccoli {
        placeholders.add(parameter)
        return this
    }

    /** Draws every added placeholder that is not on its view yet. */
    fun show() {
        for (parameter in placeholders) {
            val view = parameter.view ?: continue
            val drawable = parameter.drawable ?: continue
            if (shown.containsKey(view)) continue
            drawable.setBounds(0, 0, view.width, view.height)
            val listener = View.OnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
                drawable.setBounds(0, 0, v.width, v.height)
            }
            view.addOnLayoutChangeListener(listener)
            view.overlay.add(drawable)
            (drawable as? BroccoliGradientDrawable)?.startAnimation()
            shown[view] = Shown(drawable, listener)
        }
    }

    /** Takes the placeholders off their views; they stay added, so show() can draw them again. */
    fun clearAllPlaceholders() {
        for ((view, item) in shown) {
            (item.drawable as? BroccoliGradientDrawable)?.stopAnimation()
            view.overlay.remove(item.drawable)
            view.removeOnLayoutChangeListener(item.listener)
            view.invalidate()
        }
        shown.clear()
    }

    /** Takes the placeholders off their views and forgets them. */
    fun removeAllPlaceholders() {
        clearAllPlaceholders()
        placeholders.clear()
    }
}
