package com.fenlanix.hahaertong.ui;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.HistoryActivityStack;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.hahaertong.bean.TicketsBean;

/**
 * Base for ticket screens: initBuy sets up a buy button according to the ticket state. buy sends
 * the ticket to TicketsXuanZheActivity, going through ShouJiUI first when a login is needed.
 */
public class TicketsBaseUI extends FixBarActivity {
	protected TicketsBaseUI context;
	protected TicketsBean bean;
	
	protected void buy() {
		
		Intent intent = new Intent();
		intent.putExtra("bean", bean);
		
		// A missing or empty order date ends the purchase with no message.
		if(bean.getOrder_date()==null||bean.getOrder_date().equals("")){
			return;
		}
		
		// Tickets with specs go straight to the selection screen without a login check; otherwise
		// an unauthenticated user is sent to ShouJiUI, with the selection screen registered as the
		// login return target.
		if(bean.getSpecs() != null&&bean.getSpecs().size()>0){
			GOTO.execute(context,TicketsXuanZheActivity.class,intent);
		}else{
			if (AuthenticationContext.isAuthenticated()) {
				GOTO.execute(context,TicketsXuanZheActivity.class,intent);
			}else{
				HistoryActivityStack.setLoginBack(TicketsXuanZheActivity.class,intent);
				GOTO.execute(context,ShouJiUI.class,intent,false);
			}
		}

	}
	/**
	 * buy reads the context and bean fields, not this parameter, so both must be set before the
	 * button is tapped; states "2", "3" and "0" only restyle the button, and any other value
	 * leaves it unchanged.
	 */
	public void initBuy(Button button,TicketsBean bean){
		
		if(bean.getState().equals("1")){
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					buy();
				}
			});
		}else if(bean.getState().equals("2")){
			button.setBackgroundResource(R.xml.dis_button);
			button.setText("未开始");
		}else if(bean.getState().equals("3")){
			button.setBackgroundResource(R.xml.dis_button);
			button.setBackgroundResource(R.xml.dis_button);
		}else if(bean.getState().equals("0")){
			button.setBackgroundResource(R.xml.dis_button);
			button.setBackgroundResource(R.xml.dis_button);
		}
	
	}
	
}
