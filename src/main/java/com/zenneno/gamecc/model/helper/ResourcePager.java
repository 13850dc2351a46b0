/*
 * Keeps items keyed by an id in insertion order, plus page, count and hasMore bookkeeping that
 * subclasses advance as pages arrive.
 */
package com.zenneno.gamecc.model.helper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class ResourcePager<E> {
    protected final Map<Object, E> resources = new LinkedHashMap<>();
    protected boolean hasMore = true;
    protected int page = 1, count = 1;
    private long allCount = 0;

    public ResourcePager<E> clear() {
        // Keeps how many pages were loaded: with page at 4, count becomes 3 and page returns to 1;
        // reset sets page to 1 first, so count ends at 1.
        count = page > 1 ? page - 1 : 1;
        page = 1;
        resources.clear();
        hasMore = true;
        return this;
    }

    public long getAllCount() {
        // Zero means no total was reported, so the number of held items stands in.
        return allCount == 0 ? resources.size() : allCount;
    }

    public List<E> getResources() {
        // A fresh copy in insertion order; changing it leaves the map untouched.
        return new ArrayList<>(resources.values());
    }

    public boolean hasMore() {
        return hasMore;
    }

    public boolean next() {
        page++;
        hasMore = true;
        return true;
    }

    protected abstract Object getId(E item);

    public ResourcePager<E> reset() {
        page = 1;
        return clear();
    }

    protected void setAllCount(long allCount) {
        this.allCount = allCount;
    }

    public int size() {
        return resources.size();
    }

    protected E register(E item) {
        return item;
    }
}
