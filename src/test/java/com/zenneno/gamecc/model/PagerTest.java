/*
 * Checks SWGResourcePager's de-duplication and end-of-data handling; ids are each string's first
 * letter.
 */
package com.zenneno.gamecc.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenneno.gamecc.model.resource.SWGResourcePager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class PagerTest {

  @Test
  public void thePagerDropsDuplicateIdsAndStopsWhenNoMoreCome() {
    final List<Integer> offsets = new ArrayList<>();
    SWGResourcePager<String> pager = new SWGResourcePager<String>() {
      protected Object getId(String item) {
        return item.substring(0, 1);
      }

      protected void fetchItems(Integer offset) {
        offsets.add(offset);
      }
    };
    // The first page keeps a1 and b1 and drops the null item. next() then fetches from offset 2,
    // the count kept so far.
    assertEquals(Arrays.asList("a1", "b1"), pager.feedItems(Arrays.asList("a1", "b1", null), null));
    assertTrue(pager.next());
    // b2 repeats id b and is dropped, while c1 is new; 5 becomes the total count.
    assertEquals(Arrays.asList("c1"), pager.feedItems(Arrays.asList("b2", "c1"), 5));
    assertTrue(pager.hasMore());
    // Only the repeat a3 arrives, so nothing is added and next() now returns false without
    // fetching.
    assertEquals(Arrays.asList(), pager.feedItems(Arrays.asList("a3"), 5));
    assertFalse(pager.next());
    assertEquals(Arrays.asList(2), offsets);
    assertEquals(3, pager.getResources().size());
    assertEquals(5, pager.getAllCount());
  }
}
