/*
 * Connects a presenter to its view and model. The model is created first. The view is then wrapped
 * in a dynamic proxy that forwards calls only while the view is still attached, so a presenter can
 * call view methods after detachView without checking first.
 */
package com.mitevan.yg_basic_lib.mvp;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * P层基类 持有M、V的相互引用
 *
 */
public abstract class BasePresenter<V extends IBaseView, M extends BaseModel> implements IBasePresenter<V> {
    public static final String TAG = BasePresenter.class.getSimpleName();

    private WeakReference<V> viewRef;
    protected V view;
    protected M model;
    public BasePresenter(V view) {
        // createModel runs inside this constructor, before the subclass's field initializers, so
        // implementations must not depend on subclass fields.
        model = createModel();
        attachView(view);
    }
    @Override
    public void attachView(V view) {
        viewRef = new WeakReference<>(view);
        // getInterfaces lists only the interfaces the view's own class declares, so V must be one
        // of them for this cast to hold.
        this.view = (V) Proxy.newProxyInstance(
                view.getClass().getClassLoader(),
                view.getClass().getInterfaces(),
                new MvpViewHandler(view)
        );
    }

    public V getView() {
        return view;
    }

    public boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }

    @Override
    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    public abstract M createModel();

    private class MvpViewHandler implements InvocationHandler {
        // Weak, like viewRef, so the proxy does not keep a detached view alive.
        private WeakReference<IBaseView> view;

        MvpViewHandler(IBaseView view) {
            this.view = new WeakReference<>(view);
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            Object result = null;
            // After detachView, the call is skipped and null is returned.
            if (isViewAttached()) {
                try {
                    result = method.invoke(view.get(), args);
                } catch (Exception e) {
                    // Reflection wraps any exception thrown by the view, so the cause is rethrown
                    // to give callers the original exception.
                    throw e.getCause();
                }
            }
            return result;
        }
    }
}
