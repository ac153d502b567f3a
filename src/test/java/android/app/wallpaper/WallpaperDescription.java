/*
 * Test-only stand-in for a class that Android SDK 36 adds. Robolectric 4.18.1's wallpaper shadow
 * names it in its method signatures, so WallpaperManager fails to load at SDK 35 without it (a
 * compile SDK of 36 would put the real class here). The shadow's paths that the app takes never
 * use it.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
