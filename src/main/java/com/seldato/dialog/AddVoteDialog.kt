/*
 * Shows a full-width dialog pinned to the bottom of the screen for editing a vote: a title, a list
 * of option strings, how many options may be selected, and a stop time. Options are added through
 * the content field's IME action and removed through the adapter's cancel callback. Both paths
 * change voteList in place and rewrite the count labels from selectNum and voteList.size. Two rows
 * open pickers for the stop time and the count, a clear action resets every value, and the confirm
 * text passes the current values to AddVoteListener and dismisses the dialog.
 */
package com.seldato.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.seldato.R
import com.seldato.adapter.AddVoteShowAdapter
import com.seldato.basic.util.PickerViewUtil

class AddVoteDialog(
    context: Context,
    var voteTitle: String,
    val voteList: java.util.ArrayList<String>,
    var selectNum: Int,
    var stopTime: String,
    val listener: AddVoteListener,
) : Dialog(
    context, R.style.MyDialog
), View.OnClickListener {
    /**
     * This field is nullable because initView creates the adapter. The cancel callback and the
     * clear branch reach the adapter through this field.
     */
    var adapter: AddVoteShowAdapter? = null
    init {
        this.window?.decorView?.setPadding(0, 0, 0, 0)
        var layoutParams = this.window?.attributes!!
        layoutParams.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        // Marks the window as an ordinary application window type.
        window?.setType(WindowManager.LayoutParams.TYPE_BASE_APPLICATION)
        this.window?.attributes = layoutParams
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_add_vote)
        initView()
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        findViewById<EditText>(R.id.etAddVoteTitle).setText(voteTitle)
        findViewById<TextView>(R.id.tvAddVoteStopTime).text = stopTime
        // tvAddVoteNums shows selectNum over the option count, for example 2/5 when two of five
        // options may be selected; tvAddVoteNum shows selectNum alone.
        findViewById<TextView>(R.id.tvAddVoteNums).text = "$selectNum/${voteList.size}"
        findViewById<TextView>(R.id.tvAddVoteNum).text = "$selectNum"
        findViewById<RelativeLayout>(R.id.rlAddVoteStopTime).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlAddVoteNum).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlAddVoteStopTime).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlAddVoteNum).setOnClickListener(this)
        findViewById<TextView>(R.id.tvAddVoteClear).setOnClickListener(this)

        findViewById<RecyclerView>(R.id.rvAddVote).layoutManager = LinearLayoutManager(context)
        adapter = AddVoteShowAdapter(context,
            voteList,
            R.layout.item_add_vote,
            object : AddVoteShowAdapter.AddVoteCancelListener {
                override fun cancel(position: Int) {
                    // Removing an option lowers selectNum to at most the options left, and both
                    // count labels show it.
                    voteList.removeAt(position)
                    selectNum = minOf(selectNum, voteList.size)
                    findViewById<TextView>(R.id.tvAddVoteNum).text = "$selectNum"
                    findViewById<TextView>(R.id.tvAddVoteNums).text = "$selectNum/${voteList.size}"
                    adapter?.notifyDataSetChanged()
                }
            })
        findViewById<RecyclerView>(R.id.rvAddVote).adapter = adapter
        findViewById<EditText>(R.id.etAddVoteContent).setOnEditorActionListener(object :
            TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Fires on the Send or Done IME actions, or on the key-down of a hardware Enter
                // key. The key-up of Enter does not match, so one press adds one option.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE
                    || event != null && KeyEvent.KEYCODE_ENTER == event.keyCode
                    && KeyEvent.ACTION_DOWN == event.action
                ) {
                    // The field text is added even when it is empty. selectNum is left unchanged,
                    // so only the ratio label needs rewriting.
                    voteList.add(findViewById<EditText>(R.id.etAddVoteContent).text.toString())
                    findViewById<EditText>(R.id.etAddVoteContent).text.clear()
                    findViewById<TextView>(R.id.tvAddVoteNums).text =
                        "$selectNum/${voteList.size}"
                    adapter!!.notifyDataSetChanged()
                }
                // Returning false leaves the action unconsumed, so the default IME handling for
                // that action still runs.
                return false
            }
        })
        findViewById<TextView>(R.id.tvAddVoteSuccess).setOnClickListener(this)
    }


    override fun onClick(v: View?) {
        when (v) {
            findViewById<RelativeLayout>(R.id.rlAddVoteStopTime) -> {
                // The dialog's context must be a ContextWrapper, or this cast throws. The picker
                // is shown on its base context, and the picked value is written as text into the
                // stop-time label.
                PickerViewUtil.showTimeView((context as ContextWrapper).baseContext) {
                    findViewById<TextView>(R.id.tvAddVoteStopTime).setText("$it")
                }
            }
            findViewById<RelativeLayout>(R.id.rlAddVoteNum) -> {
                val data = ArrayList<String>()
                // The range is inclusive, so with 3 options the picker offers 0, 1, 2 and 3, where
                // entry i holds the text of i.
                for (num: Int in 0..voteList.size) {
                    data.add(num.toString())
                }
                PickerViewUtil.showWindow((context as ContextWrapper).baseContext, data, "") {
                    selectNum = it
                    findViewById<TextView>(R.id.tvAddVoteNum).text = "$selectNum"
                    findViewById<TextView>(R.id.tvAddVoteNums).text =
                        "$selectNum/${voteList.size}"
                }
            }
            findViewById<TextView>(R.id.tvAddVoteSuccess) -> {
                // The title and stop time are read back from the views, so both typed edits and
                // picker choices are passed on. voteList is the constructor's list object itself.
                listener.addVote(
                    findViewById<EditText>(R.id.etAddVoteTitle).text.toString(),
                    voteList,
                    selectNum,
                    findViewById<TextView>(R.id.tvAddVoteStopTime).text.toString()
                )
                dismiss()
            }
            findViewById<TextView>(R.id.tvAddVoteClear) -> {
                findViewById<EditText>(R.id.etAddVoteTitle).setText("")
                // Clears the caller's own list in place, since voteList is the object passed to
                // the constructor.
                voteList.clear()
                selectNum = 0
                findViewById<TextView>(R.id.tvAddVoteStopTime).text = ""
                adapter?.notifyDataSetChanged()
                findViewById<TextView>(R.id.tvAddVoteNums).text =
                    "$selectNum/${voteList.size}"
                findViewById<TextView>(R.id.tvAddVoteNum).text = "$selectNum"
            }
        }
    }

    /**
     * 监听器回调
     */
    interface AddVoteListener {
        fun addVote(title: String, voteList: ArrayList<String>, selectNum: Int, stopTime: String)
    }
}
