/*
 * Shows one service order to a technician and lets them act on it according to its status.
 * onCreate wires the click handlers in init and then has data() request the order through the
 * Presenter. Results come back through the Views callbacks: onSuccess branches on DataBean.type,
 * and a detail response fills the screen and stores the order, the user and the coordinates that
 * the handlers later read. Each action response (accept, start, end, cancel, delete) shows a
 * toast, returns result 666 with the caller's list position, and closes the screen. One
 * AlertDialog is shared by serve, cancel and hint, and each of them swaps in its own layout before
 * wiring the buttons.
 */
package com.lordevia.technician.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife

import com.lordevia.technician.R
import com.lordevia.technician.adapter.Reason_Adapter
import com.lordevia.technician.app.BaseActivity
import com.lordevia.technician.bean.DataBean
import com.lordevia.technician.present.Presenter
import com.lordevia.technician.tools.AppUtils
import com.lordevia.technician.tools.ClickUtils
import com.lordevia.technician.tools.DataUtils
import com.lordevia.technician.tools.GlideUtils
import com.lordevia.technician.tools.KeyboardUtils
import com.lordevia.technician.tools.StringUtils
import com.lordevia.technician.tools.ToastUtils
import com.lordevia.technician.utils.Httputils
import com.lordevia.technician.utils.OnItemClickListener
import com.lordevia.technician.view.XImageView
import com.lordevia.technician.views.Views
import com.lzy.okgo.OkGo

import java.util.ArrayList

import kotterknife.bindView

class Order_XqActivity : BaseActivity(), Views {

    private val call1: ImageView by bindView(R.id.call1)
    private val ll_layout: RelativeLayout by bindView(R.id.ll_layout)
    private val back: ImageView by bindView(R.id.back)
    private val state: TextView by bindView(R.id.state)
    private val reason: TextView by bindView(R.id.reason)
    private val hint: TextView by bindView(R.id.hint)
    private val name: TextView by bindView(R.id.name)
    private val mobile: TextView by bindView(R.id.mobile)
    private val addr: TextView by bindView(R.id.addr)
    private val map: TextView by bindView(R.id.map)
    private val time: TextView by bindView(R.id.time)
    private val photo: XImageView by bindView(R.id.photo)
    private val title_tv: TextView by bindView(R.id.title_tv)
    private val price: TextView by bindView(R.id.price)
    private val number: TextView by bindView(R.id.number)
    private val prices: TextView by bindView(R.id.prices)
    private val order_id: TextView by bindView(R.id.order_id)
    private val pay_type: TextView by bindView(R.id.pay_type)
    private val order_time: TextView by bindView(R.id.order_time)
    private val remark: TextView by bindView(R.id.remark)
    private val rule: TextView by bindView(R.id.rule)
    private val ll_rule: LinearLayout by bindView(R.id.ll_rule)
    private val call: LinearLayout by bindView(R.id.call)
    private val refuse: TextView by bindView(R.id.refuse)
    private val into: TextView by bindView(R.id.into)
    /**
     * Passes this activity as the Views, so the Presenter's results arrive in onSuccess and
     * showToast.
     */
    private val presenter = Presenter(this)
    /**
     * Created once at the end of init, so serve, cancel and hint must not run before init has
     * finished.
     */
    private lateinit var dialog: AlertDialog
    /**
     * Set to this in onCreate, and used both as the Context for every call and as the OkGo tag
     * that onDestroy cancels.
     */
    private lateinit var activity: AppCompatActivity
    /**
     * Starts as an empty Order until the detail response replaces it; the refuse and into handlers
     * branch on its order_status.
     */
    private var order = DataBean.Order()
    /**
     * Replaced by the detail response; the chat button does nothing while its user_id is blank.
     */
    private var user = DataBean.User()
    /**
     * List position passed in by the caller, returned unchanged in every result Intent.
     */
    private var pos = 0
    /**
     * Cancel reasons from DataUtils; the cancel dialog sends the chosen string itself, not its
     * index.
     */
    private var list_reason = ArrayList<String>()
    /**
     * Order id from the launching Intent, sent with every Presenter call on this screen.
     */
    private var id = ""
    /**
     * Longitude as a string, filled from order.jd; the map button does nothing while it is blank.
     */
    private var jd = ""
    /**
     * Latitude as a string, filled from order.wd; the map URIs put it before jd.
     */
    private var wd = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.order_xq)
        ButterKnife.bind(this)
        activity = this
        // init must run before data(), because data() reads id and init is where id is set.
        init()
        data()
    }
    private fun init() {
        back.setOnClickListener {
            finish()
        }
        // The "order_id" extra is required; the !! throws if the launching Intent lacks it.
        id = intent.getStringExtra("order_id")!!
        list_reason = DataUtils.setReason()
        pos = intent.getIntExtra("pos",0)
        map.setOnClickListener {
            // Tries Baidu, then Amap, then Tencent Maps, and uses the first one installed; with
            // none installed the tap does nothing.
            if(!StringUtils.isSpace(jd)){
                if (AppUtils.isInstallApp(activity, "com.baidu.BaiduMap")) {
                    intent = Intent(Intent.ACTION_VIEW)
                    // Baidu takes the destination as latitude,longitude (wd then jd); the address
                    // is URI-encoded so characters such as & or | in it cannot break the query.
                    intent.data = Uri.parse("baidumap://map/direction?destination=latlng:$wd,$jd|name:${Uri.encode(addr.text.toString().trim())}&mode=driving")
                    startActivity(intent)
                } else if (AppUtils.isInstallApp(activity, "com.autonavi.minimap")) {
                    intent = Intent(Intent.ACTION_VIEW)
                    // Amap takes latitude and longitude as separate dlat/dlon parameters.
                    intent.data = Uri.parse("amapuri://route/plan/?dlat=$wd&dlon=$jd&dname=${Uri.encode(addr.text.toString().trim())}&dev=0&t=0")
                    startActivity(intent)
                } else if (AppUtils.isInstallApp(activity, "com.tencent.map")) {
                    // Tencent needs tocoord as latitude,longitude; the start point is fixed as the
                    // current location with placeholder coordinates 0,0.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("qqmap://map/routeplan?type=drive&from=我的位置&fromcoord=0,0&to=${Uri.encode(addr.text.toString().trim())}&tocoord=$wd,$jd&policy=0&referer=myapp"))
                    startActivity(intent)
                }
            }
        }
        rule.setOnClickListener {
            if(ClickUtils.isFastClick()){
                // Opens the cancellation rules page in WebviewActivity, whose URL is
                // Httputils.agreement with "13" appended.
                startActivity(Intent(activity, WebviewActivity::class.java).putExtra("title", "订单取消规则").putExtra("url", Httputils.agreement+"13"))
            }
        }

        call.setOnClickListener {
            if(ClickUtils.isFastClick()){
                if (!StringUtils.isSpace(user.user_id)) {
                    // Refreshes the cached name and avatar before opening the chat, so the chat
                    // shows the customer's current details.
                    if (io.rong.imkit.RongIM.getInstance() != null) {
                        io.rong.imkit.RongIM.getInstance().refreshUserInfoCache(io.rong.imlib.model.UserInfo(user.user_id, user.name, Uri.parse(user.face)))
                        io.rong.imkit.RongIM.getInstance().startPrivateChat(activity, user.user_id, user.name)
                    }
                }
            }
        }
        refuse.setOnClickListener {
            if(ClickUtils.isFastClick()) {
                // Status "1" opens the refusal screen with request code 666, whose result
                // onActivityResult forwards; status "2" opens the cancel dialog. Any other status
                // does nothing.
                if (order.order_status == "1") {
                    startActivityForResult(Intent(activity, Order_RefuseActivity::class.java).putExtra("order_id", id).putExtra("pos", pos), 666)
                } else if (order.order_status == "2") {
                    cancel()
                }
            }
        }
        into.setOnClickListener {
            // Maps status to action. For example, "1" asks to confirm accepting (hint type "1"),
            // "2" opens the start-code dialog, "3" asks to confirm ending (type "2"), and "4",
            // "5", "8" or "10" ask to confirm deleting (type "3").
            if(order.order_status == "1"){
                hint("1","确定接单后，您需要与客户联系好具体的服务地点和时间，以及了解客户的特殊需求。")
            }else if(order.order_status == "2"){
                serve()
            }else if(order.order_status == "3"){
                hint("2","结束服务前，您需要与客户联系确定好该服务已经完成")
            }else if(order.order_status == "4" || order.order_status == "5" || order.order_status == "8" || order.order_status == "10"){
                hint("3","您确定要删除该订单？")
            }
        }

        call1.setOnClickListener {
            if(ClickUtils.isFastClick()){
                startActivity(Intent(activity, Order_CallActivity::class.java))
            }
        }

        // One dialog is reused by every popup; hiding the keyboard on dismiss undoes the
        // always-visible keyboard that serve requests.
        dialog = AlertDialog.Builder(activity).create()
        dialog.setOnDismissListener { KeyboardUtils.hide(activity) }
    }
    fun data(){
        // The "xid" extra is also required; the !! throws if it is missing.
        presenter.order_xq(activity, id, intent.getStringExtra("xid")!!, true)
    }

    @SuppressLint("SetTextI18n")
    fun serve(){
        dialog.window!!.setGravity(Gravity.CENTER)
        dialog.window!!.setWindowAnimations(R.style.mystyle)
        dialog.show()
        dialog.window!!.setBackgroundDrawableResource(R.color.trans)
        // The custom layout is set after show() because AlertDialog installs its own content when
        // first shown, which would overwrite a layout set earlier.
        dialog.window!!.setContentView(R.layout.dialog_serve_code)
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // AlertDialog sets FLAG_ALT_FOCUSABLE_IM when it has no text inputs of its own; clearing
        // it lets the EditText in this layout receive the soft keyboard.
        dialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        // The keyboard opens with the code field.
        dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        val dialog_info = dialog.window!!.findViewById<EditText>(R.id.dialog_info)
        dialog.window!!.findViewById<TextView>(R.id.dialog_cancel).setOnClickListener {
            dialog.dismiss()
        }
        dialog.window!!.findViewById<TextView>(R.id.dialog_sure).setOnClickListener {
            // A blank or whitespace-only code only shows a toast, and the dialog stays open for
            // another try.
            if (StringUtils.isSpace(dialog_info.text.toString().trim())) {
                ToastUtils.showShortToastSafe(activity, "请输入服务验证码")
                return@setOnClickListener
            }
            // Sends the trimmed code and closes the dialog at once; the outcome arrives later as a
            // "开始" response or through showToast.
            presenter.order_start(activity, id, dialog_info.text.toString().trim(), true)
            dialog.dismiss()
        }
    }

    @SuppressLint("SetTextI18n")
    fun cancel(){
        dialog.window!!.setGravity(Gravity.BOTTOM)
        dialog.window!!.setWindowAnimations(R.style.mystyle1)
        dialog.show()
        dialog.window!!.setBackgroundDrawableResource(R.color.trans)
        dialog.window!!.setContentView(R.layout.dialog_reason)
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        val dialog_price = dialog.window!!.findViewById<TextView>(R.id.dialog_price)
        // Shows the order's refund amount inside the cancel dialog.
        dialog_price.text = order.refund_price
        val recycler = dialog.window!!.findViewById<RecyclerView>(R.id.recycler)
        recycler.layoutManager = LinearLayoutManager(activity)
        // Declared before assignment so the click listener can refer to the adapter it is passed
        // into; the listener only runs after the assignment below.
        lateinit var adapter : Reason_Adapter
        adapter = Reason_Adapter(activity, object : OnItemClickListener {
            override fun onItemClick(type: String, position: Int) {
                // Single selection: stores the tapped row and redraws so the highlight moves to
                // it.
                adapter.pos = position
                adapter.notifyDataSetChanged()
            }
        })
        recycler.adapter = adapter
        adapter.notifyDataSetChanged(list_reason)
        dialog.window!!.findViewById<TextView>(R.id.dialog_cancel).setOnClickListener {
            dialog.dismiss()
        }
        dialog.window!!.findViewById<TextView>(R.id.dialog_sure).setOnClickListener {
            // A pos of -1 is treated as no reason chosen, so a toast is shown and the dialog stays
            // open.
            if(adapter.pos==-1){
                ToastUtils.showShortToastSafe(activity,"请选择取消订单原因")
                return@setOnClickListener
            }
            presenter.order_cancel(activity, id, list_reason[adapter.pos], false)
            dialog.dismiss()
        }
    }

    @SuppressLint("SetTextI18n")
    fun hint(type : String, text: String){
        dialog.window!!.setGravity(Gravity.CENTER)
        dialog.window!!.setWindowAnimations(R.style.mystyle)
        dialog.show()
        dialog.window!!.setBackgroundDrawableResource(R.color.trans)
        dialog.window!!.setContentView(R.layout.dialog_logout)
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        dialog.window!!.findViewById<TextView>(R.id.dialog_tv).text = text
        dialog.window!!.findViewById<TextView>(R.id.dialog_cancel).setOnClickListener {
            dialog.dismiss()
        }
        dialog.window!!.findViewById<TextView>(R.id.dialog_sure).setOnClickListener {
            if(type == "1"){
                presenter.order_agree(activity, id, true)
            }else if(type == "2"){
                presenter.order_end(activity, id, true)
            }else if(type == "3"){
                presenter.order_delete(activity, id, true)
            }
            dialog.dismiss()
        }
    }

    @SuppressLint("SetTextI18n")
    @Suppress("LocalVariableName")
    override fun onSuccess(data: DataBean) {
        // Each response type string picks a branch; only "详情" (detail) fills the screen, and every
        // other type closes it.
        if(data.type == "详情"){
            order = data.order!!
            // Status "1" keeps the layout's default button labels and only sets the state text and
            // hint.
            if(order.order_status=="1"){
                state.text = "待接单"
                hint.text ="客户已经提交订单，请您及时对订单进行操作，如有订单问题请您及时与客户进行沟通"
            }else if(order.order_status=="2"){
                state.text = "待服务"
                hint.text ="达到指定地点，点击开始服务，与客户确认验证码之后即可开始服务，如有订单问题请您及时与客户进行沟通"
                // For type "2" orders (paid by card) the cancel button is hidden; other orders
                // relabel refuse as cancel and show the rules link.
                if(order.type == "2"){
                    refuse.visibility = View.INVISIBLE
                }else{
                    refuse.text = "取消订单"
                    ll_rule.visibility = View.VISIBLE
                }
                into.text = "开始服务"
            }else if(order.order_status=="3"){
                state.text = "服务中"
                hint.text ="开始服务后，30分钟内不可结束服务，如有订单问题请您及时与客户进行沟通"
                refuse.visibility = View.INVISIBLE
                into.text = "结束服务"
            }else if(order.order_status=="4" ||order.order_status=="5"){
                state.text = "已完成"
                hint.text ="服务已完成，如有订单问题请您及时与客户进行沟通"
                refuse.visibility = View.INVISIBLE
                into.text = "删除订单"
            }else if(order.order_status=="8"){
                state.text = "已取消"
                reason.visibility= View.VISIBLE
                reason.text = "取消理由："+order.cancel_content+"【用户取消】"
                hint.visibility =View.GONE
                refuse.visibility = View.INVISIBLE
                into.text = "删除订单"
            }else if(order.order_status=="10"){
                state.text = "已取消"
                reason.visibility= View.VISIBLE
                reason.text = "取消理由："+order.cancel_content
                hint.text ="您的扣款将从余额(扣款顺序:余额-保证⾦）中扣除，如有问题您可以向平台申诉"
                refuse.visibility = View.INVISIBLE
                into.text = "删除订单"
            }
            name.text = order.name
            mobile.text = order.mobile
            // The address parts are joined with no separators, and the map handlers send the same
            // text as the place name.
            addr.text = order.prov + order.city + order.area + order.addr
            jd = order.jd.toString()
            wd = order.wd.toString()
            time.text = order.fuwu_time
            GlideUtils.setValue(activity,order.photo,photo)
            title_tv.text = order.title
            // Card orders show counts instead of money; for example, num 3 shows "卡服务1次" and
            // "卡服务3次".
            if(order.type == "2"){
                price.text = "卡服务1次"
                prices.text = "卡服务"+order.num+"次"
            }else{
                price.text = "¥"+order.price

                val sumPriceText ="实付金额：¥"+order.sum_price
                prices.text = SpannableString(sumPriceText).apply {
                    // The span from 0 to 5 covers exactly the five-character label "实付金额：", so
                    // only the label takes font1 and the amount keeps the default color.
                    setSpan(ForegroundColorSpan(ContextCompat.getColor(activity, R.color.font1)), 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            }
            number.text = "x"+order.num

            val orderSnText ="订单编号："+order.order_sn
            order_id.text = SpannableString(orderSnText).apply {
                // Each of these labels, such as "订单编号：", is also five characters long, so the 0 to
                // 5 span colors only the label in font3.
                setSpan(ForegroundColorSpan(ContextCompat.getColor(activity,R.color.font3)), 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }

            val payTypeText ="支付方式："+order.pay_type
            pay_type.text = SpannableString(payTypeText).apply {
                setSpan(ForegroundColorSpan(ContextCompat.getColor(activity,R.color.font3)), 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }

            val createTimeText ="下单时间："+order.create_time
            order_time.text = SpannableString(createTimeText).apply {
                setSpan(ForegroundColorSpan(ContextCompat.getColor(activity,R.color.font3)), 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }

            val remarkText ="订单备注："+order.content
            remark.text = SpannableString(remarkText).apply {
                setSpan(ForegroundColorSpan(ContextCompat.getColor(activity,R.color.font3)), 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }

            // Stored for the chat button, which needs user_id, name and face.
            user = data.user!!
            // The content container is made visible only after every field has been filled.
            ll_layout.visibility = View.VISIBLE
        }else if(data.type == "接单"){
            ToastUtils.showShortToastSafe(activity,data.msg)
            setResult(666,Intent().putExtra("pos",pos))
            finish()
        }else if(data.type == "开始"){
            // Starting comes from the code dialog, which forced the keyboard visible, so it is
            // hidden before closing.
            KeyboardUtils.hide(activity)
            ToastUtils.showShortToastSafe(activity,data.msg)
            setResult(666,Intent().putExtra("pos",pos))
            finish()
        }else if(data.type == "结束"){
            ToastUtils.showShortToastSafe(activity,data.msg)
            setResult(666,Intent().putExtra("pos",pos))
            finish()
        }else if(data.type == "取消"){
            ToastUtils.showShortToastSafe(activity,data.msg)
            setResult(666,Intent().putExtra("pos",pos))
            finish()
        }else if(data.type == "删除"){
            ToastUtils.showShortToastSafe(activity,data.msg)
            setResult(666,Intent().putExtra("pos",pos))
            finish()
        }
    }

    override fun showToast(type : String,msg: String) {
        // An error for the end action sets into enabled again before the message is shown.
        if(type=="结束"){
            into.isEnabled = true
        }
        ToastUtils.showShortToastSafe(activity,msg)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both codes must be 666; a refusal finished on Order_RefuseActivity is passed on to this
        // screen's caller with the same pos, and this screen closes too.
        if(requestCode==666&&resultCode==666){
            setResult(666,Intent().putExtra("pos",pos))
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels pending OkGo requests tagged with this activity, so their callbacks do not reach
        // a destroyed screen.
        OkGo.getInstance().cancelTag(activity)
    }
}
