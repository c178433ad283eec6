/*
 * Collects a technician's shop application, refills it from an earlier application when one
 * exists, and submits it through Presenter. onCreate binds the views, wires listeners in init,
 * then data() sends two requests. Their replies come back through the Views callback onSuccess and
 * are told apart by data.type: the category list, the saved application, or the submit
 * confirmation. The fields sex, lat, lng and cate_id are kept current by listeners and callbacks
 * and are sent with the form text on submit. The submit button stays disabled while a request is
 * pending, and requests tagged with this activity are cancelled in onDestroy.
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
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import butterknife.ButterKnife
import cn.qqtheme.framework.picker.SinglePicker
import com.lordevia.technician.R
import com.lordevia.technician.app.BaseActivity
import com.lordevia.technician.bean.DataBean
import com.lordevia.technician.present.Presenter
import com.lordevia.technician.tools.ClickUtils
import com.lordevia.technician.tools.KeyboardUtils
import com.lordevia.technician.tools.RegexUtils
import com.lordevia.technician.tools.StringUtils
import com.lordevia.technician.tools.ToastUtils
import com.lordevia.technician.views.Views
import com.lzy.okgo.OkGo
import kotterknife.bindView

class Login_RegistActivity : BaseActivity(), Views {

    /**
     * Assigned in onCreate before init() runs. It serves as the context for pickers, toasts and
     * presenter calls, and as the OkGo cancel tag, so it must be set before any of those are used.
     */
    private lateinit var activity: AppCompatActivity

    /**
     * Each bindView property looks up its view lazily on first access, so none of them may be read
     * before setContentView in onCreate.
     */
    private val llLayout: LinearLayout by bindView(R.id.ll_layout)
    private val back: ImageView by bindView(R.id.back)
    private val shop: EditText by bindView(R.id.shop)
    private val name: EditText by bindView(R.id.name)
    private val rgSex: RadioGroup by bindView(R.id.rg_sex)
    private val rbMan: RadioButton by bindView(R.id.rb_man)
    private val rbWoman: RadioButton by bindView(R.id.rb_woman)
    /**
     * Holds the trimmed label of the checked radio button. It stays empty until a choice is made,
     * and an empty value blocks submission.
     */
    private var sex = ""
    private val mobile: TextView by bindView(R.id.mobile)
    private val card: EditText by bindView(R.id.card)
    private val addr: EditText by bindView(R.id.addr)
    /**
     * Coordinates are kept as strings and start at "0.00". They are replaced by the map result or
     * by a saved application, and are passed to MapActivity as its starting point.
     */
    private var lat = "0.00"
    private var lng = "0.00"
    private val addrInto: ImageView by bindView(R.id.addr_into)
    private val type: TextView by bindView(R.id.type)
    /**
     * Filled by the category response. While it is empty, tapping the type field opens nothing.
     */
    private var list_type = ArrayList<DataBean.Cate>()
    /**
     * The category id that is submitted. Validation checks the shown type text, not this id, so it
     * must be updated together with that text.
     */
    private var cate_id = ""
    private val channel: TextView by bindView(R.id.channel)
    /**
     * These are the fixed channel picker options; the chosen text itself is submitted.
     */
    private var list_channel = arrayListOf("熟人渠道", "三方渠道")
    private val invite: TextView by bindView(R.id.invite)
    private val info: EditText by bindView(R.id.info)
    private val sure: TextView by bindView(R.id.sure)
    private val kefu: TextView by bindView(R.id.kefu)

    /**
     * The presenter is built with this activity as its Views, so results arrive in onSuccess and
     * showToast.
     */
    private val presenter = Presenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_regist)
        ButterKnife.bind(this)
        activity = this

        init()
        data()
    }

    private fun init() {
        //返回
        back.setOnClickListener(object : View.OnClickListener {

            override fun onClick(p0: View?) {
                // Hides the soft keyboard before finishing so it doesn't linger over the previous
                // screen.
                KeyboardUtils.hide(activity)
                finish()
            }

        })

        //选择性别
        rgSex.setOnCheckedChangeListener { group, checkedId ->
            val checkedButton: RadioButton = findViewById(group!!.checkedRadioButtonId)
            // RadioGroup.check() fires this listener whenever the selection changes, so restoring
            // a saved application in onSuccess also sets sex.
            sex = checkedButton.text.toString().trim()
        }


        //现居地址
        addr.setEnabled(false)
        // The displayed mobile number comes first from the launching intent and is overwritten if
        // a saved application is restored.
        mobile.setText(intent.getStringExtra("mobile").toString())
        addr.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(arg0: Editable?) {
                // The address field starts disabled. It is enabled once it holds any text, for
                // example after a map result or a restore, and disabled again if it becomes empty.
                addr.setEnabled(arg0.toString().length > 0)
            }

            override fun beforeTextChanged(arg0: CharSequence?, arg1: Int, arg2: Int, arg3: Int) {}

            override fun onTextChanged(arg0: CharSequence?, arg1: Int, arg2: Int, arg3: Int) {}

        })
        addrInto.setOnClickListener(object : View.OnClickListener {

            override fun onClick(p0: View?) {
                // The map is opened only when ClickUtils.isFastClick() returns true.
                if (ClickUtils.isFastClick()) {
                    // Request code 666 is matched in onActivityResult. The current address text
                    // and coordinates seed the map.
                    activity.startActivityForResult(
                        Intent(activity, MapActivity::class.java)
                            .putExtra("city", addr.text.toString().trim())
                            .putExtra("lng", lng)
                            .putExtra("lat", lat),
                        666
                    )
                }
            }

        })

        type.setOnClickListener(object : View.OnClickListener {

            override fun onClick(p0: View?) {
                type()
            }

        })

        channel.setOnClickListener(object : View.OnClickListener {

            override fun onClick(p0: View?) {
                channel()
            }

        })


        sure.setOnClickListener(object : View.OnClickListener {

            override fun onClick(p0: View?) {
                // Checks run in order. The first field that fails shows its toast and returns, so
                // nothing is sent.
                if (StringUtils.isSpace(shop.text.toString().trim())) {
                    ToastUtils.showShortToastSafe(activity, "请输入店铺名称")
                    return
                }
                if (StringUtils.isSpace(name.text.toString().trim())) {
                    ToastUtils.showShortToastSafe(activity, "请输入真实姓名")
                    return
                }
                if (StringUtils.isSpace(sex)) {
                    ToastUtils.showShortToastSafe(activity, "请选择性别")
                    return
                }
                if (StringUtils.isSpace(card.text.toString().trim())) {
                    ToastUtils.showShortToastSafe(activity, "请输入身份证号")
                    return
                } else if (!RegexUtils.isIDCard18(card.text.toString().trim())) {
                    ToastUtils.showShortToastSafe(activity, "请输入正确的身份证号")
                    return
                }
                if (StringUtils.isSpace(addr.text.toString().trim())) {
                    ToastUtils.showShortToastSafe(activity, "请设置现居住地")
                    return
                }
                if (StringUtils.isSpace(type.text.toString().trim())) {
                    ToastUtils.showShortToastSafe(activity, "请选择服务范围")
                    return
                }
                if (StringUtils.isSpace(channel.text.toString().trim())) {
                    ToastUtils.showShortToastSafe(activity, "请选择了解渠道")
                    return
                }
                // Note the argument order: lng is passed before lat, and the invite text comes
                // after info.
                presenter.apply(
                    activity,
                    shop.text.toString().trim(),
                    name.text.toString().trim(),
                    sex,
                    mobile.text.toString().trim(),
                    card.text.toString().trim(),
                    addr.text.toString().trim(),
                    lng,
                    lat,
                    cate_id,
                    channel.text.toString().trim(),
                    info.text.toString().trim(),
                    invite.text.toString().trim(),
                    true
                )
                // Disabled straight after sending to block duplicate submissions. showToast
                // re-enables it on an error of type "申请", and on success the activity finishes.
                sure.setEnabled(false)
            }
        })
    }


    private fun type() {
        // Does nothing until the category response has filled list_type.
        if (list_type.size > 0) {
            val picker = SinglePicker<DataBean.Cate>(activity, list_type)
            picker.setCancelText("取消")
            picker.setSubmitText("确定")
            picker.setCanceledOnTouchOutside(false)
            // The picker always opens on the first item, not on the current choice.
            picker.setSelectedIndex(0)
            picker.setCycleDisable(true)
            picker.setOnItemPickListener(object : SinglePicker.OnItemPickListener<DataBean.Cate> {

                override fun onItemPicked(index: Int, cate: DataBean.Cate?) {
                    type.setText(cate!!.cate_name)
                    // The displayed name and the submitted id are changed together.
                    cate_id = cate.cate_id.toString()
                }

            })
            picker.show()
        }
    }

    private fun channel() {
        if (list_channel.size > 0) {
            val picker = SinglePicker<String>(activity, list_channel)
            picker.setCancelText("取消")
            picker.setSubmitText("确定")
            picker.setCanceledOnTouchOutside(false)
            picker.setSelectedIndex(0)
            picker.setCycleDisable(true)
            picker.setOnItemPickListener(object : SinglePicker.OnItemPickListener<String> {

                override fun onItemPicked(index: Int, item: String?) {
                    channel.setText(item)
                }

            })
            picker.show()
        }
    }


    fun data() {
        // Both requests pass false. Their replies return through onSuccess, distinguished by
        // data.type.
        presenter.technician_info(activity, false)       //店铺信息

        presenter.technician_type(activity, false)       //服务类型
    }


    override fun onSuccess(data: DataBean) {
        if (data.type == "店铺分类") {        //服务类型
            list_type = data.cateList!!
        } else if (data.type == "谜商") {      //店铺信息
            // The form is restored only for is_shop "2" or "3". For any other value the form stays
            // blank, but the support text and layout are still shown.
            if (data.is_shop == "2" || data.is_shop == "3") {
                shop.setText(Editable.Factory.getInstance().newEditable(data.technician!!.shop_name))
                name.setText(Editable.Factory.getInstance().newEditable(data.technician!!.name))
                if (data.technician!!.sex == "男") {
                    rgSex.check(rbMan.id)
                } else {
                    rgSex.check(rbWoman.id)
                }
                mobile.setText(data.technician!!.mobile)
                card.setText(Editable.Factory.getInstance().newEditable(data.technician!!.id_card))
                addr.setText(Editable.Factory.getInstance().newEditable(data.technician!!.addr))
                // jd maps to lng and wd maps to lat, matching the order used for submit and for
                // MapActivity.
                lng = data.technician!!.jd.toString()
                lat = data.technician!!.wd.toString()
                // The stored fuwu value becomes cate_id, paired with the restored cate_name text,
                // so resubmitting unchanged keeps them consistent.
                cate_id = data.technician!!.fuwu.toString()
                type.setText(data.technician!!.cate_name)
                channel.setText(Editable.Factory.getInstance().newEditable(data.technician!!.qudao))
                info.setText(Editable.Factory.getInstance().newEditable(data.technician!!.desc))
                invite.setText(Editable.Factory.getInstance().newEditable(data.technician!!.code))
                // A "2" application locks the button here, and nothing in this class re-enables
                // it. A "3" application keeps the form editable for resubmission.
                if (data.is_shop == "2") {
                    sure.setText("审核中（不可操作）")
                    sure.setEnabled(false)
                } else if (data.is_shop == "3") {
                    sure.setText("审核失败，请修改重新提交")
                }
            }
            kefu.setText("请联系客服电话：${data.kf_mobile}提供以下资料\n1、个人工作证明\n2、个人基本经营信息")
            // The layout is made visible here, only once the shop info reply has arrived.
            llLayout.visibility = View.VISIBLE
        } else if (data.type == "申请") {      //申请成功
            KeyboardUtils.hide(activity)
            ToastUtils.showShortToastSafe(activity, data.msg)

            // Returns result code 666 to the caller, then opens Login_StateActivity with is_shop
            // "2" before closing.
            setResult(666)
            startActivity(Intent(activity, Login_StateActivity::class.java).putExtra("is_shop", "2"))
            finish()
        }
    }


    override fun showToast(type: String, msg: String) {
        // Only errors from the apply request re-enable the submit button; other errors just show
        // their message.
        if (type == "申请") {
            sure.setEnabled(true)
        }
        ToastUtils.showShortToastSafe(activity, msg)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the request code and the result code must be 666. The !! calls mean a result
        // without area, lat or lng extras throws.
        if (requestCode == 666 && resultCode == 666) {
            addr.setText(Editable.Factory.getInstance().newEditable(data!!.getStringExtra("area")))
            lat = data.getStringExtra("lat")!!
            lng = data.getStringExtra("lng")!!
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Cancels any OkGo requests that carry this activity as their tag.
        OkGo.getInstance().cancelTag(activity)
    }

}
