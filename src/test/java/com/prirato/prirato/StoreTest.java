/*
 * Persistence tests. They cover the health rows kept by HealthDaoManager, including a process
 * restart, and the saved desks that BleDao finds, renames and deletes by address.
 */
package com.prirato.prirato;

import com.prirato.prirato.database.bean.BleBean;
import com.prirato.prirato.database.dao.BleDao;
import com.prirato.prirato.database.dao.HealthDaoManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The health rows in greenDAO's HEALTH_DATA_MODEL and the saved desks in ble.db. */
public class StoreTest extends AppTestBase {

    @Test
    public void healthTimesGoToTheNewestRowAndOutliveARestart() throws Exception {
        HealthDaoManager health = HealthDaoManager.getInstance(app);
        // An empty store gives null for the date and 0 for the sit time.
        assertNull(health.getHealthDate());
        assertEquals(0, health.getLastSitTime(true));
        health.addHealthData("2024-05-01", 100, 200);
        health.addHealthData("2024-05-02", 0, 0);
        // Times are added to the newest row: 60,000 + 1,000 = 61,000 ms sit time, while the older
        // row keeps its 200 stand time.
        health.updateSitTime(60000);
        health.updateSitTime(1000);
        health.updateStandTime(5000);

        // Restarting the process proves the totals were written to disk and not only held in
        // memory.
        restartProcess();
        health = HealthDaoManager.getInstance(app);
        assertEquals("2024-05-02", health.getHealthDate());
        assertEquals("2024-05-01", health.getOldDate());
        assertEquals(61000, health.getLastSitTime(true));
        assertEquals(5000, health.getLastSitTime(false));
        assertEquals(200, health.getHealthDataList().get(0).getStandTime());
    }

    @Test
    public void savedDesksAreFoundRenamedAndDeletedByAddress() {
        BleDao dao = new BleDao(app);
        // insert returns a positive row id when it succeeds.
        assertTrue(dao.insert(new BleBean("CBOX_A", "AA:00")) > 0);
        dao.insert(new BleBean("CBOX_B", "BB:00"));
        // update matches on the address and replaces the name only.
        dao.update(new BleBean("Office", "BB:00"));
        assertEquals("Office", dao.queryblename("BB:00"));
        assertEquals("Office", dao.query("BB:00").getBleName());
        // The second desk inserted gets the id "2", which comes back as a string.
        assertEquals("2", dao.query("BB:00").getmID());
        assertNull(dao.query("CC:00"));

        dao.delete("AA:00");
        assertEquals(1, dao.queryble().size());
        assertEquals("BB:00", dao.queryble().get(0).getBleAddress());
        // delete closed the database; the same store goes on
        dao.delete("BB:00");
        dao.insert(new BleBean("CBOX_C", "CC:00"));
        assertEquals("CBOX_C", dao.query("CC:00").getBleName());
    }
}
