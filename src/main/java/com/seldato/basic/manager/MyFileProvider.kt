/*
 * Subclasses androidx FileProvider with no overrides, so all behavior is inherited.
 */
package com.seldato.basic.manager

import androidx.core.content.FileProvider

class MyFileProvider : FileProvider() {
}
