/*
 * Subclasses FileProvider without adding or overriding anything.
 */
package com.mivorio.dev736739.app826813;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {

}
