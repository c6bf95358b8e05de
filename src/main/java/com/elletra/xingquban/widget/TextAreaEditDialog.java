/*
 * Shows a titled multi-line input dialog and leaves its result in public fields for the caller to
 * read. The caller sets title (through the third constructor) and fills params before the dialog
 * is created and used. Confirm stores the trimmed text in editName, sets isConfirm, and dismisses
 * only if the check for the given type passes. Cancel clears isConfirm and cancels the dialog.
 */
package com.elletra.xingquban.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elletra.xingquban.util.StringUtils;
import com.elletra.xinquban.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 多行文本输入的自定义Dialog
 * params中的"type"决定确定按钮的校验：
 * "jiucuo" 纠错内容，"groupDetail" 群验证信息
 */
public class TextAreaEditDialog extends Dialog {
	Context context;
	private TextAreaEditDialog dislogContext;

	public TextAreaEditDialog(Context context) {
		super(context); 
		this.context = context;
		dislogContext = this;
	}
	
	public TextAreaEditDialog(Context context, int theme) {
		super(context,theme);
		this.context = context;
		dislogContext = this;
	}
	
	public TextAreaEditDialog(Context context,int theme,TextView information_label_text,String title) {
		super(context,theme);
		this.context = context;
		dislogContext = this; 
		this.title=title;
	}
  public String title;
	/**
	 * 设置dialog上的内容 展示
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.texta_reaedit_dialog);
		TextView editTitle=(TextView) findViewById(R.id.tv_edit_title);
		editTitle.setText(title);
		/**
		 * 设置dialog上确定按钮上的内容
		 */
		TextView confirmBtn = (TextView) findViewById(R.id.confirm_btn);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isConfirm is set before validation, so it stays true even when empty input keeps
				// the dialog open.
				isConfirm=true;
				editName=((EditText) TextAreaEditDialog.this
						.findViewById(R.id.custom_label)).getText()
						.toString().trim();
				// Only the "jiucuo" and "groupDetail" types are handled; with any other value, or
				// none, neither branch runs and the dialog stays open.
				String type = (String) params.get("type");
				 if("jiucuo".equals(type)){
					 	// For both types, text that StringUtils.isEmpty judges empty after
					 	// trimming shows a toast and leaves the dialog open.
					 	if (StringUtils.isEmpty(editName)) {
						Toast.makeText(context, "对不起请输入纠正内容！",
									Toast.LENGTH_LONG).show();
						return;
					 	}else{
						dislogContext.dismiss();
					 	}
				 }
				 if("groupDetail".equals(type)){
						 	if (StringUtils.isEmpty(editName)) {
							Toast.makeText(context, "对不起请输入验证信息！",
										Toast.LENGTH_LONG).show();
						 	}else{
							dislogContext.dismiss();
						 	}
					 }
		}});
		/**
		 * 设置取消按钮上的内容
		 */
		TextView cancelBtn = (TextView) findViewById(R.id.concel_btn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isConfirm=false;
				// Unlike the dismiss used on confirm, cancel also fires any cancel listener set on
				// the dialog.
				dislogContext.cancel();
			}
		});
	}
	
 	public boolean isConfirm=false;
	/**
	 * Filled by the caller; only the "type" key is read here.
	 */
	public Map<String, Object> params=new HashMap<String,Object>();
	public TextView information_label_text;
	public int parentId;
	public String  editName;
}
