/*
 * Runs one test per category node template: the parameterized runner calls templates(), builds one
 * test instance per row and passes that row's string to the constructor. Each run puts its
 * template on section 13 and makes 13 the first section. It then checks that a target section's
 * title shows and that tapping News opens a screen listing one of its articles.
 */
package com.obvizo.v2.core.nodes;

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

/**
 * Each category node template listing its sections (classic, grid, slideshow), on the Discover section: it shows its target sections by their
 * pretty titles, and a tap opens the section (News, with its articles).
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NodeTemplatesTest {

    /**
     * The name pattern "{0}" labels each run with its template string, so a failure report names
     * the template.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> templates() {
        return Arrays.asList(new Object[][]{
                {"GBNodeListTemplateTypeClassic"},
                {"GBNodeListTemplateTypeGrid"},
                {"GBNodeListTemplateTypeSlideshow"},
        });
    }

    private final String mTemplate;

    public NodeTemplatesTest(String template) {
        // Kept for the settings edit in the test, since the parameter only reaches the instance
        // through this constructor.
        mTemplate = template;
    }

    @Test
    public void nodeShowsItsSectionsAndOpensOne() throws Exception {
        Activity root = AppRunner.startWithSettings(settings -> {
            ObjectNode gb = (ObjectNode) settings.get("gbsettings");
            ((ObjectNode) gb.get("sections").get("13")).put("template", mTemplate);
            ((ObjectNode) gb.get("root").get("firstSection")).put("sectionId", "13");
        });
        // "About" is one of the node's target section titles, so its presence shows the template
        // drew its section list.
        assertTrue(AppRunner.texts(root).toString(), AppRunner.texts(root).contains("About"));

        Activity top = AppRunner.clickText(root, "News");
        assertTrue(AppRunner.texts(top).toString(), AppRunner.texts(top).contains("City library opens a new reading room"));
    }
}
