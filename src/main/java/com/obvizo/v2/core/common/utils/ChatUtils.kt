/*
 * Returns a section's default thumbnail: the settings bitmap for its default thumbnail URL when
 * that URL is valid, otherwise the bundled user-profile placeholder drawable.
 */
package com.obvizo.v2.core.common.utils

import android.graphics.Bitmap

import com.obvizo.v2.R
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.data.Settings

object ChatUtils {
    fun getDefaultIcon(sectionId: String): Bitmap {
        var image: Bitmap
        if (Utils.isStringValid(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId))) {
            image = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId))
        } else {
            image = DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder)
        }
        return image
    }
}
