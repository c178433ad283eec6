/*
 * Builds fixed option lists: order-state tabs, service listing states and cancellation reasons.
 * Each call returns a new ArrayList in display order, so callers may change the result.
 */
package com.lordevia.technician.tools

import com.lordevia.technician.bean.DataBean

object DataUtils {
    fun setOrder():ArrayList<DataBean.Cate>{
        val data:ArrayList<DataBean.Cate> =ArrayList()
        val all= DataBean.Cate()
        // The first entry's id is left empty, unlike the numbered states after it.
        all.cate_id=""
        all.cate_name="全部"
        data.add(all)

        val pending= DataBean.Cate()
        // Order-state ids start at "2" in this list; no entry uses "1".
        pending.cate_id="2"
        pending.cate_name="待服务"
        data.add(pending)

        val inService= DataBean.Cate()
        inService.cate_id="3"
        inService.cate_name="服务中"
        data.add(inService)

        val done= DataBean.Cate()
        done.cate_id="4"
        done.cate_name="已完成"
        data.add(done)
        return data
    }

    fun setServe():ArrayList<DataBean.Cate>{
        val data:ArrayList<DataBean.Cate> =ArrayList()

        // These ids "1" and "2" form a separate set from the order-state ids above, even though
        // "2" appears in both.
        val listed= DataBean.Cate()
        listed.cate_id="1"
        listed.cate_name="已上架服务"
        data.add(listed)

        val unlisted= DataBean.Cate()
        unlisted.cate_id="2"
        unlisted.cate_name="未上架服务"
        data.add(unlisted)

        return data
    }

    /**
     * Reasons are plain strings with no ids, returned in the order shown.
     */
    fun setReason():ArrayList<String>{

        val data:ArrayList<String> =ArrayList()

        data.add("联系不上客户")
        data.add("下单商品缺货")
        data.add("路上交通出现问题")
        data.add("客户地址有误")


        return data
    }
}
