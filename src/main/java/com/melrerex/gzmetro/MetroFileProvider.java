/*
 * Subclasses the AndroidX FileProvider without adding or overriding anything, so all behaviour
 * comes from the library.
 */
package com.melrerex.gzmetro;

import androidx.core.content.FileProvider;

public class MetroFileProvider extends FileProvider {
}
