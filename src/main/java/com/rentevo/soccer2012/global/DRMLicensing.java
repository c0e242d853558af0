/*
 * Fills the shared GameConfig settings for this game and then decides whether to start it at once.
 * onCreate sets the entry activity, ids, keys and server options, and calls buildBundle after
 * every setter. For a domestic carrier, startGameActivity runs only when the stored terms value is
 * 1; otherwise the inherited termsView is revealed if it exists. Other carriers start the game
 * without the terms check.
 */
package com.rentevo.soccer2012.global;

import android.os.Bundle;
import android.view.View;

import com.rentevo.lib.Dimens;
import com.rentevo.lib.checker.GameConfig;
import com.rentevo.lib.util.DeviceUtil;

public class DRMLicensing extends Dimens {
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
   
        super.onCreate(savedInstanceState);

        /** Basic Configuration*/
       GameConfig.setActivityUri("com.rentevo.soccer2012.global.SkeletonLauncher");	/**Entry Intent*/
       GameConfig.setGameId(21613);								                        /**Game ID*/
       GameConfig.setCarrierId((byte)5);
       GameConfig.setSaleCode((byte)14);
       GameConfig.setFlurryApiKey("YOUR_FLURRY_API_KEY");	                            /**Flurry API Key*/
       GameConfig.setUsingBase64(false);							                        /**Using Base64 Encoder or not*/
       GameConfig.setProfileReady(false);						                        /**Profile was ready?*/
       
       /** Advanced Configuration*/
       GameConfig.setGvEmvers("YOUR_GV_EMVERS_KEY");
       GameConfig.setServerType((byte)1);
       GameConfig.setTestServer(false);                                                 /**Test server / real server*/
       

       // Runs after all the setters above, so the bundle it builds sees their final values.
       GameConfig.buildBundle();
       
       DeviceUtil.log("+--------------------------");
       DeviceUtil.log("|startGameActivity()");
       
       if (DeviceUtil.isDomesticCarrier(this)) {
    	   
    	    if (GameConfig.getAcceptTerms(this) == 1) {
           		DeviceUtil.log("|DRMLicensing TermsAccepted");
           		DeviceUtil.log("+--------------------------");
           		startGameActivity();

           	} else {
           		/** Show the terms view*/
           		if (termsView != null) {
        			// If the terms are not accepted and termsView is null, nothing is shown and
        			// the game does not start.
        			termsView.setVisibility(View.VISIBLE);
        		}
           	}
    	   
       } else {
    	   startGameActivity();
       }
    }   
}
