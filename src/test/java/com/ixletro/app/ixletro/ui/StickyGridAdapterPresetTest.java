/*
 * Checks the preset grid adapter's cells and the date order used for media items, building the
 * items and views directly, without opening any screen. The first test renders three cells: one
 * with a real picture file and a time, one with a missing file and no time, and an add cell. The
 * second sorts three items and checks the date and weekday taken from an item's time.
 */
package com.ixletro.app.ixletro.ui;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.lenovo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class StickyGridAdapterPresetTest {

    @Test
    public void presetCellsShowTimeOrPresetNameAndTheAddCell() throws Exception {
        Global.init(RuntimeEnvironment.getApplication());
        MediaGridItem snap = new MediaGridItem("1", SignedIn.picture(), "2024-01-02 15:04:05");
        // An empty time makes the cell fall back to the preset label followed by the item id, here
        // "2".
        MediaGridItem unnamed = new MediaGridItem("2", "/no/such/file.jpg", "");
        MediaGridItem add = new MediaGridItem("3", false, true);
        add.setIsAddButton(true);
        List<MediaGridItem> items = Arrays.asList(snap, unnamed, add);
        GridView grid = new GridView(Global.m_ctx);
        StickyGridAdapterPreset adapter = new StickyGridAdapterPreset(Global.m_ctx, items, grid);

        View cell = adapter.getView(0, null, grid);
        assertEquals("2024-01-02 15:04:05", ((TextView) cell.findViewById(R.id.item_name)).getText().toString());
        // The picture written by SignedIn.picture is decoded into the cell's image, so a drawable
        // is present.
        assertNotNull(((MyImageView) cell.findViewById(R.id.grid_item)).getDrawable());
        cell = adapter.getView(1, null, grid);
        assertEquals(Global.m_ctx.getString(R.string.tv_preset) + "2", ((TextView) cell.findViewById(R.id.item_name)).getText().toString());
        cell = adapter.getView(2, null, grid);
        // The add cell shows no name and hides its guard view.
        assertEquals("", ((TextView) cell.findViewById(R.id.item_name)).getText().toString());
        assertEquals(View.GONE, cell.findViewById(R.id.guard).getVisibility());
    }

    @Test
    public void ymComparatorSortsOldestFirstAndTheWeekdayFollowsTheDate() {
        Global.init(RuntimeEnvironment.getApplication());
        MediaGridItem late = new MediaGridItem("1", "", "2024-01-02 15:04:05");
        MediaGridItem early = new MediaGridItem("2", "", "2024-01-02 09:00:00");
        MediaGridItem earlier = new MediaGridItem("3", "", "2023-12-31 23:59:59");
        List<MediaGridItem> items = new ArrayList<>(Arrays.asList(late, early, earlier));
        // Items sort by full date and time: 2023-12-31 23:59:59, then 2024-01-02 09:00:00, then
        // 15:04:05, so the order holds across the year boundary.
        Collections.sort(items, new YMComparator());
        assertEquals(Arrays.asList(earlier, early, late), items);
        assertEquals("2024-01-02", late.getTimeYMD());
        // Both the date and the weekday come from the date part of the item's time.
        assertEquals("Tuesday", late.getWeekly());
    }
}
