package com.seldato

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.seldato.activity.MainActivity
import com.seldato.activity.SplashActivity
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start (README): the launcher screen under Robolectric against the server replacement, on to
 * MainActivity; prints the texts on the screen and saves target/start.png. Not a test of its own:
 * run it with -Dtest=AppStart.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart : AppTest() {
    @Test
    fun start() {
        println("server: ${server.baseUrl()}  socket: wss://${server.sockioUrl()}")
        // The launcher intent gives the splash the same start the system would give it.
        val splash = launch(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        idleUntil("the splash to end") { splash.isFinishing }
        val main = started() as MainActivity
        // The home pager must have more than four pages before the screen counts as built.
        idleUntil("the home tabs") { (main.findViewById<ViewPager>(R.id.vpHome).adapter?.count ?: 0) > 4 }
        idle(1500)
        println("MainActivity shows: " + texts(main).joinToString(" | "))
        val root: View = main.window.decorView
        // The bitmap takes the decor view's laid-out size, and NATIVE graphics mode is what makes
        // draw() put real pixels into it.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/start.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${png.absolutePath}")
    }
}
