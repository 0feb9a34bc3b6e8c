/*
 * BaseWallpaper answers with its engine's last surface size and a null test model.
 */
package org.nortavo.livewallpapertulips.common;

import com.example.objLoader.TDModel;

/**
 * What a renderer may ask of the wallpaper or view that drives it.
 */
public interface IWallpaper {
	TDModel getModelTest();

	int getSurfaceWidth();

	int getSurfaceHeight();
}
