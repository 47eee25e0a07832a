/*
 * A Toast whose view is inflated once from adas_view in the constructor, so setAdasIcon can later
 * find adasimage in that same view and change its drawable resource.
 */
package tw.com.pelnovan.IPCamViewer1;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

public class AdasToastView extends Toast {
    View adasView;

    public AdasToastView(Context context) {
        super(context);
        adasView = LayoutInflater.from(context).inflate(R.layout.adas_view, null);
        setView(adasView);
    }

    public void setAdasIcon(int res) {
        ImageView image = (ImageView) adasView.findViewById(R.id.adasimage);
        image.setImageResource(res);
    }

}
