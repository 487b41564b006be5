/*
 * Checks and requests Android runtime permissions for the camera, media storage and notifications,
 * plus arbitrary lists, from either an Activity or a Fragment. The storage request and check
 * methods test the same Utils API levels in the same order, so the permissions asked for are the
 * ones later checked, and a change to one branch must be made in the other. Each request passes a
 * fixed request code that the caller's result handler must match. Every check goes through
 * isPermissionGranted, which uses the application context.
 */
package com.obvizo.v2.core.common.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.data.languages.Languages;

public abstract class PermissionsUtils
{
    /**
     * Only changes the outcome when Utils.has_API33() is true; the older branches ask for the same
     * permissions whatever the value.
     */
    public enum StoragePermissionType
    {
        ALL,
        IMAGE,
        VIDEO
    }

    public static boolean isPermissionGranted(String pPermission)
    {
        // Returns true with no check when Utils.hasMarshmallow_API23() is false; otherwise
        // compares the app context's grant state for the given permission name.
        return !Utils.hasMarshmallow_API23() || ContextCompat.checkSelfPermission(GBApplication.getAppContext(), pPermission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestCameraPermissionFromFragment(Fragment pFragment)
    {
        // Both camera request methods use request code 0, so the Fragment's
        // onRequestPermissionsResult must test for 0.
        pFragment.requestPermissions(new String[]{android.Manifest.permission.CAMERA}, 0);
    }

    public static void requestCameraPermissionFromActivity(Activity pActivity)
    {
        ActivityCompat.requestPermissions(pActivity, new String[]{android.Manifest.permission.CAMERA}, 0);
    }

    public static boolean isCameraPermissionGranted()
    {
        return isPermissionGranted(android.Manifest.permission.CAMERA);
    }

    public static void requestStoragePermissionFromFragment(Fragment pFragment, StoragePermissionType pType)
    {
        // Three tiers, newest first: per-media read permissions, then read-only external storage,
        // then read plus write.
        if (Utils.has_API33())
        {
            // Starts empty so the variable is definitely assigned; pType must be non-null, since a
            // switch on a null enum throws NullPointerException.
            String[] perms = new String[0];
            switch (pType)
            {
                case ALL:
                    perms = new String[]{android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO};
                    break;
                case IMAGE:
                    perms = new String[]{android.Manifest.permission.READ_MEDIA_IMAGES};
                    break;
                case VIDEO:
                    perms = new String[]{android.Manifest.permission.READ_MEDIA_VIDEO};
                    break;
            }
            // Request code 2 is used by every storage request, in both the Fragment and Activity
            // versions.
            pFragment.requestPermissions(perms, 2);
        }
        else if (Utils.has_API29())
        {
            pFragment.requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
        }
        else
        {
            pFragment.requestPermissions(new String[]{
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        }
    }

    public static void requestStoragePermissionFromActivity(Activity pActivity, StoragePermissionType pType)
    {
        if (Utils.has_API33())
        {
            String[] perms = new String[0];
            switch (pType)
            {
                case ALL:
                    perms = new String[]{android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO};
                    break;
                case IMAGE:
                    perms = new String[]{android.Manifest.permission.READ_MEDIA_IMAGES};
                    break;
                case VIDEO:
                    perms = new String[]{android.Manifest.permission.READ_MEDIA_VIDEO};
                    break;
            }
            ActivityCompat.requestPermissions(pActivity, perms, 2);
        }
        else if (Utils.has_API29())
        {
            ActivityCompat.requestPermissions(pActivity, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
        }
        else
        {
            ActivityCompat.requestPermissions(pActivity, new String[]{
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        }
    }

    public static boolean isStoragePermissionGranted(StoragePermissionType pType)
    {
        if (Utils.has_API33())
        {
            switch (pType)
            {
                case ALL:
                    // ALL needs both media permissions, so granting only images still yields
                    // false.
                    return isPermissionGranted(android.Manifest.permission.READ_MEDIA_IMAGES) && isPermissionGranted(android.Manifest.permission.READ_MEDIA_VIDEO);
                case IMAGE:
                    return isPermissionGranted(android.Manifest.permission.READ_MEDIA_IMAGES);
                case VIDEO:
                    return isPermissionGranted(android.Manifest.permission.READ_MEDIA_VIDEO);
            }
            // Reached only by an enum constant not handled above; Java requires a return after a
            // switch without default.
            return false;
        }
        if (Utils.has_API29())
        {
            return isPermissionGranted(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // On the oldest tier storage counts as granted only when both read and write were
        // accepted, matching the pair requested there.
        return isPermissionGranted(android.Manifest.permission.READ_EXTERNAL_STORAGE) && isPermissionGranted(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void requestNotificationsPermissionFromActivity(Activity pActivity)
    {
        // Unlike the storage methods, no API-level check is made here; the request code is 7.
        ActivityCompat.requestPermissions(pActivity, new String[]{ android.Manifest.permission.POST_NOTIFICATIONS}, 7);
    }

    public static void requestMultiplePermissionFromActivity(Activity pActivity, String[] pStrings)
    {
        // Passes the caller's array unchanged with request code 4, the same code the Fragment
        // variant uses.
        ActivityCompat.requestPermissions(pActivity, pStrings, 4);
    }

    public static void requestMultiplePermissionFromFragment(Fragment pFragment, String[] pStrings)
    {
        pFragment.requestPermissions(pStrings, 4);
    }

    public static void showToastForStoragePermission()
    {
        // Uses the application context, so no Activity is needed; the message text comes from
        // Languages.
        Toast.makeText(GBApplication.getAppContext(), Languages.getStoragePermissionMustBeGranted(), Toast.LENGTH_LONG).show();
    }

}
