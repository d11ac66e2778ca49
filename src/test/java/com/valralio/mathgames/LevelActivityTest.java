/*
 * Seeds the plus table with levels 1 and 2, opens LevelActivity for '+', and checks the rows and
 * which taps start a game.
 */
package com.valralio.mathgames;

import static com.valralio.mathgames.MainActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LevelActivityTest {

    @Test
    public void clearedLevelsUnlockTheNextRowAndOnlyUnlockedRowsOpenTheGame() {
        Application app = RuntimeEnvironment.getApplication();
        PlayerData data = new PlayerData();
        // Two cleared levels, so levels 1 to 3 should be open: each cleared level opens the next.
        data.insertData(app, new String[]{"1", "time"}, "plus");
        data.insertData(app, new String[]{"2", "time"}, "plus");

        Intent start = new Intent(app, LevelActivity.class).putExtra("type", '+');
        LevelActivity activity = Robolectric.buildActivity(LevelActivity.class, start).setup().get();
        // A second of looper time lets the list bind its rows, so their view holders exist.
        idle(1000);
        RecyclerView list = activity.findViewById(R.id.list);
        // The list holds twenty levels.
        assertEquals(20, list.getAdapter().getItemCount());
        for (int position = 0; position < 4; position++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
            TextView num = row.itemView.findViewById(R.id.num);
            assertEquals("Level " + (position + 1), ((TextView) row.itemView.findViewById(R.id.level)).getText());
            assertEquals("" + (position + 1), num.getText());
            // Open rows show green numbers and locked rows red ones; positions 0 to 2 are levels 1
            // to 3.
            assertEquals(position < 3 ? Color.GREEN : Color.RED, num.getCurrentTextColor());
        }

        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        idle(1000);
        // Tapping locked level 4 starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Tapping open level 3 starts GameActivity with type '+' and level 3 and finishes the
        // list.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle(1000);
        Intent game = shadowOf(app).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals('+', game.getCharExtra("type", ' '));
        assertEquals(3, game.getIntExtra("level", 0));
        assertTrue(activity.isFinishing());
    }
}
