/*
 * Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (a video renderer that can't be had): a
 * plain surface with the player's title, back and full-screen controls, which keeps the video's
 * address and whether it would be playing, and shows both.
 */
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

public class StandardGSYVideoPlayer extends FrameLayout {
    private final TextView titleTextView;
    private final ImageView backButton;
    private final ImageView fullscreenButton;
    private final TextView screen;
    private String url;
    private boolean playing;

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF000000);
        screen = new TextView(context);
        screen.setTextColor(0xFFFFFFFF);
        addView(screen, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        titleTextView = new TextView(context);
        addView(titleTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        backButton = new ImageView(context);
        addView(backButton, new LayoutParams(48, 48, Gravity.TOP | Gravity.START));
        fullscreenButton = new ImageView(context);
        addView(fullscreenButton, new LayoutParams(48, 48, Gravity.BOTTOM | Gravity.END));
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    /**
     * Looping is ignored in this stub, whereas GSYVideoPlayer replays the video from the start
     * when it ends.
     */
    public void setLooping(boolean looping) {
    }

    public void setIsTouchWiget(boolean touch) {
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        titleTextView.setText(title);
        show();
        return true;
    }

    /**
     * Here only a flag flips and the text changes; GSYVideoPlayer would start loading and playing
     * the set URL.
     */
    public void startPlayLogic() {
        playing = true;
        show();
    }

    public void onVideoPause() {
        playing = false;
        show();
    }

    public void onVideoResume() {
        playing = url != null;
        show();
    }

    private void show() {
        screen.setText((playing ? "▶ " : "❚❚ ") + (url == null ? "" : url));
    }
}
