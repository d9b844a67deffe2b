/*
 * Builds the full and digit search keyboards, reads where each key sits from its
 * RelativeLayout.LayoutParams, then clicks keys and records what each one sends. Keys are laid out
 * as a grid: the margins are column or row times a step, where the step is the scaled key size
 * plus the scaled gap. JUnit makes a new test object for each test, so the recorded list starts
 * empty every time.
 */
package com.app.basic.search;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.basic.search.keyboard.DigitKeyBoardView;
import com.app.basic.search.keyboard.FullKeyBoardView;
import com.app.basic.search.keyboard.KeyBoardView;
import com.lib.service.ServiceManager;
import com.lib.service.impl.DefaultServiceImpl;
import com.telvino.lib.uisdk.util.ScaleUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The keys of the search keyboards: where the full keyboard puts them and what each key of both
 * keyboards sends to the search text (1001 input, 1002 delete, 1003 clear).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchKeyboardTest {

    /**
     * Each event is kept as "type:key" so a whole click sequence can be compared as one string.
     */
    private final List<String> sent = new ArrayList<>();
    private final KeyBoardView.OnKeyItemSelectedCallback recorder = new KeyBoardView.OnKeyItemSelectedCallback() {
        @Override
        public void keySelected(int type, String key) {
            sent.add(type + ":" + key);
        }
    };
    private Context context;

    @Before
    public void setUp() {
        ServiceManager.registerService(ServiceManager.SERVICE_LOG, new DefaultServiceImpl());
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * The keyboards are RelativeLayouts, and each key is a direct child at the given index.
     */
    private static RelativeLayout.LayoutParams at(View keyboard, int index) {
        return (RelativeLayout.LayoutParams) ((RelativeLayout) keyboard).getChildAt(index).getLayoutParams();
    }

    @Test
    public void fullKeyboardHasFiveColumnsAndAWideClearAndDeleteRow() {
        FullKeyBoardView keyboard = new FullKeyBoardView(context);
        // 26 letter keys, then ten digit keys ending with "0" at index 35, then clear and delete:
        // 38 in all.
        assertEquals(38, keyboard.getChildCount());
        // One grid step is a 72 key plus a 10 gap, both scaled.
        int step = ScaleUtil.scale(72) + ScaleUtil.scale(10);
        // "M" is key 12: column 2, row 2.
        assertEquals(2 * step, at(keyboard, 12).leftMargin);
        assertEquals(2 * step, at(keyboard, 12).topMargin);
        // "0", clear and delete share row 7; clear covers columns 1-2 and delete columns 3-4.
        assertEquals(7 * step, at(keyboard, 35).topMargin);
        // 35 = 7 × 5 + 0, which puts "0" in column 0 of row 7.
        assertEquals(0, at(keyboard, 35).leftMargin);
        assertEquals(step, at(keyboard, 36).leftMargin);
        // 154 = 72 + 10 + 72: clear spans two keys and the gap between them.
        assertEquals(ScaleUtil.scale(154), at(keyboard, 36).width);
        assertEquals(3 * step, at(keyboard, 37).leftMargin);

        keyboard.setKeySelectedCallback(recorder);
        // Clicks "A", "0", clear and delete, in that order.
        keyboard.getChildAt(0).performClick();
        keyboard.getChildAt(35).performClick();
        keyboard.getChildAt(36).performClick();
        keyboard.getChildAt(37).performClick();
        assertEquals("[1001:A, 1001:0, 1003:清空, 1002:删除]", sent.toString());
    }

    @Test
    public void digitKeyboardInputsOneAndZeroAndClearsOrDeletes() {
        DigitKeyBoardView keyboard = new DigitKeyBoardView(context);
        // Twelve keys in three columns; key 7 = 2 × 3 + 1.
        assertEquals(12, keyboard.getChildCount());
        // Three columns: key 7 ("PQRS7") sits in column 1, row 2.
        int step = ScaleUtil.scale(128) + ScaleUtil.scale(8);
        assertEquals(step, at(keyboard, 7).leftMargin);
        assertEquals(2 * step, at(keyboard, 7).topMargin);

        keyboard.setKeySelectedCallback(recorder);
        // Child 0 sends "1" and child 9 sends "0", then come clear and delete.
        keyboard.getChildAt(0).performClick();
        keyboard.getChildAt(9).performClick();
        keyboard.getChildAt(10).performClick();
        keyboard.getChildAt(11).performClick();
        assertEquals("[1001:1, 1001:0, 1003:清空, 1002:删除]", sent.toString());
    }
}
