/*
 * Builds and runs a full-screen exit-confirmation dialog with an ad image area, a prompt, an ad
 * label and two buttons. It is aimed at D-pad and remote-control input as well as touch.
 * Builder.create builds every view in code and sizes them from the display height. It then wires
 * click, focus and key listeners that all end in close, which reports a type string to the
 * caller's DialogOnClickListener before dismissing. show must only be called on a dialog from
 * create, since it moves focus to buttonCancel.
 */
package com.welvaria.bas.impl;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvaria.bas.util.DrawableUtils;
import com.welvaria.bas.util.LogUtils;
import com.welvaria.bas.util.thirdtrack.DeviceInfoUtil;
import com.gm88.gmhotfix.HotFixHack;

public class AdDialog extends Dialog {
    static final String TAG = AdDialog.class.toString();
    Button buttonOk, buttonCancel;
    DialogOnClickListener dialogOnClickListener;
    public FrameLayout exitFrameLayout;
    public TextView exitTextView,AdString;
    public ImageView exitImageView;

    public AdDialog(Context context) {
        super(context);
        // Stretches the dialog window to the full screen before any content is set; the layout
        // itself is built later by Builder.create.
        getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        Class<HotFixHack> hotFixHack = HotFixHack.class;
    }

    public AdDialog(Context context, int theme) {
        super(context, theme);
        getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        Class<HotFixHack> hotFixHack = HotFixHack.class;
    }

    /**
     * Reports the given type, then calls super.dismiss() rather than this class's dismiss, so the
     * listener fires once with this type and not a second time with "ALL_ADS_COMPLETED". It
     * requires dialogOnClickListener to be set, which only Builder.create does.
     */
    public void close(String type) {
        dialogOnClickListener.OnClick(type);
        super.dismiss();
    }


    /**
     * Any plain dismissal, including cancellation by the back key (setCancelable(true) in create),
     * which the Dialog base class ends with dismiss(), is reported as "ALL_ADS_COMPLETED".
     */
    @Override
    public void dismiss() {
        dialogOnClickListener.OnClick("ALL_ADS_COMPLETED");
        super.dismiss();
    }

    @Override
    public void show() {
        // Focus is requested only after super.show() so the views are attached. Starting on
        // buttonCancel makes the D-pad begin there, and its focus listener repaints it with the
        // focused colour.
        super.show();
        buttonCancel.setFocusable(true);
        buttonCancel.setFocusableInTouchMode(true);
        buttonCancel.requestFocus();
        buttonCancel.requestFocusFromTouch();
    }

    public interface DialogOnClickListener {
        void OnClick(String type);
    }


    public static class Builder {
        Context context;
        private DialogOnClickListener dialogOnClickListener;
        private ForegroundColorSpan mKeyTextColorSpan;
        /**
         * Fully opaque colour used to build mKeyTextColorSpan in initViewArgs.
         */
        private int keyTextColor = Color.argb(255, 255, 103, 39);
        private int mTextPadding;
        private DisplayMetrics mMetrics;

        public Builder(Context context, DialogOnClickListener dialogOnClickListener) {
            this.context = context;
            this.dialogOnClickListener = dialogOnClickListener;
            initViewArgs();
            Class<HotFixHack> hotFixHack = HotFixHack.class;
        }

        /**
         * Every size in create derives from mMetrics.heightPixels, so this must run in the
         * constructor before create.
         */
        private void initViewArgs() {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            mMetrics = new DisplayMetrics();
            // On API 17 and above getRealMetrics reports the full display including system
            // decorations; older versions fall back to getMetrics.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                windowManager.getDefaultDisplay().getRealMetrics(mMetrics);
            } else {
                windowManager.getDefaultDisplay().getMetrics(mMetrics);
            }

            mKeyTextColorSpan = new ForegroundColorSpan(keyTextColor);

            // For a 1080-pixel-high display the padding is 1080 / 36 = 30 px.
            mTextPadding = mMetrics.heightPixels / 36;
        }

        private TextView createTextView() {
            TextView textView = new TextView(context);
            textView.setPadding(mTextPadding, 0, mTextPadding, 0);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            // Size is in raw pixels, e.g. 1080 / 72 = 15 px; create later overrides it for
            // AdString.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mMetrics.heightPixels / 72);
            textView.setTextColor(Color.WHITE);

            DrawableUtils.setBackgroudDrawable(textView, mMetrics.heightPixels);

            return textView;
        }

        public AdDialog create() {
            final AdDialog dialog = new AdDialog(context);
            if (dialog.findViewById(android.R.id.title) != null) {
                dialog.findViewById(android.R.id.title).setVisibility(View.GONE);
            }
            // A ColorDrawable with no colour is transparent, so only the content views are visible
            // over the screen.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
            dialog.dialogOnClickListener = dialogOnClickListener;

            //去除默认的分割线
            int dividerId;
            // If the divider id or view does not exist, the resulting exception is caught and
            // printed so that creation continues.
            try {
                dividerId = context.getResources().getIdentifier("android:id/titleDivider", null, null);
                View divider = dialog.findViewById(dividerId);
                divider.setBackgroundColor(Color.TRANSPARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }

            FrameLayout parent = new FrameLayout(context);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            parent.setLayoutParams(layoutParams);
            parent.setBackgroundColor(Color.parseColor("#00000000"));
            //add exitFrameLayout
            dialog.exitFrameLayout = new FrameLayout(context);

            // Width and height scale a 835 x 470 design at 1080 px height, with a quarter of
            // DeviceInfoUtil.getScreenHeight() added below for the buttons. If both heights are
            // 1080 this gives 835 x (470 + 270) = 835 x 740.
            FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(mMetrics.heightPixels * 835 / 1080, mMetrics.heightPixels * 470 / 1080+ DeviceInfoUtil.getScreenHeight() / 4);
            frameLayoutParams.gravity = Gravity.CENTER;

            parent.addView(dialog.exitFrameLayout, frameLayoutParams);

            //add exitImageView

            dialog.exitImageView = new ImageView(context);
            // The image area is the unextended 835 x 470 part (at 1080 px height), centred in
            // exitFrameLayout, and FIT_XY stretches any image to exactly that box.
            FrameLayout.LayoutParams imageParam = new FrameLayout.LayoutParams(mMetrics.heightPixels * 835 / 1080, mMetrics.heightPixels * 470 / 1080);
            imageParam.gravity = Gravity.CENTER;
            dialog.exitImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            dialog.exitFrameLayout.addView(dialog.exitImageView, imageParam);
            dialog.exitImageView.setVisibility(View.VISIBLE);

            //add exitTextView
            dialog.exitTextView = new TextView(context);
            dialog.exitTextView.setText("确定要退出吗？");
            dialog.exitTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mMetrics.heightPixels / 20);
            dialog.exitTextView.setGravity(Gravity.CENTER);
            imageParam.gravity = Gravity.CENTER;
            // The prompt box is a third of the screen width by a quarter of its height, centred
            // over the image because it is added after it.
            FrameLayout.LayoutParams textParam = new FrameLayout.LayoutParams(DeviceInfoUtil.getScreenWidth() / 3,DeviceInfoUtil.getScreenHeight() / 4);
            dialog.exitTextView.setBackgroundColor(Color.DKGRAY);
            textParam.gravity = Gravity.CENTER;
            dialog.exitFrameLayout.addView(dialog.exitTextView,textParam);
            dialog.exitTextView.setVisibility(View.VISIBLE);


            FrameLayout okParentLayout = new FrameLayout(context);
            // Each button holder is half the exitFrameLayout width (e.g. 835 / 2 = 417 px) and a
            // ninth of the screen high, so the two holders split the bottom strip.
            FrameLayout.LayoutParams okParentParams = new FrameLayout.LayoutParams(mMetrics.heightPixels*835/1080/2, DeviceInfoUtil.getScreenHeight() / 9);
            okParentParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
            dialog.exitFrameLayout.addView(okParentLayout, okParentParams);

            //add buttonOK

            dialog.buttonOk = new Button(context);
            dialog.buttonOk.setText("去意已决");
            dialog.buttonOk.setBackgroundColor(Color.parseColor("#008fff"));
            dialog.buttonOk.setTextColor(Color.parseColor("#ffffff"));
            dialog.buttonOk.setTextSize(TypedValue.COMPLEX_UNIT_PX, mMetrics.heightPixels / 30);
            dialog.buttonOk.setGravity(Gravity.CENTER);

            // A third of the frame width by a sixth of the image height, e.g. 278 x 78 px at 1080.
            // Integer division truncates at each step.
            FrameLayout.LayoutParams okButtonParams = new FrameLayout.LayoutParams(mMetrics.heightPixels * 835 / 1080 / 3, mMetrics.heightPixels * 470 / 1080 / 6);

            // Sitting at the holder's bottom-right with a 20 px right margin puts the OK button
            // just left of the centre line, mirrored by the cancel button.
            okButtonParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            okButtonParams.bottomMargin = 10;
            okButtonParams.rightMargin = 20;
            okParentLayout.addView(dialog.buttonOk, okButtonParams);
            // setShape reads the height from the layout params, so it has to run after addView has
            // attached okButtonParams.
            setShape(context, dialog.buttonOk, false);
            dialog.buttonOk.setOnClickListener(new View.OnClickListener() {
                {
                    Class<HotFixHack> hotFixHack = HotFixHack.class;
                }

                @Override
                public void onClick(View v) {
                    // "EXIT" is the only type reported for the confirming choice; the other paths
                    // all report "ALL_ADS_COMPLETED".
                    dialog.close("EXIT");

                }
            });
            dialog.buttonOk.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                {
                    Class<HotFixHack> hotFixHack = HotFixHack.class;
                }

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The focused state is shown only by the shape fill colour, which setShape
                    // rebuilds on each change.
                    if (hasFocus) {
                        LogUtils.d(TAG, "buttonOk 获取焦点");
                        setShape(context,dialog.buttonOk, true);
                    } else {
                        LogUtils.d(TAG, "buttonOk 失去焦点");
                        setShape(context,dialog.buttonOk, false);

                    }
                }


            });


            //add buttonCancel

            FrameLayout cancelParentLayout = new FrameLayout(context);
            FrameLayout.LayoutParams cancelParentParams = new FrameLayout.LayoutParams(mMetrics.heightPixels*835/1080/2, DeviceInfoUtil.getScreenHeight() / 9);
            cancelParentParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            dialog.exitFrameLayout.addView(cancelParentLayout, cancelParentParams);

            dialog.buttonCancel = new Button(context);
            dialog.buttonCancel.setText("我再想想");
            dialog.buttonCancel.setBackgroundColor(Color.parseColor("#a0a0a0"));
            dialog.buttonCancel.setTextColor(Color.parseColor("#ffffff"));
            dialog.buttonCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mMetrics.heightPixels / 30);
            dialog.buttonCancel.setGravity(Gravity.CENTER);


            FrameLayout.LayoutParams cancelButtonParams = new FrameLayout.LayoutParams(mMetrics.heightPixels * 835 / 1080 / 3, mMetrics.heightPixels * 470 / 1080 / 6);
            // Bottom-left of the right-hand holder with a 20 px left margin, so the two buttons
            // face each other 40 px apart across the centre.
            cancelButtonParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
            cancelButtonParams.bottomMargin = 10;
            cancelButtonParams.leftMargin = 20;
            cancelParentLayout.addView(dialog.buttonCancel, cancelButtonParams);
            // This also replaces the plain colour background set above with the unfocused rounded
            // shape.
            setShape(context, dialog.buttonCancel, false);
            dialog.buttonCancel.setOnClickListener(new View.OnClickListener() {
                {
                    Class<HotFixHack> hotFixHack = HotFixHack.class;
                }

                @Override
                public void onClick(View v) {
                    dialog.close("ALL_ADS_COMPLETED");
                }
            });
            dialog.buttonCancel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                {
                    Class<HotFixHack> hotFixHack = HotFixHack.class;
                }

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        LogUtils.d(TAG, "buttonCancel 获取焦点");
                        setShape(context,dialog.buttonCancel, true);
                    } else {
                        LogUtils.d(TAG, "buttonCancel 失去焦点");
                        setShape(context,dialog.buttonCancel, false);

                    }
                }
            });

            // 初始化广告栏


            dialog.exitFrameLayout.setVisibility(View.VISIBLE);

            // AdString gets the padding and background from createTextView, but its text size is
            // replaced below.
            dialog.AdString = createTextView();
            dialog.AdString.setText("广告");
            FrameLayout.LayoutParams param_tv = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    mMetrics.heightPixels / 25);
            param_tv.gravity = Gravity.LEFT | Gravity.TOP;
            param_tv.leftMargin = 20;
            // Vertically centres the label against the image height within 70 % of the display. At
            // 1080 px: (108 * 7 - 470) / 2 = (756 - 470) / 2 = 143 px.
            param_tv.topMargin = (mMetrics.heightPixels / 10 * 7 -  mMetrics.heightPixels * 470 / 1080)/2 ;
            dialog.AdString.setTextSize(TypedValue.COMPLEX_UNIT_PX, mMetrics.heightPixels / 40);
            dialog.exitFrameLayout.addView(dialog.AdString, param_tv);

            dialog.exitImageView.setOnKeyListener(new View.OnKeyListener() {
                {
                    Class<HotFixHack> hotFixHack = HotFixHack.class;
                }

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {

                    // The handler does not filter by action, so both key-down and key-up reach it.
                    if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                        dialog.close("ALL_ADS_COMPLETED");
                    }

                    // Returning false leaves the event unconsumed, so the view's default key
                    // handling still runs after this listener.
                    return false;
                }
            });
            dialog.buttonOk.setOnKeyListener(new View.OnKeyListener() {
                {
                    Class<HotFixHack> hotFixHack = HotFixHack.class;
                }

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {

                    // ENTER and DPAD_CENTER confirm, matching the click listener's "EXIT".
                    if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                        dialog.close("EXIT");
                    }

                    // DPAD_RIGHT moves focus to the cancel button, which lies to the right.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        // Focus is set explicitly rather than left to the framework's search, so
                        // each horizontal key always lands on the other button.
                        dialog.buttonCancel.setFocusable(true);
                        dialog.buttonCancel.setFocusableInTouchMode(true);
                        dialog.buttonCancel.requestFocus();
                        dialog.buttonCancel.requestFocusFromTouch();
                    }

                    // Up and down have no target, so the button shakes to show that
                    // there is nowhere to go.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        setShake(dialog.buttonOk);

                    }
                    return false;
                }
            });

            dialog.buttonCancel.setOnKeyListener(new View.OnKeyListener() {
                {
                    Class<HotFixHack> hotFixHack = HotFixHack.class;
                }

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                        dialog.close("ALL_ADS_COMPLETED");
                    }
                    // DPAD_LEFT moves focus back to the OK button.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        dialog.buttonOk.setFocusable(true);
                        dialog.buttonOk.setFocusableInTouchMode(true);
                        dialog.buttonOk.requestFocus();
                        dialog.buttonOk.requestFocusFromTouch();
                    }

                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        setShake(dialog.buttonCancel);

                    }
                    return false;
                }
            });

            dialog.exitFrameLayout.setOnKeyListener(new View.OnKeyListener() {
                {
                    Class<HotFixHack> hotFixHack = HotFixHack.class;
                }

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                        dialog.close("ALL_ADS_COMPLETED");
                    }
                    return false;
                }
            });

            // The transparent wrap-content parent becomes the dialog content, and exitFrameLayout
            // is centred inside it by its gravity.
            dialog.setContentView(parent);
            dialog.setCancelable(true);

            return dialog;
        }

    }

    /**
     * It must run only after the button has layout params with a pixel height, or
     * getLayoutParams() returns null. The shape is rebuilt on each call, so focus changes never
     * share a drawable.
     */
    static void setShape(Context context, Button button, boolean isFocus) {
        int height = button.getLayoutParams().height;

        // All eight values (x and y for four corners) are height / 2, computed in integer maths,
        // e.g. height 78 gives radius 39 and fully rounded ends; an odd height 77 gives 38.
        float[] outerR = new float[]{height / 2, height / 2, height / 2, height / 2, height / 2, height / 2, height / 2, height / 2};
        RectF inset = new RectF(height / 2, 0, height / 2, 0);
        float[] innerRadii = new float[]{height / 2, height / 2, height / 2, height / 2, height / 2, height / 2, height / 2, height / 2};
        RoundRectShape roundRectShape = new RoundRectShape(outerR, inset, null);

        ShapeDrawable bgDrawable = new ShapeDrawable(roundRectShape);
        // The focused fill matches buttonOk's original colour and the unfocused fill matches
        // buttonCancel's, so both buttons look alike until one takes focus.
        if (isFocus) {
            bgDrawable.getPaint().setColor(Color.parseColor("#008fff"));
        } else {
            bgDrawable.getPaint().setColor(Color.parseColor("#a0a0a0"));
        }
        bgDrawable.getPaint().setStyle(Paint.Style.FILL);

        // setBackground exists from API 16; older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            button.setBackground(bgDrawable);
        } else {
            button.setBackgroundDrawable(bgDrawable);
        }
    }

    static void setShake(View view) {
        // Moves only on the y axis, from a 10 px downward offset back to 0.
        TranslateAnimation translateAnimation = new TranslateAnimation(0F, 0F, 10F, 0F);
        translateAnimation.setInterpolator(new OvershootInterpolator());
        translateAnimation.setDuration(10);
        // Five repeats in REVERSE mode give six 10 ms runs, about 60 ms in total, bouncing between
        // the offset and rest.
        translateAnimation.setRepeatCount(5);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(translateAnimation);
    }
}
