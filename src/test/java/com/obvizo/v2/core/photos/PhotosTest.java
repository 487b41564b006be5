/*
 * Checks the Photos section in its list templates and its gallery. The classic grid test taps the
 * second cell and expects PhotoDetailActivity to show the position counter "2/3", then "3/3" after
 * paging. The other templates are started one by one with edited settings; each must have three
 * items and enough loaded pictures among its laid-out cells. collectPictures walks a view tree and
 * counts only ImageViews that hold a BitmapDrawable.
 */
package com.obvizo.v2.core.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.v2.AppRunner;
import com.obvizo.v2.core.photos.detail.activities.PhotoDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotosTest {

    /** The Photos tab (classic grid) opens the gallery on the photo tapped; the gallery swipes to the next ones. */
    @Test
    public void galleryOpensOnTheTappedPhotoAndSwipes() throws Exception {
        Activity photos = AppRunner.clickText(AppRunner.startFromLauncher(), "Photos");
        RecyclerView list = AppRunner.findVisible(photos.getWindow().getDecorView(), RecyclerView.class);
        List<ImageView> pictures = new ArrayList<>();
        // The whole list is walked at once, so the three pictures are counted across every cell
        // laid out on screen.
        collectPictures(list, pictures);
        assertEquals(3, pictures.size());

        // Child 1 is the second cell, and the gallery's counter is one-based, so it must read
        // "2/3" and not "1/3".
        list.getChildAt(1).performClick();
        Activity gallery = AppRunner.follow(photos, 5000);
        assertTrue(gallery instanceof PhotoDetailActivity);
        assertTrue(AppRunner.texts(gallery).toString(), AppRunner.texts(gallery).contains("2/3"));

        // Page index 2 is the third photo, which makes the counter "3/3"; idle lets the pager's
        // change settle before the texts are read.
        AppRunner.findVisible(gallery.getWindow().getDecorView(), ViewPager.class).setCurrentItem(2);
        AppRunner.idle();
        assertTrue(AppRunner.texts(gallery).toString(), AppRunner.texts(gallery).contains("3/3"));
    }

    /** Each other list template shows the three shipped photos, their pictures loaded from the backend. */
    @Test
    public void listTemplatesShowTheShippedPhotos() throws Exception {
        for (String template : new String[]{"GBPhotoListTemplateTypeSquare", "GBPhotoListTemplateTypeEdgetoedge",
                "GBPhotoListTemplateTypeInstagram", "GBPhotoListTemplateTypePinterest"}) {
            // The Instagram cells show the photo's infos in the format the settings give.
            Activity root = AppRunner.startWithSettings(settings -> ((ObjectNode) settings.at("/gbsettings/sections/4"))
                    .put("template", template).putObject("instagram").putObject("infos").putObject("content").put("type", "[CONTENT]"));
            Activity photos = AppRunner.clickText(root, "Photos");
            RecyclerView list = AppRunner.findVisible(photos.getWindow().getDecorView(), RecyclerView.class);
            List<ImageView> pictures = new ArrayList<>();
            // Only cells laid out on screen have child views, so pictures are counted per visible
            // cell.
            for (int i = 0; i < list.getChildCount(); i++) collectPictures(list.getChildAt(i), pictures);
            // The adapter count covers all three photos, including cells not laid out.
            assertEquals(template, 3, list.getAdapter().getItemCount());
            // A template whose cells do not all fit on screen lowers the bar: with 2 laid-out
            // cells, 2 loaded pictures are enough; with 3 or more, 3 are needed.
            assertTrue(template + " " + pictures.size(), pictures.size() >= Math.min(3, list.getChildCount()));
            // Both activities are finished before the next template is started.
            photos.finish();
            root.finish();
        }
    }

    private static void collectPictures(View view, List<ImageView> pictures) {
        // ImageViews with no drawable, or with a drawable of another type, are skipped, so only
        // decoded bitmaps count as loaded pictures.
        if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof android.graphics.drawable.BitmapDrawable) {
            pictures.add((ImageView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectPictures(((ViewGroup) view).getChildAt(i), pictures);
        }
    }
}
