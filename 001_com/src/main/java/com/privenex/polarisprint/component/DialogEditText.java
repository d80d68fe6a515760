/*
 * An EditText that can hold its typed number to a range and can enable or disable a button by
 * comparing its value with a partner field. setInputFilterMinMax installs InputFilterMinMax, which
 * builds the text an edit would produce and accepts or rejects it. If the result is out of range,
 * it shows a toast and snaps the field to the nearest bound. setTextWatcher attaches a
 * PrintRangeTextWatcher. After every change it parses this field and the partner field and enables
 * the button only when the pair is in the right order, which the partner's tag chooses.
 */
package com.privenex.polarisprint.component;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.privenex.orangepolarismeeting.mobile.R;

public class DialogEditText extends EditText {

	public DialogEditText(Context context) {
		super(context);
	}
	
	public DialogEditText(Context context, AttributeSet attrs) {
		super(context, attrs);		
	}
		
	public DialogEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
    public void setInputFilterMinMax(int min, int max) {
		// Replaces any filters already set on the field, so this range check becomes the only one.
		setFilters(new InputFilter[]{new InputFilterMinMax(min, max, this)});
    }
    
    
    public void setTextWatcher(Button p_button, EditText p_editText) {
    	// Only the watcher's onTextWatcher member is registered. The wrapper object just supplies
    	// the button and partner field it reads.
    	addTextChangedListener(new PrintRangeTextWatcher(p_button, p_editText).onTextWatcher);
    }
    
    class PrintRangeTextWatcher {
    	Button button = null;
    	EditText editText = null;
    	public PrintRangeTextWatcher(Button p_button, EditText p_editText) {
    		this.button = p_button;
    		this.editText = p_editText;
    	}
    	
    	TextWatcher onTextWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (button != null) {
					try {
						// Either field being blank disables the button, so the button stays off
						// until both hold text.
						if (s.toString().trim().length() > 0 && editText.getText().toString().trim().length() > 0) {
							// If the partner is tagged TagName2, this field must not exceed it;
							// with any other tag it must not be below it. For example, with this
							// field 5 and the partner 3: under TagName2 3 < 5 disables the button,
							// and under any other tag the button is enabled.
							if (editText.getTag().equals(TagName.TagName2)) {
								if (Integer.parseInt(editText.getText().toString()) < Integer.parseInt(s.toString())) {
									button.setEnabled(false);
								}
								else {
									button.setEnabled(true);
								}
							}
							else {
								if (Integer.parseInt(editText.getText().toString()) > Integer.parseInt(s.toString())) {
									button.setEnabled(false);
								}
								else {
									button.setEnabled(true);
								}
							}
						}
						else {
							button.setEnabled(false);
						}
					}
					catch (Exception e) {
						// A failed parse or a null tag lands here and leaves the button in
						// whatever state it was already in.
						e.printStackTrace();
					}
				}
			}
		};
    }
    
    class InputFilterMinMax implements InputFilter {
        private int min, max;
        private EditText editView;
        public InputFilterMinMax(int min, int max, EditText editView) {
            this.min = min;
            this.max = max;
            this.editView = editView;
        }
        @Override 
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        	try {
        		String startString = dest.toString().substring(0, dstart);
        		String insert = source.toString();
        		String endString = dest.toString().substring(dend);
        		// For min 1, max 10, dest "1" and "5" typed at the end, this gives "15". That is
        		// above 10, so a toast shows, the field becomes "10" and the typed "5" is dropped.
        		String parseThis = startString + insert + endString;
        		// An empty result, such as after deleting every digit, skips the check, so the
        		// field can be left blank.
        		if (parseThis.length() > 0){
	        		int input = Integer.parseInt(parseThis);
	        		if (isInRange(min, max, input)) {
	        			return null;
	        		} else {
	        			String err = String.format(getContext().getString(R.string.dm_value_field_err), min, max);
	        			Toast.makeText(getContext(), err, Toast.LENGTH_SHORT).show();
	        			if (input < min) {
	        				editView.setText(String.valueOf(min));
	        			} else {
	        				editView.setText(String.valueOf(max));
	        			}
	        			// Moves the cursor to the end of the clamped text.
	        			editView.setSelection(editView.length());
	        		}
        		}
        	} catch (Exception e) {    		
        		try {
        			e.printStackTrace();
        		} catch (Exception e1) {
				}
        	}
    		// Also reached when the text does not parse as an int, so non-numeric input is
    		// rejected without a toast.
    		return "";
        }
        
        /**
         * 입력되는 값이 범위 내부에 해당하는가 판단
         * @param a one side number
         * @param b the other side number
         * @param input input number
         * @return back value is true, it will be allow input value
         */
        private boolean isInRange(int a, int b, int input) {      
        	boolean flag = true;
            // The bounds may come in either order. With a=10 and b=1, the else branch accepts
            // 1..10. When a equals b, only that single value passes.
            if(b > a) {      
            	if (input < a || input > b) {
            		flag = false;
            	}
            } else {      
            	if (input < b || input > a) {
            		flag = false;
            	}      
            }      
            return flag;      
        }
    }
    
    /**
     * Integer tags compared against the partner field's tag in afterTextChanged.
     */
    public interface TagName {
    	int TagName1 = 1;
    	int TagName2 = 2;
    }

}
