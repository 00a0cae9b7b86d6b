/*
 * Shows the common title, message and two-button dialog as a dialog fragment. Builder writes the
 * settings into a Bundle under the key constants and passes the click listener straight to the
 * fragment. Builder.show sets that Bundle as arguments and adds the fragment under the tag
 * CommonDialogFragment. The fragment inflates common_dialog in onCreateView, finds its views and
 * applies the arguments in onActivityCreated, and in onStart makes its window transparent, centred
 * and full width. Either button notifies the listener, if any, and dismisses, and each onResume
 * notifies the optional showing listener.
 */
package com.mitevan.yg_basic_lib.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevan.yg_basic_lib.R;

import java.io.Serializable;

/**
 * 通用弹窗（for fragment）
 */

public class CommonDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Extends Serializable so an instance can be stored in a Bundle with putSerializable; Builder
     * hands it to the fragment directly instead, as it may hold an activity.
     */
    public interface OnClicks extends Serializable {
        void onCancelClicks(View v);
        void onOkClicks(View v);
    }

    public interface OnShowingListener {
        void onShowing();
    }

    /**
     * Keys shared by Builder, which writes them, and initView, which reads them; changing one side
     * only means initView no longer finds that value.
     */
    public static final String TITLE = "Title";
    public static final String CONTENT = "Content";
    public static final String OK_TEXT = "OkText";
    public static final String CANCEL_TEXT = "CancelText";
    public static final String CANCELABLE = "Cancelable";
    public static final String CANCEL_COLOR = "CancelColor";
    public static final String OK_COLOR = "OkColor";
    public static final String CANCEL_VISIBLE = "CancelVisible";
    public static final String TITLE_VISIBLE = "TitleVisible";
    /**
     * Read by initView but not written by Builder, which hands the listener to the fragment
     * itself.
     */
    public static final String ON_CLICKS = "OnClicks";

    /**
     * Inflated without a parent; findViewById searches only this view.
     */
    protected View rootView;
    protected Window window;

    private Context context;
    private Display display;

    /**
     * These views stay null until initView runs in onActivityCreated, so the public setters below
     * need to be called after that point.
     */
    private LinearLayout outLayout;
    private TextView titleView;
    private TextView contentView;
    private TextView cancelView;
    private TextView okView;
    private View divider;

    private BaseDialog.OnShowingListener showingListener;
    private OnClicks clicksListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // With a null parent the XML root's layout attributes are not applied; the window size is
        // set in onStart and the panel width in initView.
        rootView = inflater.inflate(R.layout.common_dialog, null);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so rootView exists when initView looks up the views.
        this.initView();
    }

    @Override
    public void onStart() {
        super.onStart();

        window = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setWindowAnimations(R.style.CalendarDialog);

        WindowManager.LayoutParams lp = window.getAttributes();
        // Centred, unlike BaseDialog, which anchors to the bottom; the window takes the full
        // display width in pixels, while the panel inside is 70% of it.
        lp.gravity = Gravity.CENTER;
        lp.width = getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(lp);
    }

    private void initView() {
        display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        outLayout = findViewById(R.id.out_ll);
        titleView = findViewById(R.id.my_dialog_title);
        contentView = findViewById(R.id.my_dialog_context);
        cancelView = findViewById(R.id.my_dialog_cancle);
        okView = findViewById(R.id.my_dialog_ok);
        divider = findViewById(R.id.my_dialog_linearlines);
        // Panel width is 70% of the display width, truncated: 1080 px gives 756.
        outLayout.setLayoutParams(new FrameLayout
                .LayoutParams((int) (display.getWidth() * 0.7), ViewGroup.LayoutParams.WRAP_CONTENT));

        cancelView.setOnClickListener(this);
        okView.setOnClickListener(this);

        // Builder 的内容放在 arguments 中; only what was set there replaces the layout's defaults
        Bundle args = getArguments();
        // Arguments are null when the fragment was shown without Builder.show, and then the
        // layout's own texts stay.
        if (args != null) {
            if (args.containsKey(TITLE)) setTitle(args.getString(TITLE));
            // Applied without a containsKey check, so with no CONTENT entry the text view is given
            // null.
            setContent(args.getString(CONTENT));
            if (args.containsKey(OK_TEXT)) setOkText(args.getString(OK_TEXT));
            if (args.containsKey(CANCEL_TEXT)) setCancelText(args.getString(CANCEL_TEXT));
            if (args.containsKey(CANCELABLE)) setCancelable(args.getBoolean(CANCELABLE));
            // Colour only: size 0 keeps the layout's text size, and an unparsable colour string
            // throws from Color.parseColor.
            if (args.containsKey(CANCEL_COLOR)) setCancelStyle(args.getString(CANCEL_COLOR), 0);
            if (args.containsKey(OK_COLOR)) setOkStyle(args.getString(OK_COLOR), 0);
            if (args.containsKey(CANCEL_VISIBLE)) setCancelVisible(args.getBoolean(CANCEL_VISIBLE));
            if (args.containsKey(TITLE_VISIBLE)) setTitleVisible(args.getBoolean(TITLE_VISIBLE));
            // getSerializable returns null when ON_CLICKS is absent, and setOnClicksListener
            // ignores null, so a listener set through Builder survives this call.
            setOnClicksListener((OnClicks) args.getSerializable(ON_CLICKS));
        }
    }

    public void setOnClicksListener(OnClicks listener) {
        // Null is ignored, so a listener once set cannot be cleared here.
        if (null != listener) {
            this.clicksListener = listener;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The listener runs first, then dismiss, which runs even without a listener.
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
        if (dividerVisible) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }
    }

    /**
     * 设置取消按钮是否可见（取消按钮 && 分隔线）
     *
     * @param cancelVisible 是否可见
     */
    public void setCancelVisible(boolean cancelVisible) {
        if (cancelVisible) {
            cancelView.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        } else {
            // Hiding cancel gives OK a background drawable for the single-button shape; the
            // visible branch does not change okView's background.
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
        titleView.setTextColor(Color.parseColor(color));
        // Size 0 means keep the current size; other values go to setTextSize(float), read as sp.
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

    @Override
    public void onResume() {
        super.onResume();

        // Fires on every resume, including returns from the background.
        if (showingListener != null) {
            showingListener.onShowing();
        }
    }

    /**
     * Final; searches rootView only and returns null before onCreateView; the cast to T is
     * unchecked.
     */
    public final <T extends View> T findViewById(@IdRes int id) {
        if (rootView == null)
            return null;
        return (T) rootView.findViewById(id);
    }

    public void setOnShowingListener(BaseDialog.OnShowingListener listener) {
        this.showingListener = listener;
    }

    public static class Builder {
        CommonDialogFragment fragment = null;
        /**
         * Collects settings until show; a new fragment has no arguments, so this starts as an
         * empty Bundle.
         */
        Bundle args = null;
        /**
         * Supplies the support FragmentManager used by show.
         */
        AppCompatActivity activity = null;

        public Builder(AppCompatActivity activity) {
            this.activity = activity;
            fragment = new CommonDialogFragment();
            args = fragment.getArguments();
            if (args == null) {
                args = new Bundle();
            }
        }

        public Builder setTitle(String title) {
            args.putString(TITLE, title);
            return this;
        }

        public Builder setContent(String content) {
            args.putString(CONTENT, content);
            return this;
        }

        public Builder setOkText(String okText) {
            args.putString(OK_TEXT, okText);
            return this;
        }

        public Builder setCancelText(String cancelText) {
            args.putString(CANCEL_TEXT, cancelText);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            args.putBoolean(CANCELABLE, cancelable);
            return this;
        }

        public Builder setCancelColor(String color) {
            args.putString(CANCEL_COLOR, color);
            return this;
        }

        public Builder setOkColor(String color) {
            args.putString(OK_COLOR, color);
            return this;
        }

        public Builder setCancelVisible(boolean cancelVisible) {
            args.putBoolean(CANCEL_VISIBLE, cancelVisible);
            return this;
        }

        public Builder setTitleVisible(boolean titleVisible) {
            args.putBoolean(TITLE_VISIBLE, titleVisible);
            return this;
        }

        public Builder setOnClicksListener(OnClicks listener) {
            // Kept on the fragment, not in the Bundle: saving the state would try to serialize
            // whatever the listener holds.
            fragment.setOnClicksListener(listener);
            return this;
        }

        /**
         * Returns the fragment as it is; the collected arguments are attached only in show.
         */
        public CommonDialogFragment build() {
            return fragment;
        }

        public CommonDialogFragment show() {
            FragmentManager fm = activity.getSupportFragmentManager();
            // Only one dialog with this tag is added at a time.
            if (fm.findFragmentByTag("CommonDialogFragment") == null) {
                FragmentTransaction transaction = fm.beginTransaction();
                // Set before the add, while the fragment is not yet active, so setArguments is
                // allowed.
                fragment.setArguments(args);
                // commit is asynchronous, so the fragment is not yet attached when show returns
                // and its views are still null.
                transaction.add(fragment, "CommonDialogFragment").commit();
            } else {
                // When a fragment with the tag already exists, this fragment is not added; the
                // back stack is popped instead, and the unadded fragment is still returned.
                fm.popBackStack();
            }
            return fragment;
        }
    }
}
