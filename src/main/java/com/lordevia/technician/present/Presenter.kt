/*
 * Sits between screens and the network model: each public method wraps a call to the same-named
 * Model method in a Runnable, hands it to the pool from ThreadManager.getNormalPool() and returns
 * without waiting for a result. The Presenter passes itself as the OngetDataListener, so each
 * outcome comes back through onSuccess, onError or onFailure and is forwarded to the one Views
 * given at construction. All requests share one Model and one Views, and nothing here tracks which
 * request a callback answers or in what order results arrive. The callbacks switch no threads, so
 * Views runs on whatever thread the model reports from.
 */
package com.lordevia.technician.present

import android.content.Context

import com.lordevia.technician.bean.DataBean
import com.lordevia.technician.model.Model
import com.lordevia.technician.model.imple.ModelImple
import com.lordevia.technician.model.listener.OngetDataListener
import com.lordevia.technician.tools.ThreadManager
import com.lordevia.technician.views.Views

import java.io.File

/**
 * Implements OngetDataListener so that the object starting a request also receives its outcome;
 * the three overrides at the end are the only way results leave this class.
 */
class Presenter : OngetDataListener {

    /**
     * Built here rather than passed in, so every Presenter owns its own ModelImple; the field is
     * typed as Model, so only methods declared on Model are reachable through it.
     */
    private val model: Model = ModelImple()
    /**
     * Set once by the constructor and never reassigned; every callback from every request goes to
     * this single Views.
     */
    private val views: Views

    /**
     * This is the only constructor, so a Presenter cannot exist without a Views to report to.
     */
    constructor(views: Views) {
        this.views = views
    }

    //获取验证码
    fun get_yzm(context: Context, mobile: String, type: String, ispop: Boolean) {
        // Inside the Runnable lambda, this still means the Presenter, because a Kotlin lambda has
        // no this of its own, so the model receives the Presenter as its listener; the method
        // returns once execute accepts the task, before any result exists.
        ThreadManager.getNormalPool().execute(Runnable {
            // context, mobile, type and ispop are passed through unchanged; nothing is checked
            // here, so an empty mobile reaches the model as it is.
            model.get_yzm(context, mobile, type, ispop, this)
        })
    }

    //立即登录
    fun login(context: Context, mobile: String, code: String, ispop: Boolean) {
        // The login outcome never comes back as a return value; it arrives later through
        // onSuccess, onError or onFailure.
        ThreadManager.getNormalPool().execute(Runnable {
            model.login(context, mobile, code, ispop, this)
        })
    }

    //技师待遇
    fun technician_type(context: Context, ispop: Boolean) {
        ThreadManager.getNormalPool().execute(Runnable {
            model.technician_type(context, ispop, this)
        })
    }

    //成为技师
    fun technician_info(context: Context, ispop: Boolean) {
        ThreadManager.getNormalPool().execute(Runnable {
            model.technician_info(context, ispop, this)
        })
    }

    //立即申请
    fun apply(context: Context, shop_name: String, name: String, sex: String, mobile: String, id_card: String, addr: String, jd: String, wd: String, fuwu: String, qudao: String, desc: String, code: String, ispop: Boolean) {
        // All twelve text fields are String, so the model matches them only by position: swapping
        // two of them here, such as jd and wd, still compiles and hands the model each value in
        // the other's place.
        ThreadManager.getNormalPool().execute(Runnable {
            model.apply(context, shop_name, name, sex, mobile, id_card, addr, jd, wd, fuwu, qudao, desc, code, ispop, this)
        })
    }

    //订单分类
    fun type(context: Context, ispop: Boolean) {
        ThreadManager.getNormalPool().execute(Runnable {
            model.type(context, ispop, this)
        })
    }

    //订单列表
    fun order_lb(context: Context, status: String, p: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute(Runnable {
            // status and the page value p stay strings; the presenter does no paging of its own,
            // so each page needs its own call and each answer reaches onSuccess separately.
            model.order_lb(context, status, p, ispop, this)
        })
    }

    //重要消息提醒信息
    fun order_mi(context: Context, ispop: Boolean) {
        ThreadManager.getNormalPool().execute(Runnable {
            model.order_mi(context, ispop, this)
        })
    }

    //订单详情
    fun order_xq(context: Context, order_id: String, xid: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute(Runnable {
            model.order_xq(context, order_id, xid, ispop, this)
        })
    }

    //同意
    fun order_agree(context: Context, order_id: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute(Runnable {
            model.order_agree(context, order_id, ispop, this)
        })
    }

    //拒绝
    fun order_refuse(context: Context, order_id: String, refuse_content: String, type: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute(Runnable {
            // refuse_content and type are both String and sit side by side, so their order must
            // match model.order_refuse exactly or the values arrive swapped.
            model.order_refuse(context, order_id, refuse_content, type, ispop, this)
        })
    }

    //开启服务
    fun order_start(context: Context, order_id: String, code: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute(Runnable {
            // The code argument is forwarded untouched; the presenter never compares it with
            // anything, so the only verdict comes back through the listener callbacks.
            model.order_start(context, order_id, code, ispop, this)
        })
    }

    //结束服务
    fun order_end(context: Context, order_id: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute(Runnable {
            model.order_end(context, order_id, ispop, this)
        })
    }

    //取消订单
    fun order_cancel(context: Context, order_id: String, cancel_content: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute(Runnable {
            model.order_cancel(context, order_id, cancel_content, ispop, this)
        })
    }

    //删除订单
    fun order_delete(context: Context, order_id: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute(Runnable {
            model.order_delete(context, order_id, ispop, this)
        })
    }

    //添加/编辑服务
    fun serve_add(context: Context, type: String, ms_time: String, id: String, title: String, photo: List<File>, price: String, yuanjia: String, cate_id: String, details:
    String, del_photos: String, photos: List<File>, del_photos2: String, num: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute(Runnable {
            // photo and photos are both List<File>, and del_photos and del_photos2 are both
            // String, so each pair must keep the same positions as in model.serve_add; the lambda
            // captures the caller's list objects, not copies, so the caller should not change them
            // before the task runs.
            model.serve_add(context, type, ms_time, id, title, photo, price, yuanjia, cate_id, details, del_photos, photos, del_photos2, num, ispop, this)
        })
    }

    //删除服务
    fun serve_delete(context: Context, pos: Int, id: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute(Runnable {
            // pos is not read by the presenter; it is only carried with id into
            // model.serve_delete.
            model.serve_delete(context, pos, id, ispop, this)
        })
    }

    //上下架
    fun serve_audit(context: Context, pos: Int, type: String, id: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute(Runnable {
            model.serve_audit(context, pos, type, id, ispop, this)
        })
    }

    //服务详情
    fun serve_info(context: Context, id: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute(Runnable {
            model.serve_info(context, id, ispop, this)
        })
    }

    //服务列表
    fun serve_lb(context: Context, type: String, p: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute(Runnable {
            model.serve_lb(context, type, p, ispop, this)
        })
    }

    //服务详情
    fun serve_xq(context: Context, id: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute(Runnable {
            // serve_info and serve_xq both take only an id but each goes to its own Model method,
            // so the two are separate requests with separate answers.
            model.serve_xq(context, id, ispop, this)
        })
    }

    //我的
    fun my(context: Context, ispop: Boolean) {
        ThreadManager.getNormalPool().execute(Runnable {
            model.my(context, ispop, this)
        })
    }

    //我的评分
    fun my_grade(context: Context, p: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute(Runnable {
            model.my_grade(context, p, ispop, this)
        })
    }

    //上班状态
    fun my_state(context: Context, is_open: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute(Runnable {
            // is_open is sent as a String, not a Boolean; the presenter neither converts nor
            // checks it.
            model.my_state(context, is_open, ispop, this)
        })
    }

    //我的钱包
    fun my_wallet(context: Context, p: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute(Runnable {
            model.my_wallet(context, p, ispop, this)
        })
    }

    //啦啦币记录
    fun my_money(context: Context, p: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute(Runnable {
            model.my_money(context, p, ispop, this)
        })
    }

    //啦啦币-红包
    fun my_convert(context: Context, mb: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute(Runnable {
            model.my_convert(context, mb, ispop, this)
        })
    }

    //申请提现
    fun my_cash(context: Context, bank_id: String, price: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute(Runnable {
            // price travels as a String, so no numeric parsing or range check happens at this
            // layer.
            model.my_cash(context, bank_id, price, ispop, this)
        })
    }

    //我的信息
    fun my_info(context: Context, ispop: Boolean) {
        ThreadManager.getNormalPool().execute(Runnable {
            model.my_info(context, ispop, this)
        })
    }

    //家的信息
    fun my_home(context: Context, ispop: Boolean) {
        ThreadManager.getNormalPool().execute(Runnable {
            model.my_home(context, ispop, this)
        })
    }

    //评价列表
    fun my_pl(context: Context, p: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute(Runnable {
            model.my_pl(context, p, ispop, this)
        })
    }

    //回复评价
    fun my_pl_reply(context: Context, id: String, details: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute(Runnable {
            model.my_pl_reply(context, id, details, ispop, this)
        })
    }

    //朋友圈列表
    fun my_friends(context: Context, p: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute(Runnable {
            model.my_friends(context, p, ispop, this)
        })
    }

    //详情
    fun my_friends_xq(context: Context, qz_id: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute(Runnable {
            model.my_friends_xq(context, qz_id, ispop, this)
        })
    }

    //评价列表
    fun friends_pj(context: Context, qz_id: String, xid: String, p: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute(Runnable {
            model.friends_pj(context, qz_id, xid, p, ispop, this)
        })
    }

    //朋友圈点赞
    fun friends_pj_zan(context: Context, type: String, pos: Int, pos1: Int, id: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute(Runnable {
            // pos and pos1 are two Int values carried alongside type and id; the presenter neither
            // reads nor bounds-checks them, it only hands them on.
            model.friends_pj_zan(context, type, pos, pos1, id, ispop, this)
        })
    }

    //朋友圈评价
    fun friends_pj_add(context: Context, qz_id: String, fid: String, fuid: String, details: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute(Runnable {
            model.friends_pj_add(context, qz_id, fid, fuid, details, ispop, this)
        })
    }

    //删除评论回复
    fun friends_pj_delete(context: Context, type: String, pos: Int, pos1: Int, id: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute(Runnable {
            model.friends_pj_delete(context, type, pos, pos1, id, ispop, this)
        })
    }

    //我的服务链接
    fun my_friends_link(context: Context, ispop: Boolean) {
        ThreadManager.getNormalPool().execute(Runnable {
            model.my_friends_link(context, ispop, this)
        })
    }

    //发表朋友圈
    fun my_friends_add(context: Context, video: String, title: String, photo: File, goods_id: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute(Runnable {
            // photo is a non-null File here, unlike face in my_info_xg, so every caller of
            // my_friends_add must supply a File.
            model.my_friends_add(context, video, title, photo, goods_id, ispop, this)
        })
    }

    //删除朋友圈
    fun my_friends_delete(context: Context, pos: Int, qz_id: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute(Runnable {
            model.my_friends_delete(context, pos, qz_id, ispop, this)
        })
    }

    //修改我的信息
    fun my_info_xg(context: Context, face: File?, name: String, age: String, gongling: String, mobile: String, addr: String, jd: String, wd: String, fuwu: String, desc: String, photos: List<File>, del_photos: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute(Runnable {
            // face is the only nullable argument in the class and is passed on as null when
            // absent; the model decides what a null face means.
            model.my_info_xg(context, face, name, age, gongling, mobile, addr, jd, wd, fuwu, desc, photos, del_photos, ispop, this)
        })
    }

    //修改手机号
    fun my_xg_mobile(context: Context, mobile: String, code: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute(Runnable {
            model.my_xg_mobile(context, mobile, code, ispop, this)
        })
    }

    //赠送记录
    fun my_card(context: Context, p: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute(Runnable {
            model.my_card(context, p, ispop, this)
        })
    }

    //赠送记录 详情
    fun my_card_xq(context: Context, card_id: String, p: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute(Runnable {
            model.my_card_xq(context, card_id, p, ispop, this)
        })
    }

    //用券信息
    fun my_card_xquser(context: Context, order_id: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute(Runnable {
            model.my_card_xquser(context, order_id, ispop, this)
        })
    }

    //添加银行卡
    fun bank_add(context: Context, bank_id: String, name: String, bank_number: String, bank_name: String, mobile: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute(Runnable {
            model.bank_add(context, bank_id, name, bank_number, bank_name, mobile, ispop, this)
        })
    }

    //银行卡列表
    fun bank(context: Context, ispop: Boolean) {
        ThreadManager.getNormalPool().execute(Runnable {
            model.bank(context, ispop, this)
        })
    }

    //删除银行卡
    fun bank_delete(context: Context, pos: Int, bank_id: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute(Runnable {
            model.bank_delete(context, pos, bank_id, ispop, this)
        })
    }

    //邀请
    fun my_invite(context: Context, type: String, p: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute(Runnable {
            model.my_invite(context, type, p, ispop, this)
        })
    }

    //帮助与反馈 列表
    fun my_help(context: Context, ispop: Boolean) {
        ThreadManager.getNormalPool().execute(Runnable {
            model.my_help(context, ispop, this)
        })
    }

    //提交意见反馈
    fun my_feedback(context: Context, details: String,photo: List<File>, ispop: Boolean) {
        ThreadManager.getNormalPool().execute(Runnable {
            // The photo list is captured by the lambda as the same object the caller holds, so it
            // should stay unchanged until the task has run.
            model.my_feedback(context, details, photo, ispop, this)
        })
    }

    //消息列表
    fun my_message(context: Context, type: String, p: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute(Runnable {
            model.my_message(context, type, p, ispop, this)
        })
    }

    //一键清除
    fun my_message_clean(context: Context, ispop: Boolean) {
        ThreadManager.getNormalPool().execute(Runnable {
            model.my_message_clean(context, ispop, this)
        })
    }

    //融云token
    fun rong_token(context: Context, ispop: Boolean) {
        ThreadManager.getNormalPool().execute(Runnable {
            // Token results come back through the same onSuccess as every other request, with
            // nothing here marking them as tokens.
            model.rong_token(context, ispop, this)
        })
    }

    //七牛token
    fun qiniu_token(context: Context, ispop: Boolean) {
        ThreadManager.getNormalPool().execute(Runnable {
            model.qiniu_token(context, ispop, this)
        })
    }

    //版本更新
    fun update(context: Context, ispop: Boolean) {
        ThreadManager.getNormalPool().execute(Runnable {
            model.update(context, ispop, this)
        })
    }

    /**
     * Forwards the model's DataBean unchanged on the calling thread; since every request shares
     * this callback, the Views gets no other hint here of which request the data answers.
     */
    override fun onSuccess(data: DataBean) {
        views.onSuccess(data)
    }

    /**
     * Passes the model's error type and message straight to showToast, so the text shown is
     * whatever the model supplied.
     */
    override fun onError(type: String, msg: String) {
        views.showToast(type, msg)
    }

    /**
     * The model gives no message on failure, so a fixed Chinese text saying the network connection
     * failed and asking the user to check the network is shown with the given type.
     */
    override fun onFailure(type: String) {
        views.showToast(type, "网络连接错误，请检查网络！")
    }
}
