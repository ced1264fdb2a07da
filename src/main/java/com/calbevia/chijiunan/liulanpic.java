/*
 * Lists the image files in one external-storage folder and, on a tap, opens a dialog that previews
 * the chosen file with three actions: practise it in lianxi, share it through a send chooser, or
 * delete it and reload the list. The piclist array feeds both the adapter and every dialog action,
 * so a row position is an index into it. Each place rebuilds the folder path from the same string
 * pieces, so they must all change together.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.activity.WidgetLayout;

import java.io.File;

public class liulanpic extends Activity{
	private ListView listView;
	private Button mBackButton;
	Adapter adapter;
	/**
	 * File names from File.list in the order that call yields them; the adapter rows follow this
	 * same order.
	 */
	String[] piclist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liulanpic);
		
		LinearLayout ll=(LinearLayout)findViewById(R.id.LinearLayout3);
		WidgetLayout wl=new WidgetLayout(this);
		wl.init(10, 50, null);
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);	        
		ll.addView(wl,lp);
		ll.invalidate();	

		// The pieces join with no separator after "gif", so this names a single folder directly
		// under external storage whose name begins with "gif". showgif saves into this same
		// folder.
		File file = new File(Environment.getExternalStorageDirectory() + "/gif" + "动态艺术签名" + "/");
		piclist=file.list();
		
		mBackButton = (Button) findViewById(R.id.liulanpicButtonback);

		 listView=(ListView)findViewById(R.id.adlistview);
		 adapter  = new  Adapter(liulanpic.this);
		 adapter.setList(piclist);
		 listView.setAdapter(adapter);
		  
		  listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {		   
		     // position is captured here, but each button handler reads the piclist field when it
		     // is clicked, so it indexes whatever array is current at that moment.
		     public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
		    	LayoutInflater factory = LayoutInflater.from(liulanpic.this);
		        final View view = factory.inflate(R.layout.dialog, null);
		        
		        Bitmap bm=BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/gif" + "动态艺术签名" + "/"+piclist[position]);
		 		ImageView imageView=(ImageView)view.findViewById(R.id.ImageView);
		 		imageView.setImageBitmap(bm);
		 		// The dialog layout is shared with showgif's save dialog, where this field takes a
		 		// name; it is hidden because this dialog only previews.
		 		EditText editText1=(EditText)view.findViewById(R.id.username_edit);
		 		editText1.setVisibility(View.GONE);
		 		
		        AlertDialog.Builder ab = new AlertDialog.Builder(liulanpic.this)
		        .setTitle("签名预览")
		        .setMessage("请选择您的操作")
		        .setView(view)
		        .setPositiveButton("练习签名", new DialogInterface.OnClickListener() {

		        public void onClick(
		        DialogInterface dialog,
		        int which) {
		        	Intent intent = new Intent();
					// lianxi receives the absolute file path under "picpath", the same key showgif
					// uses for its temporary image.
					intent.putExtra("picpath", Environment.getExternalStorageDirectory() + "/gif" + "动态艺术签名" + "/"+piclist[position]);
					intent.setClass(liulanpic.this, lianxi.class);  
					   startActivity(intent);  
		        }
		 		})
		        .setNegativeButton("分享", new DialogInterface.OnClickListener() {

		        public void onClick(
		        DialogInterface dialog,
		        int which) {  
		        	String sendmsg = "我在使用【gif动态艺术签名设计】，软件可以帮我免费设计动态签名，非常漂亮，非常好玩，强烈推荐您下载使用。免费下载地址:http://signature-app.example/download @signature_maker";
		        	Uri mmsUri = Uri.parse("mms://");
	    			// A generic send intent typed image/jpeg, with the file attached as
	    			// EXTRA_STREAM and the text as EXTRA_TEXT; the chooser offers any app that
	    			// accepts it.
	    			Intent mmsIntent = new Intent(Intent.ACTION_SEND, mmsUri);  
	    			mmsIntent.setType("image/jpeg");
	    			Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/gif" + "动态艺术签名" + "/"+piclist[position]));  	    			
	    		    mmsIntent.putExtra(Intent.EXTRA_SUBJECT, "");  
	    		    mmsIntent.putExtra(Intent.EXTRA_TEXT,sendmsg);
	    		    mmsIntent.putExtra(Intent.EXTRA_STREAM,uri);  
	    		    startActivity(Intent.createChooser(mmsIntent,"请选择分享方式")); 
		        }
		 		}).setNeutralButton("删除签名", new DialogInterface.OnClickListener() {

			        public void onClick(
			        DialogInterface dialog,
			        int which) { 
			        	
			        	String path=Environment.getExternalStorageDirectory() + "/gif" + "动态艺术签名" + "/"+piclist[position];
			        	File file=new File(path);
			        	file.delete();
			        	// After the delete, the folder is listed again and a new adapter is built
			        	// from the fresh array, so row positions line up with the reloaded
			        	// piclist.
			        	listView.removeAllViewsInLayout();
			        	File file1 = new File(Environment.getExternalStorageDirectory() + "/gif" + "动态艺术签名" + "/");
						piclist=file1.list();
						adapter  = new  Adapter(liulanpic.this);
			   		     adapter.setList(piclist);
			   		     listView.setAdapter(adapter);
						
			        }
			 		});
		        ab.show();
		        
		     }
		  });
		
		mBackButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				liulanpic.this.finish();
			}
		});

	}
}
