/*
 * Shows the details of one service. onCreate inflates the layout, stores the activity, wires the
 * views in init and then asks Presenter for the data in data(), using the "id" extra. The Views
 * callback onSuccess fills the banner, the prices, the shop block, the image list and the
 * description, and then reveals llLayout. The activity serves as the banner's adapter and its
 * delegate, so fillBannerItem loads each banner image. list_img is shared by the adapter and the
 * full-screen preview listener, and onDestroy cancels the OkGo requests tagged with this activity.
 */
package com.lordevia.technician.ui

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife

import cn.bingoogolapple.bgabanner.BGABanner

import com.lordevia.technician.R
import com.lordevia.technician.adapter.Img_Show_Adapter
import com.lordevia.technician.app.BaseActivity
import com.lordevia.technician.bean.DataBean
import com.lordevia.technician.present.Presenter
import com.lordevia.technician.tools.ClickUtils
import com.lordevia.technician.tools.GlideEngine
import com.lordevia.technician.tools.GlideUtils
import com.lordevia.technician.tools.ToastUtils
import com.lordevia.technician.utils.OnItemClickListener
import com.lordevia.technician.view.CircleImageView
import com.lordevia.technician.views.Views
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.lzy.okgo.OkGo
import com.luck.picture.lib.tools.ScreenUtils

import kotterknife.bindView

class Serve_XqActivity : BaseActivity(), Views, BGABanner.Delegate<ImageView, DataBean.Img>, BGABanner.Adapter<ImageView, DataBean.Img> {
    private lateinit var activity: AppCompatActivity
    private lateinit var adapter: Img_Show_Adapter
    private val llLayout: LinearLayout by bindView(R.id.ll_layout)
    private val back: ImageView by bindView(R.id.back)
    private val title: TextView by bindView(R.id.title)
    private val banner: BGABanner by bindView(R.id.banner)
    private var list_banner : ArrayList<DataBean.Img> = ArrayList()
    private val titleTv: TextView by bindView(R.id.title_tv)
    private val price: TextView by bindView(R.id.price)
    private val price1: TextView by bindView(R.id.price1)
    private val numbers: TextView by bindView(R.id.numbers)
    private val rlUser: RelativeLayout by bindView(R.id.rl_user)
    private val face: CircleImageView by bindView(R.id.face)
    private val rank: ImageView by bindView(R.id.rank)
    private val name: TextView by bindView(R.id.name)
    private val number: TextView by bindView(R.id.number)
    private val recycler01: RecyclerView by bindView(R.id.recycler01)
    private var list_img:ArrayList<LocalMedia> = java.util.ArrayList()
    private val info: TextView by bindView(R.id.info)
    /**
     * Built when the activity is constructed, with this as its Views, so onSuccess and showToast
     * below are the callbacks it reports to.
     */
    private val presenter = Presenter(this)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.serve_xq)
        ButterKnife.bind(this)
        // This must be assigned before init() and data(), because both read the lateinit activity
        // and would throw if it were unset.
        activity = this
        init()
        data()
    }

    private fun init() {
        back.setOnClickListener { finish() }
        title.text = "服务详情"
        val layoutParams: ViewGroup.LayoutParams = banner.layoutParams
        // The banner height is set to the screen width, which makes it square: a 1080 px wide
        // screen gives a banner 1080 px tall.
        layoutParams.height = ScreenUtils.getScreenWidth(activity)
        banner.layoutParams = layoutParams
        banner.setDelegate(this)
        // With the activity registered as the adapter, the banner calls fillBannerItem for each
        // DataBean.Img that setData supplies.
        banner.setAdapter(this)
        val paint = price.paint
        // Strike-through is added to the paint's flags; the struck text is the original price set
        // in onSuccess.
        paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        rlUser.setOnClickListener {
            // Only clicks that pass the isFastClick check open My_InfoActivity, with request code
            // 666.
            if (ClickUtils.isFastClick()){
                startActivityForResult(Intent(activity,My_InfoActivity::class.java),666)
            }
        }
        recycler01.layoutManager = LinearLayoutManager(activity)
        val listener: OnItemClickListener = object : OnItemClickListener {
            override fun onItemClick(type: String, position: Int) {
                // The position from the adapter's click is used as the index into list_img. This
                // works because the adapter is handed the same list in onSuccess, so the indexes
                // line up. The closure reads the property when the click happens, so it sees the
                // list from the latest onSuccess.
                PictureSelector.create(activity).themeStyle(R.style.picture_default_style) // 设置主题样式
                        .isNotPreviewDownload(true)
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .openExternalPreview(position, list_img)

            }
        }

        adapter = Img_Show_Adapter(activity,listener)
        recycler01.adapter = adapter
    }

    fun data(){
        // getStringExtra returns null when the extra is absent, and the value is passed on
        // unchanged.
        val id = intent.getStringExtra("id")
        presenter.serve_xq(activity,id,false)
    }

    override fun onSuccess(data: DataBean) {
        // Only a response with this type fills the screen. Any other DataBean is ignored, and the
        // layout stays hidden.
        if (data.type == "详情"){
            // Throws if imgList is null.
            list_banner = data.imgList!!
            banner.setData(list_banner,null)
            titleTv.text = data.serve!!.title
            // serve.type picks the price layout. "0" shows the struck original price and leaves
            // numbers untouched. "1" also shows it and labels the quantity. "2" hides it and shows
            // num followed by 次. Any other value leaves visibility and numbers as they were.
            if (data.serve!!.type == "0"){
                price.visibility = View.VISIBLE
            }else if (data.serve!!.type == "1"){
                price.visibility = View.VISIBLE
                numbers.text = "数量："+data.serve!!.num
            }else if (data.serve!!.type == "2"){//次
                price.visibility = View.GONE
                numbers.text = data.serve!!.num.toString()+"次"
            }
            // The original price is written for every type, even when type "2" has hidden it.
            price.text = "¥"+data.serve!!.yuanjia
            price1.text = data.serve!!.price
            GlideUtils.setValue(activity,data.serve!!.face,face)
            GlideUtils.setValue(activity,data.serve!!.level_img,rank)
            name.text = data.serve!!.shop_name
            number.text = "全部服务："+data.serve!!.fuwu_count+"(项)"
            list_img = data.list_img!!
            adapter.notifyDataSetChanged(list_img)
            info.text = data.serve!!.details
            // This is revealed last, so the content becomes visible only after every field above
            // has been filled.
            llLayout.visibility = View.VISIBLE
        }
    }

    override fun showToast(type: String, msg: String) {
        ToastUtils.showShortToastSafe(activity, msg)
    }

    override fun fillBannerItem(banner: BGABanner?, itemView: ImageView?, model: DataBean.Img?, position: Int) {
        // The !! throws if the banner passes a null model. Otherwise the image is loaded from its
        // url.
        GlideUtils.setValue(activity, model!!.url, itemView)
    }

    /**
     * This is left empty, so tapping a banner image does nothing.
     */
    override fun onBannerItemClick(banner: BGABanner?, itemView: ImageView?, model: DataBean.Img?, position: Int) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Requests still pending with this activity as their tag are cancelled, so their results
        // are not delivered after the screen is destroyed.
        OkGo.getInstance().cancelTag(activity);
    }
}
