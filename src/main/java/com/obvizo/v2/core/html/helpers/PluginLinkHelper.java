/*
 * Turns plugin link URLs into Android actions: opening a plugin section screen, launching another
 * app or a browser, composing mail, opening a map, confirming and sending an SMS, navigating to a
 * section, or opening the dialer. Most methods read query parameters from the link through regex
 * lookups in PluginUtils, then build an Intent or a fragment and start it from the given Activity.
 * createSection loads a properties file from the section's plugins folder, but only when
 * isInsideFolder accepts its path, and cleans it with formatProperties before pushing the
 * fragment. startApp falls back to startCustomBrowser when no app handles the built URI.
 */
package com.obvizo.v2.core.html.helpers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.routes.FragmentFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.html.utils.PluginUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.Properties;

public abstract class PluginLinkHelper {

    private static String TAG = PluginLinkHelper.class.getSimpleName();

    public static void createSection(Activity activity, String url, String htmlId) {
        // Each value comes from its own query parameter, e.g.
        // "...?params=a.properties&template=t&type=k" gives paramsFile "a.properties",
        // templateName "t" and titleKey "k".
        String paramsFile = PluginUtils.Companion.findParam(url,".*[?&]params=([^&]+)", "");
        String templateName = PluginUtils.Companion.findParam(url,".*[?&]template=([^&]+)", "");
        String titleKey = PluginUtils.Companion.findParam(url,".*[?&]type=([^&]+)", "");
        try {

            Properties fileContent = new Properties();
            // The trailing "/" lets the params file name be appended directly, so it is resolved
            // relative to the section's plugins folder.
            String pluginsBasePath = DataManager.instance().getPluginsBasePathWithSectionId(htmlId) + "/";
            File propsFile = new File(pluginsBasePath + paramsFile );
            // The file is read only when its canonical path lies under the folder and it exists,
            // e.g. params=../x.properties resolves outside and is skipped; the section still
            // opens, with only paramsFilename in its params.
            if(isInsideFolder(new File(pluginsBasePath), propsFile) && propsFile.exists()) {
                try (FileInputStream propsStream = new FileInputStream(propsFile)) {
                    fileContent.load(propsStream);
                }
            }
            Properties params = formatProperties(fileContent);
            // Added after formatting so the file name reaches the fragment exactly as it appeared
            // in the link.
            params.put("paramsFilename", paramsFile);
            // The cast requires a RootActivity; a ClassCastException, IOException or any other
            // failure is caught below, so no fragment is pushed and only a warning is logged.
            SimpleNavbarFragment fragment = FragmentFactory.createSimpleNavbarFragmentWithParams(htmlId, titleKey, templateName, params);
            ((RootActivity)activity).pushFragment(htmlId,
                    fragment,
                    R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation,
                    R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);

        } catch (Exception e) {
            GBLog.w(TAG, "problem while creating section");
        }
    }

    /**
     * Canonical paths resolve ".", ".." and symbolic links before comparing; the trailing
     * separator stops folder "/a/plug" from matching "/a/plugins/x". An IOException from path
     * resolution reaches the caller's catch.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String folderPath = folder.getCanonicalPath();
        if (!folderPath.endsWith(File.separator)) {
            folderPath = folderPath + File.separator;
        }
        return file.getCanonicalPath().startsWith(folderPath);
    }

    /**
     * Copies every entry into a new Properties, removing all double quotes from keys and values
     * and all semicolons from values, e.g. "title"="Hello;" becomes title=Hello. Keys must be
     * Strings because of the cast, and the input is left unchanged.
     */
    public static Properties formatProperties( Properties props ) {
        Properties formatedProps = new Properties();
        for( Enumeration<Object> enums = props.keys(); enums.hasMoreElements(); ){
            String key = (String) enums.nextElement();
            String val = props.getProperty(key);
            key = key.replace("\"", "");
            val = val.replace("\"", "");
            val = val.replace(";", "");
            formatedProps.put(key, val);
        }
        return formatedProps;
    }

    /**
     *
     * @param url : obvizo link carrying a scheme= and a url= parameter.
     *            The app is opened with scheme + url (without http/https prefix);
     *            if no app handles it, the url is opened in the internal browser.
     */
    public static void startApp(Activity activity, String url, String htmlId) {

        if(activity == null) return;

        String scheme = PluginUtils.Companion.findParam(url,".*[?&]scheme=([^&]+)", "");
        String urlParam =  PluginUtils.Companion.findParam(url,".*[?&]url=([^&]+)", "");
        // replace removes every occurrence, not only a leading one.
        urlParam = urlParam.replace("https://", "");
        urlParam = urlParam.replace("http://", "");
        Intent launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + urlParam));

        try {
            activity.startActivity(launchIntent);
        } catch (ActivityNotFoundException anf) {

            // The fallback looks up the url parameter again, so the internal browser receives it
            // with its http or https prefix intact.
            startCustomBrowser(activity, PluginUtils.Companion.findParam(url,".*[?&]url=([^&]+)", ""), htmlId);

        }

    }

    public static void startCustomBrowser(Activity activity, String url, String htmlId) {

        // The section context built from this link only selects the navigation animation for the
        // internal browser.
        GBLinkContextBundle context = GBLinkContextBundle.createSectionContext(activity, url, htmlId);
        IntentUtils.startInternalBrowser(activity, url,
                htmlId,
                NavigationAnimationUtils.getAnimationType(context));

    }

    public static void startExternalBrowser(Activity activity, String url) {

        // urlAndroid takes precedence, and the url lookup is passed as its default; if the result
        // is null, nothing is launched.
        String urlParam = PluginUtils.Companion.findParam(url,".*[?&]urlAndroid=([^&]+)", PluginUtils.Companion.findParam(url,".*[?&]url=([^&]+)", null));

        if (urlParam != null) {
            try {
                urlParam = URLDecoder.decode(urlParam, "UTF-8");
            } catch (UnsupportedEncodingException ex) {
                GBLog.e(TAG, "Impossible to decode URL", ex);
            }

            //Default to https when the url has no scheme
            if ((!urlParam.startsWith("http://") && !urlParam.startsWith("https://"))) {
                urlParam = "https://" + urlParam;
            }

            Intent launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlParam));

            // The browser starts only when some activity can resolve the intent; otherwise the
            // call does nothing.
            if (launchIntent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(launchIntent);
            }
        }
    }


    /**
     * @param url mailto:...
     */
    public static void startMail(Activity activity, String url) {

        if(activity == null) return;

        // MailTo.parse expects a mailto: URL.
        MailTo mailTo = MailTo.parse(url);

        Uri mailUri;
        // When any of to, subject or body is non-empty, the URI is rebuilt with all three, and
        // missing parts become empty strings, e.g. "mailto:a@b?subject=Hi" becomes
        // "mailto:a@b?subject=Hi&body=".
        if(Utils.isStringValid(mailTo.getTo()) || Utils.isStringValid(mailTo.getSubject()) || Utils.isStringValid(mailTo.getBody())){
            String s = String.format("mailto:%s?subject=%s&body=%s",
                    mailTo.getTo() != null ? mailTo.getTo() : "",
                    mailTo.getSubject() != null ? mailTo.getSubject() : "",
                    mailTo.getBody() != null ? mailTo.getBody() : "");

            mailUri = Uri.parse(s);
        } else {
            mailUri = Uri.parse(url);
        }

        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(mailUri);
        // A chooser with no title lets the user pick the mail app that handles ACTION_SENDTO.
        activity.startActivity(Intent.createChooser(intent,null));
    }

    /**
     * @param url obvizo://... link, opened as a Google Maps url
     */
    public static void startMap(Activity activity, String url) {

        if(activity == null) return;

        url = url.replaceFirst("obvizo://", "https://maps.google.com/");
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * @param url sms:<phone>?body=<str>
     */
    public static void startSMS(Activity activity, String url) {

        if(activity == null) return;

        // The phone is the text after "sms:" up to the first '?' or '&', e.g.
        // "sms:555?body=Hi%20there" gives "555" and body "Hi there"; if decoding fails, the
        // encoded body is sent.
        final String phone = PluginUtils.Companion.findParam(url,"sms:([^&\\?]+)", "");
        String encodedBody = PluginUtils.Companion.findParam(url,".*[?&]body=([^&]+)", "");
        String decodedBody = encodedBody;
        try { decodedBody = URLDecoder.decode(encodedBody, "UTF-8"); } catch(UnsupportedEncodingException e) { e.printStackTrace(); }
        final String body = decodedBody;
        // The SMS is sent only when the user taps OK in the alert below, which shows the phone
        // number as its message.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                IntentUtils.sendSMS(activity, "sms:" + phone, body);
            }
        };

        PluginUtils.Companion.showAlert(activity, Languages.getPluginAlertSMSTitle(), phone, null, listener, "OK", null, null);

    }

    /**
     * @param url smsto:<phone>?message=<str>
     */
    public static void startSMSTo(Activity activity, String url) {

        if(activity == null) return;

        // Same flow as startSMS, but the text comes from the message parameter, and the send still
        // uses an "sms:" URI.
        final String phone = PluginUtils.Companion.findParam(url,"smsto:([^&\\?]+)", "");
        String encodedBody = PluginUtils.Companion.findParam(url,".*[?&]message=([^&]+)", "");
        String decodedBody = encodedBody;
        try { decodedBody = URLDecoder.decode(encodedBody, "UTF-8"); } catch(UnsupportedEncodingException e) { e.printStackTrace(); }

        final String body = decodedBody;

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                IntentUtils.sendSMS(activity, "sms:" + phone, body);
            }
        };

        PluginUtils.Companion.showAlert(activity,
                Languages.getPluginAlertSMSTitle(),
                phone,
                null,
                listener,
                "OK",
                null,
                null);

    }

    /**
     * @param url link with an id=<sectionId> parameter
     */
    public static void startSection(Activity activity, String url, String htmlId) {

        // Nothing happens unless a valid id is found; the context URL is a deep link built as the
        // custom scheme plus "section=" and the id.
        String id = PluginUtils.Companion.findParam(url,".*[?&]id=([^&]+)", null);
        if (Utils.isStringValid(id)) {
            GBLinksManager.instance().navigateToSection(GBLinkContextBundle.createSectionContext(activity,
                    CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "section=" + id
                            ,htmlId), id,null);
        }

    }
    /**
     * @param url tel:<number>
     */
    public static void startTel(Activity activity, String url) {

        if(activity == null) return;

        // ACTION_DIAL only opens the dialer with the number filled in; it is started only when
        // Utils reports that the intent can be resolved.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
        if(Utils.canResolveIntent(intent)) {
            activity.startActivity(intent);
        }
    }
}
