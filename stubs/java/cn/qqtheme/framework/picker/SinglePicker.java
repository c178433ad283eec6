/*
 * Replacement for AndroidPicker's SinglePicker (no registry serves it): a dialog that lists the
 * items (their toString), keeps the selected index and hands the picked one to onItemPicked.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.List;

public class SinglePicker<T> {
    private final Activity activity;
    private final List<T> items;
    private CharSequence cancelText = "取消";
    private CharSequence submitText = "确定";
    private boolean canceledOnTouchOutside = true;
    private int selectedIndex;
    private OnItemPickListener<T> listener;

    public interface OnItemPickListener<T> {
        void onItemPicked(int index, T item);
    }

    public SinglePicker(Activity activity, List<T> items) {
        this.activity = activity;
        this.items = items;
    }

    public void setCancelText(CharSequence text) {
        cancelText = text;
    }

    public void setSubmitText(CharSequence text) {
        submitText = text;
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    /** A list has no wheel to cycle round; kept so that callers need not change. */
    public void setCycleDisable(boolean disable) {
    }

    public void setOnItemPickListener(OnItemPickListener<T> listener) {
        this.listener = listener;
    }

    public void show() {
        CharSequence[] labels = new CharSequence[items.size()];
        for (int i = 0; i < labels.length; i++) labels[i] = String.valueOf(items.get(i));
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setSingleChoiceItems(labels, selectedIndex, (d, which) -> selectedIndex = which)
                .setNegativeButton(cancelText, null)
                .setPositiveButton(submitText, (d, which) -> {
                    if (listener != null && selectedIndex >= 0 && selectedIndex < items.size()) {
                        listener.onItemPicked(selectedIndex, items.get(selectedIndex));
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
    }
}
