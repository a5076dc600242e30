/*
 * Checks the looping sound of two boards, a base one at 0 64 0 and a plus one at 20 64 0, as the
 * admin moves, breaks a board and turns each board's sound setting on or off. soundsAfterTick runs
 * the given lines and one tick, then reads what is playing. soundBackOn turns both settings on
 * again after each test.
 */
package com.example.marketboard;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.fabricmc.host.Host;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SoundTest extends HostTest {

    static final String BASE = "marketboard:market_board_loop at 0.5 64.5 0.5";
    static final String PLUS = "marketboard:market_board_loop at 20.5 64.5 0.5";

    @BeforeEach
    void boot() {
        host = new Host(world);
        // select 1 moves to the second given item, so the second place puts the plus board at 20
        // 64 0.
        run("join admin op", "give admin marketboard:market_board", "give admin marketboard:market_board_plus",
                "place 0 64 0 north", "select 1", "place 20 64 0 north");
    }

    @AfterEach
    void soundBackOn() {
        run("/marketboard sound true", "/marketboardplus sound true");
    }

    private List<String> soundsAfterTick(String... lines) {
        run(lines);
        run("tick");
        return run("sounds");
    }

    @Test
    void eachBoardInRangeLoopsUntilItIsGone() {
        assertEquals(List.of(BASE), soundsAfterTick());
        // At x 10 the admin is 10 blocks from each board.
        assertEquals(List.of(BASE, PLUS), soundsAfterTick("tp 10 64 0"));
        assertEquals(List.of(PLUS), soundsAfterTick("break 0 64 0"));
    }

    @Test
    void theRangeAndBothSoundSettingsDecide() {
        assertEquals(List.of(PLUS), soundsAfterTick("tp 10 64 0", "/marketboard sound false"));
        assertEquals(List.of("no sounds"), soundsAfterTick("/marketboardplus sound false"));
        assertEquals(List.of(BASE), soundsAfterTick("/marketboard sound true"));
        assertEquals(List.of("no sounds"), soundsAfterTick("tp 100 64 100"));
        // 14 blocks from the controller's centre is still heard, one more is not
        assertEquals(List.of(BASE), soundsAfterTick("tp 14 64 0"));
        assertEquals(List.of("no sounds"), soundsAfterTick("tp 15 64 0"));
    }
}
