/*
 * Holds response and screen data in one Serializable bean whose fields are all nullable and start
 * as null, so any field the source leaves out stays null instead of failing construction.
 * Top-level fields hold either single objects or ArrayLists of the nested classes, and several
 * nested types are used in both forms, such as Order in order and orderList. The nested classes
 * are plain nested rather than inner, so each can be created and serialized without a DataBean
 * around it. Categories form a three-level tree from Cate to Cate_2 to Cate_3.
 */
package com.lordevia.technician.bean

import com.luck.picture.lib.entity.LocalMedia
import java.io.Serializable
import java.util.ArrayList

/**
 * No serialVersionUID is declared, so Java serialization computes one from the class shape.
 * Adding, removing or retyping a field changes it, and data serialized before the change then
 * fails to read back. The same holds for each nested class.
 */
class DataBean:Serializable {

    var token: String? = null
    var state: String? = null
    var msg: String? = null
    /**
     * This is a separate field from Technician.is_shop, and setting one does not set the other.
     */
    var is_shop:String? = null
    var technician: Technician? = null

    /**
     * Used by both technician and technicianList. Every value, including counts and money, is kept
     * as a String, so callers must parse before doing arithmetic.
     */
    class Technician:Serializable{
        var id: String? = null
        var mobile: String? = null
        var code:String? = null
        var create_time: String? = null
        var nickname: String? = null
        var face: String? = null
        var sex: String? = null
        var age: String? = null
        var hpl: String? = null
        var qudao: String? = null
        var fensi: String? = null
        var fuwu: String? = null
        var gongling: String? = null
        var is_shop:String? = null
        var mb: String? = null
        var is_open: String? = null
        var desc: String? = null
        var addr: String? = null
        var jd: String? = null
        var wd: String? = null
        var name: String? = null
        var id_card: String? = null
        var Pending: String? = null
        var Processed: String? = null
        var count: String? = null
        var tel: String? = null
        var level_name: String? = null
        var level_img: String? = null
        var order_num: String? = null
        var count_fuwu: String? = null
        var money: String? = null
        var cate_name: String? = null
        var user_count: String? = null
        var shop_count: String? = null
        var shop_name: String? = null
    }

    /**
     * Top of the category tree. Each level keeps its children in its own cateList, and a null
     * cateList at any level is distinct from an empty list.
     */
    var cateList: ArrayList<Cate>? = null
    class Cate:Serializable{
        var cate_id: String? = null
        var cate_name: String? = null
        var cateList: ArrayList<Cate_2>? = null
        class Cate_2:Serializable{
            var cate_id: String? = null
            var cate_name: String? = null
            var cateList: ArrayList<Cate_3>? = null
            /**
             * Returns only the name, so anything that renders items through toString shows the
             * category name. When cate_name is null, Kotlin's nullable toString yields the text
             * "null" rather than throwing.
             */
            override fun toString(): String {
                return cate_name.toString()
            }
            /**
             * The deepest level has no cateList, so the tree never goes below three levels.
             */
            class Cate_3:Serializable{
                var cate_id: String? = null
                var cate_name: String? = null
                override fun toString(): String {
                    return cate_name.toString()
                }
            }
        }
        override fun toString(): String {
            return cate_name.toString()
        }
    }

    /**
     * serveList and serve share the Serve type. Because price and yuanjia are Strings, compare
     * them only after parsing, since string order puts "10" before "9".
     */
    var serveList: ArrayList<Serve>? = null
    var serve: Serve? = null
    class Serve:Serializable{
        var id: String? = null
        var title: String? = null
        var price: String? = null
        var yuanjia: String? = null
        var type: String? = null
        var num: String? = null
        var photo: String? = null
        var details: String? = null
        var create_time: String? = null
        var cate_id: String? = null
        var status: String? = null
        var card_id: String? = null
        var nickname: String? = null
        var face: String? = null
        var ms_time: String? = null
        var buy_count: String? = null
        var fuwu_count: String? = null
        var shop_name: String? = null
        var level_img: String? = null
        var cate_name: String? = null
        var goods_number:String? = null
    }

    var helpList:ArrayList<Help>? = null
    class Help:Serializable{
        var id:String? = null
        var title:String? = null
        var url:String? = null
    }

    var user:User? = null
    class User:Serializable {
        var face: String? = null
        var name: String? = null
        var user_id: String? = null
    }

    var level:Level? = null
    class Level: Serializable {
        var level: String? = null
        var name: String? = null
        var face: String? = null
        var level_name: String? = null
        var level_img: String? = null
    }

    /**
     * imgList and imgList1 are independent lists of the same Img type, and nothing here links
     * them.
     */
    var imgList:ArrayList<Img>? = null
    var imgList1:ArrayList<Img>? = null
    class Img:Serializable {
        var url: String? = null
        var state: String? = null
    }

    var order:Order? = null
    /**
     * order and orderList share the Order type, so a single order and list entries carry the same
     * fields.
     */
    var orderList:ArrayList<Order>? = null
    class Order: Serializable {
        var create_time: String? = null
        var content: String? = null
        var price: String? = null
        var addr: String? = null
        var mobile: String? = null
        var name: String? = null
        var face: String? = null
        var num: String? = null
        var title: String? = null
        var type: String? = null
        var photo: String? = null
        var order_status: String? = null
        var fuwu_time: String? = null
        var pay_time: String? = null
        var order_id: String? = null
        var sum_price: String? = null
        var jd: String? = null
        var wd: String? = null
        var order_sn: String? = null
        var pay_type: String? = null
        var sy_num: String? = null
        var cancel_content: String? = null
        var refund_price: String? = null
        var prov: String? = null
        var city: String? = null
        var area: String? = null
    }

    /**
     * Holds the picture library's LocalMedia items rather than Img. Serializing a DataBean with
     * this list set therefore also serializes those objects.
     */
    var list_img : ArrayList<LocalMedia>? = null
    var kf_mobile: String? = null

    var bankList:ArrayList<Bank>? = null
    class Bank:Serializable{
        var bank_id: String? = null
        var name: String? = null
        var bank_name: String? = null
        var mobile: String? = null
        var bank_number: String? = null
        var weihao: String? = null
    }

    var friendList:ArrayList<Friend>? = null
    var friend: Friend? = null
    class Friend:Serializable{
        var goods_id: String? = null
        var goods_title: String? = null
        var title: String? = null
        var name: String? = null
        var photo: String? = null
        var face: String? = null
        var video: String? = null
        var zan: String? = null
        var pl_num: String? = null
        var shop_name: String? = null
        var qz_id: String? = null
    }

    var type: String? = null
    /**
     * pos and pos1 are the only Int fields and are nullable, so an unset value is null, not 0.
     * Unwrapping one with !! throws when it is null.
     */
    var pos: Int? = null
    var pos1: Int? = null
    /**
     * Every Update field, including target_size, is a String, so sizes or flags must be parsed
     * before use.
     */
    var update: Update? = null
    class Update: Serializable{
        var update: String? = null
        var constraint: String? = null
        var update_log: String? = null
        var apk_file_url: String? = null
        var new_md5: String? = null
        var target_size: String? = null
    }

    /**
     * A single Bank kept apart from bankList; the two are separate references.
     */
    var bank: Bank? = null

    /**
     * This is the value DataBean.toString returns.
     */
    var text: String? = null
    var page: String? = null
    var codes: String? = null

    var billList:ArrayList<Bill>? = null
    class Bill: Serializable {
        var id: String? = null
        var create_time: String? = null
        var content: String? = null
        var money: String? = null
        var type: String? = null
    }

    var messageList: ArrayList<Message>? = null
    class Message:Serializable{
        var xid: String? = null
        var type: String? = null
        var status: String? = null
        var url: String? = null
        var desc: String? = null
        var title: String? = null
        var cid: String? = null
    }

    var technicianList:ArrayList<Technician>? = null

    var pjList: ArrayList<Pj>? = null

    /**
     * Pj carries its replies in replyList, while Reply has no list of its own, so replies nest
     * only one level deep.
     */
    class Pj:Serializable{
        var id: String? = null
        var create_time: String? = null
        var user_id: String? = null
        var details: String? = null
        /**
         * Despite sharing the name with DataBean.imgList, this list holds LocalMedia items, not
         * Img.
         */
        var imgList:ArrayList<LocalMedia>? = null
        var zan: String? = null
        var is_zan: String? = null
        var face: String? = null
        var nickname: String? = null
        var xing: String? = null
        var huifu: String? = null
        var type: String? = null
        var replyList: ArrayList<Reply>? = null
        class Reply:Serializable{
            var id: String? = null
            var create_time: String? = null
            var user_id: String? = null
            var details: String? = null
            var zan: String? = null
            var is_zan: String? = null
            var face: String? = null
            var nickname: String? = null
            var hf_nickname: String? = null
        }
    }

    /**
     * Returns only text, so logging a DataBean hides every other field. When text is null, the
     * result is the string "null".
     */
    override fun toString(): String {
        return text.toString()
    }
}
