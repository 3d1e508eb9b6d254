package android.app.wallpaper;

/**
 * Robolectric 4.18's ShadowWallpaperManager names this SDK 36 type in one method's signature; android-all 35 lacks it,
 * so WallpaperManager cannot load on SDK 35 without this empty stand-in. Nothing uses it.
 */
public final class WallpaperDescription {
}
