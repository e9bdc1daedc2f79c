package jp.co.telravex.brainawakener;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
