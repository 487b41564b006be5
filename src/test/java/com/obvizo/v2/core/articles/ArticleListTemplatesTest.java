/*
 * Runs one Robolectric test per list template name. Each run writes the name into section "2" of
 * the settings, along with a one-entry colour palette under "minimal", and starts the app on those
 * settings. It then saves a screenshot named after the template and checks that the article's
 * title is among the screen's texts.
 */
package com.obvizo.v2.core.articles;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.v2.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Each article list template, set on the News section through the settings, shows the section's
 * articles on the app's first screen.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArticleListTemplatesTest {

    /**
     * Each row gives a run one argument, the template name, and name = "{0}" labels the run with
     * it, so a failing template is named in the report.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> templates() {
        return Arrays.asList(new Object[][]{
                {"GBArticleListTemplateTypeClassic"},
                {"GBArticleListTemplateTypeClassicUne"},
                {"GBArticleListTemplateTypeCheckerboard"},
                {"GBArticleListTemplateTypeEnriched"},
                {"GBArticleListTemplateTypeGridClassic"},
                {"GBArticleListTemplateTypeImmersive"},
                // The colour template cycles through the section's palette, which it needs.
                {"GBArticleListTemplateTypeMinimalColor"},
                {"GBArticleListTemplateTypeMinimalPhotos"},
                {"GBArticleListTemplateTypeSlideshow"},
                {"GBArticleListTemplateTypeUnegrid"},
                {"GBArticleListTemplateTypeVisuels"},
        });
    }

    /**
     * Set once per run by the runner through the constructor; both the settings edit and the
     * screenshot name read it.
     */
    private final String mTemplate;

    public ArticleListTemplatesTest(String template) {
        mTemplate = template;
    }

    @Test
    public void newsListShowsTheArticles() throws Exception {
        Activity root = AppRunner.startWithSettings(settings -> {
            // Section "2" of gbsettings is cast to ObjectNode so that its fields can be
            // overwritten in place.
            ObjectNode news = (ObjectNode) settings.get("gbsettings").get("sections").get("2");
            news.put("template", mTemplate);
            // Every template gets the palette, though only the colour template is noted as needing
            // it: one entry of background, title and subtitle colours.
            news.putObject("minimal").putArray("articleParams").addObject()
                    .put("backgroundColor", "#1E88E5").put("titleColor", "#FFFFFF").put("subtitleColor", "#FFFFFF");
        });
        // Texts are read before the screenshot is taken; if the title is missing, the assertion
        // message prints the whole list.
        List<String> texts = AppRunner.texts(root);
        AppRunner.screenshot(root, "list-" + mTemplate);
        assertTrue(texts.toString(), texts.contains("City library opens a new reading room"));
    }
}
