/*
 * Customizes InstaTextView so that the label list is an ISListLabelView and new text starts with a
 * fixed font and spacing. Label views are created on demand before a label is added or edited.
 */
package com.melralin.videocreator.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import org.cyvirix.instatextview.labelview.ListLabelView;
import org.cyvirix.instatextview.textview.InstaTextView;
import org.cyvirix.lib.text.TextDrawer;

public class ISInstaTextView extends InstaTextView {

	public	ISInstaTextView(Context context){
		super(context);
	}

	public ISInstaTextView(Context context,AttributeSet attrs) {
		super(context,attrs);
	}

	@Override
	public void addLabel() {
		// Creates the label views only on first use and keeps the edit view hidden until it is
		// needed.
		if (listLabelView == null) {
			editLabelView = null;
			createLabelView();
			if (editLabelView != null) {
				editLabelView.setVisibility(View.INVISIBLE);
			}
		}
		
		// Posted to the handler so that it runs after the current call returns, once the views
		// exist; the add flag marks a new label rather than an edit.
		handler.post(new Runnable() {
			@Override
			public void run() {
				listLabelView.showLabelList();
				editLabelView.setAddFlag(true);
			}
		});
	}

	@Override
	public void addText(){
		TextDrawer text = new TextDrawer(getContext(),"");
		// New text uses the second loaded typeface, letter spacing 1 and line spacing 33.
		text.setTypeface((Typeface) InstaTextView.getTfList().get(1));

		text.setLetterspace(1);
		text.setLinespace(33);

		showTextView.setVisibility(View.INVISIBLE);
		addText(text);
	}

	@Override
	public ListLabelView createListLabelView(){
		return new ISListLabelView(getContext());
	}

	@Override
	public void editLabel(TextDrawer text) {

		if(listLabelView ==null||editLabelView== null){
			createLabelView();
		}
		editLabelView.setTextDrawer(text);
		// False marks editing an existing label, as opposed to the true that addLabel sets.
		editLabelView.setAddFlag(false);
	}

}
