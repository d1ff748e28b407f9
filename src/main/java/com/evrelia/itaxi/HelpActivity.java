/*
 * Shows a web page in a WebView under a title, both taken from the launching intent's "title_name"
 * and "page_url" extras. viewMain covers the page while it loads and is hidden once the WebView
 * reports progress 100.
 */
package com.evrelia.itaxi;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HelpActivity extends CommonActivity {

	private LinearLayout viewMain;
	
	private String title_name = null;
	private String page_url = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		
        title_name = getIntent().getStringExtra("title_name");
        page_url = getIntent().getStringExtra("page_url");

    	TextView txttop = (TextView)findViewById(R.id.txttop);
    	txttop.setText(title_name);
        
	    Button btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {                        	
        	public void onClick(View view) { 
        		finish(); overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
        	}
        });

		WebView webConent = (WebView) findViewById(R.id.webConent);
		
		viewMain = (LinearLayout) findViewById(R.id.viewMain);
		
		webConent.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// The client is set before loadUrl, so progress updates from the first load reach it; any
		// progress below 100 leaves viewMain showing.
		webConent.setWebChromeClient(new WebChromeClient() {  	
			public void onProgressChanged(WebView view,  
					int progress) {   
				if(progress==100){   
					viewMain.setVisibility(View.GONE);
				}   
			}  
		}); 

		webConent.loadUrl(page_url);
	}
}
