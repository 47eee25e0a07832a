/*
 * Holds no state, and neither its constructor nor Update does anything.
 */
package tw.com.pelnovan.IPCamViewer1;

public class CameraPeeker {

    public CameraPeeker() {
    }
    public void Update(String str){
    }
}
