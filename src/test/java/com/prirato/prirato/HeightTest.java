/*
 * Edits the stand height and the memory heights through the screens reached from settings. The
 * stand height goes from HeightActivity into preferences and back into the RowView on
 * HeightSetActivity. New memory heights come from MemoryEditActivity; the test hands its result to
 * MemoryActivity itself with receiveResult, and they end up in the CustomHeightStoreUtils list
 * under "customModel".
 */
package com.prirato.prirato;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.prirato.prirato.activity.HeightActivity;
import com.prirato.prirato.activity.HeightSetActivity;
import com.prirato.prirato.activity.MemoryActivity;
import com.prirato.prirato.activity.MemoryEditActivity;
import com.prirato.prirato.model.MemoryModel;
import com.prirato.prirato.utils.CustomHeightStoreUtils;
import com.prirato.prirato.utils.SharedPreferencesUtils;
import com.prirato.prirato.view.RowView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sit and stand heights, memory heights. */
public class HeightTest extends AppTestBase {

    private ActivityController<HeightSetActivity> openHeights() {
        // Each call opens a fresh settings screen.
        return open(openSettings(), R.id.height_row_setting, HeightSetActivity.class);
    }

    @Test
    public void theStandHeightIsEditedAndShown() {
        ActivityController<HeightSetActivity> heights = openHeights();
        RowView stand = heights.get().findViewById(R.id.stand_row_heightSet);
        // The stand height starts at 100 cm.
        assertEquals("100.0cm", stand.getRightText());

        ActivityController<HeightActivity> edit = open(heights, R.id.stand_row_heightSet, HeightActivity.class);
        ((EditText) edit.get().findViewById(R.id.height_et_height)).setText("110,5");
        // A comma is read as the decimal point, so "110,5" is saved as 110.5, and the stored value
        // ends in "#0".
        edit.get().findViewById(R.id.title_height).findViewById(R.id.tv_right).performClick();
        assertTrue(edit.get().isFinishing());
        String saved = (String) SharedPreferencesUtils.getData(app, "standModel", "");
        assertTrue(saved, saved.startsWith("110.5") && saved.endsWith("#0"));
        // Going back to the heights screen refreshes the row from the saved value.
        back(edit, heights);
        assertEquals("110.5cm", stand.getRightText());
    }

    @Test
    public void memoryHeightsAreAddedCappedAtTwelveAndDeleted() {
        ActivityController<MemoryActivity> memory = open(openHeights(), R.id.memory_row_heightSet, MemoryActivity.class);
        MemoryActivity screen = memory.get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_noMemory_memory).getVisibility());

        screen.findViewById(R.id.title_memory).findViewById(R.id.tv_right).performClick();
        // The add button starts the edit screen for a result, and the test builds that screen from
        // the same intent.
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        MemoryEditActivity edit = org.robolectric.Robolectric.buildActivity(MemoryEditActivity.class, asked.intent).setup().get();
        // the height starts at the desk's current height
        assertEquals("75.0", ((EditText) edit.findViewById(R.id.height_et_memoryEdit)).getText().toString());
        ((EditText) edit.findViewById(R.id.name_et_memoryEdit)).setText("Work");
        ((EditText) edit.findViewById(R.id.height_et_memoryEdit)).setText("90");
        edit.findViewById(R.id.title_memoryEdit).findViewById(R.id.tv_right).performClick();
        // The edit screen's result is passed back by hand, as the system would pass it on return.
        shadowOf(screen).receiveResult(asked.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());

        RecyclerView list = screen.findViewById(R.id.rv_memory);
        assertEquals(1, list.getAdapter().getItemCount());
        List<MemoryModel> stored = new CustomHeightStoreUtils(app, "customModel").getDataList("customModel");
        assertEquals("Work", stored.get(0).getName());
        assertEquals(90f, stored.get(0).getHeight(), 0.01);

        // Eleven more results with the add code 10001 bring the list to twelve.
        for (int i = 1; i < 12; i++) {
            MemoryModel more = new MemoryModel();
            more.setName("M" + i);
            more.setHeight(70 + i);
            more.setIsIn("0");
            shadowOf(screen).receiveResult(asked.intent, 10001, new Intent().putExtra("memory", more));
        }
        assertEquals(12, list.getAdapter().getItemCount());
        // A thirteenth add is refused with the memory_num toast.
        screen.findViewById(R.id.title_memory).findViewById(R.id.tv_right).performClick();
        assertEquals(app.getString(R.string.memory_num), toast());

        // Measuring and laying out give the RecyclerView child rows to click. After each delete
        // the layout is redone, so child 0 is the new first row.
        list.measure(1000, 10000);
        list.layout(0, 0, 1000, 10000);
        for (int i = 0; i < 12; i++) {
            list.getChildAt(0).findViewById(R.id.delete_btn_item).performClick();
            list.measure(1000, 10000);
            list.layout(0, 0, 1000, 10000);
        }
        // Twelve deletes empty both the shown list and the stored one, and the empty placeholder
        // comes back.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_noMemory_memory).getVisibility());
        assertEquals(0, new CustomHeightStoreUtils(app, "customModel").getDataList("customModel").size());
    }
}
