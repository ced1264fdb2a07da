/*
 * Reads the help-text asset into one string and extracts every title and every body with two
 * regular expressions. It then shows the pair at the index given by the "section" extra. A back
 * button finishes the activity, and MobclickAgent is notified on resume and pause.
 */
package com.calbevia.chijiunan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activity.WidgetLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Shows one help section from assets/shuoming.txt, picked by the "section" extra.
 */
public class shuoming extends Activity{
	private TextView mTitleView;
	private TextView mBodyView;
	private Button mBackButton;
	String content;
	function fun=new function();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.shuoming);
		
		LinearLayout ll=(LinearLayout)findViewById(R.id.LinearLayout4);
		WidgetLayout wl=new WidgetLayout(this);
		wl.init(10, 50, null);
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);	        
		ll.addView(wl,lp);
		ll.invalidate();	

		mTitleView = (TextView)findViewById(R.id.shuomingtitle);
		mBodyView = (TextView)findViewById(R.id.shuomingtext);
		mBackButton = (Button)findViewById(R.id.Buttonback);
		
		try 
		{
			InputStream in = getAssets().open("shuoming.txt");	
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			StringBuffer sb = new StringBuffer();
			String src = null;
			while((src = reader.readLine()) != null)
			{
				// readLine drops line endings, so "\n" is added back to keep the bodies' line
				// breaks in content.
				sb.append(src + "\n");

			}
			content=sb.toString();
			in.close();
			reader.close();
		} catch (IOException e){e.printStackTrace();}
		
		// Titles sit between "@@@" and "###" on a single line, because "." does not match a line
		// break. Bodies sit between "!!!" and "###" and may span lines through [\s\S]. Both
		// patterns are lazy, so each match stops at the nearest "###".
		String title[]=fun.findAll(content, "@@@(.*?)###");
		String text[]=fun.findAll(content, "!!!([\\s\\S]*?)###");
		
		Intent intent = getIntent();
		// Defaults to 1. title and text are paired by index, so the file needs equal counts in the
		// same order, and section must be below that count.
		int section=intent.getIntExtra("section", 1);
		
		mTitleView.setText(title[section]);
		mBodyView.setText(text[section]);
		
		mBackButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				shuoming.this.finish();
			}
		});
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
