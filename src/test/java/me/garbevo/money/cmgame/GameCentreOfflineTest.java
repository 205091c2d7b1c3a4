package me.garbevo.money.cmgame;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The game centre when its server can't be reached: the list comes from the bundled game data. */
@RunWith(RobolectricTestRunner.class)
public class GameCentreOfflineTest {
    @Test
    public void gameListComesFromTheBundledData() throws Exception {
        assertEquals(Arrays.asList("2048", "贪吃蛇"), GameCentre.games(GameCentre.list(GameCentre.open())));
    }
}
