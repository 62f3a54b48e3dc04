/*
 * Wraps runtime-permission handling. Below Android M every check reports granted; from M on,
 * checks go to ContextCompat and requests go to ActivityCompat. Storage status and requests are
 * driven by STORAGE_PERMISSIONS through getMissingStoragePermissions. The user-facing label of a
 * permission comes from two static tables: permission name to group name, then group name to a
 * string resource. getPermissionGroupLabels builds on getPermissionGroupLabel, which builds on
 * getPermissionGroup. The outcome of a request arrives in the activity's
 * onRequestPermissionsResult with the given request code.
 */
package com.calvemex.android.irangstory.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.calvemex.android.irangstory.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class PermissionHelper {
    /**
     * Fixed-size list, in the order that missing permissions are reported and requested.
     */
    public static final List<String> STORAGE_PERMISSIONS = Arrays.asList(
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE");

    /**
     * Permission name to group name. A permission absent here gets no label.
     */
    private static final ConcurrentHashMap<String, String> PERMISSION_GROUPS;
    /**
     * Group name to string resource id. A group added to PERMISSION_GROUPS also needs an entry
     * here, or its label lookup returns null.
     */
    private static final ConcurrentHashMap<String, Integer> GROUP_LABEL_IDS;

    static {
        PERMISSION_GROUPS = new ConcurrentHashMap<>();
        PERMISSION_GROUPS.put("android.permission.CAMERA", "android.permission-group.CAMERA");
        PERMISSION_GROUPS.put("android.permission.READ_CONTACTS", "android.permission-group.CONTACTS");
        PERMISSION_GROUPS.put("android.permission.WRITE_CONTACTS", "android.permission-group.CONTACTS");
        PERMISSION_GROUPS.put("android.permission.ACCESS_FINE_LOCATION", "android.permission-group.LOCATION");
        PERMISSION_GROUPS.put("android.permission.ACCESS_COARSE_LOCATION", "android.permission-group.LOCATION");
        PERMISSION_GROUPS.put("android.permission.READ_PHONE_STATE", "android.permission-group.PHONE");
        PERMISSION_GROUPS.put("android.permission.CALL_PHONE", "android.permission-group.PHONE");
        PERMISSION_GROUPS.put("android.permission.READ_CALL_LOG", "android.permission-group.PHONE");
        PERMISSION_GROUPS.put("android.permission.WRITE_CALL_LOG", "android.permission-group.PHONE");
        PERMISSION_GROUPS.put("android.permission.USE_SIP", "android.permission-group.PHONE");
        PERMISSION_GROUPS.put("android.permission.PROCESS_OUTGOING_CALLS", "android.permission-group.PHONE");
        PERMISSION_GROUPS.put("android.permission.RECEIVE_SMS", "android.permission-group.SMS");
        PERMISSION_GROUPS.put("android.permission.SEND_SMS", "android.permission-group.SMS");
        PERMISSION_GROUPS.put("android.permission.READ_SMS", "android.permission-group.SMS");
        PERMISSION_GROUPS.put("android.permission.RECEIVE_WAP_PUSH", "android.permission-group.SMS");
        PERMISSION_GROUPS.put("android.permission.RECEIVE_MMS", "android.permission-group.SMS");
        PERMISSION_GROUPS.put("android.permission.READ_EXTERNAL_STORAGE", "android.permission-group.STORAGE");
        PERMISSION_GROUPS.put("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission-group.STORAGE");

        GROUP_LABEL_IDS = new ConcurrentHashMap<>();
        GROUP_LABEL_IDS.put("android.permission-group.CAMERA", R.string.perm_group_camera);
        GROUP_LABEL_IDS.put("android.permission-group.CONTACTS", R.string.perm_group_contacts);
        GROUP_LABEL_IDS.put("android.permission-group.LOCATION", R.string.perm_group_location);
        GROUP_LABEL_IDS.put("android.permission-group.PHONE", R.string.perm_group_phone);
        GROUP_LABEL_IDS.put("android.permission-group.SMS", R.string.perm_group_sms);
        GROUP_LABEL_IDS.put("android.permission-group.STORAGE", R.string.perm_group_storage);
    }

    /**
     * Reports GRANTED only when neither storage permission is missing. If just one is denied, the
     * result is still DENIED.
     */
    public static int getStorageStatus(Context context) {
        if (!isMarshmallowOrLater(context)) {
            return PackageManager.PERMISSION_GRANTED;
        }

        String[] requestedPermissions = getMissingStoragePermissions(context);
        if (requestedPermissions.length == 0) {
            return PackageManager.PERMISSION_GRANTED;
        } else {
            return PackageManager.PERMISSION_DENIED;
        }
    }

    /**
     * Before M, permissions are granted at install time, so GRANTED is returned without a check.
     */
    public static int checkPermission(Context context, String permission) {
        if (isMarshmallowOrLater(context)) {
            return ContextCompat.checkSelfPermission(context, permission);
        } else {
            return PackageManager.PERMISSION_GRANTED;
        }
    }

    private static String getPermissionGroup(String permissionName) {
        // ConcurrentHashMap rejects null keys with an exception, so null and empty names return
        // null before the lookup.
        if (TextUtils.isEmpty(permissionName)) {
            return null;
        }
        return PERMISSION_GROUPS.get(permissionName);
    }

    /**
     * Returns null when the permission has no group or the group has no label. Otherwise returns
     * the localized string from the context.
     */
    public static String getPermissionGroupLabel(Context context, String permissionName) {
        String permissionGroup = getPermissionGroup(permissionName);
        if (TextUtils.isEmpty(permissionGroup)) {
            return null;
        }

        Integer groupStringRes = GROUP_LABEL_IDS.get(permissionGroup);
        if (groupStringRes == null) {
            return null;
        }

        return context.getString(groupStringRes);
    }

    /**
     * Joins distinct labels with ", " in first-seen order, skipping permissions without one. For
     * CAMERA, READ_CONTACTS and WRITE_CONTACTS this gives the camera and contacts labels once each.
     * An empty array gives "".
     */
    public static String getPermissionGroupLabels(Context context, String[] permissions) {
        List<String> groups = new ArrayList<>();
        // Labels go in first-seen order, so the output order follows the input array.
        StringBuffer message = new StringBuffer();

        // The permissions array must not be null; an empty array yields "".
        for (int i = 0; i < permissions.length; i++) {
            String group = getPermissionGroupLabel(context, permissions[i]);
            if (group != null && !groups.contains(group)) {
                groups.add(group);
            }
        }

        for (int i = 0; i < groups.size(); i++) {
            // The separator goes only between labels, never before the first one.
            if (!message.toString().isEmpty()) {
                message.append(", ");
            }

            message.append(groups.get(i));
        }

        return message.toString();
    }

    /**
     * True on API 23 and later; the context is not consulted.
     */
    public static boolean isMarshmallowOrLater(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Collects the storage permissions that check as DENIED, in list order. The array is empty
     * below M or when all are granted.
     */
    public static String[] getMissingStoragePermissions(Context context) {
        List<String> missingPermisisons = new ArrayList<>();
        for (String permission : STORAGE_PERMISSIONS) {
            if (PermissionHelper.checkPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                missingPermisisons.add(permission);
            }
        }

        String[] permissions = new String[missingPermisisons.size()];
        missingPermisisons.toArray(permissions);
        return permissions;
    }

    public static void requestStoragePermissions(Activity activity, int requestCode) {
        String[] permissionsToRequest = getMissingStoragePermissions(activity);
        // When nothing is missing, no dialog is shown and no result callback is made.
        if (permissionsToRequest.length == 0) {
            return;
        }

        ActivityCompat.requestPermissions(activity, permissionsToRequest, requestCode);
    }

    /**
     * Returns false for a null activity or an empty name. Otherwise it reports whether the system
     * wants an explanation shown before requesting again.
     */
    public static boolean shouldShowRationale(Activity activity, String permissionName) {
        if (activity == null) {
            return false;
        }
        if (TextUtils.isEmpty(permissionName)) {
            return false;
        }
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionName);
    }
}
