/*
 * Checks three text helpers against real measurements. TextEllipsizeUtil is compared against a
 * Paint at text size 28, with native graphics mode giving measureText actual glyph widths.
 * TextWidthUtils.colorDigits is checked for one span per run of digits, and
 * VersionUtils.isLowerVersion for segment-by-segment numeric comparison.
 */
package com.lib.util;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules for measuring, cutting and comparing short texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextRulesTest {

    @Test
    public void ellipsizeCutsToTheLinesAndWidth() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(28f);
        String text = "The quick brown fox jumps over the lazy dog again and again";
        // Taking a third of the full width means the sentence needs about three lines, so a
        // two-line limit forces a cut.
        float width = paint.measureText(text) / 3;

        // At four times that width the text fits, and it comes back unchanged. A width of 0 also
        // returns it unchanged, and null gives "".
        assertEquals(text, TextEllipsizeUtil.ellipsizeToLines(text, 28f, width * 4, 2));
        assertEquals(text, TextEllipsizeUtil.ellipsizeToLines(text, 28f, 0, 2));
        assertEquals("", TextEllipsizeUtil.ellipsizeToLines(null, 28f, width, 2));

        String two = TextEllipsizeUtil.ellipsizeToLines(text, 28f, width, 2);
        // The cut ends with the horizontal ellipsis, and what comes before it must be a prefix of
        // the original text.
        assertTrue(two.endsWith("\u2026"));
        assertTrue(text.startsWith(two.substring(0, two.length() - 1)));
        // The first line is whatever breakText fits into the width. The rest of the result, the
        // cut second line plus the ellipsis, must also fit into that width.
        String firstLine = text.substring(0, paint.breakText(text, true, width, null));
        String lastLine = two.substring(firstLine.length());
        assertTrue(paint.measureText(lastLine) <= width);

        String one = TextEllipsizeUtil.ellipsizeToWidth(text, width, 28f);
        assertTrue(paint.measureText(one) <= width);
        // A one-line cut at the same width keeps fewer characters than the two-line cut.
        assertTrue(one.length() < two.length());

        // A line break ends a line: the second line here is cut, not the first.
        String lines = TextEllipsizeUtil.ellipsizeToLines("ab\n" + text, 28f, width, 2);
        assertTrue(lines.startsWith("ab\nThe") && lines.endsWith("\u2026"));
    }

    @Test
    public void colorDigitsColoursEachRunOfDigits() {
        // The text holds two runs of digits, 12 and 40. Each run gets its own span in the given
        // colour, and the text around them gets none.
        SpannableString s = TextWidthUtils.colorDigits("更新至12集/共40集", Color.WHITE);
        ForegroundColorSpan[] spans = s.getSpans(0, s.length(), ForegroundColorSpan.class);
        assertEquals(2, spans.length);
        assertEquals("12", s.subSequence(s.getSpanStart(spans[0]), s.getSpanEnd(spans[0])).toString());
        assertEquals("40", s.subSequence(s.getSpanStart(spans[1]), s.getSpanEnd(spans[1])).toString());
        assertEquals(Color.WHITE, spans[0].getForegroundColor());
    }

    @Test
    public void versionsCompareByNumbers() {
        // Segments compare as numbers: 9 < 10, although "9" > "10" as strings.
        assertTrue(VersionUtils.isLowerVersion("1.2.9", "1.2.10"));
        assertFalse(VersionUtils.isLowerVersion("1.2.10", "1.2.9"));
        // A missing trailing segment counts as 0, so "1.2" is not lower than "1.2.0".
        assertFalse(VersionUtils.isLowerVersion("1.2", "1.2.0"));
        // An empty version is lower than "1.0", and "1.0" is not lower than an empty one.
        assertTrue(VersionUtils.isLowerVersion("", "1.0"));
        assertFalse(VersionUtils.isLowerVersion("1.0", ""));
    }
}
