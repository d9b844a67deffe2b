package com.telvino.lib.uisdk.focus;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.telvino.lib.uisdk.R;
import com.telvino.lib.uisdk.util.ScaleUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Finds the next focus in a direction among the focusable FocusListener views of a root group.
 * <p>
 * In order: the user-set next focus id of the focused view, or of an ancestor tagged
 * intercept_find_focus = 1 (a view group found that way is searched inside); with the prefocus
 * rule on, the view that focus came from, when it lies in that direction and overlaps the focused
 * view across it; else the rule's pick.
 * The DISTANCE rule takes the nearest view in the direction, views overlapping the focused one
 * across the direction first; the VIEWTREE rule takes the next such view in view-tree order
 * (backwards for left and up). Last, a container tagged find_focus_view = 1 that focus enters
 * from outside hands focus to its selected child ({@link #findNextFocus(ViewGroup, View, View, int)}
 * is where a subclass adds rules).
 * <p>
 * Views of a focusable FocusListener that does not let focus inside (canInside false) are not
 * candidates. Each thread has its own finder; a page may install another kind with setFinderLocal.
 */
public class FocusFinder {

    public enum FocusRule {
        DISTANCE, VIEWTREE
    }

    private static final ThreadLocal<FocusFinder> DEFAULT_LOCAL = new ThreadLocal<FocusFinder>() {
        @Override
        protected FocusFinder initialValue() {
            return new FocusFinder();
        }
    };

    private static ThreadLocal<FocusFinder> sFinderLocal = DEFAULT_LOCAL;

    public static FocusFinder getInstance() {
        return sFinderLocal.get();
    }

    /**
     * Installs the finder source of a page; null goes back to the plain finder.
     */
    public static void setFinderLocal(ThreadLocal<FocusFinder> finderLocal) {
        sFinderLocal = finderLocal == null ? DEFAULT_LOCAL : finderLocal;
    }

    private FocusRule mFocusRule = FocusRule.DISTANCE;
    private boolean mPrefocusRule = true;
    private WeakReference<View> mFocused;
    private WeakReference<View> mLastFocused;

    public FocusRule getFocusRule() {
        return mFocusRule;
    }

    public void setFocusRule(FocusRule rule) {
        if (rule != null) {
            mFocusRule = rule;
        }
    }

    public boolean getPrefocusRule() {
        return mPrefocusRule;
    }

    /**
     * With the prefocus rule, a key back toward the view that focus came from returns to it, when
     * that view lies in the key's direction and overlaps the focused view across it.
     */
    public void setPrefocusRule(boolean prefocusFirst) {
        mPrefocusRule = prefocusFirst;
    }

    /**
     * Records the view that holds focus now; the one before becomes the last focused view.
     */
    public void setFocusedView(View view) {
        if (view != getFocusedView()) {
            mLastFocused = mFocused;
            mFocused = new WeakReference<View>(view);
        }
    }

    /**
     * Told when focus has left the given view, so a search from the new focus counts it as the view
     * that focus came from.
     */
    public void notifyFocusChanged(View previous) {
        setFocusedView(previous);
    }

    public View getFocusedView() {
        return mFocused == null ? null : mFocused.get();
    }

    public View getLastFocusedView() {
        return mLastFocused == null ? null : mLastFocused.get();
    }

    /**
     * Forgets the focused and last focused views.
     */
    public void reset() {
        mFocused = null;
        mLastFocused = null;
    }

    /**
     * The next focus from the focused view (null: from the edge of the root facing the
     * direction), or null when there is none.
     */
    public View findNextFocus(ViewGroup root, View focused, int direction) {
        if (root == null) {
            return null;
        }
        Rect src = new Rect();
        if (focused != null) {
            setFocusedView(focused);
            getRectInRoot(root, focused, src);
            View userSet = findUserSetNextFocus(root, focused, src, direction);
            if (userSet != null) {
                return userSet;
            }
        } else {
            edgeRect(root, direction, src);
        }
        ArrayList<View> focusables = collectFocusables(root, focused, direction);
        View next = null;
        View last = getLastFocusedView();
        if (mPrefocusRule && focused != null && last != null && last != focused && focusables.contains(last)) {
            Rect lastRect = new Rect();
            getRectInRoot(root, last, lastRect);
            if (isCandidate(src, lastRect, direction) && inBeam(src, lastRect, direction)) {
                next = last;
            }
        }
        if (next == null) {
            next = mFocusRule == FocusRule.VIEWTREE ? searchByViewTree(root, focused, src, direction, focusables)
                    : searchByDistance(root, focused, src, direction, focusables);
        }
        return findNextFocus(root, focused, next, direction);
    }

    /**
     * The next focus from a rect in the root's coordinates.
     */
    public View findNextFocusFromRect(ViewGroup root, Rect rect, int direction) {
        if (root == null || rect == null) {
            return null;
        }
        ArrayList<View> focusables = collectFocusables(root, null, direction);
        return findNextFocus(root, null, searchByDistance(root, null, new Rect(rect), direction, focusables), direction);
    }

    /**
     * The last step of a search: currentTopFocus is the view the rules picked (may be null). When
     * it lies in a container tagged find_focus_view = 1 that the focused view is outside of, the
     * container's selected focusable child is taken instead, if it has one.
     */
    protected View findNextFocus(ViewGroup root, View focused, View currentTopFocus, int direction) {
        ViewGroup group = findTaggedParent(root, currentTopFocus, R.id.find_focus_view);
        if (group != null && Integer.valueOf(1).equals(group.getTag(R.id.find_focus_view))) {
            ArrayList<View> focusables = new ArrayList<View>();
            group.addFocusables(focusables, direction, View.FOCUSABLES_ALL);
            prepareFocusables(group, focused, direction, focusables);
            if (!focusables.contains(focused) && focusables.contains(currentTopFocus)) {
                for (View view : focusables) {
                    if (view.isSelected()) {
                        return view;
                    }
                }
            }
        }
        return currentTopFocus;
    }

    /**
     * The nearest group from the view up to the root (both included) whose tag under the key is
     * set; null when there is none.
     */
    protected ViewGroup findTaggedParent(ViewGroup root, View view, int tagKey) {
        View current = view;
        while (current != null) {
            if (current instanceof ViewGroup && current.getTag(tagKey) != null) {
                return (ViewGroup) current;
            }
            if (current == root) {
                break;
            }
            ViewParent parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
        }
        return null;
    }

    /**
     * Keeps the candidates: FocusListener views other than the root, outside any focusable
     * FocusListener group that does not let focus inside. The focused view itself always stays.
     */
    protected void prepareFocusables(ViewGroup root, View focused, int direction, ArrayList<View> focusables) {
        for (int i = focusables.size() - 1; i >= 0; i--) {
            View view = focusables.get(i);
            if (view == focused) {
                continue;
            }
            if (view == root || !(view instanceof FocusListener) || insideClosedGroup(root, view)) {
                focusables.remove(i);
            }
        }
    }

    /**
     * Whether a view with the given screen location and size lies wholly on the screen.
     */
    protected boolean isInScreen(int[] location, int width, int height) {
        return location[0] >= 0 && location[1] >= 0 && location[0] + width <= ScaleUtil.screenWidth
                && location[1] + height <= ScaleUtil.screenHeight;
    }

    private ArrayList<View> collectFocusables(ViewGroup root, View focused, int direction) {
        ArrayList<View> focusables = new ArrayList<View>();
        root.addFocusables(focusables, direction, View.FOCUSABLES_ALL);
        prepareFocusables(root, focused, direction, focusables);
        return focusables;
    }

    private static boolean insideClosedGroup(ViewGroup root, View view) {
        ViewParent parent = view.getParent();
        while (parent instanceof View && parent != root) {
            View group = (View) parent;
            if (group instanceof FocusListener && group.isFocusable() && !((FocusListener) group).canInside()) {
                return true;
            }
            parent = group.getParent();
        }
        return false;
    }

    /**
     * The next focus id set for the direction on the focused view, else on its nearest ancestor
     * below the root that is tagged intercept_find_focus = 1. A focusable FocusListener found that
     * way is taken; another group gets its own search from the focused rect, or gives its first
     * candidate.
     */
    private View findUserSetNextFocus(ViewGroup root, View focused, Rect src, int direction) {
        View current = focused;
        while (current != null && current != root) {
            if (current == focused || Integer.valueOf(1).equals(current.getTag(R.id.intercept_find_focus))) {
                int id = nextFocusId(current, direction);
                View target = id == View.NO_ID ? null : root.findViewById(id);
                if (target != null && target != focused && target.getVisibility() == View.VISIBLE) {
                    if (target instanceof FocusListener && target.isFocusable()) {
                        return target;
                    }
                    if (target instanceof ViewGroup) {
                        ViewGroup group = (ViewGroup) target;
                        ArrayList<View> focusables = collectFocusables(group, null, direction);
                        Rect srcInGroup = new Rect();
                        getRectInRoot(group, focused, srcInGroup);
                        View next = searchByDistance(group, null, srcInGroup, direction, focusables);
                        if (next == null && !focusables.isEmpty()) {
                            next = focusables.get(0);
                        }
                        if (next != null) {
                            return findNextFocus(root, focused, next, direction);
                        }
                    }
                }
            }
            ViewParent parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
        }
        return null;
    }

    private static int nextFocusId(View view, int direction) {
        switch (direction) {
            case View.FOCUS_LEFT:
                return view.getNextFocusLeftId();
            case View.FOCUS_RIGHT:
                return view.getNextFocusRightId();
            case View.FOCUS_UP:
                return view.getNextFocusUpId();
            case View.FOCUS_DOWN:
                return view.getNextFocusDownId();
            default:
                return View.NO_ID;
        }
    }

    private View searchByDistance(ViewGroup root, View focused, Rect src, int direction, ArrayList<View> focusables) {
        View best = null;
        Rect bestRect = new Rect();
        Rect rect = new Rect();
        for (View view : focusables) {
            if (view == focused) {
                continue;
            }
            getRectInRoot(root, view, rect);
            if (rect.isEmpty() || !isCandidate(src, rect, direction)) {
                continue;
            }
            if (best == null || isBetter(direction, src, rect, bestRect)) {
                best = view;
                bestRect.set(rect);
            }
        }
        return best;
    }

    /**
     * The first candidate in the direction in view-tree order after the focused view, or before it
     * (nearest first) for left and up.
     */
    private View searchByViewTree(ViewGroup root, View focused, Rect src, int direction, ArrayList<View> focusables) {
        boolean backward = direction == View.FOCUS_LEFT || direction == View.FOCUS_UP;
        int index = focusables.indexOf(focused);
        if (index < 0) {
            index = backward ? focusables.size() : -1;
        }
        Rect rect = new Rect();
        int step = backward ? -1 : 1;
        for (int i = index + step; i >= 0 && i < focusables.size(); i += step) {
            View view = focusables.get(i);
            getRectInRoot(root, view, rect);
            if (view != focused && !rect.isEmpty() && isCandidate(src, rect, direction)) {
                return view;
            }
        }
        return null;
    }

    /**
     * The view's drawing rect in the root's coordinates: through the parents for a descendant,
     * else from the window locations of both.
     */
    private static void getRectInRoot(ViewGroup root, View view, Rect out) {
        view.getDrawingRect(out);
        if (isDescendant(root, view)) {
            root.offsetDescendantRectToMyCoords(view, out);
        } else {
            int[] viewLocation = new int[2];
            int[] rootLocation = new int[2];
            view.getLocationInWindow(viewLocation);
            root.getLocationInWindow(rootLocation);
            out.set(0, 0, view.getWidth(), view.getHeight());
            out.offset(viewLocation[0] - rootLocation[0] + root.getScrollX(), viewLocation[1] - rootLocation[1] + root.getScrollY());
        }
    }

    private static boolean isDescendant(ViewGroup root, View view) {
        ViewParent parent = view.getParent();
        while (parent != null) {
            if (parent == root) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }

    /**
     * A zero-size rect at the root's edge that the direction leaves from: top-left for right and
     * down, bottom-right for left and up.
     */
    private static void edgeRect(ViewGroup root, int direction, Rect out) {
        int left = root.getScrollX();
        int top = root.getScrollY();
        if (direction == View.FOCUS_LEFT || direction == View.FOCUS_UP) {
            left += root.getWidth();
            top += root.getHeight();
        }
        out.set(left, top, left, top);
    }

    /**
     * Whether dest lies in the direction from src: it reaches further that way and does not begin
     * behind src's leading edge.
     */
    static boolean isCandidate(Rect src, Rect dest, int direction) {
        switch (direction) {
            case View.FOCUS_LEFT:
                return (src.right > dest.right || src.left >= dest.right) && src.left > dest.left;
            case View.FOCUS_RIGHT:
                return (src.left < dest.left || src.right <= dest.left) && src.right < dest.right;
            case View.FOCUS_UP:
                return (src.bottom > dest.bottom || src.top >= dest.bottom) && src.top > dest.top;
            case View.FOCUS_DOWN:
                return (src.top < dest.top || src.bottom <= dest.top) && src.bottom < dest.bottom;
            default:
                return false;
        }
    }

    private static boolean inBeam(Rect src, Rect dest, int direction) {
        if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
            return dest.bottom > src.top && dest.top < src.bottom;
        }
        return dest.right > src.left && dest.left < src.right;
    }

    /**
     * Gap from src's leading edge to dest's near edge (0 when they overlap).
     */
    private static int majorDistance(Rect src, Rect dest, int direction) {
        switch (direction) {
            case View.FOCUS_LEFT:
                return Math.max(0, src.left - dest.right);
            case View.FOCUS_RIGHT:
                return Math.max(0, dest.left - src.right);
            case View.FOCUS_UP:
                return Math.max(0, src.top - dest.bottom);
            default:
                return Math.max(0, dest.top - src.bottom);
        }
    }

    private static int majorDistanceToFarEdge(Rect src, Rect dest, int direction) {
        switch (direction) {
            case View.FOCUS_LEFT:
                return Math.max(1, src.left - dest.left);
            case View.FOCUS_RIGHT:
                return Math.max(1, dest.right - src.right);
            case View.FOCUS_UP:
                return Math.max(1, src.top - dest.top);
            default:
                return Math.max(1, dest.bottom - src.bottom);
        }
    }

    private static int minorDistance(Rect src, Rect dest, int direction) {
        if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
            return Math.abs(src.centerY() - dest.centerY());
        }
        return Math.abs(src.centerX() - dest.centerX());
    }

    /**
     * A candidate overlapping src across the direction beats one that does not; going up or down
     * only while it is nearer than the other's far edge. Otherwise the smaller weighted distance
     * wins, the gap along the direction counting 13 times the offset across it (squared).
     */
    private static boolean isBetter(int direction, Rect src, Rect candidate, Rect best) {
        boolean candidateInBeam = inBeam(src, candidate, direction);
        boolean bestInBeam = inBeam(src, best, direction);
        if (candidateInBeam && !bestInBeam) {
            if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
                return true;
            }
            if (majorDistance(src, candidate, direction) < majorDistanceToFarEdge(src, best, direction)) {
                return true;
            }
        }
        if (bestInBeam && !candidateInBeam) {
            if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
                return false;
            }
            if (majorDistance(src, best, direction) < majorDistanceToFarEdge(src, candidate, direction)) {
                return false;
            }
        }
        return score(src, candidate, direction) < score(src, best, direction);
    }

    private static long score(Rect src, Rect dest, int direction) {
        long major = majorDistance(src, dest, direction);
        long minor = minorDistance(src, dest, direction);
        return 13 * major * major + minor * minor;
    }
}
