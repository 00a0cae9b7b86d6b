/*
 * Response model for the user endpoints. It inherits the shared code field and its success check,
 * and adds one data object holding the user's id, token, profile text fields, grade number and
 * grade label. Data is a static nested class implementing Serializable, so it can be stored or
 * passed along without the outer response. All fields are plain holders: nothing here checks grade
 * against grade_name or fills one from the other.
 */
package com.mitevan.yg_basic_lib.bean;

import com.mitevan.yg_basic_lib.net.response.ResponseBaseBean;

import java.io.Serializable;

/**
 * 用户信息（登录、获取和修改用户信息的返回）
 */
public class UserInfoBean extends ResponseBaseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Being static, Data keeps no hidden reference to an enclosing response, so it serializes on
     * its own.
     */
    public static class Data implements Serializable {
        private int id;
        private String user_token;
        private String nickname;
        private String avatar;
        private String sign;
        private String target;
        /**
         * 当前状态，1 开始：大一、大二、大三、大四、研究生、其他
         */
        private int grade;
        /**
         * Display label paired with grade, kept exactly as set.
         */
        private String grade_name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getUser_token() {
            return user_token;
        }

        public void setUser_token(String user_token) {
            this.user_token = user_token;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getTarget() {
            return target;
        }

        public void setTarget(String target) {
            this.target = target;
        }

        public int getGrade() {
            return grade;
        }

        public void setGrade(int grade) {
            this.grade = grade;
        }

        /**
         * These accessor names drop the underscore used by the field, unlike the other accessors
         * in this class.
         */
        public String getGradeName() {
            return grade_name;
        }

        public void setGradeName(String grade_name) {
            this.grade_name = grade_name;
        }
    }
}
