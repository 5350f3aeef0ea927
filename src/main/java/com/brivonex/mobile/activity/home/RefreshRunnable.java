/*
 * Runnable version of the animation-end step that calls the controller's deleteItem and then
 * notifies its adapter of the change.
 */
package com.brivonex.mobile.activity.home;

final class RefreshRunnable implements Runnable {
	
    final QuestionListController owner;   
    
    RefreshRunnable(QuestionListController owner) {		
        this.owner = owner;
	}
    
	@Override
	public void run() {
		owner.deleteItem();
		owner.adapter.notifyDataSetChanged();
	}
	
}
