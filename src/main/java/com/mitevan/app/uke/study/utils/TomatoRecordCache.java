package com.mitevan.app.uke.study.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mitevan.yg_basic_lib.utils.ContextUtil;
import com.mitevan.yg_basic_lib.utils.UserInfoManager;

/**
 * 存储每个学生执行试题的信息
 *
 */

public class TomatoRecordCache {
    /**
     * Bound on first access to a file named after the user id at that moment, and bound again
     * when another user id is signed in.
     */
    private static SharedPreferences prefs = null;
    private static int prefsUserId;

    /**
     * The constructor only fills the static prefs field. The instance itself is discarded.
     */
    private TomatoRecordCache(){
        prefsUserId = UserInfoManager.getUserId();
        prefs = ContextUtil.getContext().getSharedPreferences("SP_TOMATO_RECORD_" + prefsUserId, Context.MODE_PRIVATE);
    }

    /** 单例的方式返回 SharedPreferences 对象 */
    public static SharedPreferences getPrefs() {
        if (prefs == null || prefsUserId != UserInfoManager.getUserId()) {
            synchronized (TomatoRecordCache.class) {
                if(prefs == null || prefsUserId != UserInfoManager.getUserId())
                    new TomatoRecordCache();
            }
        }
        return prefs;
    }


    /**
     * 保存试卷完成的信息
     * @param execId          执行Id
     * @param state           状态
     * @param currentPosition 当前的position
     */
    public static void saveTomatoRecord(String execId, int state, int currentPosition){
        // Each exec id has two entries: the bare id holds the state, and id + "_" + user id holds
        // the position. putRecord writes into the same key space, so a pointId equal to an execId
        // overwrites that state.
        putInt(execId, state);
        putInt(execId + "_" + UserInfoManager.getUserId(), currentPosition);
    }

    /**
     * 根据执行Id获取当前用户的记录
     * @param exec_id
     * @return
     */
    public static int getRecordForUser(String exec_id){
        return getIntValue(exec_id + "_" + UserInfoManager.getUserId());
    }

    /**
     * 根据执行Id获取执行的当前记录
     * @param exec_id
     * @return
     */
    public static int getInt(String exec_id){
        return getIntValue(exec_id);
    }

    /**
     * 存储 key:pointId , value:currentPosition
     * @param pointId
     * @param currentPosition
     */
    public static void putRecord(String pointId, int currentPosition){
        putInt(pointId, currentPosition);
    }
    public static int getRecordInt(String pointId){
        return getIntValue(pointId);
    }


    /**
     * 保存执行试卷的信息
     * @param studyMode     存储的key为 EXEC_ + studyMode
     * @param taskId
     */
    public static void saveExecRecord(int studyMode, String taskId){
        // Empty input is stored as "temp", so getExecRecord returns "" only for a study mode that
        // was never saved.
        if(TextUtils.isEmpty(taskId))
            taskId = "temp";
        String key = "EXEC_" + studyMode;
        putString(key, taskId);
    }

    /**
     * 获取试卷执行的信息
     * @param studyMode    存储的key为 EXEC_ + studyMode
     * @return
     */
    public static String getExecRecord(int studyMode){
        String key = "EXEC_" + studyMode;
        return getString(key);
    }


    public static void saveExitCode(int exitCode){
        // One fixed key, so each call replaces the previous exit code.
        String key = "EXIT_1";
        putInt(key, exitCode);
    }
    public static int getExitCode(){
        String key = "EXIT_1";

        return getIntValue(key);
    }

    private static void putInt(String key, int value){
        // commit() writes synchronously on the calling thread, and its success result is ignored.
        getPrefs().edit().putInt(key, value).commit();
    }
    private static void putLong(String key, long value){
        getPrefs().edit().putLong(key, value).commit();
    }
    private static void putString(String key, String value){
        getPrefs().edit().putString(key, value).commit();
    }
    private static void putBoolean(String key, boolean value){
        getPrefs().edit().putBoolean(key, value).commit();
    }
    public static String getString(String key){
        return getPrefs().getString(key, "");
    }

    private static int getIntValue(String key){
        // -1 means no entry was stored. Callers reading records or the exit code must treat it as
        // absent.
        return getPrefs().getInt(key, -1);
    }
    private static long getLong(String key){
        return getPrefs().getLong(key, 0);
    }
    private static boolean getBoolean(String key){
        return getPrefs().getBoolean(key, false);
    }
    private static boolean getBooleanDefaultTrue(String key){
        return getPrefs().getBoolean(key, true);
    }
    private static void clearAll(){
        getPrefs().edit().clear().commit();
    }
}
