/*
 * Shows the daily sign-in card: today's date, today's study time, total study days, the user's
 * avatar and nickname, and a download QR code, and shares a snapshot of that card. initListener
 * creates the SignPresenter and fills the date and a "0天" placeholder. loadData asks the presenter
 * for punch-card data and global settings, which come back through showPunchCardData, showEmpty
 * and showGlobalSettings. The presenter exists only after initListener, so onClicks, loadData and
 * the error retry depend on it having run. EventBus stays registered from initData until
 * onDestroy; over that span String events and posted user info update the card.
 */
package com.mitevan.app.uke.study.ui.main;

import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevan.app.uke.study.R;
import com.mitevan.app.uke.study.base.BaseLazyStudyFragment;
import com.mitevan.app.uke.study.ui.main.bean.SignBean;
import com.mitevan.app.uke.study.ui.main.presenter.SignPresenter;
import com.mitevan.app.uke.study.ui.main.view.SignView;
import com.mitevan.yg_basic_lib.bean.GlobalSettingBean;
import com.mitevan.yg_basic_lib.bean.UserInfoBean;
import com.mitevan.yg_basic_lib.utils.FileUtls;
import com.mitevan.yg_basic_lib.utils.UserInfoManager;
import com.mitevan.yg_basic_lib.utils.Utils;
import com.mitevan.yg_basic_lib.utils.image.ImageManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 日签到Fragment
 */
public class SignInFragment extends BaseLazyStudyFragment implements SignView {

    private TextView dayText;
    private TextView dateText;
    private SignPresenter presenter;
    private View progressView;
    private LinearLayout containerLayout;
    private TextView studyDaysText;
    private TextView shareText;
    private TextView totalDurationText;
    /**
     * Holds the "X小时Y分钟" string built by showPunchCardData; getShareData reads it into the share text.
     */
    private String durationText;
    /**
     * The layout drawn into the shared bitmap and written out on the "saveImage" event, so
     * whatever it shows at that moment is what gets shared or saved.
     */
    private LinearLayout shareLayout;
    private ImageView qrcodeImage;
    private ImageView operateBdImage;
    private ImageView avatarImage;
    private TextView nicknameText;
    private TextView studyDayTipText;
    /**
     * Null until the first showEmpty inflates errorStub; later calls only make it visible again.
     */
    private View errorView;
    private ViewStub errorStub;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sign_in;
    }

    @Override
    protected void initView(View contentView) {
        dayText = (TextView) findViewById(R.id.tv_day);
        dateText = (TextView) findViewById(R.id.tv_date);
        progressView = findViewById(R.id.v_progress);
        containerLayout = (LinearLayout) findViewById(R.id.ll_container);
        studyDaysText = (TextView) findViewById(R.id.tv_study_days);
        totalDurationText = (TextView) findViewById(R.id.tv_total_duration);
        shareText = (TextView) findViewById(R.id.tv_share);
        operateBdImage = (ImageView) findViewById(R.id.iv_operate_bd);
        avatarImage = (ImageView) findViewById(R.id.iv_avatar);
        nicknameText = (TextView) findViewById(R.id.tv_nickname);
        shareLayout = (LinearLayout) findViewById(R.id.ll_share);
        qrcodeImage = (ImageView) findViewById(R.id.iv_download_qrcode);
        studyDayTipText = (TextView) findViewById(R.id.tv_study_day_tip);
    }

    @Override
    public void initData() {
        // Must pair with the unregister in onDestroy; showUserInfo and onEvent receive posts only
        // while registered.
        EventBus.getDefault().register(this);
        shareText.setOnClickListener(this);
    }

    @Override
    public void onClicks(View v) {
        if (v.getId() == R.id.tv_share) {
            // A logged-out user is sent to login instead, so no snapshot is taken.
            if (UserInfoManager.isLoggedIn()) {
                // Captured at click time, so the bitmap holds the avatar, duration and day count
                // shown right now.
                Bitmap bitmap = Utils.captureLinearLayout(shareLayout);
                presenter.share(bitmap);
            } else {
                presenter.login();
            }
        }
    }

    @Override
    protected void loadData() {
        // Punch-card data is fetched only when logged in, but global settings are requested either
        // way, so the QR code can load before login.
        if (UserInfoManager.isLoggedIn()) presenter.punchCard();
        presenter.showGlobalSettings();
    }

    @Override
    protected void initListener() {
        presenter = new SignPresenter(this, context);
        // 日历
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int year = calendar.get(Calendar.YEAR);
        // Pads to two digits, e.g. 7 becomes "07" while 23 stays "23".
        dayText.setText(day < 10 ? "0" + day : day + "");
        StringBuilder builder = new StringBuilder();
        // "MMM" with Locale.ENGLISH gives the short English month name, e.g. March gives "Mar . "
        // followed by the year.
        builder.append(new SimpleDateFormat("MMM", Locale.ENGLISH).format(calendar.getTime()))
                .append(" . ")
                .append(year);
        dateText.setText(builder.toString());
        // 总天数
        SpannableString spannableString = new SpannableString("0天");
        // The span covers only the last character, "天", and sets it to 14dp (true means the size
        // is in dip).
        spannableString.setSpan(new AbsoluteSizeSpan(14, true),
                spannableString.length() - 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        studyDaysText.setText(spannableString);
        // The right padding of the tip follows the measured width of the days text plus 50. It has
        // to be measured again whenever that text changes, as showPunchCardData does.
        float width = studyDaysText.getPaint().measureText(spannableString.toString());
        studyDayTipText.setPadding(Utils.dp2px(15f), Utils.dp2px(5f),
                (int) (width + 50f), Utils.dp2px(5f));
    }

    @Override
    public void refresh() {
        // Hides the card behind the progress view; showPunchCardData reverses both.
        containerLayout.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showEmpty() {
        if (errorView == null) {
            errorStub = (ViewStub) findViewById(R.id.vs_error);
            // A freshly inflated stub is already visible, so only the else branch sets visibility.
            // The retry hides it and asks for punch-card data again.
            errorView = errorStub.inflate();
            errorView.findViewById(R.id.network_error_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorView.setVisibility(View.GONE);
                    presenter.punchCard();
                }
            });
        } else {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showPunchCardData(SignBean.Data data) {
        // 用户学习信息
        containerLayout.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        int totalDuration = data.getTotal_duration();
        // total_duration is split as seconds and leftover seconds are dropped: 5430 gives hour 1
        // and minute (5430 - 3600) / 60 = 30, so "1小时30分钟"; 1500 gives hour 0 and just "25分钟".
        int hour = totalDuration / (60 * 60);
        int minute = (totalDuration - hour * 60 * 60) / 60;
        StringBuilder builder = new StringBuilder();
        if (hour > 0) builder.append(hour).append("小时");
        builder.append(minute).append("分钟");
        durationText = builder.toString();
        totalDurationText.setText("今日学习  " + durationText);
        int totalDay = data.getExec_total_day();
        // For 12 days this reads "12天", with the same 14dp span on "天" as the placeholder.
        SpannableString spannableString = new SpannableString(totalDay + "天");
        spannableString.setSpan(new AbsoluteSizeSpan(14, true),
                spannableString.length() - 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        studyDaysText.setText(spannableString);
        float width = studyDaysText.getPaint().measureText(spannableString.toString());
        studyDayTipText.setPadding(Utils.dp2px(15f), Utils.dp2px(5f),
                (int) (width + 50f), Utils.dp2px(5f));
    }

    @Override
    public void showGlobalSettings(GlobalSettingBean.DataBean dataBean) {
        String punchCardPictures = dataBean.getPunch_card_pictures();
        // Only an empty punch_card_pictures skips the QR code; null or any non-empty value goes on
        // to the qrCode check.
        if (punchCardPictures == null || !TextUtils.isEmpty(punchCardPictures)) {
            String qrCode = dataBean.getDownload_qrcode();
            if (qrCode != null && !TextUtils.isEmpty(qrCode)) {
                ImageManager.getInstance().loadImage(context, qrCode, qrcodeImage);
            }
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showUserInfo(UserInfoBean.Data userInfoData) {
        String avatar = userInfoData.getAvatar();
        String nickname = userInfoData.getNickname();
        if (!TextUtils.isEmpty(avatar)) {
            ImageManager.getInstance().loadImage(context, avatar, avatarImage);
        }
        if (!TextUtils.isEmpty(nickname)) {
            nicknameText.setText(nickname);
        }
    }

    @Subscribe
    public void onEvent(String event) {
        // No thread mode is given, so EventBus delivers on the posting thread. "LOGIN_SUCCESS"
        // reruns loadData, and "updateStudyTime" checks presenter in case the event arrives before
        // initListener has created it.
        switch (event) {
            case "saveImage":
                FileUtls.saveViewImage(context, shareLayout);
                break;
            case "LOGIN_SUCCESS":
                loadData();
                break;
            case "LOGOUT_SUCCESS":
                resetUserInfo();
                break;
            case "updateStudyTime":
                if (presenter != null) presenter.punchCard();
                break;
            default:
                break;
        }
    }

    // 用户信息重置
    private void resetUserInfo() {
        // Returns the card to its logged-out look; the tip padding keeps the width last measured.
        avatarImage.setImageResource(R.mipmap.default_header_img);
        nicknameText.setText("");
        SpannableString spannableString = new SpannableString("0天");
        spannableString.setSpan(new AbsoluteSizeSpan(14, true),
                spannableString.length() - 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        studyDaysText.setText(spannableString);
        totalDurationText.setText("今日学习 0分钟");
    }

    @Override
    public String getShareData() {
        // Before showPunchCardData has run, durationText is null and StringBuilder appends it as
        // "null". The days text is read as plain text, so the size span is dropped and it reads
        // like "12天".
        StringBuilder builder = new StringBuilder();
        builder.append("我今天在[棠果]学习了")
                .append(durationText)
                .append(", 在这里共学习了")
                .append(studyDaysText.getText().toString())
                .append("，和我一起用番茄计时法高效专注地学习吧！");
        return builder.toString();
    }
}
