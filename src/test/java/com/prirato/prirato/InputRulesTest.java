/*
 * Builds the height form and the memory-height form straight from the intents their screens send,
 * then checks each refusal toast and each saved result. The height form takes a preference key and
 * that key's stored "height#unit" value. The memory form takes an edit flag and, when editing, the
 * memory and its list position. Constant.YY_ISMM chooses centimetres or inches for both display
 * and saving.
 */
package com.prirato.prirato;

import android.content.Intent;
import android.widget.EditText;

import com.prirato.prirato.activity.HeightActivity;
import com.prirato.prirato.activity.MemoryEditActivity;
import com.prirato.prirato.config.Constant;
import com.prirato.prirato.model.MemoryModel;
import com.prirato.prirato.utils.CustomHeightStoreUtils;
import com.prirato.prirato.utils.HeightNumCheckUtils;
import com.prirato.prirato.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The checks of the height and memory-height forms, opened as their screens open them. */
public class InputRulesTest extends AppTestBase {

    /**
     * model is the preference key the form saves to, and saved is its current value, for example
     * "70#0" for 70 cm.
     */
    private HeightActivity heightForm(String model, String saved) {
        return Robolectric.buildActivity(HeightActivity.class, new Intent(app, HeightActivity.class)
                .putExtra("model", model).putExtra("height", saved)).setup().get();
    }

    /**
     * Types into the field, then taps the title's right-hand text, which saves the form.
     */
    private static void save(android.app.Activity form, int titleId, int fieldId, String input) {
        ((EditText) form.findViewById(fieldId)).setText(input);
        form.findViewById(titleId).findViewById(R.id.tv_right).performClick();
    }

    @Test
    public void theHeightFormRefusesEmptyTextNonNumbersAndHeightsOutOfRange() {
        HeightActivity form = heightForm("sitModel", "70#0");
        save(form, R.id.title_height, R.id.height_et_height, "");
        // Empty text, then a non-number, then 101, which is above the 60~100 cm range, are each
        // refused.
        assertEquals(Constant.EMPTY_TEXT, toast());
        save(form, R.id.title_height, R.id.height_et_height, "7o");
        assertEquals(Constant.HEIGHT_NUM_TOAST, toast());
        save(form, R.id.title_height, R.id.height_et_height, "101");
        assertEquals(app.getString(R.string.height_range_toast) + " 60.0~100.0", toast());
        // While the input is refused, nothing is saved and the form stays open.
        assertFalse(form.isFinishing());
        assertEquals("70#0", SharedPreferencesUtils.getData(app, "sitModel", ""));
    }

    @Test
    public void inInchesTheHeightFormShowsAndSavesInches() {
        // In inches, 70 cm shows as 70 / 2.54 = 27.6, and the 60~100 cm range shows as 23.6~39.4.
        Constant.YY_ISMM = false;
        HeightActivity form = heightForm("sitModel", "70#0");
        assertEquals("in", text(form, R.id.height_et_util));
        assertEquals("27.6", ((EditText) form.findViewById(R.id.height_et_height)).getHint().toString());
        save(form, R.id.title_height, R.id.height_et_height, "40");
        assertEquals(app.getString(R.string.height_range_toast) + " 23.6~39.4", toast());
        save(form, R.id.title_height, R.id.height_et_height, "30");
        // An inch height is stored ending in "#1", where centimetres end in "#0".
        assertEquals("30.00001#1", SharedPreferencesUtils.getData(app, "sitModel", ""));
    }

    private MemoryEditActivity memoryForm(MemoryModel edited) {
        // With "edit" false the form adds a memory; an edit form also gets the memory and its list
        // position.
        Intent intent = new Intent(app, MemoryEditActivity.class).putExtra("edit", edited != null);
        if (edited != null) {
            intent.putExtra("memory", edited).putExtra("position", 3);
        }
        return Robolectric.buildActivity(MemoryEditActivity.class, intent).setup().get();
    }

    private static void fill(MemoryEditActivity form, String name, String height) {
        ((EditText) form.findViewById(R.id.name_et_memoryEdit)).setText(name);
        save(form, R.id.title_memoryEdit, R.id.height_et_memoryEdit, height);
    }

    private static MemoryModel memory(String name, float height) {
        MemoryModel memory = new MemoryModel();
        memory.setName(name);
        memory.setHeight(height);
        memory.setIsIn("0");
        return memory;
    }

    @Test
    public void aNewMemoryNeedsANameOfTenCharactersAHeightInRangeAndANewName() {
        // One stored memory named "Work" gives the new name something to collide with.
        new CustomHeightStoreUtils(app, "customModel").setDataList("customModel", Collections.singletonList(memory("Work", 90)));
        MemoryEditActivity form = memoryForm(null);
        fill(form, "", "80");
        assertEquals(app.getString(R.string.height_or_name), toast());
        // "Elevenchars" has 11 characters, one more than the ten allowed.
        fill(form, "Elevenchars", "80");
        assertEquals(app.getString(R.string.memory_rename), toast());
        fill(form, "Read", "55");
        assertEquals(app.getString(R.string.height_range_toast) + " 60.0~100.0", toast());
        // A lone comma is not a number.
        fill(form, "Read", ",");
        assertEquals(Constant.HEIGHT_NUM_TOAST, toast());
        fill(form, "Work", "80");
        assertEquals(app.getString(R.string.memory_exist), toast());
        fill(form, "Read", "80");
        // Result code 10001 returns the new memory in the "memory" extra.
        assertEquals(10001, shadowOf(form).getResultCode());
        MemoryModel added = (MemoryModel) shadowOf(form).getResultIntent().getSerializableExtra("memory");
        assertEquals("Read", added.getName());
        assertEquals(80f, added.getHeight(), 0.001);
    }

    @Test
    public void anEditedMemoryMustChangeAndNotRepeatAnother() {
        // as the form saved it
        float saved = HeightNumCheckUtils.isCmHeightNum("900");
        new CustomHeightStoreUtils(app, "customModel").setDataList("customModel", Collections.singletonList(memory("Work", saved)));
        MemoryEditActivity form = memoryForm(memory("Read", 80));
        // The form fills in the edited memory's height.
        assertEquals("80.0", ((EditText) form.findViewById(R.id.height_et_memoryEdit)).getText().toString());
        // Saving the same name and height is refused because nothing changed.
        fill(form, "Read", "80.0");
        assertEquals(app.getString(R.string.rename_save), toast());
        // Renaming to the name of another stored memory is refused.
        fill(form, "Work", "90");
        assertEquals(app.getString(R.string.memory_exist), toast());
        fill(form, "Work", "8.5.");
        assertEquals(Constant.HEIGHT_NUM_TOAST, toast());
        fill(form, "Work", "85");
        // Result code 10002 returns the edit together with the position 3 it was given.
        assertEquals(10002, shadowOf(form).getResultCode());
        assertEquals(3, shadowOf(form).getResultIntent().getIntExtra("position", -1));
    }
}
