/*
 * Shows and edits the current user's profile. initView requests the profile from the presenter,
 * and getUserInfo(UserBean) caches it in userBean and fills the views. Each row tap does one of
 * three things: it opens the avatar picker, opens the name or signature screen for a result, or
 * shows a gender or birthday picker that sends a full setUserInfo built from userBean with one
 * value changed. After an avatar upload, any other OK result, or either BaseBean callback, the
 * profile is requested again, so the views always show the server's latest copy.
 */
package com.seldato.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chinalwb.are.styles.toolitems.styles.ARE_Style_Image
import com.seldato.R
import com.seldato.basic.base.BaseActivity
import com.seldato.basic.base.BaseBean
import com.seldato.basic.util.PickerViewUtil
import com.seldato.basic.util.TimeUtil
import com.seldato.basic.util.ToastUtil
import com.seldato.bean.UserBean
import com.seldato.presenter.EditUserPresenter
import com.yuyh.library.imgsel.ISNav
import com.yuyh.library.imgsel.common.ImageLoader
import com.yuyh.library.imgsel.config.ISListConfig
import kotlinx.android.synthetic.main.activity_edit_user.*
import java.io.File

class EditUserActivity : BaseActivity<EditUserActivity, EditUserPresenter>() ,View.OnClickListener {

    /**
     * Request code for the name and signature screens. onActivityResult refetches the profile on any
     * RESULT_OK that isn't the avatar picker, so this screen returning OK triggers a reload.
     */
    val CHANGEUSERINFO = 102
    /**
     * Built once in setImageSelector and passed to the picker on every avatar tap; null until
     * initView has run.
     */
    var config : ISListConfig ?= null
    /**
     * Null until the first profile arrives. The gender and birthday handlers do nothing while it
     * is null, and the name and signature screens receive whatever it holds at tap time.
     */
    var userBean : UserBean ?= null
    /**
     * First path from the picker's "result" list; the avatar upload File is built from it.
     */
    var imgPath : String ?= null

    override fun initPresenter(): EditUserPresenter {
        return EditUserPresenter()
    }

    override fun initView() {
        super.initView()
        // Only starts the fetch. The views and userBean stay empty until getUserInfo(UserBean) is
        // called with the result.
        mPresenter?.getUserInfo()

        tvTopToolBarTitle.text = "编辑个人资料"
        ivTopToolBarBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        ivEditUserHead.setOnClickListener(this)
        llEditUserName.setOnClickListener(this)
        llEditUserBirthday.setOnClickListener(this)
        llEditUserSignature.setOnClickListener(this)
        llEditUserGender.setOnClickListener(this)
        // ISNav needs its image loader set before toListActivity is used. Taps can't run until
        // initView returns, so the picker is ready by the first click.
        setImageSelector()
    }

    private fun setImageSelector() {
        ISNav.getInstance().init(object : ImageLoader {
            override fun displayImage(context: Context?, path: String?, imageView: ImageView?) {
                // Both context and imageView are asserted non-null, so a null passed in by the
                // picker throws here.
                Glide.with(context!!).load(path).into(imageView!!)
            }
        })

        config = ISListConfig.Builder()
        .multiSelect(true)// 是否多选
        .rememberSelected(false)// 再次打开是否记住上次选中记录
        .btnBgColor(resources.getColor(R.color.main_blue))// 选择按钮文字背景颜色
        .btnTextColor(resources.getColor(R.color.white))// 选择按钮文字颜色
        .statusBarColor(resources.getColor(R.color.transparent))// 状态栏颜色
        .backResId(R.mipmap.back)// 返回图标ResId
        .title("图片")// 标题
        .titleColor(resources.getColor(R.color.white))// 标题文字颜色
        .titleBgColor(resources.getColor(R.color.main_blue))// 标题栏背景颜色
        .cropSize(1, 1, 200, 200)// 裁剪大小
        .needCrop(true)// 裁剪功能
        .needCamera(false)// 是否显示相机按钮
        .maxNum(1)// 最大选择图片数量
        .build()
    }

    override fun getLayout(): Int {
        return R.layout.activity_edit_user
    }

    /**
     * Shows a toast and refetches the profile, so the new avatar URL is loaded by getUserInfo.
     */
    fun setUserAvatar(data : BaseBean) {
        ToastUtil.showToast("头像上传成功")
        mPresenter?.getUserInfo()
    }

    fun setUserInfo(data : BaseBean) {
        mPresenter?.getUserInfo()
    }

    override fun onClick(v: View?) {
        if (v == ivEditUserHead) {
            // Uses ARE_Style_Image.REQUEST_CODE so onActivityResult can tell the avatar result
            // apart from CHANGEUSERINFO.
            ISNav.getInstance().toListActivity(this@EditUserActivity, config, ARE_Style_Image.REQUEST_CODE)
        } else if (v == llEditUserName) {
            // Started for a result, so returning OK from the name screen refetches the profile.
            val intent = Intent(this@EditUserActivity, ChangeUserNameActivity::class.java)
            intent.putExtra("userBean", userBean)
            startActivityForResult(intent, CHANGEUSERINFO)
        } else if (v == llEditUserGender) {
            // setUserInfo takes every field, so signature and birth date are copied unchanged from
            // userBean and only sex is replaced by the picked value, sent as a string.
            PickerViewUtil.selectSex(this@EditUserActivity) {
                if (userBean != null) {
                    mPresenter?.setUserInfo(null, userBean!!.data.userBaseInfo.signature, it.toString(), userBean!!.data.birthYear, userBean!!.data.birthMonth, userBean!!.data.birthDay)
                }
            }
        } else if (v == llEditUserBirthday) {
            // The picked date is split by TimeUtil into year, month and day ints, while signature
            // and sex are resent from userBean.
            PickerViewUtil.showTimeViewDate(this@EditUserActivity) {
                if (userBean != null) {
                    mPresenter?.setUserInfo(null, userBean!!.data.userBaseInfo.signature, userBean!!.data.sex.toString(),
                        TimeUtil.getYear(it).toInt(), TimeUtil.getMouth(it).toInt(), TimeUtil.getDay(it).toInt())
                }
            }
        } else if (v == llEditUserSignature) {
            val intent = Intent(this@EditUserActivity, ChangeSignatureActivity::class.java)
            intent.putExtra("userBean", userBean)
            startActivityForResult(intent, CHANGEUSERINFO)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The avatar branch needs the matching request code, OK and a non-null Intent. Only the
        // first picked path is uploaded, and the loading indicator appears after the upload is
        // requested.
        if (requestCode == ARE_Style_Image.REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            val pathList = data.getStringArrayListExtra("result")

            imgPath = pathList?.get(0)

            mPresenter?.setUserAvatar(File(imgPath))
            showLoading("头像上传中")
        } else if (resultCode == Activity.RESULT_OK) {
            mPresenter?.getUserInfo()
        }
    }

    fun getUserInfo(data : UserBean) {
        userBean = data

        Glide.with(this).load(data.data.userBaseInfo.userAvatar).into(ivEditUserHead)
        tvEditUserName.text = data.data.userBaseInfo.userName
        // Only sex 1 and 0 have their own labels; every other value falls through to the third
        // label.
        tvEditUseGender.text = when {
            data.data.sex == 1 -> "男"
            data.data.sex == 0 -> "保密"
            else -> "女"
        }
        tvEditUserSignature.text = data.data.userBaseInfo.signature
        // The parts are joined without zero padding, so 1990, 3, 7 shows as "1990-3-7".
        tvEditUserBirthday.text = "${data.data.birthYear}-${data.data.birthMonth}-${data.data.birthDay}"
        tvEditUserUID.text = data.data.userBaseInfo.userId

        // setOnClickListener in initView already made the row clickable, so this must run after
        // initView for isClickable = false to hold.
        if (data.data.canChangeUserName) {
            ivEditUserName.visibility = View.VISIBLE
            llEditUserName.isClickable = true
        } else {
            ivEditUserName.visibility = View.GONE
            llEditUserName.isClickable = false
        }
    }

}
