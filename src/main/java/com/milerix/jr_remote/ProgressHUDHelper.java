/*
 * Builds KProgressHUD dialogs in the app's colours, a spinning indeterminate one and a bar-style
 * determinate one, and dismisses them with a null check. Neither builder calls show, so the caller
 * displays the returned HUD and later hands it to dismissProgressHUD. Both builders share the same
 * three colour resources and a half-strength background dim.
 */
package com.milerix.jr_remote;

import android.content.Context;

import com.gx_fpv.R;
import com.kaopiz.kprogresshud.KProgressHUD;

/**
 * 提示框
 */
public final class ProgressHUDHelper {

    /**
     * 取代UIAlertView和UIActionSheet（ios）
     * @param context 上下文
     * @param label  标签
     * @param detailsLabel 详细标签
     * @return 提示框
     */
    public static KProgressHUD createIndeterminateProgressHUD(Context context,
                                                              String label,
                                                              String detailsLabel) {
        // Colours are resolved afresh from resources on each call rather than cached.
        int labelTextColor = context.getResources().getColor (R.color.title_text_color);
        int detailsTextColor = context.getResources().getColor (R.color.detail_text_color);
        int progressHUDBackgroundColor = context.getResources().getColor (R.color.hud_background_color);

        // No setCancellable call here, unlike the determinate builder, so this HUD keeps the
        // library's default cancel behaviour.
        return KProgressHUD.create (context)
                .setStyle (KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel (label, labelTextColor)
                .setDetailsLabel (detailsLabel, detailsTextColor)
                .setDimAmount (0.5f)
                .setBackgroundColor (progressHUDBackgroundColor);
    }

    /**
     * 取代UIProgressView和MBProgressHUD (mode 设置为 MBProgressHUDModeAnnularDeterminate and MBProgressHUDModeDeterminate)
     * @param context 上下文
     * @param label  标签
     * @param detailsLabel 详细标签
     * @param maxProgress  进度条最大值
     * @return HUD
     */
    public static KProgressHUD createDeterminateProgressHUD(Context context,
                                                            String label,
                                                            String detailsLabel,
                                                            long maxProgress) {
        int labelTextColor = context.getResources().getColor (R.color.title_text_color);
        int detailsTextColor = context.getResources().getColor (R.color.detail_text_color);
        int progressHUDBackgroundColor = context.getResources().getColor (R.color.hud_background_color);

        // setMaxProgress defines the full-bar value in the caller's own units; for example with
        // maxProgress 200, a later progress of 50 fills a quarter of the bar. setCancellable(true)
        // lets the user cancel it.
        return KProgressHUD.create (context)
                .setStyle (KProgressHUD.Style.BAR_DETERMINATE)
                .setLabel (label, labelTextColor)
                .setDetailsLabel(detailsLabel, detailsTextColor)
                .setMaxProgress(maxProgress)
                .setCancellable (true)
                .setDimAmount (0.5f)
                .setBackgroundColor (progressHUDBackgroundColor);
    }

    /**
     * 取消HUD
     * @param progressHUD HUD
     */
    public static void dismissProgressHUD(KProgressHUD progressHUD) {
        // Lets callers pass a HUD that was never created without a null check of their own.
        if (progressHUD != null) {
            progressHUD.dismiss ();
        }
    }
}
