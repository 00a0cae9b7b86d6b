/*
 * Adapts android.widget.Toast to IToast, forwarding each setter to one wrapped Toast and returning
 * itself so calls chain.
 */
package com.mitevan.yg_basic_lib.utils.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

public class SystemToast implements IToast {

    private Toast toast;

    public static IToast makeText(Context context, String text, long duration){
        return
                new SystemToast(context)
                        .setText(text)
                        .setDuration(duration)
                        .setGravity(Gravity.CENTER, 0, 0);
    }

    public SystemToast(Context context){
        // Made with makeText, so the toast has the text view that setText writes into.
        toast=Toast.makeText(context, "", Toast.LENGTH_SHORT);
    }

    @Override
    public IToast setGravity(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);

        return this;
    }

    @Override
    public IToast setDuration(long duration) {
        // Narrowed to int for Toast.setDuration, which expects Toast.LENGTH_SHORT or LENGTH_LONG
        // rather than the milliseconds that CustomToast also accepts.
        toast.setDuration((int)duration);

        return this;
    }

    @Override
    public IToast setView(View view) {
        toast.setView(view);

        return this;
    }

    @Override
    public IToast setMargin(float horizontalMargin, float verticalMargin) {
        toast.setMargin(horizontalMargin,verticalMargin);

        return this;
    }

    @Override
    public IToast setText(String text) {
        // Toast.setText writes into the android.R.id.message view and throws when the current view
        // has none, as after setView with a layout lacking it.
        toast.setText(text);

        return this;
    }

    @Override
    public void show() {
        if (toast!=null)
            toast.show();
    }

    @Override
    public void cancel() {
        if (toast!=null)
            toast.cancel();
    }
}
