/*
 * A custom View that owns the touch pipeline and the list of touch listeners. The constructor
 * builds a TouchHandler chosen by the platform version and wires it to a TouchDispatcher that
 * reads this view's listeners. onTouchEvent passes each MotionEvent to the Cocos2dx view, then to
 * the handler, which dispatches typed events to the listeners not marked consumed. setScene marks
 * every listener consumed and sets dirty, so onUpdate runs once on the next updateIfDirty call.
 * After release the listener list is null, and drawing and dispatching return early.
 */
package com.rentevo.nexus2.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.rentevo.nexus2.GameActivity;
import com.rentevo.nexus2.GameCallback;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class GameView extends View implements GameCallback
{
	/**
	 * Set by setScene and reset; cleared only by updateIfDirty, right after onUpdate has run.
	 */
	private boolean dirty;
	public int sceneId = -99;
	/**
	 * Every entry is cast to TouchListener when it is read, so only TouchListener objects may be
	 * stored here.
	 */
	public ObjectList listeners;
	/**
	 * Static, so all GameView instances share one screen size, written by setScreenSize.
	 */
	public static int screenWidth, screenHeight;
	public String playerName, playerNumber;
	public EventQueue eventQueue;
	private TouchHandler touchHandler;
	private int queueCapacity = 14;
    private int queueSkipLimit = 3;
	/**
	 * onTouchEvent casts this to GameActivity, so the view must be created with a GameActivity
	 * context or the first touch throws ClassCastException.
	 */
	private Context activity;
	
	public GameView(Context context)
    {
        // Delegates with a null attribute set, so both constructors share the same setup.
        this(context, null);
    }
    public GameView(Context context, AttributeSet attrib)
    {
        super(context, attrib, 0);
    	activity = context;
    	this.listeners = new ObjectList();
        this.sceneId = -99;
        // The dispatcher keeps a reference to this view and reads listeners at dispatch time, so
        // later changes to the list take effect without rewiring.
        this.touchHandler = TouchHandler.create(new TouchDispatcher(this));
        this.eventQueue = new EventQueue(this.queueCapacity, this.queueSkipLimit);
        this.playerName = this.playerNumber = "";
    }    
    
    
    @Override
    public void onStopSound()
    {
        
    }

    @Override
    public void onUIStatusChange( int status )
    {
        
    }
    
    public final void setScreenSize(int w, int h)
    {
    	// The static size is written before onResize, so an override of onResize can read the new
    	// values.
    	GameView.screenWidth = w;
    	GameView.screenHeight = h;
    	this.onResize();
    }

    @Override
    public void onSoundPlay( int id, int volume, boolean loop )
    {
    	
    }
    
    public void onResize()
    {
    	
    }

    @Override
    public void onVibrate(int time)
    {
        
    }
      
    /**
     * 모든 리스너를 소비자로 만들어버린다
     */
    public void markAllListenersDone()
    {
        // The size is read once before the loop; ObjectList.get returns null for an index outside
        // its array, and null entries are skipped.
        int count = this.listeners.size;
        for(int i = 0; i < count; i++)
        {
            TouchListener listener = (TouchListener)this.listeners.get(i);            
            // Flagged listeners are skipped by TouchDispatcher, so after this call no listener
            // gets any more touches.
            if(listener == null || listener.consumed == true)
            {
                continue;
            }
            listener.consumed = true;
        }
    }
    
    public final void setScene( int sceneId )
    {
        this.sceneId = sceneId;
        // Marking the listeners done stops touches reaching the previous scene's listeners; dirty
        // makes the next updateIfDirty call run onUpdate.
        this.dirty = true;
        this.markAllListenersDone();
    }
        
    public void onUpdate()
    {
        
    }
    
    /**
     * 이 메소드가 호출될때만 업데이트가 이루어진다. dirty 체크가 필요한 이유
     */
    public final void updateIfDirty()
    {
        // Several setScene calls between two updateIfDirty calls produce only one onUpdate.
        if( this.dirty )
        {
            this.onUpdate();
            this.dirty = false;
        }
    }
    
    public final void reset()
    {
    	// The null check covers a view that release has already emptied; in that case dirty stays
    	// unchanged.
    	if(this.listeners != null)
    	{
    		this.listeners.clear();
    		this.dirty = true;
    	}
    }
    
    public final void release()
    {
    	// Unlike reset, this drops the list itself, so later draws and dispatches find null and
    	// return at once.
    	if(this.listeners != null)
        {
            ObjectList list = this.listeners;
            list.clear();
            list.items = null;
            this.listeners = null;
        }
    }
    

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        
        if( this.listeners == null )
        {
            return;
        }
        
        int count = this.listeners.size;
        for( int i = 0; i < count; i++ )
        {
        	TouchListener listener = (TouchListener)this.listeners.get(i);
            if( listener == null || listener.consumed == true )
            {
                continue;
            }
        }
    }

    
    @Override
	public boolean onTouchEvent(MotionEvent event)
	{
    	// The static Cocos2dx view, when one exists, gets the same event first.
    	if(Cocos2dxGLSurfaceView.mainView != null) Cocos2dxGLSurfaceView.mainView.onTouchEvent(event);
		touchHandler.handleTouch(event);
		// When the activity's isMessageCome flag is set, any touch finishes the activity.
		if(((GameActivity)activity).isMessageCome)
        	 ((GameActivity)activity).finish();
		try {
			// Each touch event holds the calling thread for 35 ms before the method returns.
			Thread.sleep(35);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Returning true claims every gesture, so the view keeps receiving its move and up events.
		return true;
	}
    
    /**
     * Maps an Android key code to the game's key code; some letter keys double as direction keys.
     * Unknown key codes are returned unchanged.
     */
    public static int mapKeyCode(int p_keyCode) 
	{
		// Any key not listed below keeps its Android key code.
		int retCode = p_keyCode;
        switch(p_keyCode)
        {
            // Special keys map to negative codes: BACK -8, DPAD up -1, down -2, left -3, right -4,
            // center -5, CLEAR -16.
            case KeyEvent.KEYCODE_BACK:
            {
            	retCode = -8;
                break;
            }
            // The digit keys map to 48 to 57, the character codes of '0' to '9'; for example
            // KEYCODE_5 gives 53.
            case KeyEvent.KEYCODE_0:
            {
                retCode = 48;
                break;
            }
            case KeyEvent.KEYCODE_1:
            {
            	retCode = 49;
                break;
            }
            case KeyEvent.KEYCODE_2:
            {
            	retCode = 50;
                break;
            }
            case KeyEvent.KEYCODE_3:
            {
            	retCode = 51;
                break;
            }            
            case KeyEvent.KEYCODE_4:
            {
            	retCode = 52;
                break;
            }
            case KeyEvent.KEYCODE_5:
            {
            	retCode = 53;
                break;
            }         
            case KeyEvent.KEYCODE_6:
            {
           	 retCode = 54;
                break;
            }           
            case KeyEvent.KEYCODE_7:
            {
            	retCode = 55;
                break;
            }
            case KeyEvent.KEYCODE_8:
            {
            	retCode = 56;
            	break;
            }            
            case KeyEvent.KEYCODE_9:
            {
            	retCode = 57;
                break;
            }         
            case KeyEvent.KEYCODE_DPAD_UP:
            {
            	retCode = -1;
                break;
            }
            case KeyEvent.KEYCODE_DPAD_DOWN:
            {
            	retCode = -2;
                break;
            }
            case KeyEvent.KEYCODE_DPAD_LEFT:
            {
            	retCode = -3;
                break;
            }
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            {
            	retCode = -4;
                break;
            }
            case KeyEvent.KEYCODE_DPAD_CENTER:
            {
            	retCode = -5;
                break;
            }
            case KeyEvent.KEYCODE_CLEAR:
            {
            	retCode = -16;
                break;
            }
            // Letter keys double as directions: A gives -3, the same as DPAD_LEFT, and D gives -4,
            // the same as DPAD_RIGHT.
            case KeyEvent.KEYCODE_A:
            {
            	retCode = -3;
                break;
            }
            // C, S, X and Z all give -2, the same as DPAD_DOWN.
            case KeyEvent.KEYCODE_C:
            case KeyEvent.KEYCODE_S:
            case KeyEvent.KEYCODE_X:
            case KeyEvent.KEYCODE_Z:
            {
            	retCode = -2;
                break;
            }
            case KeyEvent.KEYCODE_D:
            {
            	retCode = -4;
                break;
            }
            // E, Q and W all give -1, the same as DPAD_UP.
            case KeyEvent.KEYCODE_E:
            case KeyEvent.KEYCODE_Q:
            case KeyEvent.KEYCODE_W:
            {
            	retCode = -1;
                break;
            }
            // ENTER gives -5 like DPAD_CENTER, and DEL gives -16 like CLEAR.
            case KeyEvent.KEYCODE_ENTER:
            {
            	retCode = -5;
                break;
            }
            case KeyEvent.KEYCODE_DEL:
            {
            	retCode = -16;
                break;
            }
        }
        
        return retCode;
	}
    
}
