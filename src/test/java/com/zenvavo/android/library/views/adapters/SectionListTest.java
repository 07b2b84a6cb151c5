/*
 * Tests SectionIndexAdapter, SectionListView and LazyListAdapter with a small adapter of town
 * names, each sectioned by its first letter. The first test lays a real list out at 320 by 150
 * pixels and idles the main looper after every change, so rows and the pinned header have
 * positions before they are asserted. The second reads section indexes with no view at all. The
 * third logs holder calls to show that a holder is made and initialised once per inflated row,
 * then reused when that row is recycled.
 */
package com.zenvavo.android.library.views.adapters;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.*;

import com.welroro.android.R;
import com.zenvavo.android.library.views.SectionListView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SectionListTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    /** Rows of list_item_location, with a header above the first row of each letter. */
    static class Towns extends SectionIndexAdapter<String, TextView[]> {
        Towns() { super(R.layout.list_item_location); }

        Towns(List<String> towns) { super(towns, R.layout.list_item_location); }

        /**
         * A town's section is its first letter; an empty name would make substring throw.
         */
        protected String getType(String town) { return town.substring(0, 1); }

        /**
         * Slot 0 holds the header view and slot 1 the name view; initViewholder fills them once
         * per inflated row.
         */
        public TextView[] createHolder() { return new TextView[2]; }

        public void initViewholder(View view, TextView[] holder) {
            holder[0] = (TextView) view.findViewById(R.id.list_item_location_header);
            holder[1] = (TextView) view.findViewById(R.id.list_item_location_name);
        }

        public void fillViewHolder(String town, int position, TextView[] holder, boolean first) {
            // first is true only for the first town of a letter, so only that row shows a header.
            holder[0].setVisibility(first ? View.VISIBLE : View.GONE);
            holder[1].setText(town);
        }
    }

    private static int header(ListView list, int row) {
        // Reads the holder from the row's tag, so this relies on the adapter keeping it there.
        return ((TextView[]) list.getChildAt(row).getTag())[0].getVisibility();
    }

    @Test
    public void listShowsSectionHeadersAndPinsTheTopOne() {
        SectionListView list = new SectionListView(activity);
        TextView pinned = (TextView) LayoutInflater.from(activity)
                .inflate(R.layout.list_item_location_header, list, false);
        // The pinned header is inflated from the rows' header layout without being attached; the
        // list positions it itself.
        list.setPinnedHeaderView(pinned);
        Towns towns = new Towns();
        list.setAdapter(towns);
        towns.setObjects(Arrays.asList("Aachen", "Augsburg", "Berlin", "Bonn", "Celle"));
        activity.setContentView(list, new FrameLayout.LayoutParams(320, 150));
        // Runs the pending layout, so rows exist for getChildAt.
        shadowOf(Looper.getMainLooper()).idle();

        // Aachen heads A, Augsburg shares A and hides its header, and Berlin heads B.
        assertEquals(View.VISIBLE, header(list, 0));
        assertEquals(View.GONE, header(list, 1));
        assertEquals(View.VISIBLE, header(list, 2));
        assertEquals("A", pinned.getText().toString());
        assertEquals(0, pinned.getTop());

        // the last row of a section pushes the pinned header up as it leaves
        list.setSelectionFromTop(1, -20);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getFirstVisiblePosition());
        assertEquals("A", pinned.getText().toString());
        assertTrue(pinned.getTop() < 0);
        // The header is pushed up so its bottom sits on the leaving row's bottom.
        assertEquals(list.getChildAt(0).getBottom() - pinned.getHeight(), pinned.getTop());
        // Once Berlin is first, the B header rests at the top again.
        list.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("B", pinned.getText().toString());
        assertEquals(0, pinned.getTop());

        // the list goes on without a pinned header
        list.setPinnedHeaderView(null);
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getFirstVisiblePosition());
    }

    @Test
    public void sectionsFollowTypeOrderAndOnlySectionIndexersAreListed() {
        Towns towns = new Towns();
        assertEquals(0, towns.getCount());
        // Sections follow type order A, B, while rows keep the given order. So Bonn at position 0
        // is in section 1, and A's first row, Aachen, is at position 1.
        towns.setObjects(Arrays.asList("Bonn", "Aachen", "Berlin"));
        assertArrayEquals(new Object[] {"A", "B"}, towns.getSections());
        assertEquals(1, towns.getSectionForPosition(0));
        assertEquals(1, towns.getPositionForSection(0));
        // A section or position past the end gives -1 rather than throwing.
        assertEquals(-1, towns.getPositionForSection(2));
        assertEquals(-1, towns.getSectionForPosition(3));
        // a list given to the constructor is sectioned; a null list has no sections
        Towns given = new Towns(Arrays.asList("Bonn", "Aachen"));
        assertEquals(1, given.getPositionForSection(0));
        // A null list leaves no sections instead of failing.
        given.setObjects(null);
        assertEquals(0, given.getSections().length);
        try {
            // ArrayAdapter is no SectionIndexer, and the list refuses it with a RuntimeException;
            // fail() runs only if none is thrown.
            new SectionListView(activity).setAdapter(new ArrayAdapter<String>(activity, 0));
            fail();
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void lazyAdapterMakesOneHolderPerInflatedViewOfEachType() {
        final StringBuilder calls = new StringBuilder();
        LazyListAdapter<String, String> adapter = new LazyListAdapter<String, String>(Arrays.asList("a", "b", "c"),
                R.layout.list_item_location, R.layout.list_item_location_header) {
            // Even positions use type 0 and odd ones type 1; the layouts are passed in type order,
            // so type 1 inflates the header's TextView.
            public int getItemViewType(int position) { return position % 2; }

            public String createHolder(int viewType) { return "type" + viewType; }

            public void initViewholder(View view, String holder, int viewType) {
                calls.append(holder + " " + view.getClass().getSimpleName() + ", ");
            }

            public void fillViewholder(String object, int position, String holder) {
                calls.append(object + position + " " + holder + ", ");
            }
        };
        FrameLayout parent = new FrameLayout(activity);
        // Trace: position 0 inflates a type 0 row, and its holder is created and initialised
        // before filling. Position 2 reuses that row and holder with no new init. Position 1
        // inflates a type 1 row with its own holder.
        View row = adapter.getView(0, null, parent);
        assertSame(row, adapter.getView(2, row, parent));
        adapter.getView(1, null, parent);
        assertEquals("type0 LinearLayout, a0 type0, c2 type0, type1 TextView, b1 type1, ", calls.toString());
    }
}
