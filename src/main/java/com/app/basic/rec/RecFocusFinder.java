/*
 * Chooses the next focused view for key navigation, overriding the parent finder's pick when focus
 * enters a container tagged with R.id.find_focus_view. A selected candidate is kept outright.
 * Otherwise the tag's integer picks a rule: 1 the container's selected child, 2 the first
 * focusable, 3 the visible child nearest the container's top-left corner, 5 a selected child and
 * else rule 3, and 4 the visible child nearest the old focus. When no tagged container is found or
 * focus is not entering one, the candidate passed in is returned.
 */
package com.app.basic.rec;

import android.view.View;
import android.view.ViewGroup;

import com.app.basic.rec.widget.IFocusSelected;
import com.telvino.lib.uisdk.R;
import com.telvino.lib.uisdk.focus.FocusFinder;

import java.util.ArrayList;

public class RecFocusFinder extends FocusFinder {

    @Override
    protected View findNextFocus(ViewGroup root, View focused, View currentTopFocus, int direction) {
        // A selected candidate is returned before any container rule is looked at.
        if (currentTopFocus != null && currentTopFocus.isSelected()) {
            return currentTopFocus;
        }

        // The search for a tagged container starts from the candidate view, not from the currently
        // focused one.
        ViewGroup findFocusGroup = findTaggedParent(root, currentTopFocus, R.id.find_focus_view);
        if (findFocusGroup != null) {
            ArrayList<View> focusables = new ArrayList<View>();
            findFocusGroup.addFocusables(focusables, direction);//增加可以获取焦点的view，下面处理顺序和这个顺序有关

            // The list may be altered here before the membership checks; rule 2 and distance ties
            // depend on its final order.
            prepareFocusables(findFocusGroup, focused, direction, focusables);

            // 焦点从容器外进入容器内时，按容器标记的方式选取焦点
            if (!focusables.contains(focused) && focusables.contains(currentTopFocus)) {
                Object tag = findFocusGroup.getTag(R.id.find_focus_view);
                // Tag 1: an IFocusSelected container's own selection is returned directly; any
                // other container yields its first selected focusable.
                if (tag instanceof Integer && (Integer) tag == 1) {
                    if (findFocusGroup instanceof IFocusSelected) {
                        return ((IFocusSelected) findFocusGroup).getSelectedView();
                    } else {
                        for (View view : focusables) {
                            if (view.isSelected()) {
                                return view;
                            }
                        }
                    }
                } else if (tag instanceof Integer && (Integer) tag == 2) {
                    if (focusables.size() > 0) {
                        return focusables.get(0);
                    }
                } else if ((tag instanceof Integer && (Integer) tag == 3)
                        || (tag instanceof Integer && (Integer) tag == 5)) {
                    if ((Integer) tag == 5) {
                        for (View view : focusables) {
                            if (view.isSelected()) {
                                return view;
                            }
                        }
                    }

                    // 取距离容器左上角最近的可见view
                    int[] parentLocation = new int[2];
                    findFocusGroup.getLocationOnScreen(parentLocation);

                    View nextFocus = null;
                    double distance;
                    double minDistance = -1;
                    for (View view : focusables) {
                        int[] location = new int[2];
                        view.getLocationOnScreen(location);
                        // Off-screen views are skipped, and so are views left of or above the
                        // container's corner; e.g. a child at offset (30, 40) scores 50, while one
                        // at (-10, 5) is skipped.
                        if (!isInScreen(location, view.getWidth(), view.getHeight())) {
                            continue;
                        }

                        int x = (location[0] - parentLocation[0]);
                        int y = (location[1] - parentLocation[1]);
                        if (x >= 0 && y >= 0) {
                            distance = Math.sqrt((y * y) + (x * x));
                        } else {
                            continue;
                        }

                        // -1 marks that no candidate exists yet; the strict comparison keeps the
                        // earliest view when two distances are equal.
                        if (minDistance != -1 && distance >= minDistance) {
                            continue;
                        }

                        minDistance = distance;
                        nextFocus = view;
                    }

                    if (nextFocus != null) {
                        return nextFocus;
                    }
                } else if (tag instanceof Integer && (Integer) tag == 4) {
                    // 取距离当前焦点直线距离最近的可见view
                    if (focused != null) {
                        View nextFocus = null;
                        double distance;
                        double minDistance = -1;
                        int[] location = new int[2];
                        focused.getLocationOnScreen(location);
                        for (View view : focusables) {
                            int[] vLocation = new int[2];
                            view.getLocationOnScreen(vLocation);
                            if (!isInScreen(vLocation, view.getWidth(), view.getHeight())) {
                                continue;
                            }

                            // Measured between top-left corners on screen, e.g. focus at (100,
                            // 200) and a view at (400, 600) are 500 apart.
                            distance = Math.sqrt((vLocation[0] - location[0]) * (vLocation[0] - location[0]) + (vLocation[1] - location[1]) * (vLocation[1] - location[1]));
                            if (minDistance != -1 && distance >= minDistance) {
                                continue;
                            }
                            minDistance = distance;
                            nextFocus = view;
                        }

                        if (nextFocus != null) {
                            return nextFocus;
                        }
                    }
                }
            }
        }

        // Reached when focus is not entering a tagged container or the chosen rule found no view.
        return currentTopFocus;
    }
}
