package com.telredex.lock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.telredex.utility.DisplayHelper;
import com.telredex.utility.Pref;

public class LockDummyView extends RelativeLayout {
	
	private float mTouchDownX;
	private float mTouchDownY;

	public LockDummyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public LockDummyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public LockDummyView(Context context) {
		super(context);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		return super.dispatchTouchEvent(ev);
	}
	


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mTouchDownX = x;
                mTouchDownY = y;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if(isPossibleTouchProtect()){
                    double distance = getDistance(mTouchDownX, mTouchDownY, x, y);
                    if (distance > DisplayHelper.PxFromDp(getContext(),10.0f)) {
                        return true;
                    }
                }
            }
        }
            return false;

    }
	
	double getDistance(float x1, float y1, float x2, float y2) { 
		return Math.sqrt(Math.pow(Math.abs(x1 - x2), 2) + 
				Math.pow(Math.abs(y1 - y2), 2)); 
	}

    private boolean isPossibleTouchProtect(){
        return (Boolean) Pref.load(getContext(), "pref_key_bool_charge_lock_use_touch_lock_protect");
    }


}
