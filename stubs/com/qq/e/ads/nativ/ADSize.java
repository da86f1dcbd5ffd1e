// Stand-in for the GDT ad SDK (com.qq.e.*): the size asked for an express ad (-2: fit content).
// The stand-in serves no ads, so the size is not kept.
package com.qq.e.ads.nativ;

public class ADSize {

    public ADSize(int width, int height) {
    }
}
