// Stand-in for Luban (top.zibin:Luban, not served here): the listener of a compression.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    /** Called on the caller's thread before the compression starts. */
    void onStart();

    /** Called on the main thread with the compressed file, or the source file if it was small. */
    void onSuccess(File file);

    /** Called on the main thread when the compression failed. */
    void onError(Throwable e);
}
