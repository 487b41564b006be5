package com.obvizo.v2.core.articles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.stubs.backend.LocalBackend;
import com.obvizo.v2.AppRunner;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailClassicActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarAndroidActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarSwipeActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarUpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Each article detail template of the News section: a tap on an article of the list opens its
 * detail screen, which shows the article's title, text and picture, and the toolbar the settings
 * ask for; its navbar's back button closes it.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArticleDetailTemplatesTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> templates() {
        return Arrays.asList(new Object[][]{
                {"GBArticleDetailTemplateTypeClassic", ArticleDetailClassicActivity.class},
                {"GBArticleDetailTemplateTypeToolbarup", ArticleDetailToolbarUpActivity.class},
                {"GBArticleDetailTemplateTypeToolbarSwipe", ArticleDetailToolbarSwipeActivity.class},
                {"GBArticleDetailTemplateTypeToolbarAndroid", ArticleDetailToolbarAndroidActivity.class},
        });
    }

    private static final String ARTICLE = "City library opens a new reading room";

    private final String mTemplate;
    private final Class<?> mActivity;

    public ArticleDetailTemplatesTest(String template, Class<?> activity) {
        mTemplate = template;
        mActivity = activity;
    }

    @Test
    public void tapOnAnArticleOpensItsDetail() throws Exception {
        Activity detail = openTheArticle(startOnTheList());

        String page = AppRunner.webContents(detail).get(0);
        AppRunner.screenshot(detail, "detail-" + mTemplate);
        assertTrue(page, page.contains("<h1>City library opens a new reading room</h1>"));
        assertTrue(page, page.contains("sixty seats, free wifi and a children's corner"));
        // The article's picture comes from the backend.
        List<?> received = LocalBackend.ensureStarted().received();
        assertTrue(received.toString(), received.toString().contains("GET /images/news-101.png"));
        // The toolbar the settings list: share, comments, favorites, text size (behind the
        // overflow button in the swipe and Android templates).
        if (AppRunner.findByDescription(detail, "Show more actions") != null) {
            detail = AppRunner.clickDescription(detail, "Show more actions");
        }
        assertNotNull(AppRunner.findByDescription(detail, "Comments"));
        assertNotNull(AppRunner.findByDescription(detail, "Add to favorites"));
    }

    @Test
    public void backButtonOfTheNavbarClosesTheDetail() throws Exception {
        Activity list = startOnTheList();
        Activity detail = openTheArticle(list);

        AppRunner.clickDescription(detail, "Back");

        assertTrue(detail.isFinishing());
        list = AppRunner.returnTo(list, detail);
        assertTrue(AppRunner.texts(list).toString(), AppRunner.texts(list).contains(ARTICLE));
    }

    /** The app started with the News section's detail in this template, on the News list. */
    private Activity startOnTheList() throws Exception {
        return AppRunner.startWithSettings(settings ->
                ((ObjectNode) settings.get("gbsettings").get("sections").get("2").get("detail")).put("template", mTemplate));
    }

    /** The article's detail, opened with a tap on the list: this template's screen. */
    private Activity openTheArticle(Activity list) throws Exception {
        Activity detail = AppRunner.clickText(list, ARTICLE);
        assertEquals(mActivity, detail.getClass());
        return detail;
    }
}
