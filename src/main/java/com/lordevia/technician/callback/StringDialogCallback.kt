package com.lordevia.technician.callback

import android.content.Context

import com.lordevia.technician.view.SuccinctProgress
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.request.PostRequest

/**
 * Base of every request callback: shows the loading dialog with text while the request runs when
 * isShowDialog is set. OkGo calls all of these on the main thread.
 */
abstract class StringDialogCallback(private val context: Context, private val isShowDialog: Boolean,
                                private val text: String) : StringCallback() {

    override fun onStart(request: PostRequest<String>) {
        if (isShowDialog) {
            SuccinctProgress.showSuccinctProgress(context, text)
        }
    }

    override fun onFinish() {
        if (isShowDialog) {
            SuccinctProgress.dismiss()
        }
    }
}
