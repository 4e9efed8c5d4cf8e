/*
 * Makes a span of text clickable, forwarding taps to a no-argument callback and drawing the span
 * without underline in a settable color, blue by default.
 */
package com.CalleDex.mycustom;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class ClickSpan extends ClickableSpan {

	   private OnClickListener mListener;
	   private boolean isUnderline = false;
	   int text_color=Color.BLUE;
	 
	   public ClickSpan(OnClickListener listener) {
	      mListener = listener;
	   }
	 
	   @Override
	   public void onClick(View widget) {
	      // A null listener makes taps do nothing instead of throwing.
	      if (mListener != null) mListener.onClick();
	   }
	   public void setTextColor(int color){
		   this.text_color=color;
	   }
	   @Override
	   public void updateDrawState(TextPaint ds) {
	      ds.setUnderlineText(isUnderline);
	      ds.setColor(text_color);
	   }
	 
	   public interface OnClickListener {
	      void onClick();
	   }
	 
	}
