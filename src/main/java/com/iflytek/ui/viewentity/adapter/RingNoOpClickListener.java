/*
 * Click listener that ignores every click, set on each row's root view.
 */
package com.iflytek.ui.viewentity.adapter;

import android.view.View;

public class RingNoOpClickListener implements View.OnClickListener
{
	
	@Override
	public void onClick(View v)
	{
	    // NO OP
	}
}
