/*
 * Confirms that Glide picks up the app's module declared in the manifest. It reads Glide's private
 * decodeFormat field by reflection and expects ARGB_8888.
 */
package com.mivorio.dev736739.app826813;

import static org.junit.Assert.assertEquals;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class GlideConfigurationTest {

  @Test
  public void glideFindsTheModuleInTheManifestAndDecodesToArgb8888() throws Exception {
    Glide glide = Glide.get(RuntimeEnvironment.getApplication());
    // Glide 3 decodes to RGB_565 unless a module asks otherwise.
    Field decodeFormat = Glide.class.getDeclaredField("decodeFormat");
    // The field is private, so its access has to be forced. getDeclaredField throws
    // NoSuchFieldException if Glide has no field of that name.
    decodeFormat.setAccessible(true);
    assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.get(glide));
  }
}
