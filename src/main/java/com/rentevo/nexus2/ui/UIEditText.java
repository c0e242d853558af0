/*
 * Keeps GameActivity.uiViewControll.playerName in step with the field and reports the end of input
 * as native event 50, under the same key rules as the number field. The length limit depends on
 * the content. Text made only of ASCII letters, digits and spaces gets the full static maxLength.
 * Any other text, including empty text, gets half of it.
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

import java.util.regex.Pattern;

/**
 * Input field whose text is copied into GameActivity.uiViewControll.playerName on every batch
 * edit and key press; closing it is reported to the native side as event 50.
 */
public class UIEditText extends  EditText
{
    public UIEditText (Context context) 
	{
        super(context);
        // Places the text at the top of the field instead of the vertical centre.
        setGravity(Gravity.TOP);
    	
    }
    public UIEditText (Context context, AttributeSet attrs) 
    {
        super(context, attrs);
        setGravity(Gravity.TOP);
    }
    
    /**
     * Shared by all instances and read on each batch edit as the full limit, or halved for other
     * text.
     */
    public static int maxLength=0;
    

    public final void restoreText()
    {
    	// Puts back the last text copied into playerName.
    	setText(GameActivity.uiViewControll.playerName);
    	
    }

    public final void clearText()
    {
    	setText("");
    }
    
	@Override
	public void onCommitCompletion(CompletionInfo text) {
		System.out.println("onCommitCompletion");
		
	}
	
	

	@Override
	protected void onDetachedFromWindow() {
		System.out.println("onDetachedFromWindow");
		super.onDetachedFromWindow();
	}

	@Override
	public void onEditorAction(int actionCode) {
		System.out.println("[DEBUG UIEDITTEXT] onEditorAction ----- "+actionCode);
		switch (actionCode)
		{
		case EditorInfo.IME_ACTION_DONE:
			System.out.println("[DEBUG UIEDITTEXT] onEditorAction IME_ACTION_DONE"+this.getText());
				   // The name is stored before event 50 is sent, so the native handler reads the
				   // final text.
				   GameActivity.uiViewControll.playerName = this.getText().toString();
				   Natives.handleCletEvent(50, 0, 0, 0);
			break;
		}
		
		// super still runs, so the platform's default handling of the action follows.
		super.onEditorAction(actionCode);
		

	}

	@Override
	public void onEndBatchEdit() {
		System.out.println("[DEBUG UIEDITTEXT] onEndBatchEdit");
		GameActivity.uiViewControll.playerName = this.getText().toString();
		
		//NOTE 영어나 숫자만 들어왔을경우 길이제한을 늘려주는 로직
		String string = GameActivity.uiViewControll.playerName;
		// Pattern.matches must match the whole string; a single character outside the set, such as
		// a Hangul letter, makes it false.
		boolean isVaildText = Pattern.matches("^[a-zA-Z0-9 ]*$", string);
		if(string.length() > 0 && isVaildText){
			this.setTextLength(maxLength);
		}else{
			// Integer division: with maxLength 12, "Bob 7" keeps 12 while empty or non-ASCII text
			// gets 6, and maxLength 9 would give 4.
			this.setTextLength(maxLength/2);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("[DEBUG UIEDITTEXT] Call onKeyDown() keyCode:"+keyCode+", event:"+event);
		   // The text is read before the key is applied, so DEL sends event 50 only when the field
		   // is already empty.
		   GameActivity.uiViewControll.playerName = this.getText().toString();
		   if( GameActivity.uiViewControll.playerName.length() <= 0 && keyCode == KeyEvent.KEYCODE_DEL){
			   Natives.handleCletEvent(50, 0, 0, 0);
		   }
		   else if( GameActivity.uiViewControll.playerName.length() > 0 && keyCode == KeyEvent.KEYCODE_DPAD_CENTER){
			   Natives.handleCletEvent(50, 0, 0, 0);
		   }
		   else if(keyCode == KeyEvent.KEYCODE_BACK)
		   {
			   Natives.handleCletEvent(50, 0, 0, 0);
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
        	Natives.handleCletEvent(50, 0, 0, 0);
        }
        
		return super.onKeyPreIme(keyCode, event);
	}
    
    
	// NOTE 입력가능한 최대길이를 설정해주는 메소드
    public void setTextLength(int length){
    	// Replaces any existing filters with a single length limit.
    	this.setFilters( new InputFilter[] { new InputFilter.LengthFilter(length) });
    }
    
}
