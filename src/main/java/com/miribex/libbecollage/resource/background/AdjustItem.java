/*
 * Resource entry that adds the ViewTemplateAdjust.ADJUST_MODE it stands for to the name and fields
 * inherited from WBRes.
 */
package com.miribex.libbecollage.resource.background;

import com.miribex.libbecollage.widget.collage.ViewTemplateAdjust;

import org.cyvirix.lib.resource.WBRes;

public class AdjustItem extends WBRes {
	private ViewTemplateAdjust.ADJUST_MODE mode;
	public void setMode(ViewTemplateAdjust.ADJUST_MODE mode){
		this.mode=mode;
	}
	
	public ViewTemplateAdjust.ADJUST_MODE getMode(){
		return this.mode;
	}

}
