/*
 * Stand-in for com.dandan.jsonhandleview.library.JsonViewLayout, which the Maven registry does not
 * serve. Written for this project from its callers (the companion app's JsonViewer): it shows a
 * JSON text as an indented tree whose objects and arrays open and close on a tap, with keys and
 * values drawn in the colours set on it. Only the members the app calls exist.
 */
package com.dandan.jsonhandleview.library;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JsonViewLayout extends LinearLayout {

    private static final int INDENT_DP = 14;
    private static final int TEXT_SIZE_SP = 12;

    private int mKeyColor = 0xFF92278F;
    private int mValueTextColor = 0xFF3AB54A;
    private int mValueNumberColor = 0xFF25AAE2;
    private int mValueBooleanColor = 0xFFF98280;
    private int mValueNullColor = 0xFFF1592A;
    private int mBracketColor = 0xFF4A4A4A;

    private Object mJson;
    /**
     * Open/closed toggles of the tree shown, so expandAll and collapseAll reach every node.
     */
    private final List<Node> mNodes = new ArrayList<>();

    public JsonViewLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public JsonViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public JsonViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    /**
     * Parses the text and shows it, the root open and every inner node closed.
     *
     * @throws IllegalArgumentException when the text is not a JSON object or array
     */
    public void bindJson(String json) {
        Object value;
        try {
            value = new JSONTokener(json).nextValue();
        } catch (JSONException e) {
            throw new IllegalArgumentException("Not JSON: " + e.getMessage(), e);
        }
        if (!(value instanceof JSONObject) && !(value instanceof JSONArray)) {
            throw new IllegalArgumentException("JSON text must be an object or an array");
        }
        mJson = value;
        rebuild();
    }

    public void expandAll() {
        for (Node node : mNodes) {
            node.setExpanded(true);
        }
    }

    public void collapseAll() {
        for (Node node : mNodes) {
            node.setExpanded(false);
        }
    }

    public void setKeyColor(int color) {
        mKeyColor = color;
        rebuild();
    }

    public void setValueTextColor(int color) {
        mValueTextColor = color;
        rebuild();
    }

    public void setValueNumberColor(int color) {
        mValueNumberColor = color;
        rebuild();
    }

    public void setValueBooleanColor(int color) {
        mValueBooleanColor = color;
        rebuild();
    }

    /* Tree ---------------------------------------------------------------------------------- */

    private void rebuild() {
        removeAllViews();
        mNodes.clear();
        if (mJson == null) {
            return;
        }
        Node root = new Node(null, mJson, 0, true);
        addView(root.view);
        root.setExpanded(true);
    }

    /**
     * One object or array: a header line ("key": { ... }) and, below it, its members, shown only
     * while the node is open.
     */
    private final class Node {
        final LinearLayout view;
        final TextView header;
        final LinearLayout children;
        final String key;
        final Object value;
        final int depth;
        final boolean last;
        boolean expanded;
        boolean childrenBuilt;

        Node(String key, Object value, int depth, boolean last) {
            this.key = key;
            this.value = value;
            this.depth = depth;
            this.last = last;
            view = new LinearLayout(getContext());
            view.setOrientation(VERTICAL);
            header = newLine(depth);
            header.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setExpanded(!expanded);
                }
            });
            children = new LinearLayout(getContext());
            children.setOrientation(VERTICAL);
            children.setVisibility(GONE);
            view.addView(header);
            view.addView(children);
            mNodes.add(this);
            updateHeader();
        }

        void setExpanded(boolean expand) {
            expanded = expand;
            if (expand && !childrenBuilt) {
                buildChildren();
            }
            children.setVisibility(expand ? VISIBLE : GONE);
            updateHeader();
        }

        private void buildChildren() {
            childrenBuilt = true;
            if (value instanceof JSONObject) {
                JSONObject object = (JSONObject) value;
                int count = object.length();
                int index = 0;
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String childKey = keys.next();
                    addChild(childKey, object.opt(childKey), ++index == count);
                }
            } else {
                JSONArray array = (JSONArray) value;
                for (int i = 0; i < array.length(); i++) {
                    addChild(null, array.opt(i), i == array.length() - 1);
                }
            }
            TextView closing = newLine(depth);
            SpannableStringBuilder text = new SpannableStringBuilder();
            append(text, closingBracket() + (last ? "" : ","), mBracketColor);
            closing.setText(text);
            children.addView(closing);
        }

        private void addChild(String childKey, Object childValue, boolean lastChild) {
            if (childValue instanceof JSONObject || childValue instanceof JSONArray) {
                Node child = new Node(childKey, childValue, depth + 1, lastChild);
                children.addView(child.view);
            } else {
                TextView line = newLine(depth + 1);
                SpannableStringBuilder text = new SpannableStringBuilder();
                appendKey(text, childKey);
                appendValue(text, childValue);
                if (!lastChild) {
                    append(text, ",", mBracketColor);
                }
                line.setText(text);
                children.addView(line);
            }
        }

        private void updateHeader() {
            SpannableStringBuilder text = new SpannableStringBuilder();
            appendKey(text, key);
            append(text, openingBracket(), mBracketColor);
            if (!expanded) {
                int size = value instanceof JSONObject ? ((JSONObject) value).length() : ((JSONArray) value).length();
                append(text, " " + size + (value instanceof JSONObject ? " keys " : " items "), mBracketColor);
                append(text, closingBracket() + (last ? "" : ","), mBracketColor);
            }
            header.setText(text);
        }

        private String openingBracket() {
            return value instanceof JSONObject ? "{" : "[";
        }

        private String closingBracket() {
            return value instanceof JSONObject ? "}" : "]";
        }
    }

    private TextView newLine(int depth) {
        TextView line = new TextView(getContext());
        line.setTypeface(Typeface.MONOSPACE);
        line.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
        int indent = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, INDENT_DP * depth, getResources().getDisplayMetrics());
        line.setPadding(indent, 0, 0, 0);
        return line;
    }

    private void appendKey(SpannableStringBuilder text, String key) {
        if (key != null) {
            append(text, "\"" + key + "\"", mKeyColor);
            append(text, ": ", mBracketColor);
        }
    }

    private void appendValue(SpannableStringBuilder text, Object value) {
        if (value == null || value == JSONObject.NULL) {
            append(text, "null", mValueNullColor);
        } else if (value instanceof Boolean) {
            append(text, value.toString(), mValueBooleanColor);
        } else if (value instanceof Number) {
            append(text, value.toString(), mValueNumberColor);
        } else {
            append(text, JSONObject.quote(value.toString()), mValueTextColor);
        }
    }

    private static void append(SpannableStringBuilder text, String part, int color) {
        int start = text.length();
        text.append(part);
        text.setSpan(new ForegroundColorSpan(color), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
