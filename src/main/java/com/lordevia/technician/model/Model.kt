/*
 * Declares each backend call as one method with the same tail: a Context, an ispop flag and an
 * OngetDataListener that receives the answer, with the request's own fields between them. Nearly
 * every field is a String, numbers included: pages p, prices, counts and is_open. Only uploads
 * take File or List<File>, and six methods also take an Int pos.
 */
package com.lordevia.technician.model

import android.content.Context

import com.lordevia.technician.model.listener.OngetDataListener

import java.io.File

/**
 * The requests that ModelImple makes; Presenter calls them, each on a pool thread.
 */
interface Model {

    /**
     * In the login flow get_yzm goes first for the mobile, and login then takes the same mobile
     * with the code sent to it. AppTest.logIn follows this order.
     */
    fun get_yzm(context: Context, mobile: String, type: String, ispop: Boolean, onListener: OngetDataListener)

    fun login(context: Context, mobile: String, code: String, ispop: Boolean, onListener: OngetDataListener)

    fun technician_type(context: Context, ispop: Boolean, onListener: OngetDataListener)

    fun technician_info(context: Context, ispop: Boolean, onListener: OngetDataListener)

    /**
     * Every sign-up field is passed as a String, and like login it also takes a code.
     */
    fun apply(context: Context, shop_name: String, name: String, sex: String, mobile: String, id_card: String, addr: String, jd: String, wd: String, fuwu: String, qudao: String, desc: String, code: String, ispop: Boolean, onListener: OngetDataListener)

    fun type(context: Context, ispop: Boolean, onListener: OngetDataListener)

    /**
     * status chooses which orders are listed and p is the page; both are Strings.
     */
    fun order_lb(context: Context, status: String, p: String, ispop: Boolean, onListener: OngetDataListener)

    fun order_mi(context: Context, ispop: Boolean, onListener: OngetDataListener)

    fun order_xq(context: Context, order_id: String, xid: String, ispop: Boolean, onListener: OngetDataListener)

    fun order_agree(context: Context, order_id: String, ispop: Boolean, onListener: OngetDataListener)

    fun order_refuse(context: Context, order_id: String, refuse_content: String, type: String, ispop: Boolean, onListener: OngetDataListener)

    fun order_start(context: Context, order_id: String, code: String, ispop: Boolean, onListener: OngetDataListener)

    fun order_end(context: Context, order_id: String, ispop: Boolean, onListener: OngetDataListener)

    fun order_cancel(context: Context, order_id: String, cancel_content: String, ispop: Boolean, onListener: OngetDataListener)

    fun order_delete(context: Context, order_id: String, ispop: Boolean, onListener: OngetDataListener)

    /**
     * Takes two picture sets, photo and photos, and each has its own removal string: del_photos
     * and del_photos2. StringUtils.arrayString builds such a string by comma-joining the removed
     * URLs.
     */
    fun serve_add(context: Context, type: String, ms_time: String, id: String, title: String, photo: List<File>, price: String, yuanjia: String, cate_id: String, details: String, del_photos: String, photos: List<File>, del_photos2: String, num: String, ispop: Boolean, onListener: OngetDataListener)

    /**
     * serve_delete, serve_audit, friends_pj_zan, friends_pj_delete, my_friends_delete and
     * bank_delete take an Int pos besides their id. friends_pj_zan and friends_pj_delete also take
     * pos1.
     */
    fun serve_delete(context: Context, pos: Int, id: String, ispop: Boolean, onListener: OngetDataListener)

    fun serve_info(context: Context, id: String, ispop: Boolean, onListener: OngetDataListener)

    fun serve_audit(context: Context, pos: Int, type: String, id: String, ispop: Boolean, onListener: OngetDataListener)

    fun serve_lb(context: Context, type: String, p: String, ispop: Boolean, onListener: OngetDataListener)

    fun serve_xq(context: Context, id: String, ispop: Boolean, onListener: OngetDataListener)

    fun my(context: Context, ispop: Boolean, onListener: OngetDataListener)

    fun my_grade(context: Context, p: String, ispop: Boolean, onListener: OngetDataListener)

    /**
     * The open state is passed as the String is_open, not as a Boolean.
     */
    fun my_state(context: Context, is_open: String, ispop: Boolean, onListener: OngetDataListener)

    fun my_wallet(context: Context, p: String, ispop: Boolean, onListener: OngetDataListener)

    fun my_money(context: Context, p: String, ispop: Boolean, onListener: OngetDataListener)

    fun my_convert(context: Context, mb: String, ispop: Boolean, onListener: OngetDataListener)

    fun my_cash(context: Context, bank_id: String, price: String, ispop: Boolean, onListener: OngetDataListener)

    fun my_info(context: Context, ispop: Boolean, onListener: OngetDataListener)

    fun my_home(context: Context, ispop: Boolean, onListener: OngetDataListener)

    fun my_pl(context: Context, p: String, ispop: Boolean, onListener: OngetDataListener)

    fun my_pl_reply(context: Context, id: String, details: String, ispop: Boolean, onListener: OngetDataListener)

    fun my_friends(context: Context, p: String, ispop: Boolean, onListener: OngetDataListener)

    fun my_friends_xq(context: Context, qz_id: String, ispop: Boolean, onListener: OngetDataListener)

    fun friends_pj(context: Context, qz_id: String, xid: String, p: String, ispop: Boolean, onListener: OngetDataListener)

    /**
     * Takes type, pos, pos1 and id, the same shape as friends_pj_delete.
     */
    fun friends_pj_zan(context: Context, type: String, pos: Int, pos1: Int, id: String, ispop: Boolean, onListener: OngetDataListener)

    fun friends_pj_add(context: Context, qz_id: String, fid: String, fuid: String, details: String, ispop: Boolean, onListener: OngetDataListener)

    fun friends_pj_delete(context: Context, type: String, pos: Int, pos1: Int, id: String, ispop: Boolean, onListener: OngetDataListener)

    fun my_friends_link(context: Context, ispop: Boolean, onListener: OngetDataListener)

    /**
     * The single photo is a required File here, unlike the lists used by the other uploads.
     */
    fun my_friends_add(context: Context, video: String, title: String, photo: File, goods_id: String, ispop: Boolean, onListener: OngetDataListener)

    fun my_friends_delete(context: Context, pos: Int, qz_id: String, ispop: Boolean, onListener: OngetDataListener)

    /**
     * face is the only nullable File in the interface, so a profile edit may send no new face.
     * photos and del_photos follow the same add-and-remove pattern as serve_add.
     */
    fun my_info_xg(context: Context, face: File?, name: String, age: String, gongling: String, mobile: String, addr: String, jd: String, wd: String, fuwu: String, desc: String, photos: List<File>, del_photos: String, ispop: Boolean, onListener: OngetDataListener)

    fun my_xg_mobile(context: Context, mobile: String, code: String, ispop: Boolean, onListener: OngetDataListener)

    fun my_card(context: Context, p: String, ispop: Boolean, onListener: OngetDataListener)

    fun my_card_xq(context: Context, card_id: String, p: String, ispop: Boolean, onListener: OngetDataListener)

    fun my_card_xquser(context: Context, order_id: String, ispop: Boolean, onListener: OngetDataListener)

    /**
     * bank_id is passed along with the card details; checkBankCard in RegexUtils can validate
     * bank_number first.
     */
    fun bank_add(context: Context, bank_id: String, name: String, bank_number: String, bank_name: String, mobile: String, ispop: Boolean, onListener: OngetDataListener)

    fun bank(context: Context, ispop: Boolean, onListener: OngetDataListener)

    fun bank_delete(context: Context, pos: Int, bank_id: String, ispop: Boolean, onListener: OngetDataListener)

    fun my_invite(context: Context, type: String, p: String, ispop: Boolean, onListener: OngetDataListener)

    fun my_help(context: Context, ispop: Boolean, onListener: OngetDataListener)

    fun my_feedback(context: Context, details: String, photo: List<File>, ispop: Boolean, onListener: OngetDataListener)

    fun my_message(context: Context, type: String, p: String, ispop: Boolean, onListener: OngetDataListener)

    fun my_message_clean(context: Context, ispop: Boolean, onListener: OngetDataListener)

    /**
     * MainActivity asks for this token and for update through its Presenter when it starts. It
     * tells the two answers apart by DataBean.type.
     */
    fun rong_token(context: Context, ispop: Boolean, onListener: OngetDataListener)

    fun qiniu_token(context: Context, ispop: Boolean, onListener: OngetDataListener)

    fun update(context: Context, ispop: Boolean, onListener: OngetDataListener)
}
