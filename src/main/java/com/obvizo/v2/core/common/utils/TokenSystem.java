/*
 * Fills text templates using two token forms: [KEY] placeholders, replaced by the value, and
 * {KEY}...{/KEY} blocks, unwrapped to their inner text when KEY has a value. replaceAttributes
 * uses bare keys, while replaceGBAttributes and replaceExtendedAttributes use a GB: prefix and
 * read values from a Map or a JSON object string. Blocks whose key had no value are left in place
 * by those methods, and calling removeEmptyTokens afterwards drops them.
 */
package com.obvizo.v2.core.common.utils;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Token system for replacing tokens by values
 *
 */
@SuppressWarnings({"unchecked", "DefaultFileTemplate"})
public abstract class TokenSystem {

    // Deletes everything from each opening {name} tag through {/name}; the greedy .* extends the
    // cut to the last closing tag on the same line, so "a{X}b{/X}c" becomes "ac".
    public static String removeEmptyTokens(String extractedContent)
    {
        Pattern pattern = Pattern.compile("\\{([^/].*?)\\}");
        Matcher m = pattern.matcher(extractedContent);
        // The matcher keeps scanning the original text, not the shortened string assigned below.
        while (m.find())
        {
            String group = m.group(1);
            Pattern emptyTagPattern = Pattern.compile("\\{" + group + "\\}.*\\{/" + group + "\\}");
            extractedContent = extractedContent.replaceAll(emptyTagPattern.toString(), "");
        }

        return extractedContent;
    }

    /**
     * Replaces values by their corresponding value
     * Supports HTML output if inside {KEY}{/KEY}
     * @param extractedContent Text that will be modified to add values
     * @param attributes_dictionary Values map
     */
    public static String replaceAttributes(String extractedContent, Map attributes_dictionary)
    {
        if(attributes_dictionary != null && !attributes_dictionary.isEmpty())
        {
            Set<String> keys = attributes_dictionary.keySet();
            for (String key:keys)
            {
                // Values must be Strings or null; any other type fails this cast with
                // ClassCastException.
                String attributeValue =  (String) attributes_dictionary.get(key);

                // An empty, null or literal "null" value only removes [key] placeholders; the
                // key's {key}...{/key} blocks stay for removeEmptyTokens.
                if (attributeValue == null || attributeValue.equals("") || attributeValue.equals("null")) {
                    String pattern = "\\[" + key + "\\]";
                    extractedContent = extractedContent.replaceAll(pattern, "");
                    continue;
                }

                String patternTypeIf = "\\{" + key + "\\}(.*?)\\{/" + key + "\\}";
                Pattern regexObjectIf = Pattern.compile(patternTypeIf, Pattern.CASE_INSENSITIVE);
                Matcher matcherIf = regexObjectIf.matcher(extractedContent);
                // Unwraps each block case-insensitively: for key NAME and value Bob, "{NAME}Hi
                // [NAME]{/NAME}" becomes "Hi [NAME]" here and "Hi Bob" after the next step.
                while (matcherIf.find())
                {
                    String htmlContent = matcherIf.group(0);
                    extractedContent = extractedContent.replace(htmlContent, matcherIf.group(1));
                }

                String pattern = "\\[" + key + "\\]";
                // quoteReplacement keeps $ and \ in the value literal instead of treating them as
                // group references.
                extractedContent = extractedContent.replaceAll(pattern, Matcher.quoteReplacement(attributeValue));
            }
        }
        return extractedContent;
    }


    /**
     *
     * Replaces the verbose tokens for example {GB:PRODUCT_ID}stringToReplace{/GB:PRODUCT_ID}
     */
    public static String replaceGBAttributes(String extractedContent, Map attributes_dictionary)
    {
        if(attributes_dictionary != null && !attributes_dictionary.isEmpty())
        {
            Set<String> keys = attributes_dictionary.keySet();
            for (String key:keys)
            {
                String attributeValue =  (String) attributes_dictionary.get(key);

                // Same handling as replaceAttributes, with every token written as [GB:key] or
                // {GB:key}...{/GB:key}.
                if (attributeValue == null || attributeValue.equals("") || attributeValue.equals("null")) {
                    String pattern = "\\[GB\\:"+ key +"\\]";
                    extractedContent = extractedContent.replaceAll(pattern, "");
                    continue;
                }

                String patternTypeIf = "\\{GB\\:"+key+"\\}(.*?)\\{\\/GB\\:"+key+"\\}";
                Pattern regexObjectIf = Pattern.compile(patternTypeIf, Pattern.CASE_INSENSITIVE);
                Matcher matcherIf = regexObjectIf.matcher(extractedContent);
                while (matcherIf.find())
                {
                    String htmlContent = matcherIf.group(0);
                    extractedContent = extractedContent.replace(htmlContent, matcherIf.group(1));
                }

                String pattern = "\\[GB\\:" + key + "\\]";
                extractedContent =  extractedContent.replaceAll(pattern, Matcher.quoteReplacement(attributeValue));
            }
        }
        return extractedContent;
    }

    public static String replaceExtendedAttributes(String extractedContent, String attributesString)
    {
        if(attributesString != null && !attributesString.equals(""))
        {
            ObjectMapper mapper = new ObjectMapper(new JsonFactory());
            JsonNode rootNodeHtmlAttributes = null;
            try
            {
                rootNodeHtmlAttributes = mapper.readTree(attributesString);
            }
            catch (IOException e)
            {
                // Malformed JSON returns the content unchanged rather than throwing.
                return extractedContent;
            }

            Iterator<Map.Entry<String, JsonNode>> fieldsIterator = rootNodeHtmlAttributes.fields();
            while (fieldsIterator.hasNext())
            {
                Map.Entry<String, JsonNode> field = fieldsIterator.next();
                String key = field.getKey();
                // Strips every double quote from the node's JSON text, so the string "abc" gives
                // abc, the number 5 gives 5, and a nested object {"a":1} gives {a:1}.
                String attributeValue = field.getValue().toString().replace("\"", "");

                // Skips JSON null and the string "null"; unlike the Map-based methods, an empty
                // string is not skipped and erases the [GB:KEY] placeholders.
                if (attributeValue.equals("null")) {
                    continue;
                }

                String patternTypeIf = "\\{GB:"+key+"\\}(.*?)\\{/GB:"+key+"\\}";
                Pattern regexObjectIf = Pattern.compile(patternTypeIf, Pattern.CASE_INSENSITIVE);
                Matcher matcherIf = regexObjectIf.matcher(extractedContent);
                while (matcherIf.find())
                {
                    String htmlContent = matcherIf.group(0);
                    extractedContent = extractedContent.replace(htmlContent, matcherIf.group(1));
                }

                // The placeholder match is case-sensitive on the upper-cased key, so a field named
                // price fills only [GB:PRICE], while its block match above ignores case.
                String pattern = "\\[GB:" + key.toUpperCase() + "\\]";
                extractedContent = extractedContent.replaceAll(pattern, Matcher.quoteReplacement(attributeValue));
            }
        }
        return extractedContent;
    }
}
