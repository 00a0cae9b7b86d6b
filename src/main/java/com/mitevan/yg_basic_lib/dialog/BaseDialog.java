/*
 * Inflates getLayoutId as the dialog content with no title and runs initView, initData and
 * initListener once the activity is created. In onStart it makes the window transparent, full
 * display width and anchored to the bottom, with the CalendarDialog animation. An optional
 * OnShowingListener is notified on every onResume, and findViewById searches the inflated view.
 */
package com.mitevan.yg_basic_lib.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.mitevan.yg_basic_lib.R;

/**
 * BaseDialog
 */

public abstract class BaseDialog extends DialogFragment {

    protected View view;
    protected Context context;
    protected Window window;

    private OnShowingListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Requested here, before the dialog fragment puts the returned view into the dialog, since
        // window features must be requested before content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getLayoutId() != 0) {
            view = inflater.inflate(this.getLayoutId(), null);
        }

        return this.view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // With no layout there is no view, so the init hooks are skipped entirely.
        if (getLayoutId() != 0) {
            this.initView();
            this.initData();
            this.initListener();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The width is the display width in pixels, so the dialog spans the screen, and gravity
        // BOTTOM pins it to the lower edge.
        window = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setWindowAnimations(R.style.CalendarDialog);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(layoutParams);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Fires on every resume, so a dialog brought back from the background notifies again.
        if (listener != null) {
            listener.onShowing();
        }
    }

    @LayoutRes
    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    public abstract void initListener();

    public final <T extends View> T findViewById(@IdRes int id) {
        if (view == null)
            return null;
        return (T) view.findViewById(id);
    }

    public void setOnShowingListener(OnShowingListener listener) {
        this.listener = listener;
    }

    public interface OnShowingListener {
        void onShowing();
    }
}
