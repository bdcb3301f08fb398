/*
 * Provides device helpers for the script layer through a lazily created singleton: a
 * battery-optimization request and check, a check for two other apps by package name, the SDK
 * level, file sharing from internal storage, and a looping audio player for focus sessions. Player
 * state lives in focusMediaPlayer and focusMediaCurrentTimes. playLoopMusic builds and prepares
 * the player on the UI thread. Its completion listener restarts playback until the loop count is
 * reached, then calls stopLoopMusic, which releases the player so that a new session can start.
 */
package org.cocos2dx.javascript.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;

public class Utils {
    public static String TAG = "Utils";

    private static Utils instance = null;

    public static Utils getInstance() {
        if(instance == null){
            instance = new Utils();
        }
        return instance;
    }

    /**
     * Non-null while a session owns the player. playLoopMusic ignores calls while it is set, and
     * only stopLoopMusic clears it.
     */
    private MediaPlayer focusMediaPlayer = null;
    /**
     * Counts the restarts done in the current session. It is reset to 0 whenever a new player is
     * built.
     */
    private int focusMediaCurrentTimes = 0;

    /**
     * Opens the system screen that asks the user to exempt this package from battery optimization.
     * Below Android M nothing happens, and a failure to start it is only logged.
     */
    public static void applyBatteryOptimizePermission(){
        try{
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + Cocos2dxActivity.getContext().getPackageName()));
                Cocos2dxActivity.getContext().startActivity(intent);
            }
        }
        catch(Exception ex){
            Log.e(TAG, "applyBatteryOptimizePermission ex " + ex.getMessage());
        }
    }

    /**
     * Returns false below Android M, where no check is made, and also when the query throws.
     */
    public boolean checkBatteryOptimizePermission(){
        boolean isIgnoring = false;
        try{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PowerManager powerManager =  (PowerManager) Cocos2dxActivity.getContext().getSystemService(Cocos2dxActivity.getContext().POWER_SERVICE);
                isIgnoring = powerManager.isIgnoringBatteryOptimizations(Cocos2dxActivity.getContext().getPackageName());
            }
        }
        catch(Exception ex){
            Log.e(TAG, "checkBatteryOptimizePermission ex " + ex.getMessage());
        }
        return isIgnoring;
    }

    /**
     * Each lookup throws NameNotFoundException when its package is absent, leaving that
     * PackageInfo null. The result is true when at least one of the two packages is installed.
     */
    public boolean checkFocusPlantInstalled(){
        PackageInfo info = null;
        PackageInfo info_china = null;

        try {
            info = Cocos2dxActivity.getContext().getPackageManager().getPackageInfo("com.shikudo.focus.google", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        try {
            info_china = Cocos2dxActivity.getContext().getPackageManager().getPackageInfo("com.shikudo.focus.china.google", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if(info == null && info_china == null)
        {
            Log.d(TAG, "fp not install");
            return false;
        }
        else{
            Log.d(TAG, "fp installed");
            return true;
        }
    }

    public int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }


    /**
     *  分享文件
     *  @param fileName 文件名
     */
    public void nativeShare(String fileName){
        final Context context = Cocos2dxActivity.getContext();

        // fileName is resolved relative to the app's internal files directory.
        File file = new File(context.getFilesDir()+"/"+fileName);

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        } else {
            Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);

            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        }


        context.startActivity(Intent.createChooser(shareIntent, ""));
    }

    public void playLoopMusic(String path, int needFocusSecond, AppActivity activity){
        Log.d(TAG, "playLoopMusic needFocusSecond = " + needFocusSecond);

        final String path1 = path;
        final int focusSeconds = needFocusSecond;

        activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                try{
                    if(focusMediaPlayer == null){
                        Log.d("Focus", "playLoopMusic path = " + path1 + ", thread: " + Thread.currentThread().getName());

                        focusMediaPlayer = new MediaPlayer();

                        AssetFileDescriptor afd = Cocos2dxActivity.getContext().getAssets().openFd(path1);
                        focusMediaPlayer.setDataSource(afd.getFileDescriptor(),
                                afd.getStartOffset(), afd.getLength());

                        afd.close();

                        // Looping stays off so that each pass ends in onCompletion, which is where
                        // the remaining repeats are counted.
                        focusMediaPlayer.setLooping(false);

                        focusMediaCurrentTimes = 0;
                        focusMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
                            public void onPrepared(final MediaPlayer mediaPlayer) {
                                Log.d("Focus", "playLoopMusic onPrepared, thread: " + Thread.currentThread().getName());

                                // Integer division truncates to whole seconds; for example, 61500
                                // ms gives 61.
                                int dura = mediaPlayer.getDuration()/1000;
                                Log.d("Focus", "playLoopMusic dura = " + dura);

                                float loop = (float) focusSeconds / (float) dura;
                                Log.d("Focus", "playLoopMusic loop = " + loop);


                                // Example: a 60-second track with 150 focus seconds gives loop
                                // 2.5, ceil 3 and loopTimes 2, so startPosition is 60*3-150 = 30
                                // and playback runs 30+60+60 = 150 s. With 40 focus seconds,
                                // loopTimes is 0 and a single pass starts at 20 s.
                                int loopTimes = (int) Math.ceil(loop) - 1;
                                Log.d("Focus", "playLoopMusic loopTimes = " + loopTimes);
                                if(loopTimes < 0){
                                    loopTimes = 0;
                                }

                                // Start partway into the first play so the total length matches the focus time
                                int startPosition = dura * (loopTimes + 1) - focusSeconds;
                                Log.d("Focus", "playLoopMusic startPosition = " + startPosition);

                                final int finalLoopTimes = loopTimes;
                                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
                                    public void onCompletion(final MediaPlayer mediaPlayer) {
                                        // Each completion either rewinds, restarts and bumps the
                                        // count, or, once finalLoopTimes restarts have happened,
                                        // releases the player.
                                        if(focusMediaCurrentTimes < finalLoopTimes){
                                            focusMediaCurrentTimes++;
                                            Log.d("Focus", "playLoopMusic onCompletion count = " + focusMediaCurrentTimes + ", thread: " + Thread.currentThread().getName());

                                            try {
                                                mediaPlayer.seekTo(0);
                                                mediaPlayer.start();
                                            } catch (Exception e) {
                                                Log.e("Focus", "playLoopMusic start error = " + e);
                                            }
                                        }
                                        else{
                                            stopLoopMusic();
                                        }
                                    }
                                });

                                // startPosition is in seconds, but seekTo takes milliseconds.
                                mediaPlayer.seekTo(startPosition * 1000);
                                mediaPlayer.start();
                            }
                        });
                        focusMediaPlayer.prepareAsync();
                    }
                }
                catch (Exception e){
                    // Any failure while opening the asset or setting up the player releases it, so
                    // a later call can build a new one.
                    Log.e("Focus", "playLoopMusic setDataSource error = " + e);
                    stopLoopMusic();
                }
            }});
    }

    public void stopLoopMusic(){
        // Does nothing when no player exists. Clearing the field after release lets the next
        // playLoopMusic build a fresh player.
        if(focusMediaPlayer != null){
            focusMediaPlayer.stop();
            focusMediaPlayer.release();
            focusMediaPlayer = null;
        }
    }
}
