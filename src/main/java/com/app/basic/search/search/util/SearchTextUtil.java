/*
 * Text helpers for search rows: one colors a title so the matched keyword stands out, the other
 * joins strings with slashes.
 */
package com.app.basic.search.search.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.app.basic.R;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.plugin.res.ResManager;

import java.util.ArrayList;

public class SearchTextUtil {

    public static void setHighlightedText(Context context, String content, String keyword, int index, boolean isFocused, FocusTextView focusTextView) {
        // Index -1 means no match, so the whole text gets one color: white when focused, white_40
        // otherwise.
        if (index == -1) {
            focusTextView.setText(content);
            if (isFocused) {
                focusTextView.setTextColor(ResManager.getInstance().getColor(R.color.white));
            } else {
                focusTextView.setTextColor(ResManager.getInstance().getColor(R.color.white_40));
            }
        } else {
            // Three spans cover the text: the part before the match and the part after it in the
            // focus-dependent color, the match itself in the highlight color. index and index plus
            // the keyword length must lie within content, or setSpan throws.
            Spannable spannableString = new SpannableString(content);
            if (isFocused) {
                spannableString.setSpan(new ForegroundColorSpan(ResManager.getInstance().getColor(R.color.white)), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spannableString.setSpan(new ForegroundColorSpan(ResManager.getInstance().getColor(R.color.white_40)), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            spannableString.setSpan(new ForegroundColorSpan(ResManager.getInstance().getColor(R.color.search_item_long_poster_title)), index, index + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (isFocused) {
                spannableString.setSpan(new ForegroundColorSpan(ResManager.getInstance().getColor(R.color.white)), index + keyword.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spannableString.setSpan(new ForegroundColorSpan(ResManager.getInstance().getColor(R.color.white_40)), index + keyword.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            focusTextView.setText(spannableString);
        }
    }

    /**
     * Joins with "/" between entries only: ["a", "b"] gives "a/b", and an empty list gives "".
     */
    public static String join(ArrayList<String> arrayList) {
        StringBuilder content = new StringBuilder();
        for (int i = 0; i < arrayList.size(); i++) {
            if (i != 0) {
                content.append("/");
            }
            content.append(arrayList.get(i));
        }
        return content.toString();
    }


}
