/*
 * Checks EglConfigInfo against FakeEgl, an EGL10 implementation that answers eglGetConfigAttrib
 * from a map and eglGetError from a queue while every other EGL call returns false or null. config
 * builds an info from up to nine positional attribute values, so descriptions and matches can be
 * compared without a real display. The second test fills the error queue to see which errors
 * findConfigAttrib writes under the Unity log tag and that a missing attribute reads as 0.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class EglConfigInfoTest {

	/** One config's attributes, and the errors EGL has queued. */
	static class FakeEgl implements EGL10 {
		/**
		 * Attributes absent from the map make eglGetConfigAttrib return false without touching
		 * value[0].
		 */
		final Map<Integer, Integer> attribs = new HashMap<Integer, Integer>();
		final ArrayDeque<Integer> errors = new ArrayDeque<Integer>();

		/**
		 * Takes attribute,value pairs; an odd count reads past the end of pairs and throws
		 * ArrayIndexOutOfBoundsException.
		 */
		FakeEgl(int... pairs) {
			for (int i = 0; i < pairs.length; i += 2)
				attribs.put(pairs[i], pairs[i + 1]);
		}

		public boolean eglGetConfigAttrib(EGLDisplay d, EGLConfig c, int attribute, int[] value) {
			if (!attribs.containsKey(attribute))
				return false;
			value[0] = attribs.get(attribute);
			return true;
		}

		public int eglGetError() {
			// Each queued error is returned once, in insertion order, and every read after the
			// queue empties gets 12288.
			return errors.isEmpty() ? 12288 : errors.poll();
		}

		public boolean eglChooseConfig(EGLDisplay d, int[] s, EGLConfig[] c, int n, int[] m) { return false; }
		public boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object p) { return false; }
		public EGLContext eglCreateContext(EGLDisplay d, EGLConfig c, EGLContext s, int[] a) { return null; }
		public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig c, int[] a) { return null; }
		public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig c, Object p, int[] a) { return null; }
		public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object w, int[] a) { return null; }
		public boolean eglDestroyContext(EGLDisplay d, EGLContext c) { return false; }
		public boolean eglDestroySurface(EGLDisplay d, EGLSurface s) { return false; }
		public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] c, int n, int[] m) { return false; }
		public EGLContext eglGetCurrentContext() { return null; }
		public EGLDisplay eglGetCurrentDisplay() { return null; }
		public EGLSurface eglGetCurrentSurface(int r) { return null; }
		public EGLDisplay eglGetDisplay(Object n) { return null; }
		public boolean eglInitialize(EGLDisplay d, int[] v) { return false; }
		public boolean eglMakeCurrent(EGLDisplay d, EGLSurface w, EGLSurface r, EGLContext c) { return false; }
		public boolean eglQueryContext(EGLDisplay d, EGLContext c, int a, int[] v) { return false; }
		public String eglQueryString(EGLDisplay d, int n) { return null; }
		public boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int a, int[] v) { return false; }
		public boolean eglReleaseThread() { return false; }
		public boolean eglSwapBuffers(EGLDisplay d, EGLSurface s) { return false; }
		public boolean eglTerminate(EGLDisplay d) { return false; }
		public boolean eglWaitGL() { return false; }
		public boolean eglWaitNative(int e, Object b) { return false; }
	}

	/** buffer, red, green, blue, alpha, depth, stencil, samples, coverage samples */
	static EglConfigInfo config(int... values) {
		// Positions follow the list in the comment above; values not given leave their attributes
		// unset, so they read as missing.
		int[] attributes = { 12320, 12324, 12323, 12322, 12321, 12325, 12326, 12337, 12513 };
		FakeEgl egl = new FakeEgl();
		for (int i = 0; i < values.length; i++)
			egl.attribs.put(attributes[i], values[i]);
		// Display and config can be null because FakeEgl ignores both arguments.
		return new EglConfigInfo(egl, null, null);
	}

	@Test
	public void describeAndMatchByColourSizes() {
		// The expected text is buffer size with the colour letters, the colour sizes,
		// depth/stencil and the sample count: 32, 8888, 24/8 and AAx4 here, while the RGB config
		// with alpha 0 and two coverage samples gives RGB16 565 16/0 CSAAx2.
		EglConfigInfo rgba = config(32, 8, 8, 8, 8, 24, 8, 4, 0);
		EglConfigInfo rgb = config(16, 5, 6, 5, 0, 16, 0, 1, 2);
		assertEquals("RGBA32 8888 24/8 AAx4", rgba.describe());
		assertEquals("RGB16 565 16/0 CSAAx2", rgb.describe());
		// Only colour sizes decide a match: depth 16 with no stencil or samples still matches,
		// while alpha 0 against 8 does not.
		assertTrue(rgba.matchesConfig(config(32, 8, 8, 8, 8, 16, 0, 0, 0)));
		assertFalse(rgba.matchesConfig(config(32, 8, 8, 8, 0, 24, 8, 4, 0)));
		assertFalse(rgba.matchesConfig(rgb));
	}

	/**
	 * The first lookup logs 12300 and 12301 as 0x300c and 0x300d, tagged with attribute 12325
	 * written in hex as 3025; the expected log has no line for 12292 or 12302, and neither lookup
	 * finds its attribute, so both return 0.
	 */
	@Test
	public void missingAttributeIsZeroAndReportsAllButBadAttribute() {
		FakeEgl egl = new FakeEgl();
		EglConfigInfo info = new EglConfigInfo(egl, null, null);
		egl.errors.addAll(Arrays.asList(12292, 12300, 12301, 12302));
		assertEquals(0, info.findConfigAttrib(12325));
		// Clearing drops whatever the first lookup left unread, so the second lookup sees 12301
		// alone.
		egl.errors.clear();
		egl.errors.add(12301);
		assertEquals(0, info.findConfigAttrib(12326));
		// Only message texts are compared, not their log levels.
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
			lines.add(item.msg);
		assertEquals(Arrays.asList("findConfigAttrib (3025): EGL error: 0x300c",
				"findConfigAttrib (3025): EGL error: 0x300d", "findConfigAttrib: EGL error: 0x300d"), lines);
	}
}
