/*
 * Shows the technician's profile page, loads it through the presenter and opens a detail screen
 * for each row. onActivityCreated runs init, which sets the listeners and creates the dialog,
 * before data sends the first load, and hint depends on that dialog existing. Answers come back
 * through onSuccess or showToast, keyed by type: "我的" for the profile load and "状态" for the status
 * toggle. Each answer clears its own busy state, is_request for loads and the disabled status row
 * for toggles. is_open and tel are kept from the latest answer and read by the status row and the
 * phone row.
 */
package com.lordevia.technician.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import butterknife.ButterKnife

import com.lordevia.technician.R
import com.lordevia.technician.bean.DataBean
import com.lordevia.technician.present.Presenter
import com.lordevia.technician.tools.ClickUtils
import com.lordevia.technician.tools.GlideUtils
import com.lordevia.technician.tools.PhoneUtils
import com.lordevia.technician.tools.SpUtils
import com.lordevia.technician.tools.StringUtils
import com.lordevia.technician.tools.ToastUtils
import com.lordevia.technician.utils.Httputils
import com.lordevia.technician.view.CircleImageView
import com.lordevia.technician.views.Views

import io.rong.imkit.RongIM
import io.rong.imlib.model.UserInfo

import kotterknife.bindView

class Main_Four : Fragment(), Views {
    private lateinit var activity: AppCompatActivity
    private lateinit var dialog: AlertDialog
    /**
     * True while a profile load is in flight, so refresh pulls and returns from other screens do
     * not send a second request; cleared by any "我的" answer, success or failure.
     */
    private var is_request: Boolean = false
    private val face: CircleImageView by bindView(R.id.face)
    private val rank: ImageView by bindView(R.id.rank)
    private val name: TextView by bindView(R.id.name)
    private val introduce: TextView by bindView(R.id.introduce)
    private val my_into: TextView by bindView(R.id.my_into)
    private val prices: TextView by bindView(R.id.prices)
    private val my_prices: LinearLayout by bindView(R.id.my_prices)
    private val reward_number: TextView by bindView(R.id.reward_number)
    private val my_reward: LinearLayout by bindView(R.id.my_reward)
    private val order_number: TextView by bindView(R.id.order_number)
    private val my_order: LinearLayout by bindView(R.id.my_order)
    private val my_card: LinearLayout by bindView(R.id.my_card)
    private val my_invite: LinearLayout by bindView(R.id.my_invite)
    private val my_chart: LinearLayout by bindView(R.id.my_chart)
    private val my_friends: LinearLayout by bindView(R.id.my_friends)
    private val my_bank: LinearLayout by bindView(R.id.my_bank)
    private val my_status: LinearLayout by bindView(R.id.my_status)
    private val status: Switch by bindView(R.id.status)
    /**
     * Open-status code from the last answer, "0" meaning off; the toggle only acts on "0" or "1",
     * so the empty start value ignores taps until a profile has loaded.
     */
    private var is_open = ""
    private val my_message: LinearLayout by bindView(R.id.my_message)
    private val my_help: LinearLayout by bindView(R.id.my_help)
    private val my_phone: LinearLayout by bindView(R.id.my_phone)
    /**
     * Support phone number from the profile; the phone row does nothing while it is blank.
     */
    private var tel = ""
    private val my_setting: LinearLayout by bindView(R.id.my_setting)
    private val my_refresh: SwipeRefreshLayout by bindView(R.id.my_refresh)
    /**
     * Built with this fragment as its Views target, so its callbacks land in onSuccess and
     * showToast below.
     */
    private val presenter = Presenter(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With a null parent the root's layout_ attributes from the XML are not applied.
        val view: View = inflater.inflate(R.layout.main_four, null, false)
        ButterKnife.bind(this, view)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Throws ClassCastException if the host is not an AppCompatActivity; every launch, dialog
        // and toast below uses this reference.
        activity = getActivity() as AppCompatActivity
        init()
        data()
    }

    fun data() {
        // Drops the call while a load is pending, so a swipe refresh during a load has no effect.
        if (!is_request) {
            presenter.my(activity, false)
            is_request = true
        }
    }

    fun init() {
        my_refresh.setOnRefreshListener {
            data()
        }
        face.setOnClickListener {
            // The screen opens only when ClickUtils.isFastClick() returns true; the other rows use
            // the same check.
            if (ClickUtils.isFastClick()) {
                startActivity(Intent(activity, My_GradeActivity::class.java))
            }
        }
        my_into.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                // Request code 666 makes onActivityResult reload the profile when the screen
                // returns result 666.
                startActivityForResult(Intent(activity, My_InfoActivity::class.java), 666)
            }
        }
        my_prices.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                startActivityForResult(Intent(activity, My_WalletActivity::class.java), 666)
            }
        }
        my_reward.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                startActivityForResult(Intent(activity, My_MoneyActivity::class.java), 666)
            }
        }
        my_order.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                startActivityForResult(Intent(activity, My_OrderActivity::class.java), 666)
            }
        }
        my_card.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                startActivity(Intent(activity, My_CardActivity::class.java))
            }
        }
        my_invite.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                startActivity(Intent(activity, My_InviteActivity::class.java))
            }
        }
        my_chart.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                // The stored token is appended straight onto the Httputils.my_chart URL that the
                // chart screen opens.
                val token = SpUtils.getInstance().getString("token", "YOUR_DEFAULT_TOKEN")
                startActivity(Intent(activity, My_ChartsActivity::class.java)
                        .putExtra("title", "经营数据")
                        .putExtra("url", Httputils.my_chart + token))
            }
        }
        my_friends.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                startActivityForResult(Intent(activity, My_FriendsActivity::class.java), 666)
            }
        }
        my_bank.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                startActivityForResult(Intent(activity, My_BankActivity::class.java).putExtra("type", "my"), 666)
            }
        }
        my_status.setOnClickListener {
            // Asks for the opposite state, "0" to "1" or "1" to "0", and disables the row until a
            // "状态" answer or error enables it again, which blocks repeated taps without a click
            // check.
            if (is_open == "0") {
                presenter.my_state(activity, "1", true)
                my_status.setEnabled(false)
            } else if (is_open == "1") {
                presenter.my_state(activity, "0", true)
                my_status.setEnabled(false)
            }
        }
        my_message.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                startActivity(Intent(activity, My_MessageActivity::class.java))
            }
        }
        my_help.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                startActivity(Intent(activity, My_HelpActivity::class.java))
            }
        }
        my_phone.setOnClickListener {
            // tel comes from the profile answer, so the call prompt is offered only after a
            // profile with a phone number has loaded.
            if (!StringUtils.isSpace(tel)) {
                hint("客服电话", "拨打客服电话")
            }
        }
        my_setting.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                // Code 888 is matched with result 888 in onActivityResult, which then closes the
                // host activity.
                startActivityForResult(Intent(activity, My_SettingActivity::class.java), 888)
            }
        }
        // Created once and reused by every hint call, so hint must not run before init.
        dialog = AlertDialog.Builder(activity).create()
    }

    //提示
    fun hint(type: String, hint: String) {
        // Each call sets up the shared dialog again and replaces the earlier button listeners, so
        // only the latest type is acted on.
        dialog.window!!.setGravity(Gravity.CENTER)
        dialog.window!!.setWindowAnimations(R.style.mystyle)
        // The content view is set after show() because showing an AlertDialog installs its own
        // layout, which would replace a view set earlier.
        dialog.show()
        dialog.window!!.setBackgroundDrawableResource(R.color.trans)
        dialog.window!!.setContentView(R.layout.dialog_logout)
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val dialog_title: TextView = dialog.window!!.findViewById(R.id.dialog_title)
        val dialog_tv: TextView = dialog.window!!.findViewById(R.id.dialog_tv)
        dialog_title.text = "提示"
        dialog_tv.text = hint
        val dialog_cancel: TextView = dialog.window!!.findViewById(R.id.dialog_cancel)
        val dialog_sure: TextView = dialog.window!!.findViewById(R.id.dialog_sure)
        dialog_cancel.setOnClickListener {
            dialog.dismiss()
        }
        dialog_sure.setOnClickListener {
            dialog.dismiss()
            // Only the "客服电话" type places a call, using the cached tel.
            if (type == "客服电话") {
                PhoneUtils.call(activity, tel)
            }
        }
    }

    override fun onSuccess(data: DataBean) {
        // A "我的" answer carries a whole profile; technician!! throws if the answer has none.
        if (data.type == "我的") {
            GlideUtils.setValue(activity, data.technician!!.face, face)
            name.text = data.technician!!.shop_name
            //刷新用户缓存信息
            if (RongIM.getInstance() != null)
                RongIM.getInstance().setCurrentUserInfo(UserInfo(SpUtils.getInstance().getString("user_id", ""), data.technician!!.shop_name, Uri.parse(data.technician!!.face)))
            GlideUtils.setValue(activity, data.technician!!.level_img, rank)
            introduce.text = data.technician!!.level_name
            prices.text = data.technician!!.money
            reward_number.text = data.technician!!.mb
            order_number.text = data.technician!!.order_num
            // toString on a null field gives "null", which ticks the switch but matches neither
            // branch of the toggle.
            is_open = data.technician!!.is_open.toString()
            tel = data.technician!!.tel.toString()
            status.setChecked(is_open != "0")
            // Clears the in-flight flag and stops the spinner so the next pull can load again.
            is_request = false
            my_refresh.setRefreshing(false)
        } else if (data.type == "状态") {
            // A "状态" answer holds the new state in text, for example "1" ticks the switch and the
            // next tap sends "0".
            is_open = data.text.toString()
            status.setChecked(is_open != "0")
            my_status.setEnabled(true)
            ToastUtils.showShortToastSafe(activity, data.msg)
        }
    }

    override fun showToast(type: String, msg: String) {
        // Failures use the same type keys, so a failed load or toggle still clears the flag,
        // spinner or disabled row before the toast.
        if (type == "我的") {
            is_request = false
            my_refresh.setRefreshing(false)
        } else if (type == "状态") {
            my_status.setEnabled(true)
        }
        ToastUtils.showShortToastSafe(activity, msg)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both request and result codes must match: returning with 666 from a 666 screen reloads
        // the profile, and 888 from settings closes the host activity.
        if (requestCode == 666 && resultCode == 666) {
            this.data()
        } else if (requestCode == 888 && resultCode == 888) {
            activity.finish()
        }
    }
}
