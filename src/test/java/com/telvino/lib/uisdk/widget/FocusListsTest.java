package com.telvino.lib.uisdk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Drives FocusListView, FocusGridView and FocusRecyclerView with the remote's keys.
 */
@RunWith(RobolectricTestRunner.class)
public class FocusListsTest {

    private Activity activity;
    private FrameLayout root;
    private final List<Integer> selected = new ArrayList<>();
    private final List<Integer> clicked = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
    }

    private void show(View list, int width, int height) {
        root.addView(list, new FrameLayout.LayoutParams(width, height));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
    }

    private static boolean press(View view, int keyCode) {
        boolean down = view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle();
        return down;
    }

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
            if (view == null) {
                created++;
                view = new TextView(parent.getContext());
                view.setFocusable(true);
                view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            }
            view.setText(items.get(position));
            return view;
        }
    }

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
        list.setPreviewBottomLength(100);
        listen(list);
        show(list, 300, 400);
        list.getSelectedView().requestFocus();

        // Up from the first item leaves the list, unless parent focus search is disabled.
        assertFalse(press(list, KeyEvent.KEYCODE_DPAD_UP));
        list.setDisableParentFocusSearch(true);
        assertTrue(press(list, KeyEvent.KEYCODE_DPAD_UP));

        for (int i = 0; i < 4; i++) {
            assertTrue(press(list, KeyEvent.KEYCODE_DPAD_DOWN));
        }
        assertEquals(4, list.getSelectedItemPosition());
        assertEquals(Integer.valueOf(4), selected.get(selected.size() - 1));
        View selectedView = list.getSelectedView();
        assertEquals("item 4", ((TextView) selectedView).getText().toString());
        assertTrue(selectedView.isFocused());
        // Scrolled so the selection ends above the preview length.
        assertTrue(list.getFirstVisiblePosition() > 0);
        assertTrue(selectedView.getBottom() <= 400 - 100);

        press(list, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(Integer.valueOf(4), clicked.get(clicked.size() - 1));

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
        FocusGridView grid = new FocusGridView(activity);
        grid.setNumColumns(4);
        TextAdapter adapter = new TextAdapter("cell ", 30);
        grid.setAdapter(adapter);
        listen(grid);
        show(grid, 400, 350);
        grid.getSelectedView().requestFocus();

        assertTrue(press(grid, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(press(grid, KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals(5, grid.getSelectedItemPosition());
        assertEquals(Integer.valueOf(5), selected.get(selected.size() - 1));
        assertEquals("cell 5", ((TextView) grid.getSelectedView()).getText().toString());
        // Left from the row start leaves the grid.
        press(grid, KeyEvent.KEYCODE_DPAD_LEFT);
        assertFalse(press(grid, KeyEvent.KEYCODE_DPAD_LEFT));

        press(grid, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(Integer.valueOf(4), clicked.get(clicked.size() - 1));

        for (int i = 0; i < 3; i++) {
            press(grid, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        assertEquals(16, grid.getSelectedItemPosition());
        assertTrue(grid.getFirstVisiblePosition() > 0);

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
                TextView view = new TextView(parent.getContext());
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
        recycler.setPreviewBottomLength(100);
        show(recycler, 300, 400);

        recycler.getViewByPosition(3).requestFocus();
        idle();
        assertTrue(recycler.getViewByPosition(3).getBottom() <= 400 - 100);
        assertEquals(1, recycler.getFirstVisiblePosition());

        recycler.scrollToPositionWithOffset(9, 0);
        idle();
        recycler.getViewByPosition(9).requestFocus();
        idle();
        assertFalse(press(recycler, KeyEvent.KEYCODE_DPAD_DOWN));
        recycler.setDisableVerticalParentFocusSearch(true);
        assertTrue(press(recycler, KeyEvent.KEYCODE_DPAD_DOWN));

        // Focus position before the layout, and calls to afterLayout.
        final int[] layoutPositions = {-2, 0};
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
        items.set(9, "changed");
        recycler.getAdapter().notifyDataSetChanged();
        idle();
        assertEquals(9, layoutPositions[0]);
        assertEquals(1, layoutPositions[1]);
        recycler.requestLayout();
        idle();
        assertEquals(1, layoutPositions[1]);
        assertEquals("changed", ((TextView) recycler.getViewByPosition(9)).getText().toString());
    }
}
