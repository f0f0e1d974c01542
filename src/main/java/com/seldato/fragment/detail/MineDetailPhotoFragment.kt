/*
 * Lists a user's album images in a three-column grid that loads further pages on scroll and opens
 * a full-image viewer on tap. initView sets up the list and asks MineDetailPhotoPresenter for the
 * first page. The presenter's results come back through getAlbumList, which appends every image of
 * each album entry to the shared images list and refreshes the adapter. onLoadMore asks for the
 * next page the same way, and the empty view is shown only while no image has arrived.
 */
package com.seldato.fragment.detail

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.seldato.R
import com.seldato.activity.ImgActivity
import com.seldato.activity.MineDetailActivity
import com.seldato.adapter.AlbumListAdapter
import com.seldato.basic.base.BaseFragment
import com.seldato.basic.base.BasePresenter
import com.seldato.basic.base.BaseRecyclerAdapter
import com.seldato.basic.base.RecyclerViewHolder
import com.seldato.bean.AlbumListBean
import com.seldato.presenter.MineDetailPhotoPresenter
import com.jcodecraeer.xrecyclerview.XRecyclerView

class MineDetailPhotoFragment : BaseFragment<MineDetailPhotoFragment, MineDetailPhotoPresenter, MineDetailActivity>(), XRecyclerView.LoadingListener {
    var adapter: AlbumListAdapter? = null
    val images: ArrayList<AlbumListBean.Image> = ArrayList()

    override fun initPresenter(): MineDetailPhotoPresenter {
        return MineDetailPhotoPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun getLayout(): Int {
        return R.layout.layout_recylerview
    }

    var isFirst = true



    override fun initView(view: View) {
        super.initView(view)
        // Moves the status area to the top: the no-network view's params lose their centring, and
        // that same params object is given to the empty view, so both share one set of layout
        // rules.
        view.findViewById<RelativeLayout>(R.id.rlStatus).gravity = Gravity.TOP
        val params = view.findViewById<LinearLayout>(R.id.llNotNet).layoutParams as RelativeLayout.LayoutParams
        params.removeRule(RelativeLayout.CENTER_IN_PARENT)
        view.findViewById<LinearLayout>(R.id.llEmpty).layoutParams = params
        // The adapter holds this same list, so items added in getAlbumList appear after
        // notifyDataSetChanged.
        images.clear()
        view.findViewById<XRecyclerView>(R.id.rvLayout).setLoadingMoreEnabled(true)
        view.findViewById<XRecyclerView>(R.id.rvLayout).setPullRefreshEnabled(false)
        view.findViewById<XRecyclerView>(R.id.rvLayout).setLoadingListener(this)
        adapter = AlbumListAdapter(context, images, R.layout.item_img)
        adapter!!.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(v: View, holder: RecyclerViewHolder, position: Int) {
                if (images != null) {
                    // Each tap rebuilds the full big-image list so the viewer can page through all
                    // loaded images.
                    val imgs = ArrayList<String>()
                    for (image in images) {
                        imgs.add(image.bigImage)
                    }
                    // the list has a header item, so shift the position by one
                    ImgActivity.startImgActivity(activity!!, v, imgs, position - 1)
                }
            }
        })
        view.findViewById<XRecyclerView>(R.id.rvLayout).adapter = adapter
        view.findViewById<XRecyclerView>(R.id.rvLayout).layoutManager = GridLayoutManager(context, 3)
        // A null presenter skips the load; uid must be in the arguments or this throws.
        if (mPresenter != null) {
            val uid = arguments?.getString("uid")!!
            mPresenter?.getAlbumList(uid, BasePresenter.Type.INIT)
        }
    }

    fun getAlbumList(data: AlbumListBean) {
        // Ends the refresh state before the data is handled, so an empty page still ends it.
        view!!.findViewById<XRecyclerView>(R.id.rvLayout).refreshComplete()
        // First and later pages both append and nothing here clears the list, so two pages of 6
        // and 3 images give 9 grid cells.
        for (item in data.data.dataList) {
            for (image in item.images) {
                images.add(image)
            }
        }
        adapter?.notifyDataSetChanged()
        if (images.isEmpty()) {
            view!!.findViewById<LinearLayout>(R.id.llEmpty).visibility = View.VISIBLE
        } else {
            view!!.findViewById<LinearLayout>(R.id.llEmpty).visibility = View.GONE
        }
    }


    /**
     * Left empty; pull-to-refresh is turned off in initView.
     */
    override fun onRefresh() {

    }

    override fun onLoadMore() {
        if (mPresenter != null) {
            val uid = arguments?.getString("uid")!!
            mPresenter?.getAlbumList(uid, BasePresenter.Type.ADD)
        }
    }
}
