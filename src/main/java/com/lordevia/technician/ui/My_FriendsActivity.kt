/*
 * Shows a paged two-column grid of friend entries fetched through Presenter, whose results come
 * back through the Views callbacks onSuccess and showToast. The page field is shared state:
 * pull-to-refresh resets it to 1, load-more increments it, and showToast rolls it back when a
 * later list page fails. onSuccess branches on the response type string, so list responses replace
 * or extend list1 and delete responses remove the row at the returned position. Deleting goes
 * through a reused confirmation dialog, and a result code of 666 from the add screen reloads from
 * page 1.
 */
package com.lordevia.technician.ui

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.ButterKnife
import com.lordevia.technician.R
import com.lordevia.technician.adapter.Friends_Adapter
import com.lordevia.technician.app.BaseActivity
import com.lordevia.technician.bean.DataBean
import com.lordevia.technician.present.Presenter
import com.lordevia.technician.tools.ClickUtils
import com.lordevia.technician.tools.ToastUtils
import com.lordevia.technician.utils.OnItemClickListener
import com.lordevia.technician.view.DefineLoadMoreView
import com.lordevia.technician.views.Views
import com.lzy.okgo.OkGo
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import kotterknife.bindView

class My_FriendsActivity : BaseActivity(), Views {
    private val back by bindView<ImageView>(R.id.back)
    private val title by bindView<TextView>(R.id.title)
    private val friendsAdd by bindView<ImageView>(R.id.friends_add)
    private val recycler by bindView<SwipeRecyclerView>(R.id.recycler)
    private val refresh by bindView<SwipeRefreshLayout>(R.id.refresh)
    private lateinit var adapter: Friends_Adapter
    /**
     * One-based page number, sent to the presenter as a string.
     */
    private var page = 1
    /**
     * Backs the adapter's positions, so item clicks and deletions index straight into it and it
     * must stay in the adapter's order.
     */
    private var list1 = ArrayList<DataBean.Friend>()
    /**
     * Created once in init and reused for every delete confirmation.
     */
    private lateinit var dialog: AlertDialog
    private val presenter = Presenter(this)
    private lateinit var loadMoreView: DefineLoadMoreView
    private lateinit var activity: AppCompatActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_friends)
        ButterKnife.bind(this)

        // Must be set before init, which builds the layout manager and footer with it right away.
        activity = this
        init()
        // The first load passes true for ispop, while refresh and load-more pass false.
        data(true)
    }

    fun init() {
        back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish();
            }
        })
        title.text = "Club管理"
        friendsAdd.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (ClickUtils.isFastClick()) {
                    // Request code 666 is matched in onActivityResult, which also needs result
                    // code 666.
                    startActivityForResult(Intent(activity, My_Friends_AddActivity::class.java), 666)
                }

            }
        })
        recycler.setLayoutManager(GridLayoutManager(activity, 2))

        // The same view is both footer and load-more indicator, so onSuccess can drive it with
        // onLoadFinish.
        loadMoreView = DefineLoadMoreView(activity)
        recycler.addFooterView(loadMoreView)
        recycler.setLoadMoreView(loadMoreView)

        val listener: OnItemClickListener = object : OnItemClickListener {
            override fun onItemClick(type: String, position: Int) {
                if (ClickUtils.isFastClick()) {
                    // The adapter names the action by string: "点击" opens the detail screen with
                    // the item's qz_id, "删除" asks for confirmation, and any other string is
                    // ignored.
                    if (type == "点击") {
                        startActivity(
                            Intent(activity, My_Friends_XqActivity::class.java).putExtra(
                                "qz_id",
                                list1.get(position).qz_id.toString()
                            )
                        )

                    } else if (type == "删除") {
                        // The position goes along so the delete response can return it as
                        // data.pos.
                        delete(position, list1.get(position).qz_id.toString(), "确定要删除？")

                    }
                }
            }
        }

        adapter = Friends_Adapter(activity, listener)
        recycler.setAdapter(adapter)

        refresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Resetting to 1 makes the response's page "1", so onSuccess clears list1 before
                // adding.
                page = 1
                data(false)

            }
        })



        recycler.setLoadMoreListener(object : SwipeRecyclerView.LoadMoreListener {
            override fun onLoadMore() {
                // Incremented before the request, and showToast decrements it again if the list
                // request fails.
                page = page + 1
                data(false)
            }
        })

        dialog = AlertDialog.Builder(activity).create()
    }
    fun delete(pos:Int,qz_id: String, text: String) {
        dialog.window!!.setGravity(Gravity.CENTER)
        dialog.window!!.setWindowAnimations(R.style.mystyle)
        // The content view and layout are applied after show(), on every call.
        dialog.show()
        dialog.window!!.setBackgroundDrawableResource(R.color.trans)
        dialog.window!!.setContentView(R.layout.dialog_logout)
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val dialog_title = dialog.window!!.findViewById<TextView>(R.id.dialog_title)
        dialog_title.text = "提示"

        val dialog_tv = dialog.window!!.findViewById<TextView>(R.id.dialog_tv)
        dialog_tv.text = text

        dialog.window!!.findViewById<TextView>(R.id.dialog_cancel).setOnClickListener {
            dialog.dismiss()
        }

        dialog.window!!.findViewById<TextView>(R.id.dialog_sure).setOnClickListener {
                // The dialog closes at once and does not wait for the delete result.
                presenter.my_friends_delete(activity,pos,qz_id,true)
                dialog.dismiss()
        }
    }

    private fun data(ispop: Boolean) {
        presenter.my_friends(activity, page.toString(), ispop)
    }

    override fun onSuccess(data: DataBean) {
        if (data.type == "列表") {
            // The check uses the page from the response, not the local page field.
            if (data.page == "1") {
                list1.clear();
            }
            list1.addAll(data.friendList!!)
            adapter.notifyDataSetChanged(list1)


            // An empty page ends load-more, and the footer gets a different first argument for an
            // empty first page. For example, if page 3 returns no items, loadMoreFinish(true,
            // false) and onLoadFinish(false, false) run.
            if (data.friendList!!.isEmpty()) {
                recycler.loadMoreFinish(true, false)
                if (data.page == "1") {
                    loadMoreView.onLoadFinish(true, false)
                } else {
                    loadMoreView.onLoadFinish(false, false)
                }
            } else {
                // A non-empty page leaves load-more open for the next scroll.
                recycler.loadMoreFinish(false, true)
            }
            refresh.setRefreshing(false)

        } else if (data.type == "删除") {
            // Removing from list1 and notifying the same index keeps list and adapter aligned.
            list1.removeAt(data.pos!!)
            adapter.notifyItemRemoved(data.pos!!)
            ToastUtils.showShortToastSafe(activity,data.msg)
        }
    }




    override fun showToast(type: String, msg: String) {
        ToastUtils.showShortToastSafe(activity,msg)
        // Any error stops the pull-to-refresh spinner, whatever its type.
        refresh.setRefreshing(false);
        // A failed later page is asked for again on the next scroll.
        if (type == "列表" && page > 1) {
            page -= 1
            recycler.loadMoreFinish(false, true)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both codes must be 666, so other results from the add screen leave the list alone.
        if (requestCode == 666 && resultCode == 666) {
            //刷新数据
            page = 1
            data(true)
        }
    }

    /**
     * Requests tagged with this activity are dropped through OkGo's cancelTag after
     * super.onDestroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        //取消请求
        OkGo.getInstance().cancelTag(activity);
    }
}
