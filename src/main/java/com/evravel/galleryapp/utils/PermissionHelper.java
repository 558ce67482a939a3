package com.evravel.galleryapp.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Asks for the storage permissions the app needs to save pictures.
 */
public class PermissionHelper {
    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private final Activity activity;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    /** True when every storage permission is granted. */
    public boolean hasPermissions() {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    /** The answer comes to the activity's onRequestPermissionsResult with requestCode. */
    public void requestPermission(int requestCode) {
        ActivityCompat.requestPermissions(activity, PERMISSIONS, requestCode);
    }

    /** Explains why the permission is needed; the positive button runs accept, the negative deny. */
    public void showRationale(DialogInterface.OnClickListener accept, DialogInterface.OnClickListener deny) {
        new AlertDialog.Builder(activity)
                .setTitle("Storage Permission Needed")
                .setMessage("The app needs access to your storage to save pictures to your gallery.")
                .setPositiveButton("Allow", accept)
                .setNegativeButton("Not Now", deny)
                .show();
    }
}
