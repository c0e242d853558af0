/*
 * Both constructors run initView, which records this view as the static mainView and installs a
 * renderer created by reflection from getRendererClass, so a subclass can change the renderer by
 * overriding that method.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * GL view of the game screen; its renderer class comes from getRendererClass.
 */
public class Cocos2dxGLSurfaceView extends GLSurfaceView
{
	public static Cocos2dxGLSurfaceView mainView;

	private EditText textField;

	public Cocos2dxGLSurfaceView(Context context)
	{
		super(context);
		initView();
	}

	public Cocos2dxGLSurfaceView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView();
	}

	protected Class getRendererClass()
	{
		return Cocos2dxRenderer.class;
	}

	protected void initView()
	{
		mainView = this;
		try
		{
			// newInstance needs a public no-argument constructor; any reflection failure is
			// rethrown as an unchecked RuntimeException.
			setRenderer((Renderer) getRendererClass().newInstance());
		}
		catch (ReflectiveOperationException e)
		{
			throw new RuntimeException(e);
		}
	}

	public void setTextField(EditText view)
	{
		textField = view;
	}
}
