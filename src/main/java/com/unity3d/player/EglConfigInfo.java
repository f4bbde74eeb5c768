/*
 * Wraps one EGL framebuffer configuration with the EGL instance and display it belongs to, so its
 * attributes can be queried on demand. Every read goes through findConfigAttrib. describe,
 * matchesConfig and toString build on it, so each call asks EGL again and nothing is cached.
 */
package com.unity3d.player;

import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

final class EglConfigInfo
{
    /**
     * Other code reads this to hand the raw config back to EGL. egl and display are kept only to
     * query it.
     */
    final EGLConfig config;
    private EGL10 egl;
    private EGLDisplay display;

    EglConfigInfo(EGL10 egl, EGLDisplay display, EGLConfig config)
    {
        this.egl = egl;
        this.display = display;
        this.config = config;
    }

    /**
     * Reads and logs at most two pending EGL errors, each prefixed with message, and stops at the
     * first EGL_SUCCESS.
     */
    private static void logErrors(String message, EGL10 egl10)
    {
        for (int i = 0; i < 2; i++) {
            int error = egl10.eglGetError();
            if (error == EGL10.EGL_SUCCESS)
                break;
            LogUtil.Log(Log.ERROR, String.format("%s: EGL error: 0x%x", message, error));
        }
    }

    /**
     * Returns the attribute value, or 0 if eglGetConfigAttrib fails, so callers cannot tell a
     * failed query from a real value of 0.
     */
    final int findConfigAttrib(int attribute)
    {
        int result = 0;
        int[] value = new int[1];
        if (this.egl.eglGetConfigAttrib(this.display, this.config, attribute, value)) {
            result = value[0];
        } else {
            // The error is read once and logged unless it is EGL_BAD_ATTRIBUTE, so asking for an
            // attribute the driver does not know stays quiet.
            int error = this.egl.eglGetError();
            // EGL_BAD_ATTRIBUTE is not reported
            if (error != EGL10.EGL_BAD_ATTRIBUTE)
                LogUtil.Log(Log.ERROR, String.format("findConfigAttrib: EGL error: 0x%x", error));
            logErrors("findConfigAttrib (" + Integer.toHexString(attribute) + ")", this.egl);
        }
        return result;
    }

    /**
     * For an 8/8/8/8 config with a 32-bit buffer, depth 24, stencil 8 and 4 samples this gives
     * "RGBA32 8888 24/8 AAx4". A 5/6/5 config with buffer 16, depth 16 and nothing else gives
     * "RGB16 565 16/0".
     */
    final String describe()
    {
        int bufferSize = findConfigAttrib(EGL10.EGL_BUFFER_SIZE);
        int red = findConfigAttrib(EGL10.EGL_RED_SIZE);
        int green = findConfigAttrib(EGL10.EGL_GREEN_SIZE);
        int blue = findConfigAttrib(EGL10.EGL_BLUE_SIZE);
        int alpha = findConfigAttrib(EGL10.EGL_ALPHA_SIZE);
        int depth = findConfigAttrib(EGL10.EGL_DEPTH_SIZE);
        int stencil = findConfigAttrib(EGL10.EGL_STENCIL_SIZE);
        int samples = findConfigAttrib(EGL10.EGL_SAMPLES);
        int coverageSamples = findConfigAttrib(12513);
        return (alpha == 0 ? "RGB" : "RGBA") + bufferSize + " " + red + green + blue + (alpha == 0 ? "" : Integer.toString(alpha)) + " " + depth + "/" + stencil + (samples < 2 ? "" : " AAx" + samples) + (coverageSamples < 2 ? "" : " CSAAx" + coverageSamples);
    }

    /**
     * Compares only red, green, blue and alpha sizes, so configs that differ in depth, stencil or
     * sampling still match.
     */
    final boolean matchesConfig(EglConfigInfo other)
    {
        return (findConfigAttrib(EGL10.EGL_RED_SIZE) == other.findConfigAttrib(EGL10.EGL_RED_SIZE)) && (findConfigAttrib(EGL10.EGL_GREEN_SIZE) == other.findConfigAttrib(EGL10.EGL_GREEN_SIZE)) && (findConfigAttrib(EGL10.EGL_BLUE_SIZE) == other.findConfigAttrib(EGL10.EGL_BLUE_SIZE)) && (findConfigAttrib(EGL10.EGL_ALPHA_SIZE) == other.findConfigAttrib(EGL10.EGL_ALPHA_SIZE));
    }

    @Override
    public final String toString()
    {
        // attributes and names are parallel arrays paired by index, so both must keep the same
        // length and order. The output has one indented "NAME: value" line per entry.
        int[] attributes = { 12320, 12321, 12322, 12323, 12324, 12325, 12326, 12327, 12328, 12329, 12330, 12331, 12332, 12333, 12334, 12335, 12336, 12337, 12338, 12339, 12340, 12343, 12342, 12341, 12345, 12346, 12347, 12348, 12349, 12350, 12351, 12352, 12354, 12512, 12513 };
        String[] names = { "EGL_BUFFER_SIZE", "EGL_ALPHA_SIZE", "EGL_BLUE_SIZE", "EGL_GREEN_SIZE", "EGL_RED_SIZE", "EGL_DEPTH_SIZE", "EGL_STENCIL_SIZE", "EGL_CONFIG_CAVEAT", "EGL_CONFIG_ID", "EGL_LEVEL", "EGL_MAX_PBUFFER_HEIGHT", "EGL_MAX_PBUFFER_PIXELS", "EGL_MAX_PBUFFER_WIDTH", "EGL_NATIVE_RENDERABLE", "EGL_NATIVE_VISUAL_ID", "EGL_NATIVE_VISUAL_TYPE", "EGL_PRESERVED_RESOURCES", "EGL_SAMPLES", "EGL_SAMPLE_BUFFERS", "EGL_SURFACE_TYPE", "EGL_TRANSPARENT_TYPE", "EGL_TRANSPARENT_RED_VALUE", "EGL_TRANSPARENT_GREEN_VALUE", "EGL_TRANSPARENT_BLUE_VALUE", "EGL_BIND_TO_TEXTURE_RGB", "EGL_BIND_TO_TEXTURE_RGBA", "EGL_MIN_SWAP_INTERVAL", "EGL_MAX_SWAP_INTERVAL", "EGL_LUMINANCE_SIZE", "EGL_ALPHA_MASK_SIZE", "EGL_COLOR_BUFFER_TYPE", "EGL_RENDERABLE_TYPE", "EGL_CONFORMANT", "EGL_COVERAGE_BUFFERS_NV", "EGL_COVERAGE_SAMPLES_NV" };

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < attributes.length; i++) {
            builder.append(String.format("  %s: %d\n", names[i], findConfigAttrib(attributes[i])));
        }
        return builder.toString();
    }
}
