/*
 * Implements Model by turning each call into an asynchronous OkGo POST to a URL held in Httputils.
 * No value comes back to the caller, so any outcome reaches it only through the callback built for
 * that request. Every request is tagged with the passed Context and gets the
 * SignUtils.encryption() parameters before its own form fields. Each method runs its own callback
 * class, which receives the OngetDataListener, the context (twice), usually the ispop flag (twice)
 * and the text "加载中...". Some calls also give their callback request values such as page p, list
 * positions or the new mobile, and four upload methods attach files as multipart fields; the class
 * keeps no state between calls.
 */
package com.lordevia.technician.model.imple

import android.content.Context

import com.lordevia.technician.model.Model
import com.lordevia.technician.model.listener.OngetDataListener
import com.lordevia.technician.tools.LogUtils
import com.lordevia.technician.tools.SignUtils
import com.lordevia.technician.tools.StringUtils
import com.lordevia.technician.utils.Httputils
import com.lzy.okgo.OkGo

import java.io.File

/*
 *	前端请求模型工具类
 */
class ModelImple : Model {
    /**
     * 获取验证码
     */
    override fun get_yzm(context: Context, mobile: String, type: String, ispop: Boolean, onListener: OngetDataListener) {
        // sta is always the literal "2"; only mobile and type vary per call. Because the request
        // is tagged with context, it can be cancelled through OkGo's cancel-by-tag using the same
        // Context object.
        OkGo.post<String>(Httputils.get_yzm)
                .tag(context)
                .params(SignUtils.encryption())
                .params("mobile", mobile)
                .params("sta", "2")
                .params("type", type)
                .execute(GetYzmCallback(onListener, context, ispop, context, ispop, "加载中..."))
    }

    /**
     * 登录
     */
    override fun login(context: Context, mobile: String, code: String, ispop: Boolean, onListener: OngetDataListener) {
        // mobile goes out as a form field and is also handed to LoginCallback, so the callback
        // holds the number that was submitted along with the listener.
        OkGo.post<String>(Httputils.login)
                .tag(context)
                .params(SignUtils.encryption())
                .params("mobile", mobile)
                .params("code", code)
                .execute(LoginCallback(mobile, onListener, context, ispop, context, ispop, "加载中..."))
    }

    /**
     * 所有技师类型
     */
    override fun technician_type(context: Context, ispop: Boolean, onListener: OngetDataListener) {
        // This call sends no fields of its own: the body holds only the SignUtils.encryption()
        // parameters.
        OkGo.post<String>(Httputils.technician_type)
                .tag(context)
                .params(SignUtils.encryption())
                .execute(TechnicianTypeCallback(onListener, context, ispop, context, ispop, "加载中..."))
    }

    /**
     * 完善技师资料
     */
    override fun technician_info(context: Context, ispop: Boolean, onListener: OngetDataListener) {
        // Like technician_type, no profile fields are sent here; the body is only the signing
        // parameters, so anything shown by the caller comes from the response handled in
        // TechnicianInfoCallback.
        OkGo.post<String>(Httputils.technician_info)
                .tag(context)
                .params(SignUtils.encryption())
                .execute(TechnicianInfoCallback(onListener, context, ispop, context, ispop, "加载中..."))
    }

    /**
     * 提交审核
     */
    override fun apply(context: Context, shop_name: String, name: String, sex: String,
                       mobile: String, id_card: String, addr: String, jd: String,
                       wd: String, fuwu: String, qudao: String, desc: String,
                       code: String, ispop: Boolean, onListener: OngetDataListener) {
        // All thirteen fields are sent exactly as given, with no empty-string check in this
        // method; jd and wd travel as plain strings, and the verification code goes in the same
        // request as the applicant details.
        OkGo.post<String>(Httputils.apply)
                .tag(context)
                .params(SignUtils.encryption())
                .params("shop_name", shop_name)
                .params("name", name)
                .params("sex", sex)
                .params("mobile", mobile)
                .params("id_card", id_card)
                .params("addr", addr)
                .params("jd", jd)
                .params("wd", wd)
                .params("fuwu", fuwu)
                .params("qudao", qudao)
                .params("desc", desc)
                .params("code", code)
                .execute(ApplyCallback(onListener, context, ispop, context, ispop, "加载中..."))
    }

    /**
     *获取类型列表
     */
    override fun type(context: Context, ispop: Boolean, onListener: OngetDataListener) {
        // Another parameter-less request; the list it asks for is handled entirely in
        // ModelImpleTypeCallback.
        OkGo.post<String>(Httputils.type)
                .tag(context)
                .params(SignUtils.encryption())
                .execute(ModelImpleTypeCallback(onListener, context, ispop, context, ispop, "加载中..."))
    }

    /**
     *获取订单列表
     * status 1已接单，2服务中，3已评价，4已取消,,5已支付,6待服务
     */
    override fun order_lb(context: Context, status: String, p: String, ispop: Boolean, onListener: OngetDataListener) {
        // status takes one of the codes listed above and p is the page. p is also handed to
        // OrderListCallback, so the callback gets the page that was asked for, for example "1" for
        // the first page.
        OkGo.post<String>(Httputils.order_lb)
                .tag(context)
                .params(SignUtils.encryption())
                .params("status", status)
                .params("p", p)
                .execute(OrderListCallback(p, onListener, context, ispop, context, ispop, "加载中..."))
    }

    /**
     * 未读消息条数
     */
    override fun order_mi(context: Context, ispop: Boolean, onListener: OngetDataListener) {
        // Sends only the signing parameters; the unread count is handled entirely in
        // OrderMiCallback.
        OkGo.post<String>(Httputils.order_mi)
                .tag(context)
                .params(SignUtils.encryption())
                .execute(OrderMiCallback(onListener, context, ispop, context, ispop, "加载中..."))
    }

    /**
     * 接单详情
     *
     * @param order_id 订单id
     */
    override fun order_xq(context: Context, order_id: String, xid: String, ispop: Boolean, onListener: OngetDataListener) {
        // order_id and xid are both always sent, even when one of them is an empty string.
        OkGo.post<String>(Httputils.order_xq)
                .tag(context)
                .params(SignUtils.encryption())
                .params("order_id", order_id)
                .params("xid", xid)//服务id
                .execute(OrderDetailCallback(onListener, context, ispop, context, ispop, "加载中..."))
    }

    /**
     * 同意订单
     *
     * @param order_id 订单id
     */
    override fun order_agree(context: Context, order_id: String, ispop: Boolean, onListener: OngetDataListener) {
        // Only order_id is sent besides the signing parameters; nothing about the order is passed
        // to the callback.
        OkGo.post<String>(Httputils.order_agree)
                .tag(context)
                .params(SignUtils.encryption())
                .params("order_id", order_id)
                .execute(OrderAgreeCallback(onListener, context, ispop, context, ispop, "加载中..."))
    }

    /**
     * 拒绝订单
     *
     * @param order_id 订单id
     */
    override fun order_refuse(context: Context, order_id: String, refuse_content: String, type: String, ispop: Boolean, onListener: OngetDataListener) {
        // refuse_content carries the reason text and type is passed straight through from the
        // caller; neither is checked here.
        OkGo.post<String>(Httputils.order_refuse)
                .tag(context)
                .params(SignUtils.encryption())
                .params("order_id", order_id)
                .params("refuse_content", refuse_content)
                .params("type", type)
                .execute(OrderRefuseCallback(onListener, context, ispop, context, ispop, "加载中..."))
    }

    /**
     * 开始服务|接单
     *
     * @param order_id 订单id
     * @param code     就验code
     */
    override fun order_start(context: Context, order_id: String, code: String, ispop: Boolean, onListener: OngetDataListener) {
        // code goes out with order_id in one request, so starting the service and checking the
        // code happen in a single server call.
        OkGo.post<String>(Httputils.order_start)
                .tag(context)
                .params(SignUtils.encryption())
                .params("order_id", order_id)
                .params("code", code)
                .execute(OrderStartCallback(onListener, context, ispop, context, ispop, "加载中..."))
    }

    /**
     * 结束服务
     *
     * @param order_id 订单id
     */
    override fun order_end(context: Context, order_id: String, ispop: Boolean, onListener: OngetDataListener) {
        // Same shape as order_agree: signing parameters plus order_id only.
        OkGo.post<String>(Httputils.order_end)
                .tag(context)
                .params(SignUtils.encryption())
                .params("order_id", order_id)
                .execute(OrderEndCallback(onListener, context, ispop, context, ispop, "加载中..."))
    }

    /**
     * 取消服务
     *
     * @param order_id 订单id
     */
    override fun order_cancel(context: Context, order_id: String, cancel_content: String, ispop: Boolean, onListener: OngetDataListener) {
        // cancel_content is sent as given, so an empty reason still reaches the server as an empty
        // field.
        OkGo.post<String>(Httputils.order_cancel)
                .tag(context)
                .params(SignUtils.encryption())
                .params("order_id", order_id)
                .params("cancel_content", cancel_content)
                .execute(OrderCancelCallback(onListener, context, ispop, context, ispop, "加载中..."))
    }

    /*删除,同时普通会员的已取消订单也可以删除，*/
    override fun order_delete(context: Context, order_id: String, ispop: Boolean, onListener: OngetDataListener) {
        // type is fixed at "2" for every delete made from this class; callers cannot choose
        // another value.
        OkGo.post<String>(Httputils.order_delete)
                .tag(context)
                .params(SignUtils.encryption())
                .params("order_id", order_id)
                .params("type", "2")
                .execute(OrderDeleteCallback(onListener, context, ispop, context, ispop, "加载中..."))
    }

    /*     技师和商家添加服务*/
    override fun serve_add(context: Context, type: String, ms_time: String, id: String,
                           title: String, photo: List<File>, price: String, yuanjia: String,
                           cate_id: String, details: String, del_photos: String, photos: List<File>,
                           del_photos2: String, num: String, ispop: Boolean, onListener: OngetDataListener) {
        // The builder is held in params so that optional fields can be added conditionally before
        // execute. The fields set here are always sent, whether the service is new or being
        // edited.
        val params = OkGo.post<String>(Httputils.serve_add)
                .tag(context)
                .params(SignUtils.encryption())
                .params("type", type)//1服务
                .params("title", title)//服务名称
                .params("price", price)//价格
                .params("yuanjia", yuanjia)
                .params("cate_id", cate_id)//服务分类id
                .params("details", details)//服务说明
                .params("num", num)
        // Skipping an empty list keeps a plain form request when there are no new main photos to
        // upload.
        if (photo.isNotEmpty()) {
            // addFileParams puts every file under the same key "photo[]", which makes the body
            // multipart and lets the server read them as an array.
            params.addFileParams("photo[]", photo)
        }
        // An id that StringUtils.isSpace does not flag means an existing service is being edited;
        // with no id the request creates a new one.
        if (!StringUtils.isSpace(id)) {
            // The id and both delete lists are sent only in edit mode, so del_photos and
            // del_photos2 are ignored for new services, even if they are filled in.
            params.params("id", id)
            params.params("del_photos", del_photos)
            params.params("del_photos2", del_photos2)
            // Logs both delete lists joined by "-", for example "3,5-7" when del_photos is "3,5"
            // and del_photos2 is "7".
            LogUtils.e("删除", "$del_photos-$del_photos2")
        }
        // ms_time is only sent when type is "1"; for any other type it is dropped even if the
        // caller passed a value. For example, type "2" with no id sends neither ms_time nor id nor
        // the delete lists.
        if (type == "1") {
            params.params("ms_time", ms_time)
        }
        // The second image list goes under its own key, "photos[]", separate from "photo[]".
        if (photos.isNotEmpty()) {
            // Like photo, each file is attached under the same array-style key.
            params.addFileParams("photos[]", photos)
        }
        // Here the callback gets the photo list in place of ispop, and its loading flag is
        // photo.isNotEmpty(); the ispop argument is not used, so an edit with no new main photos
        // passes false.
        params.execute(ServeAddCallback(onListener, context, photo, context, photo.isNotEmpty(), "加载中..."))
    }


    /*     服务删除*/
    override fun serve_delete(context: Context, pos: Int, id: String, ispop: Boolean, onListener: OngetDataListener) {
        // pos is not sent to the server; it goes only to ServeDeleteCallback so the callback knows
        // which list position the deleted id came from.
        OkGo.post<String>(Httputils.serve_delete)
                .tag(context)
                .params(SignUtils.encryption())
                .params("id", id)
                .execute(ServeDeleteCallback(pos, onListener, context, ispop, context, ispop, "加载中..."))
    }

    /**
     * 服务编辑之前的服务详情
     *
     * @param id       服务id
     */
    override fun serve_info(context: Context, id: String, ispop: Boolean, onListener: OngetDataListener) {
        // Only the service id is sent; the details returned are handled in ServeInfoCallback.
        OkGo.post<String>(Httputils.serve_info)
                .tag(context)
                .params(SignUtils.encryption())
                .params("id", id)
                .execute(ServeInfoCallback(onListener, context, ispop, context, ispop, "加载中..."))
    }

    /**
     * 服务上下架
     */
    override fun serve_audit(context: Context, pos: Int, type: String, id: String, ispop: Boolean, onListener: OngetDataListener) {
        // type selects putting the service on or taking it off sale and is passed straight
        // through; pos goes only to the callback, as in serve_delete.
        OkGo.post<String>(Httputils.serve_audit)
                .tag(context)
                .params(SignUtils.encryption())
                .params("type", type)
                .params("id", id)
                .execute(ServeAuditCallback(pos, onListener, context, ispop, context, ispop, "加载中..."))
    }

    /**
     * 服务列表
     */
    override fun serve_lb(context: Context, type: String, p: String, ispop: Boolean, onListener: OngetDataListener) {
        // type and p are both sent, but only p is passed on to ServeLbCallback.
        OkGo.post<String>(Httputils.serve_lb)
                .tag(context)
                .params(SignUtils.encryption())
                .params("type", type)
                .params("p", p)
                .execute(ServeLbCallback(p, onListener, context, ispop, context, ispop, "加载中..."))
    }

    /**
     * Fetches one service by id with the same signing and tagging as serve_info; the two differ
     * only in URL and callback class.
     */
    override fun serve_xq(context: Context, id: String, ispop: Boolean, onListener: OngetDataListener) {
        // The body is the signing parameters plus id; an empty id is still sent.
        OkGo.post<String>(Httputils.serve_xq)
                .tag(context)
                .params(SignUtils.encryption())
                .params("id", id)
                .execute(ServeXqCallback(onListener, context, ispop, context, ispop, "加载中..."))
    }

    /**
     * 我的数据
     */
    override fun my(context: Context, ispop: Boolean, onListener: OngetDataListener) {
        // No call-specific fields; the whole result is handled in MyCallback.
        OkGo.post<String>(Httputils.my)
                .tag(context)
                .params(SignUtils.encryption())
                .execute(MyCallback(onListener, context, ispop, context, ispop, "加载中..."))
    }

    /**
     * 我的服务、友情评价
     */
    override fun my_grade(context: Context, p: String, ispop: Boolean, onListener: OngetDataListener) {
        // p is both sent and given to MyGradeCallback, which gets the requested page.
        OkGo.post<String>(Httputils.my_grade)
                .tag(context)
                .params(SignUtils.encryption())
                .params("p", p)
                .execute(MyGradeCallback(p, onListener, context, ispop, context, ispop, "加载中..."))
    }

    /**
     * 开启工作|关闭
     */
    override fun my_state(context: Context, is_open: String, ispop: Boolean, onListener: OngetDataListener) {
        // is_open is passed straight through and also handed to MyStateCallback, so the callback
        // has the state that was requested, not only what the server answers.
        OkGo.post<String>(Httputils.my_state)
                .tag(context)
                .params(SignUtils.encryption())
                .params("is_open", is_open)
                .execute(MyStateCallback(is_open, onListener, context, ispop, context, ispop, "加载中..."))
    }

    /**
     * 我的钱包
     */
    override fun my_wallet(context: Context, p: String, ispop: Boolean, onListener: OngetDataListener) {
        // Paged like my_grade: p goes to the server and to the callback.
        OkGo.post<String>(Httputils.my_wallet)
                .tag(context)
                .params(SignUtils.encryption())
                .params("p", p)
                .execute(MyWalletCallback(p, onListener, context, ispop, context, ispop, "加载中..."))
    }

    /**
     * 我的奖学金
     */
    override fun my_money(context: Context, p: String, ispop: Boolean, onListener: OngetDataListener) {
        // Same paging pattern as my_wallet, with a different URL and callback.
        OkGo.post<String>(Httputils.my_money)
                .tag(context)
                .params(SignUtils.encryption())
                .params("p", p)
                .execute(MyMoneyCallback(p, onListener, context, ispop, context, ispop, "加载中..."))
    }

    /**
     * 奖学金兑换余额
     */
    override fun my_convert(context: Context, mb: String, ispop: Boolean, onListener: OngetDataListener) {
        // mb is sent as given; this method does no range or format check on the amount.
        OkGo.post<String>(Httputils.my_convert)
                .tag(context)
                .params(SignUtils.encryption())
                .params("mb", mb)
                .execute(MyConvertCallback(onListener, context, ispop, context, ispop, "加载中..."))
    }

    /**
     * 余额提现
     */
    override fun my_cash(context: Context, bank_id: String, price: String, ispop: Boolean, onListener: OngetDataListener) {
        // The caller's price argument goes out under the field name "money", not "price".
        OkGo.post<String>(Httputils.my_cash)
                .tag(context)
                .params(SignUtils.encryption())
                .params("bank_id", bank_id)
                .params("money", price)
                .execute(MyCashCallback(onListener, context, ispop, context, ispop, "加载中..."))
    }

    /**
     * 我的资料
     */
    override fun my_info(context: Context, ispop: Boolean, onListener: OngetDataListener) {
        // Sends only the signing parameters; this is the read side, while my_info_xg submits
        // changes.
        OkGo.post<String>(Httputils.my_info)
                .tag(context)
                .params(SignUtils.encryption())
                .execute(MyInfoCallback(onListener, context, ispop, context, ispop, "加载中..."))
    }

    /**
     * 我的主页
     */
    override fun my_home(context: Context, ispop: Boolean, onListener: OngetDataListener) {
        // No call-specific fields; the result is handled in MyHomeCallback.
        OkGo.post<String>(Httputils.my_home)
                .tag(context)
                .params(SignUtils.encryption())
                .execute(MyHomeCallback(onListener, context, ispop, context, ispop, "加载中..."))
    }

    /**
     * 个人中心的评价
     */
    override fun my_pl(context: Context, p: String, ispop: Boolean, onListener: OngetDataListener) {
        // p is sent and also given to MyPlCallback, matching the other paged lists.
        OkGo.post<String>(Httputils.my_pl)
                .tag(context)
                .params(SignUtils.encryption())
                .params("p", p)
                .execute(MyPlCallback(p, onListener, context, ispop, context, ispop, "加载中..."))
    }

    /**
     * 个人中心的评价-回复
     */
    override fun my_pl_reply(context: Context, id: String, details: String, ispop: Boolean, onListener: OngetDataListener) {
        // details is sent and also given to MyPlReplyCallback, so the callback has the reply text;
        // id is sent only.
        OkGo.post<String>(Httputils.my_pl_reply)
                .tag(context)
                .params(SignUtils.encryption())
                .params("id", id)
                .params("details", details)
                .execute(MyPlReplyCallback(details, onListener, context, ispop, context, ispop, "加载中..."))
    }

    /**
     * 我的亲友圈
     */
    override fun my_friends(context: Context, p: String, ispop: Boolean, onListener: OngetDataListener) {
        // Paged request; p goes to both the server and MyFriendsCallback.
        OkGo.post<String>(Httputils.my_friends)
                .tag(context)
                .params(SignUtils.encryption())
                .params("p", p)
                .execute(MyFriendsCallback(p, onListener, context, ispop, context, ispop, "加载中..."))
    }

    /**
     * 我的亲友圈详情
     * qz_id 亲友圈id
     */
    override fun my_friends_xq(context: Context, qz_id: String, ispop: Boolean, onListener: OngetDataListener) {
        // qz_id is sent and also handed to MyFriendsXqCallback, which gets the circle id it asked
        // for.
        OkGo.post<String>(Httputils.my_friends_xq)
                .tag(context)
                .params(SignUtils.encryption())
                .params("qz_id", qz_id)
                .execute(MyFriendsXqCallback(qz_id, onListener, context, ispop, context, ispop, "加载中..."))
    }

    /**
     * 亲友圈-评价
     */
    override fun friends_pj(context: Context, qz_id: String, xid: String, p: String, ispop: Boolean, onListener: OngetDataListener) {
        // qz_id, xid and p are all sent, but only p reaches FriendsPjCallback.
        OkGo.post<String>(Httputils.friends_pj)
                .tag(context)
                .params(SignUtils.encryption())
                .params("qz_id", qz_id)
                .params("xid", xid)//0内容 1评价
                .params("p", p)
                .execute(FriendsPjCallback(p, onListener, context, ispop, context, ispop, "加载中..."))
    }

    /**
     * 亲友圈-评价点赞
     */
    override fun friends_pj_zan(context: Context, type: String, pos: Int, pos1: Int, id: String,
                                ispop: Boolean, onListener: OngetDataListener) {
        // Only id is sent; type, pos and pos1 stay on the device and go to FriendsPjZanCallback so
        // the callback can tell which entry in a possibly nested list the like belongs to.
        OkGo.post<String>(Httputils.friends_pj_zan)
                .tag(context)
                .params(SignUtils.encryption())
                .params("id", id)
                .execute(FriendsPjZanCallback(type, pos, pos1, onListener, context, ispop, context, ispop, "加载中..."))
    }

    /**
     * 亲友圈-评价新增
     */
    override fun friends_pj_add(context: Context, qz_id: String, fid: String, fuid: String, details: String,
                                ispop: Boolean, onListener: OngetDataListener) {
        // All four fields are sent and all four are also handed to FriendsPjAddCallback, so the
        // callback holds the full comment that was submitted.
        OkGo.post<String>(Httputils.friends_pj_add)
                .tag(context)
                .params(SignUtils.encryption())
                .params("qz_id", qz_id)
                .params("fid", fid)
                .params("fuid", fuid)
                .params("details", details)
                .execute(FriendsPjAddCallback(qz_id, fid, fuid, details, onListener, context, ispop, context, ispop, "加载中..."))
    }

    /**
     * 亲友圈-评价删除
     */
    override fun friends_pj_delete(context: Context, type: String, pos: Int, pos1: Int, id: String,
                                   ispop: Boolean, onListener: OngetDataListener) {
        // Like friends_pj_zan: the server gets only id, while type, pos and pos1 go only to the
        // callback.
        OkGo.post<String>(Httputils.friends_pj_delete)
                .tag(context)
                .params(SignUtils.encryption())
                .params("id", id)
                .execute(FriendsPjDeleteCallback(type, pos, pos1, onListener, context, ispop, context, ispop, "加载中..."))
    }

    /**
     * 我的服务添加亲友圈数据
     */
    override fun my_friends_link(context: Context, ispop: Boolean, onListener: OngetDataListener) {
        // No call-specific fields; the result is handled in MyFriendsLinkCallback.
        OkGo.post<String>(Httputils.my_friends_link)
                .tag(context)
                .params(SignUtils.encryption())
                .execute(MyFriendsLinkCallback(onListener, context, ispop, context, ispop, "加载中..."))
    }

    /**
     * 亲友圈添加
     */
    override fun my_friends_add(context: Context, video: String, title: String, photo: File,
                                goods_id: String, ispop: Boolean, onListener: OngetDataListener) {
        // A single File goes under "photo[]" through params(key, File), which makes the body
        // multipart; video is sent as a string field, not as a file.
        OkGo.post<String>(Httputils.my_friends_add)
                .tag(context)
                .params(SignUtils.encryption())
                .params("video", video)
                .params("title", title)
                .params("photo[]", photo)
                .params("goods_id", goods_id)
                .execute(MyFriendsAddCallback(onListener, context, ispop, context, ispop, "加载中..."))
    }

    /**
     * 删除亲友圈
     */
    override fun my_friends_delete(context: Context, pos: Int, qz_id: String, ispop: Boolean, onListener: OngetDataListener) {
        // qz_id is sent and pos goes only to the callback, the same split as the other delete
        // calls.
        OkGo.post<String>(Httputils.my_friends_delete)
                .tag(context)
                .params(SignUtils.encryption())
                .params("qz_id", qz_id)
                .execute(MyFriendsDeleteCallback(pos, onListener, context, ispop, context, ispop, "加载中..."))
    }

    /**
     * 完善资料
     */
    override fun my_info_xg(context: Context, face: File?, name: String, age: String, gongling: String,
                            mobile: String, addr: String, jd: String, wd: String, fuwu: String, desc: String,
                            photos: List<File>, del_photos: String, ispop: Boolean, onListener: OngetDataListener) {
        // As in serve_add, the builder is kept so that optional fields can be added later; the
        // text fields set here are always sent.
        val params = OkGo.post<String>(Httputils.my_info_xg)
                .tag(context)
                .params(SignUtils.encryption())
                .params("name", name)
                .params("age", age)
                .params("gongling", gongling)
                .params("mobile", mobile)
                .params("addr", addr)
                .params("jd", jd)
                .params("wd", wd)
                .params("fuwu", fuwu)
                .params("desc", desc)
        // face is nullable; when it is null no face field is sent at all.
        if (face != null) {
            // The single face file is sent under the array-style key "face[]".
            params.params("face[]", face)
        }
        // An empty photos list adds nothing, so the request stays a plain form post unless face is
        // present.
        if (photos.isNotEmpty()) {
            // Each new gallery file is attached under the same "photos[]" key.
            params.addFileParams("photos[]", photos)
        }
        // del_photos is sent only when StringUtils.isSpace does not flag it.
        if (!StringUtils.isSpace(del_photos)) {
            params.params("del_photos", del_photos)
        }
        // The loading flag is photos.isNotEmpty() || face != null, not ispop. For example, no new
        // face and no photos gives false, and a face alone gives true. The photos and face values
        // also go to the callback.
        params.execute(MyInfoXgCallback(onListener, context, photos, face, context, photos.isNotEmpty() || face != null, "加载中..."))
    }

    /**
     * 修改手机号
     */
    override fun my_xg_mobile(context: Context, mobile: String, code: String, ispop: Boolean, onListener: OngetDataListener) {
        // mobile is sent with code in a single request and also handed to MyXgMobileCallback, so
        // the callback holds the new number.
        OkGo.post<String>(Httputils.my_xg_mobile)
                .tag(context)
                .params(SignUtils.encryption())
                .params("mobile", mobile)
                .params("code", code)
                .execute(MyXgMobileCallback(mobile, onListener, context, ispop, context, ispop, "加载中..."))
    }

    /**
     * 我的卡券列表
     */
    override fun my_card(context: Context, p: String, ispop: Boolean, onListener: OngetDataListener) {
        // Paged like the other lists: p is sent and given to MyCardCallback.
        OkGo.post<String>(Httputils.my_card)
                .tag(context)
                .params(SignUtils.encryption())
                .params("p", p)
                .execute(MyCardCallback(p, onListener, context, ispop, context, ispop, "加载中..."))
    }

    /**
     * 我的卡券详情
     *card_id
     */
    override fun my_card_xq(context: Context, card_id: String, p: String, ispop: Boolean, onListener: OngetDataListener) {
        // card_id and p are both sent, but only p is passed on to MyCardXqCallback.
        OkGo.post<String>(Httputils.my_card_xq)
                .tag(context)
                .params(SignUtils.encryption())
                .params("card_id", card_id)
                .params("p", p)
                .execute(MyCardXqCallback(p, onListener, context, ispop, context, ispop, "加载中..."))
    }

    /**
     * 我的卡券详情,查询平台抵扣百分比
     *order_id
     */
    override fun my_card_xquser(context: Context, order_id: String, ispop: Boolean, onListener: OngetDataListener) {
        // Only order_id is sent; the deduction figure comes back through MyCardXquserCallback.
        OkGo.post<String>(Httputils.my_card_xquser)
                .tag(context)
                .params(SignUtils.encryption())
                .params("order_id", order_id)
                .execute(MyCardXquserCallback(onListener, context, ispop, context, ispop, "加载中..."))
    }

    /**
     * 添加银行卡
     */
    override fun bank_add(context: Context, bank_id: String, name: String, bank_number: String, bank_name: String,
                          mobile: String, ispop: Boolean, onListener: OngetDataListener) {
        // The body holds name, bank_number, bank_name and mobile; the bank_id argument is not
        // added to the request.
        OkGo.post<String>(Httputils.bank_add)
                .tag(context)
                .params(SignUtils.encryption())
                .params("name", name)
                .params("bank_number", bank_number)
                .params("bank_name", bank_name)
                .params("mobile", mobile)
                .execute(BankAddCallback(onListener, context, ispop, context, ispop, "加载中..."))
    }

    /**
     * 银行卡列表
     */
    override fun bank(context: Context, ispop: Boolean, onListener: OngetDataListener) {
        // No call-specific fields; the card list is handled in BankCallback.
        OkGo.post<String>(Httputils.bank)
                .tag(context)
                .params(SignUtils.encryption())
                .execute(BankCallback(onListener, context, ispop, context, ispop, "加载中..."))
    }

    /**
     * 删除银行卡
     */
    override fun bank_delete(context: Context, pos: Int, bank_id: String, ispop: Boolean, onListener: OngetDataListener) {
        // bank_id is sent and pos goes only to BankDeleteCallback, matching serve_delete and
        // my_friends_delete.
        OkGo.post<String>(Httputils.bank_delete)
                .tag(context)
                .params(SignUtils.encryption())
                .params("bank_id", bank_id)
                .execute(BankDeleteCallback(pos, onListener, context, ispop, context, ispop, "加载中..."))
    }

    /**
     * 我的邀请
     */
    override fun my_invite(context: Context, type: String, p: String, ispop: Boolean, onListener: OngetDataListener) {
        // type and p are both sent and both given to MyInviteCallback, so the callback can tell
        // which list and page a response belongs to.
        OkGo.post<String>(Httputils.my_invite)
                .tag(context)
                .params(SignUtils.encryption())
                .params("type", type)
                .params("p", p)
                .execute(MyInviteCallback(p, type, onListener, context, ispop, context, ispop, "加载中..."))
    }

    /**
     * *帮助与反馈问题类型
     * 1帮助
     * 2反馈
     */
    override fun my_help(context: Context, ispop: Boolean, onListener: OngetDataListener) {
        // type is fixed at "1" here, and my_feedback fixes it at "2".
        OkGo.post<String>(Httputils.my_help)
                .tag(context)
                .params(SignUtils.encryption())
                .params("type", "1")
                .execute(MyHelpCallback(onListener, context, ispop, context, ispop, "加载中..."))
    }

    /**
     * 反馈提交
     */
    override fun my_feedback(context: Context, details: String, photo: List<File>, ispop: Boolean, onListener: OngetDataListener) {
        // The builder is kept so that feedback images can be added only when there are some.
        val params = OkGo.post<String>(Httputils.my_feedback)
                .tag(context)
                .params(SignUtils.encryption())
                .params("type", "2")
                .params("details", details)
        // With an empty list the feedback goes as a text-only form.
        if (photo.isNotEmpty()) {
            // Each image is attached under the same "photo[]" key.
            params.addFileParams("photo[]", photo)
        }
        // Unlike serve_add, the loading flag here is still the caller's ispop.
        params.execute(MyFeedbackCallback(onListener, context, ispop, context, ispop, "加载中..."))
    }

    /**
     * 我的消息列表
     */
    override fun my_message(context: Context, type: String, p: String, ispop: Boolean, onListener: OngetDataListener) {
        // status is always "2" and cannot be set by callers; p and type are sent and also handed
        // to MyMessageCallback.
        OkGo.post<String>(Httputils.my_message)
                .tag(context)
                .params(SignUtils.encryption())
                .params("status", "2")
                .params("type", type)
                .params("p", p)
                .execute(MyMessageCallback(p, type, onListener, context, ispop, context, ispop, "加载中..."))
    }

    /**
     * 清空我的消息
     */
    override fun my_message_clean(context: Context, ispop: Boolean, onListener: OngetDataListener) {
        // No fields of its own; the result is handled in MyMessageCleanCallback.
        OkGo.post<String>(Httputils.my_message_clean)
                .tag(context)
                .params(SignUtils.encryption())
                .execute(MyMessageCleanCallback(onListener, context, ispop, context, ispop, "加载中..."))
    }

    /**
     * 请求融云token
     */
    override fun rong_token(context: Context, ispop: Boolean, onListener: OngetDataListener) {
        // Requests the Rong Cloud token with only the signing parameters; the token is handled in
        // RongTokenCallback.
        OkGo.post<String>(Httputils.rong_token)
                .tag(context)
                .params(SignUtils.encryption())
                .execute(RongTokenCallback(onListener, context, ispop, context, ispop, "加载中..."))
    }

    /**
     * 请求七牛云token
     */
    override fun qiniu_token(context: Context, ispop: Boolean, onListener: OngetDataListener) {
        // Same shape as rong_token, for the Qiniu token, with the result handled in
        // QiniuTokenCallback.
        OkGo.post<String>(Httputils.qiniu_token)
                .tag(context)
                .params(SignUtils.encryption())
                .execute(QiniuTokenCallback(onListener, context, ispop, context, ispop, "加载中..."))
    }

    /**
     * 版本更新
     * type 1用户ios 2用户android 3技师ios 4技师android
     */
    override fun update(context: Context, ispop: Boolean, onListener: OngetDataListener) {
        // ver is taken from Httputils.version and type is fixed at "4", the technician's Android app.
        OkGo.post<String>(Httputils.update)
                .tag(context)
                .params(SignUtils.encryption())
                .params("ver", Httputils.version)
                .params("type", "4")
                .execute(ModelImpleUpdateCallback(onListener, context, ispop, context, ispop, "加载中..."))
    }

}
