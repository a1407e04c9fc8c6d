/*
 * Static helpers for vibration and window brightness, all going through the current AppActivity.
 * The vibrator service is looked up on first use and cached. setLight compares the request with
 * the system brightness and can only raise the window's brightness, applying it on the UI thread.
 */
package cn.kx.cocos.dollmachine.plugs;

import android.app.Service;
import android.content.ContentResolver;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.WindowManager;

import cn.kx.cocos.dollmachine.AppActivity;

public class VibratorUtils {
	private static Vibrator mVibrator;
	private static int brightValue = 100; //默认100亮度
	/**
	* @param milliseconds 震动时间，单位为毫秒。
	*/
	public static void startVibrator(int milliseconds) {
		if (mVibrator == null){
			// Cached so later calls reuse one Vibrator; stopVibrator does nothing until
			// startVibrator has run once.
			mVibrator = (Vibrator) AppActivity.getCurrent().getSystemService(Service.VIBRATOR_SERVICE);
		}
		mVibrator.vibrate(milliseconds);
	}
	
	//停止震动
	public static void stopVibrator(){
		if (mVibrator != null)
			mVibrator.cancel();
	}

	//设置显示亮度
	public static void setLight(int brightness) {
		// Only brightens: a request at or below the system value is ignored, and that value is 0
		// if it could not be read.
		if (getBrightness() < brightness){
			// Kept in a static field that the Runnable reads later, when it runs on the UI thread.
			brightValue = brightness;
			AppActivity.getCurrent().runOnUiThread(
				new Runnable() {
					@Override
					public void run() {
						WindowManager.LayoutParams lp = AppActivity.getCurrent().getWindow().getAttributes();
						// Maps 0–255 onto the window's 0.0–1.0 scale, e.g. 128 gives about 0.5. A
						// value of 0 or below gives BRIGHTNESS_OVERRIDE_NONE, so the system setting is used.
						lp.screenBrightness = brightValue <= 0 ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : brightValue / 255f;
						AppActivity.getCurrent().getWindow().setAttributes(lp);
					}
				}
			);
		}
	}

	// 获取亮度
    public static int getBrightness() {
        ContentResolver cr = AppActivity.getCurrent().getContentResolver();
        int value = 0;
        try {
            // SCREEN_BRIGHTNESS is on the system's 0–255 scale, the same scale setLight divides by
            // 255.
            value = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
}
