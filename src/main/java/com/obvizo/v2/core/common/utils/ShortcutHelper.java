/*
 * Publishes launcher shortcuts, one per root section read from Settings, each opening
 * SplashscreenActivity with that section's id. Sections are taken in Settings order, skipped when
 * their native-shortcut flag is off, and the list stops growing at the ShortcutManager's
 * per-activity limit. Each icon is the section's settings bitmap, tinted with the title-font color
 * when not marked as colored, then padded. The finished list replaces the dynamic shortcuts
 * previously published by the app.
 */
package com.obvizo.v2.core.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.net.Uri;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

public abstract class ShortcutHelper
{
    public static void addShortcuts(Context context)
    {
        if (Utils.hasNougat_API25() && !GBApplication.isSandboxApp())
        {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            String[] rootTargets = Settings.getGbsettingsRootTargets();
            if (rootTargets == null || rootTargets.length <= 0)
            {
                // Returning here leaves existing dynamic shortcuts untouched, whereas a list that
                // ends up empty further down clears them.
                return;
            }

            List<ShortcutInfo> shortcuts = new ArrayList<>();

            for (int i = 0; i < rootTargets.length; i++)
            {
                // The limit is checked against shortcuts actually added, so disabled sections use
                // no slots: with a limit of 4 and six sections where the second is disabled,
                // sections 1, 3, 4 and 5 are published.
                if(shortcuts.size() >= shortcutManager.getMaxShortcutCountPerActivity())
                {
                    break;
                }

                String targetId = rootTargets[i];
                boolean enableNativeShortcut = Settings.getGbsettingsSectionsEnableNativeShortcut(targetId);
                if (!enableNativeShortcut)
                {
                    continue;
                }

                Intent intent = new Intent(context, SplashscreenActivity.class);
                intent.setAction(Intent.ACTION_VIEW);
                String url = null;
                if (Utils.isStringValid(url))
                {
                    intent.putExtra("url", url);
                    intent.setData(Uri.parse(url));
                }
                if (Utils.isStringValid(targetId))
                    intent.putExtra("sectionId", targetId);
                intent.putExtra("notif_id", "1");

                String sectionIconImageUrl =  Settings.getGbsettingsSectionsIconImageImageUrl(targetId);
                Bitmap icon = DataManager.instance().getSettingsBitmap(sectionIconImageUrl);
                boolean isIconColored = Settings.getGbsettingsSectionsIconImageIscolored(targetId);
                if (!isIconColored)
                {
                    icon = UiUtils.createColoredBitmap(icon, Settings.getGbsettingsSectionsTitlefont(targetId).getColor());
                }

                // Add padding around the icon.
                final float PADDING_RATIO = 0.2f;
                Bitmap adaptivePadIcon = UiUtils.createBitmapWithMargins(icon, PADDING_RATIO);

                // Built without an icon first so the shortcut is still published when the padded
                // bitmap is null; the same id, label and intent are reused when an icon exists.
                ShortcutInfo pinShortcutInfo =
                        new ShortcutInfo.Builder(context, targetId)
                                .setShortLabel(Settings.getGbsettingsSectionsTitle(targetId))
                                .setIntent(intent)
                                .build();

                if(adaptivePadIcon != null)
                {
                    pinShortcutInfo =
                            new ShortcutInfo.Builder(context, targetId)
                                .setShortLabel(Settings.getGbsettingsSectionsTitle(targetId))
                                    .setIcon(Icon.createWithBitmap(adaptivePadIcon))
                                .setIntent(intent)
                                .build();
                }

                shortcuts.add(pinShortcutInfo);
            }

            // setDynamicShortcuts replaces the whole published set, so sections removed or
            // disabled since the last call disappear from the launcher.
            shortcutManager.setDynamicShortcuts(shortcuts);
        }
    }
}
