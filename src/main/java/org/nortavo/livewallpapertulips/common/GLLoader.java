/*
 * Implementations map a file name to an open stream of its bytes.
 */
package org.nortavo.livewallpapertulips.common;

import java.io.InputStream;

/**
 * Hands FullModel the bytes of a model file; the caller decides where they come from.
 */
public interface GLLoader {
	InputStream getCachedStreamForFile(String fileName);
}
