/*
 * Drives a daily study-record screen: it fetches the day's record through StudyRecordModel, puts
 * two fixed prompt notes (tag_id -1 and -2) at the head of the note list, and feeds the top,
 * bottom and progress adapters through StudyRecordView. Tapping a top note copies it into the
 * bottom list of focused notes. submitRate uploads that bottom list with a rating, submitNote
 * posts one new tag, and a long press deletes a server note; each successful write reloads the
 * record. The date field, set by loadToday or loadRecordAndScroll, is reused by every later
 * request and by the share URL, so a load must run first. After a share succeeds, the chosen
 * platform is reported to SaveShareModel as a numeric source.
 */
package com.mitevan.app.uke.study.ui.main.presenter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.PropertyFilter;
import com.mitevan.app.uke.study.ui.main.StudyRecordActivity;
import com.mitevan.app.uke.study.ui.main.adapter.SelfEvaluateBottomAdapter;
import com.mitevan.app.uke.study.ui.main.adapter.SelfEvaluateTopAdapter;
import com.mitevan.app.uke.study.ui.main.adapter.StudyCompleteProgressAdapter;
import com.mitevan.app.uke.study.ui.main.bean.StudyRecordBean;
import com.mitevan.app.uke.study.ui.main.model.StudyRecordModel;
import com.mitevan.app.uke.study.ui.main.view.StudyRecordView;
import com.mitevan.yg_basic_lib.adapter.MultiItemTypeAdapter;
import com.mitevan.yg_basic_lib.base.BaseActivity;
import com.mitevan.yg_basic_lib.dialog.CommonDialog;
import com.mitevan.yg_basic_lib.mvp.BaseModel;
import com.mitevan.yg_basic_lib.mvp.BasePresenter;
import com.mitevan.yg_basic_lib.mvp.model.SaveShareModel;
import com.mitevan.yg_basic_lib.net.RequestParams;
import com.mitevan.yg_basic_lib.net.response.JsonObjCallBack;
import com.mitevan.yg_basic_lib.net.response.ResponseBaseBean;
import com.mitevan.yg_basic_lib.utils.DateUtils;
import com.mitevan.yg_basic_lib.utils.GlobalSettingManager;
import com.mitevan.yg_basic_lib.utils.ToastManager;
import com.mitevan.yg_basic_lib.utils.UmengThirdManager;
import com.mitevan.yg_basic_lib.utils.UserInfoManager;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class StudyRecordPresenter extends BasePresenter
        implements MultiItemTypeAdapter.OnItemClickListener, UMShareListener {

    /**
     * Created once, on the first successful load, and reused after that; focusNote and
     * onItemLongClick read its data, so they depend on a load having finished.
     */
    private SelfEvaluateTopAdapter topAdapter;
    /**
     * In a StudyRecordActivity it is rebuilt on every successful load. While it is null, focusNote
     * creates it and submitRate sends no notes parameter.
     */
    private SelfEvaluateBottomAdapter bottomAdapter;
    private StudyCompleteProgressAdapter progressAdapter;
    private Context context;
    private SaveShareModel shareModel;
    /**
     * Day string in DateUtils.DATE_PATTERN. It is sent with rate, note and share requests and
     * stays null until the first load.
     */
    private String date;
    /**
     * Shown when the server returns a rate of zero or less.
     */
    private int defaultRate = 3;
    /**
     * List that backs bottomAdapter; focusNote appends to it, and a full load replaces it.
     */
    private List<StudyRecordBean.Note> focusNotes;

    public BaseModel initModel() {
        return createModel();
    }

    public StudyRecordPresenter(StudyRecordView view, Context context) {
        super(view);
        this.context = context;
        shareModel = new SaveShareModel();
    }

    public StudyRecordModel createModel() {
        return new StudyRecordModel();
    }

    /**
     * Stamps date with the current day and loads it without focusing any note.
     */
    public void loadToday() {
        date = DateUtils.getCurrentDate(DateUtils.DATE_PATTERN);
        loadRecord(date);
    }

    /**
     * The date is stored before the request is sent, so submits made later use the day being
     * shown. Pass scroll true to focus the last note of the list once the load arrives; submitNote
     * does this after adding a tag.
     */
    public void loadRecordAndScroll(final String date, final boolean scroll) {

        this.date = date;
        ((StudyRecordModel) model).getRecords(date, new JsonObjCallBack<StudyRecordBean>() {
            @Override
            public void onSuccess(StudyRecordBean result, Request request) {
                handleRecord(result, request);
            }

            @Override
            public void before(Request request) {
                super.before(request);
                ((StudyRecordView) view).refresh();
            }

            @Override
            public void after(Request request) {
                super.after(request);
                ((StudyRecordView) view).showLoading();
            }

            @Override
            public void onFail(Exception e, Request request) {
                ToastManager.showToast("今日任务获取失败 " + e.toString());
            }

            public void handleRecord(StudyRecordBean response, Request request) {

                if (response.isSuccess()) {
                    StudyRecordBean.Data data = response.getData();

                    // Rate
                    int rate = data.getRate();
                    ((StudyRecordView) view).setRate(rate <= 0 ? defaultRate : rate); // 默认值3

                    // Top self evaluate
                    List<StudyRecordBean.Note> notes = data.getNotes();
                    if (notes == null)
                        notes = new ArrayList<>();

                    boolean hasDoneTag = false;
                    boolean hasMotivationTag = false;
                    for (StudyRecordBean.Note note : notes) {
                        // In StudyRecordActivity every loaded note is flagged addNote before it
                        // reaches an adapter.
                        if (context instanceof StudyRecordActivity)
                            note.setAddNote(true);

                        // The two default prompts are detected only by exact tag text, never by
                        // tag_id.
                        if ("今天完成了什么事情?".equals(note.getTag()))
                            hasDoneTag = true;
                        if ("有什么事情激励了你?说来听听吧～".equals(note.getTag()))
                            hasMotivationTag = true;
                    }

                    // Compatible two default evaluates
                    if (!hasDoneTag) {
                        StudyRecordBean.Note doneNote = new StudyRecordBean.Note();
                        doneNote.setTag("今天完成了什么事情?");
                        doneNote.setTag_id(-1);
                        notes.add(0, doneNote);
                    }
                    if (!hasMotivationTag) {
                        StudyRecordBean.Note motivationNote = new StudyRecordBean.Note();
                        motivationNote.setTag("有什么事情激励了你?说来听听吧～");
                        motivationNote.setTag_id(-2);
                        notes.add(1, motivationNote);
                    }

                    // Registering the presenter as the click listener here is what makes
                    // onItemClick and onItemLongClick fire; later loads only swap in the new data.
                    if (topAdapter == null) {
                        topAdapter = new SelfEvaluateTopAdapter(context, notes);
                        topAdapter.setOnItemClickListener(StudyRecordPresenter.this);
                        ((StudyRecordView) view).showTopThings(topAdapter);

                    } else {
                        topAdapter.updateData(notes, 1);
                    }

                    // Focus needed note
                    if (scroll) {
                        if (notes != null && notes.size() > 0) {
                            // The last index is used because focusNote reads the same list that
                            // the top adapter now holds.
                            focusNote(notes.size() - 1);
                        }
                    }

                    // Hosts other than StudyRecordActivity stop here and show only the top list,
                    // so bottomAdapter and focusNotes stay untouched for them.
                    if (!(context instanceof StudyRecordActivity))
                        return;

                    // Progress list
                    List<StudyRecordBean.Task> tasks = data.getTask();
                    if (progressAdapter == null) {
                        progressAdapter = new StudyCompleteProgressAdapter(context, tasks);
                        ((StudyRecordView) view).showProgressList(progressAdapter);
                    } else {
                        progressAdapter.updateData(tasks, 1);
                    }

                    // Study time
                    int totalDuration = data.getTotal_duration();
                    // Splits a total in seconds and drops the leftover seconds. For example, 3725
                    // gives hour 1 and minute 2, so the text is "1小时2分钟"; 125 gives "2分钟", with
                    // the hour part left out.
                    int hour = totalDuration / 3600;
                    int minute = (totalDuration - hour * 3600) / 60;
                    StringBuilder builder = new StringBuilder();

                    if (hour > 0)
                        builder.append(hour).append("小时");
                    builder.append(minute).append("分钟");
                    ((StudyRecordView) view).showRecordTime(builder.toString());

                    // Focus
                    focusNotes = new ArrayList<>();
                    // Only notes with a positive tag_id are focused by default, so the -1/-2
                    // prompts never start in the bottom list; any focus chosen before the reload
                    // is discarded.
                    for (StudyRecordBean.Note note : notes) {
                        if (note.getTag_id() > 0)
                            focusNotes.add(note);
                    }

                    // Bottom self evaluate list
                    bottomAdapter = new SelfEvaluateBottomAdapter(context, focusNotes);
                    if (focusNotes.size() > 0)
                        ((StudyRecordView) view).setConfirmEnabled(true); // confirm can be clicked
                    else
                        ((StudyRecordView) view).setConfirmEnabled(false); // confirm can not be clicked

                    ((StudyRecordView) view).showBottomThings(bottomAdapter);

                } else {
                    ToastManager.showToast("今日任务获取失败 code: " + response.getCode());
                }
            }
        });
    }

    public void loadRecord(String date) {
        loadRecordAndScroll(date, false);
    }

    /**
     * Posts the shown day, the rating and, when a bottom list exists, its notes as JSON. On
     * success the view is asked to reload.
     */
    public void submitRate(int rate) {
        RequestParams params = new RequestParams();
        params.put("day", date);
        params.put("rate", rate);

        // 当存在自评项时需要上传
        if (bottomAdapter != null) {
            String json = JSON.toJSONString(
                    bottomAdapter.getData(), new PropertyFilter() {
                        @Override
                        public boolean apply(Object object, String name, Object value) {
                            if (name.equals("addNote"))
                                return false;
                            if (name.equals("focus"))
                                return false;
                            return true;
                        }
                    });

            params.put("notes", json);
        }

        ((StudyRecordModel) model).submitNote(params, new JsonObjCallBack<ResponseBaseBean>() {
            @Override
            public void onSuccess(ResponseBaseBean result, Request request) {
                handleResult(result, request);
            }

            @Override
            public void onFail(Exception e, Request request) {
                ToastManager.showToast("自评设置失败 code: " + e.toString());
            }

            public void handleResult(ResponseBaseBean response, Request request) {

                if (response.isSuccess()) {
                    ToastManager.showToast("自评成功");
                    ((StudyRecordView) view).reloadRecord();
                } else {
                    ToastManager.showToast("自评设置失败 code: " + response.getCode());
                }
            }
        });
    }

    /**
     * An empty tag input shows a toast and sends nothing. Otherwise a single note with tag_id -1
     * and empty content is posted for the shown day; on success the input is cleared and the day
     * is reloaded with scroll so the last note gets focused.
     */
    public void submitNote() {

        final String tag = ((StudyRecordView) view).getTagText();

        if (TextUtils.isEmpty(tag)) {
            ToastManager.showToast("你想记录什么呢？");
            return;
        }

        RequestParams params = new RequestParams();
        params.put("day", date);

        // Serialized as [{"tag":...,"tag_id":-1,"content":""}] with the tag escaped
        JSONObject noteObject = new JSONObject(true);
        noteObject.put("tag", tag);
        noteObject.put("tag_id", -1);
        noteObject.put("content", "");
        JSONArray noteArray = new JSONArray();
        noteArray.add(noteObject);
        params.put("notes", noteArray.toJSONString());

        ((StudyRecordModel) model).submitNote(params, new JsonObjCallBack<ResponseBaseBean>() {
            @Override
            public void onSuccess(ResponseBaseBean result, Request request) {
                handleResult(result, request);
            }

            @Override
            public void onFail(Exception e, Request request) {
                ToastManager.showToast("自评设置失败 code: " + e.toString());
            }

            public void handleResult(ResponseBaseBean response, Request request) {

                if (response.isSuccess()) {
                    ((StudyRecordView) view).clearTagInput(); // 清空输入框
                    loadRecordAndScroll(date, true);
                } else {
                    ToastManager.showToast("自评设置失败 code: " + response.getCode());
                }
            }
        });
    }

    /**
     * Deletes by server tag_id; on success the shown day is reloaded without scrolling.
     */
    private void deleteNote(int tag_id, final int position) {

        RequestParams params = new RequestParams();
        params.put("tag_id", tag_id);

        ((StudyRecordModel) model).delNote(params, new JsonObjCallBack<ResponseBaseBean>() {
            @Override
            public void onSuccess(ResponseBaseBean result, Request request) {
                handleResult(result, request);
            }

            @Override
            public void onFail(Exception e, Request request) {
                ToastManager.showToast("删除失败 " + e.getMessage());
            }

            public void handleResult(ResponseBaseBean response, Request request) {
                if (response.isSuccess()) {
                    loadRecord(date);
                } else {
                    ToastManager.showToast("删除失败 code: " + response.getCode());
                }
            }
        });
    }

    /**
     * Indexes into the top adapter's list, which is the only list wired to this listener.
     */
    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // only can click top items
        focusNote(position);
    }

    /**
     * Marks the tapped top note as added and redraws its row. If the note is not yet in the bottom
     * list it is appended there and the confirm button is enabled; if it already is, only its
     * bottom row is redrawn.
     */
    private void focusNote(int position) {

        List<StudyRecordBean.Note> notes = topAdapter.getData();
        if (notes == null || position > notes.size())
            return;

        StudyRecordBean.Note note = notes.get(position);
        note.setAddNote(true);
        topAdapter.notifyItemChanged(position, note);

        // This branch runs only outside StudyRecordActivity or before any load has built the
        // bottom list; it creates the list and shows it.
        if (bottomAdapter == null) {
            if (focusNotes == null)
                focusNotes = new ArrayList<>();
            note.setFocus(true);
            focusNotes.add(note);
            bottomAdapter = new SelfEvaluateBottomAdapter(context, focusNotes);
            ((StudyRecordView) this.view).setConfirmEnabled(true);
            ((StudyRecordView) this.view).hideKeyboard(); // 键盘隐藏
            ((StudyRecordView) this.view).showBottomThings(bottomAdapter);

        } else {
            note.setFocus(true);
            // Membership is decided by List.contains, so equality of StudyRecordBean.Note decides
            // whether a repeat tap adds a duplicate row.
            if (focusNotes.contains(note)) { // motify item view
                int internalPosition = bottomAdapter.getData().indexOf(note);
                bottomAdapter.notifyItemChanged(internalPosition, note);

            } else {
                ((StudyRecordView) this.view).setConfirmEnabled(true);
                ((StudyRecordView) this.view).hideKeyboard(); // 键盘隐藏
                bottomAdapter.addItem(note);
            }
        }
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, final int position) {

        // Negative ids belong to the two local prompt notes, which have no server record to
        // delete. Returning true consumes the long press in both branches.
        final StudyRecordBean.Note note = topAdapter.getData().get(position);
        if (note != null && note.getTag_id() < 0) {
            ToastManager.showToast("该项不可删除");
            return true;
        }

        // Deletion happens only after the user confirms; cancel does nothing.
        CommonDialog.Builder builder = new CommonDialog.Builder(context);
        builder.setContent("确定删除吗？").setOnClicksListener(new CommonDialog.OnClicks() {
            @Override
            public void onOkClicks(View view) {
                deleteNote(note.getTag_id(), position);
            }

            @Override
            public void onCancelClicks(View view) {

            }
        }).show();

        return true;
    }

    /**
     * The query string is appended directly to the base URL, so a configured share URL must
     * already end where parameters can begin, as the fallback does with '?'. The host context must
     * be a BaseActivity, because the cast throws otherwise.
     */
    public void shareNote(String content) {

        // Result url
        StringBuilder urlBuilder = new StringBuilder();
        String url = GlobalSettingManager.getShareUrl();
        if (TextUtils.isEmpty(url))
            url = "https://share.example/share.html?";

        urlBuilder.append(url)
                .append("user_id=").append(UserInfoManager.getUserId())
                .append("&date=").append(date);

        // Result content
        StringBuilder contentBuilder = new StringBuilder();
        contentBuilder.append("我在【青禾】学习了").append(content)
                .append("，快来围观我的学习吧！");

        // Share
        UmengThirdManager.share((BaseActivity) context,
                urlBuilder.toString(), contentBuilder.toString(),
                "学习用青禾，考试必躺过！",
                null, false, this);
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
    }

    /**
     * Platforms map to the source codes 1 to 4, and any other platform is saved as 0; the toast
     * and the save happen only on success.
     */
    @Override
    public void onResult(SHARE_MEDIA share_media) {
        ToastManager.showToast("分享成功");

        // Save to backend
        int source = 0;
        switch (share_media) {
            case WEIXIN:
                source = 1;
                break;
            case WEIXIN_CIRCLE:
                source = 2;
                break;
            case SINA:
                source = 3;
                break;
            case QQ:
                source = 4;
                break;
            default:
                break;
        }

        shareModel.saveShare(source);
    }

    /**
     * Errors and cancels are not reported and nothing is saved.
     */
    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {

    }
}
