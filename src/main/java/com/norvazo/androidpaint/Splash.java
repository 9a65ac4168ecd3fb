/*
 * Shows a splash whose front image fades in after half a second while a background task waits,
 * then closes the splash and opens AndroidpaintActivity; a touch ends the wait early.
 */
package com.norvazo.androidpaint;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class Splash extends Activity {
  private AsyncTask<Void, Void, Void> splashTask;	
	// display time, in milliseconds
	protected int _splashTime = 2000; 

  /** Called when the activity is first created. */
  @Override
  public void onCreate(Bundle savedInstanceState) {        
      super.onCreate(savedInstanceState);
      
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      setContentView(R.layout.splash);
      splashTask = new splashscreentask().execute(null, null, null);
      ImageView iv = (ImageView)findViewById(R.id.ivFront);
		final Animation aFade = AnimationUtils.loadAnimation(this, R.anim.fade);
			     
		// The fade starts 500 ms in, within the default 2000 ms wait.
		aFade.setStartOffset(500);
		iv.clearAnimation();
		iv.startAnimation(aFade);
  }
  
  private class splashscreentask extends AsyncTask<Void, Void, Void>{
	 @Override
	    protected Void doInBackground(Void... params) { 	    
	    	// The lock is the task object itself, the same object onTouchEvent notifies, so a
	    	// press wakes this wait early.
	    	synchronized(this){
	    		try {
	    			// Ends after _splashTime ms, on notifyAll, or by InterruptedException when
	    			// cancel(true) interrupts it; each case returns normally.
	    			wait(_splashTime);
	    		} catch (InterruptedException e) {
	    			e.printStackTrace();
	    		}
	    	}
	    	return null;
	    }
	    
	    @Override
	    protected void onPostExecute(Void result){
	    	// Finishing first takes the splash off the back stack, so Back from the main screen
	    	// skips it.
	    	finish();
	    	
	    	Intent i = new Intent();
	        i.setClass(Splash.this, AndroidpaintActivity.class);
	        startActivity(i);
	        
	    }
  }
  
  // Back or a rotation destroys this screen; its task must not open the main screen after that.
  @Override
  protected void onDestroy() {
      super.onDestroy();
      splashTask.cancel(true);
  }

  /**
   * Processes splash screen touch events
   */
  @Override
  public boolean onTouchEvent(MotionEvent evt)
  {
      if(evt.getAction() == MotionEvent.ACTION_DOWN)
      {
          // notifyAll must hold this monitor, else it throws IllegalMonitorStateException.
          synchronized(splashTask)
          {
              splashTask.notifyAll();
          }
      }
      return true;
  }

}
