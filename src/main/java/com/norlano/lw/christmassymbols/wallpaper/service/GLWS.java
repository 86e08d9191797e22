/*
 * Provides the live-wallpaper service, whose engine supplies WallpaperPreferences, built with a
 * ChristmasFlavorConfig, as its graphics settings and a SymbolScene as its renderer. Each engine
 * is created as non-preview. Scroll gestures are checked against the controller's state but always
 * return false.
 */
package com.norlano.lw.christmassymbols.wallpaper.service;

import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import app.settings.prefs.GraphicsSettings;
import app.settings.prefs.Scene;
import app.engine.core.service.GLWallpaperService;

import com.norlano.lw.christmassymbols.ChristmasFlavorConfig;
import com.norlano.lw.christmassymbols.scene.SymbolScene;
import com.norlano.lw.christmassymbols.scene.WallpaperPreferences;

public class GLWS extends GLWallpaperService  {
	
	@Override
	public WallpaperService.Engine onCreateEngine() {
		return new WallpaperEngine(false);
	}

	public class WallpaperEngine extends GLEngine {
		public SymbolScene renderer;
		WallpaperPreferences controller;

		public WallpaperEngine(boolean isPreview) {
			super(isPreview);
		}
		
		@Override
		public boolean onScroll(final MotionEvent e1, final MotionEvent e2,
				float distanceX, float distanceY) {
			// Guards against scrolls that arrive before createController has run or before the
			// controller is initialized.
			if(controller != null && controller.initialized) {
				Math.abs(e1.getX() - e2.getX());
			}
			return false;
		}
		
		@Override
		public GraphicsSettings createController() {
			// The engine keeps its own reference so that onScroll can read the controller's
			// initialized flag.
			controller = new WallpaperPreferences(this,
					new ChristmasFlavorConfig(GLWS.this));
			return controller;
		}

		@Override
		public Scene createRenderer() {
			this.renderer = new SymbolScene(getRenderContext());
			return renderer;
		}

		
	}
}
