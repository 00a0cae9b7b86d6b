/*
 * Binds each note to a tag chip. The chip's background is recolored from a repeating cycle of
 * three colors chosen by position, and its text is the note's tag. Its icon depends on whether the
 * note is an add-note entry.
 */
package com.mitevan.app.uke.study.ui.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

import com.mitevan.app.uke.study.R;
import com.mitevan.app.uke.study.ui.main.bean.StudyRecordBean;
import com.mitevan.yg_basic_lib.adapter.YGBaseAdapter;
import com.mitevan.yg_basic_lib.adapter.base.ViewHolder;

import java.util.List;

/**
 * 学习情况自评 - 笔记(标签)Adapter
 */
public class SelfEvaluateTopAdapter extends YGBaseAdapter<StudyRecordBean.Note> {

    public SelfEvaluateTopAdapter(Context context, List<StudyRecordBean.Note> mDatas) {
        super(context, R.layout.item_self_evaluate_note, mDatas);
    }

    @Override
    protected void convert(ViewHolder holder, StudyRecordBean.Note item, int position) {
        // The item background must be a GradientDrawable; any other drawable fails this cast.
        // mutate gives each item its own state, so one item's color does not change the others.
        GradientDrawable shape = (GradientDrawable) holder.getConvertView().getBackground().mutate();
        // Position 4 gives 4 % 3 = 1 and so the second color; the three cases cover every result
        // for non-negative positions.
        int colorIndex = position % 3;
        switch (colorIndex) {
            case 0:
                shape.setColor(Color.parseColor("#FFD56D"));
                break;
            case 1:
                shape.setColor(Color.parseColor("#7CCCC6"));
                break;
            case 2:
                shape.setColor(Color.parseColor("#FA835B"));
                break;
        }

        holder.setText(R.id.tv_note_tag, item.getTag());
        ImageView ivDel = holder.getView(R.id.iv_del);
        // Both branches set an image, so a reused view never keeps the icon of the note it showed
        // earlier.
        if (item.isAddNote()) {
            ivDel.setImageResource(R.mipmap.evaluate_add_note_del);
        } else {
            ivDel.setImageResource(R.mipmap.evaluate_add_note_bg_white);
        }
    }
}
