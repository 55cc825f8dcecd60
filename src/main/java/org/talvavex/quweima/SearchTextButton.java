/*
 * Compound view that inflates the searchtextbutton layout into itself and wires a text field, a
 * search button and a clear button. The search button and the Enter key both run beginSearch,
 * which hides the soft keyboard and passes the field's text to the OnSearchListener. The clear
 * button empties the field, and a text watcher shows it only while the field holds text.
 */
package org.talvavex.quweima;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

public class SearchTextButton extends LinearLayout {

	private Button btn;
	private EditText txt;
	private Context context;
	private Button btnClear;
	public SearchTextButton(Context context) 
	{
		super(context);
		this.context = context;
		this.init();
	}

	public SearchTextButton(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		this.context = context;
		this.init();
	}

	private void init() 
	{
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(
				infService);
		li.inflate(R.layout.searchtextbutton, this, true);

		btn = findViewById(R.id.btnSearch);
		btnClear=findViewById(R.id.btnClear);
		txt = findViewById(R.id.txtInput);
		// Hidden at start; afterTextChanged shows it once text appears and hides it again when the
		// field is emptied.
		btnClear.setVisibility(View.GONE);

		this.addListeners();
	}

	private void addListeners() {
		btn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				beginSearch();
			}});
		
		btnClear.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				txt.setText("");
			}});
		
		txt.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				 if((keyCode ==KeyEvent.KEYCODE_ENTER))
			     {//如果是回车键
			    	 // Searches once, on key down. Consuming both events keeps Enter from being typed
			    	 // into the field.
			    	 if(event.getAction()==KeyEvent.ACTION_DOWN){
			    		 beginSearch();
			    	 }
			    	 return true;
			     }
				return false;
			}
		});//添加按键监听
		
		txt.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				String v=s.toString();
				if(v.length()==0){
					btnClear.setVisibility(View.GONE);
				}
				else{
					btnClear.setVisibility(View.VISIBLE);
				}
			}});
		
	}
	
	public void beginSearch(){
		
		try{
			// 隐藏虚拟键盘
            InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Keyboard hiding is best effort: any exception is swallowed so the search still runs.
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(txt.getWindowToken(), 0);
            }
		}catch(Exception ex){}
		
		String keyword=txt.getText().toString();
		// With no listener set, a search only hides the keyboard.
		if(onSearchListener==null){return;}
		onSearchListener.onSearch(keyword);
	}
	
	public void showToastMsg(String msg){
		 this.showToastMsg(msg,true);
	 }
	 
	 public void showToastMsg(String msg,boolean isShort){
		 // place the toast just below the text field
		 int top=this.txt.getTop()+txt.getHeight();
		 int left=this.txt.getLeft();
		 
		 int duration=isShort?Toast.LENGTH_SHORT:Toast.LENGTH_LONG;
		 Toast toast=Toast.makeText(context, msg, duration);
		 toast.setGravity(android.view.Gravity.TOP|android.view.Gravity.LEFT,left,top);
		 toast.show();
	 }
	
	 public EditText getEditText(){
		 return txt;
	 }
	
	  public String getSearchValue(){
		  return txt.getText().toString();
	  }
	  
	  public void setSearchValue(String value){
		  txt.setText(value);
	  }
	  
	  private OnSearchListener onSearchListener;
	  public void setOnSearchListener(OnSearchListener value){
		  this.onSearchListener=value;
	  }

	  public interface OnSearchListener{
		  void onSearch(String keyword);
	  }

	/**
	 * Only the button is affected; Enter in the field still calls beginSearch.
	 */
	public void setBtnEnabled(boolean enabled) {
		  btn.setEnabled(enabled) ;
	}

}
