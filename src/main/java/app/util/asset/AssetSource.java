/*
 * Opens files from an Android AssetManager through the StreamSource interface, passing each path
 * to AssetManager.open unchanged.
 */
package app.util.asset;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public class AssetSource implements StreamSource 
{
	public AssetSource(AssetManager manager)
	{
		this.manager = manager;
	}
	public AssetManager manager;
	@Override
	public InputStream open(String filePath) throws IOException 
	{
		return manager.open(filePath);
	}	
}
