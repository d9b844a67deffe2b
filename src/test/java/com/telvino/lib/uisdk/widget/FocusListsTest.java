/*
 * Drives FocusListView, FocusGridView and FocusRecyclerView with the remote's keys. Each press
 * sends a key to the FocusManagerLayout root and idles, then reads the view that holds focus. The
 * tests check selection and click positions, scrolling that keeps the focused row above a preview
 * length, and keys held at the edge. They also check that a data change rebinds existing rows, or
 * for the recycler calls its layout listener, and that a ScrollingTextView shows its whole text
 * once it is widened. AbsListView, AdapterView and LinearLayoutManager are not imported, so they
 * resolve to classes in this widget package.
 */
package com.telvino.lib.uisdk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lib.service.ServiceManager;
import com.lib.service.impl.DefaultServiceImpl;
import com.telvino.lib.uisdk.focus.FocusFinder;
import com.telvino.lib.uisdk.util.ScaleUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Drives FocusListView, FocusGridView and FocusRecyclerView with the remote's keys inside a
 * FocusManagerLayout, as the pages do. A button to the right of each list takes the focus that
 * leaves it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class FocusListsTest {

    private Activity activity;
    private FocusManagerLayout root;
    private FocusTextView button;
    /**
     * Positions reported by the item listeners, in order; the tests check the last entry.
     */
    private final List<Integer> selected = new ArrayList<>();
    private final List<Integer> clicked = new ArrayList<>();

    /**
     * The design size equals the 1280x720 screen, so ScaleUtil's factor is 1 and the pixel numbers
     * in the tests need no conversion. The button sits at x 600..700, to the right of every list,
     * which is at most 400 wide.
     */
    @Before
    public void setUp() {
        ServiceManager.registerService(ServiceManager.SERVICE_LOG, new DefaultServiceImpl());
        FocusFinder.setFinderLocal(null);
        FocusFinder.getInstance().reset();
        activity = Robolectric.setupActivity(Activity.class);
        ScaleUtil.init(activity, 1280, 720);
        root = new FocusManagerLayout(activity);
        activity.setContentView(root);
        button = new FocusTextView(activity);
        button.setFocusable(true);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(100, 100);
        params.leftMargin = 600;
        root.addView(button, params);
    }

    /**
     * Each list is added at the top-left, and the idle lays it out before any focus is set.
     */
    private void show(View list, int width, int height) {
        root.addView(list, new FrameLayout.LayoutParams(width, height));
        idle();
    }

    private void focus(View view) {
        root.setFocusedView(view, View.FOCUS_DOWN);
        idle();
    }

    /**
     * Two seconds of clock time is enough for scroll and focus animations and for delayed posts to
     * finish before anything is read.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
    }

    /**
     * Presses and releases a key on the FocusManagerLayout; returns the view it focuses then.
     */
    private View press(int keyCode) {
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        // Idling after the up event lets the focus move and any scroll finish before the focused
        // view is read.
        idle();
        return root.getFocusedView();
    }

    /**
     * setOnItemSelectedListener and setOnItemClickListener fill the selected and clicked lists.
     */
    private void listen(AbsListView list) {
        list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selected.add(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clicked.add(position);
            }
        });
    }

    /**
     * Rows of 100 px whose text is the item; created counts the views made anew.
     */
    static class TextAdapter extends BaseAdapter {
        /**
         * The tests edit this list directly and then call notifyDataSetChanged.
         */
        final List<String> items = new ArrayList<>();
        int created;

        TextAdapter(String prefix, int count) {
            for (int i = 0; i < count; i++) {
                items.add(prefix + i);
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) convertView;
            // A new view is made, and created incremented, only when no convertView is passed in.
            // A rebind that reuses every row therefore leaves created unchanged.
            if (view == null) {
                created++;
                view = new FocusTextView(parent.getContext());
                view.setFocusable(true);
                // Each row is fixed at 100 px, which the scroll checks rely on.
                view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            }
            view.setText(items.get(position));
            return view;
        }
    }

    /**
     * Child i must show the item at firstVisible + i, so every visible row was bound to the
     * current data after a change.
     */
    private static void assertRowsMatchPositions(AbsListView list, TextAdapter adapter) {
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(adapter.items.get(list.getFirstVisiblePosition() + i), ((TextView) list.getChildAt(i)).getText().toString());
        }
    }

    @Test
    public void listMovesSelectionKeepsItInPreviewClicksAndRebindsAfterDataChange() {
        FocusListView list = new FocusListView(activity);
        TextAdapter adapter = new TextAdapter("item ", 20);
        list.setAdapter(adapter);
        // Rows are 100 px in a 400 px list, and the preview length asks that a selected row end by
        // 300.
        list.setPreviewBottomLength(100);
        listen(list);
        show(list, 300, 400);
        focus(list.getChildAt(0));

        // Right leaves the list for the button; back left, focus returns to the selected item.
        assertSame(button, press(KeyEvent.KEYCODE_DPAD_RIGHT));
        assertSame(list.getSelectedView(), press(KeyEvent.KEYCODE_DPAD_LEFT));

        // Four downs move the selection from item 0 to item 4.
        for (int i = 0; i < 4; i++) {
            press(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        assertEquals(4, list.getSelectedItemPosition());
        assertEquals(Integer.valueOf(4), selected.get(selected.size() - 1));
        View selectedView = list.getSelectedView();
        assertEquals("item 4", ((TextView) selectedView).getText().toString());
        assertSame(selectedView, root.getFocusedView());
        assertTrue(selectedView.isFocused());
        // Scrolled so the selection ends above the preview length.
        assertTrue(list.getFirstVisiblePosition() > 0);
        assertTrue(selectedView.getBottom() <= 400 - 100);

        // Center clicks the selected item, so the click listener gets position 4.
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(Integer.valueOf(4), clicked.get(clicked.size() - 1));

        // Removing item 0 shifts every item up one. After the notify, the rows must show the
        // shifted items, including "changed", while reusing their views.
        int createdBefore = adapter.created;
        adapter.items.remove(0);
        adapter.items.set(2, "changed");
        adapter.notifyDataSetChanged();
        idle();
        assertRowsMatchPositions(list, adapter);
        assertEquals(createdBefore, adapter.created);
    }

    @Test
    public void gridMovesInRowsClicksAndRebindsAfterDataChange() {
        // Four columns in 400 px make cells 100 wide, and 350 px of height shows three and a half
        // rows of 100.
        FocusGridView grid = new FocusGridView(activity);
        grid.setNumColumns(4);
        TextAdapter adapter = new TextAdapter("cell ", 30);
        grid.setAdapter(adapter);
        listen(grid);
        show(grid, 400, 350);
        focus(grid.getChildAt(0));

        // Right moves from cell 0 to cell 1, and down moves one row of four to cell 5. Since the
        // first visible position is still 0, cell 5 is child 5.
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertSame(grid.getChildAt(5), press(KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals(5, grid.getSelectedItemPosition());
        assertEquals(Integer.valueOf(5), selected.get(selected.size() - 1));
        assertEquals("cell 5", ((TextView) grid.getSelectedView()).getText().toString());
        // Left goes from 5 to 4, so the click below reports position 4.
        press(KeyEvent.KEYCODE_DPAD_LEFT);

        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(Integer.valueOf(4), clicked.get(clicked.size() - 1));

        // Three downs move 4 to 8, 12 and 16. Cell 16 is in row 4, which spans 400..500, below the
        // 350 px view, so the grid must scroll.
        for (int i = 0; i < 3; i++) {
            press(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        assertSame(grid.getSelectedView(), root.getFocusedView());
        assertEquals(16, grid.getSelectedItemPosition());
        assertTrue(grid.getFirstVisiblePosition() > 0);

        // Changing item 17 only rebinds rows. The selection stays at 16 and no new views are made.
        int createdBefore = adapter.created;
        adapter.items.set(17, "changed");
        adapter.notifyDataSetChanged();
        idle();
        assertRowsMatchPositions(grid, adapter);
        assertEquals(16, grid.getSelectedItemPosition());
        assertEquals(createdBefore, adapter.created);
    }

    @Test
    public void recyclerKeepsFocusedItemInPreviewAndHoldsBlockedKeys() {
        final FocusRecyclerView recycler = new FocusRecyclerView(activity);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        final List<String> items = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            items.add("row " + i);
        }
        recycler.setAdapter(new FocusRecyclerView.Adapter<FocusRecyclerView.ViewHolder>() {
            @Override
            public FocusRecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView view = new FocusTextView(parent.getContext());
                view.setFocusable(true);
                view.setLayoutParams(new FocusRecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new FocusRecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(FocusRecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(items.get(position));
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
        // Rows are 100 px in a 400 px recycler, so a focused row must end by 300.
        recycler.setPreviewBottomLength(100);
        recycler.setPreloadBottomSpace(100);
        FocusTextView below = new FocusTextView(activity);
        below.setFocusable(true);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(100, 100);
        // below starts at y 500, under the recycler's 0..400, so it is the only target for a down
        // key that leaves the list.
        params.topMargin = 500;
        root.addView(below, params);
        show(recycler, 300, 400);
        focus(recycler.getViewByPosition(0));

        // Row 3 spans 300..400 unscrolled, so keeping its bottom at 300 takes a scroll of 100 px.
        for (int i = 0; i < 3; i++) {
            press(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        assertSame(recycler.getViewByPosition(3), root.getFocusedView());
        // Scrolled so the focused row ends above the preview length.
        assertEquals(400 - 100, recycler.getViewByPosition(3).getBottom());

        // Six more downs go from row 3 to row 9, the last of the ten.
        for (int i = 0; i < 6; i++) {
            press(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        View last = recycler.getViewByPosition(9);
        assertSame(last, root.getFocusedView());
        // Down at the last row stays in the list only while vertical parent search is disabled.
        recycler.setDisableVerticalParentFocusSearch(true);
        assertSame(last, press(KeyEvent.KEYCODE_DPAD_DOWN));
        recycler.setDisableVerticalParentFocusSearch(false);
        assertSame(below, press(KeyEvent.KEYCODE_DPAD_DOWN));
        // The last press moved focus to below, so the last row is focused again before the data
        // change.
        focus(last);

        // Focus position before the layout, and calls to afterLayout.
        final int[] layoutPositions = {-2, 0};
        // beforeLayout stores the focus position over the -2 start value, and afterLayout counts
        // its calls.
        recycler.setOnLayoutDueToDataSetHasChangedListener(new FocusRecyclerView.OnLayoutDueToDataSetHasChangedListener() {
            @Override
            public void beforeLayout(int focusPosition) {
                layoutPositions[0] = focusPosition;
            }

            @Override
            public void afterLayout(int focusPosition) {
                layoutPositions[1]++;
            }
        });
        // Changing the data while row 9 is focused gives beforeLayout the position 9 and one
        // afterLayout call.
        items.set(9, "changed");
        recycler.getAdapter().notifyDataSetChanged();
        idle();
        assertEquals(9, layoutPositions[0]);
        assertEquals(1, layoutPositions[1]);
        // A plain requestLayout with no data change leaves the count at 1, so the listener fires
        // only for layouts caused by a data change.
        recycler.requestLayout();
        idle();
        assertEquals(1, layoutPositions[1]);
        // Row 9 was rebound and shows the new text.
        assertEquals("changed", ((TextView) recycler.getViewByPosition(9)).getText().toString());
    }

    /** A title cut off in a narrow view shows whole once the view grows wide enough. */
    @Test
    public void scrollingTextShowsItsWholeTextOnceTheViewFitsIt() {
        // The title is laid out at 20 px wide before its text is set, then widened to 1200 px,
        // which the text fits.
        ScrollingTextView title = new ScrollingTextView(activity);
        show(title, 20, 40);
        title.setText("a title too long for twenty px");
        idle();
        title.setLayoutParams(new FrameLayout.LayoutParams(1200, 40));
        idle();
        // The laid-out text equals the full string, so nothing of the text set at 20 px is left
        // cut off after the widening.
        assertEquals("a title too long for twenty px", title.getLayout().getText().toString());
    }
}
