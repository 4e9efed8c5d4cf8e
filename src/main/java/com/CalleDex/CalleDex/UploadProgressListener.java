/*
 * Callback contract whose single method receives a long progress count.
 */
package com.CalleDex.CalleDex;

public interface UploadProgressListener
{
    void transferred(long num);
}
