/*
 * Keeps a local point balance and the client configuration in files under the app's Document
 * folder. With isStart true, the constructor starts a worker thread that seeds those files,
 * fetches the client record from the domain that Function returns, stores it encoded and posts its
 * adSwitch to a Handler. The Handler notifies the registered OnBeginListener and a new
 * WidgetLayout, sets the static isOnOff and then calls update, which may show an upgrade dialog.
 * isUsePoint is static and relies on the static isOnOff, isNetWork and isShowDialog, so its gating
 * reflects whatever some Begin instance last recorded.
 */
package com.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tool.Function;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Begin {

	/**
	 * Helper for the file, encoding and network work done by the instance methods.
	 */
	private  Function fun = new Function();
	/**
	 * Holds the balance, written with saveEnCode and read with readDeCode.
	 */
	private  String pointPath="";
	/**
	 * Static; handler sets it true for message 0 and false for 1. isUsePoint can block a feature
	 * only while it is true.
	 */
	public static boolean isOnOff=false;
	/**
	 * Starts at 1; the worker thread replaces it with the YX_NUM meta-data before the request, so
	 * the query and the listener calls use that value.
	 */
	int cid=1;

	/**
	 * Static; each starting constructor clears it, and it becomes true only after a response
	 * containing "clientVer" has been saved.
	 */
	private static boolean isConnection=false;
	/**
	 * Static and initially true; a constructor sets it false when no active network is found.
	 */
	private static boolean isNetWork=true;
	
	String ClientPath="";
	/**
	 * Delegates with isStart true, so the server request is made.
	 */
	public Begin(final Context context){
		this(context, true);
	}
	/**
	 * @param isStart---false时不请求客户端信息，只读写本地文件
	 */
	public Begin(final Context context, boolean isStart){
        // Clearing first stops setOnBeginListener from replaying an older Client.ct before this
        // run succeeds.
        if(isStart) isConnection=false;
        this.context=context;
		DocumentPath=context.getFilesDir().getParent()+"/Document";
		File file=new File(DocumentPath);
		if(!file.isFile()) file.mkdirs();
		pointPath=DocumentPath+"/feeling.j";
		ClientPath=DocumentPath+"/Client.ct";
		NetworkInfo networkInfo=fun.getActiveNetwork(context);
	    // Only the offline case is recorded; nothing here sets the flag back to true.
	    if(networkInfo==null) isNetWork=false;
	    
	    String isPrintPath=Environment.getExternalStorageDirectory()+"/.FileData/.data/print.log";
	    // The presence of print.log on external storage alone turns on debug printing.
	    if(new File(isPrintPath).isFile()) PrintLog.isPrintLog=true;
	    
	    if(isStart) try{
			// Network and file work run off the main thread; results reach the UI only through
			// handler.
			new Thread(new Runnable(){
				@Override
				public void run() {
					try{

						String pointPath=DocumentPath+"/feeling.j";
						// Writes a zero balance only when the file is absent, so existing points
						// are kept.
						if(!new File(pointPath).isFile()){
							fun.saveEnCode(pointPath, 0);
						}
						String unitPath=DocumentPath+"/_unit";
						// Default unit name, written once; setCurrencyName overwrites it.
						if(!new File(unitPath).isFile()) fun.saveFile(unitPath, "积分");
						
						ApplicationInfo appInfo=context.getPackageManager().getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA); 
						// Joins meta-data UMENG_CHANNEL and the app version with "-"; it is sent
						// as sid. Any exception in this block ends the thread through the catch
						// below, with no message sent.
						String channel=appInfo.metaData.getString("UMENG_CHANNEL")+"-"+fun.getVersion(context,context.getPackageName());
						
						// Bundle.getInt returns 0 when the key is missing.
						cid=appInfo.metaData.getInt("YX_NUM");
						
						String domain=fun.getDomain();
						/*主URL地址文件保存*/
						fun.saveFile(DocumentPath+"/main.bat",fun.toEncode(domain));
						
						// The URL has the form domain + "/json/client.jsp?cid=5&sid=store-1.0".
						String Client_html=fun.geturldecode(domain+"/json/client.jsp?cid="+cid+"&sid="+channel, "UTF-8");
						// A response without "clientVer" is ignored, so nothing is saved and no
						// listener is called.
						if(Client_html.contains("clientVer")){
							/*文件内容保存*/
							fun.saveFile(ClientPath,fun.toEncode(Client_html));
							JSONObject item=new JSONObject(Client_html);
							ClientInfo clientInfo=fun.getClientInfo(item);

							// Set before the message, so a listener registered later is served
							// from Client.ct by setOnBeginListener.
							isConnection=true;
							// The message code is adSwitch itself. Codes 0 and 1 are mapped; any
							// other code only triggers update.
							handler.sendEmptyMessage(clientInfo.adSwitch);

							if(PrintLog.isPrintLog){
								System.out.println("clientInfo="+clientInfo.name+"&adSwitch="+clientInfo.adSwitch+"&pushSwitch="+clientInfo.pushSwitch+"&cid="+ cid +"&channel="+channel);
							}
							
						}
					}catch(Exception e){ e.printStackTrace(); }
				}
			}).start();	
	    }catch(Exception e){ e.printStackTrace(); }
	    
	}
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs Begin, so
	 * construction must happen on a thread that has one.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==0){
				if(listener!=null) listener.BeginListener(cid, true);
                // A new WidgetLayout is created for each message and given the same result as the
                // listener.
                WidgetLayout layout = new WidgetLayout(context);
                layout.BeginListener(cid, true);
				isOnOff=true;
			}else if(msg.what==1){
				if(listener!=null) listener.BeginListener(cid, false);
                WidgetLayout layout = new WidgetLayout(context);
                layout.BeginListener(cid, false);
				isOnOff=false;
			}
            // Runs for every message and never shows the "latest version" toast.
            update(context,false);
		}
	};

	/**
	 * Receives cid and whether to show, which is true when adSwitch is 0.
	 */
	public interface OnBeginListener{
		public void BeginListener(int cid,boolean isShow);
	}
	
	OnBeginListener listener;  
	
	/**
	 * 设置回调函数
	 * @param listener
	 */
	public void setOnBeginListener(OnBeginListener listener) {
		 this.listener=listener;
		 // Replays the saved result at once if this run already succeeded; otherwise the listener
		 // waits for handler.
		 if(isConnection){
				String Client_html=fun.readfile(ClientPath);
				/*解析文件内容*/
				Client_html=fun.toDecode(Client_html);
				JSONObject item;
				try {
					item = new JSONObject(Client_html);
					ClientInfo clientInfo=fun.getClientInfo(item);
					// Here any non-zero adSwitch gives false, while handler only acts on 0 and 1.
					if(clientInfo.adSwitch==0){
						listener.BeginListener(cid, true);
					}else{
						listener.BeginListener(cid, false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
		 }
	}
	String DocumentPath="";
	Context context;
	/**
	 * 读取当前积分
	 * @return
	 */
	public int queryPoint(){
		// Reads the file on every call, so every instance sees the same balance.
		return fun.readDeCode(pointPath);
	}
	
	/**
	 * 消耗积分(有反回值)
	 * @param point---消耗积分值，不能为负数。
	 * @return 返回是否消费积分成功
	 */
	public boolean spendPoint(int point){
		boolean result=false;
		int number=queryPoint();
		// With a balance of 30, spending 20 saves 10 and returns true. Spending 40 leaves the
		// balance unchanged and returns false.
		if(number>=point){
			/*消耗积分*/
			number=number-point;
			fun.saveEnCode(pointPath, number);
			result=true;
		}
		return result;
	}
	/**
	 * 奖励用户积分(有反回值)
	 * @param point---奖励用户积分值，必须是正数，负数无效。
	 * @return 反回奖励是否成功 true/false
	 */
	public boolean awardPoint(int point){
		boolean result=false;
		// Zero or negative values are refused without touching the file; a balance of 30 plus 5
		// saves 35.
		if(point>0){
			int number=queryPoint();
			number=number+point;
			fun.saveEnCode(pointPath, number);
			result=true;
		}
		return result;
	}
	/**
	 * 设置积分单位名称
	 */
	public void setCurrencyName(String CurrencyName){
		// This name appears in the texts of isUsePoint's dialog.
		fun.saveFile(DocumentPath+"/_unit", CurrencyName);
	}
	
	
	/**
	 * 启动ShowApp 
	 * @param context
	 * @param isGonePoint
	 */
	public void startShowApp(Context context,boolean isGonePoint){
		Intent it=new Intent(context,ShowAppActivity.class);
		it.putExtra("isGonePoint", isGonePoint);
		context.startActivity(it);
	}
	public void sendNotice(Context context,Integer minute,Integer day){
		// Builds "m=<seconds>&d=<days>&". The defaults of 10 minutes and 1 day give "m=600&d=1&",
		// and minute 5 with day 3 gives "m=300&d=3&".
		String min_day="";
		if(minute==null){
			min_day+="m="+ 10 *60 +"&d=";
		}else{
			min_day+="m="+ minute *60 +"&d=";
		}
		if(day==null){
			min_day+=1+"&";
		}else{
			min_day+=day +"&";
		}
		// Saved for NoticeReceiver, which the broadcast then triggers with tag "checktime".
		fun.saveFile(DocumentPath+"/MD.min",min_day);
		Intent intent=new Intent(context,NoticeReceiver.class);
		intent.setAction("handle.receiver");
		intent.putExtra("tag", "checktime");
		context.sendBroadcast(intent);			
	}
	
	/**
	 * 检查客户端更新功能
	 */
	public boolean update(final Context context,final boolean isShowToast){
		
		// The path is rebuilt from the context argument rather than taken from the field.
		String ClientPath=context.getFilesDir().getParent()+"/Document/Client.ct";
		
		String Client_html=fun.readfile(ClientPath);
		/*解析文件内容*/
		Client_html=fun.toDecode(Client_html);
		JSONObject item = null;
		// If the decoded text is not valid JSON, item stays null and the method returns false.
		try {
			item = new JSONObject(Client_html);
		}catch (JSONException e) {
			e.printStackTrace();
		}
		
		if(item==null){
			if(isShowToast) Toast.makeText(context, "已经是最新版了。", Toast.LENGTH_LONG).show();
		}else{
			final ClientInfo clientInfo=fun.getClientInfo(item);
			// The dialog is offered only when adSwitch is 0 and the server's version number is
			// above the installed version code, for example 12 against 10.
			if(clientInfo.adSwitch==0 && clientInfo.clientVerNumb>fun.getVersionCode(context,context.getPackageName())){ /*开启升级功能*/
				// This file stores the time at which the user ticked the checkbox; while it
				// exists, the dialog is held back.
				final String  upDatePath=context.getFilesDir().getParent()+"/Document/upDateTime.db";
				final String newTime=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

				LinearLayout linearLayout=new LinearLayout(context);
				linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				
				TextView textView=new TextView(context);
				LinearLayout.LayoutParams textViewParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// The server memo uses "///" to separate lines.
				textView.setText(clientInfo.memo.replace("///", "\n"));
				textView.setTextColor(Color.WHITE);
				textView.setTextSize(18);
				linearLayout.addView(textView, textViewParams);

				
				CheckBox checkBox=new CheckBox(context);
				checkBox.setText(fun.toDecode("3135E58685E4B88DE5868DE68F90E7A4BAE69BB4E696B0"));
				checkBox.setTextColor(Color.WHITE);
				checkBox.setTextSize(18);
				LinearLayout.LayoutParams checkBoxParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				linearLayout.addView(checkBox, checkBoxParams);
				checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						// Ticking saves the time taken when update ran and unticking deletes the
						// file, so only the final state counts.
						if(isChecked){
							try {
								fun.saveFile(upDatePath, newTime);
							} catch (Exception e) {}
						}else{
							new File(upDatePath).delete();
						}
					}
				});
				
				linearLayout.setOrientation(LinearLayout.VERTICAL);
				AlertDialog.Builder ab = new AlertDialog.Builder(context)
				.setTitle(fun.toDecode("E6B8A9E9A6A8E68F90E7A4BA3AE58F91E78EB0E4BA86E696B0E78988E69CAC"))
				.setView(linearLayout)
				.setPositiveButton(fun.toDecode("E9A9ACE4B88AE69BB4E696B0"), new DialogInterface.OnClickListener() {
					@SuppressLint("NewApi") @Override
					public void onClick(DialogInterface dialogInterface, int i) {
						String newAppurl=clientInfo.downUrl;
						// A URL shorter than 10 characters counts as absent, and no download
						// starts.
						if(newAppurl.length()>=10){ //加载最新更新新版地址
							Intent intent=new Intent(context,DownloadService.class);
							intent.putExtra("downUrl", newAppurl);
							intent.putExtra("point", 0);
							intent.putExtra("secondOpen", 0);
							intent.putExtra("PointType", 0);
							intent.putExtra("title", clientInfo.name);
							intent.putExtra("position", 10000);
							intent.putExtra("packageName",context.getPackageName());
							intent.putExtra("tag", "showBox");
							intent.putExtra("type", 0);
							// The APK name combines the package and clientVer, for example
							// com.example_1.2.apk under .FileData/.downfile.
							String savePath=Environment.getExternalStorageDirectory()+"/.FileData/.downfile/"+context.getPackageName()+"_"+ clientInfo.clientVer +".apk";
							intent.putExtra("savePath", savePath);
							context.startService(intent);
						}
					}
				})
				.setNegativeButton(fun.toDecode("E7A88DE5908EE69BB4E696B0"), null)
				.setCancelable(false);
				
				// The dialog shows when no saved time exists, or when getTwoDay reports more than
				// 15 between now and the saved time.
				boolean isUpDate=true;
				if(new File(upDatePath).isFile()){
					
					//获取上一次时间
					String oldTime=fun.readfile(upDatePath);
					isUpDate=fun.getTwoDay(newTime,oldTime) > 15;
				}
				
				if(isUpDate){
					ab.show();
				}else{
					if(isShowToast) Toast.makeText(context, "已经是最新版了。", Toast.LENGTH_LONG).show();
					// A held-back dialog is reported as no update shown.
					return false;
				}
				return true;
				
			}else{
				if(isShowToast) Toast.makeText(context, "已经是最新版了。", Toast.LENGTH_LONG).show();
				return false;
			}
		}
		// Reached only when item is null.
		return false;
	}


	/**
	 * 分享功能
	 * @param title---标题
	 * @param content---内容
	 * @param file---文件路径
	 */
	public void Share(String title,String content,String file){
		Uri mmsUri = Uri.parse("mms://");
		Intent shareIntent = new Intent(Intent.ACTION_SEND,mmsUri);
		shareIntent.setType("image/jpeg");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
		shareIntent.putExtra(Intent.EXTRA_TEXT, content);
        // Without a file, only the subject and text are sent.
        if(file!=null){
            Uri fileUri = Uri.fromFile(new File(file));
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        }
		context.startActivity(Intent.createChooser(shareIntent, "请选择分享方式"));
	}

	/**
	 * Static, so the setting applies to every later isUsePoint call in the process.
	 */
	private static boolean isShowDialog=true;
	public void setIsShowDialog(boolean isTrue){
		isShowDialog=isTrue;
	}

	/**
	 * 判断用户能否使用功能
	 * @param number--如果输值为2时，则意味着该功能不提示第一次使用，则直接使用。
	 * @param limitPoint--积分限制多少才能使用功能
	 * @param saveName--使用次数标识名称
	 * @param message--用户无使用次数提示信息(当为null时，提示信息为默认)
	 * @return 反回true能使用，反之不能。
	 */
	public static boolean isUsePoint(final Context context,int number,int limitPoint,String saveName,String message){
		// Access is allowed by default; it is denied only when offline or when the point gate
		// below applies.
		boolean result=true;

        // Uses the flag recorded by the last constructor rather than checking the network again.
        if (!isNetWork) {
            Toast.makeText(context, "网络异常!\n请检查手机网络连接是否正常？", Toast.LENGTH_LONG).show();
            result = false;

        } else {

            Function fun = new Function();

            String DocumentPath = context.getFilesDir().getParent() + "/Document";
            String pointPath = DocumentPath + "/feeling.j";

            String path;
            // Counters go under external storage when it is mounted, and otherwise under the
            // Document folder.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File f = new File(Environment.getExternalStorageDirectory() + "/.FileData/.data/data/" + context.getPackageName());
                if (!f.isFile()) f.mkdirs();
                path = Environment.getExternalStorageDirectory() + "/.FileData/.data/data/" + context.getPackageName() + "/" + saveName + ".point";
            } else {
                path = DocumentPath + "/" + saveName + ".point";
            }
            // Stays 1 if reading or parsing the counter fails.
            int useNum = 1;

            File file = new File(path);
            if (!file.isFile()) {
                try {
                    fun.saveFile(path, "0");
                } catch (Exception e) {
                }

            }
            try {
                // Reads the uses made so far, then stores one more, so the first call reads 0. The
                // counter also grows when access is denied.
                useNum = Integer.valueOf(fun.readfile(path));
                fun.saveFile(path, "" + (useNum + 1));
            } catch (Exception e) {
            }

            // With number 2, the calls that read 0 and 1 pass. From the third call on, access is
            // denied while isOnOff is set and the balance is below limitPoint.
            if (isOnOff && fun.readDeCode(pointPath)<limitPoint && useNum >= number) {
                result = false;
                if(isShowDialog){
                    //弹出提示积分的情况
                    String CurrencyName = fun.readfile(DocumentPath + "/_unit");
                    int userPoint=fun.readDeCode(pointPath);
                    // A given message follows the balance line; null switches to the default text
                    // below.
                    String messageStr="您当前的"+ CurrencyName +":"+ userPoint +"\n"+message;
                    if(message==null) messageStr="您当前的"+ CurrencyName +":"+ userPoint +"\n由于您的"+ CurrencyName +"没有超过"+ limitPoint +"，所以，您目前不能使用该功能，请下载软件作者推荐的精品软件免费获取"+ CurrencyName +"，当您的"+ CurrencyName +"超过 "+limitPoint+" 时，您就可以使用该功能了，终身免费使用。\n希望大家能够支持一下软件作者的开发，软件作者会不断完善该软件来报答大家的支持，谢谢！\n注:软件作者推荐的精品软件全部都是绿色优质免费应用，请放心下载使用。";
                    AlertDialog.Builder ab = new AlertDialog.Builder(context).setTitle("温馨提示")
                            .setMessage(messageStr)
                            .setPositiveButton("免费获取"+ CurrencyName, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    //赚取积分
                                    Intent it = new Intent(context, ShowAppActivity.class);
                                    it.putExtra("isGonePoint", false);
                                    context.startActivity(it);
                                }
                            })
                            .setNegativeButton("不，谢谢", null)
                            .setCancelable(false);
                    ab.show();
                }
            }
        }
		return result;
	}

	/**
	 * 截屏类
	 */
	public static class ScreenShot {
		
		/**
		 * 截取活动中的屏幕
		 * @param a    --Activity实例
		 * @return     --获取截屏的Bitmap实例
		 */
		private static Bitmap takeScreenShot(Activity a) {
			/*
			 * 获取Activity视图
			 */
			View v = a.getWindow().getDecorView();
			/**
			 * 将 缓存 设置为可用
			 */
			v.setDrawingCacheEnabled(true);
			/**
			 * 构建 缓存
			 */
			v.buildDrawingCache();
			/**
			 * 获取 Bitmap
			 */
			Bitmap bmp = v.getDrawingCache();
			// The bitmap is the view's drawing cache, and caching stays enabled after this call.
			return bmp;
		}
		
		/**
		 * The annotation applies to savePic below.
		 */
		@SuppressLint("DefaultLocale") 
		/**
		 * 保存图片到SD卡
		 * @param bitmap          --Bitmap 位图
		 * @param strFileName     --文件名
		 */
		private static void savePic(Bitmap bitmap, String strFileName) {
			// Written as JPEG at quality 90; IO errors are only printed.
			try (FileOutputStream fos = new FileOutputStream(strFileName)) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * 截屏
		 * @param a             --Activity实例
		 * @param path          --文件路径
		 */
		public static void Shoot(Activity a,String path){
			// path is the full target file name, extension included.
			ScreenShot.savePic(ScreenShot.takeScreenShot(a),path);
		}
	}
	
	
}
