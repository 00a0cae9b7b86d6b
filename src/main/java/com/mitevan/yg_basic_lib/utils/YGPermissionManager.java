/*
 * Checks and requests Android runtime permissions in fixed groups (location, camera plus storage,
 * phone, contacts, audio) through one shared instance. Each isXxxOk method reports whether every
 * permission in its group is granted, and returns true below API 23, where no runtime check is
 * made. Each requestXxx method passes its group to findDeniedPermissions, which collects the
 * ungranted permissions and can show a dialog that leads to the app settings page. Whatever
 * remains goes to ActivityCompat.requestPermissions with that group's request code, and the
 * outcome reaches the activity's onRequestPermissionsResult under that code. isLocationReady
 * separately combines the GPS provider state with the fine location grant.
 */
package com.mitevan.yg_basic_lib.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class YGPermissionManager {

  private String logTag = "YGCheckPermissionManager";

  /**
   * These codes come back in the activity's permission result callback to tell which group a
   * request was for, so each value must stay distinct from the others.
   */
  public static final int REQUEST_CODE_GLOBAL = 1001;
  public static final int REQUEST_CODE_LOCATION = 1002;

  public static final int REQUEST_CODE_CAMERA_STORAGE = 1003;
  private String[] locationPermissions = new String[]{
      Manifest.permission.ACCESS_FINE_LOCATION,
      Manifest.permission.ACCESS_COARSE_LOCATION};

  private String[] cameraStoragePermissions = new String[]{
      Manifest.permission.CAMERA,
      Manifest.permission.READ_EXTERNAL_STORAGE,
      Manifest.permission.WRITE_EXTERNAL_STORAGE};


  public static final int REQUEST_CODE_PHONE = 1004;
  private String[] phonePermissions = new String[]{
      Manifest.permission.READ_PHONE_STATE,
      Manifest.permission.READ_CALL_LOG
  };

  public static final int REQUEST_CODE_CONTACTS = 1005;
  private String[] contactsPermissions = new String[]{
      Manifest.permission.READ_CONTACTS,
      Manifest.permission.READ_SMS,
      Manifest.permission.WRITE_CONTACTS,
      Manifest.permission.GET_ACCOUNTS
  };


  public static final int REQUEST_CODE_AUDIO = 1006;
  /**
   * WRITE_EXTERNAL_STORAGE is also in the camera-storage group, so granting it through either
   * request counts toward both isCameraStoragePermissionsOk and isAudioPermissionsOk.
   */
  private String[] audioPermissions = new String[]{
      Manifest.permission.RECORD_AUDIO,
      Manifest.permission.WRITE_EXTERNAL_STORAGE

  };

  /**
   * Created lazily by getInstance. The dialog text fields below live on this single object, so
   * every caller shares whatever text was stored last.
   */
  private static YGPermissionManager instance = null;

  // 权限提示框的文字
  private String warningTitle;

  /**
   * The dialog text fields are shared state. findDeniedPermissions reads whatever was last
   * stored, and only the camera-storage and audio requests store anything.
   */
  private String warningMessage;

  private String positiveButtonText;
  private String negativeButtonText;

  private YGPermissionManager() {
  }

  public static YGPermissionManager getInstance() {
    if (instance == null) {
      instance = new YGPermissionManager();
    }
    return instance;
  }


  /**
   * Returns false when either the location group or the camera-storage group has an ungranted
   * permission; the phone, contacts and audio groups do not affect the result.
   * requestGlobalPermissions does not include location, so a false caused by location alone needs
   * requestLocationPermissions.
   */
  public boolean checkBasicPermissions(final Activity activity) {
    boolean isLocationOK = true;
    boolean isCameraStorageOK = true;
    boolean isBasicOK = true;

    // 需要6.0以上的versionCode
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      isLocationOK = YGPermissionManager.getInstance().isLocationPermissionsOk(activity);
      isCameraStorageOK = YGPermissionManager.getInstance().isCameraStoragePermissionsOk(activity);

      if (!isLocationOK || !isCameraStorageOK) {
        isBasicOK = false;
      }
    }

    return isBasicOK;
  }

  /**
   * Merges the camera-storage group (three permissions) and the phone group (two) into one list of
   * five. Only the missing ones are requested, under REQUEST_CODE_GLOBAL. Any dialog shown here
   * uses the text stored by the last camera-storage or audio request, or the defaults if neither
   * has run.
   */
  public void requestGlobalPermissions(final Activity activity, boolean showWarningDialog) {
    // 动态申请权限
    List<String> permissions = new ArrayList<>();
    List<String> cameraStoragePermissionList = Arrays.asList(cameraStoragePermissions);
    List<String> phonePermissionList = Arrays.asList(phonePermissions);

    permissions.addAll(cameraStoragePermissionList);
    permissions.addAll(phonePermissionList);

    List<String> needRequestPermissionList = findDeniedPermissions(activity, permissions, showWarningDialog);

    YGLog.d(logTag, "requestGlobalPermissions list = " + (needRequestPermissionList == null ? "" : needRequestPermissionList.toString()));
    // findDeniedPermissions always returns a list, so the size test decides whether a request is
    // sent. An empty list means every permission was granted or was routed to the dialog instead.
    if (needRequestPermissionList != null && needRequestPermissionList.size() > 0) {
      ActivityCompat.requestPermissions(activity,
          needRequestPermissionList.toArray(new String[needRequestPermissionList.size()]),
          REQUEST_CODE_GLOBAL);
    }
  }

  /**
   * Stops at the first ungranted permission. If checkSelfPermission throws, the exception is
   * logged and the result keeps its value from that point. For example, a throw on the first
   * permission leaves the result true.
   */
  public boolean isLocationPermissionsOk(Activity activity){
    boolean isAllGranted = true;

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

      try {
        for (String permission : locationPermissions) {
          YGLog.d(logTag, "isLocationPermissionsOK permission = " + permission);
          if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            isAllGranted = false;
            break;
          }
        }
      } catch (Exception e) {
        YGLog.e(logTag, "isLocationPermissionsOK() e = " + e.getMessage());
      }

    }

    return isAllGranted;
  }

  /**
   * Sets no dialog text, so a dialog raised here reuses the text from an earlier camera-storage or
   * audio request, or falls back to the defaults.
   */
  public void requestLocationPermissions(Activity activity,boolean showWarningDialog){
    // 动态申请权限
    List<String> locationPermissionList = Arrays.asList(locationPermissions);
    List<String> needRequestPermissionList = findDeniedPermissions(activity, locationPermissionList,showWarningDialog);

    if (needRequestPermissionList != null && needRequestPermissionList.size() > 0) {
      ActivityCompat.requestPermissions(activity,
          needRequestPermissionList.toArray(new String[needRequestPermissionList.size()]),
          REQUEST_CODE_LOCATION);
    }
  }

  public boolean isCameraStoragePermissionsOk(Activity activity) {
    boolean isAllGranted = true;

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

      try {
        for (String permission : cameraStoragePermissions) {
          YGLog.d(logTag, "isCameraStoragePermissions permission = " + permission);
          if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            isAllGranted = false;
            break;
          }
        }
      } catch (Exception e) {
        YGLog.e(logTag, "isCameraStoragePermissions() e = " + e.getMessage());
      }

    }

    return isAllGranted;
  }

  public void requestCameraStoragePermissions(Activity activity, boolean showWarningDialog) {

    // Must be set before findDeniedPermissions, which may show the dialog with this text. The
    // values stay set afterwards, so a later location, phone or contacts request that shows the
    // dialog reuses them.
    warningTitle = "温馨提示";

    warningMessage = "请点击设置，进入权限管理，开启相机权限，即可添加图片";

    positiveButtonText = "设置";
    negativeButtonText = "取消";

    List<String> cameraStoragePermissionList = Arrays.asList(cameraStoragePermissions);
    List<String> needRequestPermissionList = findDeniedPermissions(activity, cameraStoragePermissionList, showWarningDialog);

    YGLog.d(logTag, "requestCameraStoragePermissions cameraStoragePermissionList = " + (needRequestPermissionList == null ? "" : needRequestPermissionList.toString()));
    if (needRequestPermissionList != null && needRequestPermissionList.size() > 0) {
      ActivityCompat.requestPermissions(activity,
          needRequestPermissionList.toArray(new String[needRequestPermissionList.size()]),
          REQUEST_CODE_CAMERA_STORAGE);
    }
  }

  /**
   * Same first-failure loop as the other checks, run over the audio group.
   */
  public boolean isAudioPermissionsOk(Activity activity) {
    boolean isAllGranted = true;

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

      try {
        for (String permission : audioPermissions) {
          YGLog.d(logTag, "isCameraStoragePermissions permission = " + permission);
          if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            isAllGranted = false;
            break;
          }
        }
      } catch (Exception e) {
        YGLog.e(logTag, "isCameraStoragePermissions() e = " + e.getMessage());
      }

    }

    return isAllGranted;
  }

  public void requestAudioPermissions(Activity activity, boolean showWarningDialog) {

    warningTitle = "温馨提示";

    // Same ordering rule as the camera-storage request: set before findDeniedPermissions reads
    // it.
    warningMessage = "请点击设置，进入权限管理，开启录音权限，即可体验语音识别";

    positiveButtonText = "设置";
    negativeButtonText = "取消";

    List<String> audioPermissionList = Arrays.asList(audioPermissions);
    List<String> needRequestPermissionList = findDeniedPermissions(activity, audioPermissionList, showWarningDialog);

    YGLog.d(logTag, "requestCameraStoragePermissions cameraStoragePermissionList = " + (needRequestPermissionList == null ? "" : needRequestPermissionList.toString()));
    if (needRequestPermissionList != null && needRequestPermissionList.size() > 0) {
      ActivityCompat.requestPermissions(activity,
          needRequestPermissionList.toArray(new String[needRequestPermissionList.size()]),
          REQUEST_CODE_AUDIO);
    }
  }


  /**
   * Same pattern as isLocationPermissionsOk: true below API 23, and false as soon as one of the
   * two phone permissions is not granted.
   */
  public boolean isPhonePermissionsOk(Activity activity){
    boolean isGranted = true;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      try {
        for (String permission : phonePermissions) {
          YGLog.d(logTag, "isPhonePermissions permission = " + permission);
          if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            isGranted = false;
            break;
          }
        }
      } catch (Exception e) {
        YGLog.e(logTag, "isPhonePermissions() e = " + e.getMessage());
      }

    }
    return isGranted;
  }

  /**
   * Sends only the ungranted phone permissions under REQUEST_CODE_PHONE. As with location, it
   * leaves the dialog text unchanged.
   */
  public void requestPhonePermissions(Activity activity, boolean showWarningDialog){
    List<String> phonePermissionList = Arrays.asList(phonePermissions);

    List<String> needRequestPermissionList = findDeniedPermissions(activity, phonePermissionList, showWarningDialog);

    YGLog.d(logTag, "requestPhonePermissions phonePermissionList = " + (needRequestPermissionList == null ? "" : needRequestPermissionList.toString()));

    if (needRequestPermissionList != null && needRequestPermissionList.size() > 0) {
      ActivityCompat.requestPermissions(activity, needRequestPermissionList.toArray(new String[needRequestPermissionList.size()]), REQUEST_CODE_PHONE);
    }
  }

  /**
   * Covers four permissions, including READ_SMS. A single ungranted one makes the group report
   * false.
   */
  public boolean isContactsPermissionsOk(Activity activity) {
    boolean isGranted = true;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      try {
        for (String permission : contactsPermissions) {
          YGLog.d(logTag, "isContactsPermissions permission = " + permission);
          if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            isGranted = false;
            break;
          }
        }
      } catch (Exception e) {
        YGLog.e(logTag, "isContactsPermissions() e = " + e.getMessage());
      }
    }
    return isGranted;
  }

  public void requestContactsPermissions(Activity activity, boolean showWarningDialog){
    List<String> contactsPermissionList = Arrays.asList(contactsPermissions);
    List<String> needRequestPermissionList = findDeniedPermissions(activity, contactsPermissionList, showWarningDialog);
    YGLog.d(logTag, "requestContactsPermissions contactsPermissionList = " + (needRequestPermissionList == null ? "" : needRequestPermissionList.toString()));
    if (needRequestPermissionList != null && needRequestPermissionList.size() > 0) {
      ActivityCompat.requestPermissions(activity, needRequestPermissionList.toArray(new String[needRequestPermissionList.size()]), REQUEST_CODE_CONTACTS);
    }
  }

  /**
   * 获取权限集中需要申请权限的列表
   */
  private List<String> findDeniedPermissions(Activity activity, List<String> permissions, boolean showWarningDialog) {
    YGLog.d(logTag, "findDeniedPermissions permissions = " + permissions.toString());
    List<String> needRequestPermissionList = new ArrayList<>();
    // Set once if any permission in the group calls for the dialog, so the dialog appears at most
    // once per call however many permissions qualify.
    boolean isShowRationalePermission = false;

    for (String perm : permissions) {
      YGLog.d(logTag, "findDeniedPermissions permission = " + perm);
      // Android M动态权限申请处理。
      try {
        if (ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED) {
          YGLog.d(logTag, "findDeniedPermissions 未授权 ");

          // When showWarningDialog is true, a permission that the system flags for a rationale
          // (the user denied it before) is kept out of the request and triggers the dialog
          // instead. When it is false, the permission is requested again like any other. Example:
          // camera is flagged and both storage permissions are ungranted but not flagged; the list
          // holds the two storage permissions and the dialog is also shown, so the system prompt
          // and the dialog can appear together.
          if (ActivityCompat.shouldShowRequestPermissionRationale(activity, perm) && showWarningDialog) {
            isShowRationalePermission = true;
          } else {
            needRequestPermissionList.add(perm);
          }

        } else {
          YGLog.d(logTag, "findDeniedPermissions 已授权");
        }
      } catch (Exception e) {
        // A permission whose check throws is left out of both the list and the dialog decision,
        // and the loop moves on to the next one.
        YGLog.e(logTag, "findDeniedPermissions() e = " + e.getMessage());
      }

    }

    if (isShowRationalePermission) {
      // Reads the shared text fields at this moment, so any text must be assigned before this
      // method runs.
      showPermissionWarningDialog(activity, warningTitle, warningMessage, positiveButtonText, negativeButtonText);
    }

    YGLog.d(logTag, "findDeniedPermissions needRequestPermissionList = " + needRequestPermissionList.toString());

    return needRequestPermissionList;
  }

  /**
   * The parameters are reassigned locally, so the stored fields are not changed. A null or empty
   * title or button label falls back to the default Chinese text, and an empty message becomes an
   * empty string.
   */
  private void showPermissionWarningDialog(final Activity activity, String title, String msg, String positiveButtonText, String negativeButtonText) {
    YGLog.d(logTag, "showPermissionWaringDialog() ");

    title = TextUtils.isEmpty(title) ? "温馨提示" : title;
    msg = TextUtils.isEmpty(msg) ? "" : msg;
    positiveButtonText = TextUtils.isEmpty(positiveButtonText) ? "设置" : positiveButtonText;
    negativeButtonText = TextUtils.isEmpty(negativeButtonText) ? "取消" : negativeButtonText;

    AlertDialog warningDialog = new AlertDialog.Builder(activity)
        .setTitle(title)
        .setMessage(msg)
        .setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // Dismisses first, then opens the settings screen so the user can grant the permission
            // by hand; the result does not come back through the permission callback.
            openAppSettings(activity);// 打开应用设置界面
          }
        })
        .setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // dismiss
            dialog.dismiss();
          }
        }).create();

    // Shows the dialog only while the activity is not finishing, so no dialog is attached to an
    // activity that is going away.
    if (!activity.isFinishing() && !warningDialog.isShowing()) {
      warningDialog.show();
    }
  }

  /**
   * Opens this app's details page in system settings through a package URI built from the
   * context's package name. The positive dialog button is the only caller, and it passes the
   * activity.
   */
  private void openAppSettings(Context context) {
    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    Uri uri = Uri.fromParts("package", context.getPackageName(), null);
    intent.setData(uri);
    context.startActivity(intent);
  }


  /**
   * Returns true only when the GPS provider is enabled and fine location is granted. Coarse
   * location alone, or only the network provider being on, gives false. The permission is checked
   * only after the provider test passes.
   */
  public boolean isLocationReady(Context context) {
    boolean providerEnabled = false;
    boolean permissionGranted = false;

    LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

    try {
      providerEnabled = false;
      // getSystemService can return null; in that case both flags stay false and the method
      // returns false.
      if (locationManager != null) {
        providerEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
      }

      permissionGranted = false;
      // An exception thrown inside the try leaves both flags at whatever they held by then. For
      // example, a throw from isProviderEnabled leaves both false.
      if (providerEnabled) {
        permissionGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
            == PackageManager.PERMISSION_GRANTED;
      }
    } catch (Exception e) {
    }

    return providerEnabled && permissionGranted;
  }

}
