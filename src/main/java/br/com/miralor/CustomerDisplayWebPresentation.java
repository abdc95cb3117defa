/*
 * Shows a web page full-screen on a second display, such as a customer-facing screen, using an
 * Android Presentation. onCreate builds a FrameLayout holding a WebView that fills it, and loadURL
 * drives that WebView. webView is set only in onCreate, so loadURL works only after the
 * presentation has been created.
 */
package br.com.miralor;

import android.app.Presentation;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class CustomerDisplayWebPresentation extends Presentation {

	private WebView webView;
	private FrameLayout frameLayout;
	
    public CustomerDisplayWebPresentation(Context context, Display display) 
    { 
    	super(context, display);
    } 
    
    @Override 
    protected void onCreate(Bundle savedInstanceState) 
    { 
        super.onCreate(savedInstanceState); 
     
        frameLayout = new FrameLayout(getContext());
        frameLayout.setLayoutParams( new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        
        webView = new WebView(getContext());
        webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        
        frameLayout.addView(webView);
        
        setContentView(frameLayout);
    } 
    
    /**
     * Starts loading url in the WebView; when rolarParaOFinal is true it also calls
     * pageDown(true), which jumps the view to the bottom.
     */
    public void loadURL(String url, boolean rolarParaOFinal)
    {
    	webView.loadUrl(url);
    	if (rolarParaOFinal)
    	{
    		webView.pageDown(true);
    	}
    }
}
