/*
 * Label list that rewires its text button: a tap closes the list through the back button's own
 * click handler and then asks the owning InstaTextView to add a new text.
 */
package com.melralin.videocreator.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.melralin.videocreator.R;

import org.cyvirix.instatextview.labelview.ListLabelView;

public class ISListLabelView extends ListLabelView {
	public ISListLabelView(Context context) {
		super(context);
		iniISView();
	}

	public ISListLabelView(Context context, AttributeSet attrs) {
		super(context,attrs);
		iniISView();
	}

	private void iniISView(){
		View text_btn = rootLayout.findViewById(R.id.btn_label_text);
		text_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (rootLayout != null) {
					View view = rootLayout.findViewById(R.id.button_back);
					// Nothing is added if the back button is missing from rootLayout.
					if (view != null) {
						view.performClick();
						if(instaTextView!=null){
							instaTextView.addText();
						}
					}

				}
			}
		});
	}

}
