/*
 * Handles AskPanel's picture menu: index 1 opens the camera and 2 the image picker. Index 0
 * deletes the temporary file, drops the uploaded images and puts back the plain camera button
 * icon, and any other index does nothing.
 */
package com.brivonex.mobile.activity.home;

import android.content.DialogInterface;

import com.brivonex.mobile.R;

final class AskCameraDialogClickListener implements
		DialogInterface.OnClickListener {
	
	final AskPanel activity;
    
	AskCameraDialogClickListener(AskPanel activity) {		
        this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {

		if(which==1)
		{
			activity.startCamera();
		}
		else if(which==2)
		{
			activity.pickImage();
		}
		else if(which==0)
		{
			activity.clearTempFile();
			activity.clearUploadedImages();
			activity.cameraButton.setBackgroundResource(R.drawable.ask_camera);
		}
	}
}
