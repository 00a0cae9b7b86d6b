/*
 * Binds each note to a row that shows its tag and an editable content field, and copies every edit
 * back into the note at that row's position in the adapter data, so the list itself holds what was
 * typed. Each EditText keeps its current TextWatcher in its view tag. convert removes that
 * watcher, loads the stored text and then installs a new watcher for the current position, so a
 * reused row never writes into the note it showed before. A note marked as focused gets its cursor
 * moved to the end and the soft keyboard shown.
 */
package com.mitevan.app.uke.study.ui.main.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.mitevan.app.uke.study.R;
import com.mitevan.app.uke.study.ui.main.bean.StudyRecordBean;
import com.mitevan.yg_basic_lib.adapter.YGBaseAdapter;
import com.mitevan.yg_basic_lib.adapter.base.ViewHolder;
import com.mitevan.yg_basic_lib.utils.KeyboardUtils;

import java.util.List;

/**
 * 学习情况自评笔记Adapter
 */
public class SelfEvaluateBottomAdapter extends YGBaseAdapter<StudyRecordBean.Note> {

    public SelfEvaluateBottomAdapter(Context context, List<StudyRecordBean.Note> mDatas) {
        super(context, R.layout.item_self_evaluate_note_detail, mDatas);
    }

    @Override
    protected void convert(final ViewHolder holder, StudyRecordBean.Note item, final int position) {
        holder.setText(R.id.tv_evaluate_tag, item.getTag());

        EditText etContent = holder.getView(R.id.et_evaluate_content);
        // The watcher of an earlier bind is removed and the text set before this call's watcher is
        // added, so loading the stored content does not write back through either.
        etContent.removeTextChangedListener((TextWatcher) etContent.getTag());
        etContent.setText(item.getContent());

        if (item.isFocus()) {
            etContent.requestLayout();
            // The cursor goes after the last character; content "abc" gives selection index 3.
            etContent.setSelection(etContent.getText().length());

            KeyboardUtils.showSoftInput(etContent);
        }

        // The new watcher captures this bind's position, which decides which note later edits are
        // written to.
        addContentWatcher(etContent, position);
    }

    /**
     * Add a TextWatcher to the EditText.
     */
    private void addContentWatcher(EditText contentEdit, final int position) {
        // Only afterTextChanged acts, so the note is updated once per completed change with the
        // full text.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                List<StudyRecordBean.Note> notes = getData();
                // The captured position can exceed the current list if the data has shrunk since
                // binding; such edits are dropped instead of throwing.
                if (position < notes.size()) {
                    StudyRecordBean.Note note = notes.get(position);

                    String content = s.toString();
                    note.setContent(content);
                }
            }
        };
        contentEdit.addTextChangedListener(watcher);
        // The tag is how the next convert finds and removes this watcher, so the EditText's tag
        // must not be used for anything else or that cast fails.
        contentEdit.setTag(watcher);
    }
}
