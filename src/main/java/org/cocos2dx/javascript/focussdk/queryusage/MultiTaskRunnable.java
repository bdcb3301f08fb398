/*
 * Bundles three unrelated jobs behind one Runnable, chosen by which constructor built it: mode 0
 * steps a training countdown notification, mode 1 pushes HTML into a Cocos web view, and mode 2
 * starts asset music playback. Each constructor fixes the mode and fills the shared key, payload
 * and target fields with different meanings, and run() casts target back to the type its mode
 * expects. Countdown state lives in the static TrainTimerService.total, so every mode 0 instance
 * reads and changes one shared count.
 */
package org.cocos2dx.javascript.focussdk.queryusage;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import media.LoopMusicPreparedListener;

import org.cocos2dx.javascript.focussdk.FocusSDKWrapper;
import org.cocos2dx.javascript.focussdk.notification.NotificationUtil;
import org.cocos2dx.javascript.utils.Utils;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxWebView;
import org.cocos2dx.lib.Cocos2dxWebViewHelper;

public final class MultiTaskRunnable implements Runnable{
    // 0: 訓練倒數通知, 1: 載入網頁資料, 2: 播放音樂
    public final int mode;
    /**
     * Mode 0 uses it as the notification id and mode 1 as the web view key; run() never reads it
     * in mode 2.
     */
    public final int key;
    /**
     * Notification text prefix in mode 0, base URL in mode 1, asset path in mode 2.
     */
    public final String payload;
    /**
     * Holds a TrainTimerService, the HTML string or a Utils for modes 0, 1 and 2, and run() casts
     * it back to that type.
     */
    public final Object target;

    public MultiTaskRunnable(TrainTimerService target, int key, String payload) {
        this.mode = 0;
        this.target = target;
        this.key = key;
        this.payload = payload;
    }

    /**
     * Here target carries the HTML body and payload the base URL; both go to loadDataWithBaseURL
     * in run().
     */
    public MultiTaskRunnable(int key, String payload, String target) {
        this.mode = 1;
        this.key = key;
        this.payload = payload;
        this.target = target;
    }

    public MultiTaskRunnable(Utils target, String payload, int key) {
        this.mode = 2;
        this.target = target;
        this.payload = payload;
        this.key = key;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                TrainTimerService trainTimerService = (TrainTimerService) this.target;
                final String contentText = this.payload;
                final int timerType = this.key;
                Log.d("TrainTimerService", "startTrainTimer total = " + TrainTimerService.total);
                // The start-tips id counts up instead of down: total grows on every run with no
                // upper bound and is never cleared here, e.g. total 5 becomes 6 and the text ends
                // with the formatted 6.
                if (timerType == NotificationUtil.TRAINING_TIMING_START_TIPS_ID) {
                    ++TrainTimerService.total;
                    FocusSDKWrapper.updateNotification(timerType, contentText + FocusSDKWrapper.stringColdDownTime(TrainTimerService.total));
                    // The next step is posted only while the screen is on; with the screen off the
                    // chain stops after this update.
                    if (QueryUsageWrapper.isScreenOn()) {
                        NotificationUtil.notifyHandler.postAtTime(TrainTimerService.runnable, trainTimerService.getTimerPostAtNextTime());
                    }
                    return;
                }
                // 以 postAtTime 重新排程自身，每次倒數一步，直到 total 歸零
                if (TrainTimerService.total > 0 && NotificationUtil.notifyObjectMap.containsKey(Integer.valueOf(timerType))) {
                    --TrainTimerService.total;
                    FocusSDKWrapper.updateNotification(timerType, contentText + FocusSDKWrapper.stringColdDownTime(TrainTimerService.total));
                    if (QueryUsageWrapper.isScreenOn()) {
                        NotificationUtil.notifyHandler.postAtTime(TrainTimerService.runnable, trainTimerService.getTimerPostAtNextTime());
                    }
                    return;
                }
                // Reached once total is 0 or the id is no longer in notifyObjectMap.
                Log.i("TrainTimerService", "clearNotifyMsgById from startTrainTimer, id: " + timerType);
                FocusSDKWrapper.clearNotifyMsgById(timerType);
                return;
            }
            case 1: {
                final int key = this.key;
                final String payload = this.payload;
                final String data = (String) this.target;
                // If no web view is registered under key, the data is dropped silently.
                final Cocos2dxWebView cocos2dxWebView = (Cocos2dxWebView) Cocos2dxWebViewHelper.webViews.get(key);
                if (cocos2dxWebView != null) {
                    cocos2dxWebView.loadDataWithBaseURL(payload, data, null, null, null);
                    return;
                }
                break;
            }
            case 2: {
                Utils util = (Utils) this.target;
                String path = this.payload;
                try {
                    // Skips all work when a player already exists, so repeated posts neither
                    // restart nor stack playback.
                    if (util.focusMediaPlayer == null) {
                        Log.d("Focus", "playLoopMusic path = " + path + ", thread: " + Thread.currentThread().getName());
                        util.focusMediaPlayer = new MediaPlayer();
                        AssetFileDescriptor fd = Cocos2dxActivity.getContext().getAssets().openFd(path);
                        util.focusMediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                        // The descriptor can be closed once setDataSource returns.
                        fd.close();
                        final MediaPlayer mediaPlayer = util.focusMediaPlayer;
                        util.focusMediaPlayer.setLooping(false);
                        // Resets the play counter before preparation starts.
                        util.focusMediaCurrentTimes = 0;
                        util.focusMediaPlayer.setOnPreparedListener(new LoopMusicPreparedListener(this, mediaPlayer));
                        // Preparation is asynchronous, so the listener built above, not this
                        // method, reacts when the player is ready.
                        util.focusMediaPlayer.prepareAsync();
                    }
                } catch (Exception e) {
                    // focusMediaPlayer may already be assigned when the error hits, so cleanup is
                    // handed to stopLoopMusic.
                    Log.e("Focus", "playLoopMusic setDataSource error = " + e);
                    util.stopLoopMusic();
                }
                return;
            }
        }
    }
}
