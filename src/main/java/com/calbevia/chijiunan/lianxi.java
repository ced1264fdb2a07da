/*
 * Runs a drawing screen: a full-screen Imagedraw canvas under a custom title bar whose buttons
 * finish, replace the canvas, save it as a JPEG, pick a color and set the brush width. The color
 * and width buttons change the static Imagedraw.mPaint, and saving compresses the static
 * Imagedraw.mBitmap, so these buttons work on that shared state and not on a particular view. At
 * the end of onCreate the image named by the "picpath" extra is shown in a floating window added
 * through WindowManager, and onDestroy removes that window.
 */
package com.calbevia.chijiunan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Environment;
import android.text.method.DigitsKeyListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.Paint.ColorPickerDialog;
import com.Paint.Imagedraw;
import com.Paint.MyApplication;
import com.Paint.MyFloatView;
import com.activity.WidgetLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class lianxi extends Activity {
int screenWidth,screenHeight;
private Button mBackButton,mClearButton,mSaveButton,mColorButton,mBrushSizeButton;
private ColorPickerDialog dialog;
private WindowManager wm=null;
private WindowManager.LayoutParams wmParams=null;
private MyFloatView myFV=null;
@Override
protected void onCreate(final Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
// The custom title must be requested before setContentView, and setFeatureInt must be called after
// it, or the title bar layout is not applied.
requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); 
DisplayMetrics dm=new DisplayMetrics();
getWindowManager().getDefaultDisplay().getMetrics(dm);
screenWidth= dm.widthPixels;
screenHeight= dm.heightPixels;
final  Imagedraw imagedraw = new Imagedraw(lianxi.this, screenWidth, screenHeight);
setContentView(imagedraw);
getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, 
R.layout.titlebar);
LinearLayout linearlayout=(LinearLayout)findViewById(R.id.LinearLayout4);
// 创建WidgetLayout对象
WidgetLayout widgetLayout = new WidgetLayout(this);
widgetLayout.init(10, 50, null);
// 把WidgetLayout组件放到LinearLayout容器中
LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
(LinearLayout.LayoutParams.FILL_PARENT,
 LinearLayout.LayoutParams.WRAP_CONTENT);
linearlayout.addView(widgetLayout, layoutParams);
linearlayout.invalidate();
mBackButton=(Button)findViewById(R.id.Buttonfh);
mClearButton=(Button)findViewById(R.id.Buttonclear);
mSaveButton=(Button)findViewById(R.id.Buttonsave);
mColorButton=(Button)findViewById(R.id.Buttonbackcolor);
mBrushSizeButton=(Button)findViewById(R.id.Buttonset);
//监听返回按钮 
mBackButton.setOnClickListener(new View.OnClickListener() { 
     public void onClick(View v) { 
     lianxi.this.finish(); 
      } 
     }); 
mClearButton.setOnClickListener(new View.OnClickListener() { 
    public void onClick(View v) { 
   
	// Clearing replaces the whole content view with a new Imagedraw of screen size instead of
	// erasing the current one.
	final Imagedraw imd = new Imagedraw( lianxi.this,screenWidth, screenHeight);
    setContentView(imd); 
     
      } 
     }); 
mSaveButton.setOnClickListener(new View.OnClickListener() { 
    public void onClick(View v) { 
    	
      LayoutInflater factory = LayoutInflater.from(lianxi.this);
      final View view = factory.inflate(R.layout.dialogs, null);//定义布局
      final ImageView imageview=(ImageView)view.findViewById(R.id.ImageView1);
      // The shared dialogs layout is reused, so its image and button are hidden and only the name
      // field remains.
      imageview.setVisibility(View.GONE);
      final Button button=(Button)view.findViewById(R.id.saveButton1);
      button.setVisibility(View.GONE);
      final EditText editText = (EditText)view.findViewById(R.id.username_edit1);
      AlertDialog.Builder ab = new AlertDialog.Builder(lianxi.this) 
      .setTitle("请输入保存的名字").setView(view) 
         .setPositiveButton("确定", new DialogInterface.OnClickListener() 
           { 
            @Override 
            public void onClick(DialogInterface dialog, int which) 
            { 
            	// An empty name is refused; otherwise the name "abc" gives a path ending in
            	// /gif动态艺术签名/abc.jpg, and FileOutputStream overwrites any file already at that
            	// path.
            	if (editText.getText().toString().length() > 0) {
            		String path=Environment.getExternalStorageDirectory()+"/gif动态艺术签名/"+editText.getText().toString()+".jpg";
          			File file=new File(path);
          			Bitmap bitmap =Imagedraw.mBitmap;     			
          			// Try-with-resources closes the stream on success and on failure; an
          			// IOException, such as a missing folder, is shown in the failure box.
          			try (BufferedOutputStream bos = new BufferedOutputStream(new
          				FileOutputStream(file))) {
          			// JPEG quality 80 on a 0–100 scale.
          			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
          			bos.flush(); 
          			MessageBox("恭喜，保存成功！\n保存位置:"+path);
          			} catch (IOException e) {
          					e.printStackTrace();
          					MessageBox("保存失败.\n原因"+":"+e.toString());
          				}
          			}else {  
          				  MessageBox("保存失败.\n原因"+":"+"输入框不能为空！");
          				}
            	 }
           }).setNegativeButton("取消", null);
      ab.show();
     }
      }); 
mColorButton.setOnClickListener(new View.OnClickListener() { 
    public void onClick(View v) { 
      // Each click builds a new picker, and the chosen color goes straight onto the shared paint.
      dialog = new ColorPickerDialog(lianxi.this, "请选择颜色", new ColorPickerDialog.OnColorChangedListener() {
	@Override
	public void colorChanged(int color) {
		Imagedraw.mPaint.setColor(color);
		
	}
 });
    dialog.show() ; 
      
     } 
      }); 
mBrushSizeButton.setOnClickListener(new View.OnClickListener() { 
    public void onClick(View v) { 
    	
    	
        LayoutInflater factory = LayoutInflater.from(lianxi.this);
        final View view = factory.inflate(R.layout.dialogs, null);//定义布局
        final Button button=(Button)view.findViewById(R.id.saveButton1);
        button.setText("设置");
        final EditText editText = (EditText)view.findViewById(R.id.username_edit1);
        // DigitsKeyListener lets only digits be typed.
        editText.setKeyListener( new DigitsKeyListener() );
        editText.setHint("画笔大小：1~9");
        // The positive button only closes the dialog; the width is applied by the layout's own
        // button, so bad input leaves the dialog open.
        final AlertDialog ab = new AlertDialog.Builder(lianxi.this) 
        .setTitle("请设置画笔大小").setMessage("画笔大小：1~9").setView(view) 
           .setPositiveButton("返回", new DialogInterface.OnClickListener() 
             { 
              @Override 
              public void onClick(DialogInterface dialog, int which) 
              { 
              } 
             }).create();

        ab.show();
        
    button.setOnClickListener(new View.OnClickListener() { 
  	  public void onClick(View v) { 
  		  
  		  String strname=editText.getText().toString(); 
  		  if(strname.length()==0){ 
  		   Toast.makeText(lianxi.this,"输入框不能为空！",Toast.LENGTH_LONG).show();
  		  } else {
  			  int size= 0;
  			  // Input that fails to parse leaves size at 0, so it lands in the error branch: "5"
  			  // sets width 5 and closes the dialog, while "0" or "12" shows 输入有误.
  			  try { size= Integer.valueOf(strname); } catch (NumberFormatException e) { }
  			  if (size<10&&size>0) {
  				Imagedraw.mPaint.setStrokeWidth(size);
  	  		    ab.dismiss();
  	  		    Toast.makeText(lianxi.this, "设置成功！",Toast.LENGTH_LONG).show();
  	  		} else {
  	  			Toast.makeText(lianxi.this, "输入有误",Toast.LENGTH_LONG).show();
  	  		}
  		  } 		  
  		  
  		 }
  	  });  
       }
     });  
Intent intent= getIntent();
String picpath=intent.getStringExtra("picpath");
Bitmap bitm=BitmapFactory.decodeFile(picpath);
// The floating window is sized to the bitmap's own pixel width and height.
createView(bitm,bitm.getWidth(),bitm.getHeight());
Toast.makeText(lianxi.this, "签名可以随意移动！",Toast.LENGTH_LONG).show();
}
private void MessageBox(String content) {
   AlertDialog.Builder ab = new AlertDialog.Builder(lianxi.this)
   .setTitle("温馨提示").setMessage(content)
      .setPositiveButton("确定", null);
   ab.show();
   }
private void createView(Bitmap bm,int width,int height) {
    	
        		// The floating view and the WindowManager both come from the application context,
        		// not the activity.
        		myFV=new MyFloatView(getApplicationContext());
        		myFV.setImageBitmap(bm);
        		wm=(WindowManager)getApplicationContext().getSystemService(WINDOW_SERVICE);
        		wmParams = ((MyApplication)getApplication()).getMywmParams(); 
        		// TYPE_PHONE places the view above ordinary windows, and NOT_FOCUSABLE with
        		// NOT_TOUCH_MODAL let key input and touches outside the view go to the windows
        		// behind it.
        		wmParams.type=WindowManager.LayoutParams.TYPE_PHONE; 
        		wmParams.format=PixelFormat.RGBA_8888;
        		wmParams.flags=WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL; 
        		wmParams.gravity=Gravity.LEFT|Gravity.TOP;
        		// With LEFT|TOP gravity, x and y are pixel offsets from the screen's top-left
        		// corner.
        		wmParams.x=100; 
        		wmParams.y=200; 
        		wmParams.width=width; 
        		wmParams.height=height; 
        		wm.addView(myFV, wmParams);
        		}

@Override
protected void onDestroy() {
		super.onDestroy();
		// Any exception from removeView is ignored, for example when the view was never added.
		try{ 
   		wm.removeView(myFV); 
   		}catch(Exception e){ 
   		} 
}
@Override
protected void onResume() {
	super.onResume();
	// Umeng analytics sessions are opened in onResume and closed in onPause, so the two calls stay
	// paired.
	MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
	super.onPause();
	MobclickAgent.onPause(this);
	}
}
