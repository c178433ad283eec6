/*
 * Edits the technician's profile. On create it asks the presenter for the current info, and the
 * presenter answers through the Views callbacks onSuccess and showToast. A 信息 response fills the
 * fields, coordinates, cate_id and image grid. The user can then edit text, pick an avatar
 * (request 888), add gallery images or choose a location in MapActivity (both request 666).
 * Pressing sure checks the fields, collects newly added images as files and sends them to
 * presenter.my_info_xg together with the URLs of removed images; a 修改 response closes the screen
 * with result 666.
 */
package com.lordevia.technician.ui

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife

import com.lordevia.technician.R
import com.lordevia.technician.adapter.Img_Add_Adapter1
import com.lordevia.technician.app.BaseActivity
import com.lordevia.technician.bean.DataBean
import com.lordevia.technician.present.Presenter
import com.lordevia.technician.tools.ClickUtils
import com.lordevia.technician.tools.FileUtils
import com.lordevia.technician.tools.GlideEngine
import com.lordevia.technician.tools.GlideUtils
import com.lordevia.technician.tools.KeyboardUtils
import com.lordevia.technician.tools.RegexUtils
import com.lordevia.technician.tools.StringUtils
import com.lordevia.technician.tools.ToastUtils
import com.lordevia.technician.utils.OnItemClickListener
import com.lordevia.technician.view.CircleImageView
import com.lordevia.technician.views.Views
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.tools.PictureFileUtils
import com.lzy.okgo.OkGo

import kotterknife.bindView

import java.io.File

class My_Info_XgActivity : BaseActivity(), Views {
    private val llLayout: LinearLayout by bindView(R.id.ll_layout)
    private val back: ImageView by bindView(R.id.back)
    private val title: TextView by bindView(R.id.title)
    private val face: CircleImageView by bindView(R.id.face)
    private val name: EditText by bindView(R.id.name)
    private val age: EditText by bindView(R.id.age)
    private val works: EditText by bindView(R.id.works)
    private val mobile: EditText by bindView(R.id.mobile)
    private val addr: EditText by bindView(R.id.addr)
    /**
     * Coordinates stay "0.00" until the profile loads or MapActivity returns new ones, and are
     * sent back as strings.
     */
    private var lng = "0.00"
    private var lat = "0.00"
    private val addrInto: ImageView by bindView(R.id.addr_into)
    /**
     * Taken from the loaded profile's fuwu and passed back unchanged on submit; nothing on this
     * screen edits it.
     */
    private var cate_id = ""
    private val info: EditText by bindView(R.id.info)
    private val recycler: RecyclerView by bindView(R.id.recycler)
    /**
     * Each Img has state "2" when picked on this screen; removing an Img with state "1" records
     * its URL in del_photos.
     */
    private var list_img =  ArrayList<DataBean.Img>()
    private var list_file =  ArrayList<File>()
    private var del_photos = ArrayList<String>()
    private val sure: TextView by bindView(R.id.sure)
    private lateinit var adapter: Img_Add_Adapter1
    private lateinit var activity: AppCompatActivity
    private val presenter: Presenter = Presenter(this)
    /**
     * Stays null unless an avatar was picked and cropped, and is passed to the presenter as it is.
     */
    private var file: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_info_xg)
        ButterKnife.bind(this)

        // Kept as a field so that the listeners below, which run inside lambdas, can use the
        // activity as their context.
        activity = this
        init()
        // Runs after init, so the adapter exists before onSuccess calls
        // adapter.notifyDataSetChanged.
        data()
    }

    private fun init() {
        back.setOnClickListener {
            KeyboardUtils.hide(activity)
            finish()
        }

        title.text = "编辑个人信息"

        face.setOnClickListener {
            photo(1, PictureConfig.SINGLE, 888, true)
        }

        // Starts disabled, and the watcher enables it only while it holds text, so an empty field
        // is never editable; its value normally comes from MapActivity or the loaded profile.
        addr.isEnabled = false
        addr.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                addr.isEnabled = s.toString().length > 0
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        addrInto.setOnClickListener {
            // The map opens only when ClickUtils.isFastClick returns true; the current address and
            // coordinates are passed so MapActivity can start from them.
            if (ClickUtils.isFastClick()) {
                val area = addr.text.toString()
                startActivityForResult(
                    Intent(
                        activity,
                        MapActivity::class.java
                    ).putExtra("city", area.trim())
                        .putExtra("lng", lng)
                        .putExtra("lat", lat)
                    , 666
                )
            }
        }

        recycler.layoutManager = GridLayoutManager(activity, 3)
        var listener: OnItemClickListener = object : OnItemClickListener {
            override fun onItemClick(type: String, position: Int) {
                // A 点击 whose position equals list_img.size is the cell just after the last image,
                // which opens the multi-picker (up to 9, no crop) under request 666.
                if (type == "点击" && list_img.size == position) {
                    photo(9, PictureConfig.MULTIPLE, 666, false)
                } else if (type == "删除") {
                    if (list_img[position].state == "1") {
                        // Only images with state "1" are recorded for deletion on the server;
                        // images with state "2" exist only locally and are simply dropped.
                        del_photos.add(list_img[position].url.toString())
                    }
                    list_img.removeAt(position)
                    adapter.notifyItemRemoved(position)
                }
            }
        }
        adapter = Img_Add_Adapter1(activity, listener)
        recycler.adapter = adapter

        sure.setOnClickListener {
            // Checks run in order and only the first failure shows a toast, for example an empty
            // name stops at 请输入姓名 even if age is also empty. The phone number must also pass
            // RegexUtils.isMobileExact.
            if (StringUtils.isSpace(name.text.toString().trim())) ToastUtils.showShortToastSafe(activity, "请输入姓名")
            else if (StringUtils.isSpace(age.text.toString().trim())) ToastUtils.showShortToastSafe(activity, "请输入年龄")
            else if (StringUtils.isSpace(works.text.toString().trim())) ToastUtils.showShortToastSafe(activity, "请输入工龄")
            else if (StringUtils.isSpace(mobile.text.toString().trim())) ToastUtils.showShortToastSafe(activity, "请输入联系电话")
            else if (!RegexUtils.isMobileExact(mobile.text.toString().trim())) ToastUtils.showShortToastSafe(activity, "请输入正确的联系电话")
            else if (StringUtils.isSpace(addr.text.toString().trim())) ToastUtils.showShortToastSafe(activity, "请选择所在位置")
            else if (StringUtils.isSpace(info.text.toString().trim())) ToastUtils.showShortToastSafe(activity, "请输入个人简介")
            else {
                // Cleared first so that pressing again after a failed request does not add the
                // same files twice.
                list_file.clear()
                for (i in 0 until list_img.size) {
                    // Only state "2" entries become files. With two loaded images and three newly
                    // picked ones, list_file ends up holding three files.
                    if (list_img[i].state == "2") {
                        list_file.add(FileUtils.getFileByPath(list_img[i].url))
                    }
                }
                presenter.my_info_xg(
                    activity,
                    file,
                    name.text.toString().trim(),
                    age.text.toString().trim(),
                    works.text.toString().trim(),
                    mobile.text.toString().trim(),
                    addr.text.toString().trim(),
                    lng, lat, cate_id,
                    info.text.toString().trim(),
                    list_file, StringUtils.arrayString(del_photos),
                    true
                )
                // Disabled to block double submission; showToast re-enables it when a 修改 request
                // reports an error, and a successful 修改 finishes the activity.
                sure.isEnabled = false
            }
        }
    }

    fun data() {
        presenter.my_info(activity, false)
    }

    /**
     * 相册相机
     */
    private fun photo(
        select: Int,
        selectMode: Int,
        result: Int,
        isCrop: Boolean
    ) {
        // Shared by the avatar picker (single choice, 1:1 crop to 200×200) and the image grid
        // picker (multiple choice, no crop). The result arrives in onActivityResult under the
        // given request code.
        PictureSelector.create(activity).openGallery(PictureMimeType.ofImage()) // 展示类型
            .loadImageEngine(GlideEngine.createGlideEngine()) // 图片加载引擎
            .maxSelectNum(select) // 最多显示图片张数
            .minSelectNum(1) // 最小选择张数
            .imageSpanCount(4) // 图片列数
            .selectionMode(selectMode) // 多选还是单选
            .isSingleDirectReturn(true) // 是否单选直接返回
            .previewImage(true) // 是否可预览图片
            .isCamera(true) // 是否可以拍照
            .isZoomAnim(true) // 是否启用缩放图片动画效果
            .enableCrop(isCrop) // 是否启用剪切功能
            .compress(true) // 是否压缩
            .minimumCompressSize(100) // 最小压缩大小
            .synOrAsy(true) // 同步或异步压缩
            .withAspectRatio(1, 1)
            .cropWH(200, 200)
            .forResult(result)
    }

    override fun onSuccess(data: DataBean) {
        // Each technician field is dereferenced with !!, so a 信息 response without technician data
        // throws. The layout stays hidden until this branch has filled it.
        if (data.type == "信息") {
            GlideUtils.setValue(activity, data.technician!!.face, face)
            name.text = Editable.Factory.getInstance().newEditable(data.technician!!.name)
            age.text = Editable.Factory.getInstance().newEditable(data.technician!!.age)
            works.text =
                Editable.Factory.getInstance().newEditable(data.technician!!.gongling)
            mobile.text =
                Editable.Factory.getInstance().newEditable(data.technician!!.mobile)
            addr.text = Editable.Factory.getInstance().newEditable(data.technician!!.addr)
            lng = data.technician!!.jd.toString()
            lat = data.technician!!.wd.toString()
            cate_id = data.technician!!.fuwu.toString()
            info.text = Editable.Factory.getInstance().newEditable(data.technician!!.desc)
            // Replaces the list reference with the server's list, so later adds and removals act
            // on that list, and the adapter is handed the new list straight away.
            list_img = data.imgList!!
            adapter.notifyDataSetChanged(list_img)
            llLayout.visibility = View.VISIBLE
        } else if (data.type == "修改") {
            KeyboardUtils.hide(activity)
            ToastUtils.showShortToastSafe(activity, data.msg)
            // Clears the picture selector's cache files (compressed and cropped images) before
            // finishing, since the upload has completed.
            PictureFileUtils.deleteAllCacheDirFile(activity)
            setResult(666)
            finish()
        }
    }

    override fun showToast(type: String, msg: String) {
        // A 修改 error re-enables sure, which was disabled on submit; every other type only shows
        // the message.
        if (type == "修改") sure.isEnabled = true
        ToastUtils.showShortToastSafe(activity, msg)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 666 is used by both the image picker and MapActivity, and resultCode tells them
        // apart: RESULT_OK means picked images, 666 means a chosen address.
        if (requestCode == 666 && resultCode == RESULT_OK) {
            for (i in 0 until PictureSelector.obtainMultipleResult(data).size) {
                val bean = DataBean.Img()
                bean.url =
                    GlideUtils.getpath(i, PictureSelector.obtainMultipleResult(data))
                // Marked "2" so that submitting turns these into upload files and deleting them
                // never adds them to del_photos.
                bean.state = "2"
                list_img.add(bean)
            }
            adapter.notifyDataSetChanged(list_img)
        } else if (requestCode == 888 && resultCode == RESULT_OK) {
            val path =
                PictureSelector.obtainMultipleResult(data)[0].cutPath
            file = FileUtils.getFileByPath(path)
            GlideUtils.setValue(activity, path, face)
        } else if (requestCode == 666 && resultCode == 666) {  // 地址选择返回
            // The address, lat and lng extras replace the current values; the lambda at 103 sends
            // these back to MapActivity the next time it opens.
            addr.text = Editable.Factory.getInstance()
                .newEditable(data!!.getStringExtra("area"))
            lat = data.getStringExtra("lat")
            lng = data.getStringExtra("lng")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels OkGo requests tagged with this activity, so a response that arrives late does
        // not reach a finished screen.
        OkGo.getInstance().cancelTag(activity)
    }
}
