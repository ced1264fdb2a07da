/*
 * Declares a single void callback that takes fourteen int, String and boolean arguments.
 */
package com.net;

public interface DownloadProgressListener {  
    void onDownloadSize(int i1, int i2, int i3, String s1, String s2, boolean b1, int i4, int i5, int i6, int i7, int Clength, int i9, String s3, String s4);
}
