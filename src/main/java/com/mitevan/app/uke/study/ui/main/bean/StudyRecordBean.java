/*
 * Response model for one day's study record. It holds the self-rating, the note list, the per-plan
 * durations and the day's total duration. Note and Task are shared with the editing screen: Note
 * carries two extra flags that only the UI sets, and Task extends the adapter's base bean so it
 * can be listed directly.
 */
package com.mitevan.app.uke.study.ui.main.bean;

import com.mitevan.yg_basic_lib.adapter.YGBaseAdapterDataWithEmpty;
import com.mitevan.yg_basic_lib.net.response.ResponseBaseBean;

import java.util.List;

/**
 * 某天的学习记录：评分、笔记、各计划学习时长（plan/get_records）
 */
public class StudyRecordBean extends ResponseBaseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * A primitive int, so an unrated day or a missing key reads as 0.
         */
        private int rate;
        /**
         * Null when the reply omits notes; nothing in this class replaces it with an empty list.
         */
        private List<Note> notes;
        /**
         * One entry per plan; each entry's duration is that plan's share of the day.
         */
        private List<Task> task;
        private int total_duration;

        public int getRate() {
            return rate;
        }

        public void setRate(int rate) {
            this.rate = rate;
        }

        public List<Note> getNotes() {
            return notes;
        }

        public void setNotes(List<Note> notes) {
            this.notes = notes;
        }

        public List<Task> getTask() {
            return task;
        }

        public void setTask(List<Task> task) {
            this.task = task;
        }

        public int getTotal_duration() {
            return total_duration;
        }

        public void setTotal_duration(int total_duration) {
            this.total_duration = total_duration;
        }
    }

    /**
     * 笔记；focus 和 addNote 只在本地使用，提交时被过滤掉
     */
    public static class Note {
        /**
         * tag is the display text and tag_id the numeric identifier; both are kept so a note can
         * be shown and sent back.
         */
        private String tag;
        private int tag_id;
        private String content;
        /**
         * Neither flag has any counterpart in the reply, so both start as false after parsing.
         */
        private boolean focus;
        private boolean addNote;

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public int getTag_id() {
            return tag_id;
        }

        public void setTag_id(int tag_id) {
            this.tag_id = tag_id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public boolean isFocus() {
            return focus;
        }

        public void setFocus(boolean focus) {
            this.focus = focus;
        }

        public boolean isAddNote() {
            return addNote;
        }

        public void setAddNote(boolean addNote) {
            this.addNote = addNote;
        }
    }

    /**
     * Extends the adapter's base bean so the progress list can use these items without wrapping
     * them.
     */
    public static class Task extends YGBaseAdapterDataWithEmpty.BaseBean {
        private String title;
        private int duration;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }
    }
}
