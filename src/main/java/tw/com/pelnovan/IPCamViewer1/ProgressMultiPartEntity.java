/*
 * Declares the callback an upload calls with the number of bytes sent so far.
 */
package tw.com.pelnovan.IPCamViewer1;

/**
 * Holds the listener type that an upload reports its running byte count to.
 */
public class ProgressMultiPartEntity {

    public interface ProgressListener {
        void transferred(long num);
    }
}
