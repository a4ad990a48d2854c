/*
 * Source of random bytes, filled in place or returned as a new array.
 */
package model.random;

public interface RandomSource {
    void fillRandom(byte[] bytes);

    byte[] getRandom(int size);
}
