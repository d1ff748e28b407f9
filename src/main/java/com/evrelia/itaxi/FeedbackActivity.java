/*
 * Collects free-text feedback, limits it to maxLength characters while typing, and sends it with
 * ServerUtil.feedback. A TextWatcher keeps a "typed/max" counter current and trims input past the
 * limit. The send button rejects blank text and reports the server result in a toast. Both the
 * back key and the back button close the screen with a fade.
 */
package com.evrelia.itaxi;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evrelia.itaxi.util.ServerUtil;

public class FeedbackActivity extends CommonActivity {
	
	EditText feedbackTxt;
	
	TextView txtContentNum;
	
	/**
	 * Maximum length of the feedback text. The counter shows "typed/200" and starts at "0/200".
	 */
	int maxLength = 200;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
	    Button btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {                        	
        	public void onClick(View view) { 
        		finish(); overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
        	}
        });
        
        txtContentNum = (TextView)findViewById(R.id.txtContentNum);
        txtContentNum.setText("0/" + maxLength);
        feedbackTxt = (EditText)findViewById(R.id.feedbackTxt);
        feedbackTxt.requestFocus();
        
        Button sendBtn = (Button)findViewById(R.id.sendBtn);
        sendBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The text is trimmed, so input made only of spaces counts as empty and is not
				// sent.
				String advice = feedbackTxt.getText().toString().trim();
				if(advice == null || "".equals(advice)){
					toast("您还没有写意见噢", false, 1);
					return;
				}
				
				// The text field is not cleared after sending, whichever way the call turns out.
				boolean rsCode =  ServerUtil.feedback(advice);
				if(rsCode){
					toast("操作成功",true, 0);
				}else{
					toast("操作失败", false, 1);
				}
			}
        });
        
        feedbackTxt.addTextChangedListener(new TextWatcher() {  
            // Holds the latest text from onTextChanged; afterTextChanged compares its length
            // against maxLength.
            private CharSequence temp;
            private int selectionStart;  
            private int selectionEnd; 
			
            public void onTextChanged(CharSequence s, int start, int before, int count) {  
                temp = s;  
            }
            
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
            public void afterTextChanged(Editable s) {
                int number = s.length();
                txtContentNum.setText(number + "/" + maxLength);
                selectionStart = feedbackTxt.getSelectionStart();
                selectionEnd = feedbackTxt.getSelectionEnd();  
                // Past maxLength characters, the character just before the cursor is removed and
                // the text is set back. The counter above has already shown the over-limit length.
                if (temp.length() > maxLength){
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart;
                    // setText fires this watcher again with the shortened text; its length is then
                    // within maxLength, so nothing more is deleted.
                    feedbackTxt.setText(s);  
                    feedbackTxt.setSelection(tempSelection);
                }
            }
	  });
	}
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
         // Back is acted on for every back key event, press and release alike, before the event
         // continues to normal dispatch.
         if(event.getKeyCode()==KeyEvent.KEYCODE_BACK){
        	 finish(); overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
         }
        return super.dispatchKeyEvent(event);
  }
    /**
     * The menu key is consumed and back closes the screen with the default result; any other key
     * returns false, meaning unhandled.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_MENU){ openOptionsMenu(); result = true; }else  {
			if(keyCode ==KeyEvent.KEYCODE_BACK){
				finish(); overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
				result = super.onKeyDown(keyCode, event);
			}
		}
		return result;
	}
}
