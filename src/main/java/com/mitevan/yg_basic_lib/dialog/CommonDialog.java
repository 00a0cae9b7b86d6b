/*
 * Shows a plain Dialog with a title, a message, and cancel and OK buttons from the common_dialog
 * layout. The constructors inflate the layout and look up every view at once, so the text,
 * visibility and style setters work right after construction and before show. Either button first
 * notifies the OnClicks listener, if one is set, and then dismisses the dialog. Builder creates
 * the dialog up front and forwards each setter to it. It returns the same instance from build, or
 * from show after showing it.
 */
package com.mitevan.yg_basic_lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevan.yg_basic_lib.R;

/**
 * 通用弹窗（for dialog）
 */

public class CommonDialog extends Dialog implements View.OnClickListener {

    private Context context;
    /**
     * Default display, used only to size the content panel.
     */
    private Display display;

    private LinearLayout outLayout;
    private TextView titleView;
    private TextView contentView;
    private TextView cancelView;
    private TextView okView;
    private View divider;

    /**
     * Stays null until a non-null listener is passed; until then the buttons only dismiss.
     */
    private OnClicks clicksListener;

    public CommonDialog(Context context) {
        // Uses MyDialogStyle as the default theme.
        this(context, R.style.MyDialogStyle);
    }

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        // Builds the views in the constructor; every setter below relies on these fields being
        // set.
        initView();
    }

    protected CommonDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        initView();
    }

    private void initView() {
        display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        View view = View.inflate(context, R.layout.common_dialog, null);
        setContentView(view);

        outLayout = (LinearLayout) view.findViewById(R.id.out_ll);
        titleView = (TextView) view.findViewById(R.id.my_dialog_title);
        contentView = (TextView) view.findViewById(R.id.my_dialog_context);
        cancelView = (TextView) view.findViewById(R.id.my_dialog_cancle);
        okView = (TextView) view.findViewById(R.id.my_dialog_ok);
        divider = view.findViewById(R.id.my_dialog_linearlines);
        // The panel is 70% of the display width, truncated: 1080 px gives 756 and 720 gives 504;
        // its height wraps the content.
        outLayout.setLayoutParams(new FrameLayout
                .LayoutParams((int) (display.getWidth() * 0.7), ViewGroup.LayoutParams.WRAP_CONTENT));

        cancelView.setOnClickListener(this);
        okView.setOnClickListener(this);
    }

    // 弹窗事件监听接口
    public interface OnClicks {
        void onCancelClicks(View v);
        void onOkClicks(View v);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id, so only the two buttons wired in initView are handled; the
        // listener runs before dismiss, and dismiss happens even without a listener.
        int id = v.getId();
        if (id == R.id.my_dialog_cancle) {
            if (clicksListener != null) {
                clicksListener.onCancelClicks(v);
            }
            dismiss();
        } else if (id == R.id.my_dialog_ok) {
            if (clicksListener != null) {
                clicksListener.onOkClicks(v);
            }
            dismiss();
        }
    }

    public void setOnClicksListener(OnClicks listener) {
        // A null listener is ignored, so once set the listener cannot be cleared through this
        // method.
        if (null != listener) {
            this.clicksListener = listener;
        }
    }

    /**
     * 标题
     *
     * @param text 内容
     */
    public void setTitle(String text) {
        titleView.setText(text);
    }

    /**
     * 内容
     *
     * @param content 内容
     */
    public void setContent(String content) {
        contentView.setText(content);
    }

    /**
     * 取消文字
     *
     * @param cancelText 取消文字
     */
    public void setCancelText(String cancelText) {
        cancelView.setText(cancelText);
    }

    /**
     * 确定文字
     *
     * @param okText 确定文字
     */
    public void setOkText(String okText) {
        okView.setText(okText);
    }

    /**
     * 设置分隔线是否可见
     *
     * @param dividerVisible 是否可见
     */
    public void setDividerVisible(boolean dividerVisible) {
        // GONE rather than INVISIBLE, so a hidden divider takes no space.
        if (dividerVisible) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }
    }

    /**
     * 设置取消按钮是否可见
     *
     * @param cancelVisible 是否可见
     */
    public void setCancelVisible(boolean cancelVisible) {
        if (cancelVisible) {
            cancelView.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        } else {
            // With cancel hidden, OK gets a background drawable with its own rounded corners; the
            // visible branch leaves okView's background as it is.
            okView.setBackground(getContext().getResources().getDrawable(R.drawable.bottom_right_radius_right_left_select));
            cancelView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
    }

    public void setTitleVisible(boolean titleVisible) {
        if (titleVisible) {
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    public void setTitleStyle(String color, int size) {
        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException otherwise.
        titleView.setTextColor(Color.parseColor(color));
        // A size of 0 keeps the current size; any other value goes to setTextSize(float), which
        // treats it as sp.
        if (size != 0) {
            titleView.setTextSize(size);
        }
    }

    public void setContentStyle(String color, int size) {
        contentView.setTextColor(Color.parseColor(color));
        if (size != 0) {
            contentView.setTextSize(size);
        }
    }

    public void setCancelStyle(String color, int size) {
        cancelView.setTextColor(Color.parseColor(color));
        if (size != 0) {
            cancelView.setTextSize(size);
        }
    }

    public void setOkStyle(String color, int size) {
        okView.setTextColor(Color.parseColor(color));
        if (size != 0) {
            okView.setTextSize(size);
        }
    }

    /**
     * Holds one dialog created in its constructor; each setter applies to it at once and returns
     * this for chaining.
     */
    public static class Builder {
        CommonDialog dialog = null;

        public Builder(Context context) {
            dialog = new CommonDialog(context);
        }

        public Builder setTitle(String title) {
            dialog.setTitle(title);
            return this;
        }

        public Builder setContent(String content) {
            dialog.setContent(content);
            return this;
        }

        public Builder setContentStyle(String color, int size) {
            dialog.setContentStyle(color, size);
            return this;
        }

        public Builder setOkText(String okText) {
            dialog.setOkText(okText);
            return this;
        }

        public Builder setCancelText(String cancelText) {
            dialog.setCancelText(cancelText);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public Builder setCancelStyle(String color, int size) {
            dialog.setCancelStyle(color, size);
            return this;
        }

        /**
         * Colour only: passes size 0, so the cancel text size stays as it is.
         */
        public Builder setCancelColor(String color) {
            dialog.setCancelStyle(color, 0);
            return this;
        }

        public Builder setOkStyle(String color, int size) {
            dialog.setOkStyle(color, size);
            return this;
        }

        public Builder setOkColor(String color) {
            dialog.setOkStyle(color, 0);
            return this;
        }

        public Builder setCancelVisible(boolean cancelVisible) {
            dialog.setCancelVisible(cancelVisible);
            return this;
        }

        public Builder setTitleVisible(boolean titleVisible) {
            dialog.setTitleVisible(titleVisible);
            return this;
        }

        public Builder setOnClicksListener(OnClicks listener) {
            dialog.setOnClicksListener(listener);
            return this;
        }

        /**
         * Same as setOnClicksListener.
         */
        public Builder setOnClicks(OnClicks listener) {
            dialog.setOnClicksListener(listener);
            return this;
        }

        /**
         * Returns the dialog without showing it.
         */
        public CommonDialog build() {
            return dialog;
        }

        /**
         * Shows the dialog and returns it, so the caller can dismiss it later.
         */
        public CommonDialog show() {
            dialog.show();
            return dialog;
        }
    }
}
