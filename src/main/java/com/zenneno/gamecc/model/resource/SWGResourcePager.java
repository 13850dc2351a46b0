/*
 * Extends ResourcePager with loading by offset. next asks fetchItems for items after those already
 * held, and feedItems merges a returned page, dropping duplicates by id. feedItems switches
 * hasMore off when a page adds nothing or the reported total is reached.
 */
package com.zenneno.gamecc.model.resource;

import com.zenneno.gamecc.model.helper.ResourcePager;

import java.util.ArrayList;
import java.util.List;

public abstract class SWGResourcePager<T> extends ResourcePager<T> {
    private static final String TAG = "SWGResourcePager";

    public List<T> feedItems(List<T> items, Integer totalCount) {
        List<T> newItems = new ArrayList<>();
        if(items == null){
            return newItems;
        }
        boolean hasNew = false;
        for (T item : items) {
            if (item == null) {
                continue;
            }
            Object id = this.getId(item);
            // Ids already held are skipped, so overlapping pages keep the first copy and add no
            // duplicates.
            if(!resources.containsKey(id)) {
                resources.put(this.getId(item), item);
                newItems.add(item);
                hasNew = true;
            }
        }

        page++;
        // A page with no new items, an empty one included, ends paging.
        if(!hasNew){
            this.hasMore = false;
        }
        if(totalCount!=null) {
            // With a total of 25, holding 20 keeps paging on, and reaching 25 stops it; the total
            // is also stored for getAllCount.
            if(resources.size() == totalCount) {
                this.hasMore = false;
            }
            this.setAllCount(totalCount);
        }
        return newItems;
    }

    protected abstract void fetchItems(Integer offset);

    public boolean isValid(T item) {
        return item != null && this.getId(item) != null;
    }

    public T item(Object id) {
        if (this.resources.containsKey(id)) {
            return this.resources.get(id);
        }
        return null;
    }

    public boolean next() {
        // The offset is the number of items already held, e.g. 40 after two pages of 20.
        if(this.hasMore) {
            // Load more resources
            this.fetchItems(this.resources.size());
        }
        return this.hasMore;
    }

    /**
     * Returns null for a null item or one whose id is null.
     */
    protected T register(T item) {
        // Only "register" items that are non-null and have an ID
        if (!this.isValid(item)) {
            return null;
        }
        return item;
    }
}
