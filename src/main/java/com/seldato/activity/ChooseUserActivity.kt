/*
 * Lists the users the account follows, page by page, and hands the tapped one back to the caller.
 * initView sets up the list and asks the presenter for the first page. getFollowingUserList
 * appends each page to dataList and switches load-more on or off, and the load-more callback asks
 * for the next page. A tap returns the user name as a result and closes the screen.
 */
package com.seldato.activity

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.seldato.R
import com.seldato.adapter.ChooseUserAdapter
import com.seldato.basic.base.BaseActivity
import com.seldato.basic.base.BasePresenter
import com.seldato.basic.base.RecyclerViewHolder
import com.seldato.basic.base.recycler.RecyclerMultiAdapter
import com.seldato.bean.FollowingUserBean
import com.seldato.presenter.ChooseUserPresenter
import kotlinx.android.synthetic.main.activity_base_recyler.*

class ChooseUserActivity:BaseActivity<ChooseUserActivity,ChooseUserPresenter>() {

    var adapter:ChooseUserAdapter? = null
    // The adapter is built on this same list, so each page is added to it and followed by
    // notifyDataSetChanged rather than replacing it.
    var dataList:ArrayList<FollowingUserBean.DataX> = ArrayList()

    override fun initPresenter(): ChooseUserPresenter? {
        return ChooseUserPresenter()
    }

    override fun getLayout(): Int {
        return R.layout.activity_base_recyler
    }

    override fun initView() {
        super.initView()
        llError = findViewById(R.id.llNotNet)
        // Pull-to-refresh stays off throughout; load-more starts off and is turned on only once a
        // page says more remain.
        rvBaseRecyler.setPullRefreshEnabled(false)
        rvBaseRecyler.setLoadingMoreEnabled(false)
        findViewById<TextView>(R.id.tvTopToolBarTitle).setText("选择联系人")
        findViewById<ImageView>(R.id.ivTopToolBarBack).setOnClickListener { finish() }
        rvBaseRecyler.layoutManager = LinearLayoutManager(this)
        // getFollowingUserList turns load-more on while pages remain; the next page is asked here.
        rvBaseRecyler.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {}

            override fun onLoadMore() {
                mPresenter?.getFollowingUserList(BasePresenter.Type.ADD)
            }
        })
        adapter = ChooseUserAdapter(this, dataList,R.layout.item_user_list,0)
        rvBaseRecyler.adapter = adapter
        adapter?.setOnItemClickListener(object : RecyclerMultiAdapter.OnItemClickListener{
            override fun onItemClick(
                view: View?,
                holder: RecyclerViewHolder?,
                position: Int
            ) {
                // The click position is one past the dataList index, so position 1 selects
                // dataList[0]; the name goes on the intent that started this activity.
                intent.putExtra("name",dataList.get(position-1).userBaseInfo.userName)
                setResult(Activity.RESULT_OK,intent)
                finish()
            }

            override fun onItemLongClick(
                view: View?,
                holder: RecyclerViewHolder?,
                position: Int
            ): Boolean {
                return false
            }

        })
        mPresenter?.getFollowingUserList(BasePresenter.Type.INIT)
    }

    fun getFollowingUserList(data:FollowingUserBean){
        // Both loading indicators are cleared first, whichever kind of request this page answers.
        rvBaseRecyler?.loadMoreComplete()
        rvBaseRecyler?.refreshComplete()
        dataList.addAll(data.data.dataList)
        adapter?.notifyDataSetChanged()
        // Any isEndPage value other than exactly "yes" keeps load-more on.
        if (data.data.pageInfo.isEndPage.equals("yes")){
            rvBaseRecyler?.setLoadingMoreEnabled(false)
        }else{
            rvBaseRecyler?.setLoadingMoreEnabled(true)
        }
    }

}
