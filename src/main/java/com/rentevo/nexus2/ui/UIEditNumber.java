/*
 * Keeps GameActivity.uiViewControll.playerNumber in step with the field. It sends native event 51
 * on the IME done action, on BACK before or after the input method, on DEL with empty text, and on
 * DPAD_CENTER with text present. Each batch edit reapplies a length filter from the static
 * maxLength, which every instance shares. That value stays 0 until set, and a limit of 0 rejects
 * all new input.
 */
package com.rentevo.nexus2.ui;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.rentevo.nexus2.GameActivity;
import com.rentevo.nexus2.Natives;

/**
 * Input field whose text is copied into GameActivity.uiViewControll.playerNumber on every batch
 * edit and key press; closing it is reported to the native side as event 51.
 */
public class UIEditNumber extends  EditText
{
    public UIEditNumber (Context context) 
	{
        super(context);
        // Places the text at the top of the field instead of the vertical centre.
        setGravity(Gravity.TOP);
    	
    }
    public UIEditNumber (Context context, AttributeSet attrs) 
    {
        super(context, attrs);
        setGravity(Gravity.TOP);
    }
    
    /**
     * Read only in onEndBatchEdit, so a change takes effect on the next batch edit.
     */
    public static int maxLength=0;
    
    public final void clearText()
    {
    	setText("");
    }
	@Override
	public void onCommitCompletion(CompletionInfo text) {
		System.out.println("[DEBUG UIEDITNUMBER] onCommitCompletion");
		
	}

	@Override
	protected void onDetachedFromWindow() {
		System.out.println("[DEBUG UIEDITNUMBER] onDetachedFromWindow");
		super.onDetachedFromWindow();
	}

	@Override
	public void onEditorAction(int actionCode) {
		System.out.println("[DEBUG UIEDITNUMBER] onEditorAction ----- "+actionCode);
		switch (actionCode)
		{
		case EditorInfo.IME_ACTION_DONE:
			System.out.println("[DEBUG UIEDITNUMBER] onEditorAction IME_ACTION_DONE"+this.getText());
			// The text is stored before the event is sent, so the native handler reads the final
			// value.
			GameActivity.uiViewControll.playerNumber = this.getText().toString();
 		   Natives.handleCletEvent(51, 0, 0, 0);			
			break;
		}
		
		// super still runs, so the platform's default handling of the action follows.
		super.onEditorAction(actionCode);
		
	}

	@Override
	public void onEndBatchEdit() {
		System.out.println("[DEBUG UIEDITNUMBER] onEndBatchEdit");
		GameActivity.uiViewControll.playerNumber = this.getText().toString();
		
		// Runs after every batch edit and replaces the whole filter array each time.
		this.setTextLength(maxLength);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("[DEBUG UIEDITNUMBER] Call onKeyDown() keyCode:"+keyCode+", event:"+event);
		
		// The text is read before the key is applied, so DEL on "7" finds length 1 and sends
		// nothing; only the next DEL, on empty text, sends event 51.
		GameActivity.uiViewControll.playerNumber = this.getText().toString();
		   if( GameActivity.uiViewControll.playerNumber.length() <= 0 && keyCode == KeyEvent.KEYCODE_DEL){
			   Natives.handleCletEvent(51, 0, 0, 0);
		   }
		   else if( GameActivity.uiViewControll.playerNumber.length() > 0 && keyCode == KeyEvent.KEYCODE_DPAD_CENTER){
			   Natives.handleCletEvent(51, 0, 0, 0);
		   }
		   else if(keyCode == KeyEvent.KEYCODE_BACK)
		   {
			   Natives.handleCletEvent(51, 0, 0, 0);
		   }
			
		  
		return super.onKeyDown(keyCode, event);
	}
	

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		System.out.println("######## key down IME ########");
        // BACK is caught here before the input method can consume it, which would keep it from
        // reaching onKeyDown while the keyboard is open.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
        	System.out.println("######## BACK ########" );
        	Natives.handleCletEvent(51, 0, 0, 0);
        }
        
		return super.onKeyPreIme(keyCode, event);
	}
	
	
    public void setTextLength(int length){
    	// Replaces any existing filters with a single length limit.
    	this.setFilters( new InputFilter[] { new InputFilter.LengthFilter(length) });
    }
    
}
