/*
 * Supplies random bytes from one SecureRandom created per instance, either filling a caller's
 * array in place or returning a newly allocated array.
 */
package model.random;

import java.security.SecureRandom;

public class DefaultRandomSource implements RandomSource {
    private SecureRandom random;

    public DefaultRandomSource() {
        this.random = new SecureRandom();
    }

    public byte[] getRandom(int size) {
        byte[] bytes = new byte[size];
        fillRandom(bytes);

        return bytes;
    }

    public void fillRandom(byte[] bytes) {
        this.random.nextBytes(bytes);
    }
}
