/*
 * Runs a screen that creates a service, or edits one when the intent carries an "id" extra,
 * collecting a title, cover photos, unit price and count with a live total, a category, detail
 * images and a description. Photo picks go out through PictureSelector with request code 666
 * (covers) or 888 (details) and come back in onActivityResult as entries with state "2". Removing
 * an entry whose state is "1" records its url in the matching del_photos list. Presenter replies
 * arrive in onSuccess, which branches on data.type: "分类" fills the category picker, "信息" fills the
 * form in edit mode, and "添加" closes the screen after a submit. Submitting runs validation, then a
 * confirm dialog, then presenter.serve_add.
 */
package com.lordevia.technician.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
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
import com.lordevia.technician.tools.CalcUtils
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
import java.math.BigDecimal

import kotterknife.bindView

class Serve_Add_ThreeActivity : BaseActivity(), Views {

    private val back by bindView<ImageView>(R.id.back)
    private val titleView by bindView<TextView>(R.id.title)
    /**
     * Shows the running character count of titleTv, for example "12/60".
     */
    private val number by bindView<TextView>(R.id.number)
    private val titleTv by bindView<EditText>(R.id.title_tv)

    private val recycler by bindView<RecyclerView>(R.id.recycler)
    private lateinit var adapter: Img_Add_Adapter
    /**
     * Cover images shown by adapter, whether loaded in onSuccess or picked in onActivityResult;
     * list_file is rebuilt from it on each confirm, and del_photos collects urls of removed state
     * "1" entries, joined by StringUtils.arrayString at submit.
     */
    private var list_img = ArrayList<DataBean.Img>()
    private var list_file = ArrayList<File>()
    private var del_photos = ArrayList<String>()

    private val price by bindView<EditText>(R.id.price)
    private val numbers by bindView<EditText>(R.id.numbers)
    private val prices by bindView<TextView>(R.id.prices)
    private val llType by bindView<LinearLayout>(R.id.ll_type)
    private val type by bindView<TextView>(R.id.type)
    /**
     * Filled on the first tap of llType and reused afterwards; cate_id stays an empty string until
     * the picker or loaded info sets it.
     */
    private var list_type = ArrayList<DataBean.Cate>()
    private var cate_id = ""

    private val number1 by bindView<TextView>(R.id.number1)
    private val recycler01 by bindView<RecyclerView>(R.id.recycler01)
    private lateinit var adapter01: Img_Add_Adapter1
    /**
     * Same roles as list_img, list_file and del_photos, but for the detail images held by
     * adapter01.
     */
    private var list_img1 = ArrayList<DataBean.Img>()
    private var list_file1 = ArrayList<File>()
    private var del_photos1 = ArrayList<String>()
    private val info by bindView<EditText>(R.id.info)

    private val sure by bindView<TextView>(R.id.sure)

    private lateinit var activity: AppCompatActivity
    /**
     * Created once in init and reused by sure(), which rebuilds its content on every show.
     */
    private lateinit var dialog: AlertDialog

    /**
     * Built with this activity as its Views, so results come back through onSuccess and showToast.
     */
    private val presenter = Presenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.serve_add_three)
        ButterKnife.bind(this)

        activity = this

        // init must run before data, because onSuccess writes to the lateinit adapters, and
        // reading an unset lateinit throws UninitializedPropertyAccessException.
        init()
        data()
    }

    private fun init() {
        // The keyboard is hidden before finish so it does not stay open over the previous screen.
        back.setOnClickListener { KeyboardUtils.hide(activity);finish() }
        titleView.text = "添加服务"

        titleTv.setOnEditorActionListener { v, actionId, event -> true }
        titleTv.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // The 60 is only displayed here; nothing in this watcher limits the length.
                number.text = s!!.length.toString() + "/60"
            }

        })

        recycler.layoutManager = GridLayoutManager(activity, 4)
        adapter = Img_Add_Adapter(activity, object : OnItemClickListener {
            override fun onItemClick(type: String, position: Int) {
                // The adapter reports actions as the strings "添加" (add) and "删除" (delete) plus a
                // position.
                if (type == "添加") {
                    // Caps covers at 10: with 7 already present the picker allows at most 3 more,
                    // and at 10 the tap does nothing.
                    if (list_img.size < 10) {
                        photo(10 - list_img.size, 666)
                    }
                } else if (type == "删除") {
                    // Only state "1" entries are queued for deletion; a state "2" entry was picked
                    // on this screen, so dropping it from the list is enough.
                    if (list_img[position].state == "1") {
                        del_photos.add(list_img[position].url.toString())
                    }
                    list_img.removeAt(position)
                    adapter.notifyDataSetChanged(list_img)
                }
            }

        })
        recycler.adapter = adapter

        price.filters = arrayOf(PointLengthFilter())
        price.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // A lone "." would make toDouble throw NumberFormatException, so it is
                // cleared before any parsing.
                if (s.toString().length == 1 && "." == s.toString()) {
                    s.clear()
                    return
                } else {
                    if (s.toString().length > 0 && !StringUtils.isSpace(numbers.text.toString().trim())) {
                        val total = CalcUtils.multiply(s.toString().toDouble(), numbers.text.toString().trim().toDouble())
                        prices.text = BigDecimal(total).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble().toString()
                    } else {
                        prices.text = "0"
                    }
                }
            }

        })
        // In edit mode the count is locked, so only the unit price can change the total.
        if (!StringUtils.isSpace(intent.getStringExtra("id"))) {
            numbers.isEnabled = false
        }
        numbers.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // Mirrors the price watcher, so the total is the same whichever field was edited
                // last.
                if (s.toString().length > 0 && !StringUtils.isSpace(price.text.toString().trim())) {
                    val total = CalcUtils.multiply(s.toString().toDouble(), price.text.toString().trim().toDouble())
                    prices.text = BigDecimal(total).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble().toString()
                } else {
                    prices.text = "0"
                }
            }

        })
        // The first tap asks the presenter for categories, and onSuccess("分类") then opens the
        // picker; later taps open it straight from the cached list.
        llType.setOnClickListener {
            if (list_type.isNotEmpty()) {
                type()
            } else {
                presenter.type(activity, false)
            }
        }

        recycler01.layoutManager = GridLayoutManager(activity, 4)
        adapter01 = Img_Add_Adapter1(activity, object : OnItemClickListener {
            override fun onItemClick(type: String, position: Int) {
                // adapter01 reports "点击" with a position; only a position equal to the list size,
                // one past the last image, opens the picker.
                if (type == "点击") {
                    if (list_img1.size == position) {
                        // Each pick allows up to 30 images; the total in list_img1 is not capped
                        // here.
                        photo(30, 888)
                    }
                } else if (type == "删除") {
                    if (list_img1[position].state == "1") {
                        del_photos1.add(list_img1[position].url.toString())
                    }
                    list_img1.removeAt(position)
                    // Only the removed row is animated out instead of rebinding the whole grid.
                    adapter01.notifyItemRemoved(position)
                }
            }

        })
        recycler01.adapter = adapter01

        info.setOnEditorActionListener { v, actionId, event -> true }
        info.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                number1.text = s!!.length.toString() + "/120"
            }

        })

        sure.setOnClickListener {
            // Checks run in this order and only the first failure is shown; the category check
            // reads the label in type, not cate_id.
            if (StringUtils.isSpace(titleTv.text.toString().trim())) {
                ToastUtils.showShortToastSafe(activity, "请输入服务标题")
            } else if (list_img.isEmpty()) {
                ToastUtils.showShortToastSafe(activity, "请选择上传照片")
            } else if (StringUtils.isSpace(price.text.toString().trim())) {
                ToastUtils.showShortToastSafe(activity, "请输入单价")
            } else if (StringUtils.isSpace(numbers.text.toString().trim())) {
                ToastUtils.showShortToastSafe(activity, "请输入预约次数")
            } else if (StringUtils.isSpace(type.text.toString().trim())) {
                ToastUtils.showShortToastSafe(activity, "请选择服务所属分类")
            } else if (list_img1.isEmpty()) {
                ToastUtils.showShortToastSafe(activity, "请选择服务详情图片")
            } else {
                sure()
            }
        }

        // Created without content; sure() sets the layout, texts and buttons each time it opens
        // the dialog.
        dialog = AlertDialog.Builder(activity).create()
    }

    private fun data() {
        // A non-blank id means edit mode, and the existing service is requested so onSuccess("信息")
        // can fill the form.
        if (!StringUtils.isSpace(intent.getStringExtra("id"))) {
            val id = intent.getStringExtra("id")
            presenter.serve_info(activity, id, false)
        }
    }

    /**
     * Opens a single-choice picker over list_type, starting at index 0; picking writes the name
     * into type and the id into cate_id, and cancelling leaves both unchanged.
     */
    fun type() {
        if (list_type.size > 0) {
            if (list_type.size > 0) {
                val picker = SinglePicker(activity, list_type)
                picker.setCancelText("取消")
                picker.setSubmitText("确定")
                picker.setCanceledOnTouchOutside(false)
                picker.setSelectedIndex(0)
                picker.setCycleDisable(true)
                picker.setOnItemPickListener(object : SinglePicker.OnItemPickListener<DataBean.Cate> {
                    override fun onItemPicked(index: Int, item: DataBean.Cate) {
                        type.text = item.cate_name
                        cate_id = item.cate_id.toString()
                    }
                })
                picker.show()
            }
        }
    }

    /**
     * maxSelectNum limits this one pick, and requestCode comes back unchanged in onActivityResult
     * to tell covers (666) from details (888).
     */
    private fun photo(maxSelectNum: Int, requestCode: Int) {
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎
                .maxSelectNum(maxSelectNum)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE : PictureConfig.SINGLE
                .previewImage(false)// 是否可预览图片
                .isCamera(true)// 是否显示拍照按钮 true or false
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .enableCrop(false)// 是否裁剪 true or false
                .compress(true)// 是否压缩 true or false
                .compressQuality(80)// 图片压缩后输出质量 0~ 100
                .minimumCompressSize(500)// 小于500kb的图片不压缩
                .synOrAsy(true)//同步true或异步false 压缩
                .forResult(requestCode)
    }

    fun sure() {
        dialog.getWindow()!!.setGravity(Gravity.CENTER)
        dialog.getWindow()!!.setWindowAnimations(R.style.mystyle)
        dialog.show()
        dialog.getWindow()!!.setBackgroundDrawableResource(R.color.trans)
        // The dialog's layout is applied to its window after show(), and its views are looked up
        // from that window.
        dialog.getWindow()!!.setContentView(R.layout.dialog_logout)
        dialog.getWindow()!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.getWindow()!!.findViewById<TextView>(R.id.dialog_title).setText("提交服务确认")
        dialog.getWindow()!!.findViewById<TextView>(R.id.dialog_tv).setText("确认提交当前创建的服务后，您可以去服务管理-未上架服务里查看")
        dialog.getWindow()!!.findViewById<TextView>(R.id.dialog_cancel).setOnClickListener { dialog.dismiss() }
        dialog.getWindow()!!.findViewById<TextView>(R.id.dialog_sure).setOnClickListener {
            // Both file lists are cleared and rebuilt from the state "2" entries on each confirm,
            // so a repeated confirm does not send duplicate files.
            list_file.clear()
            for (i in list_img.indices) {
                if (list_img[i].state == "2") {
                    list_file.add(FileUtils.getFileByPath(list_img[i].url))
                }
            }
            list_file1.clear()
            for (i in list_img1.indices) {
                if (list_img1[i].state == "2") {
                    list_file1.add(FileUtils.getFileByPath(list_img1[i].url))
                }
            }
            // Sends the computed total from prices, not the unit price in price, along with the
            // count; the id extra is null when creating.
            presenter.serve_add(activity, "2", "", intent.getStringExtra("id"), titleTv.text.toString().trim(), list_file, prices.text.toString().trim(), "1", cate_id, info.text.toString().trim(), StringUtils.arrayString(del_photos), list_file1, StringUtils.arrayString(del_photos1), numbers.text.toString().trim(), true)
            dialog.dismiss()
        }
    }

    override fun onSuccess(data: DataBean) {
        // The presenter's reply kind is carried in data.type.
        if (data.type == "分类") {
            list_type = data.cateList!!
            type()
        } else if (data.type == "添加") {
            KeyboardUtils.hide(activity)
            ToastUtils.showShortToastSafe(activity, data.msg)
            // On success the picker's cache files are deleted, and result code 666 is returned to
            // the calling screen before it finishes.
            PictureFileUtils.deleteAllCacheDirFile(activity)
            setResult(666)
            finish()
        } else if (data.type == "信息") {
            val item = data.serve
            titleTv.setText(Editable.Factory.getInstance().newEditable(item!!.title))
            list_img = data.imgList!!
            adapter.notifyDataSetChanged(list_img)
            // Rebuilds the unit price from the stored total: 100 ÷ 3 = 33.333… rounds half-up to
            // 33.33.
            price.setText(Editable.Factory.getInstance().newEditable(BigDecimal(CalcUtils.divide(item.price!!.toDouble(), item.num!!.toDouble())).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble().toString()))
            // Setting numbers fires its watcher, which recomputes prices from the loaded unit
            // price.
            numbers.setText(Editable.Factory.getInstance().newEditable(item.num))
            // The loaded total is set after both watchers ran, so 100 stays 100 rather than
            // 33.33 × 3 = 99.99.
            prices.text = item.price
            cate_id = item.cate_id.toString()
            type.text = item.cate_name
            // Detail images replace list_img1 outright, so del_photos1 only ever records entries
            // from this loaded list.
            list_img1 = data.imgList1!!
            adapter01.notifyDataSetChanged(list_img1)
            info.setText(Editable.Factory.getInstance().newEditable(item.details))
        }
    }

    /**
     * Every presenter message is shown as a short toast, whatever its type.
     */
    override fun showToast(type: String, msg: String) {
        ToastUtils.showShortToastSafe(activity, msg)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled or failed pick fails the RESULT_OK check, so nothing is added.
        if (requestCode == 666 && resultCode == Activity.RESULT_OK) {
            for (i in PictureSelector.obtainMultipleResult(data).indices) {
                val itemImg = DataBean.Img()
                // Each picked image is added with state "2", which marks it for upload in sure().
                itemImg.url = GlideUtils.getpath(i, PictureSelector.obtainMultipleResult(data))
                itemImg.state = "2"
                list_img.add(itemImg)
            }
            adapter.notifyDataSetChanged(list_img)
        } else if (requestCode == 888 && resultCode == Activity.RESULT_OK) {
            for (i in PictureSelector.obtainMultipleResult(data).indices) {
                val itemImg = DataBean.Img()
                itemImg.url = GlideUtils.getpath(i, PictureSelector.obtainMultipleResult(data))
                itemImg.state = "2"
                list_img1.add(itemImg)
            }
            adapter01.notifyDataSetChanged(list_img1)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels OkGo requests tagged with this activity and clears the picker's cache files,
        // including when the screen closes without submitting.
        OkGo.getInstance().cancelTag(activity)
        PictureFileUtils.deleteAllCacheDirFile(activity)
    }

}
