/*
 * Exercises DataBaseHelper and PlayerData on the test database: one table per game type, then
 * insert, count, search, update and delete on the divide table.
 */
package com.valralio.mathgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayerDataTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final PlayerData data = new PlayerData();

    @Test
    public void firstOpenMakesOneTablePerGameType() {
        DataBaseHelper helper = new DataBaseHelper(context);
        for (String table : new String[]{"plus", "minus", "multiplay", "divide", "all123"}) {
            assertTrue(helper.isTableExists(table));
        }
        // A name outside the five game types has no table.
        assertFalse(helper.isTableExists("times"));
    }

    @Test
    public void storesUpdatesFindsAndDeletesLevels() {
        // An empty table gives null from getInfo, not an empty list.
        assertNull(data.getInfo(context, "divide"));
        long first = data.insertData(context, new String[]{"1", "time"}, "divide");
        long second = data.insertData(context, new String[]{"2", "time"}, "divide");
        assertEquals(2, data.getCount(context, "divide"));
        assertEquals(2, data.getInfo(context, "divide").size());
        assertEquals(0, data.getCount(context, "plus"));

        // searchRes returns the row id for a stored level and -1 when none matches.
        assertEquals(second, data.searchRes(context, "2", "divide"));
        assertEquals(-1, data.searchRes(context, "3", "divide"));
        // updateData returns the number of rows changed: 1 for row first, 0 for id 99, which does
        // not exist.
        assertEquals(1, data.updateData(context, new String[]{"3", "time"}, "divide", "" + first));
        assertEquals(first, data.searchRes(context, "3", "divide"));
        assertEquals(0, data.updateData(context, new String[]{"4", "time"}, "divide", "99"));

        // After deleteAllRecords both count and getInfo read as empty.
        data.deleteAllRecords(context, "divide");
        assertEquals(0, data.getCount(context, "divide"));
        assertNull(data.getInfo(context, "divide"));
    }
}
