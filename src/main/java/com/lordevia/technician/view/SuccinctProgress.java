/*
 * Shows and hides one app-wide loading dialog with an animated icon and a message. The dialog is
 * kept in a static field so any screen can close it later. showSuccinctProgress builds a new
 * dialog on each call and replaces the stored one, and isShowing and dismiss act only on the most
 * recent dialog.
 */
package com.lordevia.technician.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordevia.technician.R;

public class SuccinctProgress {
    /**
     * Shared by all callers and null until the first show.
     */
    private static ProgressDialog pd;

    public static void showSuccinctProgress(Context context, String tip) {
        pd = new ProgressDialog(context, R.style.succinctProgressDialog);
        pd.setCanceledOnTouchOutside(false);
        // The back button can still close the dialog, but touches outside it cannot.
        pd.setCancelable(true);
        RelativeLayout.LayoutParams layoutParams = new
                RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(context).inflate(R.layout.succinct_progress_content, null);
        ImageView imageView = view.findViewById(R.id.progress_icon);
        imageView.setImageResource(R.drawable.icon_progress_style); // 设置动画效果
        TextView message = view.findViewById(R.id.progress_message);
        message.setText(tip);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.succinct_animation);
        imageView.startAnimation(animation);
        pd.show();
        pd.setContentView(view,layoutParams); // 此函数要写在show 方法之后
    }

    public static boolean isShowing(){
        // Returns false if no dialog has been created yet.
        if(pd!=null){
            if (pd.isShowing()){
                return  true;
            }
        }
        return false;
    }

    public static void dismiss () {
        // Does nothing when no dialog is showing, so callers can call it unconditionally.
        if (isShowing()) {
            pd.dismiss();
        }
    }

}
