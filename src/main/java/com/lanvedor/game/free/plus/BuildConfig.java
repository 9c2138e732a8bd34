package com.lanvedor.game.free.plus;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
