/*
 * Two list helpers used for frame timing: one averages the gaps between consecutive timestamps,
 * and the other drops elements from the front of a collection while a predicate holds. Each public
 * method only forwards to its private counterpart.
 */
package com.bitmovin.player.quality.video;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class FrameIntervals {

    public static final float averageFrameInterval(List<Long> timestamps) {
        return averageIntervalOf(timestamps);
    }

    // Averages the differences between consecutive values
    private static final float averageIntervalOf(List<Long> timestamps) {
        Iterator<Long> iterator = timestamps.iterator();
        List<Long> intervals;
        // An empty list yields no intervals, and so does a single timestamp, because the loop
        // below never runs.
        if (!iterator.hasNext()) {
            intervals = CollectionsKt.emptyList();
        } else {
            intervals = new ArrayList<>();
            long previous = iterator.next();
            while (iterator.hasNext()) {
                long next = iterator.next();
                // Differences are taken in list order, so unsorted input can produce negative
                // intervals.
                intervals.add(next - previous);
                previous = next;
            }
        }

        // averageOfLong gives NaN for an empty list, so fewer than two timestamps return NaN; e.g.
        // timestamps 0, 40, 80 give gaps 40 and 40, averaging 40.0.
        return (float) CollectionsKt.averageOfLong(intervals);
    }

    public static final <T> boolean removeLeadingWhile(Iterable<? extends T> iterable, Function1<? super T, Boolean> predicate) {
        return removeWhile(iterable, predicate);
    }

    // Removes elements from the start as long as the predicate holds
    private static final <T> boolean removeWhile(Iterable<? extends T> iterable, Function1<? super T, Boolean> predicate) {
        boolean anyRemoved = false;
        Iterator<? extends T> iterator = iterable.iterator();

        // Removal stops at the first element that fails the predicate, so matching elements after
        // it stay. Removal goes through the iterator, so the iterable must support
        // Iterator.remove.
        while (iterator.hasNext()) {
            T next = iterator.next();
            Boolean matches = predicate.invoke(next);
            if (!matches) {
                break;
            }

            iterator.remove();
            anyRemoved = true;
        }

        // True only if at least one element was removed.
        return anyRemoved;
    }
}
