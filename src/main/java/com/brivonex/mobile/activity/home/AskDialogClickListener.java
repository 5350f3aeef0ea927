/*
 * Maps the choice in AskPanel's picture dialog to an action: index 0 starts the camera, 1 opens
 * the image picker, and any other index is ignored.
 */
package com.brivonex.mobile.activity.home;

import android.content.DialogInterface;

final class AskDialogClickListener implements DialogInterface.OnClickListener {
			
    final AskPanel activity;
    
    AskDialogClickListener(AskPanel activity) {		
        this.activity = activity;
	}
    
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if(which==0)
			activity.startCamera();
		else if(which==1)
			activity.pickImage();
	}	
}
