/*
 * Screen for creating or editing a service listing with a flash-sale price, original price,
 * quantity, category, a fixed time slot, a description and two image sets: main images and detail
 * images. onCreate wires every listener in init, asks the presenter for existing service info when
 * an "id" extra is present, then fills the seven time slots. Presenter replies come back through
 * onSuccess, which branches on data.type ("分类", "添加", "信息"). Picker results come back through
 * onActivityResult, which branches on request code 666 or 888. Each image entry carries a state:
 * state "1" entries have their url queued for deletion when removed, and state "2" entries are
 * newly picked local paths that become File uploads only when the user confirms the submit.
 */
package com.lordevia.technician.ui

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import cn.qqtheme.framework.picker.SinglePicker
import com.lordevia.technician.R
import com.lordevia.technician.adapter.Img_Add_Adapter
import com.lordevia.technician.adapter.Img_Add_Adapter1
import com.lordevia.technician.app.BaseActivity
import com.lordevia.technician.bean.DataBean
import com.lordevia.technician.present.Presenter
import com.lordevia.technician.tools.FileUtils
import com.lordevia.technician.tools.GlideEngine
import com.lordevia.technician.tools.GlideUtils
import com.lordevia.technician.tools.KeyboardUtils
import com.lordevia.technician.tools.PointLengthFilter
import com.lordevia.technician.tools.StringUtils
import com.lordevia.technician.tools.ToastUtils
import com.lordevia.technician.utils.OnItemClickListener
import com.lordevia.technician.views.Views
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.tools.PictureFileUtils
import com.lzy.okgo.OkGo
import java.io.File
import kotterknife.bindView

/**
 * Implements Views so that the Presenter built with this can call onSuccess and showToast back on
 * this screen.
 */
class Serve_Add_TwoActivity : BaseActivity(), Views {

    /**
     * Holds this activity and is used as the Context for views, pickers and dialogs, and as the
     * OkGo cancel tag in onDestroy.
     */
    lateinit private var activity: AppCompatActivity
    private val back: ImageView by bindView(R.id.back)
    private val title: TextView by bindView(R.id.title)
    private val number: TextView by bindView(R.id.number)
    private val titleTv: EditText by bindView(R.id.title_tv)
    private val recycler: RecyclerView by bindView(R.id.recycler)
    lateinit private var adapter: Img_Add_Adapter
    /**
     * Main images shown in recycler; capped at 10 by the add handler in init.
     */
    private var list_img: ArrayList<DataBean.Img> = ArrayList<DataBean.Img>()
    /**
     * Rebuilt on each submit confirmation from the list_img entries whose state is "2".
     */
    private var list_file: ArrayList<File> = ArrayList<File>()
    /**
     * Urls of removed state "1" main images, joined by StringUtils.arrayString and sent with the
     * submit.
     */
    private var del_photos: ArrayList<String> = ArrayList<String>()
    private val price: EditText by bindView(R.id.price)
    private val price1: EditText by bindView(R.id.price1)
    private val numbers: EditText by bindView(R.id.numbers)
    private val llType: LinearLayout by bindView(R.id.ll_type)
    private val type: TextView by bindView(R.id.type)
    /**
     * Empty until the first category request returns; after that, taps on llType open the picker
     * straight away.
     */
    private var list_type: ArrayList<DataBean.Cate> = ArrayList<DataBean.Cate>()
    /**
     * Stays empty until a category is picked or loaded from existing service info.
     */
    private var cate_id: String = ""
    private val time: TextView by bindView(R.id.time)
    private val llTime: LinearLayout by bindView(R.id.ll_time)
    /**
     * Filled once by timeData; each item's position equals its cate_id minus one.
     */
    private var list_time: ArrayList<DataBean.Cate> = ArrayList()
    /**
     * Holds the picked slot's cate_id ("1" to "7"), which is what gets submitted, while the time
     * TextView shows the slot's name.
     */
    private var ms_time = ""
    private val number1: TextView by bindView(R.id.number1)
    private val recycler01: RecyclerView by bindView(R.id.recycler01)
    lateinit private var adapter01: Img_Add_Adapter1
    /**
     * Detail images for recycler01, with their own file list and deletion list; no total cap
     * applies to them.
     */
    private var list_img1: ArrayList<DataBean.Img> = ArrayList<DataBean.Img>()
    private var list_file1: ArrayList<File> = ArrayList<File>()
    private var del_photos1: ArrayList<String> = ArrayList<String>()
    private val info: EditText by bindView(R.id.info)
    private val sure: TextView by bindView(R.id.sure)

    /**
     * Created once at the end of init and reused by every call to sure().
     */
    lateinit private var dialog: AlertDialog
    private val presenter = Presenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.serve_add_two)
        ButterKnife.bind(this)
        activity = this
        init()
        // Only starts a request when an id extra exists; the reply arrives later through onSuccess
        // as "信息".
        data()
        // The "信息" branch of onSuccess indexes list_time by slot id, so this list must be filled
        // before that reply is handled.
        timeData()
    }

    private fun init() {
        back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                KeyboardUtils.hide(activity)
                finish()
            }
        })

        title.text = "添加服务"

        //限制输入框不可输入回车
        titleTv.setOnEditorActionListener(TextView.OnEditorActionListener { textView, i, keyEvent -> true })

        titleTv.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Shows the live length against 60, e.g. 12 characters gives "12/60"; nothing in
                // this listener enforces the limit.
                number.text = "${s!!.length}/60"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        recycler.layoutManager = GridLayoutManager(activity, 4)
        val listener = object : OnItemClickListener {
            override fun onItemClick(type: String, position: Int) {
                if (type == "添加") {
                    // Caps the main set at 10: with 3 images, limit is 7, so the picker allows at
                    // most 7 more picks.
                    if (list_img.size < 10) {
                        val limit = 10 - list_img.size
                        photo(limit, 666)
                    }
                } else if (type == "删除") {
                    // Only state "1" entries are recorded for deletion; a removed state "2" entry
                    // is just dropped and never uploaded.
                    if(list_img.get(position).state.equals("1")){
                        del_photos.add(list_img.get(position).url.toString())
                    }
                    list_img.removeAt(position)
                    adapter.notifyDataSetChanged(list_img)
                }
            }
        }
        adapter = Img_Add_Adapter(activity, listener)
        recycler.adapter = adapter

        // Assigning filters replaces any filters set by the layout, leaving only PointLengthFilter
        // on this field.
        price.filters = arrayOf(PointLengthFilter())
        price.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Clears a field whose whole content is ".", so the price cannot start with a bare
                // decimal point.
                if (s.toString().length == 1 && ("." == s.toString())) {
                    s.clear()
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })

        price1.filters = arrayOf(PointLengthFilter())
        price1.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (s.toString().length == 1 && ("." == s.toString())) {
                    s.clear()
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })

        llType.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The first tap with no categories fetches them; the "分类" reply stores the list
                // and opens the picker itself.
                if (!list_type.isEmpty()) {
                    type()
                } else {
                    presenter.type(activity, false)
                }
            }
        })

        llTime.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Always true after onCreate, since timeData fills seven slots.
                if (!list_time.isEmpty()) {
                    time()
                }
            }

        })

        recycler01.layoutManager = GridLayoutManager(activity, 4)
        val listener01 = object : OnItemClickListener {
            override fun onItemClick(type: String, position: Int) {
                // A "点击" at position equal to the list size is treated as a tap on the add cell
                // after the last image; each pick allows up to 30 images.
                if (type == "点击" && list_img1.size == position) {
                    photo(30, 888)
                } else if (type == "删除") {
                    if(list_img1.get(position).state.equals("1")){
                        del_photos1.add(list_img1.get(position).url.toString())
                    }
                    list_img1.removeAt(position)
                    // Uses a per-item removal notice, unlike the main grid, which rebinds the
                    // whole list.
                    adapter01.notifyItemRemoved(position)
                }
            }
        }
        adapter01 = Img_Add_Adapter1(activity, listener01)
        recycler01.adapter = adapter01

        // Consumes every editor action, the same as on the title field.
        info.setOnEditorActionListener(TextView.OnEditorActionListener { p0, p1, p2 ->
            true
        })

        info.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Shows the live length against 120, e.g. 45 characters gives "45/120".
                number1.text = "${s!!.length}/120"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        sure.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // The checks run in this order; the first one that fails shows its toast and
                // returns, so sure() runs only when all of them pass.
                if (StringUtils.isSpace(titleTv.text.toString().trim())) {
                    ToastUtils.showShortToastSafe(activity, "请输入服务标题")
                    return
                }
                if (list_img.isEmpty()) {
                    ToastUtils.showShortToastSafe(activity, "请选择上传照片")
                    return
                }
                if (StringUtils.isSpace(price.text.toString().trim())) {
                    ToastUtils.showShortToastSafe(activity, "请输入秒杀价格")
                    return
                }
                if (StringUtils.isSpace(price1.text.toString().trim())) {
                    ToastUtils.showShortToastSafe(activity, "请输入原价价格")
                    return
                }

                // Compares the values as numbers: 9.9 against 19.9 passes, while equal prices such
                // as 20 and 20 are rejected by the >= test.
                if (price.text.toString().trim().toDouble() >= price1.text.toString().trim().toDouble()) {
                    ToastUtils.showShortToastSafe(activity, "秒杀价格必须小于原价价格")
                    return
                }

                if (StringUtils.isSpace(numbers.text.toString().trim())) {
                    ToastUtils.showShortToastSafe(activity, "请输入数量")
                    return
                }
                // Checks the displayed category name, which is set either by the picker or by
                // loaded service info.
                if (StringUtils.isSpace(type.text.toString().trim())) {
                    ToastUtils.showShortToastSafe(activity, "请选择服务所属分类")
                    return
                }
                if (StringUtils.isSpace(time.text.toString().trim())) {
                    ToastUtils.showShortToastSafe(activity, "请选择秒杀时间")
                    return
                }
                if (list_img1.isEmpty()) {
                    ToastUtils.showShortToastSafe(activity, "请选择服务详情图片")
                    return
                }

                // Opens a confirmation dialog only; the upload starts from that dialog's confirm
                // button.
                sure()
            }
        })

        dialog = AlertDialog.Builder(activity).create()
    }

    private fun data() {
        // With no id extra the screen starts empty in add mode; the same id extra is also passed
        // to serve_add on submit.
        if (!StringUtils.isSpace(intent.getStringExtra("id"))) {
            val id = intent.getStringExtra("id")
            presenter.serve_info(activity, id, false)
        }
    }

    /**
     * Builds seven two-hour slots with ids "1" to "7" in order, so the slot with id n sits at
     * index n-1.
     */
    private fun timeData(){
        var cate = DataBean.Cate()
        cate.cate_id = "1"
        cate.cate_name = "08:00-10:00"
        list_time.add(cate)
        cate = DataBean.Cate()
        cate.cate_id = "2"
        cate.cate_name = "10:00-12:00"
        list_time.add(cate)
        cate = DataBean.Cate()
        cate.cate_id = "3"
        cate.cate_name = "12:00-14:00"
        list_time.add(cate)
        cate = DataBean.Cate()
        cate.cate_id = "4"
        cate.cate_name = "14:00-16:00"
        list_time.add(cate)
        cate = DataBean.Cate()
        cate.cate_id = "5"
        cate.cate_name = "16:00-18:00"
        list_time.add(cate)
        cate = DataBean.Cate()
        cate.cate_id = "6"
        cate.cate_name = "18:00-20:00"
        list_time.add(cate)
        cate = DataBean.Cate()
        cate.cate_id = "7"
        cate.cate_name = "20:00-22:00"
        list_time.add(cate)
    }
    private fun time(){
        // Opens a picker on the slot list, starting at the first item, with no wrap-around, and it
        // cannot be dismissed by touching outside.
        var singlePicker1 = SinglePicker<DataBean.Cate>(activity, list_time)
        singlePicker1.setCancelText("取消")
        singlePicker1.setSubmitText("确定")
        singlePicker1.setCanceledOnTouchOutside(false)
        singlePicker1.setSelectedIndex(0)
        singlePicker1.setCycleDisable(true)
        singlePicker1.setOnItemPickListener(object : SinglePicker.OnItemPickListener<DataBean.Cate> {
            override fun onItemPicked(index: Int, item: DataBean.Cate?) {
                time.text = item!!.cate_name
                // Stores the id for submission, while the name shown above is for display only.
                ms_time = item.cate_id.toString()
            }
        })
        singlePicker1.show()
    }

    fun type() {
        // Guards direct calls such as the one from onSuccess when the category reply has no items.
        if (list_type.size > 0) {
            var singlePicker1 = SinglePicker<DataBean.Cate>(activity, list_type)
            singlePicker1.setCancelText("取消")
            singlePicker1.setSubmitText("确定")
            singlePicker1.setCanceledOnTouchOutside(false)
            singlePicker1.setSelectedIndex(0)
            singlePicker1.setCycleDisable(true)
            singlePicker1.setOnItemPickListener(object : SinglePicker.OnItemPickListener<DataBean.Cate> {
                override fun onItemPicked(index: Int, item: DataBean.Cate?) {
                    type.text = item!!.cate_name
                    cate_id = item.cate_id.toString()
                }
            })
            singlePicker1.show()
        }
    }

    /**
     * maxSelectNum is the maximum number selectable. requestCode is 666 for main images, 888 for
     * detail images, matched in onActivityResult.
     */
    private fun photo(maxSelectNum: Int, requestCode: Int) {
        // Opens a multi-select gallery of images only, with a camera entry, and compresses picked
        // images at quality 80; selection results return to onActivityResult under requestCode.
        PictureSelector.create(activity)
            .openGallery(PictureMimeType.ofImage())
            .loadImageEngine(GlideEngine.createGlideEngine())
            .maxSelectNum(maxSelectNum)
            .minSelectNum(1)
            .imageSpanCount(4)
            .selectionMode(PictureConfig.MULTIPLE)
            .previewImage(false)
            .isCamera(true)
            .isZoomAnim(true)
            .enableCrop(false)
            .compress(true)
            .compressQuality(80)
            .minimumCompressSize(500)
            .synOrAsy(true)
            .forResult(requestCode)
    }

    fun sure() {
        // The window is configured around show(): setContentView comes after show() because
        // showing an AlertDialog installs its own layout, which would replace content set earlier.
        dialog.window!!.setGravity(Gravity.CENTER)
        dialog.window!!.setWindowAnimations(R.style.mystyle)
        dialog.show()
        dialog.window!!.setBackgroundDrawableResource(R.color.trans)
        dialog.window!!.setContentView(R.layout.dialog_logout)
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        dialog.window!!.findViewById<TextView>(R.id.dialog_title).text = "提交服务确认"
        dialog.window!!.findViewById<TextView>(R.id.dialog_tv).text = "确认提交当前创建的服务后，您可以去服务管理-未上架服务里查看"
        //取消
        dialog.window!!.findViewById<TextView>(R.id.dialog_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        })
        //确定
        dialog.window!!.findViewById<TextView>(R.id.dialog_sure).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Cleared first so that confirming again does not add files twice.
                list_file.clear()
                for (i in 0 until list_img.size) {
                    if (list_img.get(i).state.equals("2")) {
                        list_file.add(FileUtils.getFileByPath(list_img.get(i).url))
                    }
                }
                list_file1.clear()
                for (i in 0 until list_img1.size) {
                    if (list_img1.get(i).state.equals("2")) {
                        list_file1.add(FileUtils.getFileByPath(list_img1.get(i).url))
                    }
                }
                // Sends the fixed "1" argument, the slot id, the id extra (null in add mode), the
                // new files, both joined deletion lists and the form fields; the reply arrives as
                // "添加".
                presenter.serve_add(activity,"1",ms_time,intent.getStringExtra("id"),titleTv.text.toString().trim(),list_file,price.text.toString().trim(),price1.text.toString().trim(),cate_id,info.text.toString().trim(),
                    StringUtils.arrayString(del_photos), list_file1, StringUtils.arrayString(del_photos1),numbers.text.toString().trim(),true)

                dialog.dismiss()
            }
        })
    }

    override fun onSuccess(data: DataBean) {
        if (data.type == "分类") {
            // Replaces the category list and opens the picker at once, completing the tap that
            // triggered the request.
            this.list_type = data.cateList!!
            type()
        } else if (data.type == "添加") {
            KeyboardUtils.hide(activity)
            ToastUtils.showShortToastSafe(activity, data.msg)
            // Clears the picker's cache only after a successful add.
            PictureFileUtils.deleteAllCacheDirFile(activity) //删除图片缓存
            // Returns result code 666 to the caller; setResult is given no Intent, so no data goes
            // back with it.
            setResult(666)
            finish()
        } else if (data.type == "信息") {
            titleTv.text = Editable.Factory.getInstance().newEditable(data.serve!!.title)

            // Replaces the list reference, so later picks and removals change the list delivered
            // in the reply.
            list_img = data.imgList!!
            adapter.notifyDataSetChanged(list_img)

            price.text = Editable.Factory.getInstance().newEditable(data.serve!!.price)
            price1.text = Editable.Factory.getInstance().newEditable(data.serve!!.yuanjia)
            numbers.text = Editable.Factory.getInstance().newEditable(data.serve!!.num)

            cate_id = data.serve!!.cate_id.toString()
            type.text = data.serve!!.cate_name
            // Maps the stored slot id to the hardcoded list, e.g. ms_time "3" gives index 2, which
            // is "12:00-14:00" with id "3".
            time.text = list_time.get(data.serve!!.ms_time!!.toInt() - 1).cate_name
            ms_time = list_time.get(data.serve!!.ms_time!!.toInt() - 1).cate_id.toString()

            list_img1 = data.imgList1!!
            adapter01.notifyDataSetChanged(list_img1)

            info.text = Editable.Factory.getInstance().newEditable(data.serve!!.details)
        }
    }

    override fun showToast(type: String, msg: String) {
        ToastUtils.showShortToastSafe(activity, msg)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Acts only on RESULT_OK; a cancelled pick leaves both lists unchanged.
        if (requestCode == 666 && resultCode == Activity.RESULT_OK) {
            // 图片选择结果回调
            for (i in 0 until PictureSelector.obtainMultipleResult(data).size) {
                val img = DataBean.Img()
                img.url = GlideUtils.getpath(i, PictureSelector.obtainMultipleResult(data))
                img.state = "2"
                list_img.add(img)
            }
            // Rebinds the main grid with the list that now includes the appended images.
            adapter.notifyDataSetChanged(list_img)
        } else if (requestCode == 888 && resultCode == Activity.RESULT_OK) {
            // 图片选择结果回调
            for (i in 0 until PictureSelector.obtainMultipleResult(data).size) {
                val img = DataBean.Img()
                img.url = GlideUtils.getpath(i, PictureSelector.obtainMultipleResult(data))
                img.state = "2"
                list_img1.add(img)
            }
            // Rebinds the detail grid the same way; its list has no size cap.
            adapter01.notifyDataSetChanged(list_img1)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels OkGo requests registered under this activity's tag, so replies are not delivered
        // to a destroyed screen.
        OkGo.getInstance().cancelTag(activity)
        PictureFileUtils.deleteAllCacheDirFile(activity) //删除图片缓存
    }

}
