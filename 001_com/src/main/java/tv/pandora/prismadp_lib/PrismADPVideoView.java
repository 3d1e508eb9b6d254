/*
 * Video view whose measured size can be pinned with setDimensions; once both sizes are nonzero
 * they replace the size computed by VideoView's own measuring.
 */
package tv.pandora.prismadp_lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class PrismADPVideoView extends VideoView{

    private int mForceWidth = 0;
    private int mForceHeight = 0;

    public PrismADPVideoView(final Context context) {
        super(context);
    }

    public PrismADPVideoView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public PrismADPVideoView(final Context context, final AttributeSet attrs, final int defStyle){
        super(context, attrs, defStyle);
    }
    
    @SuppressLint("NewApi")
    public PrismADPVideoView(final Context context, final AttributeSet attrs, final int defStyle, final int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    public void setDimensions(int w, int h) {
        mForceWidth = w;
        mForceHeight = h;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Both values must be nonzero; setDimensions(640, 0) leaves normal measurement in place,
        // and the stored numbers are applied as given, without the parent's limits.
        if (mForceWidth != 0 && mForceHeight != 0) {
            setMeasuredDimension(mForceWidth, mForceHeight);
        }
    }
}
