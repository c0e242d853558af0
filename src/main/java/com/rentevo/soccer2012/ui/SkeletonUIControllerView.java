/*
 * Game view that turns native UI callbacks into Android actions. onUIStatusChange sets the scene,
 * and onUpdate branches on sceneId: it resets the touch listener's consumed flag and posts small
 * Runnables to the handler, which toggle banners and show edit boxes. onResize must run before
 * onUpdate, because it appends a new TouchEventListener to the inherited listener list, looks up
 * the shared edit views and tells native code whether the device model is on a fixed list. Sound
 * and vibration requests go to SoundManager, and key events go to CpiConnect's key queue.
 */
package com.rentevo.soccer2012.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.teldelia.connect.CpiConnect;
import com.rentevo.nexus2.GameActivity;
import com.rentevo.nexus2.Natives;
import com.rentevo.nexus2.ui.GameView;
import com.rentevo.nexus2.ui.SoundManager;
import com.rentevo.nexus2.ui.TouchListener;
import com.rentevo.nexus2.ui.UIEditNumber;
import com.rentevo.nexus2.ui.UIEditText;
import com.rentevo.soccer2012.global.R;

public class SkeletonUIControllerView extends GameView	
{
	/**
	 * Created in onResize; onUpdate dereferences it in most scenes, so onResize must run
	 * first. Only the newest listener is kept here.
	 */
	private TouchEventListener touchListener;
	
	/**
	 * These are static so the posted Show, Hide and Enable tasks can reach the views without a
	 * reference to this view; each onResize reassigns them.
	 */
	public static UIEditText textEdit;
	public static UIEditNumber numberEdit;

	/**
	 * Tied to the looper of the thread that constructs this view, and every task posted through it
	 * runs there.
	 */
	private Handler handler;

	public SkeletonUIControllerView(Context context) 
	{
		super(context);
		handler = new Handler();
	}
	
	public SkeletonUIControllerView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		handler = new Handler();
	}

	@Override
	public final void onStopSound() 
	{
		SoundManager.stopAll();
	}
	
	@Override
	public final void onUIStatusChange(int status) 
	{
		System.out.println("ZenoniaUIController OnUIStatusChange");
		setScene(status);
	}
	
	@Override
	public final void onSoundPlay(int soundID, int volume, boolean loop) 
	{
		System.out.println("|    sound id" + soundID);

		// Volume 0 with loop only stops the BGM; nothing is played.
		if(volume == 0 && loop == true)
		{
			SoundManager.stopBgm();
		} else {
			// The tens digit of volume picks the setting, e.g. volume 25 gives 2.
			int volumeSetting = volume / 10;
			SoundManager.applySettings(volumeSetting);
			// Ids 1 to 20 are only prepared, and 61 to 65 are background music; every other id,
			// including 0 and negative ids, is played as an offset from a fixed base.
			if (soundID > 0 && soundID <= 20) 
			{
				SoundManager.prepareSound(soundID);
			}
			// sound BGM
			else if ((soundID > 60) && (soundID <= 65)) 
			{
				SoundManager.playBgm(soundID, loop);
			} 
			else 
			{
				// For example, soundID 30 plays 2131099649 + 30 = 2131099679.
				SoundManager.playSound(2131099649 + soundID, loop);
			}
		}
	}

	@Override
	public final void onVibrate(int time) 
	{
		SoundManager.vibrate(time);
	}
	
	@Override
	public final void onResize() 
	{
		touchListener = new TouchEventListener();
		
		// Insert the listener at the end of the list, growing the list first when it is full
		int index = listeners.size;
		int newCount = listeners.size + 1;
		boolean hasRoom;
		if (newCount <= listeners.capacity)
		{
			hasRoom = true;
		}
		else
		{
			// The capacity doubles but never falls below the needed count. With capacity 0 and
			// size 0, doubling gives 0, which is raised to 1; with capacity 4 and size 4 the new
			// capacity is 8.
			int newCapacity = listeners.capacity << 1;
			if (newCapacity <= newCount)
			{
				newCapacity = newCount;
			}
			if (newCapacity != 0)
			{
				Object[] grown = new Object[newCapacity];
				// The old elements are copied into the larger array before it replaces items, so
				// no listener is lost.
				if (listeners.size > 0)
				{
					System.arraycopy(listeners.items, 0, grown, 0, listeners.items.length);
				}
				listeners.items = null;
				listeners.capacity = newCapacity;
				listeners.items = grown;
			}
			hasRoom = true;
		}
		if (hasRoom)
		{
			// index equals size, so this shifting loop runs zero times: the listener goes into the
			// first free slot and size grows by one.
			for (int pos = listeners.size; pos > index; pos--)
			{
				listeners.items[pos] = listeners.items[pos - 1];
			}
			listeners.items[index] = touchListener;
			listeners.size++;
		}
		
		// Looked up again on every resize, which replaces the static references that the input
		// tasks use.
		textEdit = (UIEditText)GameActivity.myActivity.findViewById(R.id.text_edit);
		numberEdit = (UIEditNumber)GameActivity.myActivity.findViewById(R.id.number_edit);

		
		// Compares the exact model string with a fixed list and passes the result to native code
		// on each resize.
		if (Build.MODEL.equals("Nexus One")
				|| Build.MODEL.equals("PC36100")
				|| Build.MODEL.equals("ADR6300")
				|| Build.MODEL.equals("HTC Desire")
				|| Build.MODEL.equals("LG-SU370")) 
		{
			System.out.println("+--------------------------");
			System.out.println("| Start Block");
			System.out.println("+--------------------------");
			Natives.NativeIsNexusOne(true);
			
		} 
		else 
		{
			Natives.NativeIsNexusOne(false);
		}
	}

	@Override
	public void markAllListenersDone() 
	{
		// Marks every listener in the list as consumed, then posts tasks that hide and clear both
		// edit boxes and close the keyboard.
		int len = listeners.size;
		for(int i = 0; i < len; i++)
		{
			TouchListener listener = (TouchListener) listeners.get(i);
			
			if (!listener.consumed) 
			{
				listener.consumed = true;
			}
		}
		
		handler.post(new HideTextInputTask(this));
		handler.post(new HideNumberInputTask(this));
	}
	
	@Override
	public final void onUpdate() 
	{
		// Every scene except 104 resets consumed on the newest touch listener. Scene 104 leaves
		// the listener alone and finishes the activity.
		switch (sceneId) 
		{
		case 0: // logo
			touchListener.consumed = false;
			break;

		case 1: // title
			{
				System.out.println(">>>>>>> UI_STATUS_TITLE");
				touchListener.consumed = false;

				handler.post(new UiStatusTitleTask(this));

				break;
			}

		case 2: // menu button
			{
				System.out.println(">>>>>>> UI_STATUS_TITLE");
				touchListener.consumed = false;

				handler.post(new MenuStatusTask(this));

				break;
			}
			
		case 14: // full touch
			{

				System.out.println(">>>>>>> UI_STATUS_FULLTOUCH");
				touchListener.consumed = false;

				handler.post(new FullTouchStatusTask(this));

				break;
			}

		case 16: // text input visible
			{
				System.out.println(">>>>>>> UI_STATUS_EDIT_MY_INPUT_VISIBLE");
				
				// Showing comes before enabling; both tasks run later on the handler's thread in
				// the order they were posted, while HideLoadingDialog runs immediately.
				handler.post(new ShowTextInputTask(this));
				handler.post(new EnableTextEditTask(this));
				touchListener.consumed = false;
				Natives.HideLoadingDialog();

				break;
			}

		case 19: // news
			{
				touchListener.consumed = false;

				System.out.println(">>>>>>> UI_STATUS_NEWS");

				handler.post(new NewsStatusTask(this));

				break;
			}

		case 26: // number input visible
			{
				System.out.println("[DEBUG BB UIController] Call UI_STATUS_EDIT_NUMBER_INPUT_VISIBLE :::: ");
				
				handler.post(new ShowNumberInputTask(this));
				handler.post(new EnableNumberEditTask(this));
				touchListener.consumed = false;
				Natives.HideLoadingDialog();

				break;
			}
			
		case 104: // exit
			System.out.println("===== Native : exit =====");
			GameActivity.myActivity.finish();
			break;

		default:
			touchListener.consumed = false;
			break;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) 
	{
		if(sceneId == 0)
		{
			if(listeners != null)
			{
				TouchListener listener = (TouchListener) listeners.get(0);
				if(listener != null)
				{
					boolean consumed = listener.consumed;
				}
			}
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		System.out.println("ZenoniaUIController onKeyDown....keyCode = " + keyCode);

		// Key events are queued only while CpiConnect has an instance, but the superclass still
		// receives every key.
		if(CpiConnect.instance != null)
		{
			if (keyCode == KeyEvent.KEYCODE_BACK) 
			{
				// Back is queued only on its first down event, so holding it queues nothing more;
				// other keys are queued on every repeat.
				if (event.getRepeatCount() == 0) 
				{
					System.out.println("ZenoniaUIController onKeyDown....1 = " + keyCode);

					// onKeyDown queues type 2 and onKeyUp queues type 3, each with the code
					// returned by mapKeyCode.
					CpiConnect.instance.queueKeyEvent(2, mapKeyCode(keyCode), 0, 0);
				}
			} 
			else 
			{
				CpiConnect.instance.queueKeyEvent(2, mapKeyCode(keyCode), 0, 0);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{
		if (CpiConnect.instance != null) 
		{
			CpiConnect.instance.queueKeyEvent(3, mapKeyCode(keyCode),	0, 0);
		}
	
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		// Returns true whatever the superclass does with the event, so this view receives the rest
		// of every touch gesture.
		super.onTouchEvent(event);
	
		return true;
	}
}
