/*
 * Extends the user info view contract with a logout callback for presenters.
 */
package com.mitevan.app.mine.view;

public interface UserInfoWithLogoutView extends UserInfoView {
    void logout();
}
