/*
 * Text view whose compound drawables are drawn at one fixed size instead of their intrinsic size.
 * The three-argument constructor reads the size and four drawables from the styled attributes,
 * sizes each non-null drawable and applies all four together. The setYGDrawable methods load one
 * drawable by resource id, size it the same way and show it alone, so drawables on the other three
 * sides are removed from display.
 */
package com.mitevan.yg_basic_lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.mitevan.yg_basic_lib.R;

public class YGCustomDrawableTextView extends AppCompatTextView {
    //TextView默认Drawable的宽度
    private int drawableWidth = 20;
    //TextView默认Drawable的高度
    private int drawableHeight = 20;
    private Drawable mDrawableLeft;
    private Drawable mDrawableRight;
    private Drawable mDrawableTop;
    private Drawable mDrawableBottom;
    
    public YGCustomDrawableTextView(Context context) {
        this(context, null);
    }

    public YGCustomDrawableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public YGCustomDrawableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.YGCustomDrawableTextView);
        // getDimension returns pixels, so the default 20 is 20 px, and the cast drops the
        // fraction, e.g. 24.6 becomes 24.
        drawableWidth = (int) typedArray.getDimension(R.styleable.YGCustomDrawableTextView_drawableWidth,20);
        drawableHeight = (int) typedArray.getDimension(R.styleable.YGCustomDrawableTextView_drawableHeight,20);
        mDrawableLeft = typedArray.getDrawable(R.styleable.YGCustomDrawableTextView_ygDrawableLeft);
        mDrawableRight = typedArray.getDrawable(R.styleable.YGCustomDrawableTextView_ygDrawableRight);
        mDrawableTop = typedArray.getDrawable(R.styleable.YGCustomDrawableTextView_ygDrawableTop);
        mDrawableBottom = typedArray.getDrawable(R.styleable.YGCustomDrawableTextView_ygDrawableBottom);
        // Recycled only after every attribute is read, since the array must not be used
        // afterwards.
        typedArray.recycle();

        // setCompoundDrawables draws with the bounds already set, so each drawable first gets
        // 0,0,width,height; without them it would have zero size.
        if (mDrawableLeft != null) {
            mDrawableLeft.setBounds(0,0,drawableWidth,drawableHeight);
        }
        if (mDrawableRight != null) {
            mDrawableRight.setBounds(0,0,drawableWidth,drawableHeight);
        }
        if (mDrawableTop != null) {
            mDrawableTop.setBounds(0,0,drawableWidth,drawableHeight);
        }
        if (mDrawableBottom != null) {
            mDrawableBottom.setBounds(0,0,drawableWidth,drawableHeight);
        }
        // Argument order is left, top, right, bottom.
        setCompoundDrawables(mDrawableLeft,mDrawableTop,mDrawableRight,mDrawableBottom);
    }

    public void setYGDrawableLeft(@DrawableRes int id) {
        mDrawableLeft = ContextCompat.getDrawable(getContext(),id);
        mDrawableLeft.setBounds(0,0,drawableWidth,drawableHeight);
        // The other sides are cleared on screen, though their fields keep earlier drawables.
        setCompoundDrawables(mDrawableLeft,null,null,null);
    }

    public void setYGDrawableRight(@DrawableRes int id) {
        mDrawableRight = ContextCompat.getDrawable(getContext(),id);
        mDrawableRight.setBounds(0,0,drawableWidth,drawableHeight);
        setCompoundDrawables(null,null,mDrawableRight,null);
    }

    public void setYGDrawableTop(@DrawableRes int id) {
        mDrawableTop = ContextCompat.getDrawable(getContext(),id);
        mDrawableTop.setBounds(0,0,drawableWidth,drawableHeight);
        setCompoundDrawables(null,mDrawableTop,null,null);
    }

    public void setYGDrawableBottom(@DrawableRes int id) {
        mDrawableBottom = ContextCompat.getDrawable(getContext(),id);
        mDrawableBottom.setBounds(0,0,drawableWidth,drawableHeight);
        setCompoundDrawables(null,null,null,mDrawableBottom);
    }

    public void clearDrawable(){
        // Removes all four drawables from display; the fields still hold the last ones set.
        setCompoundDrawables(null,null,null,null);
    }
}
