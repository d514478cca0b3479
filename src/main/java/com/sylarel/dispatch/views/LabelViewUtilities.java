/*
 * Renders a list of label rows as one styled string, with each name padded by spaces and drawn as
 * white, enlarged text on that label's own colour. The two public entry points differ only in
 * which ContentValues keys supply the name and the colour. An empty list gives an empty builder.
 */
package com.sylarel.dispatch.views;

import android.content.ContentValues;
import android.graphics.Color;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import java.util.List;

public class LabelViewUtilities {

    public static SpannableStringBuilder createLabelViewFromLabelTable(List<ContentValues> labels) {
        return getSpannableStringBuilder(labels, "NAME", "COLOUR");
    }

    public static SpannableStringBuilder createLabelViewFromMergedLabel(List<ContentValues> labels) {
        return getSpannableStringBuilder(labels, "LABEL_NAME", "LABEL_COLOUR");
    }

    private static SpannableStringBuilder getSpannableStringBuilder(List<ContentValues> labels, String nameKey, String colourKey) {
        String joinedNames = join(labels, nameKey);
        SpannableStringBuilder labelOutput = new SpannableStringBuilder(joinedNames);
        int start = 0;
        for (ContentValues label: labels) {
            int colour = getColour(label, colourKey);
            String name = getName(label, nameKey);

            // The search starts at the end of the previous match, so repeated names each get their
            // own span. For example, names a and b join to " a   b ", giving spans 0–3 and,
            // searching from 3, 4–7.
            int startIndex = joinedNames.indexOf(name, start);
            int endIndex = startIndex + name.length();
            labelOutput.setSpan(new ForegroundColorSpan(Color.WHITE), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            labelOutput.setSpan(new BackgroundColorSpan(colour), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            labelOutput.setSpan(new RelativeSizeSpan(1.2f), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            start = endIndex;
        }
        return labelOutput;
    }

    private static int getColour(ContentValues label, String key) {
        String colourString = label.getAsString(key);
        // Adds the '#' prefix when it is missing, because Color.parseColor expects hex colours in
        // "#RRGGBB" form.
        if (!colourString.startsWith("#")) {
            colourString = "#" + colourString;
        }
        return Color.parseColor(colourString);
    }

    private static String getName(ContentValues label, String key) {
        // The padding spaces fall inside the span, so the background colour extends past the text
        // on both sides.
        return " " + label.getAsString(key) + " ";
    }

    private static String join(List<ContentValues> list, String key) {
        StringBuilder join = new StringBuilder();
        for (int index = 0; index < list.size(); index ++) {
            ContentValues value = list.get(index);
            join.append(getName(value, key));
            // Adds one separator space between padded names but none after the last one.
            if (index != list.size() -1) {
                join.append(" ");
            }
        }
        return join.toString();
    }
}
