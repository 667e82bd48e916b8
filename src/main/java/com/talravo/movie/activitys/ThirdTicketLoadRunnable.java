/*
 * UI-thread step posted by ThirdTicketLoadCallback. It requests payment for that callback's order
 * id.
 */
package com.talravo.movie.activitys;

class ThirdTicketLoadRunnable implements Runnable{

	final ThirdTicketLoadCallback parent;
	
	ThirdTicketLoadRunnable(ThirdTicketLoadCallback parent){
		this.parent = parent;
	}
	
	@Override
	public void run() {
		parent.activity.requestPay(parent.orderId);
	}
}
