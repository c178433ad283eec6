/*
 * Dialog that takes a theme and a layout resource, shows that layout, and stays open when the user
 * taps outside it.
 */
package com.lordevia.technician.view;

import android.app.Dialog;
import android.content.Context;

public class BaseDialog extends Dialog{

    private int layoutId;

    public BaseDialog(Context context, int themeResId,int layoutId) {
        super(context, themeResId);
        setContentView(layoutId);
        this.layoutId = layoutId;
        setCanceledOnTouchOutside(false);//点击外部不取消
    }
}
