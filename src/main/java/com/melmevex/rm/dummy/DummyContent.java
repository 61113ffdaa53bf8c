package com.melmevex.rm.dummy;

/**
 * The item type of VideoFragment's listener.
 */
public class DummyContent {

    public static class DummyItem {
    }
}
