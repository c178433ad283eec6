/*
 * Publishes a club post: the user types a title, picks one video and one cover image, selects a
 * row from a server-loaded list, and the video is uploaded to Qiniu storage before the post itself
 * is submitted. Presenter replies come back through onSuccess or showToast, told apart by a type
 * string, so control runs sure click, token request, upload, add request, finish. The path fields,
 * goods_id and isCancelled are shared by the picker result, the upload callbacks and the final
 * request. showprogress must run before upload callbacks touch progress and tv_progress.
 */
package com.lordevia.technician.ui

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife

import com.lordevia.technician.R
import com.lordevia.technician.adapter.Serve_Link_Adapter
import com.lordevia.technician.app.BaseActivity
import com.lordevia.technician.bean.DataBean
import com.lordevia.technician.present.Presenter
import com.lordevia.technician.qiniu.Tools
import com.lordevia.technician.tools.FileUtils
import com.lordevia.technician.tools.GlideEngine
import com.lordevia.technician.tools.GlideUtils
import com.lordevia.technician.tools.KeyboardUtils
import com.lordevia.technician.tools.StringUtils
import com.lordevia.technician.tools.ToastUtils
import com.lordevia.technician.utils.OnItemClickListener
import com.lordevia.technician.view.ProgressView
import com.lordevia.technician.views.Views
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.tools.PictureFileUtils
import com.luck.picture.lib.tools.SdkVersionUtils
import com.lzy.okgo.OkGo
import com.qiniu.android.http.ResponseInfo
import com.qiniu.android.storage.KeyGenerator
import com.qiniu.android.storage.UpCancellationSignal
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UpProgressHandler
import com.qiniu.android.storage.UploadManager
import com.qiniu.android.storage.UploadOptions
import com.qiniu.android.storage.persistent.FileRecorder
import com.qiniu.android.utils.UrlSafeBase64

import java.io.File
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.security.NoSuchAlgorithmException

import kotterknife.bindView

import org.json.JSONException
import org.json.JSONObject

class My_Friends_AddActivity:BaseActivity(), Views{
    private val back by bindView<ImageView>(R.id.back)
    private val title by bindView<TextView>(R.id.title)
    private val number by bindView<TextView>(R.id.number)
    private val titleTv by bindView<EditText>(R.id.title_tv)
    private val video by bindView<ImageView>(R.id.video)
    private val photo by bindView<ImageView>(R.id.photo)
    private val recycler by bindView<RecyclerView>(R.id.recycler)
    /**
     * Created in init; its pos field marks the selected row.
     */
    private lateinit var adapter:Serve_Link_Adapter
    /**
     * Created once in init and reused as the upload progress dialog; its key listener feeds
     * isCancelled.
     */
    private lateinit var dialog: AlertDialog
    /**
     * Read by the upload's cancellation signal; set true by a back press while the dialog is open.
     */
    private var isCancelled = false
    private lateinit var activity:AppCompatActivity
    /**
     * Replaced on each list response; row clicks index into it.
     */
    private var list1:ArrayList<DataBean.Serve> = ArrayList()
    /**
     * Video file path; an empty or blank value means nothing is picked yet, which blocks submit.
     */
    private var path = ""
    /**
     * Cover image path, checked the same way as path.
     */
    private var path1 = ""
    /**
     * Stays empty until a row is clicked, and is sent as is in the add request.
     */
    private var goods_id = ""
    private val sure by bindView<TextView>(R.id.sure)
    /**
     * progress and tv_progress are bound in showprogress, so they exist only after the first
     * upload starts.
     */
    private lateinit var progress:ProgressView
    /**
     * Built on the first upload and reused for later ones.
     */
    private var uploadManager: UploadManager? = null
    private lateinit var tv_progress:TextView
    /**
     * The presenter gets this activity as its Views, so its results arrive in onSuccess and
     * showToast.
     */
    private val presenter = Presenter(this)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_friends_add)
        ButterKnife.bind(this)
        activity = this
        // init runs before data so the adapter exists when the list response arrives.
        init()
        data()
    }

    private fun init(){
        back.setOnClickListener {
            KeyboardUtils.hide(activity)
            finish()
        }
        title.text = "发布Club"
        titleTv.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(p0: Editable?) {
                // Shows the current length against 36, e.g. typing "hello" gives "5/36".
                number.text = p0!!.length.toString() +"/36"
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })
        video.setOnClickListener {
            // Request code 666 marks a video pick and 888 an image pick; onActivityResult branches
            // on them.
            photo(PictureMimeType.ofVideo(),666,false)
        }
        photo.setOnClickListener {
            photo(PictureMimeType.ofImage(),888,false)
        }
        recycler.layoutManager = LinearLayoutManager(activity)
        this.adapter = Serve_Link_Adapter(activity,
            object : OnItemClickListener {
                override fun onItemClick(type: String, position: Int) {
                    // Stores the clicked row on the adapter, redraws every row, then keeps that
                    // row's id for the add request.
                    adapter.pos = position
                    adapter.notifyDataSetChanged()
                    goods_id = list1[position].id.toString()
                }
            })
        recycler.adapter = adapter
        //加载提示
        dialog= AlertDialog.Builder(activity).create()
        dialog.setCancelable(true)
        dialog.setOnKeyListener(object: DialogInterface.OnKeyListener{
            override fun onKey(di: DialogInterface?, i: Int, keyEvent: KeyEvent?) : Boolean{
                // Returning false lets the cancelable dialog still handle back and close itself.
                if (i == KeyEvent.KEYCODE_BACK) {
                    isCancelled = true
                    return false
                }
                return false
            }
        })
        sure.setOnClickListener {
            // Checks run in order: title, then video, then cover, and only the first missing one
            // is reported.
            if (StringUtils.isSpace(titleTv.text.toString().trim())){
                ToastUtils.showShortToastSafe(activity,"请输入标题")
            }else if (StringUtils.isSpace(path)){
                ToastUtils.showShortToastSafe(activity,"请添加视频")
            }else if (StringUtils.isSpace(path1)){
                ToastUtils.showShortToastSafe(activity,"请添加封面")
            }else{
                presenter.qiniu_token(activity,true)
                // Disabled until the token reply arrives, through onSuccess or showToast, so
                // repeat taps send no extra token requests.
                sure.isEnabled = false
            }
        }
    }

    private fun data(){
        // The reply arrives in onSuccess with type "列表".
        presenter.my_friends_link(activity,true)
    }

    //拍照
    private fun photo(type:Int,code:Int,enble:Boolean) {
        // Opens the gallery for the given media type; videos must be 10 to 360 seconds. The chosen
        // code comes back to onActivityResult, which reads only the first selected item.
        PictureSelector.create(activity)
            .openGallery(type)
            .loadImageEngine(GlideEngine.createGlideEngine())
            .minSelectNum(1)// 最小选择数量
            .imageSpanCount(4)// 每行显示个数
            .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
            .previewImage(false)// 是否可预览图片
            .isCamera(true)// 是否显示拍照按钮
            .isZoomAnim(true)// 图片列表点击 缩放效果
            .enableCrop(enble)// 是否裁剪
            .compress(true)// 是否压缩
            .compressQuality(70)
            .minimumCompressSize(1000)
            .videoMaxSecond(360)
            .videoMinSecond(10)
            .recordVideoSecond(360)
            .synOrAsy(true)
            .forResult(code)//结果回调onActivityResult code
    }

    override fun onSuccess(data: DataBean) {
        if (data.type == "七牛token"){
            // Cleared before the upload starts so that a back press from an earlier attempt doesn't
            // read as a cancellation of this one.
            isCancelled = false
            upload(data.token!!)
            // The button is enabled again once the upload has been started, not when it finishes.
            sure.isEnabled=true
        }else if (data.type == "列表"){
            list1 = data.serveList!!
            // The adapter receives the new list, so click positions match list1.
            adapter.notifyDataSetChanged(list1)
        }else if (data.type == "添加"){

            KeyboardUtils.hide(activity)
            ToastUtils.showShortToastSafe(activity, data.msg)
            if (dialog.isShowing){
                dialog.dismiss()
            }
            // Clears the picker's cache files, then returns result code 666 to the caller and
            // closes.
            PictureFileUtils.deleteAllCacheDirFile(this@My_Friends_AddActivity)
            setResult(666)
            finish()
        }
    }

    //七牛上传
    private fun upload(token:String) {
        if (uploadManager == null) {

                // A blank token skips creating the manager.
                if (!StringUtils.isSpace(token)) {

                    try {
                        //上传进度记录保存到磁盘文件
                            uploadManager = UploadManager(FileRecorder(filesDir.toString() + "/QiniuAndroid"),
                                    object: KeyGenerator{
                                        override fun gen(key: String?, file: File): String {
                                            // Timestamp name, kept only if hashing throws.
                                            var str = System.currentTimeMillis().toString() + ".progress"

                                                try {
                                                   // The name is the URL-safe Base64 of a SHA-1 over
                                                   // key, absolute path and modification time. The same
                                                   // file with the same key maps to the same record,
                                                   // and an edited file gets a new one.
                                                   str = UrlSafeBase64.encodeToString(Tools.sha1("$key:${file.absolutePath}:${file.lastModified()}")) + ".progress"
                                                } catch (e: NoSuchAlgorithmException) {

                                                } catch (e: UnsupportedEncodingException) {

                                                }

                                            return str
                                        }
                                    })

                    } catch (e: IOException) {
                    }

            }

        }
        // Shows the dialog at 0 before put so the progress views are bound before any callback.
        showprogress(0)


        // Qiniu reports percent from 0.0 to 1.0. For example 0.456 becomes 45 and shows "45/100".
        // Updates stop after a cancel or once the dialog is closed.
        val options = UploadOptions(null, null, false,
                UpProgressHandler { key, percent ->
                    if (!isCancelled){
                        if (dialog.isShowing) {
                            progress.update((percent * 100).toInt())
                            tv_progress.text = "${(percent * 100).toInt()}/100"
                        }
                    }

                }, object : UpCancellationSignal {
            override fun isCancelled(): Boolean {
                // Reads the activity field, so a back press in the dialog stops the upload.
                return this@My_Friends_AddActivity.isCancelled
            }
        })
        // Uploads the video under the trimmed title as its key.
        uploadManager!!.put(FileUtils.getFileByPath(path),titleTv.text.toString().trim(),token,
            object : UpCompletionHandler {
                override fun complete(s: String?, responseInfo: ResponseInfo?, jsonObject: JSONObject?) {
                    try {
                        if (responseInfo!!.isOK){
                            // The persistentId from Qiniu's JSON reply is sent with the title,
                            // cover file and selected goods_id.
                            presenter.my_friends_add(activity,jsonObject!!.getString("persistentId"),titleTv.text.toString().trim(),FileUtils.getFileByPath(path1),goods_id,false)
                        }else{
                            ToastUtils.showShortToastSafe(activity,"视频上传失败！")
                            dialog.dismiss()
                        }
                    } catch (e: JSONException) {

                    }
                }

                },options)
    }

    private fun showprogress(number:Int) {
        // Sets up the window each call because the same dialog instance is reused across uploads.
        dialog.window!!.setGravity(Gravity.CENTER)
        dialog.window!!.setWindowAnimations(R.style.mystyle) //添加动画
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        dialog.window!!.setBackgroundDrawableResource(R.color.trans)
        dialog.window!!.setContentView(R.layout.dialog_progress)
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Views are looked up after setContentView, since only then does the window hold
        // dialog_progress.
        progress = dialog.window!!.findViewById(R.id.progress)
        progress.update(number)
        tv_progress = dialog.window!!.findViewById(R.id.tv_progress)
        tv_progress.text = "$number/100"
    }

    override fun showToast(type: String, msg: String) {
        if (type == "七牛token"){
            // A failed token request re-enables submit so the user can try again.
            sure.isEnabled =true
        }
        ToastUtils.showShortToastSafe(activity,msg)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 666 && resultCode == RESULT_OK){
            val selectList1 = PictureSelector.obtainMultipleResult(data)
            if (SdkVersionUtils.isQ()) {
                // On Android 10 and above the picker's androidQToPath is used instead of path.
                path = selectList1[0].androidQToPath //安卓10特殊处理
            }else{
                path = selectList1[0].path
            }
            GlideUtils.setValue(activity,path,video)
        }else if (requestCode ==888 && resultCode == RESULT_OK){
            val selectList = PictureSelector.obtainMultipleResult(data)
            // Takes the first selected image's path through GlideUtils and previews it on the
            // photo view.
            path1 =GlideUtils.getpath(0,selectList)
            GlideUtils.setValue(activity,path1,photo)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels OkGo requests tagged with this activity so none finish after it is gone.
        OkGo.getInstance().cancelTag(activity)
    }
}
