package app.util.asset;

import android.content.res.AssetManager;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * StreamSource that reads from the packaged assets through an AssetManager.
 */
public class AssetSource implements StreamSource 
{
	public AssetSource(AssetManager manager)
	{
		this.manager = manager;
		String _assetsPath;
		_assetsPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
	}
	public AssetManager manager;
	@Override
	public InputStream open(String filePath) throws IOException 
	{
		// The path is relative to the assets root, as AssetManager.open takes it.
		return manager.open(filePath);
	}	
}
