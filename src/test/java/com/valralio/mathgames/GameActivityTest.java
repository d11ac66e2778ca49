/*
 * Drives GameActivity through whole games. start builds it from a type and level intent. rightSlot
 * parses the shown question, checks it against type and level, and finds the one answer button
 * holding the result; tap clicks that button's parent. Looper time passes through idle, so the
 * countdown and the end dialog run. Assertions then read the end dialog, round dots, stars and the
 * PlayerData table.
 */
package com.valralio.mathgames;

import static com.valralio.mathgames.MainActivityTest.goOffline;
import static com.valralio.mathgames.MainActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    /**
     * Matches text such as "12+7 = ?": groups 1 and 3 are the operands, group 2 the operator.
     */
    private static final Pattern QUESTION = Pattern.compile("(\\d+)([-+*/])(\\d+) = \\?");
    /**
     * The four answer views; a slot is an index into this array.
     */
    private static final int[] SLOTS = {R.id.ans1, R.id.ans2, R.id.ans3, R.id.ans4};
    /**
     * Holds the last started activity so a test can pause, resume or destroy it.
     */
    private ActivityController<GameActivity> controller;

    /**
     * Registers a raw resource by its android.resource URI, with duration 100 ms and no
     * preparation delay, so a player using it can be prepared and started.
     */
    static void registerSound(int id) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.valralio.mathgames/" + id),
                new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    private GameActivity start(char type, int level) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra("type", type).putExtra("level", level);
        controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        GameActivity activity = controller.get();
        // 100 ms of looper time lets work posted during setup run before the screen is read.
        idle(100);
        return activity;
    }

    /** Checks the shown question against the operator and level and returns its slot's index. */
    private int rightSlot(GameActivity activity, char type, int level) {
        Matcher m = QUESTION.matcher(((TextView) activity.findViewById(R.id.question)).getText());
        assertTrue(m.matches());
        int first = Integer.parseInt(m.group(1));
        int second = Integer.parseInt(m.group(3));
        char op = m.group(2).charAt(0);
        // Type 'a' allows any operator; any other type must match the operator shown.
        assertTrue(type == 'a' || op == type);
        // For division the divisor is level + 1, e.g. level 3 asks x/4.
        if (op == '/') {
            assertEquals(level + 1, second);
        }
        int answer = op == '+' ? first + second : op == '-' ? first - second
                : op == '*' ? first * second : first / second;
        int slot = -1;
        for (int i = 0; i < SLOTS.length; i++) {
            if (((TextView) activity.findViewById(SLOTS[i])).getText().toString().equals("" + answer)) {
                // A second matching slot fails here, so exactly one button holds the right value.
                assertEquals(-1, slot);
                slot = i;
            }
        }
        assertTrue(slot >= 0);
        return slot;
    }

    private void tap(GameActivity activity, int slot) {
        ((RelativeLayout) activity.findViewById(SLOTS[slot]).getParent()).performClick();
    }

    /**
     * Ten right taps finish a game, then a second of looper time passes before the end dialog is
     * checked.
     */
    private void playPerfectGame(GameActivity activity, char type, int level) {
        for (int round = 0; round < 10; round++) {
            tap(activity, rightSlot(activity, type, level));
        }
        idle(1000);
    }

    private static String text(GameActivity activity, int id) {
        return ((TextView) activity.endGame.findViewById(id)).getText().toString();
    }

    /**
     * Reads, through its shadow, which drawable resource the round's dot image was created from.
     */
    private static int dotImage(GameActivity activity, int round) {
        ImageView dot = activity.dots[round].findViewById(R.id.dot_img);
        return shadowOf(dot.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void perfectGameStoresTheLevelAndRaisesIt() {
        GameActivity activity = start('+', 1);
        playPerfectGame(activity, '+', 1);
        assertTrue(activity.endGame.isShowing());
        assertEquals("10", text(activity, R.id.totalTx));
        assertEquals("10", text(activity, R.id.winsTx));
        assertEquals("0", text(activity, R.id.loseTx));
        assertEquals(5f, activity.stars.getRating(), 0f);
        assertEquals(R.mipmap.right, dotImage(activity, 9));
        // A perfect game stores one row in the plus table and moves the activity to level 2.
        assertEquals(1, new PlayerData().getCount(activity, "plus"));
        assertEquals(2, activity.level);
        // A pause behind the end dialog starts no clock that would end the game again.
        controller.pause().resume();
        // Longer than the 61 s the clock test needs to run the countdown out.
        idle(61000);
        assertEquals(2, activity.level);
    }

    @Test
    public void everyOperatorAsksItsOwnQuestionsWithOneRightAnswer() {
        // Level 3 for each type, so division questions must divide by 4.
        for (char type : new char[]{'-', '*', '/', 'a'}) {
            playPerfectGame(start(type, 3), type, 3);
        }
    }

    @Test
    public void wrongAnswerMarksTheDotShowsTheValueAndPlaysTheError() {
        registerSound(R.raw.click);
        registerSound(R.raw.error);
        Application app = RuntimeEnvironment.getApplication();
        // With game_sound on, a wrong answer plays the error sound.
        app.getSharedPreferences("settings", 0).edit().putBoolean("game_sound", true).commit();
        GameActivity activity = start('+', 1);
        // The next slot, wrapping from 3 to 0, is wrong because rightSlot proved the right value
        // unique.
        int wrong = (rightSlot(activity, '+', 1) + 1) % SLOTS.length;
        String value = ((TextView) activity.findViewById(SLOTS[wrong])).getText().toString();
        tap(activity, wrong);
        assertEquals(value, ((TextView) activity.findViewById(R.id.ans)).getText().toString());
        assertEquals(R.mipmap.wrong, dotImage(activity, 0));
        assertTrue(activity.error.mp.isPlaying());
        for (int round = 1; round < 10; round++) {
            tap(activity, rightSlot(activity, '+', 1));
        }
        idle(1000);
        assertEquals("9", text(activity, R.id.winsTx));
        assertEquals("1", text(activity, R.id.loseTx));
        // Nine right of ten gives four stars, against five for ten.
        assertEquals(4f, activity.stars.getRating(), 0f);
        // With one wrong answer nothing is stored and the level stays 1.
        assertEquals(0, new PlayerData().getCount(app, "plus"));
        assertEquals(1, activity.level);
    }

    @Test
    public void clockCountsDownOncePerSecondAndEndsTheGameAtZero() {
        GameActivity activity = start('+', 1);
        TextView counter = activity.findViewById(R.id.count);
        // Whatever the counter starts at, it must drop by one after a second.
        int shown = Integer.parseInt(counter.getText().toString());
        idle(1000);
        assertEquals(shown - 1, Integer.parseInt(counter.getText().toString()));
        // Sixty more seconds run the clock out; every unanswered round counts as a loss.
        idle(60000);
        assertTrue(activity.endGame.isShowing());
        assertEquals("0", text(activity, R.id.winsTx));
        assertEquals("10", text(activity, R.id.loseTx));
    }

    @Test
    public void endDialogNextStartsAFreshGameAndHomeCloses() {
        registerSound(R.raw.click);
        GameActivity activity = start('+', 1);
        playPerfectGame(activity, '+', 1);
        // next closes the dialog and starts a new game: the banner slot keeps one child, the ten
        // dots are rebuilt empty and wins resets.
        activity.endGame.findViewById(R.id.next).performClick();
        idle(1000);
        assertFalse(activity.endGame.isShowing());
        assertEquals(1, ((RelativeLayout) activity.endGame.findViewById(R.id.end_BannerView)).getChildCount());
        assertEquals(10, activity.dot.getChildCount());
        assertEquals(R.mipmap.empty, dotImage(activity, 0));
        assertEquals(0, activity.wins);
        // The first game raised the level, so the second is checked at level 2.
        playPerfectGame(activity, '+', 2);
        activity.endGame.findViewById(R.id.home).performClick();
        idle(1000);
        assertTrue(activity.isFinishing());
        // Destroying the activity must leave the click player in its END state.
        controller.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.click.mp).getState());
    }

    @Test
    public void offlineTheGameLoadsAndGoesOnWithoutAdStep() {
        // With no active network, the progress dialog pd must be closed after start and after
        // next.
        goOffline();
        GameActivity activity = start('+', 1);
        assertFalse(activity.pd.isShowing());
        playPerfectGame(activity, '+', 1);
        activity.endGame.findViewById(R.id.next).performClick();
        idle(1000);
        assertFalse(activity.pd.isShowing());
        rightSlot(activity, '+', 2);
    }
}
