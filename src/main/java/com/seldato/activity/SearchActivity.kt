/*
 * Runs the search screen. On start it asks SearchPresenter for hot keywords and a recommended
 * keyword, and loads saved history from SystemShared. The presenter answers through getSearchHot,
 * getSearchRecommended and searchAdvice. History rows, suggestion rows, hot tags and the keyboard
 * search action all follow one path: put the keyword in etSearch, append it to historyList, save
 * it, refresh, then open SearchResultActivity with the "searchstr" extra under request 1001.
 * Typing switches between the default panel and the suggestion list.
 */
package com.seldato.activity

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.seldato.R
import com.seldato.adapter.SearchAdapter
import com.seldato.basic.base.BaseActivity
import com.seldato.basic.base.BasePresenter
import com.seldato.basic.base.RecyclerViewHolder
import com.seldato.basic.base.recycler.RecyclerMultiAdapter
import com.seldato.basic.util.StringUtils
import com.seldato.basic.util.SystemShared
import com.seldato.bean.SearchAdviceBean
import com.seldato.bean.SearchHotBean
import com.seldato.bean.SearchRecommendedBean
import com.seldato.presenter.SearchPresenter
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity : BaseActivity<SearchActivity, SearchPresenter>(), View.OnClickListener,
    TextWatcher {
    // Shows historyList. Both adapters keep the list object they were built with, so the lists are
    // changed in place and followed by notifyDataSetChanged rather than being reassigned.
    var adapter: SearchAdapter? = null
    var searchAdapter: SearchAdapter? = null
    override fun getLayout(): Int {
        return R.layout.activity_search
    }

    override fun initPresenter(): SearchPresenter {
        return SearchPresenter()
    }
    // Can hold duplicates in memory. saveHistory stores a set, so duplicates and order are lost
    // once the history is saved.
    var historyList: ArrayList<String> = arrayListOf<String>()
    var searchList: ArrayList<SearchAdviceBean.DataX> = arrayListOf()
    override fun initView() {
        super.initView()
        mPresenter?.getSearchHot(BasePresenter.Type.INIT)
        mPresenter?.getSearchRecommended()
        // The default empty set is used when nothing has been saved yet. The loaded order follows
        // the stored set's iteration order.
        historyList.addAll(ArrayList(SystemShared.getValue(this@SearchActivity, "search_history", linkedSetOf<String>())))
        tvSearchCancel.setOnClickListener(this)
        etSearch.addTextChangedListener(this)
        var linearLayoutManager = LinearLayoutManager(this@SearchActivity)
        // Places the last element at the top, so entries appended to historyList appear first.
        linearLayoutManager.reverseLayout = true
        ivSearchDeleteHistory.setOnClickListener(this)
        rvSearchHistory.layoutManager = linearLayoutManager
        adapter = SearchAdapter(
            this@SearchActivity, historyList, R.layout.item_search_history
        )
        searchAdapter = SearchAdapter(this@SearchActivity, searchList, R.layout.item_search)
        searchAdapter?.setOnItemClickListener(object : RecyclerMultiAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerViewHolder?, position: Int) {
                // setText fires onTextChanged with non-empty text, which also sends a searchAdvice
                // request.
                etSearch.setText(searchList[position].keyword)
                // Appended even when the keyword is already in the list.
                historyList.add(etSearch.text.toString().trim())
                saveHistory()
                adapter?.notifyDataSetChanged()
                val intent = Intent(this@SearchActivity,SearchResultActivity::class.java)
                // Falls back to the hint, which holds the recommended keyword, when the trimmed
                // box is empty. For example, "  " sends the hint and "shoes " sends "shoes".
                intent.putExtra("searchstr",(if(StringUtils.isEmpty(etSearch.text.toString().trim())) etSearch.hint.toString() else etSearch.text.toString()).trim())
                startActivityForResult(intent,1001)
            }

            override fun onItemLongClick(view: View?, holder: RecyclerViewHolder?, position: Int): Boolean {
                return false
            }

        })
        rvSearch.layoutManager = LinearLayoutManager(this@SearchActivity)
        rvSearch.adapter = searchAdapter
        rvSearchHistory.adapter = adapter
        adapter?.setOnItemClickListener(object : RecyclerMultiAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerViewHolder?, position: Int) {
                // Reads the clicked entry before the append below grows the list, so position
                // still points at the tapped row.
                etSearch.setText(historyList[position])
                historyList.add(etSearch.text.toString().trim())
                saveHistory()
                adapter?.notifyDataSetChanged()
                val intent = Intent(this@SearchActivity,SearchResultActivity::class.java)
                intent.putExtra("searchstr",(if(StringUtils.isEmpty(etSearch.text.toString().trim())) etSearch.hint.toString() else etSearch.text.toString()).trim())
                startActivityForResult(intent,1001)
            }

            override fun onItemLongClick(view: View?, holder: RecyclerViewHolder?, position: Int): Boolean {
                return false
            }

        })
        ivSearchClear.setOnClickListener(this)
        etSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Accepts the IME search action or a hardware Enter key-down. Returning true
                // consumes the event, and any other action falls through to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || event != null && event.keyCode == KeyEvent.KEYCODE_ENTER
                    && event.action == KeyEvent.ACTION_DOWN) {
                    historyList.add(etSearch.text.toString().trim())
                    saveHistory()
                    adapter?.notifyDataSetChanged()
                    val intent = Intent(this@SearchActivity,SearchResultActivity::class.java)
                    intent.putExtra("searchstr",(if(StringUtils.isEmpty(etSearch.text.toString().trim())) etSearch.hint.toString() else etSearch.text.toString()).trim())
                    startActivityForResult(intent,1001)
                    return true
                } else {
                    return false
                }
            }

        })
    }
    // HashSet drops duplicates and order. The list is written in full on every search.
    private fun saveHistory(){
        SystemShared.saveValue(this@SearchActivity, "search_history", HashSet(historyList))
    }
    // Clearing the box triggers onTextChanged with empty text, which brings back the default
    // panel. Deleting history overwrites the stored set with an empty one and empties the
    // in-memory list.
    override fun onClick(v: View?) {
        if(v == tvSearchCancel) {
            finish()
        }else if(v == ivSearchClear){
            etSearch.setText("")
        }else if(v == ivSearchDeleteHistory){
            SystemShared.saveValue(this@SearchActivity, "search_history", linkedSetOf<String>())
            historyList.clear()
            adapter?.notifyDataSetChanged()
        }
    }
    override fun afterTextChanged(p0: Editable?) {

    }
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    // Runs on every change. Non-empty text hides the default panel and requests advice for the
    // whole current text, and the results arrive through searchAdvice.
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if(StringUtils.isEmpty(s.toString())){
            llSearchDefault.visibility = View.VISIBLE
            rvSearch.visibility = View.GONE
        }else{
            llSearchDefault.visibility = View.GONE
            rvSearch.visibility = View.VISIBLE
            mPresenter?.searchAdvice(s.toString())
        }
    }
    // Presenter callback. The hint set here is what a search with an empty box sends.
    fun getSearchRecommended(data:SearchRecommendedBean){
        etSearch.setHint(data.data.keyword)
    }
    fun getSearchHot(data:SearchHotBean){
       // Each tag is a TextView inflated from item_search_hot without a parent and showing that
       // hot entry's keyword. The adapter is rebuilt on every callback.
       flowSearch.adapter = object : TagAdapter<SearchHotBean.DataX>(data.data.dataList){
           override fun getView(
               parent: FlowLayout?,
               position: Int,
               s: SearchHotBean.DataX?
           ): View {
               val view =
                   LayoutInflater.from(this@SearchActivity).inflate(R.layout.item_search_hot, null) as TextView
               view.text = s?.keyword
               return view
           }
       }
        flowSearch.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
                // Indexes the list from this call's data, which is the same list given to the tag
                // adapter, so position matches the tapped tag.
                etSearch.setText(data.data.dataList[position].keyword)
                historyList.add(etSearch.text.toString().trim())
                saveHistory()
                adapter?.notifyDataSetChanged()
                val intent = Intent(this@SearchActivity,SearchResultActivity::class.java)
                intent.putExtra("searchstr",(if(StringUtils.isEmpty(etSearch.text.toString().trim())) etSearch.hint.toString() else etSearch.text.toString()).trim())
                startActivityForResult(intent,1001)
                return true
            }
        })
    }
    // Replaces the suggestions in place, keeping the list object searchAdapter was built with.
    fun searchAdvice(data: SearchAdviceBean){
        searchList.clear()
        searchList.addAll(data.data.dataList)
        searchAdapter?.notifyDataSetChanged()
    }

    // Any return, whatever the request or result code, restores the default panel and hides
    // suggestions, even if text is still in the box.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        llSearchDefault.visibility = View.VISIBLE
        rvSearch.visibility = View.GONE
    }
}
