/*
 * Shows a follower list that supports pull-to-refresh and load-more. The activity owns the beans
 * list it passes to FansAdapter. User actions call the presenter's getFollowedUserList with INIT,
 * REFRESH or ADD. This class's getFollowedUserList(data) appends a received page, notifies the
 * adapter and toggles the empty-state layout.
 */
package com.seldato.activity

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.seldato.R
import com.seldato.adapter.FansAdapter
import com.seldato.basic.base.BaseActivity
import com.seldato.basic.base.BasePresenter
import com.seldato.bean.FollowingUserBean
import com.seldato.presenter.MyFansPresenter
import com.jcodecraeer.xrecyclerview.XRecyclerView

class MyFansActivity : BaseActivity<MyFansActivity, MyFansPresenter>() {
    override fun initPresenter(): MyFansPresenter? =MyFansPresenter()

    override fun getLayout(): Int {
        return R.layout.activity_base_recyler
    }

    var  beans:ArrayList<FollowingUserBean.DataX> = ArrayList()
    var adapter: FansAdapter? = null

    override fun initView() {
        super.initView()
        setLlError(findViewById<LinearLayout>(R.id.llNotNet))
        // The retry button empties beans and asks again with INIT. The list is redrawn only when
        // the next result arrives and notifies the adapter.
        findViewById<TextView>(R.id.tvRefreshNet).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                beans.clear()
                mPresenter?.getFollowedUserList(BasePresenter.Type.INIT)
            }

        })
        val ivEmpty=findViewById<ImageView>(R.id.ivEmpty)
        ivEmpty.setImageResource(R.mipmap.img_fensi)
        val tvEmpty=findViewById<TextView>(R.id.tvEmpty)
        tvEmpty.setText("等待粉丝中")
        //适配器
        beans.clear()
        adapter= FansAdapter(this,beans,R.layout.item_follow_list)
        findViewById<XRecyclerView>(R.id.rvBaseRecyler).layoutManager=LinearLayoutManager(this)
        findViewById<XRecyclerView>(R.id.rvBaseRecyler).adapter=adapter
        mPresenter?.getFollowedUserList(BasePresenter.Type.INIT)
        findViewById<TextView>( R.id.tvTopToolBarTitle).text = "我的粉丝"
        val ivTopToolBarBack = findViewById<ImageView>(R.id.ivTopToolBarBack)
        ivTopToolBarBack.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
               finish()
            }})
        findViewById<XRecyclerView>(R.id.rvBaseRecyler).setLoadingMoreEnabled(true);
        findViewById<XRecyclerView>(R.id.rvBaseRecyler).setPullRefreshEnabled(true);
        findViewById<XRecyclerView>(R.id.rvBaseRecyler).setLoadingListener(object :XRecyclerView.LoadingListener{
            override fun onRefresh() {
                // Refresh clears and redraws immediately, so the old rows vanish before the
                // REFRESH result is appended. Load-more keeps the existing rows and appends to
                // them.
                beans.clear()
                adapter?.notifyDataSetChanged()
                mPresenter?.getFollowedUserList(BasePresenter.Type.REFRESH)
            }

            override fun onLoadMore() {
                mPresenter?.getFollowedUserList(BasePresenter.Type.ADD)
            }


        })
    }

    fun getFollowedUserList(data: FollowingUserBean) {
        // Both loaders are stopped on every result, whichever request type produced it.
        findViewById<XRecyclerView>(R.id.rvBaseRecyler).loadMoreComplete();
        findViewById<XRecyclerView>(R.id.rvBaseRecyler).refreshComplete();
        beans.addAll(data.data.dataList)
        adapter?.notifyDataSetChanged()
        // Emptiness is judged on the accumulated list, not on the new page. For example, 20 rows
        // plus an empty ADD page leaves llEmpty hidden, while an empty page after a refresh or
        // retry shows it.
        if(beans.isEmpty()){
            findViewById<LinearLayout>(R.id.llEmpty).visibility=View.VISIBLE
        }else{
            findViewById<LinearLayout>(R.id.llEmpty).visibility=View.GONE
        }
    }
}
