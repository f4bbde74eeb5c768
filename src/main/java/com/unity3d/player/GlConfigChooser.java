package com.unity3d.player;

import android.opengl.GLSurfaceView;
import android.os.Build;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

class GlConfigChooser
{
  /**
   * Hands GLSurfaceView the config from a fresh selection. A mismatch with the config picked at
   * construction only logs a warning and is still used.
   */
  final GLSurfaceView.EGLConfigChooser configChooser = new GLSurfaceView.EGLConfigChooser()
  {
    @Override
    public final EGLConfig chooseConfig(EGL10 egl10, EGLDisplay egl10disp)
    {
      EglConfigInfo eglConfigInfo = GlConfigChooser.this.chooseConfig2(egl10, egl10disp);
      if (!eglConfigInfo.matchesConfig(GlConfigChooser.this.selectedConfig))
        LogUtil.Log(5, "EGL configuration may not be compatiable with the current surface");
      return eglConfigInfo.config;
    }
  };
  private int aaLevel;
  private boolean actual32bit;
  private int alphaSize;
  private int blueSize;
  // Minimum 5/6/5 color, OpenGL ES 1 renderable
  private static final int[] gles1ConfigSpec = { 12324, 5, 12323, 6, 12322, 5, 12352, 1, 12339, 4, 12344 };
  // Minimum 4/4/4 color, OpenGL ES 2 renderable
  private static final int[] gles2ConfigSpec = { 12324, 4, 12323, 4, 12322, 4, 12352, 4, 12339, 4, 12344 };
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
  private int glesVersion;
  /**
   * The null check on each config runs only when assertions are enabled.
   */
  private static boolean assertionsDisabled = !GlConfigChooser.class.desiredAssertionStatus();

  GlConfigChooser(boolean want32bit, int depthSize, int stencilSize, int aaLevel, int glesVersion)
  {
    this.glesVersion = glesVersion;
    configure(want32bit, depthSize, stencilSize, aaLevel);
  }

  private EglConfigInfo chooseMatching(EGL10 egl, EGLDisplay display, EGLConfig[] configs)
  {
    for (EGLConfig config : configs) {
      if (!assertionsDisabled && (config == null)) {
        throw new AssertionError();
      }
      EglConfigInfo eglConfigInfo = new EglConfigInfo(egl, display, config);
      int depthSize = eglConfigInfo.findConfigAttrib(12325);
      int stencilSize = eglConfigInfo.findConfigAttrib(12326);
      int samples = eglConfigInfo.findConfigAttrib(12337);
      int samples2 = eglConfigInfo.findConfigAttrib(12513);

      // The sampling check passes if the sample count reaches aaLevel or the coverage sample count
      // minus one does. For aaLevel 4, either 4 samples or 5 coverage samples pass, but 4 coverage
      // samples alone fail.
      if ((depthSize < this.depthSize) || (stencilSize < this.stencilSize) || ((samples < this.aaLevel) && (samples2 - 1 < this.aaLevel))) {
        continue;
      }

      int red = eglConfigInfo.findConfigAttrib(12324);
      int green = eglConfigInfo.findConfigAttrib(12323);
      int blue = eglConfigInfo.findConfigAttrib(12322);
      int alpha = eglConfigInfo.findConfigAttrib(12321);
      int bindRgba = eglConfigInfo.findConfigAttrib(12346);
      int bindRgb = eglConfigInfo.findConfigAttrib(12345);

      // A config that reports neither bind flag is treated as RGBA-bindable, so the 8/8/8 check
      // below does not skip it.
      if (bindRgb == 0 && bindRgba == 0) {
        bindRgba = 1;
      }

      // Skip 8/8/8 configs that cannot bind to an RGBA texture
      if (red == 8 && green == 8 && blue == 8 && bindRgba == 0) {
        continue;
      }

      // The color sizes must match exactly. Larger sizes are rejected too.
      if ((red != this.redSize) || (green != this.greenSize) || (blue != this.blueSize) || (alpha != this.alphaSize)) {
        continue;
      }

      return eglConfigInfo;
    }
    return null;
  }

  /**
   * Resets every effective value from the requested ones, undoing any earlier relaxation, and
   * picks a new default config.
   */
  private void configure(boolean want32bit, int depthSize, int stencilSize, int aaLevel)
  {
    this.want32bit = (want32bit && hasGingerbread());
    this.reqDepthSize = depthSize;
    this.reqStencilSize = stencilSize;
    this.reqAaLevel = aaLevel;

    this.actual32bit = this.want32bit;
    this.redSize = (this.want32bit ? 8 : 5);
    this.greenSize = (this.want32bit ? 8 : 6);
    this.blueSize = (this.want32bit ? 8 : 5);
    // Alpha is requested only for 32-bit on API 11 and later. 32-bit itself needs API 9.
    this.alphaSize = ((this.want32bit) && (hasHoneycomb()) ? 8 : 0);
    this.depthSize = this.reqDepthSize;
    this.stencilSize = this.reqStencilSize;
    this.aaLevel = this.reqAaLevel;

    if ((want32bit) && (!hasGingerbread())) {
      LogUtil.Log(5, "Running on pre-Gingerbread device: DisplayBuffer doesn't support 32bits.");
    }
    if ((this.want32bit) && (!hasHoneycomb())) {
      LogUtil.Log(5, "Running on pre-Honeycomb device: DisplayBuffer won't contain alpha channel.");
    }
    this.selectedConfig = chooseDefaultConfig();
  }

  private static boolean hasGingerbread() {
    return Build.VERSION.SDK_INT >= 9;
  }

  private static boolean hasHoneycomb() {
    return Build.VERSION.SDK_INT >= 11;
  }

  private EglConfigInfo chooseDefaultConfig()
  {
    EGL10 egl10 = (EGL10)EGLContext.getEGL();
    EGLDisplay egldisp = egl10.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
    // Opens and initializes the default display, so this can throw during construction.
    if (egldisp == EGL10.EGL_NO_DISPLAY) {
      throw new RuntimeException("eglGetDisplay failed");
    }
    int[] version = new int[2];
    if (!egl10.eglInitialize(egldisp, version)) {
      throw new RuntimeException("eglInitialize failed");
    }
    return chooseConfig2(egl10, egldisp);
  }

  final EglConfigInfo chooseConfig2(EGL10 egl, EGLDisplay display)
  {
    int[] configSpec = configSpecs[glesVersion];

    int[] num_config = new int[1];
    // This first call only counts the matches. The second call fills an array of exactly that
    // size.
    egl.eglChooseConfig(display, configSpec, null, 0, num_config);
    int j = num_config[0];
    if (j <= 0) {
      throw new IllegalArgumentException("No configs match configSpec");
    }

    EGLConfig[] configs = new EGLConfig[j];

    egl.eglChooseConfig(display, configSpec, configs, j, num_config);
    EglConfigInfo eglConfigInfo = chooseMatching(egl, display, configs);

    // Progressively relax the requirements until a config matches
    while ((eglConfigInfo == null) && (this.aaLevel > 0)) {
      this.aaLevel = (this.aaLevel == 2 ? 0 : this.aaLevel / 2);
      eglConfigInfo = chooseMatching(egl, display, configs);
    }

    // Depth is lowered only from exactly 24.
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

    // Never returns null. With nothing matching, the first config EGL returned is used.
    return eglConfigInfo == null ? new EglConfigInfo(egl, display, configs[0]) : eglConfigInfo;
  }

  final boolean is32bit()
  {
    return this.actual32bit;
  }

  final boolean setAaLevel(int aaLevel)
  {
    // Reconfigures only when the level differs from both the requested and the current effective
    // level. Returns whether that happened.
    if ((this.reqAaLevel != aaLevel) && (this.aaLevel != aaLevel)) {
      configure(this.want32bit, this.reqDepthSize, this.reqStencilSize, aaLevel);
      return true;
    }
    return false;
  }

  final boolean set32bit(boolean want32bit) {
    // Clamped first, so a 32-bit request on a pre-API 9 device never triggers a reconfigure.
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
    return "EGLConfigChooser\n\nRequested:\nmReqGlesVersion: " + this.glesVersion + "\nmReq32bit: " + this.want32bit + "\nmReqDepthSize: " + this.reqDepthSize + "\nmReqStencilSize: " + this.reqStencilSize + "\nmReqAALevel: " + this.reqAaLevel + "\n\nActual\nm32bit: " + this.actual32bit + "\nmRedSize: " + this.redSize + "\nmGreenSize: " + this.greenSize + "\nmBlueSize: " + this.blueSize + "\nmAlphaSize: " + this.alphaSize + "\nmDepthSize: " + this.depthSize + "\nmStencilSize: " + this.stencilSize + "\nmAALevel: " + this.aaLevel + "\n\nSelect default configuration: \n" + this.selectedConfig;
  }
}
