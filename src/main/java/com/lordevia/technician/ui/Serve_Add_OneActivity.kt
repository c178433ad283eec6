/*
 * Runs a form screen for creating a service, or for editing one when the intent carries an "id"
 * extra: title, up to 10 cover images, discounted and original price, category, detail images and
 * a description. onCreate binds views, init wires the listeners and data() asks the Presenter for
 * an existing service. The Presenter reports back through onSuccess, which branches on
 * DataBean.type for the category list, the submit result or the loaded service. Picked images come
 * back in onActivityResult under request codes 666 and 888, and sure() confirms, turns the newly
 * picked images into files and submits them with the removed image URLs.
 */
package com.lordevia.technician.ui

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.widget.EditText
import android.widget.FrameLayout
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
import com.lordevia.technician.bean.DataBean.Cate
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
 * Implements Views so the Presenter built with this instance can call back through onSuccess and
 * showToast.
 */
class Serve_Add_OneActivity : BaseActivity(), Views {
    private lateinit var activity: AppCompatActivity
    private val back: ImageView by bindView(R.id.back)
    private val title: TextView by bindView(R.id.title)
    private val number: TextView by bindView(R.id.number)
    private val titleTv: EditText by bindView(R.id.title_tv)
    private val recycler: RecyclerView by bindView(R.id.recycler)
    private lateinit var adapter: Img_Add_Adapter
    /**
     * Cover image entries shown by adapter; entries picked on this screen get state "2" and hold a
     * local path in url.
     */
    private var list_img = arrayListOf<DataBean.Img>()
    /**
     * Rebuilt on each confirm from the state "2" entries of list_img, so it only ever carries
     * images picked on this screen.
     */
    private var list_file = arrayListOf<File>()
    /**
     * URLs of removed cover entries whose state was "1", sent with the submit as one string built
     * by StringUtils.arrayString.
     */
    private var del_photos = arrayListOf<String>()

    private val price: EditText by bindView(R.id.price)
    private val price1: EditText by bindView(R.id.price1)
    private val llType: LinearLayout by bindView(R.id.ll_type)
    private val type: TextView by bindView(R.id.type)
    private var list_type = arrayListOf<Cate>()
    /**
     * Stays empty until a category is picked in type() or loaded from an existing service in
     * onSuccess.
     */
    private var cate_id = ""

    private val number1: TextView by bindView(R.id.number1)
    private val recycler01: RecyclerView by bindView(R.id.recycler01)
    private lateinit var adapter01: Img_Add_Adapter1
    /**
     * Detail image entries for recycler01, kept under the same state "1"/"2" rules as list_img.
     */
    private var list_img1 = arrayListOf<DataBean.Img>()
    private var list_file1 = arrayListOf<File>()
    private var del_photos1 = arrayListOf<String>()
    private val info: EditText by bindView(R.id.info)

    private val sure: TextView by bindView(R.id.sure)

    /**
     * Created once at the end of init and reused by every call to sure().
     */
    private lateinit var dialog: AlertDialog

    private val presenter = Presenter(this);

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.serve_add_one)
        ButterKnife.bind(this)

        activity = this

        init()
        data()
    }

    private fun init() {
        back.setOnClickListener {
            KeyboardUtils.hide(activity)
            finish()
        }
        title.text = "添加服务"

        // Returning true consumes every editor action, so the keyboard's action key does nothing
        // in the title field.
        titleTv.setOnEditorActionListener { p0, p1, p2 -> true }
        titleTv.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // Shows the typed length against 60, e.g. a 5 character title shows "5/60".
                number.text = "${p0!!.length}/60"
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })

        recycler.layoutManager = GridLayoutManager(activity, 4)
        adapter = Img_Add_Adapter(activity, object : OnItemClickListener {
            override fun onItemClick(type1: String, position: Int) {
                if (type1 == "添加") {
                    // The picker is capped so the total never passes 10: with 3 images already
                    // listed it allows 7 more.
                    if (list_img.size < 10) {
                        photo(10 - list_img.size, 666)
                    }
                } else if (type1 == "删除") {
                    // Only entries with state "1" are recorded for deletion; entries picked here
                    // are just dropped from the list.
                    if (list_img[position].state == "1") {
                        del_photos.add(list_img[position].url.toString())
                    }

                    list_img.removeAt(position)
                    adapter.notifyDataSetChanged(list_img)
                }
            }
        })
        recycler.adapter = adapter

        price.filters = arrayOf<InputFilter>(PointLengthFilter())
        price.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (s.toString().length == 1 && "." == s.toString()) {
                    s.clear()
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })

        price1.filters = arrayOf<InputFilter>(PointLengthFilter())
        price1.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (s.toString().length == 1 && "." == s.toString()) {
                    s.clear()
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

        })

        // The first tap, with no categories loaded, only requests them; onSuccess then stores the
        // list and opens the picker itself.
        llType.setOnClickListener {
            if (list_type.isNotEmpty()) {
                type()
            } else {
                presenter.type(activity, false)
            }
        }

        recycler01.layoutManager = GridLayoutManager(activity, 4)
        adapter01 = Img_Add_Adapter1(activity, object : OnItemClickListener {
            override fun onItemClick(type1: String, position: Int) {
                // The add tile is reported as a click at position list_img1.size, one past the
                // last image, and opens the picker for up to 30 images.
                if (type1 == "点击" && list_img1.size == position) {
                    photo(30, 888)//添加
                } else if (type1 == "删除") {
                    if (list_img1[position].state == "1") {
                        del_photos1.add(list_img1[position].url.toString())
                    }

                    list_img1.removeAt(position)
                    adapter01.notifyItemRemoved(position)

                }
            }

        })
        recycler01.adapter = adapter01

        info.setOnEditorActionListener { p0, p1, p2 -> true }
        info.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                number1.text = "${p0!!.length}/120"
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })

        // Checks run in order and the first failure shows its toast and returns, so only one
        // message appears per tap.
        sure.setOnClickListener {
            if (StringUtils.isSpace(titleTv.text.toString().trim())) {
                ToastUtils.showShortToastSafe(activity, "请输入服务标题")
                return@setOnClickListener
            }

            if (list_img.isEmpty()) {
                ToastUtils.showShortToastSafe(activity, "请选择上传照片")
                return@setOnClickListener
            }

            if (StringUtils.isSpace(price.text.toString().trim())) {
                ToastUtils.showShortToastSafe(activity, "请输入优惠价格")
                return@setOnClickListener
            }

            if (StringUtils.isSpace(price1.text.toString().trim())) {
                ToastUtils.showShortToastSafe(activity, "请输入原价价格")
                return@setOnClickListener
            }

            // Both fields are known non-blank here; e.g. 80 against 100 passes, while 100 against
            // 100 is rejected because the discount must be strictly lower.
            if (price.text.toString().trim().toDouble() >= price1.text.toString().trim().toDouble()) {
                ToastUtils.showShortToastSafe(activity, "优惠价格必须小于原价价格")
                return@setOnClickListener
            }

            // Checks the shown category label rather than cate_id; both are set together by the
            // picker and by loaded service info.
            if (StringUtils.isSpace(type.text.toString().trim())) {
                ToastUtils.showShortToastSafe(activity, "请选择服务所属分类")
                return@setOnClickListener
            }

            if (list_img1.isEmpty()) {
                ToastUtils.showShortToastSafe(activity, "请选择服务详情图片")
                return@setOnClickListener
            }

            sure()

        }

        dialog = AlertDialog.Builder(activity).create()
    }

    private fun data() {
        // A missing or blank "id" leaves the form empty for a new service; otherwise the service
        // is fetched and filled in by onSuccess.
        if (!StringUtils.isSpace(intent.getStringExtra("id"))) {
            presenter.serve_info(activity, intent.getStringExtra("id"), false)
        }
    }

    /**
     * Does nothing while list_type is empty; the picker opens at the first category, and a pick
     * sets both the label and cate_id.
     */
    fun type() {
        if (list_type.isNotEmpty()) {
            val picker = SinglePicker<Cate>(activity, list_type)
            picker.setCancelText("取消")
            picker.setSubmitText("确定")
            picker.setCanceledOnTouchOutside(false)
            picker.setSelectedIndex(0)
            picker.setCycleDisable(true)
            picker.setOnItemPickListener(object : SinglePicker.OnItemPickListener<Cate> {
                override fun onItemPicked(index: Int, item: Cate?) {
                    type.text = item!!.cate_name
                    cate_id = item.cate_id.toString()
                }

            })
            picker.show()
        }
    }

    /**
     * num is the most images the gallery allows at once and requestCode comes back in
     * onActivityResult to choose which list gets the picks.
     */
    private fun photo(num: Int, requestCode: Int) {
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(num)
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

    /**
     * Rebuilds the shared dialog's content and click listeners on each call; the layout,
     * background and size are set after show(), on the window the dialog has just installed.
     */
    fun sure() {
        dialog.window!!.setGravity(Gravity.CENTER)
        dialog.window!!.setWindowAnimations(R.style.mystyle)
        dialog.show()
        dialog.window!!.setBackgroundDrawableResource(R.color.trans)
        dialog.window!!.setContentView(R.layout.dialog_logout)
        dialog.window!!.setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        dialog.window!!.findViewById<TextView>(R.id.dialog_title).text = "提交服务确认"
        dialog.window!!.findViewById<TextView>(R.id.dialog_tv).text = "确认提交当前创建的服务后，您可以去服务管理-未上架服务里查看"

        dialog.window!!.findViewById<TextView>(R.id.dialog_cancel).setOnClickListener { dialog.dismiss() }
        dialog.window!!.findViewById<TextView>(R.id.dialog_sure).setOnClickListener {
            // Both file lists are cleared first so repeated confirms don't pile up files, and only
            // state "2" entries are converted from their local paths.
            list_file.clear()
            for (i in 0 until list_img.size) {
                if (list_img[i].state == "2") {
                    list_file.add(FileUtils.getFileByPath(list_img[i].url))
                }
            }
            list_file1.clear()
            for (i in 0 until list_img1.size) {
                if (list_img1[i].state == "2") {
                    list_file1.add(FileUtils.getFileByPath(list_img1[i].url))
                }
            }

            // Passes the intent's "id" extra as it stands, which is null or blank for a new
            // service.
            presenter.serve_add(activity, "0", "", intent.getStringExtra("id"),
                    titleTv.text.toString().trim(), list_file, price.text.toString().trim(),
                    price1.text.toString().trim(), cate_id, info.text.toString().trim(),
                    StringUtils.arrayString(del_photos), list_file1, StringUtils.arrayString(del_photos1), "", true)
            dialog.dismiss()
        }
    }

    /**
     * Branches on data.type, which the Presenter sets per request: the category list, the submit
     * result or the loaded service.
     */
    override fun onSuccess(data: DataBean) {
        if (data.type == "分类") {
            // Stores the fetched categories and opens the picker right away, finishing the tap
            // that triggered the fetch.
            list_type = data.cateList!!
            type()
        } else if (data.type == "添加") {
            KeyboardUtils.hide(activity)

            ToastUtils.showShortToastSafe(activity, data.msg)
            // Clears the image picker's cache before returning result code 666 to the caller.
            PictureFileUtils.deleteAllCacheDirFile(activity)
            setResult(666)
            finish()
        } else if (data.type == "信息") {
            titleTv.text = Editable.Factory.getInstance().newEditable(data.serve!!.title)
            // Replaces the list reference with the loaded one, so later picks and removals act on
            // the server's list.
            list_img = data.imgList!!;
            adapter.notifyDataSetChanged(list_img)
            price.text = Editable.Factory.getInstance().newEditable(data.serve!!.price)
            price1.text = Editable.Factory.getInstance().newEditable(data.serve!!.yuanjia)
            cate_id = data.serve!!.cate_id.toString()
            type.text = data.serve!!.cate_name
            list_img1 = data.imgList1!!;
            adapter01.notifyDataSetChanged(list_img1)
            info.text = Editable.Factory.getInstance().newEditable(data.serve!!.details)
        }
    }

    /**
     * Shows every message the same way; the type argument is not used.
     */
    override fun showToast(type: String, msg: String) {
        ToastUtils.showShortToastSafe(activity, msg)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results with RESULT_OK for the two request codes used in photo() are taken; a
        // cancelled picker changes nothing.
        if (requestCode == 666 && resultCode == RESULT_OK) {
            for (i in 0 until PictureSelector.obtainMultipleResult(data).size) {
                val img = DataBean.Img()
                // Each picked item gets its path from GlideUtils.getpath and state "2", so sure()
                // will upload it as a file.
                img.url = GlideUtils.getpath(i, PictureSelector.obtainMultipleResult(data))
                img.state = "2"
                list_img.add(img)
            }
            adapter.notifyDataSetChanged(list_img)
        } else if (requestCode == 888 && resultCode == RESULT_OK) {
            for (i in 0 until PictureSelector.obtainMultipleResult(data).size) {
                val img = DataBean.Img()
                img.url = GlideUtils.getpath(i, PictureSelector.obtainMultipleResult(data))
                img.state = "2"
                list_img1.add(img)
            }
            adapter01.notifyDataSetChanged(list_img1)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels OkGo requests tagged with this activity and deletes the picker's cache files
        // when the screen goes away.
        OkGo.getInstance().cancelTag(activity)
        PictureFileUtils.deleteAllCacheDirFile(activity)
    }
}
