/*
 * Holds lifecycle flags for a player instance and answers whether it may run. initialized is
 * static and shared by all instances. isReadyToRun needs it together with a window and a ready
 * surface, while the instance is neither paused nor destroyed.
 */
package com.unity3d.player;

final class PlayerFlags
{
    private static boolean initialized = false;

    private boolean surfaceReady = false;
    private boolean hasWindow = false;
    private boolean destroyed = false;
    private boolean resumed = false;
    private boolean focused = false;
    /**
     * Starts paused, so isReadyToRun stays false until setPaused(false).
     */
    private boolean paused = true;

    static void markInitialized()
    {
        initialized = true;
    }

    static boolean isInitialized()
    {
        return initialized;
    }

    final void setHasWindow(boolean hasWindow)
    {
        this.hasWindow = hasWindow;
    }

    final void setPaused(boolean paused)
    {
        this.paused = paused;
    }

    /**
     * surfaceReady, resumed and focused can only be set, never cleared.
     */
    final void setSurfaceReady()
    {
        this.surfaceReady = true;
    }

    final void setDestroyed(boolean destroyed)
    {
        this.destroyed = destroyed;
    }

    final void setResumed()
    {
        this.resumed = true;
    }

    final void setFocused()
    {
        this.focused = true;
    }

    final boolean isReadyToRun()
    {
        return (initialized) && (this.hasWindow) && (this.surfaceReady) && (!this.paused) && (!this.destroyed);
    }

    final boolean isDestroyed()
    {
        return this.destroyed;
    }

    final boolean isResumed()
    {
        return this.resumed;
    }

    final boolean isFocused() {
        return this.focused;
    }

    @Override
    public final String toString()
    {
        return super.toString();
    }
}
