/*
 * Picks an EGL framebuffer configuration for a GLSurfaceView from a requested colour depth, depth
 * size, stencil size, antialiasing level and GLES version. configure records the request, derives
 * working targets and at once runs a selection on the default display, keeping the result in
 * selectedConfig. selectConfig lists the configs EGL offers and calls chooseMatching repeatedly,
 * lowering antialiasing, then depth, then colour depth in the instance fields until one matches.
 * Those lowered fields persist, so later selections, including the one GLSurfaceView triggers
 * through configChooser, start from them. is32bit reports the outcome.
 */
package com.unity3d.player;

import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

class GlConfigChooser
{
  /**
   * GLSurfaceView calls this. It selects again on the display the view supplies, and on a
   * colour-size mismatch with selectedConfig it only warns and still returns the new choice.
   */
  final GLSurfaceView.EGLConfigChooser configChooser = new GLSurfaceView.EGLConfigChooser()
  {
    @Override
    public final EGLConfig chooseConfig(EGL10 egl10, EGLDisplay display)
    {
      EglConfigInfo eglConfigInfo = GlConfigChooser.this.selectConfig(egl10, display);
      if (!eglConfigInfo.matchesConfig(GlConfigChooser.this.selectedConfig))
        LogUtil.Log(Log.WARN, "EGL configuration may not be compatiable with the current surface");
      return eglConfigInfo.config;
    }
  };
  /**
   * aaLevel, depthSize, stencilSize and the four colour sizes are the working targets
   * chooseMatching tests. selectConfig may lower them, while the req* fields keep the request
   * unchanged.
   */
  private int aaLevel;
  /**
   * Starts equal to want32bit and drops to false if selectConfig falls back to 5/6/5.
   */
  private boolean actual32bit;
  private int alphaSize;
  private int blueSize;
  // Minimum 5/6/5 color, OpenGL ES 1 renderable
  private static final int[] gles1ConfigSpec = { EGL10.EGL_RED_SIZE, 5, EGL10.EGL_GREEN_SIZE, 6, EGL10.EGL_BLUE_SIZE, 5, EGL10.EGL_RENDERABLE_TYPE, 1, EGL10.EGL_SURFACE_TYPE, EGL10.EGL_WINDOW_BIT, EGL10.EGL_NONE };
  // Minimum 4/4/4 color, OpenGL ES 2 renderable
  private static final int[] gles2ConfigSpec = { EGL10.EGL_RED_SIZE, 4, EGL10.EGL_GREEN_SIZE, 4, EGL10.EGL_BLUE_SIZE, 4, EGL10.EGL_RENDERABLE_TYPE, 4, EGL10.EGL_SURFACE_TYPE, EGL10.EGL_WINDOW_BIT, EGL10.EGL_NONE };
  // Indexed by the requested GLES version
  private static final int[][] configSpecs = { new int[0], gles1ConfigSpec, gles2ConfigSpec };
  private int depthSize;
  private int greenSize;
  private int redSize;
  private int reqAaLevel;
  private int reqDepthSize;
  private int reqStencilSize;
  private EglConfigInfo selectedConfig;
  private int stencilSize;
  private boolean want32bit;
  /**
   * Index into configSpecs, so it must be 0, 1 or 2. Any other value throws
   * ArrayIndexOutOfBoundsException in selectConfig.
   */
  private int glesVersion;

  GlConfigChooser(boolean want32bit, int depthSize, int stencilSize, int aaLevel, int glesVersion)
  {
    this.glesVersion = glesVersion;
    configure(want32bit, depthSize, stencilSize, aaLevel);
  }

  /**
   * Returns the first config, in EGL's order, that meets the working targets, or null when none
   * does.
   */
  private EglConfigInfo chooseMatching(EGL10 egl, EGLDisplay display, EGLConfig[] configs)
  {
    for (EGLConfig config : configs) {
      assert config != null;
      EglConfigInfo eglConfigInfo = new EglConfigInfo(egl, display, config);
      int depthSize = eglConfigInfo.findConfigAttrib(EGL10.EGL_DEPTH_SIZE);
      int stencilSize = eglConfigInfo.findConfigAttrib(EGL10.EGL_STENCIL_SIZE);
      int samples = eglConfigInfo.findConfigAttrib(EGL10.EGL_SAMPLES);
      int coverageSamples = eglConfigInfo.findConfigAttrib(12513);

      // Depth and stencil need only reach the target. Sampling passes if samples reach aaLevel or
      // coverageSamples exceed it: with aaLevel 4, coverageSamples 5 passes (5 - 1 = 4) but 4 is
      // rejected.
      if ((depthSize < this.depthSize) || (stencilSize < this.stencilSize) || ((samples < this.aaLevel) && (coverageSamples - 1 < this.aaLevel))) {
        continue;
      }

      int red = eglConfigInfo.findConfigAttrib(EGL10.EGL_RED_SIZE);
      int green = eglConfigInfo.findConfigAttrib(EGL10.EGL_GREEN_SIZE);
      int blue = eglConfigInfo.findConfigAttrib(EGL10.EGL_BLUE_SIZE);
      int alpha = eglConfigInfo.findConfigAttrib(EGL10.EGL_ALPHA_SIZE);
      int bindRgba = eglConfigInfo.findConfigAttrib(12346);
      int bindRgb = eglConfigInfo.findConfigAttrib(12345);

      // A config reporting neither binding, including one where both queries failed and returned
      // 0, counts as RGBA-bindable. The next check therefore drops only 8/8/8 configs with bindRgb
      // set and bindRgba 0.
      if (bindRgb == 0 && bindRgba == 0) {
        bindRgba = 1;
      }

      // Skip 8/8/8 configs that cannot bind to an RGBA texture
      if (red == 8 && green == 8 && blue == 8 && bindRgba == 0) {
        continue;
      }

      // Colour sizes must match exactly, so a 32-bit target never accepts a 5/6/5 config here and
      // vice versa.
      if ((red != this.redSize) || (green != this.greenSize) || (blue != this.blueSize) || (alpha != this.alphaSize)) {
        continue;
      }

      return eglConfigInfo;
    }
    return null;
  }

  /**
   * Resets every working target from the request, which undoes earlier relaxations, then selects
   * at once. It throws if the default display cannot be obtained or initialised.
   */
  private void configure(boolean want32bit, int depthSize, int stencilSize, int aaLevel)
  {
    // 32-bit colour is honoured only from Gingerbread on, and alpha only from Honeycomb on. Below
    // Honeycomb a 32-bit request becomes 8/8/8 without alpha.
    this.want32bit = (want32bit && hasGingerbread());
    this.reqDepthSize = depthSize;
    this.reqStencilSize = stencilSize;
    this.reqAaLevel = aaLevel;

    this.actual32bit = this.want32bit;
    this.redSize = (this.want32bit ? 8 : 5);
    this.greenSize = (this.want32bit ? 8 : 6);
    this.blueSize = (this.want32bit ? 8 : 5);
    this.alphaSize = ((this.want32bit) && (hasHoneycomb()) ? 8 : 0);
    this.depthSize = this.reqDepthSize;
    this.stencilSize = this.reqStencilSize;
    this.aaLevel = this.reqAaLevel;

    // Tests the raw argument, because this.want32bit is already false on older releases.
    if ((want32bit) && (!hasGingerbread())) {
      LogUtil.Log(Log.WARN, "Running on pre-Gingerbread device: DisplayBuffer doesn't support 32bits.");
    }
    if ((this.want32bit) && (!hasHoneycomb())) {
      LogUtil.Log(Log.WARN, "Running on pre-Honeycomb device: DisplayBuffer won't contain alpha channel.");
    }
    this.selectedConfig = chooseDefaultConfig();
  }

  private static boolean hasGingerbread() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
  }

  private static boolean hasHoneycomb() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
  }

  private EglConfigInfo chooseDefaultConfig()
  {
    EGL10 egl10 = (EGL10)EGLContext.getEGL();
    EGLDisplay display = egl10.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
    if (display == EGL10.EGL_NO_DISPLAY) {
      throw new RuntimeException("eglGetDisplay failed");
    }
    int[] version = new int[2];
    if (!egl10.eglInitialize(display, version)) {
      throw new RuntimeException("eglInitialize failed");
    }
    return selectConfig(egl10, display);
  }

  /**
   * Counts matching configs first, then fetches exactly that many; a count of zero throws
   * IllegalArgumentException. The fallback steps below build on each other and on any left by a
   * previous call.
   */
  final EglConfigInfo selectConfig(EGL10 egl, EGLDisplay display)
  {
    int[] configSpec = configSpecs[glesVersion];

    int[] num_config = new int[1];
    egl.eglChooseConfig(display, configSpec, null, 0, num_config);
    int configCount = num_config[0];
    if (configCount <= 0) {
      throw new IllegalArgumentException("No configs match configSpec");
    }

    EGLConfig[] configs = new EGLConfig[configCount];

    egl.eglChooseConfig(display, configSpec, configs, configCount, num_config);
    EglConfigInfo eglConfigInfo = chooseMatching(egl, display, configs);

    // Progressively relax the requirements until a config matches
    while ((eglConfigInfo == null) && (this.aaLevel > 0)) {
      // Halves the level, jumping from 2 straight to 0: 8 goes 4, 2, 0, and 3 goes 1, 0.
      this.aaLevel = (this.aaLevel == 2 ? 0 : this.aaLevel / 2);
      eglConfigInfo = chooseMatching(egl, display, configs);
    }

    // Depth is lowered only from exactly 24 to 16. Stencil is never relaxed.
    if ((eglConfigInfo == null) && (this.depthSize == 24)) {
      this.depthSize = 16;
      eglConfigInfo = chooseMatching(egl, display, configs);
    }

    if ((eglConfigInfo == null) && (this.actual32bit)) {
      this.actual32bit = false;
      this.redSize = 5;
      this.greenSize = 6;
      this.blueSize = 5;
      this.alphaSize = 0;
      eglConfigInfo = chooseMatching(egl, display, configs);
    }

    // If nothing matched after every fallback, the first config EGL listed is used whatever its
    // attributes.
    return eglConfigInfo == null ? new EglConfigInfo(egl, display, configs[0]) : eglConfigInfo;
  }

  final boolean is32bit()
  {
    return this.actual32bit;
  }

  /**
   * Reconfigures and returns true only when the level differs from both the request and the
   * working level. If 4 was requested but lowered to 2, asking for 2 returns false.
   */
  final boolean setAaLevel(int aaLevel)
  {
    if ((this.reqAaLevel != aaLevel) && (this.aaLevel != aaLevel)) {
      configure(this.want32bit, this.reqDepthSize, this.reqStencilSize, aaLevel);
      return true;
    }
    return false;
  }

  /**
   * Applies the Gingerbread gate, then reconfigures only when the value differs from both the
   * request and the outcome. If true was requested but selection fell back to 5/6/5, asking for
   * false returns false.
   */
  final boolean set32bit(boolean want32bit) {
    want32bit = want32bit && hasGingerbread();
    if ((this.want32bit != want32bit) && (this.actual32bit != want32bit)) {
      configure(want32bit, this.reqDepthSize, this.reqStencilSize, this.reqAaLevel);
      return true;
    }
    return false;
  }

  @Override
  public String toString()
  {
    // Lists the requested values, then the working ones, then every attribute of selectedConfig.
    return "EGLConfigChooser\n\nRequested:\nmReqGlesVersion: " + this.glesVersion + "\nmReq32bit: " + this.want32bit + "\nmReqDepthSize: " + this.reqDepthSize + "\nmReqStencilSize: " + this.reqStencilSize + "\nmReqAALevel: " + this.reqAaLevel + "\n\nActual\nm32bit: " + this.actual32bit + "\nmRedSize: " + this.redSize + "\nmGreenSize: " + this.greenSize + "\nmBlueSize: " + this.blueSize + "\nmAlphaSize: " + this.alphaSize + "\nmDepthSize: " + this.depthSize + "\nmStencilSize: " + this.stencilSize + "\nmAALevel: " + this.aaLevel + "\n\nSelect default configuration: \n" + this.selectedConfig;
  }
}
