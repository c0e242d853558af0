/*
 * Cocos2d GL view that supplies CCGXRenderer as its renderer and takes the EGL channel sizes from
 * native code. It forwards each touch action to the native begin, move, end or cancel callbacks,
 * keyed by pointer id, and then still passes every event to the base class.
 */
package org.rentevo.CCGXNative;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class CCGXGLSurfaceView extends Cocos2dxGLSurfaceView
{
	public CCGXGLSurfaceView(Context context)
	{
		super(context);
	}
 
	public CCGXGLSurfaceView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected Class getRendererClass()
	{
		return CCGXRenderer.class;
	}

	@Override
	protected void initView()
	{
		// Expects at least six entries: red, green, blue, alpha, depth and stencil sizes, in that
		// order. This is set ahead of super.initView(), because GLSurfaceView rejects a config
		// chooser once its renderer is set.
		int[] config = CCGXNative.ccgxNativeGetEGLConfiguration();
		Log.d("#CCGXGLSurfaceView#", "initView(): r="+config[0]+", g="+config[1]+", b="+config[2]+", a="+config[3]
									+", depth="+config[4]+", stencil="+config[5]);

		setEGLConfigChooser(config[0], config[1], config[2], config[3], config[4], config[5]);


		super.initView();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int i;
		// these data are used in ACTION_MOVE and ACTION_CANCEL
		final int pointerNumber = event.getPointerCount();

		// get touch event type
		final int action = event.getAction();
		// Masking drops the pointer-index bits. For example, a second finger going down gives
		// 0x0105, and 0x0105 & 0xff = 5, which is ACTION_POINTER_DOWN.
		final int ActionCode = action & MotionEvent.ACTION_MASK;

		switch(ActionCode)
		{
			case MotionEvent.ACTION_DOWN:
			{
				// ACTION_DOWN is the first finger, so it is always at index 0.
				float touchX = event.getX(0);
				float touchY = event.getY(0);

				CCGXNative.ccgxNativeOnTouchBegin(event.getPointerId(0), touchX, touchY);
				break;
			}

			case MotionEvent.ACTION_MOVE:
				// One move event carries every active pointer, so each one is reported.
				for (i = 0; i < pointerNumber; i++) {
					CCGXNative.ccgxNativeOnTouchMove(event.getPointerId(i), event.getX(i), event.getY(i));
				}
				break;

			case MotionEvent.ACTION_POINTER_DOWN: 
			{
				// We have a new pointer. Lets add it to the list of pointers
				int pointerIndex = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;

				float touchX = event.getX(pointerIndex);
				float touchY = event.getY(pointerIndex);

				CCGXNative.ccgxNativeOnTouchBegin(event.getPointerId(pointerIndex), touchX, touchY);
				break;
			}

			case MotionEvent.ACTION_POINTER_UP:
			{
				// Bits 8 to 15 hold the pointer index: 0x0106 gives index 1. getPointerId turns
				// that per-event index into the stable id that native code tracks.
				int pointerIndex = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;

				float touchX = event.getX(pointerIndex);
				float touchY = event.getY(pointerIndex);

				CCGXNative.ccgxNativeOnTouchEnd(event.getPointerId(pointerIndex), touchX, touchY);
				break;
			}

			case MotionEvent.ACTION_UP:
				// ACTION_UP is the last remaining pointer leaving, so index 0 is the only one
				// left.
				CCGXNative.ccgxNativeOnTouchEnd(event.getPointerId(0), event.getX(0), event.getY(0));
				break;

			case MotionEvent.ACTION_CANCEL:
				for(i = 0; i < pointerNumber; i++)
				{
					CCGXNative.ccgxNativeOnTouchCancel(event.getPointerId(i), event.getX(i), event.getY(i));
				}
				break;
		}

		// The base view still gets the event after the native calls.
		return super.onTouchEvent(event);
	}
}
