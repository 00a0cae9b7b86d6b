/*
 * Shows one short text toast at a time near the bottom of the screen. The constructor decides
 * once, through ToastCompat.canUseSystemToast, whether each toast will be a SystemToast or a
 * CustomToast. Each show first calls createToast, which cancels the previous primary toast and
 * clears the cached view. It then calls getToastView, which therefore inflates a fresh
 * dialog_toast layout and writes the text into it. Last, it sets gravity and duration on the new
 * toast and shows it.
 */
package com.mitevan.yg_basic_lib.utils.toast;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevan.yg_basic_lib.R;

public class AppToast {

    private IToast primaryToast = null;
    private IToast secondaryToast = null;
    private View toastView = null;
    private View secondaryView = null;
    private Context appContext;
    private WindowManager windowManager;
    private boolean useSystemToast;

    public AppToast(Context context){
        appContext=context.getApplicationContext();
        windowManager=(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        // Checked only here, so a change in the app's notification permission after construction
        // does not switch the toast kind for this instance.
        useSystemToast=ToastCompat.canUseSystemToast(context);
    }

    private IToast createToast() {
        cancelToast();

        if (!useSystemToast)
            primaryToast = new CustomToast(appContext);
        else
            primaryToast = new SystemToast(appContext);

        return primaryToast;
    }

    private IToast createSecondaryToast() {
        cancelSecondaryToast();

        if (!useSystemToast)
            secondaryToast = new CustomToast(appContext);
        else
            secondaryToast = new SystemToast(appContext);

        return secondaryToast;
    }

    /**
     * On the show path toastView was just cleared by createToast, so each show inflates a new
     * layout; a reused view still attached to a window is first removed from it.
     */
    private synchronized View getToastView(String text) {
        if (toastView == null){
            toastView = LayoutInflater.from(appContext).inflate(R.layout.dialog_toast,null);
        }

        if (toastView.getParent()!=null) {
            windowManager.removeView(toastView);
        }

        TextView textView = (TextView)toastView.findViewById(R.id.toast_text);
        textView.setText(text);

        return toastView;
    }

    private IToast showToast(final String aText) {
        // Null or empty text becomes "", so the TextView never receives null.
        final String text = TextUtils.isEmpty(aText) ? "" : aText;
        final int duration = Toast.LENGTH_SHORT;
        IToast toast = createToast();
        toast.setView(getToastView(text));
        // Bottom gravity with y = 100 places the toast 100 pixels above the bottom edge.
        toast.setGravity(Gravity.BOTTOM, 0, 100);
        toast.setDuration(duration);
        toast.show();

        return toast;
    }

    public void show(String text) {
        showToast(text);
    }

    public void showResource(int resid) {
        show(appContext.getString(resid));
    }

    /**
     * Clearing toastView as well makes the next show inflate its own view rather than reuse this
     * one.
     */
    public void cancelToast() {
        if (primaryToast != null) {
            primaryToast.cancel();
            primaryToast = null;
        }
        toastView = null;
    }

    public void cancelSecondaryToast() {
        if (secondaryToast != null) {
            secondaryToast.cancel();
            secondaryToast = null;
        }
        secondaryView = null;
    }
}
