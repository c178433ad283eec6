/* Stand-in for GSYVideoPlayer's manager: the players it would release play nothing. */
package com.shuyu.gsyvideoplayer;

public class GSYVideoManager {
    public static void releaseAllVideos() {
    }
}
