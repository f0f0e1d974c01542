/*
 * Starts the app from its launcher intent, checks that the splash hands over to MainActivity, then
 * taps each bottom bar entry in turn and checks which fragment is visible and which entry is
 * selected.
 */
package com.seldato

import android.widget.LinearLayout
import com.seldato.activity.MainActivity
import com.seldato.activity.SplashActivity
import com.seldato.fragment.CommunityFragment
import com.seldato.fragment.FYQFragment
import com.seldato.fragment.HomeFragment
import com.seldato.fragment.MineFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class StartTest : AppTest() {

    /** S1: the launcher screen goes on to MainActivity, whose bottom tabs each show their fragment. */
    @Test
    fun launcherLeadsToMainAndTabsSwitch() {
        val splash = launch(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        idleUntil("the splash to end") { splash.isFinishing }
        val main = started() as MainActivity
        // Home comes last again, so switching back to an already created tab is checked too.
        val tabs = listOf(
            R.id.layout_main_bottom_bar_home to HomeFragment::class.java,
            R.id.layout_main_bottom_bar_shequ to CommunityFragment::class.java,
            R.id.layout_main_bottom_bar_fengyouquan to FYQFragment::class.java,
            R.id.layout_main_bottom_bar_wode to MineFragment::class.java,
            R.id.layout_main_bottom_bar_home to HomeFragment::class.java
        )
        for ((bar, fragment) in tabs) {
            main.findViewById<LinearLayout>(bar).performClick()
            idle()
            // Exactly one fragment may be visible per tab; a second visible one fails the list
            // comparison.
            val shown = main.supportFragmentManager.fragments.filter { it.isVisible }
            assertEquals(listOf(fragment), shown.map { it.javaClass })
            // The entry's second child carries the selected state.
            assertTrue(main.findViewById<LinearLayout>(bar).getChildAt(1).isSelected)
        }
    }
}
