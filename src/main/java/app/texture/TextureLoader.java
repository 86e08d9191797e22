package app.texture;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.ETC1Util;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import app.util.asset.AssetSource;
import app.util.asset.StreamSource;

import java.io.IOException;
import java.io.InputStream;

public class TextureLoader 
{		
  /**
   * Generates a texture name, binds it and uploads the ETC1 asset at path into level 0. It throws
   * when no name could be generated or the asset could not be uploaded.
   */
  public static int loadEtc1Texture(final Context context, final String path) 
  {
      // Retrieve our image from assets.
      int[] resourceIds = new int[1];
      // Name 0 is never a generated texture, so a zero here marks failure.
      GLES20.glGenTextures(1, resourceIds, 0);
      if(resourceIds[0] != 0)
      {				
      	try	
      	{						
      		// Bind texture to this unit.
      		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, resourceIds[0]);
      		InputStream inputStream = context.getAssets().open(path);
      		// Only level 0 is uploaded, so the min filter below must stay non-mipmapped or the
      		// texture is incomplete.
      		try
      		{
      			ETC1Util.loadTexture(GLES20.GL_TEXTURE_2D, 0, 0, GLES20.GL_RGB, GLES20.GL_UNSIGNED_SHORT_5_6_5, inputStream);		
      		}
      		finally
      		{
      			inputStream.close();
      		}
      		// Set filtering
          GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);		
          GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);        
      	}
      	catch(IOException e) 
      	{
      		// A failed upload deletes the generated name and ends in the exception below.
      		GLES20.glDeleteTextures(1, resourceIds, 0);
      		resourceIds[0] = 0;
      	}
      }
      if (resourceIds[0] == 0) 
      {
         throw new RuntimeException("Error loading texture.");         
      }
      return resourceIds[0];
  }

    /**
     * Loads through loadBitmapTexture using the context's asset manager.
     */
    public static int loadTextureFromAssets(final Context context, final String path)
    {
        return loadBitmapTexture(context.getAssets(),path);
    }

    /**
     * Decodes an asset into a bitmap and uploads it with mipmaps. Any failure, including a null
     * decode result reaching recycle, ends in a RuntimeException.
     */
    public static int loadBitmapTexture(final AssetManager assetManager, final String path)
    {
        // Retrieve our image from assets.
        int[] resourceIds = new int[1];
        GLES20.glGenTextures(1, resourceIds, 0);

        if(resourceIds[0] != 0)
        {
            try
            {

                StreamSource streamSrc = new AssetSource(assetManager);
                InputStream inputStream = streamSrc.open(path);

                Bitmap inBitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();

                // Bind texture to this unit.
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, resourceIds[0]);
                // Set filtering
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

                // The upload must follow the bind. glGenerateMipmap builds its levels from level
                // 0, so it must come after this call.
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, inBitmap, 0);
                GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);

                // texImage2D has already copied the pixels into GL, so the bitmap can be recycled.
                inBitmap.recycle();
            }
            catch(Exception e)
            {
                // Zeroing the name routes every failure into the exception below.
                GLES20.glDeleteTextures(1, resourceIds, 0);
                resourceIds[0] = 0;
            }
        }
        if (resourceIds[0] == 0)
        {
            throw new RuntimeException("Error loading texture.");
        }
        return resourceIds[0];
    }

}
