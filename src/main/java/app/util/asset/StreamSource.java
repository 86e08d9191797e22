/*
 * Opens a stream for a path; implementations decide where paths resolve.
 */
package app.util.asset;

import java.io.IOException;
import java.io.InputStream;

public interface StreamSource 
{
	public InputStream open(String filePath) throws IOException;
}
