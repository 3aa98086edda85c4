/*
 * Stand-in for KProgressHUD of the kprogresshud library (com.kaopiz.kprogresshud), which no package
 * registry serves: a small progress dialog with a spinner or a progress bar, a label and a detail
 * label, built up with chained setters. Only the members the app calls.
 */
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class KProgressHUD {

    /**
     * Only two styles are offered here; the library also has annular and pie determinate styles.
     */
    public enum Style {
        SPIN_INDETERMINATE, BAR_DETERMINATE
    }

    /* the bar runs 0..BAR_STEPS whatever the maximum is */
    private static final int BAR_STEPS = 10000;

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Style mStyle = Style.SPIN_INDETERMINATE;
    private String mLabel;
    private int mLabelColor = Color.WHITE;
    private String mDetailsLabel;
    private int mDetailsColor = Color.WHITE;
    private float mDimAmount;
    private int mBackgroundColor = Color.parseColor("#b0000000");
    private long mMaxProgress = 100;
    private int mProgress;
    private boolean mCancellable;
    private DialogInterface.OnCancelListener mOnCancelListener;

    private Dialog mDialog;
    private ProgressBar mProgressBar;
    private TextView mLabelText;
    private TextView mDetailsText;

    private KProgressHUD(Context context) {
        mContext = context;
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    public KProgressHUD setStyle(Style style) {
        mStyle = style;
        return this;
    }

    public KProgressHUD setLabel(String label) {
        mLabel = label;
        updateTexts();
        return this;
    }

    public KProgressHUD setLabel(String label, int color) {
        mLabelColor = color;
        return setLabel(label);
    }

    public KProgressHUD setDetailsLabel(String detailsLabel) {
        mDetailsLabel = detailsLabel;
        updateTexts();
        return this;
    }

    public KProgressHUD setDetailsLabel(String detailsLabel, int color) {
        mDetailsColor = color;
        return setDetailsLabel(detailsLabel);
    }

    public KProgressHUD setDimAmount(float dimAmount) {
        mDimAmount = dimAmount;
        return this;
    }

    public KProgressHUD setBackgroundColor(int color) {
        mBackgroundColor = color;
        return this;
    }

    public KProgressHUD setMaxProgress(long maxProgress) {
        mMaxProgress = maxProgress;
        updateProgress();
        return this;
    }

    public void setProgress(int progress) {
        mProgress = progress;
        updateProgress();
    }

    /**
     * Whether back (or a touch outside) closes the HUD; closing it calls the cancel listener.
     */
    public KProgressHUD setCancellable(boolean cancellable) {
        mCancellable = cancellable;
        if (mDialog != null) {
            mDialog.setCancelable(cancellable);
        }
        return this;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        mOnCancelListener = listener;
        if (mDialog != null) {
            mDialog.setOnCancelListener(listener);
        }
    }

    public KProgressHUD show() {
        if (mDialog == null) {
            mDialog = createDialog();
        }
        updateTexts();
        updateProgress();
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
        return this;
    }

    /**
     * May be called from any thread; off the UI thread the dialog is closed on it.
     */
    public void dismiss() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dismissNow();
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dismissNow();
                }
            });
        }
    }

    private void dismissNow() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mContext.getResources().getDisplayMetrics());
    }

    private Dialog createDialog() {
        Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(dp(20), dp(16), dp(20), dp(16));
        content.setMinimumWidth(dp(100));
        GradientDrawable background = new GradientDrawable();
        background.setColor(mBackgroundColor);
        background.setCornerRadius(dp(10));
        content.setBackground(background);

        if (mStyle == Style.BAR_DETERMINATE) {
            mProgressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
            mProgressBar.setIndeterminate(false);
            mProgressBar.setMax(BAR_STEPS);
            content.addView(mProgressBar, new LinearLayout.LayoutParams(dp(160), LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {
            mProgressBar = new ProgressBar(mContext);
            mProgressBar.setIndeterminate(true);
            content.addView(mProgressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        mLabelText = new TextView(mContext);
        mLabelText.setGravity(Gravity.CENTER);
        mLabelText.setPadding(0, dp(8), 0, 0);
        content.addView(mLabelText);

        mDetailsText = new TextView(mContext);
        mDetailsText.setGravity(Gravity.CENTER);
        content.addView(mDetailsText);

        dialog.setContentView(content);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(mDimAmount);
        }
        dialog.setCancelable(mCancellable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(mOnCancelListener);
        return dialog;
    }

    private void updateTexts() {
        if (mLabelText == null) {
            return;
        }
        mLabelText.setText(mLabel);
        mLabelText.setTextColor(mLabelColor);
        mLabelText.setVisibility(mLabel == null ? View.GONE : View.VISIBLE);
        mDetailsText.setText(mDetailsLabel);
        mDetailsText.setTextColor(mDetailsColor);
        mDetailsText.setVisibility(mDetailsLabel == null ? View.GONE : View.VISIBLE);
    }

    private void updateProgress() {
        if (mProgressBar == null || mStyle != Style.BAR_DETERMINATE) {
            return;
        }
        long max = mMaxProgress > 0 ? mMaxProgress : 1;
        long progress = Math.max(0, Math.min(mProgress, max));
        mProgressBar.setProgress((int) (progress * BAR_STEPS / max));
    }
}
