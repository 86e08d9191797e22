/*
 * Replaces GLES20 calls with static records so scene tests can see what a frame drew. Bind calls
 * keep the current array buffer, framebuffer, texture and viewport. Each draw then saves those
 * together with its count.
 */
package com.norlano.lw.christmassymbols.scene;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowGLES20;

import java.util.ArrayList;
import java.util.List;

/**
 * GLES20 that hands out buffer names and notes each draw: the array buffer, framebuffer and
 * texture bound, the count drawn and the viewport.
 */
@Implements(GLES20.class)
public class RecordingGLES20 extends ShadowGLES20 {
	/**
	 * Each entry is {array buffer, framebuffer, texture, count, viewport width, viewport height}.
	 * SymbolSceneTest reads it by those indices.
	 */
	static final List<int[]> draws = new ArrayList<>();
	/**
	 * Only draws and buffers are reset. The bound names and viewport keep their last values until
	 * they are set again.
	 */
	static int buffers, arrayBuffer, framebuffer, texture, viewWidth, viewHeight;

	@Resetter
	public static void reset() {
		draws.clear();
		buffers = 0;
	}

	@Implementation
	protected static void glGenBuffers(int n, int[] ids, int offset) {
		// The pre-increment makes the first name 1 and gives every later name a new number.
		for (int i = 0; i < n; i++) ids[offset + i] = ++buffers;
	}

	@Implementation
	protected static void glBindBuffer(int target, int id) {
		// Only the array buffer is tracked. Other targets are ignored.
		if (target == GLES20.GL_ARRAY_BUFFER) arrayBuffer = id;
	}

	@Implementation
	protected static void glBindFramebuffer(int target, int id) {
		framebuffer = id;
	}

	@Implementation
	protected static void glBindTexture(int target, int id) {
		texture = id;
	}

	@Implementation
	protected static void glViewport(int x, int y, int width, int height) {
		viewWidth = width;
		viewHeight = height;
	}

	@Implementation
	protected static void glDrawArrays(int mode, int first, int count) {
		draws.add(new int[] { arrayBuffer, framebuffer, texture, count, viewWidth, viewHeight });
	}

	@Implementation
	protected static void glDrawElements(int mode, int count, int type, int offset) {
		// An indexed draw is recorded like an array draw of the same count.
		glDrawArrays(mode, 0, count);
	}
}
