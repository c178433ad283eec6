/*
 * Screen for writing feedback text, attaching up to three images from the gallery or camera, and
 * sending both through Presenter. A text watcher keeps a character counter current. A grid
 * listener either opens the picker with the current selection or removes one image.
 * onActivityResult then replaces the selection and redraws the grid. Submit checks that the text
 * is not blank, turns the selected images into files and calls presenter.my_feedback with submit
 * disabled. The Presenter reports back through onSuccess, which closes the screen, or through
 * showToast, which re-enables submit.
 */
package com.lordevia.technician.ui

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import com.lordevia.technician.R
import com.lordevia.technician.adapter.Img_Add_Adapter2
import com.lordevia.technician.app.BaseActivity
import com.lordevia.technician.bean.DataBean
import com.lordevia.technician.present.Presenter
import com.lordevia.technician.tools.FileUtils
import com.lordevia.technician.tools.GlideEngine
import com.lordevia.technician.tools.GlideUtils
import com.lordevia.technician.tools.KeyboardUtils
import com.lordevia.technician.tools.StringUtils
import com.lordevia.technician.tools.ToastUtils
import com.lordevia.technician.utils.OnItemClickListener
import com.lordevia.technician.views.Views
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.PictureFileUtils
import com.lzy.okgo.OkGo
import java.io.File
import kotterknife.bindView

class My_FeedbackActivity : BaseActivity(), Views {
    private val back: ImageView by bindView(R.id.back)
    private val titleText: TextView by bindView(R.id.title)
    private val info: EditText by bindView(R.id.info)
    private val number: TextView by bindView(R.id.number)
    private val recycler: RecyclerView by bindView(R.id.recycler)
    /**
     * Current image selection, replaced as a whole by each picker result and shrunk in place on
     * delete.
     */
    private var list_img: ArrayList<LocalMedia> = ArrayList()        //相册列表
    /**
     * Filled from list_img only at submit time and passed to the presenter.
     */
    private var list_file: ArrayList<File> = ArrayList<File>()//反馈图片形成file列表
    private val submit: TextView by bindView(R.id.submit)
    private val phone: TextView by bindView(R.id.phone)

    private val presenter = Presenter(this)
    private lateinit var adapter: Img_Add_Adapter2
    /**
     * Set to this in onCreate, then used as the context for helpers and as the OkGo cancel tag in
     * onDestroy.
     */
    private lateinit var activity: AppCompatActivity


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_feedback)
        ButterKnife.bind(this)
        activity = this
        init()
    }

    private fun init() {
        back.setOnClickListener(View.OnClickListener {
            KeyboardUtils.hide(activity)
            finish()
        })
        titleText.text = "问题反馈"
        phone.text = "平台客服热线：${intent.getStringExtra("phone")}"
        // Returning true consumes every editor action, so the keyboard's action key does nothing
        // here.
        info.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                return true
            }
        })
        info.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Counter is length over 80, e.g. 12 typed characters shows 12/80; the watcher
                // itself does not cap input.
                number.text = "${s!!.length}/80"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        recycler.layoutManager = GridLayoutManager(activity, 3)
        val listener = object : OnItemClickListener {
            override fun onItemClick(type: String, position: Int) {
                // Only a tap on the slot just past the last selected image opens the picker, and
                // only while fewer than three images are chosen.
                if (type == "点击" && list_img.size == position) {
                    if (list_img.size < 3) {
                        // The current list is passed as the preselection, so 3 is the total
                        // allowed, not the number added.
                        photo(3, list_img)
                    }
                } else if (type == "删除") {
                    // After removing, the adapter receives the shortened list together with the
                    // same limit of 3.
                    list_img.removeAt(position)
                    adapter.notifyDataSetChanged(list_img, 3)
                }
            }
        }
        adapter = Img_Add_Adapter2(activity, listener)
        recycler.adapter = adapter
        submit.setOnClickListener(View.OnClickListener {
            val s: String = info.text.toString()
            // Whitespace-only text shows a toast and stops here, so nothing is sent and submit
            // stays enabled.
            if (StringUtils.isSpace(s.trim())) return@OnClickListener ToastUtils.showShortToastSafe(activity, "请描述反馈内容")
            if (list_img.isNotEmpty()) {
                list_file.clear()        //图片压缩file
                for (i in 0 until list_img.size) {

                    // Each image path comes from GlideUtils.getpath for index i of the whole list
                    // and is turned into a File.
                    list_file.add(FileUtils.getFileByPath(GlideUtils.getpath(i, list_img)))
                }
            }
            presenter.my_feedback(activity, info.text.toString().trim(), list_file, true)
            // Disabled after sending so a second tap cannot resend; showToast turns it back on.
            submit.isEnabled = false
        })
    }

    /**
     * 图片选取
     *
     * @param maxSelectNum  选取数量
     * @param selectionMedia 原来已选列表
     */
    private fun photo(maxSelectNum: Int, selectionMedia: List<LocalMedia>) {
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
                .compressQuality(70)
                .minimumCompressSize(100)
                .synOrAsy(true)
                .selectionMedia(selectionMedia)
                .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    override fun onSuccess(data: DataBean) {
        // Results of any other type are ignored, leaving the screen open.
        if (data.type == "反馈") {
            KeyboardUtils.hide(activity)
            ToastUtils.showShortToastSafe(activity, data.msg)
            // Picker cache files are deleted only after a successful send.
            PictureFileUtils.deleteAllCacheDirFile(activity)
            finish()
        }
    }

    override fun showToast(type: String, msg: String) {
        ToastUtils.showShortToastSafe(activity, msg)
        // A failed send can be tried again.
        submit.isEnabled = true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    // The picker was given the old selection, so its result is the full new list
                    // and replaces list_img.
                    list_img = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                    adapter.notifyDataSetChanged(list_img, 3)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops pending OkGo requests tagged with this activity when the screen goes away.
        OkGo.getInstance().cancelTag(activity)
    }
}
