/*
 * Checks the board's flood rules against an independent count of the owned region, and checks
 * LevelManager's table of levels. board() gives Core a context and loads skin 0 before it builds a
 * Board. region() flood-fills from cell 0 over the current colours. The test asserts after every
 * greedy move that the remaining fields equal all cells minus that region, until none remain, and
 * that the number of moves equals the board's limit. It then covers reset, a new deal, the appear
 * transition and the four-argument board.
 */
package com.norletra.floodextreme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norletra.core.Core;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The rules the levels rest on: the board's flood and limit, the levels. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * The Board is built only after a context is set and a skin is chosen; each call does this
     * setup again.
     */
    private static Board board(int rows, int cols, int types) {
        Core.setContext(Robolectric.buildActivity(MainActivity.class).get());
        GameManager.getInstance().loadSkins();
        SkinManager.getInstance().setCurrentSkin(0);
        return new Board(rows, cols, 280, 280, types, 0, 0);
    }

    /** Cells of the region of the top left cell's colour connected to it. */
    private static int region(int[] types, int cols) {
        // This is a depth-first search with an explicit stack. A cell is marked seen when it is
        // pushed, so each cell is pushed at most once and an array of types.length is enough.
        boolean[] seen = new boolean[types.length];
        int[] stack = new int[types.length];
        int top = 0, size = 0;
        stack[top++] = 0;
        seen[0] = true;
        while (top > 0) {
            int cell = stack[--top];
            size++;
            // Left and right are only taken when the cell is not on the row's edge; up and down
            // may fall outside and are dropped by the bounds check. With cols 8 and cell 8: left
            // is -1, right 9, up 0, down 16.
            int[] next = {cell % cols > 0 ? cell - 1 : -1, cell % cols < cols - 1 ? cell + 1 : -1, cell - cols, cell + cols};
            for (int n : next) {
                if (n >= 0 && n < types.length && !seen[n] && types[n] == types[0]) {
                    seen[n] = true;
                    stack[top++] = n;
                }
            }
        }
        // The count includes cell 0, so it is at least 1.
        return size;
    }

    @Test
    public void floodTakesTheNeighboursOfTheChosenColourAndGreedyPlayMeetsTheLimit() {
        // 6 rows by 8 columns gives 48 cells with 4 colours.
        Board board = board(6, 8, 4);
        int[] dealt = GameHost.types(board);
        // If the owned region is 5 cells, 43 fields remain.
        assertEquals(48 - region(dealt, 8), board.getRemainedFields());
        // Choosing the colour already owned is refused.
        assertFalse("the owned colour again", board.changeColor(dealt[0]));

        int moves = 0;
        // A negative colour from greedyColor ends the loop; the colours are read again after every
        // move.
        for (int c = GameHost.greedyColor(GameHost.types(board), 8); c >= 0; c = GameHost.greedyColor(GameHost.types(board), 8)) {
            assertTrue(board.changeColor(c));
            moves++;
            assertEquals(48 - region(GameHost.types(board), 8), board.getRemainedFields());
        }
        assertEquals(0, board.getRemainedFields());
        assertEquals("the limit is the greedy player's count", board.getMoves(), moves);
        assertTrue(board.isBoardChanged());

        // reset brings back the same deal and clears the changed flag.
        board.reset();
        assertArrayEquals(dealt, GameHost.types(board));
        assertEquals(48 - region(dealt, 8), board.getRemainedFields());
        assertFalse(board.isBoardChanged());

        board.newBoard();
        int[] fresh = GameHost.types(board);
        assertFalse(Arrays.equals(dealt, fresh));
        assertEquals(48 - region(fresh, 8), board.getRemainedFields());
        int[] perType = new int[4];
        for (int type : fresh) {
            perType[type]++;
        }
        // 48 cells over 4 colours gives 12 of each colour.
        assertArrayEquals("a deal keeps the colour counts", new int[] {12, 12, 12, 12}, perType);

        board.startFieldsTransition();
        // While the transition runs, changeColor refuses a colour that differs from the owned one.
        assertFalse("no move while the board appears", board.changeColor((fresh[0] + 1) % 4));

        // The four-argument board is checked with colours taken modulo 7.
        Board plain = new Board(5, 5, 280, 280);
        int[] plainDealt = GameHost.types(plain);
        assertEquals("the four-argument board owns its corner", 25 - region(plainDealt, 5), plain.getRemainedFields());
        assertTrue(plain.changeColor((plainDealt[0] + 1) % 7));
        plain.reset();
        assertArrayEquals(plainDealt, GameHost.types(plain));
        plain.newBoard();
    }

    @Test
    public void levelsGrowPerModeAndDifficulty() {
        LevelManager levels = new LevelManager();
        // Each case gives mode, difficulty and level, then the expected rows, columns and colours.
        int[][] cases = {
            // mode, difficulty, level: rows, cols, colours
            {0, 1, 1, 7, 7, 3},
            {0, 0, 1, 5, 5, 4},
            {1, 2, 7, 6, 8, 5},
            {1, 4, 1, 5, 6, 7},
        };
        for (int[] c : cases) {
            Level level = levels.getLevel(c[0], c[1], c[2]);
            assertEquals(Arrays.toString(c), c[3], level.getRows());
            assertEquals(Arrays.toString(c), c[4], level.getCols());
            assertEquals(Arrays.toString(c), c[5], level.getTypesCount());
        }
        assertEquals(50, levels.getMaxLevels(0, 0));
        assertEquals(300, levels.getMaxLevels(0, 4));
        assertEquals(150, levels.getMaxLevels(1, 3));
        // Difficulty 9 in mode 1 and mode 2 both give null rather than a level.
        assertNull(levels.getLevel(1, 9, 1));
        assertNull(levels.getLevel(2, 1, 1));
    }
}
