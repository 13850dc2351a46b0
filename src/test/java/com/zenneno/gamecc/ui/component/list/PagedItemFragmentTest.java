/*
 * Robolectric tests of PagedItemFragment that use Names, a subclass serving pages of three strings
 * out of a fixed list. The fragment asks its pager for an offset. fetchItems slices the list and
 * hands the slice and the full size to appendItems, either right away or later on the main looper,
 * and each data change rebuilds Names' adapter from the fragment's items. rows reads every row the
 * list shows, the loading footer included. Together these check paging to the end, refresh, the
 * empty text and error toasts.
 */
package com.zenneno.gamecc.ui.component.list;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.kevinsawicki.wishlist.MultiTypeAdapter;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.model.helper.ResourcePager;
import com.zenneno.gamecc.model.resource.SWGResourcePager;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PagedItemFragmentTest {

  /**
   * Pages of three names out of a fixed list, answered later on the main thread like the server's,
   * or at once like the app-list screen's pager.
   */
  public static class Names extends PagedItemFragment<String> {
    /**
     * Filled by show before the fragment is added, so it is in place when the pager first fetches.
     */
    final List<String> all = new ArrayList<>();
    /**
     * True answers inside fetchItems, during the request. False posts the answer so it arrives
     * only when the looper runs.
     */
    boolean atOnce;
    MultiTypeAdapter adapter;

    @Override
    protected ResourcePager createPager() {
      return new SWGResourcePager<String>() {
        protected Object getId(String name) {
          return name;
        }

        protected void fetchItems(final Integer offset) {
          // The slice is clamped at both ends. With seven names, offset 6 gives subList(6, 7) =
          // [gil] and offset 9 gives the empty subList(7, 7). The full size is passed along with
          // each slice.
          Runnable answer = () -> appendItems(feedItems(all.subList(Math.min(offset, all.size()), Math.min(offset + 3, all.size())), all.size()));
          if (atOnce) {
            answer.run();
          } else {
            // Posting defers appendItems until the tests idle the main looper.
            new Handler(Looper.getMainLooper()).post(answer);
          }
        }
      };
    }

    @Override
    protected MultiTypeAdapter createAdapter() {
      adapter = new MultiTypeAdapter(getLayoutInflater()) {
        protected int getLayoutId(int type) {
          return android.R.layout.simple_list_item_1;
        }

        protected int[] getViewIds(int type) {
          return new int[] {android.R.id.text1};
        }

        protected void onBindItem(int position, Object name, int type) {
          setText(0, (String) name);
        }
      };
      return adapter;
    }

    @Override
    protected ItemListFragment notifyDataSetChanged() {
      // The adapter is emptied and refilled from items on every change, so it mirrors the fragment
      // even after a refresh has cleared the items.
      adapter.clear();
      adapter.addItems(0, items);
      return super.notifyDataSetChanged();
    }

    @Override
    protected int getErrorMessage() {
      // The fallback toast text for errors that carry no message, checked at the end of the last
      // test.
      return R.string.ok;
    }
  }

  private static Names show(boolean atOnce, String... names) {
    Names fragment = new Names();
    fragment.atOnce = atOnce;
    fragment.all.addAll(Arrays.asList(names));
    AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
    // commitNow runs the transaction at once, so the fragment's views exist when show returns.
    activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    return fragment;
  }

  /** What the list's rows say, the loading row included. */
  private static List<String> rows(ListView list) {
    List<String> rows = new ArrayList<>();
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      View row = list.getAdapter().getView(i, null, list);
      // Name rows are plain TextViews. Any other row is the loading footer, read from its
      // tv_loading view.
      rows.add(row instanceof TextView ? ((TextView) row).getText().toString()
          : ((TextView) row.findViewById(R.id.tv_loading)).getText().toString());
    }
    return rows;
  }

  private static void idle() {
    // One second of looper time runs the posted answers and any further fetches they set off.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
  }

  @Test
  public void pagesAreAddedAsTheEndOfTheListShowsUntilAllAreThere() {
    Names fragment = show(false, "ann", "bob", "cy", "dan", "eve", "fay", "gil");
    ListView list = fragment.getListView();
    assertEquals(View.VISIBLE, fragment.progressBar.getVisibility());
    // With deferred answers, nothing has arrived yet, so the list is empty and the progress bar is
    // showing.
    assertEquals(Collections.emptyList(), rows(list));

    idle();
    assertEquals(View.GONE, fragment.progressBar.getVisibility());
    // All seven names, with no footer, show that pages kept being fetched until the full size was
    // reached, since each answer is posted.
    assertEquals(Arrays.asList("ann", "bob", "cy", "dan", "eve", "fay", "gil"), rows(list));

    // A refresh starts again from the first page, without the rows shown before.
    fragment.refresh();
    assertEquals(View.VISIBLE, fragment.progressBar.getVisibility());
    idle();
    assertEquals(Arrays.asList("ann", "bob", "cy", "dan", "eve", "fay", "gil"), rows(list));
  }

  @Test
  public void aRefreshKeepsThePageThatIsAnsweredAtOnce() {
    // Answered at once, only the first page of three is loaded; the footer stands for the rest.
    Names fragment = show(true, "ann", "bob", "cy", "dan");
    assertEquals(Arrays.asList("ann", "bob", "cy", "Loading more…"), rows(fragment.getListView()));
    fragment.refresh();
    // A refresh answered inside the request ends with the same first page, not an empty list.
    assertEquals(Arrays.asList("ann", "bob", "cy", "Loading more…"), rows(fragment.getListView()));
  }

  @Test
  public void anEmptyListShowsItsTextAndAFailedLoadTellsWhy() {
    Names fragment = show(true);
    assertEquals(Collections.emptyList(), rows(fragment.getListView()));
    assertEquals(View.VISIBLE, fragment.emptyView.getVisibility());
    assertEquals("Nothing here yet.", fragment.emptyView.getText().toString());

    // An exception's own message is shown as the toast. Without one, the toast falls back to
    // getErrorMessage.
    fragment.showError(new IOException("No connection"));
    assertEquals("No connection", ShadowToast.getTextOfLatestToast());
    fragment.showError(new IOException());
    assertEquals("OK", ShadowToast.getTextOfLatestToast());
  }
}
