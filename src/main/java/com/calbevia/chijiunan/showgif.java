/*
 * Displays the image another screen left at temp.jpg in the app's private data directory and
 * offers to practise it in lianxi, save a copy, or share it. Saving and sharing both copy temp.jpg
 * into the external signature folder under a name checked by signaturePath, which rejects names
 * that resolve outside that folder. The name field starts from the "name" intent extra and is
 * prefilled into the save dialog. A confirmed save overwrites it with the entered text, so a later
 * share uses the saved name. MobclickAgent is notified in onResume and onPause.
 */
package com.calbevia.chijiunan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.activity.WidgetLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;

public class showgif extends Activity{
	private ImageView  imageView;
	/**
	 * Set from the "name" extra in onCreate and replaced on each confirmed save; share builds its
	 * file name from whatever this holds at click time.
	 */
	String name="";
	private Button mSaveButton;
	private Button mBackButton;
	private Button mShareButton;
	private Button mPractiseButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showgif);
		
		LinearLayout ll=(LinearLayout)findViewById(R.id.LinearLayout2);
		WidgetLayout wl=new WidgetLayout(this);
		wl.init(10, 50, null);
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);	        
		ll.addView(wl,lp);
		ll.invalidate();	

		imageView=(ImageView)findViewById(R.id.gif);
		mSaveButton = (Button)findViewById(R.id.saveButton);
		mBackButton = (Button)findViewById(R.id.backButton);
		mShareButton = (Button)findViewById(R.id.fenxiangButton);
		mPractiseButton = (Button)findViewById(R.id.lixianButton);
		
		try{
		// decodeFile returns null when the file is missing or cannot be decoded, which leaves the
		// view empty.
		Bitmap bm=BitmapFactory.decodeFile("/data/data/com.calbevia.chijiunan/temp.jpg");
		imageView.setImageBitmap(bm);
		}catch(Exception e){}
		
		name=getIntent().getStringExtra("name"); 

		mPractiseButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {  
					Intent intent = new Intent();
					intent.putExtra("picpath", "/data/data/com.calbevia.chijiunan/temp.jpg");
					intent.setClass(showgif.this, lianxi.class);  
					   startActivity(intent);  
			}
		});
		
		mSaveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
		    	LayoutInflater factory = LayoutInflater.from(showgif.this);
		        final View view = factory.inflate(R.layout.dialog, null);
		        final EditText editText=(EditText)view.findViewById(R.id.username_edit);
		        editText.setText(name);
		        AlertDialog.Builder ab = new AlertDialog.Builder(showgif.this)
		        .setTitle("保存签名")
		        .setView(view)
		        .setPositiveButton("确定保存", new DialogInterface.OnClickListener() {
		        	
		        public void onClick(
		        DialogInterface dialog,
		        int which) {
		        	name=editText.getText().toString();
		        	// An empty entry only raises a toast; the dialog still closes, so the user has
		        	// to press save again.
		        	if(name.length()!=0){
		        	try
		    		{
		    			function fun=new function();
		    			// Throws IOException for a name that escapes the folder, and the catch
		    			// below reports that the same way as a failed copy.
		    			String dest=signaturePath(name);
		    				        			
	        			fun.copyfile("/data/data/com.calbevia.chijiunan/temp.jpg", dest);    		

		        		MessageBox("恭喜,保存成功！\n保存位置:"+dest);    
		        		 
		    		}
		    		catch(Exception e)
		    		{
		    			MessageBox("保存失败！\n原因:"+e.toString());
		    		}
		        	
		        	}else{
		 			  Toast.makeText(showgif.this, "输入框不能为空",Toast.LENGTH_LONG).show();
		 		  }
		         }
		        })
		        .setNegativeButton("取消", null);
		        ab.show();
				
			}
		});
		
		mBackButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showgif.this.finish();
			}
		});  
		
		mShareButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				function fun=new function();

				final String dest;
				try {
					// Uses the same path a save with this name would use, so the attachment is a
					// file in external storage rather than the private temp.jpg.
					dest = signaturePath(name);
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}

				try {
					fun.copyfile("/data/data/com.calbevia.chijiunan/temp.jpg", dest);
				} catch (Exception e) {
					// A failed copy aborts the share with only a log entry, as a rejected name does.
					e.printStackTrace();
					return;
				}
								
	        	String sendmsg = "我在使用【gif动态艺术签名设计】，软件可以帮我免费设计动态签名，非常漂亮，非常好玩，强烈推荐您下载使用。免费下载地址:http://signature-app.example/download @signature_maker";
	        	Uri mmsUri = Uri.parse("mms://");
    			Intent mmsIntent = new Intent(Intent.ACTION_SEND, mmsUri);  
    			mmsIntent.setType("image/jpeg");
    			Uri uri = Uri.fromFile(new File(dest));  	    			
    		    mmsIntent.putExtra(Intent.EXTRA_SUBJECT, "");  
    		    mmsIntent.putExtra(Intent.EXTRA_TEXT,sendmsg);
    		    mmsIntent.putExtra(Intent.EXTRA_STREAM,uri);  
    		    startActivity(Intent.createChooser(mmsIntent,"请选择分享方式")); 
			}
		});  
		
	}
	
	/**
	 * Builds the external-storage path for fileName plus ".jpg" and rejects it unless its
	 * canonical form lies strictly inside the folder. For "a" the result is base + "a.jpg". For
	 * "../a" the canonical path climbs out of the folder and fails the prefix check. Appending
	 * File.separator stops a sibling folder whose name merely starts with the same text from
	 * passing. The returned string is the uncanonicalised base plus the name, in the same form
	 * liulanpic uses.
	 */
	private String signaturePath(String fileName) throws IOException
	{
		String base = Environment.getExternalStorageDirectory() + "/gif" + "动态艺术签名" + "/";
		File dir = new File(base);
		File target = new File(dir, fileName + ".jpg");
		if (!target.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
			throw new IOException("Invalid file name: " + fileName);
		}
		return base + fileName + ".jpg";
	}
	
	/**
	 * Shows str in a dialog whose single button just dismisses it.
	 */
	private void MessageBox(final String str)
    {
		AlertDialog.Builder ab = new AlertDialog.Builder(this)
        .setTitle("温馨提示")
        .setMessage(str)
        .setPositiveButton("确定",null);
ab.show();

    }
	
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
