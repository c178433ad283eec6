/*
 * Shows the detail of one income or expense record. The record arrives as a serializable "bill"
 * extra, and its content, type with amount, creation time and id are copied into the text views
 * once in init. The screen is read-only, and back just finishes it.
 */
package com.lordevia.technician.ui

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import butterknife.ButterKnife

import com.lordevia.technician.R
import com.lordevia.technician.app.BaseActivity
import com.lordevia.technician.bean.DataBean

import kotterknife.bindView

/**
 * 收支明细详情
 */
class My_Wallet_XqActivity : BaseActivity() {
    private lateinit var activity: AppCompatActivity
    private val back: ImageView by bindView(R.id.back)
    private val title: TextView by bindView(R.id.title)
    private val titleTv: TextView by bindView(R.id.title_tv)
    private val price: TextView by bindView(R.id.price)
    private val time: TextView by bindView(R.id.time)
    private val orderId: TextView by bindView(R.id.order_id)
    private var bill: DataBean.Bill = DataBean.Bill()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_wallet_xq)
        ButterKnife.bind(this)
        activity = this
        init()
    }

    private fun init() {
        back.setOnClickListener { finish() }
        title.text = "详情"
        // The caller must pass a DataBean.Bill under "bill"; the cast fails otherwise.
        bill = intent.getSerializableExtra("bill") as DataBean.Bill
        titleTv.text = bill.content
        // bill.type is printed immediately before bill.money with no separator.
        price.text = "${bill.type}${bill.money}"
        time.text = bill.create_time
        orderId.text = bill.id
    }
}
