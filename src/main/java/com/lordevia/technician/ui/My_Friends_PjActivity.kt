/*
 * Shows a paged list of evaluations for the club given by the "qz_id" extra, with nested replies.
 * Rows can be expanded, liked, replied to, or deleted by their author. Every network call goes
 * through Presenter, which reports back through onSuccess, keyed by DataBean.type, or through
 * showToast on failure. list1 and page are the shared state: refresh and a 666 result from the add
 * screen reset page to 1, and load-more raises it. init must run before data, because data needs
 * qz_id and the callbacks need adapter.
 */
package com.lordevia.technician.ui

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.ButterKnife
import com.lordevia.technician.R
import com.lordevia.technician.adapter.Friends_Pj_Adapter
import com.lordevia.technician.app.BaseActivity
import com.lordevia.technician.bean.DataBean
import com.lordevia.technician.present.Presenter
import com.lordevia.technician.tools.ClickUtils
import com.lordevia.technician.tools.SpUtils
import com.lordevia.technician.tools.ToastUtils
import com.lordevia.technician.utils.OnItemClickListener1
import com.lordevia.technician.view.DefineLoadMoreView
import com.lordevia.technician.views.Views
import com.lzy.okgo.OkGo
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import kotterknife.bindView

class My_Friends_PjActivity : BaseActivity() ,Views{
    /**
     * Read from the intent in init, then sent with every list request and forwarded to the add
     * screen.
     */
    private var qz_id:String = ""
    /**
     * Index in list1 where the latest appended page begins; it is handed to the adapter with the
     * list.
     */
    private var pos = 0
    /**
     * The only backing list: the adapter's position and position1 index into it and into each
     * item's replyList.
     */
    private  var list1 = ArrayList<DataBean.Pj>()
    private lateinit var adapter : Friends_Pj_Adapter
    private val presenter = Presenter(this)
    private lateinit var dialog : AlertDialog
    private lateinit var loadMoreView: DefineLoadMoreView
    /**
     * One-based page number; a load-more failure rolls it back in showToast.
     */
    private var page = 1
    private lateinit var activity:AppCompatActivity


    private val back: ImageView by bindView(R.id.back)
    private val titleView: TextView by bindView(R.id.title)
    private val pj: TextView by bindView(R.id.pj)
    private val recycler: SwipeRecyclerView by bindView(R.id.recycler)
    private val refresh: SwipeRefreshLayout by bindView(R.id.refresh)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.friends_pj)
        ButterKnife.bind(this)
        // Used as the context and as the OkGo cancel tag in onDestroy.
        activity = this
        // init sets qz_id and adapter, and both must exist before data(true) requests and
        // onSuccess runs.
        init()
        data(true)
    }
    fun init(){
        back.setOnClickListener { finish() }
        titleView.text = "Club评价"

        qz_id = intent.getStringExtra("qz_id")

        //创建布局管理
        recycler.layoutManager = LinearLayoutManager(activity)
        loadMoreView = DefineLoadMoreView(activity)
        recycler.addFooterView(loadMoreView)
        recycler.setLoadMoreView(loadMoreView)
        // Types ending in "1" act on the reply at position1 inside list1[position]; the other
        // types act on the top-level item at position. Every action is dropped unless
        // ClickUtils.isFastClick allows it.
        val listener = object : OnItemClickListener1 {
            override fun onItemClick(type : String,position: Int,position1:Int) {
                if(ClickUtils.isFastClick()){
                    when(type){
                        "更多"->{
                            // Expansion is toggled locally between "0" and "1" with no request,
                            // and only that row is redrawn.
                            if(list1[position].type == "0"){
                                list1[position].type = "1"
                            }else{
                                list1[position].type = "0"
                            }
                            adapter.notifyItemChanged(position)
                        }
                        "回复"->{
                            // For "回复" and "回复1", fid is always the top-level comment id, and fuid
                            // is the author of the item being answered. Request code 666 pairs
                            // with the check in onActivityResult.
                            activity.startActivityForResult(Intent(activity,My_Friend_Pj_AddActivity::class.java).putExtra("qz_id",qz_id)
                                .putExtra("fid",list1[position].id).putExtra("fuid",list1[position].user_id),666)
                        }
                        "回复1"->{
                            activity.startActivityForResult(Intent(activity,My_Friend_Pj_AddActivity::class.java).putExtra("qz_id",qz_id)
                                .putExtra("fid",list1[position].id).putExtra("fuid",list1[position].replyList!![position1].user_id),666)
                        }
                        "点赞"->{
                            // A position1 of -1 marks a top-level item; Presenter echoes pos and
                            // pos1 back into onSuccess.
                            presenter.friends_pj_zan(activity,"点赞",position,-1,list1[position].id.toString(),true)
                        }
                        "点赞1"->{
                            presenter.friends_pj_zan(activity,"点赞1",position,position1,list1[position].replyList!![position1].id.toString(),true)
                        }
                        "删除"->{
                            // Deletion is offered only when the stored user_id equals the
                            // author's; otherwise the tap does nothing.
                            if(SpUtils.getInstance().getString("user_id","") == list1[position].user_id)
                                delete("删除",position,-1,list1[position].id.toString(),"您确定要删除该条评论？")
                        }
                        "删除1"->{
                            if(SpUtils.getInstance().getString("user_id","") == list1[position].replyList!![position1].user_id)
                                delete("删除1",position,position1,list1[position].replyList!![position1].id.toString(),"您确定要删除该条评论？")
                        }
                    }
                }

            }
        }
        adapter = Friends_Pj_Adapter(activity,listener)
        recycler.adapter = adapter
        //刷新事件
        refresh.setOnRefreshListener(object :SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                page = 1
                // false is passed as ispop, unlike the initial and post-reply loads, which pass
                // true.
                data(false)
            }
        })
        //加载更多
        recycler.setLoadMoreListener(object : SwipeRecyclerView.LoadMoreListener{
            override fun onLoadMore() {
                // page is raised before the request, so a failure must lower it again.
                page++
                data(false)
            }
        })
        pj.setOnClickListener {
            if(ClickUtils.isFastClick())
                // Empty fid and fuid make the add screen post a new top-level comment rather than
                // a reply.
                activity.startActivityForResult(Intent(activity,My_Friend_Pj_AddActivity::class.java).putExtra("qz_id",qz_id)
                    .putExtra("fid","").putExtra("fuid",""),666)
        }
        // One dialog is created here and reused for every delete prompt.
        dialog = AlertDialog.Builder(activity).create()
    }
//    加载数据
    private fun data(ispop:Boolean){
        // xid is read from the intent on every call and passed through unchanged.
        val xid = intent.getStringExtra("xid")
        presenter.friends_pj(activity,qz_id,xid,page.toString(),ispop)
    }
    /**
     * 提示框
     */
    fun delete(type : String, position : Int,position1:Int, id : String,text : String){
        // The dialog is reconfigured on each call, and the layout is set after show(). Fresh
        // listeners replace those from any earlier prompt, so confirm always carries the current
        // type, positions and id.
        dialog.window!!.setGravity(Gravity.CENTER)
        dialog.window!!.setWindowAnimations(R.style.mystyle)//添加动画
        dialog.show()
        dialog.window!!.setBackgroundDrawableResource(R.color.trans)
        dialog.window!!.setContentView(R.layout.dialog_logout)
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.window!!.findViewById<TextView>(R.id.dialog_title).text = "提示"
        dialog.window!!.findViewById<TextView>(R.id.dialog_tv).text = text
        dialog.window!!.findViewById<TextView>(R.id.dialog_cancel).setOnClickListener {
            dialog.dismiss()
        }
        dialog.window!!.findViewById<TextView>(R.id.dialog_sure).setOnClickListener {
            // The row stays in list1 until onSuccess handles the matching "删除" or "删除1" reply.
            presenter.friends_pj_delete(activity,type,position,position1,id,true)
            dialog.dismiss()
        }
    }


    override fun onSuccess(data: DataBean) {
        when(data.type){
            "列表"->{// 判断刷新还是打底
                // Page "1" replaces the list, and later pages append. For example, with 10 rows
                // and a page 2 of 10 items, pos becomes 10 and the list grows to 20.
                if(data.page == "1")
                    list1.clear()
                pos = list1.size
                list1.addAll(data.pjList!!)
                adapter.notifyDataSetChanged(list1,pos)
                // An empty page ends load-more. The footer gets true only when page 1 itself was
                // empty, meaning there is no data at all.
                if(data.pjList!!.isEmpty()){
                    recycler.loadMoreFinish(true,false)
                    if(data.page == "1"){
                        loadMoreView.onLoadFinish(true,false)
                    }else{
                        loadMoreView.onLoadFinish(false,false)
                    }
                }else{
                    // A non-empty page leaves load-more open for the next scroll.
                    recycler.loadMoreFinish(false,true)
                }
                refresh.isRefreshing = false
            }//点赞
            "点赞"->{
                // is_zan flips locally, while the count comes from data.text as returned by the
                // server.
                if(list1[data.pos!!].is_zan =="0"){
                    list1[data.pos!!].is_zan = "1"
                }else{
                    list1[data.pos!!].is_zan = "0"
                }
                list1[data.pos!!].zan = data.text
                adapter.notifyItemChanged(data.pos!!)
                ToastUtils.showShortToastSafe(activity,data.msg)
            }//点赞1
            "点赞1"->{
                if(list1[data.pos!!].replyList!![data.pos1!!].is_zan == "0"){
                    list1[data.pos!!].replyList!![data.pos1!!].is_zan = "1"
                }else{
                    list1[data.pos!!].replyList!![data.pos1!!].is_zan = "0"
                }
                list1[data.pos!!].replyList!![data.pos1!!].zan = data.text
                adapter.notifyItemChanged(data.pos!!)
                ToastUtils.showShortToastSafe(activity,data.msg)
            }//删除
            "删除"->{
                // Removal shifts every later row down by one, so positions held by open prompts
                // may then be stale.
                list1.removeAt(data.pos!!)
                adapter.notifyItemRemoved(data.pos!!)
                ToastUtils.showShortToastSafe(activity,data.msg)
            }//删除1
            "删除1"->{
                // Removing a reply redraws its parent row, since replies are not separate adapter
                // rows.
                list1[data.pos!!].replyList!!.removeAt(data.pos1!!)
                adapter.notifyItemChanged(data.pos!!)
                ToastUtils.showShortToastSafe(activity,data.msg)
            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The list reloads only when the add screen both was started with 666 and returns 666.
        if (requestCode == 666 && resultCode == 666) {
            page = 1
            data(true)
        }
    }

    override fun showToast(type: String, msg: String) {
        ToastUtils.showShortToastSafe(activity,msg)
        // Every failure stops the refresh spinner, whatever its type.
        refresh.isRefreshing = false
        // A failed later page is asked for again on the next scroll.
        if (type == "列表" && page > 1) {
            page -= 1
            recycler.loadMoreFinish(false, true)
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Cancels outstanding OkGo requests tagged with this activity, so no callback runs after
        // the views are gone.
        OkGo.getInstance().cancelTag(activity)
    }
}
