package com.wm.dd.sybaseutil.encrypt;

/**
 * MD4 working context: the four chaining words, the 64-bit message bit count
 * split over two ints, and the 64-byte input block buffer.
 */
public class MD4Context {
    public int state[] = null;
    public int count[] = null;
    byte buffer[] = null;

    public MD4Context() {
        // Starts zero-filled, so MD4's initial chaining values must be loaded before hashing.
        this.state = new int[4];
        this.count = new int[2];
        this.buffer = new byte[64];
    }
}
