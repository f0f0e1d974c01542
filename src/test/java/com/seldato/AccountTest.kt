/*
 * Robolectric tests that drive the account screens as a user would: typing, tapping, answering
 * captchas and entering the codes the test server sent. Each test then checks the saved settings,
 * the server's store and what the screens show. next() waits for the app to start another activity
 * and returns it through started(), so each screen of a flow is taken from the step before.
 * Settings are read through SystemShared with "" as the default, so a missing key and a cleared
 * one look the same.
 */
package com.seldato

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.zxing.client.android.Intents
import com.seldato.activity.CustomCaptureActivity
import com.seldato.activity.ErrorActivity
import com.seldato.activity.LoginActivity
import com.seldato.activity.LogonActivity
import com.seldato.activity.MainActivity
import com.seldato.activity.SettingActivity
import com.seldato.basic.bean.RecordUserBean
import com.seldato.basic.util.JsonUtil
import com.seldato.basic.util.SystemShared
import com.seldato.dialog.CaptchaDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

class AccountTest : AppTest() {

    /** A user's tap: the control must take taps (the screens turn them off until the input is valid). */
    private fun tap(a: Activity, id: Int) {
        val v = a.findViewById<View>(id)
        // performClick runs the listener even on a view that is not clickable, so this check is
        // what makes a disabled button fail the test.
        assertTrue(a.resources.getResourceEntryName(id) + " takes taps", v.isClickable)
        v.performClick()
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    private fun next(): Activity {
        idleUntil("the next screen") { shadowOf(app).peekNextStartedActivity() != null }
        return started()
    }

    /**
     * Gives "" both when the key is missing and when it was saved as "".
     */
    private fun pref(key: String) = SystemShared.getValue(app, key, "")

    /**
     * Null when no stored user has the saved token, e.g. after logout.
     */
    private fun userId() = store { userByToken(pref("accessToken"))?.id }

    /** The captcha dialog: types what its picture shows and confirms. */
    private fun answerCaptcha() {
        // The safe cast tolerates another kind of dialog being the latest while the captcha is
        // still on its way.
        idleUntil("the captcha") { (ShadowDialog.getLatestDialog() as? CaptchaDialog)?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        // The answer is the one for the server's most recent captcha, which is the image the
        // dialog shows.
        dialog.findViewById<EditText>(R.id.etCaptcha).setText(server.codes().lastCaptcha().answer)
        dialog.findViewById<View>(R.id.tvCaptchaConfirm).performClick()
    }

    /** The code the server sent to a phone or mailbox, as the user reads it there. */
    private fun code(to: String): String {
        // The code arrives after the request is answered, so the test waits until the server has
        // one for this address.
        idleUntil("a code for $to") { server.codes().lastCode(to) != null }
        return server.codes().lastCode(to)
    }

    /**
     * Child 1 of PasswordView is its hidden EditText, added after the row of boxes. Setting six
     * digits runs its watcher and reports the code.
     */
    private fun codeEntry(a: Activity) = a.findViewById<ViewGroup>(R.id.pvCaptcha).getChildAt(1) as EditText

    private fun mineTab(): MainActivity {
        val main = launch(MainActivity::class.java)
        // The Mine tab is chosen through the bottom bar, and idle() lets queued work run before
        // the caller reads the tab.
        main.findViewById<View>(R.id.layout_main_bottom_bar_wode).performClick()
        idle()
        return main
    }

    @Test
    fun a1PasswordLoginIsSavedAndMineShowsTheUser() {
        val login = login("13800000001")
        assertTrue(login.isFinishing)
        // A successful password login closes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertEquals(1001, userId())
        assertTrue(pref("userInfo").contains("\"userName\":\"锋友小明\""))
        val record = JsonUtil.parseJsonToBean(pref("recordUserInfo"), RecordUserBean::class.java)!!
        // The remembered accounts hold exactly one entry: the token just saved.
        assertEquals(listOf(pref("accessToken")), record.datas!!.map { it.accessToken })
        // Login also writes a UMLog line that contains the user id after "android:".
        assertTrue(ShadowLog.getLogsForTag("UMLog").any { it.msg.contains("android:1001") })
        val main = mineTab()
        // The "威币" label shows that the user's data has arrived, so the name can be checked.
        idleUntil("the user on the Mine tab") { text(main, R.id.tvMineMoney).startsWith("威币") }
        assertEquals("锋友小明", text(main, R.id.tvMineName))
    }

    @Test
    fun loginRefusesEmptyFieldsAndAWrongPassword() {
        val login = launch(LoginActivity::class.java)
        val button = login.findViewById<View>(R.id.tvLogin)
        type(login, R.id.etLoginEditTwo, "abc12345")
        // The login button stays off while the account field is empty, and again below while the
        // password is empty.
        assertFalse(button.isClickable)
        type(login, R.id.etLoginEditOne, "13800000001")
        type(login, R.id.etLoginEditTwo, "")
        assertFalse(button.isClickable)
        type(login, R.id.etLoginEditTwo, "abc99999")
        tap(login, R.id.tvLogin)
        // A wrong password toasts, keeps the screen open and saves no token.
        toast("账号或密码错误")
        assertFalse(login.isFinishing)
        assertEquals("", pref("accessToken"))
    }

    @Test
    fun a2EmailCodeLoginRefusesAWrongCode() {
        tap(launch(LoginActivity::class.java), R.id.tvLoginQuickLogin)
        val logon = next()
        tap(logon, R.id.tvLoginAccountQA)
        // After the tap above, the account field takes an e-mail address.
        type(logon, R.id.etLoginEditOne, "may@example.com")
        tap(logon, R.id.tvLogin)
        answerCaptcha()
        val captcha = next()
        val code = code("may@example.com")
        // xor 1 flips the lowest bit, so the six digits differ from the real code; e.g. "123456"
        // becomes "123457".
        codeEntry(captcha).setText("${code.toInt() xor 1}")
        toast("验证码错误或已过期")
        // The right code is entered in the same box, with no new captcha needed.
        codeEntry(captcha).setText(code)
        idleUntil("the code login") { captcha.isFinishing }
        assertEquals(1003, userId())
        assertTrue(pref("userInfo").contains("阿May") && pref("recordUserInfo").contains("阿May"))
    }

    @Test
    fun a3RegisterWithCodePasswordAndName() {
        val logon = launch(LogonActivity::class.java)
        assertFalse(logon.findViewById<View>(R.id.tvLogin).isClickable)
        type(logon, R.id.etLoginEditOne, "13912345678")
        tap(logon, R.id.tvLogin)
        answerCaptcha()
        val captcha = next()
        codeEntry(captcha).setText(code("13912345678"))
        val password = next()
        assertFalse(password.findViewById<View>(R.id.tvLogin).isClickable)
        // Digits only, so the button stays off; "newpass1" has both letters and a digit.
        type(password, R.id.etLoginEditOne, "12345678")
        assertFalse(password.findViewById<View>(R.id.tvLogin).isClickable)
        type(password, R.id.etLoginEditOne, "newpass1")
        tap(password, R.id.tvLogin)
        val name = next()
        assertFalse(name.findViewById<View>(R.id.tvLogin).isClickable)
        type(name, R.id.etLoginEditOne, "新锋友")
        tap(name, R.id.tvLogin)
        idleUntil("the registration") { name.isFinishing }
        store {
            val u = userByAccount("13912345678")
            // A single comparison checks the new name, the stored password, and that the logged-in
            // user is the new account.
            assertEquals(listOf("新锋友", "newpass1", u.id), listOf(u.userName, u.password, userId()))
        }
    }

    @Test
    fun a4ResetAForgottenPassword() {
        tap(launch(LoginActivity::class.java), R.id.tvLoginForgetPwd)
        val account = next()
        type(account, R.id.etChangePwd, "13800000003")
        tap(account, R.id.tvChangePwdSuccess)
        val ways = next()
        // The phone is shown masked, with its middle four digits hidden.
        assertEquals("138****0003", text(ways, R.id.tvResetPhoneContent))
        tap(ways, R.id.llResetPhone)
        answerCaptcha()
        val verify = next()
        type(verify, R.id.etChangePwdResult, code("13800000003"))
        tap(verify, R.id.tvChangePwdResult)
        val set = next()
        type(set, R.id.etChangePwdSet, "newpass2")
        type(set, R.id.etChangePwdReSet, "newpass3")
        // A confirmation that differs from the new password keeps the button off.
        assertFalse(set.findViewById<View>(R.id.tvChangePwdSet).isClickable)
        type(set, R.id.etChangePwdReSet, "newpass2")
        tap(set, R.id.tvChangePwdSet)
        toast("修改成功")
        store { assertEquals("newpass2", user(1003).password) }
    }

    @Test
    fun a5SwitchBetweenRememberedAccounts() {
        login("13800000001")
        // Clearing the token logs the first user out locally, so the second login starts fresh
        // while the first account stays remembered.
        SystemShared.saveValue(app, "accessToken", "")
        login("13800000002")
        tap(launch(SettingActivity::class.java), R.id.rlSettingChangeUser)
        val switcher = next()
        idle()
        val rows = switcher.findViewById<RecyclerView>(R.id.rvChangeUser)
        val row = { i: Int -> rows.getChildAt(i) }
        // Rows come in the order the accounts were remembered, and the current account, the
        // second, carries the chosen mark.
        assertEquals(listOf("锋友小明", "数码老张"), (0..1).map { row(it).findViewById<TextView>(R.id.tvChangeUserName).text })
        assertEquals(View.VISIBLE, row(1).findViewById<View>(R.id.tvChangeUserChoose).visibility)
        // Tapping the first row switches back to that account and closes the switcher.
        row(0).performClick()
        assertTrue(switcher.isFinishing)
        assertEquals(1001, userId())
        assertTrue(pref("userInfo").contains("锋友小明"))
    }

    @Test
    fun a6SecurityBindsEmailAndPhone() {
        login("13800000005")
        tap(launch(SettingActivity::class.java), R.id.rlSettingSecurity)
        val security = next()
        idleUntil("the bound phone") { text(security, R.id.tvSecurityPhone) == "13800000005" }
        assertEquals("未绑定", text(security, R.id.tvSecurityEmail))
        tap(security, R.id.rlSecurityBindPhone)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil("the captcha") { (ShadowDialog.getLatestDialog() as? CaptchaDialog)?.isShowing == true }
        // This first pass stops at the captcha and cancels it; the loop below then completes both
        // bindings.
        ShadowDialog.getLatestDialog().cancel()
        // E-mail first, then phone: each pass confirms the alert, answers the captcha and fills in
        // the bind screen.
        for ((row, to) in listOf(R.id.rlSecurityBindMail to "lu@example.com", R.id.rlSecurityBindPhone to "13900000005")) {
            tap(security, row)
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            answerCaptcha()
            val bind = next()
            val mail = to.contains("@")
            if (!mail) {
                // A number already bound to another account is refused with a toast before the
                // free one is used.
                type(bind, R.id.etBindPhone, "13800000001")
                tap(bind, R.id.tvBindPhoneCode)
                toast("该手机号已被其他账号绑定")
            }
            type(bind, if (mail) R.id.etBindMail else R.id.etBindPhone, to)
            tap(bind, if (mail) R.id.tvBindMailCode else R.id.tvBindPhoneCode)
            type(bind, if (mail) R.id.etBindMailCode else R.id.etBindPhoneCode, code(to))
            tap(bind, R.id.tvBind)
            idleUntil("the binding") { bind.isFinishing }
        }
        store {
            val u = user(1005)
            assertEquals(listOf("lu@example.com", "13900000005"), listOf(u.email, u.phone))
        }
    }

    @Test
    fun a7ScanAQrCodeToLogInElsewhere() {
        login("13800000001")
        val main = mineTab()
        tap(main, R.id.ivMineScan)
        val scan = shadowOf(main).nextStartedActivityForResult
        // The scanner is started for a result with this request code, and its target must be
        // CustomCaptureActivity.
        assertEquals(49374, scan.requestCode)
        assertEquals(CustomCaptureActivity::class.java.name, scan.intent.component!!.className)
        // The capture screen is built here from the same intent to check that its scanner view is
        // shown.
        val capture = Robolectric.buildActivity(CustomCaptureActivity::class.java, scan.intent).setup().get()
        assertTrue(capture.findViewById<View>(R.id.zxing_barcode_scanner).isShown)
        val qr = server.codes().newQrToken()
        // The scanner's result is fed back as if it had read the server's new QR token.
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra(Intents.Scan.RESULT, qr))
        toast("登录成功")
        // The server now ties that token to the logged-in user.
        assertEquals(1001, server.codes().qrUser(qr))
    }

    /** The page was loaded and, once loaded, handed the user info (uid and token). */
    private fun pageGetsUser(a: Activity, page: String, uid: String) {
        val web = a.findViewById<WebView>(R.id.wvCustom)
        val url = shadowOf(web).lastLoadedUrl
        assertTrue(url, url.endsWith(page))
        // Robolectric loads no page, so the finish callback is called by hand; it should then
        // evaluate the script.
        shadowOf(web).webViewClient.onPageFinished(web, url)
        // Backslashes are removed so escaped quotes in the script compare as plain JSON.
        val js = shadowOf(web).lastEvaluatedJavascript.replace("\\", "")
        // Token and uid must appear side by side; uid is "" while no one is logged in.
        assertTrue(js, js.contains("saveAppUserInfo") && js.contains("\"token\":\"${pref("accessToken")}\",\"uid\":\"$uid\""))
    }

    @Test
    fun a8HelpServiceAndCorrectionPagesGetTheUser() {
        val main = mineTab()
        // The pages below are checked only once the url config has been saved.
        idleUntil("the url config") { pref("customerUrl").isNotEmpty() }
        tap(launch(LoginActivity::class.java), R.id.tvLoginAccountQA)
        val help = next()
        val web = help.findViewById<WebView>(R.id.wvCustom)
        shadowOf(web).webViewClient.onPageFinished(web, "https://elsewhere.example/service/account")
        // A page on another host is not handed the user info.
        assertNull(shadowOf(web).lastEvaluatedJavascript)
        pageGetsUser(help, "service/account?source=fengApp", "")
        login("13800000001")
        tap(main, R.id.rlServiceCenter)
        pageGetsUser(next(), "customer/service", "1001")
        // The correction page is opened for the thread id passed as "tid".
        val error = launch(ErrorActivity::class.java, Intent(app, ErrorActivity::class.java).putExtra("tid", 301))
        pageGetsUser(error, "service/correct?tid=301", "1001")
    }

    @Test
    fun a9LogOutInSettings() {
        login("13800000001")
        val settings = launch(SettingActivity::class.java)
        assertEquals("锋友小明", text(settings, R.id.tvSettingChangeUser))
        tap(settings, R.id.tvSettingSignOut)
        assertTrue(settings.isFinishing)
        // Signing out clears both the token and the user info.
        assertEquals(listOf("", ""), listOf(pref("accessToken"), pref("userInfo")))
        // The Mine tab then shows the label for no logged-in user.
        assertEquals("注册/登录", text(mineTab(), R.id.tvMineName))
    }
}
