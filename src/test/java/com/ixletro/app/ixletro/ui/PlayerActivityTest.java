/*
 * Robolectric tests of the preset grid in PlayerActivity, reached by tapping a device card on the
 * main screen. The helpers read the grid only through its adapter: names() collects the item_name
 * text of every non-null item, where the add cell shows "", and tap() clicks cells by a
 * MediaGridItem's getTime() value or its add-button flag. Presets are added through the popup the
 * add cell opens. Each test closes the player and reopens it for the same device to check that the
 * grid keeps its presets.
 */
package com.ixletro.app.ixletro.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ixletro.app.ixletro.AppHost;
import com.ixletro.app.lenovo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    /**
     * Taps the device's card, takes the PlayerActivity it started and lets pending work run so the
     * grid is filled.
     */
    private static PlayerActivity openPlayer(MainActivity2 main, String devId) {
        DeviceListTest.card(main, devId).performClick();
        PlayerActivity player = DevicesTestUtil.next(main, PlayerActivity.class);
        AppHost.settle();
        return player;
    }

    /** The names the preset grid shows; the add cell shows "". */
    private static List<String> names(PlayerActivity player) {
        GridView grid = player.findViewById(R.id.preset_grid);
        ListAdapter cells = grid.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < cells.getCount(); i++) {
            // Null items add no name.
            if (cells.getItem(i) != null) {
                names.add(((TextView) cells.getView(i, null, grid).findViewById(R.id.item_name)).getText().toString());
            }
        }
        return names;
    }

    /** Taps the cell of the preset with that name, or the add cell for "". */
    private static void tap(PlayerActivity player, String name) {
        GridView grid = player.findViewById(R.id.preset_grid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            MediaGridItem item = (MediaGridItem) grid.getAdapter().getItem(i);
            // A preset's name is compared with getTime(), the field the grid keeps it in here; the
            // add cell matches only "". Every matching cell is clicked, so two presets with one
            // name would both be tapped.
            if (item != null && (item.getIsAddButton() ? name.isEmpty() : name.equals(item.getTime()))) {
                grid.performItemClick(null, i, i);
            }
        }
    }

    /** Taps the add cell; the add popup's content. */
    private static View tapAdd(PlayerActivity player) {
        tap(player, "");
        // The add tap opens a popup, and its content view holds the name field and the sure and
        // cancel buttons.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** A preset added and named in the player stays in its grid; a name is required and short, a cancel drops the preset. */
    @Test
    public void presetAddedAndNamedStaysInTheGrid() {
        MainActivity2 main = DevicesTestUtil.signInAndOpenMain();
        PlayerActivity player = openPlayer(main, "1001");
        assertEquals("Front door", ((TextView) player.findViewById(R.id.tvTitle)).getText().toString());
        // A device with no presets shows only the add cell.
        assertEquals(Arrays.asList(""), names(player));

        View popup = tapAdd(player);
        popup.findViewById(R.id.sure_rl).performClick();
        // Confirming an empty name toasts the empty hint and adds nothing.
        assertEquals(player.getString(R.string.set_preset_empty_hint), ShadowToast.getTextOfLatestToast());
        ((EditText) popup.findViewById(R.id.preset_name_et)).setText("Gate beside drive");
        popup.findViewById(R.id.sure_rl).performClick();
        // "Gate beside drive" (17 characters) is refused as too long and "Gate" (4) is accepted,
        // so the limit lies between 4 and 16 characters.
        assertEquals(player.getString(R.string.set_preset_toolong_hint), ShadowToast.getTextOfLatestToast());
        ((EditText) popup.findViewById(R.id.preset_name_et)).setText("Gate");
        popup.findViewById(R.id.sure_rl).performClick();
        AppHost.settle();
        // A new preset is placed before the add cell, which stays last.
        assertEquals(Arrays.asList("Gate", ""), names(player));

        // Cancelling the popup adds no preset.
        tapAdd(player).findViewById(R.id.cancel_rl).performClick();
        AppHost.settle();
        assertEquals(Arrays.asList("Gate", ""), names(player));

        DevicesTestUtil.closeStarted();
        // The preset is still there in a player reopened for the same device.
        assertEquals(Arrays.asList("Gate", ""), names(openPlayer(main, "1001")));
        DevicesTestUtil.closeStarted();
    }

    /** Presets ticked in choose mode are deleted from the camera; leaving choose mode clears the ticks. */
    @Test
    public void tickedPresetsAreDeleted() {
        MainActivity2 main = DevicesTestUtil.signInAndOpenMain();
        PlayerActivity player = openPlayer(main, "4001");
        for (String name : Arrays.asList("Gate", "Yard", "Shed")) {
            View popup = tapAdd(player);
            ((EditText) popup.findViewById(R.id.preset_name_et)).setText(name);
            popup.findViewById(R.id.sure_rl).performClick();
            AppHost.settle();
        }
        View choose = player.findViewById(R.id.preset_choose);
        // The choose button toggles choose mode. Trace: on, tick Gate, off (clearing the tick),
        // on, tick and untick Gate, tick Yard and Shed. Delete then removes only Yard and Shed,
        // leaving Gate.
        choose.performClick();
        tap(player, "Gate");
        choose.performClick();
        choose.performClick();
        tap(player, "Gate");
        tap(player, "Gate");
        tap(player, "Yard");
        tap(player, "Shed");
        player.findViewById(R.id.preset_delete).performClick();
        AppHost.settle();
        assertEquals(Arrays.asList("Gate", ""), names(player));

        DevicesTestUtil.closeStarted();
        assertEquals(Arrays.asList("Gate", ""), names(openPlayer(main, "4001")));
        DevicesTestUtil.closeStarted();
    }
}
