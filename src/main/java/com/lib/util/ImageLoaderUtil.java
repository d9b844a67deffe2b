/*
 * Controls the shared ImageLoader. It resumes loading when a key-driven list reaches an edge,
 * restarts the loader, and picks a bitmap compression ratio from the page currently on top. Ratios
 * come from AppShareManager's config and are passed to DisplayOptionsFactory. Nothing is applied
 * on a high-config player or when no ratio config exists.
 */
package com.lib.util;

import android.view.KeyEvent;

import com.lib.control.PageManager;
import com.lib.control.PageRecord;
import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;
import com.lib.tc.image.DisplayOptionsFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageLoaderUtil {
    /**
     * 在start和end中间的是显示出来的item
     *
     * @param event
     * @param start
     * @param middleSize
     * @param end
     */
    public static void onKeyEvent(KeyEvent event, int start, int middleSize, int end) {
        // Only the key-up of D-pad up or down counts; other keys and key-down events are ignored.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                // Resumes when the visible window starts at the first item (start 0), or when end
                // equals start plus middleSize, e.g. start 5, middleSize 10, end 15.
                if (start == 0 || end == (middleSize + start)) {
                    ImageLoader.getInstance().resume();
                }
            }
        }
    }

    /**
     * stop discards the loader's current display tasks; resume then lets new ones run.
     */
    public static void restartLoader() {
        ImageLoader.getInstance().stop();
        ImageLoader.getInstance().resume();
    }

    /**
     * 根据压缩率配置，设置LauncherActivity、SubjectHomeActivity及其他页面的视图/图像压缩率
     * (the config's view and bitmap ratios are held in LayoutRect as left/top for the launcher,
     * right/bottom for subjects and scaleX/scaleY for other pages)
     */
    public static void applyCompressRatio() {
        //先判断配置是否存在
        if (!AppShareManager.getInstance().isPlayerHighConfig() && AppShareManager.getInstance().getCompressRatioInfo() != null) {
            // Nothing is applied when there is no top record or activity, or when the page record
            // has no class.
            if (PageManager.getInstance().getTopRecord() != null && PageManager.getInstance().getTopRecord().getActivity() != null) {
                PageRecord pageRecord = PageManager.getInstance().getTopRecord().getActivity().getPageRecord();
                if (pageRecord != null && pageRecord.pageClass != null) {
                    // Matching is by substring of the class's string form. Any page other than the
                    // two named ones gets the scaleX/scaleY pair.
                    String cls = pageRecord.pageClass.toString();
                    if (cls.contains("com.app.launcher.activity.LauncherActivity")) {
                        DisplayOptionsFactory.getInstance().setCompressRatio(AppShareManager.getInstance().getCompressRatioInfo().left,
                                AppShareManager.getInstance().getCompressRatioInfo().top);
                        ServiceManager.getLogService().develop("ImageloaderUtil", "LauncherActivity");
                    } else if (cls.contains("com.app.sub.home.SubjectHomeActivity")) {
                        DisplayOptionsFactory.getInstance().setCompressRatio(AppShareManager.getInstance().getCompressRatioInfo().right,
                                AppShareManager.getInstance().getCompressRatioInfo().bottom);
                        ServiceManager.getLogService().develop("ImageloaderUtil", "SubjectHomeActivity");
                    } else {
                        DisplayOptionsFactory.getInstance().setCompressRatio(AppShareManager.getInstance().getCompressRatioInfo().scaleX,
                                AppShareManager.getInstance().getCompressRatioInfo().scaleY);
                        ServiceManager.getLogService().develop("ImageloaderUtil", "OtherActivity");
                    }
                }
            }
        }
    }

}
