/*
 * Tests RobotListAdp on a list of two codes, 99 and 7, creating and binding holders by hand
 * without a RecyclerView. An unknown code leaves the card blank, a card tap reports its item and
 * position, and addData and delAllData edit the list the adapter was given.
 */
package com.quadanex.cleanrobot.main.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RobotListAdpTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Mutable and shared with the adapter, so the last test can check the adapter's edits in this
     * list itself.
     */
    private final List<Integer> data = new ArrayList<>(Arrays.asList(99, 7));
    private final RobotListAdp adapter = new RobotListAdp(context, data);

    private RobotListAdp.RobotListViewHolder bind(int position) {
        // A bare FrameLayout serves as parent; calling create then bind by hand, as RecyclerView
        // would, yields a bound holder.
        RobotListAdp.RobotListViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void anUnknownCodeKeepsTheHoldersDefaults() {
        RobotListAdp.RobotListViewHolder holder = bind(0);
        // 99 is not a code the adapter knows, so the holder keeps the layout defaults: empty text
        // and no drawable.
        assertEquals("", holder.tvItem.getText().toString());
        assertNull(holder.ivItem.getDrawable());
    }

    @Test
    public void aCardTapPassesTheItemAndItsPosition() {
        List<Object> clicked = new ArrayList<>();
        // The listener stores the item, then the position, so a tap at position 1 on code 7 must
        // record [7, 1].
        adapter.setOnItemClickListener((item, position) -> clicked.addAll(Arrays.asList(item, position)));
        RobotListAdp.RobotListViewHolder holder = bind(1);
        assertEquals("Lazer 4", holder.tvItem.getText().toString());
        // The click target is the card view cvItem, not the whole item view.
        holder.cvItem.performClick();
        assertEquals(Arrays.asList(7, 1), clicked);
    }

    @Test
    public void addDataInsertsOrAppendsAndDelAllDataEmpties() {
        // Index 0 inserts at the front and -1 appends, giving 41, 99, 7, 24.
        adapter.addData(0, 41);
        adapter.addData(-1, 24);
        assertEquals(Arrays.asList(41, 99, 7, 24), data);
        assertEquals(4, adapter.getItemCount());
        // Clears the shared list, so the count drops to 0.
        adapter.delAllData();
        assertEquals(0, adapter.getItemCount());
    }
}
