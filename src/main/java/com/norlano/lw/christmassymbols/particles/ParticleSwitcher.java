/*
 * Maintains a particle point layer that morphs from one symbol to another, driven by a timer.
 * loadParticles and blendParticles fill each vertex with a start half and a target half, upload
 * the array to the GPU buffer and reset the timer. update advances the timer, and draw turns it
 * into the u_Switch uniform together with two 40-float colour tables. isComplete reports when the
 * transition has run its course.
 */
package com.norlano.lw.christmassymbols.particles;

import android.opengl.GLES20;

import app.engine.core.layer.GLLayer;
import app.settings.prefs.Scene;
import app.util.random.RandomUtil;

import com.norlano.lw.christmassymbols.full.R;

import java.nio.Buffer;

public class ParticleSwitcher extends GLLayer {
	/**
	 * Sent as 10 vec4 uniforms: entries 0–19 hold the first symbol's colours and 20–39 the
	 * second's.
	 */
	float[] colorMatrix = new float[40];
	float[] colorMatrix2 = new float[40];
	
	/**
	 * Starting above 2.0 makes isComplete true before any particles are loaded.
	 */
	float time = 2.1f;
	
	boolean loaded = false;
	
	public ParticleSwitcher(Scene scene, int bufferId) {
		super(scene);
		
		usage = GLES20.GL_DYNAMIC_DRAW;
		
		this.bufferId = bufferId;
		
		vertexShaderRes = R.raw.e_symbol_particles_switcher_v;
		fragmentShaderRes = R.raw.e_symbol_particles_switcher_f;
		
		attributeNames = new String[] { "a_Position", "a_Size", "a_Random",
				"a_ColorIndex", "a_ColorRange", "a_Position2", "a_Size2", "a_Random2", "a_ColorIndex2", "a_ColorRange2"};
		
		setAttributeSizes(new int[] { 2, 1, 4, 1, 1, 2, 1, 4, 1, 1});
		
		uniformNames = new String[] { "u_MVPMatrix", "u_HeightOfNearPlane",
				"u_Time", "u_Switch", "u_ColorMatrix", "u_ColorMatrix2", "u_Texture" };
		
		onInit();

		// Fixed capacity of 1600 vertices, so a symbol's vertexData.length / (componentCount / 2)
		// must not exceed 1600 or the fill loops overrun this array.
		vertices = new float[componentCount * 1600];
		
		vertexCount = 1600;
		
		load();
		
		prepared = true;
		
		shaderProgram.link();
		
	}	
	
	protected void onInit() {
		
	}
	
	/**
	 * Morphs from a random cloud into the given symbol, using that symbol's colours for both the
	 * start and target tables.
	 */
	public void loadParticles(SymbolParticles symbol) {
		loaded = true;
		
		int dataLength = symbol.vertexData.length;
	
		
		// A vertex is a start record followed by a target record, matching the unsuffixed
		// attributes and then the "2" attributes.
		int halfComponentCount = componentCount / 2;
		// Only x and y are written each pass, so every other start component stays 0 from
		// allocation, including the start size.
		float[] startHalf = new float[halfComponentCount];
		
		for(int i = 0; i < dataLength/halfComponentCount; i++) {

			// Picks a point at a random angle and a random radius of at most 0.8 around the
			// origin.
			float angle = RandomUtil.randomBetween(6.28f, 0f);
			float radius = RandomUtil.randomBetween(0.8f, 0f); 
			float sx = (float) Math.cos(angle) * radius, 
					sy = radius * (float) Math.sin(angle);
			
			startHalf[0] = sx;
			startHalf[1] = sy;

			// First half of each vertex starts near the centre, second half is the symbol's particle
			for(int j = 0; j < halfComponentCount; j++) {
				vertices[i*halfComponentCount*2 + j] = startHalf[j];
				vertices[i*halfComponentCount*2 + halfComponentCount + j] = symbol.vertexData[i*halfComponentCount + j];
			}
		}
		
		vertexCount = dataLength / halfComponentCount;
		
		for(int p = 0; p < 20; p++) {
			this.colorMatrix[p] = symbol.colorMatrix[p];
			this.colorMatrix2[p] = symbol.colorMatrix2[p];
			this.colorMatrix[20 + p] = symbol.colorMatrix[p];
			this.colorMatrix2[20 + p] = symbol.colorMatrix2[p];
		}
		
		((Buffer) floatBuffer).clear();
		floatBuffer.put(vertices, 0, vertices.length);
		((Buffer) floatBuffer).flip();

		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferId);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertices.length
				* Float.BYTES, floatBuffer,
				usage);
		
		// Resetting to 0 restarts the switch animation in draw.
		time = 0f;
	}
	
	/**
	 * Builds vertices that morph from symbol1 to symbol2, with the larger symbol setting the
	 * particle count.
	 */
	public void blendParticles(SymbolParticles symbol1, SymbolParticles symbol2) {
		loaded = true;
		
		boolean firstIsLarger = true;
		
		int smallerLength = 0;
		int largerLength = symbol1.vertexData.length;
		
		// The larger symbol sets the vertex count, and smallerLength must be nonzero because of the
		// modulo below.
		if(symbol1.vertexData.length > symbol2.vertexData.length) {
			smallerLength = symbol2.vertexData.length;

			largerLength = symbol1.vertexData.length;
		} else {
			smallerLength = symbol1.vertexData.length;

			largerLength = symbol2.vertexData.length;
			firstIsLarger = false;
		}
		
		
		int halfComponentCount = componentCount / 2;

		
		for(int i = 0; i < smallerLength/halfComponentCount; i++) {
			for(int j = 0; j < halfComponentCount; j++) {
				vertices[i*halfComponentCount*2 + j] = symbol1.vertexData[i*halfComponentCount + j];
				vertices[i*halfComponentCount*2 + halfComponentCount + j] = symbol2.vertexData[i*halfComponentCount + j];
			}
			
			
		}
		
		// Extra particles of the larger symbol reuse the smaller one's, with zero size
		for(int i = smallerLength/halfComponentCount; i < largerLength/halfComponentCount; i++) {
			for(int j = 0; j < halfComponentCount; j++) {
				if(firstIsLarger) {
					vertices[i*halfComponentCount*2 + j] = symbol1.vertexData[i*halfComponentCount + j];
					
					// Component 2 is the size slot, right after the two position floats. A zero
					// size makes a padded particle appear or vanish. Example: with 9 floats per
					// half and a smallerLength of 90, vertex 12 borrows from offset 108 % 90 = 18,
					// which is the smaller symbol's vertex 2.
					if(j == 2) 
						vertices[i*halfComponentCount*2 + halfComponentCount + j] = 0f;
					else 
						vertices[i*halfComponentCount*2 + halfComponentCount + j] = symbol2.vertexData[(i*halfComponentCount) % smallerLength + j];
				} else {
					if(j == 2) {
						vertices[i*halfComponentCount*2 + j] = 0f;
					} else {
						vertices[i*halfComponentCount*2 + j] = symbol1.vertexData[(i*halfComponentCount) % smallerLength + j];
					}
					vertices[i*halfComponentCount*2 + halfComponentCount + j] = symbol2.vertexData[i*halfComponentCount + j];
				}
			}
			
			
		}
		
		vertexCount = largerLength / halfComponentCount;
		
		for(int p = 0; p < 20; p++) {
			this.colorMatrix[p] = symbol1.colorMatrix[p];
			this.colorMatrix2[p] = symbol1.colorMatrix2[p];
			this.colorMatrix[20 + p] = symbol2.colorMatrix[p];
			this.colorMatrix2[20 + p] = symbol2.colorMatrix2[p];
		}
		
		((Buffer) floatBuffer).clear();
		floatBuffer.put(vertices, 0, vertices.length);
		((Buffer) floatBuffer).flip();

		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferId);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertices.length
				* Float.BYTES, floatBuffer,
				usage);
		
		time = 0f;
	}
	
	@Override
	public void update(double dt) {
		super.update(dt);
		// Grows without limit; only the load methods reset it.
		time += dt;
	}

	public void draw(float[] vpMatrix) {
		if(!ready) return;
		
		bindProgram();
		
		GLES20.glUniformMatrix4fv(uniformHandles[0], 1, false, vpMatrix, 0);
		GLES20.glUniform1f(uniformHandles[1], nearPlaneHeight);
		GLES20.glUniform1f(uniformHandles[2],
				(float) elapsedTime);
		// An eased ramp of sin((t/2)² · 1.57): 0 at t=0, about 0.38 at t=1, about 1 at t=2, where
		// sin(1.57) peaks. Past t=2 it slowly falls again, about 0.987 at t=2.1.
		float switchValue = (float) Math.sin(Math.pow(time/2.0f, 2d)*1.57f);
		GLES20.glUniform1f(uniformHandles[3],
				switchValue);
		
		// Count 10 vec4s covers all 40 floats.
		GLES20.glUniform4fv(uniformHandles[4], 10, colorMatrix, 0);
		
		GLES20.glUniform4fv(uniformHandles[5], 10, colorMatrix2, 0);

		// The texture sampler reads from texture unit 0.
		GLES20.glUniform1i(uniformHandles[6], 0);

		// Only the first vertexCount vertices of the uploaded buffer are drawn as points.
		GLES20.glDrawArrays(GLES20.GL_POINTS, 0, vertexCount);

		unbindProgram();
	}
	
	@Override
	public boolean load() {
		// Runs the base load only after construction has marked the layer prepared, and only until
		// it reports ready.
		if(prepared && !ready) 
			super.load();

		return ready;
	} 
	
	
	
	public float getTime() {
		return time;
	}
	
	public boolean isLoaded() {
		return loaded;
	}
	
	public boolean isComplete() {
		// True once t passes 2, the point where switchValue reaches its peak.
		return time > 2.0f;
	}
	
	
}
