/*
 * Binds discover activity entries to list rows, with the base class choosing between the content
 * layout and the empty layout. Each content row loads its image, shows its title and wires a join
 * button. The button opens the entry's target page in a web view with the user id and token
 * appended, and asks for login first when the user is not logged in.
 */
package com.mitevan.app.uke.discover.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.mitevan.app.uke.discover.R;
import com.mitevan.app.uke.discover.ui.bean.DiscoverBean;
import com.mitevan.yg_basic_lib.adapter.YGBaseAdapterDataWithEmpty;
import com.mitevan.yg_basic_lib.adapter.base.ViewHolder;
import com.mitevan.yg_basic_lib.base.BaseActivity;
import com.mitevan.yg_basic_lib.dialog.LoginDialog;
import com.mitevan.yg_basic_lib.ui.CommonWebViewActivity;
import com.mitevan.yg_basic_lib.utils.UserInfoManager;
import com.mitevan.yg_basic_lib.utils.image.ImageManager;

import java.util.List;

public class DiscoverActivityAdapter extends YGBaseAdapterDataWithEmpty<DiscoverBean.Data> {

    /**
     * Used to load images and start the web view, and cast to BaseActivity for the login dialog,
     * so it must be a BaseActivity.
     */
    private Context context;

    @Override
    protected void convertEmpty(ViewHolder helper, DiscoverBean.Data item, int position) {
        bindEmptyItem(helper, item, position);
    }

    @Override
    protected void convertContent(ViewHolder helper, DiscoverBean.Data item, int position) {
        bindActivityItem(helper, item, position);
    }

    public DiscoverActivityAdapter(Context context, List<DiscoverBean.Data> data) {
        // The item layout is used for content rows and the empty layout for empty rows.
        super(context, R.layout.item_discover_activity, R.layout.empty_discover_activity, data);
        this.context = context;
    }

    protected void bindActivityItem(ViewHolder viewHolder, final DiscoverBean.Data data, int position) {
        ImageView ivBg = (ImageView) viewHolder.getView(R.id.iv_activity_bg);
        String imgUrl = data.getImg_url();
        // No image request is made when the url is null or empty.
        if (!TextUtils.isEmpty(imgUrl))
            ImageManager.getInstance().loadImage(context, imgUrl, ivBg);
        viewHolder.setText(R.id.tv_activity_title, data.getTitle());

        View tvJoinGroup = viewHolder.getView(R.id.tv_join_group);
        // Expired entries get a disabled button, so the listener below never fires for them.
        tvJoinGroup.setEnabled(!data.isExpire());
        tvJoinGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserInfoManager.isLoggedIn()) {
                    // The parameters are appended with a leading "&", so the target is expected to
                    // carry a query already; for example, "page?id=3" becomes
                    // "page?id=3&user_id=…&user_token=…".
                    StringBuilder url = new StringBuilder(data.getTarget_content());
                    url.append("&user_id=")
                            .append(UserInfoManager.getUserId())
                            .append("&user_token=")
                            .append(UserInfoManager.getUserToken());
                    CommonWebViewActivity.startWithTitle(context, url.toString(), data.getTitle());
                } else {
                    // After a successful login, the same url is built with the newly stored id and
                    // token, and the page opens.
                    UserInfoManager.showLoginDialog((BaseActivity) context, new LoginDialog.OnLoginListener() {
                        @Override
                        public void onLoginSuccess() {
                            StringBuilder url = new StringBuilder(data.getTarget_content());
                            url.append("&user_id=")
                                    .append(UserInfoManager.getUserId())
                                    .append("&user_token=")
                                    .append(UserInfoManager.getUserToken());
                            CommonWebViewActivity.startWithTitle(context, url.toString(), data.getTitle());
                        }
                    });
                }
            }
        });
    }

    /**
     * Empty rows bind nothing beyond their layout.
     */
    protected void bindEmptyItem(ViewHolder viewHolder, DiscoverBean.Data data, int position) {
    }
}
