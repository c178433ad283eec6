/* Stand-in for GSYVideoPlayer's callback type; the stand-in player raises no events. */
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {
}
