package com.seldato.basic.base

import android.os.Build
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.seldato.basic.util.StatusBarUtils

/**
 * 支持Fragment的基类
 */
abstract class BaseFragmentActivity<V : BaseView, T : BasePresenter<V>> : BaseActivity<V, T>() {
    var mFragmentManager: FragmentManager? = null
    var fragmentTransaction: FragmentTransaction? = null
    open var replaceFragmentID: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        setMIUIStatusBarLightMode()
        mFragmentManager = supportFragmentManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtils.hideStatusBar(this)
            StatusBarUtils.hideFakeStatusBarView(this)
        }
        StatusBarUtils.setLightMode(this)
        // Status bar setup runs before super.onCreate so the window flags are in place before
        // BaseActivity builds the layout; the fragment manager is cached first for the helpers
        // below.
        super.onCreate(savedInstanceState)
        // Called after super.onCreate, so the content view and presenter from BaseActivity exist
        // by the time it runs.
        initConfigure(savedInstanceState)
    }

    /**
     * 设置MIUI深色状态栏图标及文字
     */
    protected fun setMIUIStatusBarLightMode() {
        StatusBarUtils.setMIUIStatusBarLightMode(this)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    fun initConfigure(savedInstanceState: Bundle?) {

    }

    /**
     * 获取当前显示的Fragment
     *
     * @return 当前可见的Fragment
     */
    val visibleFragment: BasicFragment?
        get() {
            // Re-read on every call because supportFragmentManager can be a new instance after the
            // activity is recreated; the same refresh appears in each helper.
            mFragmentManager = supportFragmentManager
            val fragments = mFragmentManager!!.fragments
            if (fragments != null) {
                for (fragment in fragments) {
                    if (fragment != null && fragment.isVisible) {
                        // Returns the first visible fragment in the manager's order; any visible
                        // fragment that is not a BasicFragment throws ClassCastException here.
                        return fragment as BasicFragment
                    }
                }
            }
            // Null when no fragment is visible, including when none has been added yet.
            return null
        }

    @JvmOverloads
    fun removeFragment(fragment: BasicFragment?, animFromLeft: Int = 0, animOutLeft: Int = 0, animFromRight: Int = 0, animOutRight: Int = 0) {
        mFragmentManager = supportFragmentManager
        fragmentTransaction = mFragmentManager!!.beginTransaction()
        // Setup anim with transition
        if (animFromLeft != 0) {
            fragmentTransaction!!.setCustomAnimations(
                animFromLeft, animOutLeft,
                animFromRight, animOutRight
            )
        }
        // A null fragment throws here even though the parameter is nullable.
        fragmentTransaction!!.remove(fragment!!)
        fragmentTransaction!!.commit()
    }

    /**
     * 动态 replace Fragment
     *
     * @param fromFrag      from fragment Fragment
     * @param fragment      target Fragment
     * @param setArguments  传递消息
     * @param isAddToStack  isAddToStack
     * @param animFromLeft  动画in左边
     * @param animOutLeft   动画out左边
     * @param animFromRight 动画in右边
     * @param animOutRight  动画out
     */
    fun replaceFragment(
        fromFrag: BasicFragment?, fragment: BasicFragment, setArguments: Bundle?,
        isAddToStack: Boolean, animFromLeft: Int, animOutLeft: Int, animFromRight: Int, animOutRight: Int
    ) {
        mFragmentManager = supportFragmentManager
        fragmentTransaction = mFragmentManager!!.beginTransaction()
        // Setup anim with transition
        if (animFromLeft != 0) {
            fragmentTransaction!!.setCustomAnimations(
                animFromLeft, animOutLeft,
                animFromRight, animOutRight
            )
        }
        if (fromFrag != null) {
            // Hiding fromFrag inside the same transaction means the hide and the replace take
            // effect together when it commits.
            fragmentTransaction!!.hide(fromFrag)
        }
        if (setArguments != null) fragment.arguments = setArguments
        // replaceFragmentID defaults to 0, so subclasses must override it with a real container id
        // before any replace or add.
        fragmentTransaction!!.replace(
            replaceFragmentID, fragment,
            fragment.fragmentTag
        )
        // The back stack entry is named by the fragment's tag, unlike addFragment, which always
        // uses "back".
        if (isAddToStack) fragmentTransaction!!.addToBackStack(fragment.fragmentTag)
        // A plain commit throws if it runs after the activity has saved its state; the add paths
        // use commitAllowingStateLoss instead.
        fragmentTransaction!!.commit()
    }

    /**
     * 动态 replace Fragment
     *
     * @param fragment      target Fragment
     * @param setArguments  传递消息
     * @param isAddToStack  isAddToStack
     * @param animFromLeft  动画in左边
     * @param animOutLeft   动画out左边
     * @param animFromRight 动画in右边
     * @param animOutRight  动画out
     */
    fun replaceFragment(
        fragment: BasicFragment, setArguments: Bundle?,
        isAddToStack: Boolean, animFromLeft: Int, animOutLeft: Int, animFromRight: Int, animOutRight: Int
    ) {
        replaceFragment(null, fragment, setArguments, isAddToStack, animFromLeft, animOutLeft, animFromRight, animOutRight)
    }

    /**
     * 动态 replace Fragment
     *
     * @param fragment     target Fragment
     * @param isAddToStack isAddToStack
     * @param animInAnother  动画in another
     * @param animInThis   动画in this
     * @param animOutAnother 动画out another
     * @param animOutThis  动画out this
     */
    @JvmOverloads
    fun replaceFragment(
        fragment: BasicFragment,
        isAddToStack: Boolean = false,
        animInAnother: Int = 0,
        animInThis: Int = 0,
        animOutAnother: Int = 0,
        animOutThis: Int = 0
    ) {
        replaceFragment(fragment, null, isAddToStack, animInAnother, animInThis, animOutAnother, animOutThis)
    }

    /**
     * 隐藏显示 Fragment 切换，如果已添加就不添加
     *
     * @param fromFrag       from fragment Fragment
     * @param to             target Fragment
     * @param isAddToStack   isAddToStack
     * @param animInAnother  动画in another
     * @param animInThis     动画in this
     * @param animOutAnother 动画out another
     * @param animOutThis    动画out this
     */
    fun showReplaceAddFragment(
        fromFrag: BasicFragment?,
        to: BasicFragment,
        isAddToStack: Boolean,
        animInAnother: Int,
        animInThis: Int,
        animOutAnother: Int,
        animOutThis: Int
    ) {
        // The hide/show path needs both a tag match and a non-null fromFrag; otherwise the target
        // is replaced, which discards whatever the container holds.
        if (isAddFragment(to.fragmentTag) && fromFrag != null) {
            fragmentTransaction = mFragmentManager!!.beginTransaction()
            // Setup anim with transition
            if (animInAnother != 0) {
                fragmentTransaction!!.setCustomAnimations(
                    animInAnother, animInThis,
                    animOutAnother, animOutThis
                )
            }
            // No back stack entry is added on this path, even when isAddToStack is true.
            fragmentTransaction!!.hide(fromFrag).show(to).commit()
        } else {
            replaceFragment(fromFrag, to, null, isAddToStack, animInAnother, animInThis, animOutAnother, animOutThis)
        }
    }

    /**
     * 隐藏显示 Fragment 切换，如果已添加就不添加
     *
     * @param fromFrag       from fragment Fragment
     * @param to             target Fragment
     * @param isAddToStack   isAddToStack
     * @param animInAnother  动画in another
     * @param animInThis     动画in this
     * @param animOutAnother 动画out another
     * @param animOutThis    动画out this
     */
    fun showAddFragment(
        fromFrag: BasicFragment?,
        to: BasicFragment,
        isAddToStack: Boolean,
        animInAnother: Int,
        animInThis: Int,
        animOutAnother: Int,
        animOutThis: Int
    ) {
        // isAdded and the tag lookup are both checked, so an instance that is already attached and
        // a different instance under the same tag both count as present.
        if (to.isAdded || isAddFragment(to.fragmentTag)) {
            fragmentTransaction = mFragmentManager!!.beginTransaction()
            // Setup anim with transition
            if (animInAnother != 0) {
                fragmentTransaction!!.setCustomAnimations(
                    animInAnother, animInThis,
                    animOutAnother, animOutThis
                )
            }
            if (fromFrag != null) {
                fragmentTransaction!!.hide(fromFrag).show(to).commit()
            } else {
                fragmentTransaction!!.show(to).commit()
            }
        } else {
            // The add path hides fromFrag only when the target is not yet present, which is always
            // true on this branch.
            addFragment(fromFrag, to, null, isAddToStack, animInAnother, animInThis, animOutAnother, animOutThis)
        }
        // Runs the pending commit right away so a later isAdded or tag lookup sees the new state.
        supportFragmentManager.executePendingTransactions()

    }

    fun addFragment(
        fragment: BasicFragment,
        isAddToStack: Boolean,
        animFromLeft: Int,
        animOutLeft: Int,
        animFromRight: Int,
        animOutRight: Int
    ) {
        addFragment(fragment, null, isAddToStack, animFromLeft, animOutLeft, animFromRight, animOutRight)
    }

    /**
     * 动态 add Fragment
     *
     * @param fromFrag      from fragment Fragment
     * @param to            target Fragment
     * @param setArguments  传递消息
     * @param isAddToStack  isAddToStack
     * @param animFromLeft  动画in左边
     * @param animOutLeft   动画out左边
     * @param animFromRight 动画in右边
     * @param animOutRight  动画out
     */
    fun addFragment(
        fromFrag: BasicFragment?,
        to: BasicFragment,
        setArguments: Bundle?,
        isAddToStack: Boolean,
        animFromLeft: Int,
        animOutLeft: Int,
        animFromRight: Int,
        animOutRight: Int
    ) {
        mFragmentManager = supportFragmentManager
        fragmentTransaction = mFragmentManager!!.beginTransaction()
        // Setup anim with transition
        if (animFromLeft != 0) {
            fragmentTransaction!!.setCustomAnimations(
                animFromLeft, animOutLeft,
                animFromRight, animOutRight
            )
        }
        // Arguments are set before the add and may throw if the fragment is already added and its
        // state is saved.
        if (setArguments != null) to.arguments = setArguments
        if (fromFrag != null && !to.isAdded && !isAddFragment(to.fragmentTag)) fragmentTransaction!!.hide(fromFrag)

        fragmentTransaction!!.add(
            replaceFragmentID, to,
            to.fragmentTag
        )
        if (isAddToStack) fragmentTransaction!!.addToBackStack("back")
        // commitAllowingStateLoss lets an add after onSaveInstanceState go through, at the cost of
        // losing it if the activity is restored.
        fragmentTransaction!!.commitAllowingStateLoss()
    }

    /**
     * 动态 add Fragment
     *
     * @param fragment          target Fragment
     * @param setArguments      传递消息
     * @param isAddToStack    isAddToStack
     * @param animFromLeft    动画in左边
     * @param animOutLeft     动画out左边
     * @param animFromRight   动画in右边
     * @param animOutRight    动画out
     */
    @JvmOverloads
    fun addFragment(
        fragment: BasicFragment,
        setArguments: Bundle? = null,
        isAddToStack: Boolean = true,
        animFromLeft: Int = 0,
        animOutLeft: Int = 0,
        animFromRight: Int = 0,
        animOutRight: Int = 0
    ) {
        mFragmentManager = supportFragmentManager
        fragmentTransaction = mFragmentManager!!.beginTransaction()
        // Setup anim with transition
        if (animFromLeft != 0) {
            fragmentTransaction!!.setCustomAnimations(
                animFromLeft, animOutLeft,
                animFromRight, animOutRight
            )
        }
        // Arguments are skipped for an already-added fragment because setting them then can throw
        // once state is saved.
        if (setArguments != null && !fragment.isAdded) {
            fragment.arguments = setArguments
        }
        fragmentTransaction!!.add(
            replaceFragmentID, fragment,
            fragment.fragmentTag
        )
        if (isAddToStack) fragmentTransaction!!.addToBackStack("back")
        fragmentTransaction!!.commitAllowingStateLoss()
    }

    fun hideFragment(fragment: BasicFragment?) {
        if (null != fragment) {
            // Begins and commits its own transaction, like the other helpers.
            fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction!!.hide(fragment).commit()
        }
    }

    fun isAddFragment(tag: String?): Boolean {
        mFragmentManager = supportFragmentManager
        // A tag match on a fragment that is not a BasicFragment throws ClassCastException, not
        // false; a null tag finds nothing.
        return mFragmentManager!!.findFragmentByTag(tag) as BasicFragment? != null
    }

    fun showFragment(tag: String?) {
        mFragmentManager = supportFragmentManager
        val fragment = mFragmentManager!!.findFragmentByTag(tag) as BasicFragment?
        if (null != fragment) {
            // Like hideFragment, this begins and commits its own transaction.
            fragmentTransaction = mFragmentManager!!.beginTransaction()
            fragmentTransaction!!.show(fragment).commit()
        }
    }

    fun getStatusBarColorRes(): Int {
        return android.R.color.transparent
    }

}
