/*
 * Checks the rules behind the plan search without going through the screens. ProjectParamManager
 * turns stored choices into request parameters, and MapperUtils turns server steps into plan rows
 * that end in a total row. Most choices are stored as 0-based indices and sent as 1-based strings;
 * params builds the expected map from nine values in a fixed key order.
 */
package com.obvobex.epiroc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.obvobex.epiroc.component.param.ProjectParamManager;
import com.obvobex.epiroc.data.PlanVO;
import com.obvobex.epiroc.data.Program;
import com.obvobex.epiroc.utils.MapperUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The rules the plan search rests on: ProjectParamManager's parameters and MapperUtils' rows. */
@RunWith(RobolectricTestRunner.class)
public class PlanRulesTest {

    @Test
    public void searchSendsPendingChoicesAndReopeningSendsTheSavedOnes() {
        ProjectParamManager manager = ProjectParamManager.get();
        // The manager is a shared singleton, so its plans are cleared before every choice is set.
        manager.clearPlans();
        manager.setType(3);
        manager.setDepth(4);
        // Third grade, second method, long bolts, first mode (0-based), 10 x 8.
        manager.setRockType(2);
        manager.setRock(1);
        manager.setBolt(1);
        manager.setMode(0);
        manager.setSize(10, 8);
        // Rock type 2 is sent as "3", method 1 as "2" and mode 0 as "1", but bolt index 1 is sent
        // as "1" while bolt 0 becomes "2", so bolt length is not a plain plus-one mapping.
        Map<String, String> sent = params("false", "pc_c", "10", "8", "4", "3", "2", "1", "1");
        assertEquals(sent, manager.toParams());
        manager.setBolt(0);
        assertEquals("2", manager.toParams().get("blotLength"));
        manager.setBolt(1);

        List<PlanVO> plans = new ArrayList<>(Collections.singletonList(new PlanVO()));
        // setPlans records the current choices as the saved search, which is why the saved type
        // and saved parameters equal the ones just sent.
        manager.setPlans(plans, null);
        assertEquals(3, manager.getSaveType());
        assertEquals(sent, manager.toSaveParams());
        // The pending choices are spent: a search now counts as skipped.
        assertEquals("true", manager.toParams().get("skip"));

        // A skipped search is saved as -1 and searched again as skipped.
        manager.setRockType(-1);
        manager.setRock(-1);
        manager.setBolt(-1);
        manager.setMode(-1);
        manager.setSize(-1, -1);
        manager.setPlans(plans, null);
        assertEquals("true", manager.toSaveParams().get("skip"));

        // Unknown types fall back to pc_a.
        manager.setType(5);
        assertEquals("pc_a", manager.getTypeStr());

        // Plans are kept for the language they were made in and dropped after a switch.
        assertSame(plans, manager.getPlans());
        // Changing the qualifiers switches the locale, and plans made under English are no longer
        // returned.
        RuntimeEnvironment.setQualifiers("zh");
        assertNull(manager.getPlans());
    }

    @Test
    public void stepsMapInOrderWithATotalRowOfTheirSummedTime() {
        // Times are in milliseconds: 2,580,000 is 43 minutes and 1,140,000 is 19 minutes, so the
        // total row holds 3,720,000, or 62 minutes.
        List<PlanVO> plans = MapperUtils.programMapperPlan(Arrays.asList(
                program("Drilling", "wp_drill", 2_580_000f), program("Bolting", "wp_bolt", 1_140_000f)));
        assertEquals(3, plans.size());
        assertEquals("Drilling", plans.get(0).getTitle());
        assertEquals("wp_bolt", plans.get(1).getFlag());
        assertEquals(1_140_000f, plans.get(1).getTime(), 0f);
        assertFalse(plans.get(1).isTotal());
        assertTrue(plans.get(2).isTotal());
        assertEquals(3_720_000f, plans.get(2).getTime(), 0f);

        // An empty plan still ends in a zero total; the skeleton has four blank step rows.
        List<PlanVO> none = MapperUtils.programMapperPlan(new ArrayList<>());
        assertEquals(1, none.size());
        assertEquals(0f, none.get(0).getTime(), 0f);
        assertTrue(none.get(0).isTotal());
        List<PlanVO> skeleton = MapperUtils.getPlansTemp();
        assertEquals(4, skeleton.size());
        for (PlanVO row : skeleton) {
            assertTrue(row.isDef());
            assertNull(row.getTitle());
        }
    }

    @Test
    public void anAppendedRowIsAnnouncedAtItsOwnPosition() {
        // The adapter starts with the four skeleton rows at positions 0 to 3.
        PlanAdapter adapter = new PlanAdapter(MapperUtils.getPlansTemp());
        List<Integer> inserted = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart);
            }
        });
        adapter.addData(new PlanVO());
        // The appended row is announced at position 4, just past the last existing row.
        assertEquals(Collections.singletonList(4), inserted);
    }

    private static Program program(String title, String flag, float millis) {
        Program program = new Program();
        program.setProcedureTitle(title);
        program.setWpFlag(flag);
        program.setProcedureTime(millis);
        return program;
    }

    private static Map<String, String> params(String... values) {
        String[] keys = {"skip", "projectCategoryFlag", "width", "height", "depth", "rockTypeEnum",
                "pickMethod", "blotLength", "controlMode"};
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keys.length; i++) {
            // Keys and values are paired by index, so callers must pass exactly nine values.
            map.put(keys[i], values[i]);
        }
        return map;
    }
}
