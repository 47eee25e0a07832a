package tw.com.pelnovan.IPCamViewer1;

public class mProgressListener implements ProgressMultiPartEntity.ProgressListener {
	 
    /**
     * Receives the running byte count and only prints it.
     */
    @Override
    public void transferred(long num) {
        // callback method to update progress
        // this is a dummy impl
        System.out.println(num + " bytes transferred so far...");
    }
}
