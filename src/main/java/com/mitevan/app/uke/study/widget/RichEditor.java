/*
 * Turns phrases recognised in the typed text into pill-shaped image spans that sit over the
 * original characters, so the text underneath stays intact and can be read back by tag. A
 * TextWatcher records which tags existed before each user edit and afterwards runs matchTags.
 * matchTags drops spans that no longer lie exactly on their match, adds missing ones, and fires
 * the date-clearing and priority callbacks when a tag appears or disappears. addTagSpan and
 * removeTagSpan change the text themselves with the changing flag set, so the watcher does not
 * re-match in the middle of their edits. Each tag is drawn by a TagDrawable whose background
 * colour depends on the tag.
 */
package com.mitevan.app.uke.study.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import com.mitevan.app.uke.study.utils.TagMatchUtils;

import java.util.regex.MatchResult;

/**
 * 计划输入框:识别出的内容显示为标签(CenterImageSpan),标签下仍是原文。
 * "PLAN" 天数(5天)、"TIME" 每天时长(每天1.5小时、1.5小时)、"NOTIFY" 提醒时间(08:30、下午3点半)、
 * "PRIORITY" 优先级(!!)。每种标签最多一个,在 TagMatchUtils 找到的第一处;文字改动后重新识别。
 */
public class RichEditor extends AppCompatEditText {

    private static final String PRIORITY = "PRIORITY";

    private OnShowPriorityAlert onShowPriorityAlert;
    private OnClearData onClearData;
    private boolean showPriorityLayout = true;
    // 自己改文字(addTagSpan / removeTagSpan)时不重新识别
    private boolean changing;
    /**
     * Snapshot from before the latest user edit; matchTags compares it with the tags left
     * afterwards to detect a tag appearing or disappearing.
     */
    private boolean hadPlan, hadPriority;

    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // During the editor's own edits the snapshot is left alone, so it still reflects
                // the state before the last user edit.
                if (!changing) {
                    hadPlan = containsTagSpan("PLAN");
                    hadPriority = containsTagSpan(PRIORITY);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!changing) {
                    matchTags();
                }
                // 有文字(不只是空白)才能发送
                if (onClearData != null) {
                    // This runs even during the editor's own edits, so text appended by addTagSpan
                    // also enables sending.
                    onClearData.setSendEnabled(s.toString().trim().length() > 0);
                }
            }
        });
    }

    public void setOnShowPriorityAlert(OnShowPriorityAlert onShowPriorityAlert) {
        this.onShowPriorityAlert = onShowPriorityAlert;
    }

    public void setOnClearData(OnClearData onClearData) {
        this.onClearData = onClearData;
    }

    /**
     * false: 识别出 "!!" 时不再弹出优先级选择
     */
    public void setShowPriorityLayout(boolean show) {
        showPriorityLayout = show;
    }

    /**
     * Returns the characters under the NOTIFY span, or null when there is none; the same holds for
     * the two getters below.
     */
    public String getMatchNotify() {
        return getTagText("NOTIFY");
    }

    public String getMatchTime() {
        return getTagText("TIME");
    }

    public String getMatchDay() {
        return getTagText("PLAN");
    }

    public boolean containsTagSpan(String tag) {
        return getTagSpan(tag) != null;
    }

    /**
     * 设置标签:已有同名标签时替换它的原文,否则加在末尾(与前文隔一个空格)。
     * PRIORITY 的原文不变(没有时加上 "!!"),text 是优先级,显示为 "优先级" + text。
     */
    public void addTagSpan(String text, String tag) {
        Editable editable = getText();
        CenterImageSpan span = getTagSpan(tag);
        // For PRIORITY the characters are always "!!", and text only shapes the label.
        String token = PRIORITY.equals(tag) ? "!!" : text;
        // Defaults to an empty range at the end of the text, which is where a new tag is appended.
        int start = editable.length();
        int end = start;
        changing = true;
        if (span != null) {
            start = editable.getSpanStart(span);
            end = editable.getSpanEnd(span);
            editable.removeSpan(span);
            if (PRIORITY.equals(tag)) {
                // An existing priority span keeps its characters, and the token takes them so that
                // the new span covers the same range.
                token = editable.subSequence(start, end).toString();
            } else {
                // For example, a PLAN span over "5天" replaced with "7天" leaves the span covering
                // start to start+2.
                editable.replace(start, end, token);
            }
        } else {
            // For example, with text "读书", addTagSpan("08:30", "NOTIFY") gives "读书 08:30" with the
            // span on 3 to 8; with empty text there is no space, and the span starts at 0.
            if (start > 0 && !Character.isWhitespace(editable.charAt(start - 1))) {
                editable.append(" ");
                start++;
            }
            editable.append(token);
        }
        changing = false;
        // The span survives the next user edit only if TagMatchUtils finds the same tag at exactly
        // this range, because matchTags removes any span that does not line up with its match.
        setTagSpan(start, start + token.length(), tag, PRIORITY.equals(tag) ? "优先级" + text : token);
    }

    /**
     * 去掉标签和它的原文
     */
    public void removeTagSpan(String tag) {
        CenterImageSpan span = getTagSpan(tag);
        if (span != null) {
            Editable editable = getText();
            int start = editable.getSpanStart(span);
            int end = editable.getSpanEnd(span);
            // With changing set, matchTags does not run, so removing PLAN here never calls
            // clearDates.
            editable.removeSpan(span);
            changing = true;
            editable.delete(start, end);
            changing = false;
        }
    }

    private void matchTags() {
        Editable editable = getText();
        String text = editable.toString();
        // 标签只留在识别出的位置上,例如 "下午3点" 接着输入 "半" 时标签换成 "下午3点半"
        for (CenterImageSpan span : editable.getSpans(0, editable.length(), CenterImageSpan.class)) {
            MatchResult result = findTag(span.tag, text);
            if (result == null || result.start(1) != editable.getSpanStart(span)
                    || result.end(1) != editable.getSpanEnd(span)) {
                editable.removeSpan(span);
            }
        }
        // Spans kept by the loop above block overlapping matches, and within this pass an earlier
        // tag in this order wins when two matches overlap.
        for (String tag : new String[]{"PLAN", "TIME", "NOTIFY", PRIORITY}) {
            matchTag(findTag(tag, text), tag);
        }

        // 天数标签没了,日历选的日期也作废
        if (hadPlan && !containsTagSpan("PLAN") && onClearData != null) {
            onClearData.clearDates();
        }
        boolean hasPriority = containsTagSpan(PRIORITY);
        // For example, typing "!!" gives true against false and calls showPriorityLayout(true)
        // unless the layout is switched off; deleting it calls showPriorityLayout(false) even when
        // it is switched off.
        if (onShowPriorityAlert != null && hasPriority != hadPriority && (showPriorityLayout || !hasPriority)) {
            onShowPriorityAlert.showPriorityLayout(hasPriority);
        }
    }

    /**
     * The default branch covers PRIORITY and any other tag string.
     */
    private static MatchResult findTag(String tag, String text) {
        switch (tag) {
            case "PLAN":
                return TagMatchUtils.findDayDuration(text);
            case "TIME":
                return TagMatchUtils.findHourDuration(text);
            case "NOTIFY":
                return TagMatchUtils.findClockTime(text);
            default:
                return TagMatchUtils.findDoubleExclaim(text);
        }
    }

    private void matchTag(MatchResult result, String tag) {
        // Only one span per tag; a span that survived the first loop in matchTags stays in place.
        if (result == null || containsTagSpan(tag)) {
            return;
        }
        int start = result.start(1);
        int end = result.end(1);
        // 和别的标签重叠时不识别
        if (getText().getSpans(start, end, CenterImageSpan.class).length > 0) {
            return;
        }
        setTagSpan(start, end, tag, getText().subSequence(start, end).toString());
    }

    private void setTagSpan(int start, int end, String tag, String label) {
        // The drawable is sized from the current text size, so tags made earlier do not follow a
        // later size change.
        CenterImageSpan span = new CenterImageSpan(new TagDrawable(label, getTextSize(), tag), tag);
        getText().setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private CenterImageSpan getTagSpan(String tag) {
        Editable editable = getText();
        for (CenterImageSpan span : editable.getSpans(0, editable.length(), CenterImageSpan.class)) {
            if (tag.equals(span.tag)) {
                return span;
            }
        }
        return null;
    }

    private String getTagText(String tag) {
        CenterImageSpan span = getTagSpan(tag);
        if (span == null) {
            return null;
        }
        return getText().subSequence(getText().getSpanStart(span), getText().getSpanEnd(span)).toString();
    }

    /**
     * 与文字竖直居中的标签;同一 tag 的两个 span 相等
     */
    public static class CenterImageSpan extends ImageSpan {

        /**
         * Tells the tags apart; equals and hashCode look at it alone, so two spans with the same
         * tag compare as equal.
         */
        private final String tag;

        public CenterImageSpan(Drawable drawable, String tag) {
            super(drawable);
            this.tag = tag;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                         int top, int y, int bottom, Paint paint) {
            Drawable drawable = getDrawable();
            canvas.save();
            // Centres the drawable between the line's top and bottom instead of sitting it on the
            // baseline; with top 0, bottom 60 and a 40px drawable, it is drawn from y=10.
            canvas.translate(x, (top + bottom - drawable.getBounds().height()) / 2f);
            drawable.draw(canvas);
            canvas.restore();
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof CenterImageSpan && TextUtils.equals(tag, ((CenterImageSpan) o).tag);
        }

        @Override
        public int hashCode() {
            return tag == null ? 0 : tag.hashCode();
        }
    }

    /**
     * 标签的样子:圆角底色上写字,每种标签一种底色
     */
    private static class TagDrawable extends Drawable {

        private final String label;
        private final int color;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        TagDrawable(String label, float textSize, String tag) {
            this.label = label;
            switch (tag) {
                case "PLAN":
                    color = 0xFFFCE9AC;
                    break;
                case "TIME":
                    color = 0xFFCDE8FF;
                    break;
                case "NOTIFY":
                    color = 0xFFD3F2D3;
                    break;
                default:
                    color = 0xFFFFD6D6;
                    break;
            }
            // For a text size of 30 the label text is 27, the padding 10 on each side, and the
            // height 39.
            paint.setTextSize(textSize * 0.9f);
            paint.setTextAlign(Paint.Align.CENTER);
            int padding = (int) (textSize / 3);
            setBounds(0, 0, (int) paint.measureText(label) + padding * 2, (int) (textSize * 1.3f));
        }

        @Override
        public void draw(Canvas canvas) {
            RectF rect = new RectF(getBounds());
            // A radius of half the height gives fully round ends.
            float radius = rect.height() / 2;
            paint.setColor(color);
            canvas.drawRoundRect(rect, radius, radius, paint);
            paint.setColor(0xFF333333);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // ascent is negative, so subtracting half of ascent plus descent puts the glyphs'
            // visual middle on the rectangle's centre line.
            canvas.drawText(label, rect.centerX(), rect.centerY() - (metrics.ascent + metrics.descent) / 2, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }

    public interface OnClearData {
        /** 天数标签被删掉时调用 */
        void clearDates();

        /** 每次文字改动后调用:有文字(不只是空白)时为 true */
        void setSendEnabled(boolean enabled);
    }

    public interface OnShowPriorityAlert {
        /** 识别出 "!!" 时 true(setShowPriorityLayout(false) 后不再调用),"!!" 被删掉时 false */
        void showPriorityLayout(boolean show);
    }
}
