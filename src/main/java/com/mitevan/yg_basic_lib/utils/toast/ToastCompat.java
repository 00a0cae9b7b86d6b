/*
 * Picks a toast implementation per instance and forwards every IToast call to it.
 * canUseSystemToast asks AppOpsManager, through reflection, whether the app may post
 * notifications. When that is allowed, when the platform is below KitKat, or when the lookup
 * fails, a SystemToast is used. Otherwise a CustomToast draws its own window.
 */
package com.mitevan.yg_basic_lib.utils.toast;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ToastCompat implements IToast {

    private static final String opPostNotificationName   = "OP_POST_NOTIFICATION";

    private static final String checkOpNoThrowName ="checkOpNoThrow";

    private IToast delegate;

    public ToastCompat (Context context){
        // With null text and duration -1, a CustomToast delegate gets 0 ms from its own mapping,
        // while a SystemToast passes -1 on to Toast.
        this(context,null,-1);
    }

    ToastCompat(Context context, String text, int duration) {
        if (!canUseSystemToast(context))
            delegate = CustomToast.makeText(context,text,duration);
        else
            delegate = SystemToast.makeText(context,text,duration);
    }

    public static IToast create(Context context, String text, int duration) {
        return new ToastCompat(context,text,duration);
    }

    @Override
    public IToast setGravity(int gravity, int x, int y) {
        // Each setter returns the delegate, so a chain continues on it directly rather than
        // through this wrapper.
        return delegate.setGravity(gravity,x,y);
    }

    @Override
    public IToast setDuration(long duration) {
        return delegate.setDuration(duration);
    }

    @Override
    public IToast setView(View view) {
        return delegate.setView(view);
    }

    @Override
    public IToast setMargin(float horizontalMargin, float verticalMargin) {
        return delegate.setMargin(horizontalMargin,verticalMargin);
    }

    @Override
    public IToast setText(String text) {
        return delegate.setText(text);
    }

    @Override
    public void show() {
        delegate.show();
    }

    @Override
    public void cancel() {
        delegate.cancel();
    }

    public static boolean canUseSystemToast(Context context){
        boolean canUseSystemToast=true;

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            AppOpsManager manager=(AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo=context.getApplicationInfo();
            String packageName=context.getApplicationContext().getPackageName();
            int uid=appInfo.uid;

            try{
                Class cls = Class.forName(AppOpsManager.class.getName());
                Method method = cls.getMethod(checkOpNoThrowName, new Class[] {int.class, int.class, String.class });
                Field field = cls.getDeclaredField(opPostNotificationName);

                // The field is static, so the argument to get is ignored.
                int value = (Integer)field.get(Integer.class);
                // Only MODE_ALLOWED counts as allowed; any other mode returned for this uid and
                // package gives false.
                canUseSystemToast = ((Integer) method.invoke(manager, new Object[] { value, uid, packageName}) == AppOpsManager.MODE_ALLOWED);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        return canUseSystemToast;
    }
}
