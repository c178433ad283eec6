/*
 * Shows one member's card purchase: the service and order passed in the intent fill the top views,
 * then the presenter is asked for that order's record list, which the recycler shows. onCreate
 * must call init before data, because data sends the order_id that init sets, and onSuccess uses
 * the adapter that init creates. Results come back through the Views callbacks: onSuccess for data
 * and showToast for messages. onDestroy cancels any OkGo requests tagged with this activity.
 */
package com.lordevia.technician.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife

import com.lordevia.technician.R
import com.lordevia.technician.adapter.Cardxq_User_Adapter
import com.lordevia.technician.app.BaseActivity
import com.lordevia.technician.bean.DataBean
import com.lordevia.technician.present.Presenter
import com.lordevia.technician.tools.GlideUtils
import com.lordevia.technician.tools.ToastUtils
import com.lordevia.technician.utils.OnItemClickListener
import com.lordevia.technician.view.CircleImageView
import com.lordevia.technician.view.XImageView
import com.lordevia.technician.views.Views
import com.lzy.okgo.OkGo

import kotterknife.bindView

/**
 * 会员详情User
 */
class My_Cardxq_UserActivity:BaseActivity(),Views  {
    /**
     * Set to this in onCreate before init, then used as the context for Glide, the adapter, the
     * presenter and toasts.
     */
    private lateinit var activity: AppCompatActivity
    /**
     * Made visible in onSuccess once the record list has arrived.
     */
    private val llLayout: LinearLayout by bindView(R.id.ll_layout)

    //返回
    private val back: ImageView by bindView(R.id.back)

    //标题
    private val title: TextView by bindView(R.id.title)

    //服务信息
    private val photo: XImageView by bindView(R.id.photo)

    private val titleTv: TextView by bindView(R.id.title_tv)
    private val price: TextView by bindView(R.id.price)
    private val number: TextView by bindView(R.id.number)
    /**
     * The default is replaced in init by the "serve" intent extra.
     */
    private var serve: DataBean.Serve=DataBean.Serve()

//用户信息
    private val face: CircleImageView by bindView(R.id.face)
    private val name: TextView by bindView(R.id.name)
   private val time: TextView by bindView(R.id.time)
    private val num: TextView by bindView(R.id.num)
    private var order: DataBean.Order= DataBean.Order()
    //消费记录
    private val recycler: RecyclerView by bindView(R.id.recycler)
    private lateinit var adapter: Cardxq_User_Adapter
    /**
     * Replaced, not appended to, by each matching response's orderList.
     */
    private var list1=ArrayList<DataBean.Order>()

    /**
     * Set from the order extra in init and sent by data, so init must run first.
     */
    private var order_id="";
    /**
     * Built with this as its Views, so its results return through onSuccess and showToast.
     */
    private val presenter = Presenter(this)
   override fun onCreate(savedInstanceState: Bundle?) {
       super.onCreate(savedInstanceState)
       setContentView(R.layout.my_cardxq_user)
       ButterKnife.bind(this)
       activity=this
       init()
       data()


   }
   private fun init(){


       back.setOnClickListener {
           finish()
       }
       title.text="会员详情"
       // The non-null cast throws if the extra is missing or is another type, so callers must
       // always pass both "serve" and "order".
       serve=intent.getSerializableExtra("serve") as DataBean.Serve
       GlideUtils.setValue(activity,serve.photo,photo)
       titleTv.text=serve.title
       // For example, price 99 and num 10 give "¥99  (10次)".
       price.text="¥"+serve.price+"  ("+serve.num+"次)"
       number.text=serve.buy_count+"人"
       order=intent.getSerializableExtra("order") as DataBean.Order
       order_id=order.order_id.toString()
       GlideUtils.setValue(activity,order.face,face)
       name.text="购卡会员-"+order.name
       time.text="购卡时间："+order.pay_time
       num.text=order.sy_num
       recycler.layoutManager=LinearLayoutManager(activity)
       adapter= Cardxq_User_Adapter(activity, object : OnItemClickListener {

           override fun onItemClick(type: String, position: Int) {

           }
       })
       recycler.adapter=adapter




   }
    private fun data(){
        // The order id set in init keys the request; the response arrives later in onSuccess.
        presenter.my_card_xquser(activity, order_id, true)
    }

    override fun onSuccess(data: DataBean) {
      // Responses of any other type are ignored, so the list updates only for this screen's
      // request.
      if (data.type=="会员详情"){
          // The !! throws if the response has no orderList.
          list1=data.orderList!!
          // This adapter's own overload takes the new list, so the adapter gets the fresh data
          // rather than just a redraw.
          adapter.notifyDataSetChanged(list1)
          llLayout.visibility=View.VISIBLE

      }
    }

    override fun showToast(type: String, msg: String) {
        ToastUtils.showShortToastSafe(activity,msg)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops OkGo requests tagged with this activity once the screen closes.
        OkGo.getInstance().cancelTag(activity)
    }

}
