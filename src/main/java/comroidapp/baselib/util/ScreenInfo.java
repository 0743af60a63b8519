package comroidapp.baselib.util;

/** The screen's size in pixels and its density (pixels per dp). */
public final class ScreenInfo {
    public int widthPixels;
    public int heightPixels;
    public float density;
}
