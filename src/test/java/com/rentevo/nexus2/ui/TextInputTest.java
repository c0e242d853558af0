/*
 * Drives the game's name and number boxes the way an input method does, through the
 * InputConnection each box creates. Each test starts the game screen, then sets the length limit
 * through Natives before committing text. The kept text is read back from the box and through the
 * engine as a string or bytes. Closing actions are caught in the engine log with TestGame.Output
 * and filtered with GameScreen.calls. reset clears the frame callback and the static limits, which
 * would otherwise carry into the next test.
 */
package com.rentevo.nexus2.ui;

import static android.view.KeyEvent.*;
import static org.junit.Assert.*;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.rentevo.nexus2.Engine;
import com.rentevo.nexus2.Natives;
import com.rentevo.soccer2012.global.GameScreen;
import com.rentevo.soccer2012.global.TestGame;
import com.rentevo.soccer2012.ui.SkeletonUIControllerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextInputTest {

	@After
	public void reset() {
		GameScreen.reset();
		UIEditText.maxLength = UIEditNumber.maxLength = 0;
	}

	/** Done, Back, centre on "K", Del on "" (not on "Ki") send 50. */
	@Test
	public void textBoxKeepsTheNameAndReportsClosing() throws Exception {
		GameScreen.start(940, 640);
		Natives.NexusSetMaxLengthTextInput(6);
		UIEditText box = SkeletonUIControllerView.textEdit;
		InputConnection input = box.onCreateInputConnection(new EditorInfo());
		// The limit is halved after other than ASCII letters, digits and spaces.
		input.commitText("ab 1", 1);
		// With a limit of 6, "ab 1" takes 4 places, so only "xy" of "xyz" fits.
		input.commitText("xyz", 1);
		assertEquals("ab 1xy", box.getText().toString());
		box.setText("");
		// Hangul halves the limit to 3: after "한", only two of "글자요" are kept.
		input.commitText("한", 1);
		input.commitText("글자요", 1);
		assertEquals("한글자", box.getText().toString());
		box.setText("");
		// Only lines printed while out is open are captured.
		try (TestGame.Output out = new TestGame.Output()) {
			input.commitText("Kim", 1);
			assertEquals("Kim", Engine.call("getPlayerName"));
			assertArrayEquals("Kim".getBytes(), (byte[]) Engine.call("getPlayerNameByte"));
			box.onEditorAction(EditorInfo.IME_ACTION_DONE);
			box.dispatchKeyEventPreIme(new KeyEvent(ACTION_DOWN, KEYCODE_BACK));
			box.dispatchKeyEvent(new KeyEvent(ACTION_DOWN, KEYCODE_DEL));
			box.dispatchKeyEvent(new KeyEvent(ACTION_DOWN, KEYCODE_DPAD_CENTER));
			box.setText("");
			box.dispatchKeyEvent(new KeyEvent(ACTION_DOWN, KEYCODE_DEL));
			// repeat(4).trim() gives four identical lines with no trailing newline, the same
			// joining calls uses.
			assertEquals("handleCletEvent(50, 0, 0, 0)\n".repeat(4).trim(), GameScreen.calls(out.text(), "handle"));
		}
		// Native code can also write into the box.
		Natives.NexusSetText("Lee");
		assertEquals("Lee", box.getText().toString());
		Engine.call("clearPlayerName");
		assertEquals("", Engine.call("getPlayerName"));
	}

	@Test
	public void numberBoxKeepsTheNumberAndReportsClosing() throws Exception {
		GameScreen.start(940, 640);
		Natives.NexusSetMaxLengthNumberInput(4);
		UIEditNumber box = SkeletonUIControllerView.numberEdit;
		try (TestGame.Output out = new TestGame.Output()) {
			InputConnection input = box.onCreateInputConnection(new EditorInfo());
			input.commitText("12", 1);
			input.commitText("345", 1);
			// "345" after "12" is cut to "34" by the limit of 4, and the bytes are in the KSC5601
			// encoding.
			assertArrayEquals("1234".getBytes("KSC5601"), (byte[]) Engine.call("getPlayerNumberByte"));
			box.onEditorAction(EditorInfo.IME_ACTION_DONE);
			box.dispatchKeyEventPreIme(new KeyEvent(ACTION_DOWN, KEYCODE_BACK));
			assertEquals("handleCletEvent(51, 0, 0, 0)\nhandleCletEvent(51, 0, 0, 0)", GameScreen.calls(out.text(), "handle"));
		}
		Engine.call("clearNumber");
		// Clearing leaves an empty array rather than null.
		assertEquals(0, ((byte[]) Engine.call("getPlayerNumberByte")).length);
	}
}
