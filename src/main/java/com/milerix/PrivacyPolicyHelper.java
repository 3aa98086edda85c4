/*
 * Builds the user-notice UI for the user agreement and privacy policy. showDialog shows a
 * non-cancelable dialog whose agree and exit listeners come from the caller.
 * initPrivacyPolicyTextView fills an existing TextView with the same two links. In both, blue 15dp
 * spans mark the two titles, and clickable spans open WebViewHelpActivity, with the user-agreement
 * link adding an open_user_agreement extra. getShowPrivacyPolicy reads a manifest meta-data flag
 * that decides whether the TextView is shown at all.
 */
package com.milerix;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public class PrivacyPolicyHelper {

    public static void showDialog(final Activity activity, DialogInterface.OnClickListener agreeListener, DialogInterface.OnClickListener unAgreeListener) {
        final TextView infoView = new TextView(activity);
        // Padding is in pixels: 50 on the left, top and right, and none at the bottom.
        infoView.setPadding(50,50,50,0);
        final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("用户须知").setView(infoView)
                .setPositiveButton("同意并继续", agreeListener).setNegativeButton("退出", unAgreeListener).create();
        // 高亮部分
        SpannableString s = new SpannableString("       欢迎使用GX-FPV！为了保护您的隐私和使用安全，请您务必仔细阅读我们的《用户协议》和《隐私政策》。在确认充分理解并同意后再开始使用此应用。感谢！");
        // Offsets count from the start of the string, including its seven leading spaces. 43–49
        // covers the first bracketed title and 50–56 the second, with the connecting character at
        // 49 left unstyled. Any edit to the text before them shifts these offsets, so every span
        // below must be updated together.
        s.setSpan(new ForegroundColorSpan(Color.BLUE), 43, 49, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new ForegroundColorSpan(Color.BLUE), 50, 56, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The true flag makes 15 a dp size, so the link text scales with screen density.
        s.setSpan(new AbsoluteSizeSpan(15, true), 43, 49, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new AbsoluteSizeSpan(15, true), 50, 56, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 可点击部分
        s.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, WebViewHelpActivity.class);
                // Only this link adds open_user_agreement; the second link starts
                // WebViewHelpActivity with no extra.
                intent.putExtra("open_user_agreement", true);
                activity.startActivity(intent);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false); // 去掉下划线
            }
        }, 43, 49, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, WebViewHelpActivity.class);
                activity.startActivity(intent);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 50, 56, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is what delivers taps to the ClickableSpans, and the transparent
        // highlight stops a touched link from being tinted.
        infoView.setHighlightColor(Color.TRANSPARENT);
        infoView.setMovementMethod(LinkMovementMethod.getInstance());
        infoView.setText(s);
        Display d = activity.getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        // The dialog width is 80% of the display width, truncated to int; for example, a
        // 1080-pixel-wide display gives 864. The attributes are applied before show().
        p.width = (int) (d.getWidth() * 0.8);
        dialog.getWindow().setAttributes(p);
        // Not cancelable, so the back key and touches outside do not dismiss it; only the two
        // buttons do.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void initPrivacyPolicyTextView(TextView privacyPolicy) {
        Context context = privacyPolicy.getContext();
        // When the manifest flag is off, the view is hidden and left without text or links.
        if(!getShowPrivacyPolicy(context)) {
            privacyPolicy.setVisibility(View.GONE);
            return;
        }
        SpannableString s = new SpannableString("《用户协议》和《隐私政策》");
        // These offsets index the short string alone: 0–6 and 7–13 are the two bracketed titles,
        // and index 6 is the connector between them.
        s.setSpan(new ForegroundColorSpan(Color.BLUE), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new ForegroundColorSpan(Color.BLUE), 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new AbsoluteSizeSpan(15, true), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new AbsoluteSizeSpan(15, true), 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 可点击部分
        s.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebViewHelpActivity.class);
                intent.putExtra("open_user_agreement", true);
                context.startActivity(intent);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebViewHelpActivity.class);
                context.startActivity(intent);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyPolicy.setHighlightColor(Color.TRANSPARENT);
        privacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        privacyPolicy.setText(s);
    }

    public static boolean getShowPrivacyPolicy(Context context) {
        try {
            // Reads the SHOW_PRIVACY_POLICY boolean from this package's application meta-data.
            // Bundle.getBoolean yields false when the key is absent, and a NameNotFoundException
            // also ends in false.
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getBoolean("SHOW_PRIVACY_POLICY");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }
}
