/*
 * Settings screen. initView sets the title and sends every row and the sign-out text to one
 * onClick, while initData shows the stored user name and the cache folder size. Most rows just
 * open another activity. The blacklist row needs a non-empty stored access token, or it opens
 * LoginActivity for result code 104. The cache row clears the cache and then reruns initData.
 * Sign-out blanks the token and user info in SystemShared and finishes.
 */
package com.seldato.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.seldato.R
import com.seldato.basic.base.BaseActivity
import com.seldato.basic.base.BaseApplication
import com.seldato.basic.bean.UserBaseInfo
import com.seldato.basic.util.ClearCacheManager
import com.seldato.basic.util.FileUtil
import com.seldato.basic.util.FileUtils
import com.seldato.basic.util.JsonUtil
import com.seldato.basic.util.StringUtils
import com.seldato.basic.util.SystemShared
import com.seldato.presenter.SettingPresenter

class SettingActivity : BaseActivity<SettingActivity, SettingPresenter>(), View.OnClickListener {
    override fun initPresenter() = SettingPresenter()
    override fun getLayout() = R.layout.activity_setting
    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tvTopToolBarTitle).text = "设置"
        findViewById<ImageView>(R.id.ivTopToolBarBack).setOnClickListener { finish() }

        findViewById<RelativeLayout>(R.id.rlSettingSecurity).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlSettingChangeUser).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlSettingMsgPush).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlSettingPrivacy).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlSettingBlacklist).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlSettingAbout).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlSettingCache).setOnClickListener(this)

        findViewById<TextView>(R.id.tvSettingSignOut).setOnClickListener(this)
    }
    override fun initData() {
        super.initData()
        // Defaults to an empty string when nothing is stored, which is also what sign-out writes.
        val jsonStr = SystemShared.getValue(this, "userInfo", "")
        val baseInfo = JsonUtil.parseJsonToBean(jsonStr, UserBaseInfo::class.java)
        // The block runs only for a non-null parse result; otherwise the name label keeps its
        // layout text.
        baseInfo?.apply {
            findViewById<TextView>(R.id.tvSettingChangeUser).text = baseInfo.userName
        }
        // Cache size is read on creation and again once clearing the cache has finished.
        findViewById<TextView>(R.id.tvSettingCache).text =
            StringUtils.bytes2kb(FileUtil.getFolderSize(FileUtils.getCachePath()))
    }

    /**
     * Each branch compares the clicked view with the row found again by id; unmatched views do
     * nothing.
     */
    override fun onClick(v: View?) {
        if (v == findViewById<RelativeLayout>(R.id.rlSettingSecurity)) {
            startActivity(Intent(this, SecurityActivity::class.java))
        } else if (v == findViewById<RelativeLayout>(R.id.rlSettingChangeUser)) {
            startActivity(Intent(this, ChangeUserActivity::class.java))
        } else if (v == findViewById<RelativeLayout>(R.id.rlSettingMsgPush)) {
            startActivity(Intent(this, MessagePushActivity::class.java))
        } else if (v == findViewById<RelativeLayout>(R.id.rlSettingPrivacy)) {
            startActivity(Intent(this, PrivacyActivity::class.java))
        } else if (v == findViewById<RelativeLayout>(R.id.rlSettingBlacklist)) {
            // Read through the application context; an empty value, as after sign-out, leads to
            // the login branch instead of BlackListActivity.
            val token = SystemShared.getValue(BaseApplication.context, "accessToken", "")
            if (token.isNotEmpty()) {
                startActivity(Intent(this, BlackListActivity::class.java))
            } else startActivityForResult(Intent(this, LoginActivity::class.java), 104)
        } else if (v == findViewById<RelativeLayout>(R.id.rlSettingAbout)) {
            startActivity(Intent(this, AboutActivity::class.java))
        } else if (v == findViewById<RelativeLayout>(R.id.rlSettingCache)) {
            // The callback reruns all of initData, so the user name label is read again along with
            // the cache size.
            ClearCacheManager.getClearCacheManager().clearCache { initData() }
        } else if (v == findViewById<TextView>(R.id.tvSettingSignOut)) {
            // The keys are overwritten with empty strings rather than removed, matching the ""
            // defaults that initData and the blacklist check read.
            SystemShared.saveValue(this, "accessToken", "")
            SystemShared.saveValue(this, "userInfo", "")
            finish()
        }
    }
}
