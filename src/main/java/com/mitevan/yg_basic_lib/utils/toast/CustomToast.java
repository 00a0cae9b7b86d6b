/*
 * Shows a view as a toast-type window through WindowManager, queuing toasts from every instance so
 * they appear one after another. show adds the toast to the static queue and, when the loop is
 * idle, posts showNextToast. That step shows the queue head, then after the head's duration posts
 * its hide and the next step; the hide removes the window and polls the head. All steps run on the
 * static Handler in the order posted, and cancel on the current head hides it and steps on at
 * once.
 */
package com.mitevan.yg_basic_lib.utils.toast;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicInteger;

public class CustomToast implements IToast {

    private Context context;
    private View view;
    private long duration;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    /**
     * Created when the class loads, so it is bound to the looper of the thread that first uses
     * CustomToast, and every window call runs on that thread.
     */
    private static Handler handler = new Handler();
    /**
     * Shared by all instances; the head is the toast being shown or the next to show.
     */
    private static BlockingQueue<CustomToast> toastQueue = new LinkedBlockingDeque<CustomToast>();
    /**
     * 0 while the display loop is idle, 1 while it runs.
     */
    private static AtomicInteger activeCount = new AtomicInteger(0);

    private final Runnable showRunnable = new Runnable() {
        public void run() {
            showView();
        }
    };

    private final Runnable hideRunnable = new Runnable() {
        public void run() {
            removeView();
        }
    };

    private static final Runnable displayNextRunnable = new Runnable() {
        public void run() {
            showNextToast();
        }
    };

    public static IToast makeText(Context context, String text, long duration){
        return
                new CustomToast(context)
                        .setText(text)
                        .setDuration(duration)
                        .setGravity(Gravity.CENTER, 0, 0);
    }

    public CustomToast(Context context) {
        this.context = context;
        windowManager = (WindowManager)
                this.context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width  = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.windowAnimations = android.R.style.Animation_Toast;
        // TYPE_TOAST with NOT_FOCUSABLE and NOT_TOUCHABLE keeps the window from taking focus or
        // touches, so the screen below stays usable.
        layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        layoutParams.setTitle("Toast");
        layoutParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE  |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        layoutParams.gravity = Gravity.CENTER;
    }

    @Override@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public IToast setGravity(int gravity, int x, int y) {
        // Relative START/END gravity is resolved to LEFT/RIGHT by the context's layout direction,
        // so setGravity works with or without a view set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            gravity = Gravity.getAbsoluteGravity(gravity,
                    context.getResources().getConfiguration().getLayoutDirection());
        }
        layoutParams.gravity = gravity;
        if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK)
                == Gravity.FILL_HORIZONTAL) {
            layoutParams.horizontalWeight = 1.0f;
        }
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK)
                == Gravity.FILL_VERTICAL) {
            layoutParams.verticalWeight = 1.0f;
        }
        layoutParams.y = y;
        layoutParams.x = x;

        return this;
    }

    @Override
    public IToast setDuration(long duration) {
        // Maps toast constants to milliseconds: LENGTH_SHORT (0) gives 2000 and LENGTH_LONG (1)
        // gives 3500, negatives give 0, and any other value is taken as milliseconds, e.g. 5000
        // stays 5000. An explicit 0 therefore means 2000 ms, not zero.
        if (duration < 0)
            this.duration = 0;

        else if (duration == Toast.LENGTH_SHORT)
            this.duration = 2000;
        else if (duration == Toast.LENGTH_LONG)
            this.duration = 3500;
        else
            this.duration = duration;

        return this;
    }

    @Override
    public IToast setView(View view) {
        this.view=view;

        return this;
    }

    @Override
    public IToast setMargin(float horizontalMargin, float verticalMargin) {
        layoutParams.horizontalMargin = horizontalMargin;
        layoutParams.verticalMargin = verticalMargin;

        return this;
    }

    @Override
    public IToast setText(String text) {
        // Borrows the layout of a standard Toast made for this text and writes the text into its
        // android.R.id.message view; when that toast has no view, the current view is kept.
        View view=Toast.makeText(context,text, Toast.LENGTH_SHORT).getView();

        if (view!=null){
            TextView textView = (TextView) view.findViewById(android.R.id.message);
            textView.setText(text);

            setView(view);
        }

        return this;
    }

    @Override
    public void show() {
        toastQueue.offer(this);
        // Starts the loop only when idle; otherwise this toast waits in the queue until the ones
        // before it have been hidden.
        if (activeCount.get() == 0) {
            activeCount.incrementAndGet();
            handler.post(displayNextRunnable);
        }
    }

    @Override
    public void cancel() {
        if (activeCount.get() == 0 && toastQueue.isEmpty())
            return;
        // Acts only for the queue head; a toast waiting behind others stays queued. The pending
        // step is dropped and hide then next are posted to run at once; the head's delayed hide
        // still fires later but finds view null, so it does not poll a second time.
        if (this.equals(toastQueue.peek())) {
            handler.removeCallbacks(displayNextRunnable);
            handler.post(hideRunnable);
            handler.post(displayNextRunnable);
        }
    }

    private void showView() {
        if (view != null) {
            // A view can have only one parent, so it is detached from any window it is in before
            // being added.
            if (view.getParent() != null) {
                windowManager.removeView(view);
            }
            windowManager.addView(view, layoutParams);
        }
    }

    private void removeView() {
        // Only a toast with a view polls the queue here, and clearing view makes any later hide
        // for the same toast a no-op.
        if (view != null) {
            if (view.getParent() != null) {
                windowManager.removeView(view);
            }
            // The queue head is removed also when its view never reached the screen, as when it
            // was cancelled before its show ran.
            toastQueue.poll();
            view = null;
        }
    }

    /**
     * An empty queue ends the loop and resets activeCount, so the next show restarts it. Otherwise
     * this shows the head now, then after its duration hides it and steps on. Hide runs before the
     * next step because both use the same delay and are posted in that order.
     */
    private static void showNextToast() {
        CustomToast head = toastQueue.peek();
        if (head==null)
            activeCount.decrementAndGet();
        else {
            handler.post(head.showRunnable);
            handler.postDelayed(head.hideRunnable, head.duration);
            handler.postDelayed(displayNextRunnable, head.duration);
        }
    }
}
