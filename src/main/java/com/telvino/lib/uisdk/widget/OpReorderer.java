/*
 * Pushes each cmd-3 op in a list of AdapterHelper.UpdateOp entries toward the end, past the ops
 * that follow it, and rewrites positions on both sides of each swap. reorder repeatedly asks
 * findUpdateIndex for the last cmd-3 op that still has another op after it, then swaps it one slot
 * later. swapMoveUpdate picks the swap routine by the cmd of the op being passed. Those routines
 * shift positionStart and itemCount, and they may split the passed op or drop ops. New ops come
 * from the Callback's obtainUpdateOp, and dropped ones go to recycleUpdateOp.
 */
package com.telvino.lib.uisdk.widget;

import java.util.List;

/**
 * Helper class that can reorder a list of update operations to ensure they
 * can be applied in order without affecting op indices.
 */

class OpReorderer {

    final Callback mCallback;

    public OpReorderer(Callback callback) {
        mCallback = callback;
    }

    /**
     * 处理无效的 ops
     */
    void reorder(List<AdapterHelper.UpdateOp> ops) {
        // since move operations breaks continuity, their effredcts on the other stages of update
        // operations are hard to be counted. In order to cancel effects of each other, we try to
        // move move operations to end of the list so that when other updates are dispatched, they
        // don't effect positions of them.
        int badMove;
        // Each pass moves one cmd-3 op a single slot later. The loop stops once no cmd-3 op has an
        // op of another kind after it.
        while ((badMove = findUpdateIndex(ops)) != -1) {
            swapMoveUpdate(ops, badMove, badMove + 1);
        }
    }

    private void swapMoveUpdate(List<AdapterHelper.UpdateOp> list, int move, int next) {
        AdapterHelper.UpdateOp moveOp = list.get(move);
        AdapterHelper.UpdateOp nextOp = list.get(next);
        switch (nextOp.cmd) {
            case 0:
                swapMoveOp(list, move, moveOp, next, nextOp);
                break;
            case 1:
                swapMoveAdd(list, move, moveOp, next, nextOp);
                break;
            case 2:
                swapMoveRemove(list, move, moveOp, next, nextOp);
                break;
        }
    }

    /**
     * 处理移动 item
     */
    private void swapMoveOp(List<AdapterHelper.UpdateOp> list, int move, AdapterHelper.UpdateOp moveOp,
            int next, AdapterHelper.UpdateOp nextOp) {
        // Here itemCount is read as the move's target and positionStart as its source. Example:
        // source 1, target 6, next op at 3 with 2 items. The target is at or past 3, so it becomes
        // 8. The source is below 3, so moveIndex is +1 and the next op now starts at 4.
        int start1 = moveOp.itemCount;
        int start2 = nextOp.positionStart;
        int moveIndex = 0 ;
        if (start1 < start2) {
            moveIndex = -1;
        }
        int start3 = moveOp.positionStart;
        int end1 = moveOp.itemCount;
        if (start3 < start2) {
            moveIndex++;
        }
        if (start2 <= start3) {
            moveOp.positionStart += nextOp.itemCount;
        }
        if (start2 <= end1) {
            moveOp.itemCount += nextOp.itemCount;
        }
        nextOp.positionStart += moveIndex;
        list.set(move, nextOp);
        list.set(next, moveOp);
    }

    /**
     * 交换 move 操作与其后 cmd 为 1 的操作，并修正两者的位置
     */
    void swapMoveAdd(List<AdapterHelper.UpdateOp> list, int move, AdapterHelper.UpdateOp moveOp, int postId, AdapterHelper.UpdateOp postOp) {
        // move 操作的 itemCount 表示目标位置
        boolean moveIsBackwards = false;
        boolean revertedMove;
        // A forward move counts as reverted when postOp covers exactly the range from the source
        // to the target. A backward move counts as reverted when postOp starts one past the target
        // and reaches back to the source.
        if (moveOp.positionStart < moveOp.itemCount) {
            revertedMove = postOp.positionStart == moveOp.positionStart
                    && postOp.itemCount == moveOp.itemCount - moveOp.positionStart;
        } else if (postOp.positionStart == moveOp.itemCount + 1
                && postOp.itemCount == moveOp.positionStart - moveOp.itemCount) {
            moveIsBackwards = true;
            revertedMove = true;
        } else {
            revertedMove = false;
            moveIsBackwards = true;
        }
        AdapterHelper.UpdateOp extraOp = null;
        // When the target falls inside postOp's range, postOp loses one item and moveOp turns into
        // a one-item cmd-1 op at its source. Both ops keep their slots, and postOp is dropped and
        // recycled if it is left empty.
        if (moveOp.itemCount < postOp.positionStart) {
            postOp.positionStart--;
        } else if (moveOp.itemCount < postOp.positionStart + postOp.itemCount) {
            postOp.itemCount--;
            moveOp.cmd = 1;
            moveOp.itemCount = 1;
            if (postOp.itemCount == 0) {
                list.remove(postId);
                mCallback.recycleUpdateOp(postOp);
            }
            return;
        }
        if (moveOp.positionStart <= postOp.positionStart) {
            postOp.positionStart++;
        } else if (moveOp.positionStart < postOp.positionStart + postOp.itemCount) {
            int start = postOp.positionStart + postOp.itemCount - moveOp.positionStart;
            extraOp = mCallback.obtainUpdateOp(1, moveOp.positionStart + 1, start);
            postOp.itemCount = moveOp.positionStart - postOp.positionStart;
        }
        // For a reverted move, postOp alone takes the move's slot and moveOp is recycled. Example:
        // a move from 2 to 5 with postOp at 2 holding 3 items leaves one op at 3 with 3 items.
        if (revertedMove) {
            list.set(move, postOp);
            list.remove(postId);
            mCallback.recycleUpdateOp(moveOp);
        } else {
            // Otherwise the move's source and target are pulled back by the counts of ops now
            // placed ahead of it. Backward moves compare with > and forward moves with >=.
            if (moveIsBackwards) {
                if (extraOp != null) {
                    if (moveOp.positionStart > extraOp.positionStart) {
                        moveOp.positionStart -= extraOp.itemCount;
                    }
                    if (moveOp.itemCount > extraOp.positionStart) {
                        moveOp.itemCount -= extraOp.itemCount;
                    }
                }
                if (moveOp.positionStart > postOp.positionStart) {
                    moveOp.positionStart -= postOp.itemCount;
                }
                if (moveOp.itemCount > postOp.positionStart) {
                    moveOp.itemCount -= postOp.itemCount;
                }
            } else {
                if (extraOp != null) {
                    if (moveOp.positionStart >= extraOp.positionStart) {
                        moveOp.positionStart -= extraOp.itemCount;
                    }
                    if (moveOp.itemCount >= extraOp.positionStart) {
                        moveOp.itemCount -= extraOp.itemCount;
                    }
                }
                if (moveOp.positionStart >= postOp.positionStart) {
                    moveOp.positionStart -= postOp.itemCount;
                }
                if (moveOp.itemCount >= postOp.positionStart) {
                    moveOp.itemCount -= postOp.itemCount;
                }
            }
            list.set(move, postOp);
            // A move whose source equals its target does nothing and is taken out of the list.
            if (moveOp.positionStart != moveOp.itemCount) {
                list.set(postId, moveOp);
            } else {
                list.remove(postId);
            }
            if (extraOp != null) {
                // Inserting at move puts extraOp first, then postOp, then moveOp.
                list.add(move, extraOp);
            }
        }
    }

    /**
     * 交换 move 操作与其后 cmd 为 2 的操作，必要时拆分后者
     */
    void swapMoveRemove(List<AdapterHelper.UpdateOp> list, int moveId, AdapterHelper.UpdateOp moveOp, int postId, AdapterHelper.UpdateOp pushOp) {
        AdapterHelper.UpdateOp extraOp1 = null;
        AdapterHelper.UpdateOp extraOp2 = null;
        // The position rules match swapMoveAdd. A target inside pushOp moves one of its items into
        // extraOp1, a one-item cmd-2 op at the move's source.
        if (moveOp.itemCount < pushOp.positionStart) {
            pushOp.positionStart--;
        } else if (moveOp.itemCount < pushOp.positionStart + pushOp.itemCount) {
            pushOp.itemCount--;
            extraOp1 = mCallback.obtainUpdateOp(2,
                    moveOp.positionStart, 1);
        }
        if (moveOp.positionStart <= pushOp.positionStart) {
            pushOp.positionStart++;
            extraOp2 = null;
        } else if (moveOp.positionStart < pushOp.positionStart + pushOp.itemCount) {
            int start = pushOp.positionStart + pushOp.itemCount - moveOp.positionStart;
            extraOp2 = mCallback.obtainUpdateOp(2,
                    moveOp.positionStart + 1, start);
            pushOp.itemCount = pushOp.itemCount - start;
        }
        // moveOp takes the later slot, and both extras are inserted at moveId. The final order is
        // extraOp2, extraOp1, pushOp if kept, then moveOp.
        list.set(postId, moveOp);
        if (pushOp.itemCount > 0) {
            list.set(moveId, pushOp);
        } else {
            list.remove(moveId);
            mCallback.recycleUpdateOp(pushOp);
        }
        if (extraOp1 != null) {
            list.add(moveId, extraOp1);
        }
        if (extraOp2 != null) {
            list.add(moveId, extraOp2);
        }
    }

    /**
     * Finds the last move op that is followed by a non-move op, or -1 if there is none
     */
    private int findUpdateIndex(List<AdapterHelper.UpdateOp> list) {
        // Scanning from the end returns the first cmd-3 op met after any other op. So the op right
        // after it never has cmd 3: that op was passed either with foundNonMove already set or
        // with nothing else after it.
        final int lastMoveIndex = list.size() - 1;
        boolean foundNonMove = false;
        for (int i = lastMoveIndex; i >= 0; i--) {
            AdapterHelper.UpdateOp op = list.get(i);
            if (op.cmd == 3) {
                if (foundNonMove) {
                    return i;
                }
            } else {
                foundNonMove = true;
            }
        }
        return -1;
    }

    /**
     * obtainUpdateOp supplies ops for the pieces a swap splits off, and recycleUpdateOp takes back
     * ops a swap removes.
     */
    interface Callback {

        AdapterHelper.UpdateOp obtainUpdateOp(int cmd, int startPosition, int itemCount);

        void recycleUpdateOp(AdapterHelper.UpdateOp op);
    }
}
