/*
 * Checks that two 32-byte draws from the default source have the requested length and differ, and
 * that fillRandom writes into the array it is handed.
 */
package model.random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import java.util.Arrays;

public class DefaultRandomSourceTest {

    @Test
    public void givesFreshBytesAndFillsTheGivenArray() {
        RandomSource source = new DefaultRandomSource();

        byte[] first = source.getRandom(32);
        byte[] second = source.getRandom(32);
        assertEquals(32, first.length);
        assertFalse(Arrays.equals(first, second));

        byte[] given = new byte[32];
        source.fillRandom(given);
        assertFalse(Arrays.equals(new byte[32], given));
    }
}
