/*
 * Wraps an existing view in a FrameLayout that swaps between that content and loading, empty or
 * error views. The Builder takes an Activity, Fragment or View, removes the wrapped view from its
 * parent and puts the page view in the same slot with the same layout params, so an initTargetView
 * call must come before any other Builder call. Each show method goes through show, which picks or
 * lazily inflates the state view, and then addCustomView, which makes it the only child on the
 * main thread. The error view also gets its retry click wiring each time it is shown.
 */
package com.mitevan.yg_basic_lib.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mitevan.yg_basic_lib.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 便于快捷方便的使用 Loading, EmptyView, ErrorView 等状态
 */

public class YGPageView extends FrameLayout {

    @Retention(RetentionPolicy.SOURCE)
    public @interface ContentType {}
    /**
     * State codes passed to show; any other value hits the default branch and changes nothing.
     */
    public static final int EMPTY_VIEW = 1;
    public static final int LOADING_VIEW = 2;
    public static final int ERROR_VIEW = 3;
    public static final int CONTENT_VIEW = 4;

    private OnRetryListener mRetryListener;
    private View mContentView;
    private View mCurrentView;
    private View mLoadingView;
    private View mErrorView;
    private View mEmptyView;

    /**
     * Id of the view inside the error layout that triggers retry; 0 means the whole error view
     * takes the click.
     */
    private @IdRes int mClickId;
    private Object mTarget;

    private YGPageView(@NonNull Context context) {
        super(context);
    }

    private YGPageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private YGPageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each setter fills a field of one YGPageView and returns the same Builder. Every setter,
     * findParent and build throw RuntimeException while contentParent is null, which holds until
     * an initTargetView call with a non-null argument.
     */
    public static class Builder {
        private Object target;
        private YGPageView mPageView;
        private ViewGroup contentParent;
        private LayoutInflater mInflater;

        /**
         * Wraps the first child of android.R.id.content, which is the activity's root layout; a
         * null activity returns the Builder unchanged.
         */
        public Builder initTargetView(Activity activity) {

            if (activity != null) {

                this.target = activity;
                mPageView = new YGPageView(activity);
                mInflater = LayoutInflater.from(activity);
                mPageView.mTarget = activity;
                contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
                return findParent();
            }

            return this;
        }

        public Builder initTargetView (Fragment fragment) {

            if (fragment != null) {

                this.target = fragment;
                mPageView = new YGPageView(fragment.getActivity());
                mInflater = LayoutInflater.from(fragment.getActivity());
                mPageView.mTarget = fragment;
                // getView is null before the fragment's view is created, so this needs that view
                // to exist; its parent becomes the container, and findParent then wraps that
                // container's first child.
                contentParent = (ViewGroup) fragment.getView().getParent();
                return findParent();
            }

            return this;
        }

        public Builder initTargetView (View targetView) {

            if (targetView != null) {

                this.target = targetView;
                mPageView = new YGPageView(targetView.getContext());
                mInflater = LayoutInflater.from(targetView.getContext());
                mPageView.mTarget = targetView;
                // The view must already sit in a ViewGroup; that parent becomes the container the
                // page view is inserted into.
                contentParent = (ViewGroup) targetView.getParent();
                return findParent();
            }

            return this;
        }

        /**
         * The target is stored as mContentView but is not made a child of the page view, so the
         * page stays blank until a show call. If a View target is not found among the children,
         * the index stays 0.
         */
        public Builder findParent() {

            if (contentParent == null) throw new RuntimeException("contentParent is null !");

            View targetView = null;
            int targetViewIndex = 0;
            if (target instanceof View) {
                targetView = (View) target;

                for (int i = 0, len = contentParent.getChildCount(); i < len; i++) {
                    if (contentParent.getChildAt(i) == targetView) {
                        targetViewIndex = i;
                        break;
                    }
                }
            } else {

                // Activity and Fragment targets always take the container's first child, at index
                // 0.
                targetView = contentParent.getChildAt(0);
            }

            mPageView.mContentView = targetView;
            contentParent.removeView(targetView);
            contentParent.addView(mPageView, targetViewIndex, targetView.getLayoutParams());
            return this;
        }

        public Builder setLoading (@LayoutRes int layoutId) {

            if (contentParent != null) {

                // Inflated without a parent, so the root's layout_ attributes are dropped and
                // addView later gives it FrameLayout's default match_parent size.
                mPageView.mLoadingView = mInflater.inflate(layoutId, null);
            } else {

                throw new RuntimeException("contentParent is null !");
            }
            return this;
        }

        public Builder setError (@LayoutRes int layoutId) {

            if (contentParent != null) {

                mPageView.mErrorView = mInflater.inflate(layoutId, null);
            } else {

                throw new RuntimeException("contentParent is null !");
            }
            return this;
        }

        public Builder setEmpty (@LayoutRes int layoutId) {

            if (contentParent != null) {

                mPageView.mEmptyView = mInflater.inflate(layoutId, null);
            } else {

                throw new RuntimeException("contentParent is null !");
            }
            return this;
        }

        /**
         * Same effect as YGPageView.setClickId; it is read the next time the error view is shown.
         */
        public Builder setClickId (@IdRes int id) {

            if (contentParent != null) {

                mPageView.mClickId = id;
            } else {

                throw new RuntimeException("contentParent is null !");
            }
            return this;
        }

        /**
         * The page is already in the hierarchy at this point; nothing appears in it until a show
         * method runs.
         */
        public YGPageView build() {

            if (contentParent != null) {

                return mPageView;
            } else {

                throw new RuntimeException("contentParent is null !");
            }
        }

    }

    /**
     * Receives the error view itself, not the child that was clicked.
     */
    public interface OnRetryListener {

        void retry(View view);
    }

    public void showEmpty() {
        show(EMPTY_VIEW);
    }

    public void showError() {
        show(ERROR_VIEW);
    }

    public void showContent() {
        show(CONTENT_VIEW);
    }

    public void showLoading() {
        show(LOADING_VIEW);
    }

    /**
     * handleRetry reads this only when the error state is shown, so a change applies from the next
     * showError.
     */
    public void setClickId(@IdRes int clickId) {
        this.mClickId = clickId;
    }

    /**
     * A listener set while the error view is on screen is not attached until showError runs again.
     */
    public void setOnRetryListener(OnRetryListener listener) {
        mRetryListener = listener;
    }

    /**
     * mCurrentView is set before the view is attached, so when called off the main thread it
     * already names the new state while the old view stays on screen until the posted task runs.
     */
    private void show(@ContentType int type) {

        // addCustomView clears the frame first so only the requested state is shown. Removing the
        // content view there is what allows it to be added again later.
        switch (type) {

            case EMPTY_VIEW:
                if (mEmptyView == null) mEmptyView = inflaterView(R.layout.yg_toolbar_empty);
                mCurrentView = mEmptyView;
                addCustomView(mEmptyView);
                break;
            case LOADING_VIEW:
                // Empty, loading and error views fall back to the library layouts, are inflated on
                // first show, and are then reused.
                if (mLoadingView == null) mLoadingView = inflaterView(R.layout.yg_toolbar_progressbar);
                mCurrentView = mLoadingView;
                addCustomView(mLoadingView);
                break;
            case ERROR_VIEW:
                if (mErrorView == null) mErrorView = inflaterView(R.layout.yg_toolbar_error);
                mCurrentView = mErrorView;
                addCustomView(mErrorView);
                // Rewired on every showError, replacing any earlier click listener on the same
                // view.
                handleRetry(mErrorView);
                break;
            case CONTENT_VIEW:
                mCurrentView = mContentView;
                addCustomView(mContentView);
                break;
            default:
                break;
        }
    }

    /**
     * Uses the page view's own context, the one the Builder created it with.
     */
    private View inflaterView(@LayoutRes int layoutId) {

        LayoutInflater inflater = LayoutInflater.from(getContext());

        return inflater.inflate(layoutId, null);
    }

    /**
     * Each posted Runnable captures its own v, so several calls from background threads apply in
     * posting order and the last one stays visible.
     */
    private void addCustomView(final View v) {

        // removeAllViews and addView must run on the main thread. From other threads both are
        // posted, so they happen after show returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {

            removeAllViews();
            addView(v);
            handleToolbar();
        } else {

            post(new Runnable() {
                @Override
                public void run() {

                    removeAllViews();
                    addView(v);
                    handleToolbar();
                }
            });
        }
    }

    private void handleRetry(final View v) {

        // With mClickId 0 the whole error root takes clicks; otherwise only the child with that
        // id, found inside the error layout. With no listener, no click handling is added.
        if (mRetryListener != null && mClickId == 0) {

            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    mRetryListener.retry(v);
                }
            });
        } else if (mRetryListener != null) {

            View clickView = v.findViewById(mClickId);
            clickView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    mRetryListener.retry(v);
                }
            });
        }
    }

    /**
     * Called after every state swap in addCustomView, always on the main thread.
     */
    private void handleToolbar() {
    }

    private View filterToolbar(ViewGroup viewGroup) {

        for (int i = 0, len = viewGroup.getChildCount(); i < len; i++) {

            if (viewGroup.getChildAt(i) instanceof ViewGroup) {

                filterToolbar((ViewGroup) viewGroup.getChildAt(i));
            } else if (viewGroup.getChildAt(i) instanceof Toolbar) {

                return viewGroup.getChildAt(i);
            }
        }

        return null;
    }

}
